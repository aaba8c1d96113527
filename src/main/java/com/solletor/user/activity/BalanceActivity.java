/*
 * Shows the stored account balance and two paged record lists that share one list view, chosen by
 * a pair of radio tabs. The left tab uses getxiaofeiList with mAdapter_xiaofei and data_xiaofei,
 * the right tab getAddMoneyList with mAdapter and data_addMoney, and both read the same page
 * counter. Pull-to-refresh resets page to 1 and load-more increments it, then the request for
 * whichever tab is checked is sent. Page 1 replaces that tab's list, later pages append, and
 * loadFailed rolls the counter back when a request fails.
 */
package com.solletor.user.activity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.adapter.BalanceAdapter;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.XiaoFeiListBean;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.XiaoFeiLogResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 账户余额
 */
public class BalanceActivity extends HFBaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, MyListView.OnRefreshListener, MyListView.OnLoadMoreListener {
    private RadioGroup rg;
    private RadioButton radioButton_left;
    private RadioButton radioButton_right;
    private MyListView myListView;
    private BalanceAdapter mAdapter;
    private BalanceAdapter mAdapter_xiaofei;
    private TextView textView_money_text;
    private TextView textView_money;
    /**
     * Shared by both tabs; every tab switch goes through onRefresh, which resets it to 1, so a tab
     * never continues the other tab's paging.
     */
    private int page = 1;

    private List<XiaoFeiListBean> data_xiaofei = new ArrayList<>();
    private List<XiaoFeiListBean> data_addMoney = new ArrayList<>();
    private ImageView imageView_back;
    private TextView textView_title;
    private TextView textView_btn;


    @Override
    public int layoutResID() {
        return R.layout.activity_balance;
    }

    @Override
    public void initView() {
        // The default title bar is hidden and the included top layout is used instead, since that
        // layout also carries the balance text.
        getTitleLin().setVisibility(View.GONE);
        imageView_back = (ImageView) findViewById(R.id.include_top_layout_back_img);
        textView_title = (TextView) findViewById(R.id.include_top_layout_title);
        textView_title.setText("账户余额");
        textView_btn = (TextView) findViewById(R.id.include_top_layout_title_right);
        textView_btn.setVisibility(View.GONE);
        textView_money = (TextView) findViewById(R.id.include_top_layout_text_msg);
        // The balance comes from stored preferences, not from a request. The span covers index 0
        // to 1, only the currency sign: a stored balance of 120.00 gives ￥120.00 with just ￥ drawn
        // at 60% size.
        String str = "￥" + MyPerference.getBalance();
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_money.setText(spannableString);

        rg = (RadioGroup) findViewById(R.id.rg);
        radioButton_left = (RadioButton) findViewById(R.id.radio_left);
        radioButton_right = (RadioButton) findViewById(R.id.radio_right);
        myListView = (MyListView) findViewById(R.id.act_balance_listview);
        myListView.setAdapter(mAdapter);
        mAdapter = new BalanceAdapter(this);
        mAdapter_xiaofei = new BalanceAdapter(this);
        // The left-tab adapter is the one attached at start; onCheckedChanged swaps adapters when
        // the tab changes.
        mAdapter_xiaofei.setType(0);
        myListView.setAdapter(mAdapter_xiaofei);
        myListView.setOnRefreshListener(this); // 设置下拉刷新监听器
        myListView.setOnLoadListener(this); // 设置加载更多监听器
        myListView.setCanLoadMore(true);
        myListView.setCanRefresh(true);
        myListView.setAutoLoadMore(true);
        myListView.setEndFootVisiable(true);

        rg.setOnCheckedChangeListener(this);
        imageView_back.setOnClickListener(this);
        textView_btn.setOnClickListener(this);
        // Loads page 1 for whichever radio button the layout leaves checked; if neither is
        // checked, nothing is requested.
        onRefresh();
    }

    /** 刷新数据 **/
    @Override
    public void onRefresh() {
        page = 1;
        if (radioButton_left.isChecked()) {
            getxiaofeiList();
        } else if (radioButton_right.isChecked()) {
            getAddMoneyList();
        }
    }

    /** 加载更多数据 **/
    @Override
    public void onLoadMore() {
        // The counter is advanced before the request; if it fails, loadFailed decrements it again
        // so the next load-more asks for the same page.
        page = page + 1;
        if (radioButton_left.isChecked()) {
            getxiaofeiList();
        } else if (radioButton_right.isChecked()) {
            getAddMoneyList();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (radioButton_left.isChecked()) {
            mAdapter_xiaofei.setType(0);
            myListView.setAdapter(mAdapter_xiaofei);
        } else if (radioButton_right.isChecked()) {
            mAdapter.setType(1);
            myListView.setAdapter(mAdapter);
        }
        // Each switch reloads from page 1 rather than reusing the list already held for that tab.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_top_layout_back_img:
                finish();
                break;
            case R.id.include_top_layout_title_right:
                // The right title button is hidden in initView, so this toast shows only if that
                // button is made visible.
                showToast("该功能暂未开放");
                break;
        }
    }

    //获取消费记录
    private void getxiaofeiList() {
        FormBody.Builder build = new FormBody.Builder();   //创建表单请求体
        build.add("kid", MyPerference.getKid());              //传递键值对参数
        build.add("page", page + "");       //传递键值对参数
        APIClient.getXiaoFeiLog(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                // A reply for the tab no longer shown is dropped: the tabs share the list view and page.
                if (!radioButton_left.isChecked()) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    XiaoFeiLogResponse respones = gson.fromJson(msg, XiaoFeiLogResponse.class);
                    if (respones.isSuccess()) {
                        if (respones.isSuccess()) {
                            // Page 1 replaces the held list and ends the pull-to-refresh; the
                            // empty-state view is decided only here, so an empty later page does
                            // not show it.
                            if (page == 1) {
                                data_xiaofei.clear();
                                data_xiaofei = respones.getResultInfo();
                                myListView.onRefreshComplete();
                                if(data_xiaofei.size() == 0){
                                    showNoMessageView(R.string.str_no_message_xiaofei,R.mipmap.img_no_qiankuan);
                                }else{
                                    hideNoMessageView();
                                }
                            } else {
                                data_xiaofei.addAll(respones.getResultInfo());
                                myListView.onLoadMoreComplete();
                            }
                            mAdapter_xiaofei.setType(0);
                            mAdapter_xiaofei.setList(data_xiaofei);
                            // Pages are taken to hold 15 rows, and a reply with fewer turns
                            // load-more off. For example, a page of 15 rows keeps it on, and a
                            // following page of 6 rows is appended and then turns it off.
                            if (respones.getResultInfo().size() < 15) {
                                myListView.setCanLoadMore(false);
                            } else {
                                myListView.setCanLoadMore(true);
                            }
                        }
                    } else {
                        // An unsuccessful reply and a parse error both go through loadFailed,
                        // which also ends any refresh or load-more indicator still showing.
                        loadFailed("数据异常");
                    }
                } catch (Exception e) {
                    loadFailed("数据异常");
                }
            }

            @Override
            public void onFailure(IOException e) {
                loadFailed("网络连接失败，请稍后再试");
            }
        });
    }

    //获取充值记录
    private void getAddMoneyList() {
        FormBody.Builder build = new FormBody.Builder();   //创建表单请求体
        build.add("kid", MyPerference.getKid());              //传递键值对参数
        build.add("page", page + "");       //传递键值对参数
        APIClient.getAddMoneyLog(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                // Same guard as the left tab: a reply that arrives after the user switched to the
                // left tab is ignored.
                if (!radioButton_right.isChecked()) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    XiaoFeiLogResponse respones = gson.fromJson(msg, XiaoFeiLogResponse.class);
                    if (respones.isSuccess()) {
                        if (respones.isSuccess()) {
                            if (page == 1) {
                                data_addMoney.clear();
                                data_addMoney = respones.getResultInfo();
                                myListView.onRefreshComplete();
                                if(data_addMoney.size() == 0){
                                    showNoMessageView(R.string.str_no_message_yu_e,R.mipmap.img_no_yu_e);
                                }else{
                                    hideNoMessageView();
                                }
                            } else {
                                data_addMoney.addAll(respones.getResultInfo());
                                myListView.onLoadMoreComplete();
                            }
                            // Mirrors the left tab with type 1 and this list's own empty-state
                            // text and image; the 15-row rule for load-more is the same.
                            mAdapter.setType(1);
                            mAdapter.setList(data_addMoney);
                            if (respones.getResultInfo().size() < 15) {
                                myListView.setCanLoadMore(false);
                            } else {
                                myListView.setCanLoadMore(true);
                            }
                        }
                    } else {
                        loadFailed("数据异常");
                    }
                } catch (Exception e) {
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
        // The counter never drops below 1, so a failed refresh keeps it at 1.
        if (page > 1) {
            page--;
        }
        showToast(msg);
    }

}
