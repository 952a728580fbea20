/*
 * Shows receipts as full-screen pages. Each page inflates a zoomable PhotoView and loads one image
 * with Glide, taken from either plain paths or URI-encoded strings as mode chooses. Tapping the
 * photo or its background closes the host Activity with its exit transition, so the context passed
 * in must be an Activity. Each page view is created on demand and serves as its own key until
 * destroyItem removes it.
 */
package com.evlatra.qiyun.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.evlatra.qiyun.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ReceiptImgAdapter extends PagerAdapter
{
	ArrayList<String> imagePaths = null;
	ArrayList<String> encodedUris = null;

	LayoutInflater inflater;
	Context context;

	/**
	 * Any other value gives zero pages.
	 */
	int mode; // 1 -- image paths; 0 -- encoded URIs

	public ReceiptImgAdapter(Context context, ArrayList<String> imagePaths, ArrayList<String> encodedUris, int mode)
	{
		this.context = context;
		this.imagePaths = imagePaths;
		this.mode = mode;
		this.encodedUris = encodedUris;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		// Only the list that matches mode is read, so the other list may be null.
		if (mode == 1)
			return imagePaths.size();
		else if (mode == 0)
			return encodedUris.size();
		else
			return 0;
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
	public Object instantiateItem(ViewGroup container, final int position)
	{
		// The view is inflated without a parent and attached by addView below. dontAnimate then
		// shows each image without Glide's fade-in.
		View itemView = inflater.inflate(R.layout.item_receipt_view, null);
		PhotoView imageView = itemView.findViewById(R.id.pv_item);
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener()
		{
			@Override
			public void onViewTap(View view, float x, float y)
			{
				ActivityCompat.finishAfterTransition((Activity) context);
			}
		});
		itemView.findViewById(R.id.layout_background).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ActivityCompat.finishAfterTransition((Activity) context);
			}
		});

		if (mode == 1)
			Glide.with(context)
					.load(imagePaths.get(position))
					.dontAnimate()
					.into(imageView);
		else if (mode == 0)
			Glide.with(context)
					.load(Uri.decode(encodedUris.get(position)))
					.dontAnimate()
					.into(imageView);

		container.addView(itemView);
		return itemView;
	}
}
