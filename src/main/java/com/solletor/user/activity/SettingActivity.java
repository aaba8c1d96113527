/*
 * Settings screen offering logout, an update check and an about page. Logout is confirmed in a
 * dialog and first clears the stored kid. It then deletes the cached BottleTypeBean rows on a
 * worker thread and hands back to mHandler, which returns to MainActivity and finishes this
 * screen. Tapping the version label runs UpdateManager's check with type 1, and the content label
 * opens AboutActivity.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solletor.user.MainActivity;
import com.solletor.user.R;
import com.solletor.user.app.App;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.BottleTypeBean;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.AlertDialog;
import com.solletor.user.view.UpdateManager;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SettingActivity extends HFBaseActivity implements View.OnClickListener {

    private CheckBox checkBox_change;

    private TextView textView_version;
    private TextView textView_content;
    private TextView textView_return_login;
    private String versionName;

    /**
     * Opened from App's shared DaoConfig; used here only to clear bottle types on logout.
     */
    private DbManager dbManager;

    @Override
    public int layoutResID() {
        return R.layout.act_setting;
    }

    @Override
    public void initView() {
        initNavigationBar("设置");
        dbManager = x.getDb(App.getInstance().getDaoConfig());
        checkBox_change = (CheckBox) findViewById(R.id.act_setting_checkbox);
        textView_version = (TextView) findViewById(R.id.act_setting_version);
        textView_content = (TextView) findViewById(R.id.act_setting_content);
        textView_return_login = (TextView) findViewById(R.id.act_setting_return_login);

        try {
            // If the package lookup fails, versionName stays null and the label shows that.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        textView_version.setText("当前版本:" + versionName);

        checkBox_change.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        textView_return_login.setOnClickListener(this);
        textView_version.setOnClickListener(this);
        textView_content.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == textView_return_login) {
            new AlertDialog(SettingActivity.this).builder().setMsg("确定要退出吗？").setNegativeButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The stored kid is cleared before the database work starts, so the login data
                    // is gone even if the delete fails.
                    MyPerference mp = new MyPerference(getApplicationContext());
                    mp.saveString("kid", null);
                    MyPerference.setUserInfo(mp);


                    // The delete runs off the main thread. The Handler message is sent whether or
                    // not the delete throws, so the exit always completes.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dbManager.delete(BottleTypeBean.class);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(1);
                        }
                    }).start();
                }
            }).setPositiveButton("我再想想", new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            }).show();
        } else if (view == textView_version) {
            UpdateManager manager = new UpdateManager(this);
            manager.setType(1);
            manager.checkUpdate();
        } else if (view == textView_content) {
            startActivity(new Intent(this, AboutActivity.class));

        }
    }

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and can
     * touch the UI. Any message, not only 1, triggers the exit.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showToast("退出成功");
            Intent intent = new Intent(SettingActivity.this, MainActivity.class);
            // CLEAR_TOP removes activities above an existing MainActivity in the task so the user
            // lands on it; finish also closes this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    };
}
