/*
 * Looks up a gas cylinder's record on the server and shows the returned fields. The serial comes
 * either from a search box or from the ID of an NfcA tag held to the device. Both paths set the
 * shared field number and then call getData, which posts number with the saved token. A resultCode
 * of 1 fills the info panel; any other code shows the server's resultInfo text and hides the
 * panel. Foreground NFC dispatch is on between onResume and onPause, and initView passes the
 * launching intent through onNewIntent so a tag that started the activity is read as well.
 */
package com.solletor.user.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.utils.MyPerference;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 功能：扫码获取瓶子详情
 */
public class NtyScanBottleInfoActivity extends HFBaseActivity implements View.OnClickListener {
    /**
     * Null when the device has no NFC adapter; onResume and onPause then skip foreground dispatch
     * entirely.
     */
    private NfcAdapter mAdapter;

    private EditText et_number;
    private TextView tv_search;
    private TextView tv_number;
    private TextView tv_xp;
    private TextView tv_typename, tv_made, tv_type, tv_station, tv_starttime, tv_checktime, tv_position, tv_manager;
    /**
     * Serial sent by getData; both the search click and a tag read overwrite it, so the latest of
     * the two is what gets looked up.
     */
    private String number;
    private LinearLayout ll_info;

    @Override
    public int layoutResID() {
        return R.layout.bottleinfo_layout;
    }

    @Override
    public void initView() {
        initNavigationBar("钢瓶检测");
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        // Treats the intent that launched the activity like a later tag intent, so a tag that
        // opened this screen is looked up at once.
        onNewIntent(this.getIntent());
        init();
    }

    private void init() {
        et_number = (EditText) findViewById(R.id.editText1);//查询钢印号
        et_number.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Each inserted chunk is checked char by char, and one char outside A–Z and 0–9
                // makes the filter return "", which drops the whole chunk: pasting "AB1c" inserts
                // nothing. Lowercase letters are rejected rather than converted. Returning null
                // keeps the input exactly as typed.
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if ((c < 'A' || c > 'Z') && !Character.isDigit(c)) {
                        return "";
                    }
                }
                return null;
            }
        };
        et_number.setFilters(new InputFilter[]{filter});//只输入数字以及大写字母

        tv_search = (TextView) findViewById(R.id.tv_bottletrace_search);
        tv_search.setOnClickListener(this);//搜索

        tv_number = (TextView) findViewById(R.id.tv_bottletrace_number);
        tv_xp = (TextView) findViewById(R.id.tv_bottletrace_xinpian);
        tv_typename = (TextView) findViewById(R.id.tv_bottletrace_typename);
        tv_station = (TextView) findViewById(R.id.tv_bottletrace_station);
        tv_starttime = (TextView) findViewById(R.id.tv_bottletrace_time);
        tv_checktime = (TextView) findViewById(R.id.tv_bottletrace_check);
        tv_made = (TextView) findViewById(R.id.tv_bottletrace_made);
        tv_type = (TextView) findViewById(R.id.tv_bottletrace_type);
        tv_position = (TextView) findViewById(R.id.tv_bottletrace_position);
        ll_info = (LinearLayout) findViewById(R.id.bottleinfo_ll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FLAG_ACTIVITY_SINGLE_TOP makes a dispatched tag reach the running instance through
        // onNewIntent instead of starting a new copy of the activity.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter ndef = new IntentFilter(
                NfcAdapter.ACTION_TECH_DISCOVERED);
        try {
            ndef.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("fail", e);
        }
        IntentFilter[] mFilters = new IntentFilter[]{ndef};
        // While this screen is resumed, only tags that expose NfcA are dispatched to it.
        String[][] mTechLists = new String[][]{new String[]{NfcA.class
                .getName()}};
        if (mAdapter != null)
            mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters,
                    mTechLists);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch holds only while resumed; onResume enables it again.
        if (mAdapter != null)
            mAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest tag intent.
        setIntent(intent);
        Log.e("fffdsfdfd%$$%", "进intent方法");
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            Log.e("fffdsfdfd%$$%", "扫瓶呢");
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            try {
                // NfcA.get returns null for a tag without NfcA; connect then throws, the catch
                // only logs, and no lookup runs.
                NfcA mfc = NfcA.get(tag);
                mfc.connect();
                //取得高频NFC标签的ID
                String ChipNum = "" + bytesToHexString(tag.getId());
                ChipNum = ChipNum.toUpperCase();
                Log.e("dsfdsafd", ChipNum);
                mfc.close();
                number = ChipNum;
                getData();
            } catch (Exception e) {
                Log.e("gg", "ERROR:" + e.getMessage());
            }
        }
    }

    /**
     * 射频反馈过来的16进制的数据
     *
     * @param src 需要转换的数据
     * @return String
     */
    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        // Null or empty input returns null instead of an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        // Each byte yields two hex digits, high nibble first; >>> 4 followed by & 0x0F discards
        // the sign bits of a negative byte, so (byte)0xA7 gives 'a' and '7', uppercased to "A7" at
        // the end.
        char[] buffer = new char[2];
        for (int i = 0; i < src.length; i++) {
            buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
            System.out.println(buffer);
            stringBuilder.append(buffer);
        }
        return stringBuilder.toString().toUpperCase();
    }

    private void getData() {
        // The body carries the current number and the token stored in preferences.
        FormBody.Builder build = new FormBody.Builder();
        build.add("number", number);
        build.add("token", MyPerference.getToken());
        APIClient.getBottleInfo(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject object = new JSONObject(msg);
                    int resultCode = object.getInt("resultCode");
                    // Only a resultCode of 1 reveals and fills the info panel; every field is read
                    // with getString, so a missing key throws into the catch below.
                    if (resultCode == 1) {
                        ll_info.setVisibility(View.VISIBLE);
                        JSONObject obj = object.getJSONObject("resultInfo");
                        // This local shadows the field; the field number keeps the value that was
                        // sent.
                        String number = obj.getString("number");
                        String xinpian = obj.getString("xinpian");
                        String ctime = obj.getString("ctime");
                        String cztime = obj.getString("cztime");
                        String status = obj.getString("status");
                        String chang_name = obj.getString("chang_name");
                        String type_name = obj.getString("type_name");
                        String address = obj.getString("address");
                        String office_name = obj.getString("office_name");

                        //钢印号
                        tv_number.setText("钢印号: " + number);
                        //芯片号
                        tv_xp.setText("芯片号: " + xinpian);
                        //充装时间
                        tv_checktime.setText("充装时间: " + cztime);
                        //建档时间
                        tv_starttime.setText("建档时间: " + ctime);
                        tv_position.setText("当前位置: " + address);
                        //钢瓶规格
                        tv_typename.setText("钢瓶规格: " + type_name);
                        // Status is shown bare, without a label prefix like the other lines.
                        tv_type.setText(status);
                        tv_made.setText("生产厂家: " + chang_name);
                        tv_station.setText("隶属站点: " + office_name);
                    } else {
                        // For other codes, resultInfo is read as a plain message string instead of
                        // an object.
                        String resultInfo = object.getString("resultInfo");
                        showToast(resultInfo);
                        ll_info.setVisibility(View.INVISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideLoadingView();
            }

            @Override
            public void onFailure(IOException e) {
                // A network failure only hides the loading view; the panel keeps its previous
                // state and no message appears.
                hideLoadingView();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bottletrace_search:
                // The text is trimmed, and an empty box still sends a request with an empty
                // number.
                number = et_number.getText().toString().trim();
                getData();
                break;
        }
    }
}
