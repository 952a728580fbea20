/*
 * Pages through the first-run splash images, one image for each page index, and puts a button on
 * the last page that ends the splash flow. Pages are inflated on demand, and each view is its own
 * key for isViewFromObject and destroyItem.
 */
package com.evlatra.qiyun.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.UI.LoginActivity;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.PreferenceUtils;

public class SplashAdapter extends PagerAdapter
{
	int pageCount = 0;
	LayoutInflater inflater;
	Context context;


	public SplashAdapter(Context context, int pageCount)
	{
		this.pageCount = pageCount;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View itemView = inflater.inflate(R.layout.item_splash, null);

		ImageView splashImg = itemView.findViewById(R.id.img_splash);
		// The drawable is looked up by the page index as a string, so page 0 asks
		// FileUtils.getImageResId for "0".
		splashImg.setImageResource(FileUtils.getImageResId(context,position+""));
		TextView btnNext = itemView.findViewById(R.id.btn_next);

		// With pageCount 3, only position 2 shows the button.
		if (position == pageCount - 1)
		{
			btnNext.setVisibility(View.VISIBLE);
			btnNext.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Stores false under first_run_key before starting LoginActivity. Finishing
					// the host keeps it off the back stack, and the cast requires the context to
					// be an Activity.
					PreferenceUtils.put(context, "first_run_key", false);
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
					((Activity)context).finish();
				}
			});
		} else
			btnNext.setVisibility(View.GONE);

		container.addView(itemView);
		return itemView;
	}
}
