/*
 * Lets the user file a repair request. It downloads the list of repair items and shows each one as
 * a check box, lets the user pick a visit date in a date dialog, and posts the checked item ids,
 * the date and a free-text remark. The check box listeners keep tablist in step with the checked
 * boxes, and the dialog's confirm button sets startTimeString only when the date passes the time
 * check. onClick reads both shared fields to validate before getBxSubmit sends them, and a
 * successful reply closes the screen.
 */
package com.solletor.user.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.BaoxiuTabResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.utils.TimeUtil;
import com.solletor.user.view.FlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairsSubmitActivity extends HFBaseActivity implements View.OnClickListener {
    private LinearLayout layout_time;
    private TextView textView_time;
    private FlowLayout flowLayout;
    private EditText editText_content;
    private TextView textView_submit;

    /**
     * Created in initviews and reused both for parsing the tab reply and for serializing tablist,
     * so initviews must run before getBxTab.
     */
    Gson gson;
    BaoxiuTabResponse baoxiuTabResponse;

    /**
     * Ids of the currently checked repair items as strings, in the order they were checked; sent
     * to the server as a JSON array.
     */
    private List<String> tablist = new ArrayList<>();

    @Override
    public int layoutResID() {
        return R.layout.act_repairs_submit;
    }

    @Override
    public void initView() {
        initNavigationBar("报修");
        initviews();
        initTimeView();
        getBxTab();
    }

    private void initviews() {
        gson = new Gson();
        layout_time = (LinearLayout)findViewById(R.id.act_repairs_submit_layout);
        textView_time = (TextView)findViewById(R.id.act_repairs_submit_time); //上门时间
        flowLayout = (FlowLayout) findViewById(R.id.act_repairs_submit_flowlayout);
        editText_content = (EditText)findViewById(R.id.act_repairs_submit_edittext);
        textView_submit = (TextView)findViewById(R.id.activity_repairs_submit_btn);
        textView_submit.setOnClickListener(this);

    }
    /**
     * Builds one check box per repair item in the reply. Each item's id string is parsed to an int
     * and used as the view id, so ids must be numeric. A non-numeric id throws, and the caller's
     * handler catches it, which stops the loop at that item and keeps the boxes already added.
     */
    private void initData(BaoxiuTabResponse baoxiuTabResponse){
        //动态添加checkBox
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flowLayout.setLayoutParams(lp);
        for (int i = 0; i < baoxiuTabResponse.getResultInfo().getBxobject().size(); i++) {
            CheckBox checkBox = new CheckBox(RepairsSubmitActivity.this);
            LinearLayout.LayoutParams LL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LL.setMargins(40, 20, 10, 20);
            checkBox.setLayoutParams(LL);
            checkBox.setText(baoxiuTabResponse.getResultInfo().getBxobject().get(i).getTitle());
            checkBox.setTextColor(Color.parseColor("#666666"));
            checkBox.setId(Integer.parseInt(baoxiuTabResponse.getResultInfo().getBxobject().get(i).getId()));
            //设置字体大小
            checkBox.setTextSize(15);
            checkBox.setPadding(10, 0, 10, 0);
            checkBox.setButtonDrawable(R.drawable.check_box_button);
            checkBox.setBackgroundResource(R.drawable.select_repairs_tab);

            checkBox.setGravity(Gravity.CENTER);
            flowLayout.addView(checkBox);
            //动态设置checkbox
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        checkBox.setTextColor(Color.parseColor("#4187ff"));
                        tablist.add(""+compoundButton.getId());
                    } else {
                        checkBox.setTextColor(Color.parseColor("#666666"));
                        tablist.remove(""+compoundButton.getId());
                    }
                }
            });
        }
    }

    /**
     * Date dialog state. The dialog is built once with today's date, and its buttons are set again
     * on every click. startTimeString holds the accepted date and stays empty until a date passes
     * the check.
     */
    private DatePickerDialog mDatePickerDialog = null;
    private Calendar calendar;
    private int year;
    private int month;
    private int day;
    private String startTimeString = "";
    private long startTimeLong = 0;
    private DatePicker mDatePicker = null;

    private void initTimeView() {
        calendar = Calendar.getInstance();
        year = calendar.get(calendar.YEAR);
        month = calendar.get(calendar.MONTH);
        day = calendar.get(calendar.DAY_OF_MONTH);
        // No date-set listener is passed, so the date is read from the picker inside the positive
        // button handler instead.
        this.mDatePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, null, year, month, day);
        Log.i("gg", "月=" + month);
        layout_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDatePicker = mDatePickerDialog.getDatePicker();
                        String dateStr = "";
                        int startYear = mDatePicker.getYear();
                        // DatePicker months are zero based, so one is added: a January pick on day
                        // 5 gives a date string ending in -1-5.
                        int startMonth = mDatePicker.getMonth() + 1;
                        int startDay = mDatePicker.getDayOfMonth();
                        dateStr = startYear + "-" + startMonth + "-" + startDay;
                        // The value compared with the current time is built from the day after the
                        // chosen one, so the check runs against the following day rather than the
                        // chosen day itself. A rejected date leaves any earlier accepted date in
                        // place.
                        startTimeLong = TimeUtil.getLongDate(startYear + "-" + startMonth + "-" + (startDay+1));
                        if (startTimeLong < System.currentTimeMillis()) {
                            showToast("时间不能小于当前时间");
                        } else {
                            startTimeString = "";
                            startTimeString = dateStr;
                            textView_time.setText(startTimeString);
                        }
                    }
                });
                mDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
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
     * Handles only the submit button. A date is required first. After that the request is sent
     * when at least one item is checked or the trimmed remark is non-empty, so either a remark
     * alone or items alone are enough.
     */
    @Override
    public void onClick(View view) {
        if	(view == textView_submit) {
            String content = editText_content.getText().toString().trim();
            if (TextUtils.isEmpty(startTimeString)) {
                showToast("请选择时间");
            }else {
                Log.i("gg","list="+tablist.toString());
                if (tablist.size() == 0 && TextUtils.isEmpty(content)) {
                    showToast("请选择报修项目或填写备注");
                } else {
                    getBxSubmit(content);
                }
            }

        }
    }

    /**
     * Fetches the repair items using a form that holds a single entry with an empty name and
     * value. A failed or unsuccessful reply leaves the flow layout empty.
     */
    private void getBxTab() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("","");
        APIClient.getBxTab(builder, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s) {
                try {
                    baoxiuTabResponse = gson.fromJson(s,BaoxiuTabResponse.class);
                    if (baoxiuTabResponse.isSuccess()) {
                        initData(baoxiuTabResponse);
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
     * Posts the user id, user name and shop id from stored preferences, along with the accepted
     * date string and the remark. The checked ids are serialized by Gson as a JSON array of
     * strings, such as ["3","5"].
     */
    private void getBxSubmit(String content) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("kid",MyPerference.getKid());
        builder.add("kname",MyPerference.getUsername());
        builder.add("repairtype",gson.toJson(tablist));
        builder.add("shop_id",MyPerference.getShop_id());
        builder.add("time",startTimeString);
        builder.add("comment",content);
        APIClient.getBxSubmit(builder, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only a resultCode of 1 counts as success and closes the screen; any other
                    // code shows a failure toast. A reply that is not JSON or lacks the field
                    // throws JSONException, which is only printed.
                    if (jsonObject.getInt("resultCode") == 1) {
                        showToast("提交成功");
                        finish();
                    } else {
                        showToast("提交失败");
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
