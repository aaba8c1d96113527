/*
 * Stand-in base for the RollViewPager library's hint views: a centred row of dots under the
 * banner, one per page, where the dot of the current page uses the focus drawable and the others
 * the normal drawable. Subclasses say what the two drawables look like.
 */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DotHintView extends LinearLayout {

    private static final int DOT_SIZE_DP = 8;
    private static final int DOT_MARGIN_DP = 4;

    public DotHintView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp(6);
        setPadding(padding, padding, padding, padding);
    }

    protected abstract Drawable makeFocusDrawable();

    protected abstract Drawable makeNormalDrawable();

    /**
     * Rebuilds the row with one dot per page and marks the first page.
     */
    public void initView(int count) {
        removeAllViews();
        int size = dp(DOT_SIZE_DP);
        int margin = dp(DOT_MARGIN_DP);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        setCurrent(0);
    }

    /**
     * Marks the dot of the page at position.
     */
    public void setCurrent(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView dot = (ImageView) getChildAt(i);
            dot.setImageDrawable(i == position ? makeFocusDrawable() : makeNormalDrawable());
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
