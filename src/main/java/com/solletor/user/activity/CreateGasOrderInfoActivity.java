/*
 * Drives the order-confirmation screen for a gas order. It takes the chosen goods and their
 * subtotal from the launching intent, fetches the user's addresses, coupons and discounts from the
 * server, and lets the user pick an address, delivery date, discounts and coupons through child
 * activities whose results arrive in onActivityResult. The float fields money, money_zhekou and
 * money_youhui hold the subtotal, the signed discount adjustment and the coupon total, and
 * initData recomputes and redraws the payable amount from them after every change. Submitting
 * needs a date and an address and a confirmation, then createOrder posts a form and, on result
 * code 1, returns to MainActivity.
 */
package com.solletor.user.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solletor.user.MainActivity;
import com.solletor.user.R;
import com.solletor.user.adapter.OnlineGasSubAdapter;
import com.solletor.user.app.App;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.AddressResultInfo;
import com.solletor.user.bean.BottleTypeBean;
import com.solletor.user.bean.SubmitJsonDatas;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.AddressListResponse;
import com.solletor.user.http.net.DisCountResponse;
import com.solletor.user.http.net.GetBalanceRollResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.utils.TimeUtil;
import com.solletor.user.view.AlertDialog;
import com.solletor.user.view.MyListView2;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class CreateGasOrderInfoActivity extends HFBaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult in onClick; onActivityResult compares against
     * them to decide whether the returned intent carries an address, discounts or coupons.
     */
    private static final int CREATE_ORDER_REQUSET_CODE_ADDRESS = 1;
    private static final int CREATE_ORDER_REQUSET_CODE_ZHEKOU = 2;
    private static final int CREATE_ORDER_REQUSET_CODE_YOUHUI = 3;
    private OnlineGasSubAdapter bottleAdapter;
    private TextView textView_money, textView_zhekou_money,
            textView_youhui_money, textView_yingfu_money, textView_shop_money,
            btn_submit;
    private LinearLayout layout_userInfo, layout_send, layout_zhekou, layout_zhekou_info, layout_youhui;
    private TextView textView_userName, textView_userIphone, textView_address, textView_no_address, textView_sendTime,
            textView_zhekou_msg, textView_shop_name, textView_youhui_num,
            textView_youhui_msg;
    private MyListView2 myListView_shop;
    private CheckBox checkBox_jinji;
    /**
     * Coupons of type "1" loaded by getCouponList; handed whole to CouponActivity so the user can
     * choose among them.
     */
    public List<GetBalanceRollResponse.ResultInfosd> couponData = new ArrayList<GetBalanceRollResponse.ResultInfosd>();
    /**
     * Coupons the user chose, as returned by CouponActivity; their money values sum into
     * money_youhui and their ids go into youhuijson.
     */
    public List<GetBalanceRollResponse.ResultInfosd> couponData_changed = new ArrayList<GetBalanceRollResponse.ResultInfosd>();
    /**
     * Discounts the user chose, as returned by DisCountActivity; they set money_zhekou and the
     * first entry's data list is appended to the goods JSON in shopJson.
     */
    public List<DisCountResponse.ResultInfo> disCountData_changed = new ArrayList<DisCountResponse.ResultInfo>();
    private List<AddressResultInfo> addressData = new ArrayList<AddressResultInfo>();
    private AddressResultInfo addressInfo = null;
    private List<BottleTypeBean> changedData = new ArrayList<BottleTypeBean>();
    /**
     * money is the goods subtotal from the intent, money_zhekou is positive for type "2" discounts
     * and negative for type "1", money_youhui is the coupon sum, and money_all is money +
     * money_zhekou - money_youhui as computed in initData.
     */
    private float money = 0, money_zhekou = 0, money_youhui = 0, money_all = 0;
    private Calendar calendar;
    private int year, month, day;
    private DatePickerDialog mDatePickerDialog = null;
    /**
     * Stays empty until a valid date is confirmed in the date picker; the submit branch in onClick
     * refuses to order while it is empty, and createOrder sends it as good_time.
     */
    private String startTimeString = "";
    private long startTimeLong = 0;
    private DatePicker mDatePicker = null;
    /**
     * Read from the intent's "type" extra; when it equals 1 a successful order leaves the local
     * BottleTypeBean table untouched.
     */
    int type = 0;
    /**
     * Time of the last accepted click, used by isDoubleDwons to drop clicks that follow within
     * 1500 ms.
     */
    private long lastClick = 0;
    private DbManager dbManager;

    @Override
    public int layoutResID() {
        return R.layout.act_create_order_info;
    }

    @Override
    public void initView() {
        // The database handle must exist before any order succeeds, because createOrder's success
        // path deletes rows through it.
        initNavigationBar("订单详情");
        dbManager = x.getDb(App.getInstance().getDaoConfig());
        // The goods list and subtotal come from the caller; changedData may be null if the extra
        // is missing, which shopJson checks before iterating.
        changedData = (List<BottleTypeBean>) getIntent().getSerializableExtra("orderInfo");
        money = getIntent().getFloatExtra("money", 0);
        type = getIntent().getIntExtra("type", 0);
        initviews();
    }

    /**
     * Binds every view, wires click listeners to this activity, then starts the three server
     * requests and draws the initial totals; the requests fill their lists asynchronously, so
     * their data is only ready when their callbacks run.
     */
    private void initviews() {
        layout_userInfo = (LinearLayout) findViewById(R.id.include_user_info_layout);
        textView_userName = (TextView) findViewById(R.id.include_user_info_username);
        textView_userIphone = (TextView) findViewById(R.id.include_user_info_iphone);
        textView_address = (TextView) findViewById(R.id.include_user_info_address);
        textView_no_address = (TextView) findViewById(R.id.include_user_info_no_address);
        layout_send = (LinearLayout) findViewById(R.id.act_create_gas_order_info_send_layout);
        textView_sendTime = (TextView) findViewById(R.id.act_create_gas_order_info_send_time);
        checkBox_jinji = (CheckBox) findViewById(R.id.act_create_order_setting_default);
        myListView_shop = (MyListView2) findViewById(R.id.act_create_gas_order_info_listveiw);
        layout_zhekou = (LinearLayout) findViewById(R.id.act_create_gas_order_info_zhekou_layout);
        textView_zhekou_msg = (TextView) findViewById(R.id.act_create_gas_order_info_zhekou_msg);
        layout_zhekou_info = (LinearLayout) findViewById(R.id.act_create_gas_order_info_zhekou_info);
        textView_shop_name = (TextView) findViewById(R.id.act_create_gas_order_info_zhekou_info_name);
        textView_shop_money = (TextView) findViewById(R.id.act_create_gas_order_info_zhekou_info_money);
        // The selected-discount row stays hidden until onActivityResult receives at least one
        // discount.
        layout_zhekou_info.setVisibility(View.GONE);

        layout_youhui = (LinearLayout) findViewById(R.id.act_create_gas_order_info_youhui_layout);
        textView_youhui_num = (TextView) findViewById(R.id.act_create_gas_order_info_youhui_num);
        textView_youhui_msg = (TextView) findViewById(R.id.act_create_gas_order_info_youhui_msg);

        textView_money = (TextView) findViewById(R.id.act_create_gas_order_info_shop_money);
        textView_zhekou_money = (TextView) findViewById(R.id.act_create_gas_order_info_zhekou_money);
        textView_youhui_money = (TextView) findViewById(R.id.act_create_gas_order_info_youhui_money);
        textView_yingfu_money = (TextView) findViewById(R.id.act_create_gas_order_info_yingfu_msg);
        btn_submit = (TextView) findViewById(R.id.act_create_gas_order_info_btn_submit);
        bottleAdapter = new OnlineGasSubAdapter(this);
        myListView_shop.setAdapter(bottleAdapter);
        layout_userInfo.setOnClickListener(this);
        layout_zhekou.setOnClickListener(this);
        layout_youhui.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        textView_money.setText("￥" + money_all);
        initTimeView();
        getUserAddressList();
        getCouponList();
        getDisCount();
        initData();
    }

    /**
     * Recomputes money_all and redraws all totals. Example: money 100, one type "1" discount of 10
     * (money_zhekou -10) and coupons worth 5 give money_all 85; the subtotal line keeps ￥100.0,
     * the discount line shows -￥10.0, the coupon line -￥5.0 and the payable line ￥85.0.
     */
    private void initData() {
        money_all = 0;
        money_all = money + money_zhekou - money_youhui;
        bottleAdapter.setList(changedData);
        textView_money.setText("￥" + money);
        String str_zhekou_money = "";
        // A negative adjustment is shown with a leading minus and the bare subtotal; a zero or
        // positive one is folded into the subtotal line, so a type "2" amount of 10 on 100 shows
        // ￥110.0 there.
        if (money_zhekou < 0) {
            str_zhekou_money = "-";
        } else {
            textView_money.setText("￥" + (money + money_zhekou));
        }
        textView_zhekou_money.setText(str_zhekou_money + "￥" + (money_zhekou < 0 ? -money_zhekou : money_zhekou));
        textView_youhui_money.setText("-￥" + money_youhui);
        // The payable amount is clamped to 0 on screen when coupons exceed the total, while
        // money_all itself stays negative so onClick can warn about it.
        textView_yingfu_money.setText("￥" + (money_all >= 0 ? money_all : 0));
    }

    /**
     * Fills the receiver name, phone and address from the given address and toggles the no-address
     * hint.
     */
    private void setData(AddressResultInfo resultInfo) {
        if (resultInfo != null) {
            textView_no_address.setVisibility(View.GONE);
        } else {
            textView_no_address.setVisibility(View.VISIBLE);
        }
        textView_userName.setText(resultInfo.getReceiver());
        textView_userIphone.setText(resultInfo.getReceiver_tel());
        textView_address.setText(resultInfo.getAddress());
    }

    /**
     * Prepares a date picker opened on today's date and lets the delivery-time row open it; the
     * chosen date becomes startTimeString only if it passes the time check.
     */
    private void initTimeView() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        mDatePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, null, year, month,
                day);
        Log.i("gg", "月=" + month);
        layout_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are set again on every tap of the row, replacing the listeners from
                // any earlier tap on the same dialog.
                mDatePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDatePicker = mDatePickerDialog.getDatePicker();
                                int year = mDatePicker.getYear();
                                // DatePicker months are zero-based, so 1 is added to get the
                                // calendar month used in both date strings.
                                int monthOfYear = mDatePicker.getMonth() + 1;
                                int dayOfMonth = mDatePicker.getDayOfMonth();
                                String show_str = year + "-" + monthOfYear + "-" + dayOfMonth;
                                // The check uses the day after the chosen one, while the displayed
                                // and submitted string uses the chosen day; choosing today
                                // therefore passes as long as TimeUtil's value for the next day
                                // lies ahead of the current time.
                                String str = year + "-" + monthOfYear + "-" + (dayOfMonth + 1);
                                startTimeLong = TimeUtil.getLongDate(str);
                                if (startTimeLong < System.currentTimeMillis()) {
                                    showToast("起始时间不能小于当前时间");
                                } else {
                                    startTimeString = "";
                                    startTimeString = show_str;
                                    textView_sendTime.setText(startTimeString);
                                }
                            }
                        });
                mDatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDatePickerDialog.dismiss();
                            }
                        });
                mDatePickerDialog.show();

            }
        });
    }

    /**
     * Returns true for a click within 1500 ms of the last accepted one; lastClick is updated only
     * on accepted clicks, so a rapid series is measured from its first click.
     */
    public boolean isDoubleDwons() {
        if (System.currentTimeMillis() - lastClick <= 1500) {
            return true;
        }
        lastClick = System.currentTimeMillis();
        return false;
    }

    @Override
    public void onClick(View view) {
        // All four targets share the same debounce, so a second tap on any of them within 1500 ms
        // is ignored.
        if (!isDoubleDwons()) {
            if (view == layout_userInfo) {
                Intent intentAddress = new Intent(this, AddressManagerActivity.class);
                intentAddress.putExtra("type", 1);
                // The current address, possibly null, is passed so the address screen can show the
                // present choice; type 1 is sent along with it.
                intentAddress.putExtra("orderInfo", addressInfo);
                startActivityForResult(intentAddress, CREATE_ORDER_REQUSET_CODE_ADDRESS);
            } else if (view == layout_zhekou) {
                Intent intentZheKou = new Intent(this, DisCountActivity.class);
                // Sends the full discount list, the plain subtotal and the current selection so
                // DisCountActivity can start from the existing choice.
                intentZheKou.putExtra("discount_data", (Serializable) disCountData);
                intentZheKou.putExtra("money_all", money);
                intentZheKou.putExtra("discount_data_changed", (Serializable) disCountData_changed);
                startActivityForResult(intentZheKou, CREATE_ORDER_REQUSET_CODE_ZHEKOU);
            } else if (view == layout_youhui) {
                Intent intentZheKou = new Intent(this, CouponActivity.class);
                intentZheKou.putExtra("coupon_data", (Serializable) couponData);
                intentZheKou.putExtra("type", 0);
                intentZheKou.putExtra("coupon_data_changed", (Serializable) couponData_changed);
                startActivityForResult(intentZheKou, CREATE_ORDER_REQUSET_CODE_YOUHUI);
            } else if (view == btn_submit) {
                if (TextUtils.isEmpty(startTimeString)) {
                    showToast("请选择配送时间");
                } else if (addressInfo == null) {
                    showToast("请选择地址");
                } else {
                    // The button is disabled before the confirmation dialog appears; cancelling
                    // the dialog, a network failure or a non-1 result code enable it again.
                    btn_submit.setEnabled(false);
                    // A negative money_all means the chosen coupons exceed the order total, so a
                    // different confirmation text is shown before ordering.
                    if (money_all < 0) {
                        new AlertDialog(this).builder().setMsg("优惠卷金额超过了，确定要使用吗？")
                                .setPositiveButton("确定", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        createOrder();
                                    }
                                }).setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                btn_submit.setEnabled(true);
                            }
                        }).show();
                    } else {
                        new AlertDialog(this).builder().setMsg("确认下单吗")
                                .setPositiveButton("确定", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        createOrder();
                                    }
                                }).setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                btn_submit.setEnabled(true);
                            }
                        }).show();
                    }
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled child activity leaves the current selections and
        // totals as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CREATE_ORDER_REQUSET_CODE_ADDRESS) { // 地址
                addressInfo = (AddressResultInfo) data.getSerializableExtra("orderInfo");
                setData(addressInfo);
            } else if (requestCode == CREATE_ORDER_REQUSET_CODE_ZHEKOU) { // 折扣
                // The discount adjustment is rebuilt from scratch each time, so the returned list
                // fully replaces the previous selection rather than adding to it.
                money_zhekou = 0;
                disCountData_changed.clear();
                disCountData_changed = (List<DisCountResponse.ResultInfo>) data
                        .getSerializableExtra("discount_data_changed");
                if (disCountData_changed != null) {
                    if (disCountData_changed.size() > 0) {
                        layout_zhekou_info.setVisibility(View.VISIBLE);
                    }
                }
                for (int i = 0; i < disCountData_changed.size(); i++) {
                    // Type "2" entries add their amount and type "1" entries subtract it. Example:
                    // entries of type "1" worth 10 and type "2" worth 3 give money_zhekou -7; the
                    // summary text shows whichever entry was processed last, and the name line
                    // takes the last entry's title.
                    if (disCountData_changed.get(i).getType().equals("2")) {
                        money_zhekou = (money_zhekou + Float.parseFloat(disCountData_changed.get(i).getMoney()));
                        textView_zhekou_msg.setText("￥" + disCountData_changed.get(i).getMoney());
                        textView_shop_money.setText("￥" + disCountData_changed.get(i).getMoney());
                    }
                    if (disCountData_changed.get(i).getType().equals("1")) {
                        money_zhekou = (money_zhekou - (Float.parseFloat(disCountData_changed.get(i).getMoney())));
                        textView_zhekou_msg.setText("-￥" + (-money_zhekou));
                        textView_shop_money.setText("-￥" + (disCountData_changed.get(i).getMoney()));
                    }
                    textView_shop_name.setText(disCountData_changed.get(i).getTitle());
                }
                initData();
            } else if (requestCode == CREATE_ORDER_REQUSET_CODE_YOUHUI) { // 优惠卷
                // The coupon total is also rebuilt from the returned list, e.g. coupons of 5 and 3
                // give money_youhui 8 and the text "已选2张".
                money_youhui = 0;
                couponData_changed.clear();
                couponData_changed = (List<GetBalanceRollResponse.ResultInfosd>) data
                        .getSerializableExtra("coupon_data_changed");
                for (int i = 0; i < couponData_changed.size(); i++) {
                    money_youhui = (money_youhui + Float.parseFloat(couponData_changed.get(i).getMoney()));
                    Log.i("gg", couponData_changed.get(i).toString());
                }
                textView_youhui_num.setText("已选" + couponData_changed.size() + "张");
                textView_youhui_msg.setText("-￥" + money_youhui);
                textView_youhui_money.setText("-￥" + money_youhui);
                initData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts mobile and kid to fetch the user's addresses; any address whose isdefault is "1"
     * becomes addressInfo and is shown, with a later default overriding an earlier one in list
     * order.
     */
    public void getUserAddressList() {
        FormBody.Builder build = new FormBody.Builder();
        build.add("mobile", MyPerference.getMobile());
        build.add("kid", MyPerference.getKid());
        APIClient.getUserAddressList(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String root) {
                Gson gson = new Gson();
                try {
                    AddressListResponse addressListResponse = gson.fromJson(root, AddressListResponse.class);
                    if (addressListResponse.isSuccess()) {
                        addressData = addressListResponse.getResultInfo();
                        for (AddressResultInfo addressResultInfo : addressData) {
                            if (addressResultInfo.getIsdefault().equals("1")) {
                                addressInfo = addressResultInfo;
                                setData(addressResultInfo);
                            }
                        }
                        // An empty list shows the no-address hint so the user knows to pick one
                        // before submitting.
                        if (addressData.size() == 0) {
                            textView_no_address.setVisibility(View.VISIBLE);
                        }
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

    /**
     * Fetches coupons by kid and keeps only those whose type is "1"; they are appended to
     * couponData, which this screen never clears.
     */
    private void getCouponList() {
        FormBody.Builder build = new FormBody.Builder();
        build.add("kid", MyPerference.getKid());
        APIClient.getCouponList(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String root) {
                Gson gson = new Gson();
                try {
                    GetBalanceRollResponse getBalanceRollResponse = gson.fromJson(root, GetBalanceRollResponse.class);
                    if (getBalanceRollResponse.isSuccess()) {
                        for (GetBalanceRollResponse.ResultInfosd coupon : getBalanceRollResponse.getResultInfo()) {
                            if (coupon.getType().equals("1")) {
                                couponData.add(coupon);
                            }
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

    private List<DisCountResponse.ResultInfo> disCountData = new ArrayList<DisCountResponse.ResultInfo>();

    /**
     * Fetches discounts with the stored token and appends them to disCountData for the discount
     * screen.
     */
    private void getDisCount() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token", MyPerference.getToken());
        APIClient.getDisCount(builder, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String s) {
                try {
                    Gson gson = new Gson();
                    JSONObject jObject = new JSONObject(s);
                    // getString throws if resultInfo is absent, which the catch below absorbs; an
                    // empty value or the literal text "null" skips Gson parsing so no list is
                    // iterated.
                    String mResultInfo = jObject.getString("resultInfo");
                    if (!TextUtils.isEmpty(mResultInfo)) {
                        if (!mResultInfo.equals("null")) {
                            DisCountResponse disCountResponse = gson.fromJson(s, DisCountResponse.class);
                            List<DisCountResponse.ResultInfo> mList = disCountResponse.getResultInfo();
                            for (DisCountResponse.ResultInfo discountInfo : mList) {
                                disCountData.add(discountInfo);
                            }
                        }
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

    /**
     * Builds the order form from stored user ids, the chosen address, delivery date, urgent flag,
     * goods JSON and coupon JSON, then posts it; this runs only from a confirmation dialog, after
     * onClick has checked the date and address.
     */
    private void createOrder() {
        FormBody.Builder build = new FormBody.Builder();
        build.add("kid", MyPerference.getKid());
        build.add("mobile", MyPerference.getMobile());
        // shop_id falls back to "0" when no shop id is stored.
        if (MyPerference.getShop_id() != null) {
            build.add("shop_id", MyPerference.getShop_id());
        } else {
            build.add("shop_id", "0");
        }
        build.add("address_id", addressInfo.getId());
        build.add("sheng", addressInfo.getSheng());
        build.add("shi", addressInfo.getShi());
        build.add("qu", addressInfo.getQu());
        build.add("cun", addressInfo.getCun());
        build.add("address", addressInfo.getAddress());
        build.add("phone", addressInfo.getReceiver_tel());
        build.add("name", addressInfo.getReceiver());
        build.add("good_time", startTimeString);
        if (checkBox_jinji.isChecked()) {
            build.add("is_urgent", "1");
        }
        build.add("data", shopJson());
        build.add("youhuijson", youhuijson());
        // A positive adjustment is added into money and yhq_money is "0"; otherwise money is the
        // bare subtotal and yhq_money is the discount as a positive number. Example: subtotal 100
        // with money_zhekou -10 sends money "100.0" and yhq_money "10.0".
        if (money_zhekou > 0) {
            build.add("yhq_money", "0");
            build.add("money", "" + (money + money_zhekou));
        } else {
            build.add("yhq_money", "" + (-money_zhekou));
            build.add("money", "" + money);
        }
        build.add("yh_money", "" + money_youhui);
        APIClient.getCreateOrder(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jObject = new JSONObject(s);
                    // resultCode is cast directly to Integer; resultInfo is read only so that a
                    // missing key raises JSONException and the success path is skipped.
                    int resultCode = (Integer) jObject.get("resultCode");
                    jObject.getString("resultInfo");
                    if (resultCode == 1) {
                        // Unless the screen was opened with type 1, local BottleTypeBean rows
                        // whose isChanged is "1" are deleted once the server accepts the order.
                        if (type != 1) {
                            try {
                                dbManager.delete(BottleTypeBean.class, WhereBuilder.b("isChanged", "=", "1"));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        Intent it = new Intent(CreateGasOrderInfoActivity.this, MainActivity.class);
                        // CLEAR_TOP brings an existing MainActivity forward and removes the
                        // activities above it, and finish closes this screen as well.
                        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(it);
                        finish();
                    } else {
                        btn_submit.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The loading view is hidden after both outcomes and after a JSON error.
                hideLoadingView();
            }

            @Override
            public void onFailure(IOException e) {
                hideLoadingView();
                btn_submit.setEnabled(true);
            }
        });
    }

    /**
     * Serializes the ordered goods plus the first chosen discount's goods as a JSON array of
     * SubmitJsonDatas.
     */
    private String shopJson() {
        List<SubmitJsonDatas> jsondata = new ArrayList<SubmitJsonDatas>();
        if (changedData != null) {
            for (BottleTypeBean bottleTypeBean : changedData) {
                SubmitJsonDatas data = new SubmitJsonDatas();
                data.setGood_id(bottleTypeBean.getId());
                data.setGood_name(bottleTypeBean.getName());
                // Goods of type "8" send a per-unit-weight price, e.g. price "120" with
                // good_weight 15 gives good_price "8.0"; when the price is empty no good_price is
                // set for that item.
                if (bottleTypeBean.getType().equals("8")) {
                    double price = 0;
                    if (!TextUtils.isEmpty(bottleTypeBean.getPrice())) {
                        price = Double.parseDouble(bottleTypeBean.getPrice()) / bottleTypeBean.getGood_weight();
                        data.setGood_price("" + price);
                    }
                } else {
                    data.setGood_price(bottleTypeBean.getPrice());
                }
                data.setGood_num("" + bottleTypeBean.getNum());
                data.setGood_kind(bottleTypeBean.getNorm_id());// 瓶子种类id
                data.setGood_weight(bottleTypeBean.getGood_weight());// 规格
                data.setGood_type(bottleTypeBean.getType());
                jsondata.add(data);
            }
        }
        if (disCountData_changed != null) {
            if (disCountData_changed.size() > 0) {
                // Only the first selected discount contributes goods; each of its items goes in
                // with quantity "1" and the discount's own money as its price.
                for (SubmitJsonDatas resultInfo : disCountData_changed.get(0).getData()) {
                    SubmitJsonDatas data = new SubmitJsonDatas();
                    data.setGood_id(resultInfo.getGood_id());
                    data.setGood_name(resultInfo.getGood_name());
                    data.setGood_price(disCountData_changed.get(0).getMoney());
                    data.setGood_num("1");
                    data.setGood_kind(resultInfo.getGood_kind());// 瓶子种类id
                    data.setGood_type(resultInfo.getGood_type());
                    jsondata.add(data);
                }
            }
        }
        Gson gson = new Gson();
        Log.i("商品json", "商品json=" + gson.toJson(jsondata));
        return gson.toJson(jsondata);
    }

    /**
     * Returns the chosen coupon ids as a JSON array string, or an empty string when no coupon is
     * chosen.
     */
    private String youhuijson() {
        JSONArray youhuijson = new JSONArray();
        String s = "";
        if (couponData_changed.size() > 0) {
            for (int i = 0; i < couponData_changed.size(); i++) {
                youhuijson.put(couponData_changed.get(i).getId());
            }
            s = youhuijson.toString();
        }
        return s;
    }

    @Override
    protected void onDestroy() {
        // Nothing is released here beyond what the base class does on destroy.
        super.onDestroy();
    }
}
