/*
 * Shows the details of one order passed in the launching Intent under "orderInfo": order number,
 * status, customer contact, bottle list, a list of amount rows, a computed payable total, the paid
 * amount, times, delivery worker and shop. initView binds the views, wires the map and phone
 * buttons and then calls initData, which fills everything from mOrderInfo. When the status is "2",
 * initData also calls getMapAction. Its callback stores the worker's latitude and longitude in two
 * fields, which the map button later forwards to MapActivity. A tap before that response arrives
 * sends only the order.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.adapter.OrderInfoBottleListAdapter;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.GetSQGitudeResponse;
import com.solletor.user.http.net.OrderDetailsOverListResponse;
import com.solletor.user.view.AlertDialog;
import com.solletor.user.view.MyListView2;
import com.solletor.user.view.ScorllViewListView;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * @function 未送订单详情
 */

public class GasOrderInfoNosendActivity extends HFBaseActivity {

    private TextView textView_orderNum;
    private TextView textView_status;
    private TextView textView_userName;
    private TextView textView_userIphone;
    private TextView textView_userAdderss;
    private TextView textView_send_time;
    private TextView textView_create_time;
    private MyListView2 myListView2_money;

    private TextView textView_money_yingfu;
    private TextView textView_money_shifu;
    private TextView textView_sendName;
    private TextView textView_shopNmae;

    private ScorllViewListView maxListView;
    /**
     * Order handed over by the caller under "orderInfo". Every displayed value and both click
     * handlers read from it, and initView dereferences it at once, so it has to be in the Intent.
     */
    private OrderDetailsOverListResponse.ResultInfoOrder mOrderInfo;
    private OrderInfoBottleListAdapter orderInfoBottleListAdapter;
    private LinearLayout layout_shifu;
    private LinearLayout layout_sending;
    private ImageView imageView_map;
    private ImageView imageView_tel;
    private View line_view;
    /**
     * Filled only by a successful getMapAction response. They stay null for status "1" orders or
     * when the position lookup fails.
     */
    private String other_Address_lat;
    private String other_Address_lon;
    /**
     * Built in initData over the amount rows. Each row maps "title" and "money" to the two text
     * views of item_simpadapter.
     */
    private SimpleAdapter simpleAdapter;

    @Override
    public int layoutResID() {
        return R.layout.act_gas_order_info_nosend;
    }

    @Override
    public void initView() {
        initNavigationBar("我的订单");
        mOrderInfo = (OrderDetailsOverListResponse.ResultInfoOrder) getIntent().getSerializableExtra("orderInfo");
        Log.i("gg", mOrderInfo.toString());
        textView_orderNum = (TextView) findViewById(R.id.include_order_info_top_order_num);
        textView_status = (TextView) findViewById(R.id.include_order_info_top_status);
        textView_userName = (TextView) findViewById(R.id.include_order_info_top_username);
        textView_userIphone = (TextView) findViewById(R.id.include_order_info_top_iphone);
        textView_userAdderss = (TextView) findViewById(R.id.include_order_info_top_address);
        maxListView = (ScorllViewListView) findViewById(R.id.include_order_info_top_listview);
        orderInfoBottleListAdapter = new OrderInfoBottleListAdapter(this);
        maxListView.setAdapter(orderInfoBottleListAdapter);

        myListView2_money = (MyListView2) findViewById(R.id.act_gas_order_info_nosend_money_listview);
        textView_money_yingfu = (TextView) findViewById(R.id.act_gas_order_info_money_yingfu);
        textView_money_shifu = (TextView) findViewById(R.id.act_gas_order_info_money_shifu);
        textView_send_time = (TextView) findViewById(R.id.act_gas_order_info_send_time);
        textView_create_time = (TextView) findViewById(R.id.act_gas_order_info_create_time);
        layout_sending = (LinearLayout) findViewById(R.id.layout_sending);
        layout_shifu = (LinearLayout) findViewById(R.id.layout_shifu);
        textView_sendName = (TextView) findViewById(R.id.act_gas_order_info_send_user);
        textView_shopNmae = (TextView) findViewById(R.id.act_gas_order_info_send_shop);
        imageView_map = (ImageView) findViewById(R.id.act_gas_order_info_map_img);
        imageView_tel = (ImageView) findViewById(R.id.act_gas_order_info_tel_img);
        line_view = findViewById(R.id.line_view);

        orderInfoBottleListAdapter = new OrderInfoBottleListAdapter(this);
        maxListView.setAdapter(orderInfoBottleListAdapter);

        // The map button reads the coordinate fields at tap time, not when the listener is set, so
        // it picks up whatever the position callback has stored by then.
        imageView_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GasOrderInfoNosendActivity.this, MapActivity.class);
                // Coordinates are added only when both are non-empty. Otherwise MapActivity
                // receives just the order under "addressInfo".
                if (!StringUtils.isEmpty(other_Address_lat) && !StringUtils.isEmpty(other_Address_lon)) {
                    intent.putExtra("other_Address_lat", other_Address_lat);
                    intent.putExtra("other_Address_lon", other_Address_lon);
                }
                intent.putExtra("addressInfo", mOrderInfo);
                startActivity(intent);
            }
        });
        imageView_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is offered only when a worker mobile exists. With none,
                // tapping the phone icon does nothing.
                if (mOrderInfo.getWorkersmobile() != null) {
                    new AlertDialog(GasOrderInfoNosendActivity.this).builder().setMsg("是否要拨打电话?").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse("tel:" + mOrderInfo.getWorkersmobile().toString().trim());
                            Intent initentTell = new Intent();
                            // ACTION_DIAL opens the dialer with the trimmed number filled in and
                            // leaves placing the call to the user.
                            initentTell.setAction(Intent.ACTION_DIAL);
                            initentTell.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            initentTell.setData(uri);
                            startActivity(initentTell);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }
        });
        initData();
    }

    private void initData() {
        textView_orderNum.setText("订单号:" + mOrderInfo.getOrdersn());
        String status = "";
        // Status "1" hides the delivery section. "2" shows it and starts the worker position
        // lookup. Any other value leaves the status text empty and the section as the layout
        // defines it.
        if (mOrderInfo.getStatus().equals("1")) {
            status = "未派发";
            textView_status.setTextColor(Color.parseColor("#ff752a"));
            layout_sending.setVisibility(View.GONE);
        } else if (mOrderInfo.getStatus().equals("2")) {
            status = "配送中";
            textView_status.setTextColor(Color.parseColor("#4187ff"));
            layout_sending.setVisibility(View.VISIBLE);
            getMapAction(mOrderInfo.getWorkersid());
        }
        textView_status.setText(status);
        textView_userName.setText(mOrderInfo.getUsername() + "");
        textView_userIphone.setText(mOrderInfo.getMobile() + "");
        textView_userAdderss.setText(mOrderInfo.getAddress() + "");
        orderInfoBottleListAdapter.setList(mOrderInfo.getType());
        // The data and item arrays pair up by index: "title" goes to item_simp_text1 and "money"
        // to item_simp_text2.
        List<Map<String, String>> money_data = new ArrayList<Map<String, String>>();
        String[] data = {"title", "money"};
        int[] item = {R.id.item_simp_text1, R.id.item_simp_text2};

        // The first two amounts are shown as plain values and all later ones with a leading minus.
        // A row is added only when hasAmount finds a non-zero value, so the list holds just the
        // parts this order has.
        if (hasAmount(mOrderInfo.getTotal())) {
            Map<String, String> map = new HashMap<>();
            map.put("title", "商品金额");
            map.put("money", "￥" + mOrderInfo.getTotal());
            money_data.add(map);
        }
        if (hasAmount(mOrderInfo.getDeposit())) {
            Map<String, String> map = new HashMap<>();
            map.put("title", "押金");
            map.put("money", "￥" + mOrderInfo.getDeposit());
            money_data.add(map);
        }
        if (hasAmount(mOrderInfo.getDepreciation())) {
            Map<String, String> map = new HashMap<>();
            map.put("title", "折旧");
            map.put("money", "-￥" + mOrderInfo.getDepreciation());
            money_data.add(map);
        }
        if (hasAmount(mOrderInfo.getRaffinat())) {
            Map<String, String> map = new HashMap<>();
            map.put("title", "残液");
            map.put("money", "-￥" + mOrderInfo.getRaffinat());
            money_data.add(map);
        }
        if (hasAmount(mOrderInfo.getResidual_gas())) {
            Map<String, String> map = new HashMap<>();
            map.put("title", "余气");
            map.put("money", "-￥" + mOrderInfo.getResidual_gas());
            money_data.add(map);
        }
        if (hasAmount(mOrderInfo.getShipper_money())) {
            Map<String, String> map = new HashMap<>();
            map.put("title", "送气工优惠");
            map.put("money", "-￥" + mOrderInfo.getShipper_money());
            money_data.add(map);
        }
        if (hasAmount(mOrderInfo.getYh_money())) {
            Map<String, String> map = new HashMap<>();
            map.put("title", "客户优惠券优惠");
            map.put("money", "-￥" + mOrderInfo.getYh_money());
            money_data.add(map);
        }
        if (hasAmount(mOrderInfo.getPoint())) {
            Map<String, String> map = new HashMap<>();
            map.put("title", "积分抵扣");
            map.put("money", "-￥" + mOrderInfo.getPoint());
            money_data.add(map);
        }
        if (hasAmount(mOrderInfo.getWx_paymoney())) {
            Map<String, String> map = new HashMap<>();
            map.put("title", "微信支付");
            map.put("money", "-￥" + mOrderInfo.getWx_paymoney());
            money_data.add(map);
        }
        if (hasAmount(mOrderInfo.getYhq_money())) {
            Map<String, String> map = new HashMap<>();
            map.put("title", "活动优惠券优惠");
            map.put("money", "-￥" + mOrderInfo.getYhq_money());
            money_data.add(map);
        }
        // With no rows at all, the separator next to the empty list is hidden.
        if (money_data.size() == 0) {
            line_view.setVisibility(View.GONE);
        }
        simpleAdapter = new SimpleAdapter(this, money_data, R.layout.item_simpadapter, data, item);
        myListView2_money.setAdapter(simpleAdapter);

        float total, kehu_youhui, weixin_youhui, zhekou_youhui;
        int jifen;
        // A null or empty amount counts as 0, as in the rows above.
        total = Float.parseFloat(TextUtils.isEmpty(mOrderInfo.getTotal()) ? "0" : mOrderInfo.getTotal());
        kehu_youhui = Float.parseFloat(TextUtils.isEmpty(mOrderInfo.getYh_money()) ? "0" : mOrderInfo.getYh_money());
        weixin_youhui = Float.parseFloat(TextUtils.isEmpty(mOrderInfo.getWx_paymoney()) ? "0" : mOrderInfo.getWx_paymoney());
        zhekou_youhui = Float.parseFloat(TextUtils.isEmpty(mOrderInfo.getYhq_money()) ? "0" : mOrderInfo.getYhq_money());
        // Points are parsed with Integer.parseInt, so only a whole-number string is accepted here.
        // A value such as "2.5" throws NumberFormatException.
        jifen = Integer.parseInt(TextUtils.isEmpty(mOrderInfo.getPoint()) ? "0" : mOrderInfo.getPoint());
        // The payable amount is total minus customer coupon, WeChat payment, activity coupon and
        // points, floored at zero. Deposit, depreciation, residue, remaining gas and worker
        // discount play no part in it. Example: total "100", yh_money "10", wx_paymoney "20",
        // yhq_money "5", point "3" gives 62.0, shown as "￥62.0". A negative result shows "￥0.0"
        // because the int 0 in the conditional is promoted to float.
        textView_money_yingfu.setText("￥" + ((total - kehu_youhui - weixin_youhui - zhekou_youhui - jifen) < 0 ? 0 : (total - kehu_youhui - weixin_youhui - zhekou_youhui - jifen)));

        // The paid row is shown when pay_money is above zero and hidden when it is zero or less.
        // An empty pay_money leaves the layout's default visibility, while the text below is set
        // either way.
        if (!TextUtils.isEmpty(mOrderInfo.getPay_money())) {
            Double shifu = Double.parseDouble(mOrderInfo.getPay_money());
            if (shifu > 0) {
                layout_shifu.setVisibility(View.VISIBLE);
            } else {
                layout_shifu.setVisibility(View.GONE);
            }
        }
        textView_money_shifu.setText("￥" + mOrderInfo.getPay_money());
        textView_send_time.setText(mOrderInfo.getTime() + "");
        textView_create_time.setText(mOrderInfo.getCtime() + "");
        textView_sendName.setText("送气工:" + mOrderInfo.getWorkersname());
        textView_shopNmae.setText(mOrderInfo.getShop_name() + "");
    }

    /**
     * 送气工位置
     *
     * @param shipper_id
     */
    public void getMapAction(String shipper_id) {
        // Posts the worker id as "shipper_id". The answer arrives later in onSuccess, which only
        // stores the coordinates and does not refresh any view.
        FormBody.Builder mapRequest = new FormBody.Builder();
        mapRequest.add("shipper_id", shipper_id);
        APIClient.getMapAction(mapRequest, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String error) {
                super.onError(error);
            }

            @Override
            public void onSuccess(String content) {
                Log.i("gg", content.toString());
                if (!StringUtils.isEmpty(content)) {
                    try {
                        Gson gson = new Gson();
                        GetSQGitudeResponse getSQGitudeResponse = gson.fromJson(content, GetSQGitudeResponse.class);
                        String position = getSQGitudeResponse.getResultInfo().getPosition();
                        Log.i("gg", "positon=" + position);
                        // position is JSON-like text split on double quotes. For
                        // {"lon":"1.5","lat":"2.5"} the pieces are {, lon, :, 1.5, ",", lat, :,
                        // 2.5, }, so index 1 is the first key, 3 the first value and 7 the second
                        // value. When the first key is "lon", latitude is taken from 7. Otherwise
                        // latitude is taken as the first value.
                        if (position.split("\"")[1].equals("lon")) {
                            other_Address_lat = position.split("\"")[7];
                            other_Address_lon = position.split("\"")[3];
                        } else {
                            other_Address_lat = position.split("\"")[3];
                            other_Address_lon = position.split("\"")[7];
                        }
                        Log.i("gg", "positon2=" + other_Address_lat + "--" + other_Address_lon);
                    } catch (Exception e) {
                        showToast("未获取到送气工位置");
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
            }
        });
    }

    /**
     * True only for a non-null, non-empty value that parses to a non-zero float. For example,
     * "0.00" gives false and "12.5" gives true. A non-numeric string throws NumberFormatException
     * from Float.parseFloat.
     */
    private boolean hasAmount(String value) {
        if (value != null && !value.equals("") && Float.parseFloat(value) != 0) {
            return true;
        } else {
            return false;
        }
    }
}
