/*
 * Stand-in for the RollViewPager library's colour point hint: dots drawn as small filled circles,
 * focusColor for the current page and normalColor for the others.
 */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ColorPointHintView extends DotHintView {

    private final int focusColor;
    private final int normalColor;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
    }

    @Override
    protected Drawable makeFocusDrawable() {
        return circle(focusColor);
    }

    @Override
    protected Drawable makeNormalDrawable() {
        return circle(normalColor);
    }

    private Drawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
