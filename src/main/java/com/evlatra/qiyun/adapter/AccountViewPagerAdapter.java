/*
 * Feeds a fixed list of prebuilt page views to a ViewPager, with titles read from a parallel array
 * at the same index. Each page view is its own key object, so adding, removing and matching a page
 * all go through the same view instance.
 */
package com.evlatra.qiyun.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class AccountViewPagerAdapter extends PagerAdapter {

    private List<android.view.View> pages;
    private String[] titles;

    public AccountViewPagerAdapter(List<View> pages, String[] titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of throwing.
        if (pages != null && pages.size() > 0) return pages.size();
        else return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
