/*
 * Changes the user's phone number. The current number is prefilled from MyPerference. The code
 * button validates both numbers, disables itself, starts a 60-second countdown on numHandler and
 * requests a verification code. Submit validates again and sends the old number, the new number
 * and the code; success saves the new number in preferences and closes the screen. str_iphone,
 * str_iphone_new and str_code are shared between onClick and both request callbacks.
 */
package com.solletor.user.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.utils.AccountValidatorUtil;
import com.solletor.user.utils.MyPerference;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户手机号修改
 */

public class IphoneChangeActivity extends HFBaseActivity implements View.OnClickListener {

    private EditText editText_password_now;
    private EditText editText_password_new;
    private EditText editText_password_code;
    private TextView textView_submit;
    private String str_iphone, str_iphone_new, str_code;
    private TextView textView_code;
    /**
     * Seconds left on the resend countdown. numHandler lowers it once per second and resets it to
     * 60 after it reaches zero.
     */
    private int counter = 60;

    @Override
    public int layoutResID() {
        return R.layout.act_iphone_change;
    }

    @Override
    public void initView() {
        initNavigationBar("手机号更改");
        editText_password_now = (EditText) findViewById(R.id.act_iphone_change_password_now);
        editText_password_new = (EditText) findViewById(R.id.act_iphone_change_password_reset);
        editText_password_code = (EditText) findViewById(R.id.act_iphone_change_password_affirm);
        editText_password_now.setText(MyPerference.getMobile());
        textView_code = (TextView) findViewById(R.id.act_iphone_change_code);
        textView_submit = (TextView) findViewById(R.id.act_iphone_change_submit_btn);
        textView_submit.setOnClickListener(this);
        textView_code.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Submit checks run in order and only the first failure is shown. The code is checked only
        // for emptiness, not format.
        if (v.getId() == R.id.act_iphone_change_submit_btn) {
            str_iphone = editText_password_now.getText().toString().trim();
            str_iphone_new = editText_password_new.getText().toString().trim();
            str_code = editText_password_code.getText().toString().trim();

            if (TextUtils.isEmpty(str_iphone)) {
                showToast("当前手机号不能为空");
            } else if (!AccountValidatorUtil.isMobile(str_iphone)) {
                showToast("当前手机号格式不正确");
            } else if (TextUtils.isEmpty(str_iphone_new)) {
                showToast("新手机号不能为空");
            } else if (!AccountValidatorUtil.isMobile(str_iphone_new)) {
                showToast("新手机号格式不正确");
            } else if (TextUtils.isEmpty(str_code)) {
                showToast("验证码不能为空");
            } else {
                ChangedMobile();
            }
        } else if (v.getId() == R.id.act_iphone_change_code) {
            str_iphone = editText_password_now.getText().toString().trim();
            str_iphone_new = editText_password_new.getText().toString().trim();
            if (TextUtils.isEmpty(str_iphone)) {
                showToast("当前手机号不能为空");
            } else if (!AccountValidatorUtil.isMobile(str_iphone)) {
                showToast("当前手机号格式不正确");
            } else if (TextUtils.isEmpty(str_iphone_new)) {
                showToast("新手机号不能为空");
            } else if (!AccountValidatorUtil.isMobile(str_iphone_new)) {
                showToast("新手机号格式不正确");
            } else {
                // Disabling the button before the request keeps repeat taps from starting a second
                // countdown. The first tick comes one second later.
                textView_code.setEnabled(false);
                numHandler.sendEmptyMessageDelayed(0, 1000);
                getCode();
            }
        }
    }

    /**
     * Each what=0 message lowers counter and reposts itself, so from 60 the label runs 59s down to
     * 0s. On the tick after that it shows the resend text, resets counter to 60 and re-enables the
     * button, about 61 seconds in all. Created in a field initializer, it runs on the looper of
     * the thread that constructs the activity.
     */
    private Handler numHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (counter > 0) {
                counter--;
                textView_code.setText(counter + "s");
                numHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                textView_code.setText("重新发送");
                counter = 60;
                textView_code.setEnabled(true);
            }
        }
    };


    /**
     * 获取验证码
     */

    private void getCode() {
        FormBody.Builder build = new FormBody.Builder();
        build.add("mobile", str_iphone);
        // The code is requested for the current number held in str_iphone, with type "2".
        build.add("type", "2");
        APIClient.getCode(build, new HttpManager.HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // On resultCode 1, the code in resultInfo is kept in str_code, though submit
                    // reads str_code again from the input field. Otherwise counter is set to 0, so
                    // the next tick ends the countdown and re-enables the button, and resultInfo
                    // is shown. Parse errors are ignored.
                    if (jsonObject.getInt("resultCode") == 1) {
                        JSONObject resultInfo = jsonObject.getJSONObject("resultInfo");
                        str_code = resultInfo.getString("code");
                    } else {
                        counter = 0;
                        showToast(jsonObject.getString("resultInfo") + "");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    /**
     * 手机号修改
     */

    private void ChangedMobile() {
        FormBody.Builder build = new FormBody.Builder();
        build.add("mobile", str_iphone_new);
        build.add("old_mobile", str_iphone);
        build.add("captcha", str_code);
        APIClient.ChangedMobile(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    // Only resultCode 1 stores the new number through saveString and setUserInfo
                    // and finishes the screen. The server's resultInfo is shown as a toast after
                    // any response that parses, success or not.
                    if (json.getInt("resultCode") == 1) {
                        MyPerference mp = new MyPerference(getApplicationContext());
                        mp.saveString("mobile", str_iphone_new);
                        MyPerference.setUserInfo(mp);
                        finish();
                    }
                    showToast(json.getString("resultInfo") + "");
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
