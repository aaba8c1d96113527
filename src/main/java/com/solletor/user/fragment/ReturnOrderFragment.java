/*
 * Shows the user's return-gas orders page by page, with pull-to-refresh and load-more. Each resume
 * and each pull reloads page 1, and reaching the end raises the page and fetches the next.
 * getReturnOrder posts the user's kid and the page number. Its callback replaces the list on page
 * 1, appends on later pages, and turns load-more off once a page has fewer than 15 entries.
 * Tapping an order whose status is 2 opens the detail screen for its type.
 */
package com.solletor.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.activity.NewOrOldOrderInfoActivity;
import com.solletor.user.activity.ReturnOrderInfoActivity;
import com.solletor.user.adapter.ReturnOrderAdapter;
import com.solletor.user.base.BaseFragment;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.ReturnOrderResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class ReturnOrderFragment extends BaseFragment implements MyListView.OnRefreshListener, MyListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

    private View mView = null;
    private MyListView myListView;

    /**
     * 1-based page of the server list; onRefresh, onLoadMore and finishLoading keep it in step
     * with the requests.
     */
    private int page = 1; //页码

    private ReturnOrderAdapter gasOrderAdapter;
    private List<ReturnOrderResponse.ReturnOrderResultInfo> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView != null){
            ((ViewGroup) mView.getParent()).removeView(mView);
        }else{
            mView = inflater.inflate(R.layout.fragment_return_order, topContentView);
            getTitleLayout().setVisibility(View.GONE);

            initView();
        }
        return mView;
    }

    private void initView() {
        myListView = (MyListView) mView.findViewById(R.id.fragment_myorder_listview);
        gasOrderAdapter = new ReturnOrderAdapter(getActivity());
        myListView.setAdapter(gasOrderAdapter);
        myListView.setOnRefreshListener(this);
        myListView.setOnLoadListener(this);
        // Refresh, load-more and auto load-more all start enabled; each reply then decides whether
        // load-more stays on.
        myListView.setCanLoadMore(true);
        myListView.setCanRefresh(true);
        myListView.setAutoLoadMore(true);
        myListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();//更改fragment的时候加载数据
    }

    @Override
    public void onRefresh() {
        page = 1;
        getReturnOrder();
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request; finishLoading lowers it again if the
        // request brings no page.
        page++;
        getReturnOrder();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions run one ahead of data, so row 1 reads data[0]; only orders with status 2 react
        // to a tap.
        if(data.get(position - 1).getStatus().equals("2")){
            Log.i("gg",data.get(position-1).toString());
            Intent mIntent = new Intent();
            // Type 1 opens ReturnOrderInfoActivity and type 2 opens NewOrOldOrderInfoActivity; any
            // other type does nothing.
            if(data.get(position - 1).getType().equals("1")){
                //瓶装气退气跳转页面
                mIntent.setClass(getActivity(),ReturnOrderInfoActivity.class);
                // The whole order object goes as the orderInfo extra for the detail screen.
                mIntent.putExtra("orderInfo",data.get(position - 1));
                startActivity(mIntent);
            }else if(data.get(position - 1).getType().equals("2")){
                //新旧气退气跳转页面
                mIntent.setClass(getActivity(),NewOrOldOrderInfoActivity.class);
                mIntent.putExtra("orderInfo",data.get(position - 1));
                startActivity(mIntent);
            }

        }
    }

    /**
     * 获取退气订单信息
     */
    private void getReturnOrder(){
        FormBody.Builder build = new FormBody.Builder();
        // kid comes from saved preferences, and page is sent as decimal text: page 3 sends "3".
        build.add("kid", MyPerference.getKid());
        build.add("page",page+"");
        APIClient.getReturnOrder(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                try {
                    Gson gson = new Gson();
                    ReturnOrderResponse response = gson.fromJson(msg, ReturnOrderResponse.class);

                    if (response.isSuccess()){
                       //加载数据
                        if (page == 1){
                            // The old list is emptied and then replaced by the reply's list, which
                            // may be null; the null case is turned into an empty list below,
                            // before it reaches the adapter.
                            data.clear(); //清空数据
                            data = response.getResultInfo();
                            myListView.onRefreshComplete();
                            // An empty or missing first page shows the no-order placeholder; any
                            // entries hide it.
                            if (data == null || data.size() == 0){
                                showActivityNoMessageView(R.string.str_no_message_order,R.mipmap.img_no_order);
                            }else{
                                hideActivityNoMessageView();
                            }
                        }else{
                            // Later pages append to what is already shown; a null page adds
                            // nothing.
                            if (response.getResultInfo() != null) {
                                data.addAll(response.getResultInfo());
                            }
                            myListView.onLoadMoreComplete();
                        }
                        //判断data是否为空，如果为空重新赋值，防止崩溃
                        if (data == null){
                            data = new ArrayList<>();
                        }
                        gasOrderAdapter.setList(data);
                        // 判断是否可以加载更多
                        if (response.getResultInfo() == null || response.getResultInfo().size() < 15){//每页最多15个，少于最大值，没有更多数据
                            myListView.setCanLoadMore(false);
                        }else{
                            myListView.setCanLoadMore(true);
                        }
                    }else{
                        // A reply marked unsuccessful is handled the same way as a failed request.
                        finishLoading();
                    }
                } catch (Exception e) {
                    // Parse or data errors are printed. The list keeps its previous contents.
                    e.printStackTrace();
                    finishLoading();
                }
            }

            @Override
            public void onFailure(IOException e) {
                finishLoading();
            }
        });
    }

    /**
     * Ends the refresh or load-more of a request that brought no page; a failed load-more asks
     * for the same page again next time.
     */
    private void finishLoading() {
        // Page 1 means a refresh was running. On later pages, a failed load of page 3 sets page
        // back to 2.
        if (page == 1) {
            myListView.onRefreshComplete();
        } else {
            page--;
            myListView.onLoadMoreComplete();
        }
    }

}
