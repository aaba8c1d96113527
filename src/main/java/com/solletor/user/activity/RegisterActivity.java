/*
 * Runs the sign-up screen: it checks the phone number and password typed in, can ask the server to
 * send a verification code, posts the registration form and, on success, saves the returned
 * account fields and moves on. Two Handlers drive it. numHandler runs a once-per-second countdown
 * on the get-code button, and mHandler does the navigation after a successful registration.
 * intentFlag is set by whichever button started the submit, and mHandler reads it later to pick
 * the next screen.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solletor.user.MainActivity;
import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.LoginResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.utils.RandomNum;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends HFBaseActivity implements View.OnClickListener{
    private ImageView imageView_logo;
    private EditText editText_iphone;
    private EditText editText_password;
    private EditText editText_code;
    private TextView textView_getCode;
    private EditText editText_address;
    private TextView textView_button_submit;
    private TextView textView_to_login;
    private TextView textView_button_add_address;

    private String str_iphone;
    private String str_code;
    private String str_password;
    /**
     * 0 means go to MainActivity after registering and 1 means go on to CreateAddressActivity.
     * onClick sets it before each submit and mHandler reads it once the reply has arrived.
     */
    private int intentFlag = 0;
    private LinearLayout layout_requeset_code;
    /**
     * Seconds left on the get-code countdown. It is 60 at rest and is reset to 60 when the
     * countdown ends. The failure paths in getCode set it to 0 so that the next tick ends the
     * countdown early.
     */
    private int counter = 60;


    /**
     * Each message runs one countdown tick and schedules the next one a second later, so a single
     * send starts a chain that stops itself once counter reaches 0. Example: from 60 the button
     * shows 59s after one second and 0s after sixty; the tick after that shows the resend label,
     * puts 60 back and enables the button again.
     */
    private Handler numHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (counter > 0) {
                counter--;
                textView_getCode.setText("" + counter + "s");
                numHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                textView_getCode.setText("重新发送");
                counter = 60;
                textView_getCode.setEnabled(true);
            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so the chain no longer touches the views after the
        // activity is destroyed.
        numHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        getTitleLin().setVisibility(View.GONE);
        imageView_logo = (ImageView) findViewById(R.id.img_logo);
        layout_requeset_code = (LinearLayout) findViewById(R.id.layout_requeset_code);
        editText_iphone = (EditText) findViewById(R.id.act_register_edittext_username);
        editText_password = (EditText) findViewById(R.id.act_register_edittext_password);
        editText_code = (EditText) findViewById(R.id.act_register_edittext_code);
        textView_getCode = (TextView) findViewById(R.id.act_register_getcode);
        editText_address = (EditText) findViewById(R.id.act_register_edittext_address);
        textView_button_submit = (TextView) findViewById(R.id.act_register_submit);
        textView_button_add_address = (TextView) findViewById(R.id.act_register_add_address);
        textView_to_login = (TextView) findViewById(R.id.act_register_to_login);

        textView_getCode.setOnClickListener(this);
        textView_button_submit.setOnClickListener(this);
        textView_button_add_address.setOnClickListener(this);
        textView_to_login.setOnClickListener(this);

        // When the service base address string contains "cq", the alternate logo is shown and the
        // verification-code row is hidden.
        if("http://qd.app.example/mbapp".contains("cq")){
            imageView_logo.setImageResource(R.mipmap.logo_cq);
            layout_requeset_code.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.act_register_getcode:
                str_iphone = editText_iphone.getText().toString().trim();
                // Only emptiness and a length of exactly 11 characters after trimming are checked.
                // The content is not tested for digits.
                if (TextUtils.isEmpty(str_iphone)) {
                    showToast("手机号不能为空");
                } else if (str_iphone.length() != 11) {
                    showToast("手机号格式不正确");
                } else {
                    // The button is disabled before the first tick is queued, so it cannot be
                    // tapped again to start a second countdown chain until the countdown ends and
                    // enables it.
                    textView_getCode.setEnabled(false);
                    numHandler.sendEmptyMessageDelayed(0, 1000);
                    getCode();
                }
                break;
            case R.id.act_register_submit:
                // The flag must be set before registInfo runs, because mHandler reads it only
                // after the network reply arrives.
                intentFlag = 0;
                registInfo();
                break;
            case R.id.act_register_add_address:
                intentFlag = 1;
                registInfo();
                 break;
            case R.id.act_register_to_login:
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                finish();
                break;
        }
    }

    /**
     * Re-reads all three fields, then applies the same phone checks as the get-code branch plus a
     * non-empty password. The verification code itself is not checked and is sent as typed, even
     * when empty.
     */
    private void registInfo() {
        str_iphone = editText_iphone.getText().toString().trim();
        str_code = editText_code.getText().toString().trim();
        str_password = editText_password.getText().toString().trim();
        if (TextUtils.isEmpty(str_iphone)) {
            showToast("手机号不能为空");
        } else if (str_iphone.length() != 11) {
            showToast("手机号格式不正确");
        } else if (TextUtils.isEmpty(str_password)) {
            showToast("密码不能为空");
        } else {
            setRegister();
        }
    }

    private void setRegister(){
        FormBody.Builder build = new FormBody.Builder();
        build.add("mobile",str_iphone);
        build.add("username", str_iphone);
        // The password sent is the Base64 text of the trimmed password's bytes, in the platform
        // default charset, followed by the rDigit value of a new RandomNum. The same string fills
        // confirm_password because the screen has no separate confirm field.
        String password = Base64.encodeToString(str_password.getBytes(),Base64.DEFAULT) + new RandomNum().rDigit;
        build.add("password", password);
        build.add("confirm_password",password);
        // registInfo reloaded str_code from the input box, so this is what the user typed, not the
        // code that getCode stored.
        build.add("captcha",str_code);
        APIClient.setRegist(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(String msg) {
                Gson gson = new Gson();
                try {
                    // A reply that does not fit LoginResponse, such as one whose resultInfo is
                    // plain text, throws here and is handled by the catch below.
                    LoginResponse response = gson.fromJson(msg,LoginResponse.class);
                    // If the reply parses but isSuccess is false, nothing is saved or shown and
                    // only the loading view is hidden.
                    if(response.isSuccess()){
                        MyPerference mp = new MyPerference(getApplicationContext());
                        mp.saveString("mobile",str_iphone);
                        // The stored password is the passwordHash of the phone number and the
                        // plain password, not the Base64 value sent to the server.
                        mp.saveString("password",MyPerference.passwordHash(str_iphone, str_password));
                        mp.saveString("username",response.getResultInfo().getUsername());
                        mp.saveString("shop_id",response.getResultInfo().getShop_id());
                        mp.saveString("kid",response.getResultInfo().getKid());
                        mp.saveString("token",response.getResultInfo().getToken());
                        mp.saveString("user_type",response.getResultInfo().getUser_type());
                        mp.saveString("arrearage",response.getResultInfo().getArrearage());
                        mp.saveString("paytype",response.getResultInfo().getPaytype());
                        mp.saveString("time",response.getResultInfo().getTime());
                        mp.saveString("balance",response.getResultInfo().getBalance());
                        mp.saveString("point",response.getResultInfo().getPoint());
                        mp.saveString("money",response.getResultInfo().getMoney());
                        mp.saveString("deposit", response.getResultInfo().getDeposit());
                        MyPerference.setUserInfo(mp);
                        // Navigation is handed to mHandler, which was created together with the
                        // activity, so startActivity and finish run on that thread rather than
                        // inside this callback.
                        mHandler.sendEmptyMessage(1);
                    }
                }catch (Exception e){
                    // Fallback for replies that failed to parse: the resultInfo string is shown as
                    // the message. If that key is missing or the body is not JSON, the exception
                    // is only printed.
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        if (jsonObject == null) {
                            showToast("帐号不存在");
                        } else {
                            String mSum = jsonObject.getString("resultInfo");
                            showToast(mSum);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // Reached after both the parsed path and the fallback path, so the loading view is
                // taken down after every reply.
                hideLoadingView();
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                hideLoadingView();
            }

            @Override
            public void onFailure(IOException e) {
                // A network failure hides the loading view and shows no message.
                hideLoadingView();
            }
        });
    }
    /**
     * The message content is ignored and intentFlag alone picks the next screen. The register
     * screen is finished either way, so Back does not return to it.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(intentFlag == 1){
                Intent intent = new Intent(RegisterActivity.this, CreateAddressActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }else{
                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
            }
            finish();
        }
    };
    /**
     * Requests a code for str_iphone with type 1. The countdown is already running when this is
     * called, so each failure path sets counter to 0 to make the next tick restore the button.
     */
    private void getCode(){
        FormBody.Builder build =new FormBody.Builder();
        build.add("mobile",str_iphone);
        build.add("type","1");
        APIClient.getCode(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject  jsonObject = new JSONObject(msg);
                    if (jsonObject.getInt("resultCode") == 1) {
                        JSONObject  obj = jsonObject.getJSONObject("resultInfo");
                        // The code returned by the server is kept in str_code, but registInfo
                        // overwrites str_code from the input box before submitting.
                        str_code = obj.getString("code");
                    } else {
                        // The server refused: the countdown stops at the next tick and the
                        // resultInfo text is shown.
                        counter = 0;
                        showToast("" + jsonObject.getString("resultInfo"));
                    }
                }catch (Exception e){
                    // A malformed reply also ends the countdown, without a message.
                    counter = 0;
                }

            }

            @Override
            public void onFailure(IOException e) {
                // On a network failure the countdown stops at the next tick and a failure toast is
                // shown.
                counter = 0;
                showToast("网络连接失败，请稍后再试");
            }
        });
    }
}
