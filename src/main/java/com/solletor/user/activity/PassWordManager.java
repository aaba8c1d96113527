/*
 * Password-management menu with two rows: one opens PasswordChangeActivity and the other opens
 * IphoneChangeActivity.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;

public class PassWordManager extends HFBaseActivity implements View.OnClickListener {

    private TextView textView_password;
    private TextView textView_tel;
    @Override
    public int layoutResID() {
        return R.layout.act_password_manager;
    }

    @Override
    public void initView() {
        initNavigationBar("密码管理");
        textView_password=(TextView)findViewById(R.id.act_password_manager_password);
        textView_tel=(TextView)findViewById(R.id.act_password_manager_iphone);

        textView_password.setOnClickListener(this);
        textView_tel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each row's view id picks the screen to open; other ids are ignored.
        switch (view.getId()){
            case R.id.act_password_manager_password:
                startActivity(new Intent(this,PasswordChangeActivity.class));
                break;
            case R.id.act_password_manager_iphone:
                startActivity(new Intent(this,IphoneChangeActivity.class));
                break;
            default:
                break;
        }
    }
}
