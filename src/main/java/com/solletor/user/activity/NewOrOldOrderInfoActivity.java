/*
 * Displays the details of one exchange order passed in the intent. It shows the order number,
 * customer, delivery staff, times and two bottle lists. Tapping the phone icon checks for a SIM
 * serial, asks for confirmation, and starts a call only if CALL_PHONE is already granted.
 */
package com.solletor.user.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.user.R;
import com.solletor.user.adapter.ReturnOrderInfoBottleListAdapter;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.http.net.ReturnOrderResponse;
import com.solletor.user.view.AlertDialog;
import com.solletor.user.view.MyListView2;

public class NewOrOldOrderInfoActivity extends HFBaseActivity{

    private ReturnOrderResponse.ReturnOrderResultInfo mOrderInfo;
    private TextView textView_orderNum; //订单号
    private TextView textView_status; //状态
    private TextView textView_userName, textView_userIphone, textView_userAdderss; //用户信息
    private MyListView2 maxListView_zp; //讲呢瓶listview
    private MyListView2 maxListView_zhp; //还瓶listview
    private ReturnOrderInfoBottleListAdapter orderInfoBottleListAdapter_zp, orderInfoBottleListAdapter_zhp;
    private TextView textView_send_user, textView_send_shop, textView_send_time;
    private TextView textView_create_time,textView_sending_time;
    private ImageView imageView_tel;

    @Override
    public int layoutResID() {
        return R.layout.act_new_or_old_order_info;
    }

    @Override
    public void initView() {

        initNavigationBar("置换订单详情");
        // initData reads this object without a check, so the launching intent must include the
        // orderInfo extra.
        mOrderInfo = (ReturnOrderResponse.ReturnOrderResultInfo) getIntent().getSerializableExtra("orderInfo");
        textView_orderNum = (TextView) findViewById(R.id.include_order_info_top_order_num);
        textView_status = (TextView) findViewById(R.id.include_order_info_top_status);

        textView_userName = (TextView) findViewById(R.id.include_order_info_top_username);
        textView_userIphone = (TextView) findViewById(R.id.include_order_info_top_iphone);
        textView_userAdderss = (TextView) findViewById(R.id.include_order_info_top_address);

        maxListView_zp = (MyListView2) findViewById(R.id.act_new_or_old_order_info_listview1);
        orderInfoBottleListAdapter_zp = new ReturnOrderInfoBottleListAdapter(this);
        maxListView_zp.setAdapter(orderInfoBottleListAdapter_zp);

        maxListView_zhp = (MyListView2) findViewById(R.id.act_new_or_old_order_info_listview2);
        orderInfoBottleListAdapter_zhp = new ReturnOrderInfoBottleListAdapter(this);
        maxListView_zhp.setAdapter(orderInfoBottleListAdapter_zhp);
        // Both lists use display type 1 of the same adapter class.
        orderInfoBottleListAdapter_zp.setType(1);
        orderInfoBottleListAdapter_zhp.setType(1);

        textView_send_user = (TextView) findViewById(R.id.act_return_order_info_send_user);
        textView_send_shop = (TextView) findViewById(R.id.act_return_order_info_send_shop);
        textView_send_time = (TextView) findViewById(R.id.act_return_order_info_send_time);
        textView_create_time = (TextView) findViewById(R.id.act_return_order_info_create_time);
        textView_sending_time = (TextView) findViewById(R.id.act_return_order_info_sengding_time);
        imageView_tel = (ImageView) findViewById(R.id.act_return_order_info_tel_img);
        imageView_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String SimSer = tm.getSimSerialNumber();
                // A null or empty SIM serial shows the no-SIM toast instead of the dialog.
                if(SimSer != null && !SimSer.equals("")){
                    new AlertDialog(NewOrOldOrderInfoActivity.this)
                            .builder()
                            .setMsg("是否要拨打电话?")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Uri uri = Uri.parse("tel:000-0000000");
                                    Intent initentTell = new Intent(Intent.ACTION_CALL, uri);
                                    // If the call permission is not granted, the tap simply
                                    // returns. No permission request is made here.
                                    if (ActivityCompat.checkSelfPermission(NewOrOldOrderInfoActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    startActivity(initentTell);
                                }
                            })
                            .setPositiveButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).show();
                }else {
                    Toast.makeText(NewOrOldOrderInfoActivity.this,"请检查是否安装SIM卡或SIM卡无效",Toast.LENGTH_SHORT).show();
                }

            }
        });
        initData();
    }

    private void initData() {
        // Concatenating with a string turns each value into text, so a null getter result shows as
        // the word null.
        textView_orderNum.setText("订单号:"+mOrderInfo.getDepositsn());
        textView_userName.setText(mOrderInfo.getUsername()+"");
        textView_userIphone.setText(mOrderInfo.getMobile()+"");
        textView_userAdderss.setText(mOrderInfo.getAddress()+"");
        // change_data fills the first list (listview1) and data fills the second (listview2).
        orderInfoBottleListAdapter_zp.setList(mOrderInfo.getChange_data());
        orderInfoBottleListAdapter_zhp.setList(mOrderInfo.getData());
        textView_send_user.setText("送气工:"+mOrderInfo.getShipper_name());
        textView_send_shop.setText(""+mOrderInfo.getShop_name());
        textView_create_time.setText("下单时间:"+mOrderInfo.getTime_created());
        textView_sending_time.setText("配送时间:"+mOrderInfo.getTime());
        // The field named send_time is filled from getCtime, while sending_time above comes from
        // getTime.
        textView_send_time.setText(mOrderInfo.getCtime()+"");
    }
}
