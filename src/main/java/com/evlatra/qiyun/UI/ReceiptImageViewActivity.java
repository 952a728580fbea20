/*
 * Shows receipt images in a swipeable pager, either from network URLs (the "urls" extra) or from
 * local URIs (the "uris" extra). It starts at the "position" extra and keeps a "current/total"
 * counter in sync with the page. sourceType is chosen once in onCreate: 1 when urls has items,
 * otherwise 0. The adapter receives both lists together with that flag.
 */
package com.evlatra.qiyun.UI;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.adapter.ReceiptImgAdapter;
import com.evlatra.qiyun.widget.PhotoViewPager;

import java.util.ArrayList;

public class ReceiptImageViewActivity extends RxBaseActivity
{
    @BindView(R.id.vp_receipt)
    PhotoViewPager mVpReceipt;

    @BindView(R.id.tv_indicator)
    TextView mTvIndicator;


    /**
     * The default of 1 is always overwritten in onCreate.
     */
    private int sourceType = 1;
    private int position;
    private ArrayList<String> urls;
    private ArrayList<String> uris;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_image_view);
        ButterKnife.bind(this);
        StatusBarUtils.setColor(this, R.color.color_bg_photo_preview);
        position = getIntent().getIntExtra("position", 0);
        urls = getIntent().getStringArrayListExtra("urls");
        uris = getIntent().getStringArrayListExtra("uris");

        // sourceType == 0 means preview local image resource, sourceType == 1 means preview network image resource
        if ((urls != null && urls.size() > 0))
        {
            // The URL list wins when both lists are given. Example: with three URLs and position
            // 1, the counter reads "2/3".
            sourceType = 1;
        }
        else
        {
            sourceType = 0;
        }

        if (sourceType == 1)
        {
            if (urls.size() == 1)
            {
                // The counter is hidden for a single image but its text is still set.
                mTvIndicator.setVisibility(View.GONE);
            }
            else
            {
                mTvIndicator.setVisibility(View.VISIBLE);
            }

            mTvIndicator.setText((position + 1) + "/" + urls.size());
        }

        else if (sourceType == 0)
        {
            // This branch is reached when urls is null or empty, and the counter then counts the
            // URI list.
            if (uris.size() == 1)
            {
                mTvIndicator.setVisibility(View.GONE);
            }
            else
            {
                mTvIndicator.setVisibility(View.VISIBLE);
            }
            mTvIndicator.setText((position + 1) + "/" + uris.size());
        }

        initState();
        setupPager();
    }


    private void initState()
    {
        prepareData();
    }

    private void prepareData()
    {

    }

    private void setupPager()
    {
        // sourceType 1 set images from network
        // sourceType 0 set images of local resource
        if (!((urls == null || urls.size() <= 0) && (uris == null || uris.size() == 0)))
        {
            mVpReceipt.setAdapter(new ReceiptImgAdapter(this, urls, uris, sourceType));
            mVpReceipt.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {

                }

                @Override
                public void onPageSelected(int position)
                {
                    // The pager position is 0-based, so page 0 of four shows "1/4".
                    if (sourceType == 1)
                    {
                        mTvIndicator.setText((position + 1) + "/" + urls.size());
                    }
                    else if (sourceType == 0)
                    {
                        mTvIndicator.setText((position + 1) + "/" + uris.size());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state)
                {

                }
            });

            // The starting page is set after the adapter is attached; the counter for it was
            // already written in onCreate.
            mVpReceipt.setCurrentItem(position);
        }
    }
}
