package com.solletor.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.FormBody;

/**
 * Asks the server for the current app version and offers it when it is newer than this app.
 * Type 0 is the silent check at start (only a newer version is shown); type 1 is the check from
 * the settings screen, which also says when the app is up to date or the check failed.
 */
public class UpdateManager {

    private final Context context;
    private int type = 0;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * 0: silent check at start; 1: check asked for from the settings.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void checkUpdate() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("type", "1");
        APIClient.UpdataAPP(builder, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject reply = new JSONObject(msg);
                    if (reply.optInt("resultCode") != 1) {
                        toast(reply.optString("resultInfo", "检查更新失败"));
                        return;
                    }
                    JSONObject info = reply.getJSONObject("resultInfo");
                    int serverVersion = info.getInt("versionCode");
                    if (serverVersion > getVersionCode()) {
                        showUpdateDialog(info.optString("versionName"), info.optString("content"),
                                info.optString("url"));
                    } else {
                        toast("当前已是最新版本");
                    }
                } catch (Exception e) {
                    toast("检查更新失败");
                }
            }

            @Override
            public void onFailure(IOException e) {
                toast("网络连接失败，请稍后再试");
            }

            @Override
            public void onError(String msg) {
                toast("检查更新失败");
            }
        });
    }

    private int getVersionCode() throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return info.versionCode;
    }

    private void showUpdateDialog(String versionName, String content, final String url) {
        // A screen closed while the check ran cannot hold a dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog(context).builder()
                .setTitle("发现新版本 " + versionName)
                .setMsg(content)
                .setPositiveButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("以后再说", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * Only the check from the settings (type 1) reports anything besides a newer version.
     */
    private void toast(String text) {
        if (type == 1) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
