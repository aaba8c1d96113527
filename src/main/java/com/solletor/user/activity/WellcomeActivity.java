/*
 * Splash screen that refreshes the cached delivery-area list and, after a short countdown, opens
 * the login or main screen. initView hides the title bar, starts the area request and posts the
 * first countdown tick. numHandler reposts itself once per second until counter reaches zero, then
 * picks the next screen from the stored kid. The area request runs alongside the countdown, and
 * its result only goes into the local database.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.solletor.user.MainActivity;
import com.solletor.user.R;
import com.solletor.user.app.App;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.AddressBean;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.AddressResponse;
import com.solletor.user.utils.MyPerference;

import java.io.IOException;

import okhttp3.FormBody;

import org.xutils.DbManager;
import org.xutils.x;

public class WellcomeActivity extends HFBaseActivity {
    /**
     * Ticks left before leaving. Starting from 2, the screen switches on the third message, about
     * three seconds after initView: 2→1 at 1 s, 1→0 at 2 s, navigate at 3 s.
     */
    private int counter = 2;

    private DbManager dbManager;

    @Override
    public int layoutResID() {
        return R.layout.act_wellcome;
    }

    @Override
    public void initView() {
        getTitleLin().setVisibility(View.GONE);
        dbManager = x.getDb(App.getInstance().getDaoConfig());
        getAddressList();
        numHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private Handler numHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (counter > 0) {
                counter--;
                numHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // A null kid means no logged-in user, so the login screen opens; any other value
                // goes to MainActivity.
                if (MyPerference.getKid() == null) {
                    startActivity(new Intent(
                            WellcomeActivity.this,
                            LoginActivity.class));
                } else {
                    startActivity(new Intent(
                            WellcomeActivity.this,
                            MainActivity.class));
                }
                // Finishing removes the splash from the back stack, so Back does not return to it.
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so a destroyed splash never starts another screen.
        numHandler.removeCallbacksAndMessages(null);
    }
    /**
     * 获取配送区域
     */
    private void getAddressList() {
        FormBody.Builder build = new FormBody.Builder();

        APIClient.getAddressList(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                Gson gson = new Gson();
                try {
                    AddressResponse addressResponse = gson.fromJson(msg, AddressResponse.class);
                    // Cached areas are replaced only when the server returns at least one; an
                    // empty or missing list leaves the old rows. Old rows are deleted before
                    // saving, so areas the server no longer returns disappear.
                    if (addressResponse.getResultInfo() != null && addressResponse.getResultInfo().size() > 0) {
                        dbManager.delete(AddressBean.class);
                        dbManager.saveOrUpdate(addressResponse.getResultInfo());

                    }
                } catch (Exception e) {
                    // JSON or database errors are only printed and logged, and the existing cache
                    // stays as it was.
                    e.printStackTrace();
                    Log.i("gg","地址错误");
                }
            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }
}
