/*
 * Collects a bottle-return request. The user's default address is fetched on start, a pickup date
 * is chosen in a date dialog, and the form is posted to the server. initView binds the views,
 * wires the date dialog and click handlers, then requests the address list, whose response fills
 * addressInfo and the address panel. Tapping the address panel opens AddressManagerActivity, whose
 * result replaces addressInfo. Submit needs startTimeString and addressInfo set by those steps
 * plus a positive stored deposit; it then calls getReturnOrderSubmit, which closes the screen when
 * the server answers resultCode 1.
 */
package com.solletor.user.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.AddressResultInfo;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.AddressListResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.utils.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnBottleActivity extends HFBaseActivity implements View.OnClickListener {

    private LinearLayout layout_userInfo;
    private TextView textView_userName;
    private TextView textView_userIphone;
    private TextView textView_address;
    private TextView textView_no_address;

    private LinearLayout layout_time;
    private TextView textView_time;

    private EditText editText_content;

    private TextView textView_submit;

    /**
     * Starts as an empty list and is replaced by the list from the address response.
     */
    private List<AddressResultInfo> addressData = new ArrayList<>();
    /**
     * Address used on submit; null until a default arrives from the server or one is picked, and
     * submit refuses while it is null.
     */
    private AddressResultInfo addressInfo = null;


    /**
     * Request code that ties the address picker's result back to onActivityResult.
     */
    private static final int RETURN_REQUSET_CODE = 1;

    private Calendar calendar;//定义日历类
    private DatePickerDialog mDatePickerDialog = null;
    private int year;// 年
    private int month;//月
    private int day;//日
    /**
     * Chosen date written as year-month-day without zero padding, so day 7 with picker month index
     * 2 gives year-3-7; while empty, submit asks for a time.
     */
    private String startTimeString = "";
    /**
     * Result of the last date check, read only inside the positive-button handler.
     */
    private long startTimeLong = 0;
    private DatePicker mDatePicker = null;

    @Override
    public int layoutResID() {
        return R.layout.activity_return_bottle;
    }

    @Override
    public void initView() {
        initNavigationBar("退瓶");

        layout_userInfo = (LinearLayout) findViewById(R.id.include_user_info_layout);
        textView_userName = (TextView) findViewById(R.id.include_user_info_username);
        textView_userIphone = (TextView) findViewById(R.id.include_user_info_iphone);
        textView_address = (TextView) findViewById(R.id.include_user_info_address);
        textView_no_address = (TextView) findViewById(R.id.include_user_info_no_address);

        layout_time = (LinearLayout) findViewById(R.id.act_repairs_submit_layout);
        textView_time = (TextView) findViewById(R.id.act_repairs_submit_time);

        editText_content = (EditText) findViewById(R.id.activity_return_bottle_content);

        textView_submit = (TextView) findViewById(R.id.activity_return_bottle_submit);


        // Must run after layout_time and textView_time are bound, since it attaches a listener to
        // the first and its dialog writes into the second.
        initTimeView();

        textView_submit.setOnClickListener(this);
        layout_userInfo.setOnClickListener(this);

        // The address request runs last so the views its callback touches are already bound.
        getUserAddressList();
    }

    /**
     * Shows the given address in the panel; with null it only reveals the no-address label and
     * leaves any earlier name, phone and address text in place.
     */
    private void initData(AddressResultInfo addressInfo) {
        if (addressInfo != null) {
            textView_no_address.setVisibility(View.GONE);
        } else {
            textView_no_address.setVisibility(View.VISIBLE);
            return;
        }
        textView_userName.setText(addressInfo.getReceiver());
        textView_userIphone.setText(addressInfo.getReceiver_tel());
        textView_address.setText(addressInfo.getAddress());
    }

    /**
     * Builds one date dialog preset to today and reuses it on every tap of the time row; the
     * dialog gets no date-set listener, so the chosen date is read only through the positive
     * button set below.
     */
    private void initTimeView() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);//得到年
        month = calendar.get(Calendar.MONTH);//得到月，从0开始
        day = calendar.get(Calendar.DAY_OF_MONTH);//得到天
        mDatePickerDialog = new DatePickerDialog(ReturnBottleActivity.this,
                DatePickerDialog.THEME_HOLO_LIGHT,
                null,
                year, month, day);

        Log.i("gg", "月=" + month);
        // Both buttons are set again on each tap, replacing the handlers from the previous tap
        // with equivalent ones.
        layout_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDatePicker = mDatePickerDialog.getDatePicker();
                                int year = mDatePicker.getYear();
                                // DatePicker months count from 0, so one is added: a picker month
                                // of 0 is written as 1.
                                int monthOfYear = mDatePicker.getMonth() + 1;
                                int dayOfMonth = mDatePicker.getDayOfMonth();
                                String dateString = "";
                                dateString = dateString + year + "-" + monthOfYear + "-" + dayOfMonth;
                                // The day after the chosen date is passed to TimeUtil.getLongDate
                                // and compared with the current time; if the result is earlier, a
                                // toast is shown and startTimeString and the label keep their
                                // previous values.
                                startTimeLong = TimeUtil.getLongDate(year + "-" + monthOfYear + "-" + (dayOfMonth + 1));
                                if (startTimeLong < System.currentTimeMillis()) {
                                    showToast("时间不能小于当前时间");
                                    return;
                                }
                                startTimeString = "";
                                startTimeString = dateString;
                                textView_time.setText(startTimeString);
                            }
                        });
                mDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_return_bottle_submit:
                // Checks run in a fixed order (date, address, deposit), and the first failing one
                // shows a toast and stops.
                String content = editText_content.getText().toString().trim();
                if (TextUtils.isEmpty(startTimeString)) {
                    showToast("请选择时间");
                    return;
                }
                if (addressInfo == null) {
                    showToast("请选择地址");
                    return;
                }
                // The deposit is stored as text. An empty value, or one that parses to zero or
                // less, blocks submit; for example "0.00" parses to 0 and is rejected.
                if(TextUtils.isEmpty(MyPerference.getDeposit())||Double.parseDouble(MyPerference.getDeposit())<=0){
                    showToast("无可退商品");
                    return;
                }
                if(TextUtils.isEmpty(content)){
                    content = "";
                }
                getReturnOrderSubmit(addressInfo,content);

                break;

            case R.id.include_user_info_layout:
                Intent intentAddress = new Intent(this, AddressManagerActivity.class);
                // Sends type 1 and the current address to the address screen; the picked address
                // comes back under the same "orderInfo" key read in onActivityResult.
                intentAddress.putExtra("type", 1);
                intentAddress.putExtra("orderInfo", addressInfo);
                startActivityForResult(intentAddress, RETURN_REQUSET_CODE);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a result from the address picker that finished with RESULT_OK replaces addressInfo;
        // a cancelled pick keeps the previous address.
        if (requestCode == RETURN_REQUSET_CODE && resultCode == Activity.RESULT_OK) {
            addressInfo = (AddressResultInfo) data.getSerializableExtra("orderInfo");
            initData(addressInfo);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the stored mobile and kid to fetch the user's saved addresses and applies the one
     * flagged as default.
     */
    public void getUserAddressList() {
        //获取用户地址列表
        FormBody.Builder build = new FormBody.Builder();
        build.add("mobile", MyPerference.getMobile());
        build.add("kid", MyPerference.getKid());

        APIClient.getUserAddressList(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                Gson gson = new Gson();
                try {
                    AddressListResponse addressListResponse = gson.fromJson(msg, AddressListResponse.class);
                    if (addressListResponse.isSuccess()) {
                        addressData = addressListResponse.getResultInfo();
                        for (AddressResultInfo addressResultInfo : addressData) {
                            // Every entry whose isdefault is "1" is applied in turn, so if several
                            // are flagged the last one in the list wins.
                            if (addressResultInfo.getIsdefault().equals("1")) {
                                addressInfo = addressResultInfo;
                                initData(addressInfo);
                            }
                        }
                        // An empty list shows the no-address label. A non-empty list with no
                        // default leaves addressInfo null, so submit asks for an address.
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
     * Posts the address parts, receiver name and phone, stored kid, shop_id and token, the chosen
     * date and the comment as one form. addressInfo must be non-null because every address field
     * is read from it.
     */
    public void getReturnOrderSubmit(AddressResultInfo addressInfo,String comment) {
        //提交退瓶订单
        FormBody.Builder build = new FormBody.Builder();
        build.add("address", addressInfo.getAddress());
        build.add("sheng", addressInfo.getSheng());
        build.add("shi", addressInfo.getShi());
        build.add("qu", addressInfo.getQu());
        build.add("cun", addressInfo.getCun());

        build.add("kid",MyPerference.getKid());
        build.add("name",addressInfo.getReceiver());
        build.add("phone",addressInfo.getReceiver_tel());
        build.add("shop_id",MyPerference.getShop_id());
        build.add("token",MyPerference.getToken());
        build.add("good_time",startTimeString);// 上门收瓶
        build.add("comment",comment);

        APIClient.getReturnOrderSubmit(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int code = jsonObject.getInt("resultCode");
                    // resultCode 1 means accepted, so a toast is shown and the activity closes.
                    // Any other code shows the server's resultInfo text and keeps the form open
                    // for another try.
                    if(code==1){
                        showToast("提交成功");
                        finish();
                    }else{
                        String resultInfo = jsonObject.getString("resultInfo");
                        showToast(""+resultInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(IOException e) {
            }
        });

    }
}
