/*
 * Stand-in for the RollViewPager library's icon hint: dots drawn with two drawable resources,
 * focusResId for the current page and normalResId for the others.
 */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class IconHintView extends DotHintView {

    private final int focusResId;
    private final int normalResId;

    public IconHintView(Context context, int focusResId, int normalResId) {
        super(context);
        this.focusResId = focusResId;
        this.normalResId = normalResId;
    }

    @Override
    protected Drawable makeFocusDrawable() {
        return ContextCompat.getDrawable(getContext(), focusResId);
    }

    @Override
    protected Drawable makeNormalDrawable() {
        return ContextCompat.getDrawable(getContext(), normalResId);
    }
}
