/*
 * Lets the user create or edit a delivery address and send it to the server. initView reads the
 * "type" and "isFirst" extras. Type 1 prefills the form from an AddressResultInfo, and type 2
 * sends every way out back to MainActivity. Picking a region in AlertDialogToast stores its codes
 * and names and starts a geocode, which fills latitude and longitude later and asynchronously.
 * Submit checks the fields in order, then getCreateAddress posts a form through APIClient. ID card
 * photos come back from PhotoActivity through onActivityResult.
 */
package com.solletor.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solletor.user.MainActivity;
import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.AddressResultInfo;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.RegisterDetailsData;
import com.solletor.user.utils.AccountValidatorUtil;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.AlertDialogToast;
import com.solletor.user.view.ClearEditText;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAddressActivity extends HFBaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {

    private EditText editText_username, editText_tel, editText_address_empty;
    private CheckBox checkBox;
    private TextView textView_address, textView_submit, textView_open_camera;
    /**
     * These two come from the intent. Together they decide prefilling, the isdefault value sent,
     * whether ID card data is required, and where back navigation goes.
     */
    private boolean isFirst = false;
    private int type = 0;
    /**
     * str_address is the joined names of the picked region, and the code fields are what the
     * server receives. On submit, str_address_info (the typed detail) is appended to str_address.
     */
    private String str_address, str_userName, str_iphone, str_address_info, str_shengcode, str_shicode, str_qucode, str_cuncode, str_sheng, str_shi, str_qu, str_cun;
    /**
     * Created in initView and released in onDestroy. Its results arrive in onGetGeoCodeResult.
     */
    GeoCoder mSearch = null;
    private AddressResultInfo mResultInfo;
    /**
     * These stay 0 until a geocode returns a location. Submit does not wait for it, so a quick
     * submit sends "0.0".
     */
    double latitude = 0, longitude = 0;
    /**
     * Time of the last tap accepted by isDoubleDwons. It starts at 0, so the first tap is always
     * accepted.
     */
    private long lastClick = 0;

    /**
     * The "resultURL" returned by PhotoActivity. If it is empty, submit is blocked for first or
     * type 2 addresses, and idcard_image is left out of the form.
     */
    private String idcard_imgURI = "";
    /**
     * Local paths from PhotoActivity, used only to preview the two photos.
     */
    private String show_imgURI_one = "", show_imgURI_two = "";

    private LinearLayout layout_idcard;
    private ClearEditText editText_idcard;
    private ImageView imageView_idcard_one, imageView_idcard_two;

    private static final int REQUEST_CAMERE = 0x06;

    private String str_idcard;

    @Override
    public int layoutResID() {
        return R.layout.act_create_address;
    }

    @Override
    public void initView() {
        initNavigationBar("新建地址");
        // Type 1 loads an existing address from the "Address" extra. Type 2 changes back
        // navigation and forces the default flag. The fallback 0 does neither.
        type = getIntent().getIntExtra("type", 0);
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        editText_username = (EditText) findViewById(R.id.act_create_address_username);
        editText_tel = (EditText) findViewById(R.id.act_create_address_tel);
        textView_address = (TextView) findViewById(R.id.act_create_address_address);
        editText_address_empty = (EditText) findViewById(R.id.act_create_address_address_amply);
        checkBox = (CheckBox) findViewById(R.id.act_create_address_setting_default);

        layout_idcard = (LinearLayout) findViewById(R.id.act_create_address_idcard_layout);
        editText_idcard = (ClearEditText) findViewById(R.id.act_create_address_idcard_edittext);
        textView_open_camera = (TextView) findViewById(R.id.act_create_address_idcard_open_camera);
        imageView_idcard_one = (ImageView) findViewById(R.id.act_create_address_idcard_img_zheng);
        imageView_idcard_two = (ImageView) findViewById(R.id.act_create_address_idcard_img_fan);

        textView_submit = (TextView) findViewById(R.id.act_create_address_submit);

        // initData reads the "Address" extra with no null check, so type 1 requires that extra to
        // be present.
        if (type == 1) {
            initData();
        }
        if (type == 2) {
            // For type 2 the toolbar back returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP,
            // the same as the back key and a successful submit.
            getLeftImg().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(CreateAddressActivity.this, MainActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                    finish();
                }
            });
        }

        if (type == 2 || isFirst)
            editText_tel.setText(MyPerference.getMobile());

        textView_address.setOnClickListener(this);
        textView_submit.setOnClickListener(this);
        textView_open_camera.setOnClickListener(this);
    }

    private void initData() {
        mResultInfo = (AddressResultInfo) getIntent().getSerializableExtra("Address");
        str_shengcode = mResultInfo.getSheng();
        str_shicode = mResultInfo.getShi();
        str_qucode = mResultInfo.getQu();
        str_cuncode = mResultInfo.getCun();
        str_address = (mResultInfo.getSheng_name() + mResultInfo.getShi_name() + mResultInfo.getQu_name() + mResultInfo.getCun_name()).toString().trim();

        String address = mResultInfo.getAddress();
        if (!TextUtils.isEmpty(address)) {
            // Strips the region prefix from the stored full address, so that resubmitting does not
            // repeat it. For example, region "XY" and address "XY Road 5" give " Road 5". Every
            // occurrence is removed, not only the leading one. If the address is empty, the detail
            // stays null.
            str_address_info = address.replace(str_address, "");
        }

        editText_username.setText(mResultInfo.getReceiver());
        editText_tel.setText(mResultInfo.getReceiver_tel());
        textView_address.setText(str_address);
        editText_address_empty.setText(str_address_info);

        //回显
        if (!TextUtils.isEmpty(mResultInfo.getIdcard())) {
            editText_idcard.setText(mResultInfo.getIdcard());
        }
        // Only the first two images are shown, as front and back. Any further entries are ignored.
        if (mResultInfo.getIdcard_image() != null) {
            for (int i = 0; i < mResultInfo.getIdcard_image().size(); i++) {
                if (i == 0) {
                    Glide.with(this).load(mResultInfo.getIdcard_image().get(i)).into(imageView_idcard_one);
                } else if (i == 1) {
                    Glide.with(this).load(mResultInfo.getIdcard_image().get(i)).into(imageView_idcard_two);
                }
            }
        }

        if (mResultInfo.getIsdefault().equals("1")) {
            checkBox.setChecked(true);
        }

        // A default address gets a checked box and a visible ID card section, and it cannot be
        // deleted from here. A non-default address gets a toolbar delete action that calls
        // deletAddress, and its ID card section is hidden.
        if (!mResultInfo.getIsdefault().equals("1")) {
            getRightTvLin("删除").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletAddress();

                }
            });

            //非默认地址无身份证
            layout_idcard.setVisibility(View.GONE);
        } else {
            layout_idcard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when this tap comes within 1500 ms of the last accepted one. Otherwise it
     * records the time and returns false. Rejected taps do not move lastClick: after an accepted
     * tap at t, a tap at t+1000 is rejected and one at t+1600 is accepted.
     */
    public boolean isDoubleDwons() {
        boolean flag = true;

        long curClick = System.currentTimeMillis();

        if ((curClick - lastClick) <= 1500) {
            flag = true;
        } else {
            flag = false;
            lastClick = System.currentTimeMillis();
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_create_address_address: // 点击选择地址
                if (!isDoubleDwons()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The picker opens only when the input method manager reports active.
                    // Otherwise the tap does nothing.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        AlertDialogToast alertDialogToast = new AlertDialogToast(this).builder();
                        alertDialogToast.setCallBack(new AlertDialogToast.AddressCallBack() {
                            @Override
                            public void callBack(String sheng, String shi, String qu, String cun, String str_shengcode, String str_shicode, String str_qucode, String str_cuncode) {
                                CreateAddressActivity.this.str_shengcode = str_shengcode;
                                CreateAddressActivity.this.str_shicode = str_shicode;
                                CreateAddressActivity.this.str_qucode = str_qucode;
                                CreateAddressActivity.this.str_cuncode = str_cuncode;
                                CreateAddressActivity.this.str_sheng = sheng == null ? "" : sheng;
                                CreateAddressActivity.this.str_shi = shi == null ? "" : shi;
                                CreateAddressActivity.this.str_qu = qu == null ? "" : qu;
                                CreateAddressActivity.this.str_cun = cun == null ? "" : cun;
                                // The unqualified str_sheng here is the field just set, because
                                // the parameter is named sheng.
                                CreateAddressActivity.this.str_address = str_sheng + str_shi + str_qu + str_cun;
                                Log.i("gg", "地址=" + str_address);
                                Log.i("gg", "地址=省=" + CreateAddressActivity.this.str_shengcode + "地址=shi=" + CreateAddressActivity.this.str_shicode + "地址=qu=" + CreateAddressActivity.this.str_qucode + "地址=cun=" + CreateAddressActivity.this.str_cuncode);
                                // Asynchronous. The city is sheng plus "市" and the address is the
                                // remaining names. The coordinates land in onGetGeoCodeResult.
                                mSearch.geocode(new GeoCodeOption()
                                        .city(str_sheng + "市")
                                        .address(str_shi + str_qu + str_cun));
                                textView_address.setText(str_address);
                            }
                        });
                        alertDialogToast.show();
                    }
                }
                break;
            case R.id.act_create_address_submit:
                // The checks run in order, and the first failure shows a toast and returns. The
                // button stays enabled, so the user can correct the field and tap again.
                str_userName = editText_username.getText().toString().trim();
                str_iphone = editText_tel.getText().toString().trim();
                str_address_info = editText_address_empty.getText().toString().trim();

                if (TextUtils.isEmpty(str_userName)) {
                    showToast("姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(str_iphone)) {
                    showToast("电话不能为空");
                    return;
                }

                if (!AccountValidatorUtil.isMobile(str_iphone)) {
                    showToast("手机号格式不正确");
                    return;
                }

                if (TextUtils.isEmpty(str_address)) {
                    showToast("请选择地址");
                    return;
                }
                if (TextUtils.isEmpty(str_address_info)) {
                    showToast("详细地址不能为空");
                    return;
                }
                //检测是否需要传输身份证信息
                if (isFirst || type == 2 || (mResultInfo != null && mResultInfo.getIsdefault().equals("1"))) {
                    if ("http://api.example/mbapp".contains("cq") || "http://api.example/mbapp".contains("cztest")) {
                        str_idcard = editText_idcard.getText().toString().trim();
                        if (TextUtils.isEmpty(str_idcard)) {
                            showToast("请填写身份证号");
                            return;
                        }
                        // Accepts 15 digits, or 17 digits followed by a digit or X/x. For example,
                        // "12345678901234567X" passes and a 16-digit string fails.
                        if (!str_idcard.matches("(^\\d{15}$)|(^\\d{17}([0-9]|[xX])$)")) {
                            showToast("身份证号格式不正确");
                            return;
                        }
                        // A photo is required only for first or type 2 addresses. When editing the
                        // default, the photo can be left unchanged.
                        if (isFirst || type == 2) {
                            if (TextUtils.isEmpty(idcard_imgURI)) {
                                showToast("请上传身份证照片");
                                return;
                            }
                        }
                    }
                }

                // Disabled so a second tap cannot post twice. It is re-enabled on network failure
                // or on a resultCode other than 1.
                textView_submit.setEnabled(false);
                getCreateAddress();
                break;
            case R.id.act_create_address_idcard_open_camera://点击上传身份证
                startActivityForResult(new Intent(this, PhotoActivity.class), REQUEST_CAMERE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is handled, whatever its requestCode, and data is assumed to be
        // non-null.
        if (resultCode == Activity.RESULT_OK) {
            show_imgURI_one = data.getStringExtra("photoPath_up1");
            show_imgURI_two = data.getStringExtra("photoPath_up2");
            idcard_imgURI = data.getStringExtra("resultURL");

            Glide.with(this).load(show_imgURI_one).into(imageView_idcard_one);
            Glide.with(this).load(show_imgURI_two).into(imageView_idcard_two);
            imageView_idcard_one.setBackgroundResource(R.color.white);
            imageView_idcard_two.setBackgroundResource(R.color.white);

        }
    }

    private void getCreateAddress() {
        FormBody.Builder build = new FormBody.Builder();
        build.add("receiver", str_userName);
        build.add("receiver_tel", str_iphone);
        build.add("kid", MyPerference.getKid());
        // Type 1 sends the existing id so the server updates that record. Other types send an
        // empty id.
        if (type == 1) {
            build.add("id", mResultInfo.getId());
        } else {
            build.add("id", "");
        }

        build.add("sheng", str_shengcode == null ? "" : str_shengcode);
        build.add("shi", str_shicode == null ? "" : str_shicode);
        build.add("qu", str_qucode == null ? "" : str_qucode);
        build.add("cun", str_cuncode == null ? "" : str_cuncode);

        // The region names followed by the typed detail. initData strips this prefix again when
        // the address is edited.
        String up_address = str_address + str_address_info;

        build.add("address", up_address);

        // When editing, the stored default flag is sent again, and the checkbox state is not read.
        if (type == 1) {
            if (mResultInfo.getIsdefault().equals("1")) {
                build.add("isdefault", "1");
            } else {
                build.add("isdefault", "0");
            }
        }
        // lat and lon are sent only here, with whatever the geocode has produced so far (0.0 if
        // nothing).
        if (isFirst || type == 2) {
            build.add("isdefault", "1");
            build.add("lat", latitude + "");
            build.add("lon", longitude + "");
        }
        // str_idcard is filled only by the ID card check above, so idcard is sent only when that
        // check ran.
        if (!TextUtils.isEmpty(str_idcard))
            build.add("idcard", str_idcard + "");
        Log.i("gg", "idcardurl=" + idcard_imgURI);
        if (!TextUtils.isEmpty(idcard_imgURI))
            build.add("idcard_image", idcard_imgURI + "");

        APIClient.getCreateAddress(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responeString) {
                Gson gson = new Gson();
                RegisterDetailsData mRespone = gson.fromJson(responeString, RegisterDetailsData.class);
                // resultCode 1 closes the screen, first opening MainActivity for type 2. Any other
                // code re-enables submit. In both cases the server's resultInfo is shown.
                if (mRespone.resultCode == 1) {
                    if (type == 2) {
                        Intent it = new Intent(CreateAddressActivity.this, MainActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(it);
                    }
                    finish();
                } else {
                    textView_submit.setEnabled(true);
                }
                showToast(mRespone.resultInfo);

            }

            @Override
            public void onFailure(IOException e) {
                // A network failure only re-enables the button, without showing a message.
                textView_submit.setEnabled(true);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key the same way as the toolbar back for type 2, and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type == 2) {
                Intent it = new Intent(this, MainActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the GeoCoder created in initView before the activity goes away.
        mSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        Log.i("gg", "经纬度=" + geoCodeResult.getLocation());
        // A null location leaves the previous coordinates, so an earlier pick's values can remain.
        if (geoCodeResult.getLocation() != null) {

            latitude = geoCodeResult.getLocation().latitude;
            longitude = geoCodeResult.getLocation().longitude;
            Log.i("gg", "latitude=" + latitude + ",longitude=" + longitude);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // No reverse geocode is requested on this screen. The listener method only logs.
        Log.i("gg", "经纬度=" + reverseGeoCodeResult.getLocation());

    }

    /**
     * Reachable only from the delete action shown for a non-default address being edited. It sends
     * the address id together with kid and token.
     */
    private void deletAddress() {
        FormBody.Builder build = new FormBody.Builder();
        build.add("id", mResultInfo.getId());
        build.add("kid", MyPerference.getKid());
        build.add("token", MyPerference.getToken());

        APIClient.getDeletUserAddress(build, new HttpManager.HttpCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String responseString) {
                JSONObject jsb = null;
                try {
                    jsb = new JSONObject(responseString);
                    int resultCode = jsb.getInt("resultCode");
                    // resultCode 1 shows the message and closes the screen. Any other code only
                    // shows the message. A malformed response is printed and ignored.
                    if (resultCode == 1) { // 删除成功
                        String info = jsb.getString("resultInfo");
                        showToast(info);
                        finish();
                    } else {
                        String info = jsb.getString("resultInfo");
                        showToast(info);
                    }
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
