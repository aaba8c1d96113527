/*
 * Changes the logged-in user's password. Submit checks the current password locally against the
 * stored hash, then checks the two new-password fields, encodes the old and new passwords with
 * Base64Utils, and posts them. On resultCode 1, the stored hash is replaced with the new one and
 * the screen finishes; the server's resultInfo is shown as a toast in every parsed response.
 */
package com.solletor.user.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.utils.Base64Utils;
import com.solletor.user.utils.MyPerference;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordChangeActivity extends HFBaseActivity implements View.OnClickListener{

    private EditText editText_password_now;
    private EditText editText_password_reset;
    private EditText editText_password_affirm;
    private TextView textView_submit;
    private String str_password_now;
    private String str_password_reset;
    private String str_password_affirm;
    @Override
    public int layoutResID() {
        return R.layout.act_password_change;
    }

    @Override
    public void initView() {
        initNavigationBar("密码更改");
        editText_password_now=(EditText)findViewById(R.id.act_password_change_password_now);
        editText_password_reset=(EditText)findViewById(R.id.act_password_change_password_reset);
        editText_password_affirm=(EditText)findViewById(R.id.act_password_change_password_affirm);
        textView_submit=(TextView)findViewById(R.id.act_password_change_submit_btn);

        textView_submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.act_password_change_submit_btn:
                str_password_now=editText_password_now.getText().toString().trim();
                str_password_reset=editText_password_reset.getText().toString().trim();
                str_password_affirm=editText_password_affirm.getText().toString().trim();
                // Checks run in order and stop at the first failure with a toast; nothing is sent
                // unless all of them pass.
                if(TextUtils.isEmpty(str_password_now)){
                    showToast("当前密码不能为空");
                }else if(!MyPerference.passwordHash(MyPerference.getMobile(), str_password_now).equals(MyPerference.getPassword())){
                    showToast("当前密码不正确");
                }else if(TextUtils.isEmpty(str_password_reset)){
                    showToast("重置密码不能为空");
                }else if(TextUtils.isEmpty(str_password_affirm)){
                    showToast("确认密码不能为空");
                }else if(!str_password_reset.equals(str_password_affirm)){
                    showToast("两次密码输入不一致");
                }else{
                    // Replaces the plain text with its encoded form, which ChangedPassword sends
                    // as old_password. A later submit re-reads the field, so the value is never
                    // encoded twice.
                    str_password_now=Base64Utils.getEncodeToString_Random(str_password_now);
                    ChangedPassword();
                }
                break;
            default:
                break;
        }
    }


    //密码更改
    private void ChangedPassword() {
        FormBody.Builder params = new FormBody.Builder();
        // The same encoded value is sent as both password and confirm_password, because equality
        // was already checked locally.
        String new_password=Base64Utils.getEncodeToString_Random(str_password_reset);
        params.add("mobile", MyPerference.getMobile());
        params.add("old_password", str_password_now);
        params.add("password", new_password);
        params.add("confirm_password", new_password);
        APIClient.ChangedPassword(params, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    if (json.getInt("resultCode")==1){
                        MyPerference myPerference=new MyPerference(getApplicationContext());
                        // Stores the hash of the plain new password with the mobile, so the next
                        // current-password check compares against the new one.
                        myPerference.saveString("password",MyPerference.passwordHash(MyPerference.getMobile(), str_password_reset));
                        MyPerference.setUserInfo(myPerference);
                        finish();
                    }
                    // Shown for success as well as rejection; on success, finish has already been
                    // called but the toast still appears.
                    showToast(""+json.getString("resultInfo"));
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
