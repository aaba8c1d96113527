/*
 * Stand-in for the RollViewPager library's item click listener: RollPagerView calls it with the
 * position of the banner page the user tapped.
 */
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
