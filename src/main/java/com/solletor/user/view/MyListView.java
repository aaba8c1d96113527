package com.solletor.user.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.user.R;

/**
 * ListView with pull-to-refresh and load-more.
 * <p>
 * It always holds exactly one header view, added in the constructor, so item click positions
 * are one ahead of the data index (callers read {@code position - 1}). The header is hidden
 * until the list, scrolled to its top, is pulled down: it then reads "下拉刷新", past the
 * threshold "松开刷新", and releasing there shows "正在刷新" and calls the refresh listener
 * until {@link #onRefreshComplete()}.
 * <p>
 * One footer follows the rows: while more can be loaded, scrolling to the end calls the load
 * listener (or, with auto load off, a tap on the footer does) until {@link #onLoadMoreComplete()};
 * when nothing more can be loaded it reads "没有更多了" if {@link #setEndFootVisiable(boolean)}
 * was set, and is hidden otherwise. Header and footer are not clickable list items.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    /** Finger travel per pixel of header shown. */
    private static final float PULL_RATIO = 2f;

    private LinearLayout headerView;
    private TextView headerText;
    private int headerHeight;
    private LinearLayout footerView;
    private TextView footerText;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean canRefresh = true;
    private boolean canLoadMore = true;
    private boolean autoLoadMore = true;
    private boolean endFootVisible = false;

    private int refreshState = STATE_DONE;
    private boolean loadingMore = false;
    private int scrollState = SCROLL_STATE_IDLE;

    /** A touch is being followed for a pull. */
    private boolean tracking = false;
    /** The current gesture pulls the header instead of scrolling the list. */
    private boolean pulling = false;
    private float startY;

    private ListAdapter observedAdapter;
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateFooter();
        }

        @Override
        public void onInvalidated() {
            updateFooter();
        }
    };

    public MyListView(Context context) {
        super(context);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressWarnings("deprecation")
    private void init(Context context) {
        int textColor = context.getResources().getColor(R.color.view_text_hint);
        headerHeight = dp(50);

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerText = new TextView(context);
        headerText.setId(R.id.view_list_header_text);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(textColor);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        headerText.setText("下拉刷新");
        headerView.addView(headerText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setHeaderPadding(-headerHeight);
        // Selectable, so that a list without touch mode still lays out from the header (a
        // non-selectable first item would make the list start at the first row and keep the
        // header above the top); header clicks are dropped in performItemClick.
        addHeaderView(headerView, null, true);

        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.VERTICAL);
        footerText = new TextView(context);
        footerText.setId(R.id.view_list_footer_text);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextColor(textColor);
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footerText.setVisibility(View.GONE);
        footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!autoLoadMore) {
                    startLoadMore();
                }
            }
        });
        footerView.addView(footerText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        footerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footerView, null, false);

        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        updateFooter();
    }

    /** false turns pull-to-refresh off. */
    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    /** false: there is nothing more to load (the footer then reads "没有更多了" or hides). */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        updateFooter();
    }

    /** true: reaching the end loads more; false: a tap on the footer does. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
        updateFooter();
    }

    /** true: when nothing more can be loaded the footer says so instead of hiding. */
    public void setEndFootVisiable(boolean visible) {
        this.endFootVisible = visible;
        updateFooter();
    }

    /** Hides the header again after a refresh. */
    public void onRefreshComplete() {
        refreshState = STATE_DONE;
        headerText.setText("下拉刷新");
        setHeaderPadding(-headerHeight);
        updateFooter();
    }

    /** Ends a load-more. */
    public void onLoadMoreComplete() {
        loadingMore = false;
        updateFooter();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        super.setAdapter(adapter);
        updateFooter();
    }

    private int dataCount() {
        return observedAdapter == null ? 0 : observedAdapter.getCount();
    }

    private void updateFooter() {
        if (footerText == null) {
            return;
        }
        if (dataCount() > 0 && canLoadMore && loadMoreListener != null) {
            footerText.setVisibility(View.VISIBLE);
            if (loadingMore) {
                footerText.setText("正在加载...");
            } else {
                footerText.setText(autoLoadMore ? "上拉加载更多" : "点击加载更多");
            }
        } else if (dataCount() > 0 && endFootVisible) {
            footerText.setVisibility(View.VISIBLE);
            footerText.setText("没有更多了");
        } else {
            footerText.setVisibility(View.GONE);
        }
    }

    private void startLoadMore() {
        if (loadMoreListener == null || !canLoadMore || loadingMore
                || refreshState == STATE_REFRESHING || dataCount() == 0) {
            return;
        }
        loadingMore = true;
        updateFooter();
        loadMoreListener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        scrollState = state;
        if (state == SCROLL_STATE_IDLE && autoLoadMore && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user loads more, not a layout pass.
        if (scrollState != SCROLL_STATE_IDLE && autoLoadMore
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (position < getHeaderViewsCount()) {
            return false;
        }
        return super.performItemClick(view, position, id);
    }

    /**
     * The list shows its start: the hidden header, or the first row right below it (the header
     * has no height while hidden, so the list may have dropped it from its children).
     */
    private boolean atTop() {
        int first = getFirstVisiblePosition();
        return first <= getHeaderViewsCount()
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canRefresh || refreshListener == null || refreshState == STATE_REFRESHING) {
            tracking = false;
            pulling = false;
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = atTop();
                pulling = false;
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking && atTop()) {
                    // Scrolled back up to the top within this gesture: the pull starts here.
                    tracking = true;
                    startY = ev.getY();
                }
                if (tracking) {
                    int pulled = (int) ((ev.getY() - startY) / PULL_RATIO);
                    if (!pulling && pulled > 0) {
                        pulling = true;
                        if (getFirstVisiblePosition() != 0) {
                            // Bring the header back as the first child, so it can grow.
                            setSelectionFromTop(0, 0);
                        }
                        // The list stops following this gesture (no scroll, click or long press).
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (pulling) {
                        pulled = Math.max(0, pulled);
                        setHeaderPadding(pulled - headerHeight);
                        if (pulled >= headerHeight) {
                            refreshState = STATE_RELEASE;
                            headerText.setText("松开刷新");
                        } else {
                            refreshState = pulled > 0 ? STATE_PULL : STATE_DONE;
                            headerText.setText("下拉刷新");
                        }
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (pulling) {
                    pulling = false;
                    if (refreshState == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        refreshState = STATE_REFRESHING;
                        headerText.setText("正在刷新");
                        setHeaderPadding(0);
                        setSelection(0);
                        refreshListener.onRefresh();
                    } else {
                        refreshState = STATE_DONE;
                        headerText.setText("下拉刷新");
                        setHeaderPadding(-headerHeight);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderPadding(int top) {
        headerView.setPadding(0, top, 0, 0);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
