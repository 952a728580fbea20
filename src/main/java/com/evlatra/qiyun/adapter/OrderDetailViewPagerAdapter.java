/*
 * Pages a ViewPager through views that the caller builds, titling each page from the array entry
 * at the same index, so pageTitles needs at least as many entries as pageViews.
 */
package com.evlatra.qiyun.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class OrderDetailViewPagerAdapter extends PagerAdapter
{
	private List<View> pageViews;
	private String[] pageTitles;

	public OrderDetailViewPagerAdapter(List<View> pageViews, String[] pageTitles)
	{
		this.pageViews = pageViews;
		this.pageTitles = pageTitles;
	}

	@Override
	public int getCount()
	{
		// A null or empty list yields zero pages.
		return pageViews != null && pageViews.size() > 0 ? pageViews.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView(pageViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// The stored view itself is returned as the page key, which is why isViewFromObject
		// compares by identity and destroyItem can remove the page by its position.
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return pageTitles[position];
	}
}
