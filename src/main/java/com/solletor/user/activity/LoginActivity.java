/*
 * Login screen that checks a phone number and password, posts them, and on success stores the
 * returned account fields in preferences and opens the main screen. At startup it also goes
 * straight to the main screen when a kid is already stored. On Android 6.0 and later it asks for
 * location, phone-state, camera and storage permissions together if any of them is missing. Every
 * move to the main screen goes through mHandler, which starts MainActivity and finishes this
 * screen.
 */
package com.solletor.user.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * 登录界面
 */

public class LoginActivity extends HFBaseActivity implements View.OnClickListener {
    private EditText editText_iphone, editText_password, editText_address;
    private TextView textView_button_login, textView_regist, textView_findPassword;
    private ImageView imageView_logo;

    private String str_iphone, str_password;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult gets it back but does
     * nothing for any code.
     */
    public static final int BAIDU_READ_PHONE_STATE = 100;

    /**
     * Permissions asked for in one batch; these are the same five that initView checks.
     */
    public String[] baiduManifest = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Any message starts MainActivity and finishes the login screen; because the message goes
     * through the handler, the switch waits until the current callback, including initView, has
     * returned.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    public int layoutResID() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        getTitleLin ().setVisibility(View.GONE);
        editText_iphone = (EditText) findViewById(R.id.act_login_edittext_username);
        editText_password = (EditText) findViewById(R.id.act_login_edittext_password);
        editText_address = (EditText) findViewById(R.id.act_login_edittext_address);
        textView_button_login = (TextView)findViewById(R.id.act_login_button);
        textView_regist = (TextView)findViewById(R.id.act_login_regist);
        textView_findPassword = (TextView)findViewById(R.id.act_login_find_password);
        imageView_logo = (ImageView)findViewById(R.id.img_logo);
        if("http://api.example/mbapp".contains("cq")){
            imageView_logo.setImageResource(R.mipmap.logo_cq);
        }
        textView_button_login.setOnClickListener(this);
        textView_regist.setOnClickListener(this);
        textView_findPassword.setOnClickListener(this);

        //已登录则直接进入主界面
        if(MyPerference.getKid() != null){
            // The permission check below still runs on this path, because the handler message is
            // handled only after initView returns.
            mHandler.sendEmptyMessage(1);
        }

        // Runtime checks exist only from API 23; if even one of the five is missing, all five are
        // requested again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(baiduManifest, BAIDU_READ_PHONE_STATE);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            default:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_login_button:
                // Checks run in order and stop at the first failure: empty phone, then a length
                // other than 11 characters, then empty password. Only input that passes all three
                // reaches getLogin; for example, 1380000 fails the length check.
                str_iphone = editText_iphone.getText().toString().trim();
                str_password = editText_password.getText().toString().trim();
                if (TextUtils.isEmpty(str_iphone)){
                    showToast("手机号不能为空");
                }else if (str_iphone.length() != 11){
                    showToast("手机号格式不正确");
                }else if (TextUtils.isEmpty(str_password)){
                    showToast("密码不能为空");
                }else {
                    getLogin();
                }
                break;
            case R.id.act_login_regist:
                // Register and password recovery both finish this screen, so going back from them
                // does not return here.
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
                finish();
                break;
            case R.id.act_login_find_password:
                startActivity(new Intent(LoginActivity.this,FindPasswordActivity.class));
                finish();
                break;
        }
    }

    private void getLogin() {
        FormBody.Builder build = new FormBody.Builder();
        build.add("mobile", str_iphone);
        // The password field sent is the Base64 of the trimmed password with RandomNum's rDigit
        // appended; Base64.DEFAULT ends the encoded text with a line break, which sits before that
        // suffix.
        String remark = Base64.encodeToString(str_password.getBytes(), Base64.DEFAULT);
        String rDigit =  new RandomNum().rDigit;
        String   password = remark + rDigit;
        build.add("password", password);
        APIClient.postLogin(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                Gson gson=new Gson();
                try {
                    LoginResponse response=gson.fromJson(msg, LoginResponse.class);
                    if(response.isSuccess()){
                        MyPerference mp = new MyPerference(getApplicationContext());
                        mp.saveString("mobile", str_iphone);
                        // The stored password value comes from MyPerference.passwordHash over the
                        // phone and password, not from the text sent to the server.
                        mp.saveString("password", MyPerference.passwordHash(str_iphone, str_password));
                        mp.saveString("username", response.getResultInfo().getUsername());
                        mp.saveString("shop_id", response.getResultInfo().getShop_id());
                        mp.saveString("kid", response.getResultInfo().getKid());
                        mp.saveString("token", response.getResultInfo().getToken());
                        mp.saveString("user_type", response.getResultInfo().getUser_type());
                        mp.saveString("arrearage", response.getResultInfo().getArrearage());
                        mp.saveString("paytype", response.getResultInfo().getPaytype());
                        mp.saveString("time", response.getResultInfo().getTime());
                        mp.saveString("balance", response.getResultInfo().getBalance());
                        mp.saveString("point", response.getResultInfo().getPoint());
                        mp.saveString("money", response.getResultInfo().getMoney());
                        mp.saveString("deposit", response.getResultInfo().getDeposit());
                        mp.saveString("telephone", response.getResultInfo().getTelephone());
                        // Called once all fifteen keys have been saved on mp.
                        MyPerference.setUserInfo(mp);

                        mHandler.sendEmptyMessage(1);
                    }
                }catch (Exception e){
                    // Runs when parsing or any save step throws. The reply is read as plain JSON
                    // and its resultInfo string is shown, which covers replies where resultInfo is
                    // a message rather than an object. A reply that is not JSON, or has no
                    // resultInfo, only prints a stack trace.
                    try {
                        JSONObject jsonObject=new JSONObject(msg);
                        if(jsonObject == null){
                            showToast("帐号不存在"); 
                        }else{
                            String info=jsonObject.getString("resultInfo");
                            showToast(info);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onError(String error) {
                super.onError(error);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and consumes the key, so it never reaches the base
        // class.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
