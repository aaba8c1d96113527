/*
 * Shows the details of one repair request. The request number handed in by the launching intent is
 * posted to the server, and the JSON reply is parsed with Gson. The resulting bean is kept in
 * orderInfo and fills the text views and a flow of check boxes. initView must look up every view
 * before getBxOrderInfo starts the request, because the success callback writes into those fields
 * through initData.
 */
package com.solletor.user.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.BxOrderInfoBean;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.BxOrderInfoRespones;
import com.solletor.user.view.FlowLayout;

import java.io.IOException;

import okhttp3.FormBody;

public class RepairsInfoNoEnd extends HFBaseActivity {

    /**
     * Request number read from the intent extra named orderInfo; it stays empty until initView
     * runs and is posted as the bxsn form field.
     */
    private String bxsn = "";
    private BxOrderInfoBean orderInfo = null;

    private TextView textView_orderNum, textView_orderStatus, textView_orderTime, textView_other_msg, textView_time, textView_dispose_msg, textView_dispose_username;
    private FlowLayout flowLayout_tab;
    private LinearLayout layout_flowlayout;
    private TextView textView_cotent;
    private LinearLayout layout_other_msg;
    @Override
    public int layoutResID() {
        return R.layout.act_repairs_nosend;
    }

    @Override
    public void initView() {
        initNavigationBar("报修详情");
        bxsn = getIntent().getStringExtra("orderInfo");
        textView_orderNum = (TextView) findViewById(R.id.act_repairs_info_noend_orderNum);
        textView_orderStatus = (TextView) findViewById(R.id.act_repairs_info_noend_order_stutas);
        textView_orderTime = (TextView) findViewById(R.id.act_repairs_info_noend_order_time);
        layout_flowlayout = (LinearLayout) findViewById(R.id.layout_flowlayout_layout);
        flowLayout_tab = (FlowLayout) findViewById(R.id.act_repairs_info_noend_flowlayout);
        layout_other_msg = (LinearLayout) findViewById(R.id.layout_other_msg_layout);
        textView_other_msg = (TextView)findViewById(R.id.act_repairs_info_noend_other_msg);
        textView_time = (TextView)findViewById(R.id.act_repairs_info_noend_time);
        textView_dispose_msg = (TextView) findViewById(R.id.act_repairs_info_noend_end_result_status);
        textView_dispose_username = (TextView)findViewById(R.id.act_repairs_info_noend_shopper_name);
        textView_cotent = (TextView) findViewById(R.id.act_repairs_info_content);
        getBxOrderInfo();
    }

    /**
     * Does nothing when the bean is null. Otherwise it fills each text view, appends one check box
     * per entry of the bean's list, and hides the sections that have nothing to show.
     */
    private void initData(BxOrderInfoBean bxOrderInfo) {
        if (bxOrderInfo != null) {
            String orderStatus = "";
            // Maps the server's status codes 0, 1 and 2 to untreated, in progress and treated
            // labels; any other code leaves the label empty.
            if (bxOrderInfo.getStatus().equals("0")) {
                orderStatus = "未处理";
            } else if (bxOrderInfo.getStatus().equals("1")) {
                orderStatus = "处理中";
            } else if (bxOrderInfo.getStatus().equals("2")) {
                orderStatus = "已处理";
            }
            textView_orderNum.setText("单号:" + bxOrderInfo.getBxsn());
            textView_orderStatus.setText(""+orderStatus);
            textView_orderTime.setText("上门时间:" + bxOrderInfo.getGood_time());

            textView_other_msg.setText(""+bxOrderInfo.getComment());//其他留言
            textView_time.setText("报修时间:" + bxOrderInfo.getTime());//报修时间
            //处理情况
            textView_dispose_msg.setText(""+bxOrderInfo.getTreatment_typename());
            textView_dispose_username.setText("处理人:"+bxOrderInfo.getTreatment_user());
            // With no treatment note the content view is removed from the layout; otherwise it
            // shows the note after a remarks prefix.
            if (TextUtils.isEmpty(bxOrderInfo.getTreatment())) {
                textView_cotent.setVisibility(View.GONE);
            } else {
                textView_cotent.setText("备注:"+bxOrderInfo.getTreatment());
            }

            //动态添加checkBox
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flowLayout_tab.setLayoutParams(lp);
            // The null check sits in the loop condition, so a missing list adds no boxes; a list
            // of three items appends three boxes to the flow layout, which is not cleared first.
            for (int i = 0; bxOrderInfo.getBxlist() != null && i < bxOrderInfo.getBxlist().size(); i++) {
                // These boxes only display the repair items: each gets the blue text and the
                // selected background, and no check listener is attached.
                CheckBox checkBox = new CheckBox(RepairsInfoNoEnd.this);
                LinearLayout.LayoutParams LL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LL.setMargins(0, 20, 10, 20);
                checkBox.setLayoutParams(LL);
                checkBox.setText("" + bxOrderInfo.getBxlist().get(i));
                checkBox.setTextColor(Color.parseColor("#4187ff"));
                checkBox.setPadding(10, 0, 10, 0);
                checkBox.setTextSize(15);
                checkBox.setButtonDrawable(R.drawable.check_box_button);
                checkBox.setBackgroundResource(R.drawable.img_repairs_select_true);
                checkBox.setGravity(Gravity.CENTER);
                flowLayout_tab.addView(checkBox);
            }

            //隐藏其他留言
            if (TextUtils.isEmpty(bxOrderInfo.getComment())) {
                this.layout_other_msg.setVisibility(View.GONE);
            }

            //隐藏多选框
            if (bxOrderInfo.getBxlist() == null || bxOrderInfo.getBxlist().size() == 0) {
                this.layout_flowlayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Posts the request number as form field bxsn through the API client. Only onSuccess acts, and
     * the start and failure callbacks are empty, so a network error leaves the screen unfilled.
     */
    private void getBxOrderInfo() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("bxsn", bxsn);
        APIClient.getBxOrderInfo(builder, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                try {
                    BxOrderInfoRespones bxOrderInfoRespones = gson.fromJson(s, BxOrderInfoRespones.class);
                    // A reply whose success flag is false is ignored, and any exception while
                    // parsing or filling the views is only printed.
                    if (bxOrderInfoRespones.isSuccess()) {
                        orderInfo = bxOrderInfoRespones.getResultInfo();
                        initData(orderInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(IOException e) {

            }
        });

    }


}
