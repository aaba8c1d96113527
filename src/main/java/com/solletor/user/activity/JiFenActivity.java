/*
 * Shows the account's point total and a paged history of point records that reloads on
 * pull-to-refresh and on scrolling to the end. Both gestures set page and call getPointList.
 * getPointList posts kid and page, parses the JSON reply with Gson, and either replaces the list
 * (page 1) or appends to it. A reply with fewer than 15 rows turns load-more off, as the last
 * page. Any bad reply or network failure goes through loadFailed, which ends both list spinners
 * and rolls page back so the next load-more asks for the same page again.
 */
package com.solletor.user.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.adapter.JiFenAdapter;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.PointListBean;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.PointListResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 积分
 */
public class JiFenActivity extends HFBaseActivity implements MyListView.OnRefreshListener, MyListView.OnLoadMoreListener {

    private ImageView imageView_back;
    private TextView textView_title;
    private TextView textView_money;
    private TextView textView_money_text;

    private MyListView myListView;
    private JiFenAdapter mAdapter;

    /**
     * Page last requested, starting at 1; onLoadMore advances it before the request, and
     * loadFailed rolls it back when the request fails.
     */
    private int  page = 1;
    private  PointListResponse response = null;
    /**
     * Rows shown so far; page 1 replaces the list and later pages append to it, and the adapter is
     * given this list after each successful reply.
     */
    private List<PointListBean> infoOrdersList = new ArrayList<>();

    @Override
    public int layoutResID() {
        return R.layout.activity_jifen;
    }

    @Override
    public void initView() {
        getTitleLin().setVisibility(View.GONE);

        imageView_back = (ImageView) findViewById(R.id.include_top_layout_back_img);
        textView_title = (TextView) findViewById(R.id.include_top_layout_title);
        textView_title.setText("账户积分");
        textView_money = (TextView) findViewById(R.id.include_top_layout_text_msg);
        // The point total comes from stored preferences, not from the list request; the
        // empty-string prefix turns any value into text.
        textView_money.setText(""+ MyPerference.getPoint());

        myListView = (MyListView) findViewById(R.id.act_jifen_listview);
        mAdapter = new JiFenAdapter(this);
        myListView.setAdapter(mAdapter);
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        myListView.setOnRefreshListener(this);
        myListView.setOnLoadListener(this);
        myListView.setCanLoadMore(true);
        myListView.setCanRefresh(true);
        myListView.setAutoLoadMore(true);
        myListView.setEndFootVisiable(true);
        // The first load takes the same path as pull-to-refresh, fetching page 1.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getPointList();
    }

    @Override
    public void onLoadMore() {
        page++;
        getPointList();
    }

    private void getPointList() {
        FormBody.Builder build = new FormBody.Builder();
        build.add("kid",  MyPerference.getKid());
        build.add("page",  "" + page);
        APIClient.getPointList(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(msg, PointListResponse.class);
                    if (response.isSuccess()) {
                        // Page 1 resets the list and ends the refresh spinner, and an empty first
                        // page brings up the empty-state view; later pages only end the load-more
                        // spinner.
                        if (page == 1) {
                            infoOrdersList.clear();
                            infoOrdersList = response.getResultInfo();
                            myListView.onRefreshComplete();
                            if (infoOrdersList.size() == 0) { //显示无消息界面
                                showNoMessageView(R.string.str_no_message_jifen, R.mipmap.img_no_jifen);
                            } else {
                                hideNoMessageView();
                            }
                        } else {
                            infoOrdersList.addAll(response.getResultInfo());
                            myListView.onLoadMoreComplete();
                        }
                        mAdapter.setList(infoOrdersList);
                        // Fewer than 15 rows is read as no further page: a reply of 15 rows keeps
                        // load-more on for page+1, while 7 rows turn it off until the next
                        // refresh.
                        if (response.getResultInfo().size() < 15) {
                            myListView.setCanLoadMore(false);
                        } else {
                            myListView.setCanLoadMore(true);
                        }
                    } else {
                        loadFailed("数据异常");
                    }
                }catch (Exception e){
                    loadFailed("数据异常");
                }
            }

            @Override
            public void onFailure(IOException e) {
                loadFailed("网络连接失败，请稍后再试");
            }
        });
    }

    /** Ends the refresh or load-more of a failed request, gives back the page it advanced and says why. */
    private void loadFailed(String msg) {
        myListView.onRefreshComplete();
        myListView.onLoadMoreComplete();
        // Only load-more advances page, so a failed page 1 stays at 1; a failed load of page 3
        // sets page back to 2, so the next scroll asks for page 3 again.
        if (page > 1) {
            page--;
        }
        showToast(msg);
    }
}
