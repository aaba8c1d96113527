/*
 * Lists coupons in one of two modes, chosen by the "type" extra. With type 1, getCouponList posts
 * the stored kid to the server and shows only coupons of type "1". Otherwise, the coupons and the
 * current selection arrive as intent extras. Taps toggle the selection on worker threads, the
 * handler refreshes the adapter on the main thread, and "确定" returns a copy of the selection as
 * the result. The selection is guarded by locking couponDataChanged.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.adapter.CouponAdapter;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.GetBalanceRollResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.MyListView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class CouponActivity extends HFBaseActivity implements AdapterView.OnItemClickListener {
    private CouponAdapter mCouponAdapter;
    private MyListView myListView;

    /**
     * These are the coupons shown in selection mode. initView replaces this list with the
     * "coupon_data" extra, and selection is marked through each item's changed flag.
     */
    public List<GetBalanceRollResponse.ResultInfosd> couponData = new ArrayList<>();
    /**
     * These are the selected coupons, matched to couponData by id rather than by identity. This
     * list is also the lock object for every tap and for the confirm copy.
     */
    public List<GetBalanceRollResponse.ResultInfosd> couponDataChanged = new ArrayList<>();


    // 1：从服务器加载优惠券列表；其他：选择传入的优惠券
    private int type = 0;


    /**
     * The handler is created during field initialisation, so message 1 lets tap threads trigger an
     * adapter refresh on the main thread. Other message codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mCouponAdapter.setList(couponData);
            }
        }
    };

    @Override
    public int layoutResID() {
        return R.layout.act_coupon;
    }

    @Override
    public void initView() {
        initNavigationBar("优惠券");
        // The empty view is shown up front so it stays visible if the server load fails or finds
        // nothing. It is hidden only once coupons exist.
        showNoMessageView(R.string.str_no_message_youhui, R.mipmap.img_no_youhui);
        type = getIntent().getIntExtra("type", 0);
        couponData = (List<GetBalanceRollResponse.ResultInfosd>) getIntent().getSerializableExtra("coupon_data");
        couponDataChanged = (List<GetBalanceRollResponse.ResultInfosd>) getIntent().getSerializableExtra("coupon_data_changed");

        myListView = (MyListView) findViewById(R.id.act_coupon_listview);
        mCouponAdapter = new CouponAdapter(this);
        myListView.setAdapter(mCouponAdapter);
        mCouponAdapter.setType(type);
        if (type == 1) {
            this.getCouponList();
        } else {
            getRightTvLin("确定").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The copy is taken under the lock, so a tap thread still running cannot
                    // change the list while it is being serialized into the result.
                    synchronized (couponDataChanged) {
                        intent.putExtra("coupon_data_changed", (Serializable) new ArrayList<>(couponDataChanged));
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            mCouponAdapter.setList(couponData);
            myListView.setOnItemClickListener(this);

            // This restores checkmarks from an earlier selection by comparing every selected id
            // with every coupon. For example, a selection {5} over coupons {3,5,7} flags only the
            // second coupon.
            if (couponDataChanged.size() > 0) {
                for (int i = 0; i < couponDataChanged.size(); i++) {
                    for (int j = 0; j < couponData.size(); j++) {
                        if (couponData.get(j).getId().equals(couponDataChanged.get(i).getId())) {
                            couponData.get(j).setChanged(true);
                        }
                    }
                }
            }
            if (couponData.size() == 0) {
                showNoMessageView(R.string.str_no_message_youhui, R.mipmap.img_no_youhui);
            } else {
                hideNoMessageView();
            }
        }
    }


    // 点击切换优惠券的选中状态
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
        if (type != 1) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // One tap at a time, and never while the confirm copies the selection.
                    synchronized (couponDataChanged) {
                        if (couponDataChanged.size() > 0) {

                            // List position i maps to coupon i - 1, so tapping position 3 toggles
                            // couponData.get(2). ishaveData deselects a coupon that is already
                            // chosen; only otherwise is the coupon flagged and added.
                            if (!ishaveData(i - 1)) {
                                couponData.get(i - 1).setChanged(true);
                                couponDataChanged.add(couponData.get(i - 1));
                            }
                        } else {
                            couponData.get(i - 1).setChanged(true);
                            couponDataChanged.add(couponData.get(i - 1));
                        }
                    }
                    // The message is sent after leaving the lock, so the adapter is updated by the
                    // handler rather than on this worker thread.
                    handler.sendEmptyMessage(1);
                }
            }.start();
        }
    }

    /**
     * 是否已选中；已选中时取消选中
     */
    public boolean ishaveData(int position) {
        // The caller must hold the couponDataChanged lock. The method removes only the first id
        // match and returns at once, so the loop never continues after a removal.
        for (int i = 0; i < couponDataChanged.size(); i++) {
            if (couponDataChanged.get(i).getId().equals(couponData.get(position).getId())) {
                couponDataChanged.remove(i);
                couponData.get(position).setChanged(false);
                return true;
            }
        }
        return false;
    }


    public List<GetBalanceRollResponse.ResultInfosd> couponData2 = new ArrayList<>();

    //获取优惠券列表
    private void getCouponList() {
        FormBody.Builder build = new FormBody.Builder();
        build.add("kid", MyPerference.getKid());
        APIClient.getCouponList(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                GetBalanceRollResponse getBalanceRollResponse;
                Gson gson = new Gson();
                try {
                    getBalanceRollResponse = gson.fromJson(msg, GetBalanceRollResponse.class);
                    if (getBalanceRollResponse.isSuccess()) {

                        // Only coupons whose type is "1" are kept. A parse error is caught,
                        // leaving the list and the empty view unchanged.
                        for (GetBalanceRollResponse.ResultInfosd coupon : getBalanceRollResponse.getResultInfo()) {
                            if (coupon.getType().equals("1")) {
                                couponData2.add(coupon);
                            }
                        }
                        mCouponAdapter.setList(couponData2);
                        if (couponData2.size() == 0) {
                            showNoMessageView(R.string.str_no_message_youhui, R.mipmap.img_no_youhui);
                        } else {
                            hideNoMessageView();
                        }

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }

}
