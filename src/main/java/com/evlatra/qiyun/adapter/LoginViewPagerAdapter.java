/*
 * Serves a fixed list of prebuilt views to a ViewPager. Each view is its own key object, so
 * instantiateItem returns the page, destroyItem removes that same object, and isViewFromObject
 * compares by identity.
 */
package com.evlatra.qiyun.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class LoginViewPagerAdapter extends PagerAdapter {

    private List<View> pages;     //App里所有的Viewpager 里的page

    public LoginViewPagerAdapter(List<View> pages){
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // The list must be non-null.
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object ob){
        container.removeView((View)ob);
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view== object;
    }
}
