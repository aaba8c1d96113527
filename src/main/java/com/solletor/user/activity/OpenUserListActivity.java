/*
 * Shows the user's account-opening records in a MyListView with pull-to-refresh and automatic
 * load-more. The shared page field drives paging: onRefresh resets it to 1, onLoadMore increments
 * it, and OpenUserList requests that page and steps it back when a later page fails. initView
 * triggers the first load. The header button opens OpenUserAddActivity.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.adapter.OpenUserListAdapter;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.OpenUserListBean;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.OpenUserListResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/***
 * 开户列表
 */
public class OpenUserListActivity extends HFBaseActivity implements MyListView.OnRefreshListener, MyListView.OnLoadMoreListener {
    private MyListView myListView;
    private OpenUserListAdapter adapter;
    /**
     * One-based number of the page last requested.
     */
    private int page = 1;
    /**
     * Replaced by the server's list on page 1 and appended to on later pages; the whole list is
     * handed to the adapter each time.
     */
    private List<OpenUserListBean> data = new ArrayList<>();

    @Override
    public int layoutResID() {
        return R.layout.act_open_user_list;
    }

    @Override
    public void initView() {
        initNavigationBar("开户消费记录");
        getRightTvLin("+新开户").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OpenUserListActivity.this,OpenUserAddActivity.class));
            }
        });

        myListView = (MyListView) findViewById(R.id.act_open_user_list_lv);
        adapter = new OpenUserListAdapter(this);
        myListView.setAdapter(adapter);// 设置适配器
        myListView.setOnRefreshListener(this);// 设置刷新的回调方法
        myListView.setOnLoadListener(this);// 设置加载更多的回调方法
        myListView.setCanLoadMore(true);// 设置可以加载更多
        myListView.setCanRefresh(true);// 设置可以刷新
        myListView.setAutoLoadMore(true);// 设置自动加载更多（滚动到最后一个item自动加载）
        myListView.setEndFootVisiable(true); // 设置尾部视图可见
        // Loads page 1 as soon as the view is set up.
        onRefresh();
    }

    /**
     * 获取开户列表
     */
    private void OpenUserList() {
        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id", MyPerference.getKid());
        params.add("page", ""+page);
        APIClient.OpenUserList(params, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    Gson gson=new Gson();
                    OpenUserListResponse response=gson.fromJson(msg,OpenUserListResponse.class);
                    if (response.isSuccess() && response.getResultInfo() != null) {
                        if (page==1) {
                            data.clear();
                            // The field now refers to the parsed response list, so later pages are
                            // appended to that list.
                            data=response.getResultInfo();
                            if(data.size()==0){
                                showNoMessageView(R.string.str_no_message_openlog, R.mipmap.img_no_jifen);
                            }else{
                                hideNoMessageView();
                            }
                        }else {
                            data.addAll(response.getResultInfo());
                        }
                        adapter.setList(data);
                        // A page with fewer than 15 rows is treated as the last one. For example,
                        // 12 rows stop load-more and 15 rows keep it on, so a final page of
                        // exactly 15 rows triggers one more, empty request.
                        if(response.getResultInfo().size()<15){
                            myListView.setCanLoadMore(false);
                        }else{
                            myListView.setCanLoadMore(true);
                        }
                    } else if (page > 1) {
                        page--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (page > 1) page--;
                }
                // Runs on success or failure and hides both indicators, whichever one started the
                // request.
                onComplete();
            }

            @Override
            public void onFailure(IOException e) {
                if (page > 1) page--;
                onComplete();
            }
        });
    }

    public void onComplete() {
        myListView.onRefreshComplete();// 隐藏刷新视图
        myListView.onLoadMoreComplete();// 隐藏加载更多视图
    }


    @Override
    public void onRefresh() {
        page = 1;
        OpenUserList();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; the callback undoes this if the page cannot be loaded.
        page++;
        OpenUserList();
    }
}
