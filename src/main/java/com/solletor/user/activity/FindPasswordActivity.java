/*
 * Resets an account password with an SMS verification code, reusing the registration layout with
 * its title bar and add-address button hidden. Requesting a code checks the phone number, disables
 * the button and starts a one-second countdown on numHandler. The countdown, the code request and
 * onDestroy share the counter field. Submitting checks the phone, code and password and sends
 * them. On success the new credentials go to preferences, and mHandler opens the login screen.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.utils.AccountValidatorUtil;
import com.solletor.user.utils.Base64Utils;
import com.solletor.user.utils.MyPerference;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends HFBaseActivity implements View.OnClickListener {

    private EditText editText_iphone, editText_password, editText_code, editText_address;
    private TextView textView_getCode;
    private TextView textView_button_submit, textView_button_add_address, textView_to_login;

    /**
     * Filled from the inputs on each click; getCode also writes str_code from the server reply,
     * but a submit click reads it again from the code field.
     */
    private String str_iphone, str_password, str_code;
    /**
     * Seconds left before the code button is enabled again; 60 is also the value restored after
     * each countdown.
     */
    private int counter = 60;
    private ImageView imageView_logo;

    @Override
    public int layoutResID() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        getTitleLin().setVisibility(View.GONE);
        imageView_logo = (ImageView) findViewById(R.id.img_logo);
        if ("http://qd.service.example/mbapp".contains("cq")) {
            imageView_logo.setImageResource(R.mipmap.logo_cq);
        }
        editText_iphone = (EditText) findViewById(R.id.act_register_edittext_username);
        editText_password = (EditText) findViewById(R.id.act_register_edittext_password);
        editText_code = (EditText) findViewById(R.id.act_register_edittext_code);
        textView_getCode = (TextView) findViewById(R.id.act_register_getcode);
        editText_address = (EditText) findViewById(R.id.act_register_edittext_address);
        textView_button_submit = (TextView) findViewById(R.id.act_register_submit);
        // The shared layout is relabelled here so the submit button reads as finishing a reset,
        // not a registration.
        textView_button_submit.setText("完成");
        textView_button_add_address = (TextView) findViewById(R.id.act_register_add_address);
        textView_button_add_address.setVisibility(View.GONE);
        textView_to_login = (TextView) findViewById(R.id.act_register_to_login);
        textView_getCode.setOnClickListener(this);
        textView_button_submit.setOnClickListener(this);
        textView_button_add_address.setOnClickListener(this);
        textView_to_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_register_getcode:
                str_iphone = editText_iphone.getText().toString().trim();
                if (TextUtils.isEmpty(str_iphone)) {
                    showToast("手机号不能为空");
                } else if (!AccountValidatorUtil.isMobile(str_iphone)) {
                    showToast("手机号格式不正确");
                } else {
                    // The button stays disabled until numHandler finishes counting down, so a
                    // second request cannot start while a countdown runs.
                    textView_getCode.setEnabled(false);
                    // The first tick fires one second after the click and shows "59s".
                    numHandler.sendEmptyMessageDelayed(0, 1000);
                    getCode();
                }
                break;
            case R.id.act_register_submit:
                str_iphone = editText_iphone.getText().toString().trim();
                str_code = editText_code.getText().toString().trim();
                str_password = editText_password.getText().toString().trim();
                if (TextUtils.isEmpty(str_iphone)) {
                    showToast("手机号不能为空");
                } else if (!AccountValidatorUtil.isMobile(str_iphone)) {
                    showToast("手机号格式不正确");
                } else if (TextUtils.isEmpty(str_code)) {
                    showToast("验证码不能为空");
                } else if (TextUtils.isEmpty(str_password)) {
                    showToast("密码不能为空");
                } else if (TextUtils.isEmpty(str_code)) {
                    showToast("验证码不能为空");
                } else {
                    getFindPassword();
                }
                break;
            case R.id.act_register_to_login:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }

    }

    /**
     * Each message lowers counter and posts the next tick. After counter reaches 0 (label "0s"),
     * the next tick shows the resend text, puts counter back to 60 and enables the button, so a
     * full countdown takes about 61 seconds.
     */
    private Handler numHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (counter > 0) {
                counter--;
                textView_getCode.setText(counter + "s");
                numHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                textView_getCode.setText("重新发送");
                counter = 60;
                textView_getCode.setEnabled(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks and navigation messages, so no callback updates this activity's
        // views after it is destroyed.
        numHandler.removeCallbacksAndMessages(null);
    }

    private void getCode() {
        FormBody.Builder build = new FormBody.Builder();
        build.add("mobile", str_iphone);
        // Type "2" is the code kind this screen asks for; the values are defined by the server.
        build.add("type", "2");
        APIClient.getCode(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.getInt("resultCode") == 1) {
                        JSONObject resultInfo = jsonObject.getJSONObject("resultInfo");
                        str_code = resultInfo.getString("code");
                    } else {
                        // Setting counter to 0 makes the next tick end the countdown at once, so
                        // after a rejected request the button is enabled again within a second.
                        counter = 0;
                        showToast("" + jsonObject.getString("resultInfo"));
                    }

                } catch (Exception e) {
                    // Covers parse errors and a missing "resultInfo" object by ending the
                    // countdown as well.
                    counter = 0;
                }
            }

            @Override
            public void onFailure(IOException e) {
                // A network failure also cuts the countdown short so the user can retry.
                counter = 0;
                showToast("网络连接失败，请稍后再试");
            }
        });
    }

    private void getFindPassword() {
        FormBody.Builder build = new FormBody.Builder();
        // The same encoded value goes into both the password and confirm_password fields, because
        // this screen has only one password input.
        String encodePassword = Base64Utils.getEncodeToString_Random(str_password);
        build.add("mobile", str_iphone);
        build.add("password", encodePassword);
        build.add("confirm_password", encodePassword);
        build.add("captcha", str_code);
        APIClient.getFindPassword(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {

                try {
                    JSONObject json = new JSONObject(msg);
                    if (json.getInt("resultCode") == 1) {
                        MyPerference mp = new MyPerference(getApplicationContext());
                        // Preferences keep a hash built from the phone number and plain password,
                        // not the encoded form sent to the server.
                        mp.saveString("password", MyPerference.passwordHash(str_iphone, str_password));
                        mp.saveString("mobile", str_iphone);
                        MyPerference.setUserInfo(mp);
                        // The navigation goes through mHandler, so it runs on the looper of the
                        // thread that built the activity.
                        mHandler.sendEmptyMessage(1);
                    }
                    // The server's message is shown on success and on failure alike.
                    showToast("" + json.getString("resultInfo"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(IOException e) {
                showToast("网络连接失败，请稍后再试");
            }
        });
    }

    // Returns to the login screen once the password has been reset
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message content is not checked, so any message sent to this handler opens the
            // login screen and closes this one.
            startActivity(new Intent(FindPasswordActivity.this, LoginActivity.class));
            FindPasswordActivity.this.finish();
        }
    };

}
