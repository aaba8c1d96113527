/*
 * Stand-in for the RollViewPager library's banner view: a support ViewPager filling a
 * RelativeLayout, with a row of hint dots along the bottom. While it is attached to a window and
 * has more than one page it moves to the next page every play delay, wrapping from the last page
 * to the first; it stops when detached. Taps on a page go to the item click listener. Usable from
 * XML layouts (no custom attributes).
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.DotHintView;

import java.lang.reflect.Field;

public class RollPagerView extends RelativeLayout {

    private static final int DEFAULT_PLAY_DELAY = 3000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DotHintView hintView;
    private OnItemClickListener onItemClickListener;
    private int playDelay = DEFAULT_PLAY_DELAY;
    private boolean attached;

    /**
     * Moves to the next page and schedules the move after it.
     */
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter == null || adapter.getCount() < 2) {
                return;
            }
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount(), true);
            handler.postDelayed(this, playDelay);
        }
    };

    /**
     * Given to each adapter, so a listener set after the adapter still gets the taps.
     */
    private final OnItemClickListener itemClickRelay = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
            }
        });
    }

    /**
     * Time in milliseconds each page stays before the next one.
     */
    public void setPlayDelay(int delay) {
        playDelay = delay;
        restartPlay();
    }

    /**
     * Length in milliseconds of the slide from one page to the next. The support ViewPager has no
     * public setting for it, so its scroller is swapped for one with this fixed duration.
     */
    public void setAnimationDurtion(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // The ViewPager keeps its own slide length.
        }
    }

    /**
     * Shows the adapter's pages from the first one and restarts the play timer.
     */
    public void setAdapter(PagerAdapter adapter) {
        if (adapter instanceof StaticPagerAdapter) {
            ((StaticPagerAdapter) adapter).setItemClickListener(itemClickRelay);
        }
        viewPager.setAdapter(adapter);
        resetHint();
        restartPlay();
    }

    /**
     * Replaces the dots along the bottom.
     */
    public void setHintView(DotHintView hint) {
        if (hintView != null) {
            removeView(hintView);
        }
        hintView = hint;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(hintView, params);
        resetHint();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        restartPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    private void resetHint() {
        if (hintView == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        hintView.initView(adapter == null ? 0 : adapter.getCount());
        hintView.setCurrent(viewPager.getCurrentItem());
    }

    private void restartPlay() {
        handler.removeCallbacks(playTask);
        if (attached) {
            handler.postDelayed(playTask, playDelay);
        }
    }
}
