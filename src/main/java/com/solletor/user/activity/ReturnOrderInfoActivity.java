/*
 * Displays a bottle-return order passed in the launching Intent under "orderInfo" and offers a
 * call button. initView binds every view, sets the phone icon's listener and then calls initData.
 * initData copies the order's fields into the views and derives the overdue charge from the
 * deposit, refund and door fee. The order object must be in the Intent, since initData reads it
 * without a check. Rows for the overdue and door fees are hidden when those amounts are zero or
 * less.
 */
package com.solletor.user.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.user.R;
import com.solletor.user.adapter.ReturnOrderInfoBottleListAdapter;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.http.net.ReturnOrderResponse;
import com.solletor.user.view.AlertDialog;
import com.solletor.user.view.MyListView2;

public class ReturnOrderInfoActivity extends HFBaseActivity {


    private TextView textView_orderNum;//订单号
    private TextView textView_status;// 订单状态
    private TextView textView_userName;// 用户名
    private TextView textView_userIphone;// 用户电话
    private TextView textView_userAdderss;// 用户地址

    private MyListView2 maxListView;// bottle list view
    private ReturnOrderInfoBottleListAdapter orderInfoBottleListAdapter;// bottle adapter

    private TextView textView_money_yajin;// 押金金额
    private TextView textView_money_yuqi;// 逾期费用

    private LinearLayout layout_money_yuqi;

    private LinearLayout layout_money_door;

    private TextView textView_money_door;//上门收瓶
    private TextView textView_money_shitui;// 实退货款
    private TextView textView_send_user;// 送气工
    private TextView textView_send_shop;// 送气门店
    private TextView textView_send_time;// 送气时间
    private TextView textView_create_time;// 下单时间
    private TextView textView_end_time;// 完成时间
    private ImageView imageView_tel;

    /**
     * Order being shown; set once from the Intent extra in initView and only read afterwards.
     */
    private ReturnOrderResponse.ReturnOrderResultInfo mOrderInfo;

    @Override
    public int layoutResID() {
        return R.layout.act_return_order_info;
    }

    @Override
    public void initView() {
        initNavigationBar("退瓶订单详情");
        // Read before the views are bound; initData at the end of initView depends on it.
        mOrderInfo = (ReturnOrderResponse.ReturnOrderResultInfo) getIntent().getSerializableExtra("orderInfo");


        textView_orderNum = (TextView) findViewById(R.id.include_order_info_top_order_num);
        textView_status = (TextView) findViewById(R.id.include_order_info_top_status);
        textView_userName = (TextView) findViewById(R.id.include_order_info_top_username);
        textView_userIphone = (TextView) findViewById(R.id.include_order_info_top_iphone);
        textView_userAdderss = (TextView) findViewById(R.id.include_order_info_top_address);

        maxListView = (MyListView2) findViewById(R.id.act_return_order_info_listview);
        // The adapter is attached empty and receives the order's bottle entries in initData.
        orderInfoBottleListAdapter = new ReturnOrderInfoBottleListAdapter(this);
        maxListView.setAdapter(orderInfoBottleListAdapter);

        textView_money_yajin = (TextView) findViewById(R.id.act_return_order_info_money_yajin);
        textView_money_yuqi = (TextView) findViewById(R.id.act_return_order_info_money_yuqi);

        textView_money_door = (TextView) findViewById(R.id.act_return_order_info_money_door);

        layout_money_yuqi = (LinearLayout) findViewById(R.id.act_return_order_info_money_yuqi_layout);
        layout_money_door = (LinearLayout) findViewById(R.id.act_return_order_info_money_door_layout);

        textView_money_shitui = (TextView) findViewById(R.id.act_return_order_info_money_shitui);
        textView_send_user = (TextView) findViewById(R.id.act_return_order_info_send_user);
        textView_send_shop = (TextView) findViewById(R.id.act_return_order_info_send_shop);
        textView_send_time = (TextView) findViewById(R.id.act_return_order_info_send_time);
        textView_create_time = (TextView) findViewById(R.id.act_gas_order_info_create_time);
        textView_end_time = (TextView) findViewById(R.id.act_gas_order_info_end_time);
        imageView_tel = (ImageView) findViewById(R.id.act_return_order_info_tel_img);

        imageView_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TelephonyManager tm = (TelephonyManager) ReturnOrderInfoActivity.this
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // A null or empty SIM serial is taken as no usable SIM, so a toast is shown
                // instead of the call dialog.
                String simSer = tm.getSimSerialNumber();
                if (simSer != null && !simSer.equals("")) {
                    // The button labelled 确定 starts an ACTION_CALL to a fixed number. The button
                    // labelled 取消 has an empty handler.
                    new AlertDialog(ReturnOrderInfoActivity.this).builder().setMsg("是否要拨打电话?").setNegativeButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse("tel:" + "0300-5550100");
                            Intent initentTell = new Intent(Intent.ACTION_CALL, uri);
                            startActivity(initentTell);

                        }
                    }).setPositiveButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    Toast.makeText(ReturnOrderInfoActivity.this, "请检查是否安装SIM卡或SIM卡无效", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs last because it writes into the views bound above and reads mOrderInfo.
        initData();

    }

    /**
     * Fills the views from mOrderInfo in one pass. Concatenating with "" turns each field into
     * text, so a null field shows as "null".
     */
    private void initData() {
        textView_orderNum.setText("退瓶单号:" + mOrderInfo.getDepositsn());
        textView_userName.setText("" + mOrderInfo.getUsername());// 用户名
        textView_userIphone.setText("" + mOrderInfo.getMobile());// 用户电话
        textView_userAdderss.setText("" + mOrderInfo.getAddress());// 用户地址

        // Hands the order's bottle entries to the adapter that drives the list view.
        orderInfoBottleListAdapter.setList(mOrderInfo.getData());

        // The refund (money) is the deposit less the overdue and door fees, so overdue fee =
        // deposit − money − doormoney. Example: deposit 100, money 80, door 5 gives 15. An empty
        // door fee counts as no door service (0); money and deposit must parse as floats.
        String doormoney = TextUtils.isEmpty(mOrderInfo.getDoormoney()) ? "0" : mOrderInfo.getDoormoney();
        float yuqi = Float.parseFloat(mOrderInfo.getDeposit()) - Float.parseFloat(mOrderInfo.getMoney()) - Float.parseFloat(doormoney);

        textView_money_yajin.setText("￥" + mOrderInfo.getDeposit());// 押金金额
        // A float prints with its fraction, so an overdue charge of 15 shows as ￥15.0.
        textView_money_yuqi.setText("￥" + yuqi);// 逾期费用
        // The door fee is printed through Double.parseDouble, so "5" shows as -￥5.0, and an empty
        // fee shows as -￥0.0 before its row is hidden below.
        textView_money_door.setText("-￥" + Double.parseDouble(doormoney));// 上门收瓶费用
        // The row is hidden when the raw fee is empty or not above zero; the text set just above
        // stays but cannot be seen.
        if(TextUtils.isEmpty(mOrderInfo.getDoormoney())||Double.parseDouble(mOrderInfo.getDoormoney())<=0){
            layout_money_door.setVisibility(View.GONE);
        }

        // A zero or negative overdue charge hides its row; for example deposit 100, money 100 and
        // no door fee gives 0.
        if(yuqi<=0){
            layout_money_yuqi.setVisibility(View.GONE);
        }

        // The refund shown is the server's text as received, not a recomputed figure.
        textView_money_shitui.setText("￥" + mOrderInfo.getMoney());// 实退货款

        textView_send_user.setText("送气工:" + mOrderInfo.getShipper_name());// 送气工
        textView_send_shop.setText("" + mOrderInfo.getShop_name());// 送气门店
        textView_send_time.setText("" + mOrderInfo.getTime());// 送气时间
        textView_create_time.setText("" + mOrderInfo.getTime_created());// 下单时间
        // Order, delivery and completion times are shown exactly as the server sent them.
        textView_end_time.setText("" + mOrderInfo.getCtime());// 完成时间

    }

}
