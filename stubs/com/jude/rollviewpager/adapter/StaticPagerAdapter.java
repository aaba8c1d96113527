/*
 * Stand-in for the RollViewPager library's static page adapter: a PagerAdapter whose pages come
 * from getView(container, position). Each page view it adds is made clickable and reports its
 * position to the listener RollPagerView hands it.
 */
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.OnItemClickListener;

public abstract class StaticPagerAdapter extends PagerAdapter {

    private OnItemClickListener itemClickListener;

    /**
     * Builds the page shown at position. The adapter adds it to the container.
     */
    public abstract View getView(ViewGroup container, int position);

    /**
     * Called by RollPagerView so taps on a page reach its item click listener.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = getView(container, position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
