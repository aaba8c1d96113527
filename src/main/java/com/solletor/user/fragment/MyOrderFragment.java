/*
 * Fetches the user's gas orders a page at a time into a pull-to-refresh list and opens the order
 * that is tapped. page is the shared state: onRefresh sets it to 1, onLoadMore raises it and
 * getGasOrder sends it. The reply callback then reads page again to choose between replacing and
 * appending data, and to decide which loading state to end.
 */
package com.solletor.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.activity.GasOrderInfoEndActivity;
import com.solletor.user.activity.GasOrderInfoNosendActivity;
import com.solletor.user.adapter.GasOrderAdapter;
import com.solletor.user.base.BaseFragment;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.OrderDetailsOverListResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * Paged list of the user's gas orders (first tab of MyOrderActivity). Refresh restarts at page 1;
 * load-more asks for the next page and appends it. A finished order (status "4") opens
 * GasOrderInfoEndActivity, any other opens GasOrderInfoNosendActivity.
 */
public class MyOrderFragment extends BaseFragment implements MyListView.OnRefreshListener, MyListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

    /**
     * Built once and reused: later onCreateView calls detach it from its old parent and return it,
     * so initView runs only the first time.
     */
    private View mView = null;
    private MyListView myListView;

    /**
     * Page sent in the request; the reply handler treats 1 as a refresh and anything higher as a
     * load-more.
     */
    private int page = 1; //页码

    private GasOrderAdapter gasOrderAdapter;
    /**
     * Rows on screen; after setList the adapter holds this same list object, so tap positions
     * index the drawn rows.
     */
    private List<OrderDetailsOverListResponse.ResultInfoOrder> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Android refuses to add a view that still has a parent, so the reused root is first
        // removed from its old container.
        if (mView != null){
            ((ViewGroup) mView.getParent()).removeView(mView);
        }else{
            // With topContentView as root, the layout is attached below the title bar, and
            // topContentView itself is returned as mView.
            mView = inflater.inflate(R.layout.fragment_my_order_list, topContentView);
            getTitleLayout().setVisibility(View.GONE);

            initView();
        }
        return mView;
    }

    private void initView() {
        myListView = (MyListView) mView.findViewById(R.id.base_myorder_listview);
        gasOrderAdapter = new GasOrderAdapter(getActivity());
        myListView.setAdapter(gasOrderAdapter);
        myListView.setOnRefreshListener(this);
        myListView.setOnLoadListener(this);
        myListView.setCanLoadMore(true);
        myListView.setCanRefresh(true);
        myListView.setAutoLoadMore(true);
        myListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1, so returning from a detail screen shows current orders.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getGasOrder();
    }

    @Override
    public void onLoadMore() {
        page++;
        getGasOrder();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's header row takes position 0, so row n shows data item n - 1.
        int index = position - 1;
        // Drops taps on the header (index -1) or past the last order; for example, position 3
        // opens data.get(2).
        if (index < 0 || index >= data.size()) {
            return;
        }
        OrderDetailsOverListResponse.ResultInfoOrder orderInfo = data.get(index);
        Intent mIntent = new Intent();
        if ("4".equals(orderInfo.getStatus())) {
            mIntent.setClass(getActivity(), GasOrderInfoEndActivity.class);
        } else {
            mIntent.setClass(getActivity(), GasOrderInfoNosendActivity.class);
        }
        // The whole order travels as the "orderInfo" extra, so ResultInfoOrder has to stay
        // Serializable or Parcelable.
        mIntent.putExtra("orderInfo", orderInfo);
        startActivity(mIntent);
    }

    /**
     * 获取订气订单信息
     */
    private void getGasOrder() {
        FormBody.Builder build = new FormBody.Builder();
        build.add("kid", MyPerference.getKid());
        build.add("page", page + "");
        APIClient.getGasOrder(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                try {
                    Gson gson = new Gson();
                    OrderDetailsOverListResponse response = gson.fromJson(msg, OrderDetailsOverListResponse.class);
                    // A null resultInfo counts as an empty page, so a successful page 1 with no
                    // rows shows the empty-state view.
                    List<OrderDetailsOverListResponse.ResultInfoOrder> pageData = response.getResultInfo();
                    if (pageData == null) {
                        pageData = new ArrayList<>();
                    }
                    // A reply whose resultCode is not 1 only ends the loading state; the rows
                    // already shown stay.
                    if (response.isSuccess()) {
                        if (page == 1) {
                            // Page 1 replaces the whole list.
                            data = pageData;
                            myListView.onRefreshComplete();
                            // A later page 1 that has rows hides the empty view again and gives
                            // the list back its earlier visibility.
                            if (data.size() == 0) {
                                showActivityNoMessageView(R.string.str_no_message_order, R.mipmap.img_no_order);
                            } else {
                                hideActivityNoMessageView();
                            }
                        } else {
                            // Later pages are appended to what is already shown.
                            data.addAll(pageData);
                            myListView.onLoadMoreComplete();
                        }
                        gasOrderAdapter.setList(data);
                        // 每页最多15个，少于最大值，没有更多数据
                        myListView.setCanLoadMore(pageData.size() >= 15);
                    } else {
                        finishLoading();
                    }
                } catch (Exception e) {
                    // Parse or data errors are only printed. The list keeps its previous contents.
                    e.printStackTrace();
                    finishLoading();
                }
            }

            @Override
            public void onFailure(IOException e) {
                // A network failure also leaves the rows as they were.
                finishLoading();
            }
        });
    }

    /**
     * Ends the pull-to-refresh or load-more state when a request brought no rows.
     */
    private void finishLoading() {
        // Page 1 means the request came from a refresh, any other page from a load-more.
        if (page == 1) {
            myListView.onRefreshComplete();
        } else {
            myListView.onLoadMoreComplete();
        }
    }
}
