/*
 * Collects a new customer's name, mobile, region, detailed address, ID-card number and ID-card
 * photo, and posts them as an account-opening form. Choosing a region in the AlertDialogToast
 * dialog stores four names and codes and starts an asynchronous Baidu forward geocode, whose
 * result later fills latitude and longitude. The ID-card photo paths and upload URL come back from
 * PhotoActivity through onActivityResult. Submit checks the fields in a fixed order, disables the
 * button and calls getOpenUser, whose callback finishes the screen on success and re-enables the
 * button on any other outcome.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.AddressResultInfo;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.utils.AccountValidatorUtil;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.AlertDialogToast;
import com.solletor.user.view.ClearEditText;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONObject;

/***
 * 新开户页面
 */
public class OpenUserAddActivity extends HFBaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
    /**
     * Request code passed when PhotoActivity is started for the ID-card photos.
     */
    private static final int REQUEST_CAMERE = 0x06;
    private EditText editText_username;//姓名
    private EditText editText_tel;//电话
    private TextView textView_address;//地址选择
    private EditText editText_address_empty;//详细地址
    private CheckBox checkBox;//默认值
    private LinearLayout layout_idcard;
    private ClearEditText editText_idcard;//身份证
    private TextView textView_open_camera;//上传
    private ImageView imageView_idcard_one;//展示
    private ImageView imageView_idcard_two;//展示
    private TextView textView_submit;
    private AddressResultInfo mResultInfo;
    /**
     * Created in initView and released in onDestroy; its geocode results are delivered to this
     * activity's listener methods.
     */
    GeoCoder mSearch = null;
    /**
     * Filled only by onGetGeoCodeResult; if no geocode has returned a location by submit time, 0
     * is sent for both coordinates.
     */
    double latitude = 0;
    double longitude = 0;

    private String str_userName;
    private String str_iphone;
    private String str_address;
    private String str_address_info;
    private String str_idcard;
    /**
     * The four region codes are stored exactly as the dialog passes them, possibly null, and
     * getOpenUser sends null as "".
     */
    private String str_shengcode;
    private String str_shicode;
    private String str_qucode;
    private String str_cuncode;

    /**
     * Region names; the dialog callback turns null into "" so the joined address never contains
     * the text "null".
     */
    private String str_sheng;
    private String str_shi;
    private String str_qu;
    private String str_cun;

    /**
     * Time of the last click that isDoubleDwons accepted; starting at 0 lets the first click
     * through.
     */
    private long lastClick = 0;
    /**
     * Upload URL from the "resultURL" extra; submit is refused while it is empty, and it is sent
     * as idcard_image.
     */
    private String idcard_imgURI = "";
    /**
     * Local image paths, used only to show the front and back photos.
     */
    private String show_imgURI_one = "";
    private String show_imgURI_two = "";

    @Override
    public int layoutResID() {
        return R.layout.act_create_address;
    }

    @Override
    public void initView() {
        initNavigationBar("新开户");

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        editText_username = findViewById(R.id.act_create_address_username);
        editText_tel = (EditText) findViewById(R.id.act_create_address_tel);
        textView_address = findViewById(R.id.act_create_address_address);
        editText_address_empty = (EditText) findViewById(R.id.act_create_address_address_amply);
        checkBox = findViewById(R.id.act_create_address_setting_default);
        layout_idcard = findViewById(R.id.act_create_address_idcard_layout);
        editText_idcard = (ClearEditText) findViewById(R.id.act_create_address_idcard_edittext);
        textView_open_camera = findViewById(R.id.act_create_address_idcard_open_camera);
        imageView_idcard_one = findViewById(R.id.act_create_address_idcard_img_zheng);
        imageView_idcard_two = findViewById(R.id.act_create_address_idcard_img_fan);
        textView_submit = findViewById(R.id.act_create_address_submit);

        textView_address.setOnClickListener(this);
        textView_submit.setOnClickListener(this);
        textView_open_camera.setOnClickListener(this);

    }

    /**
     * Returns true (a repeat) when the click falls within 1500 ms of the last accepted click. Only
     * accepted clicks move lastClick, so the window is measured from the first tap. Example:
     * accepted at 10000 ms, rejected at 11000 (1000 ≤ 1500), accepted at 11600 (1600 > 1500).
     */
    public boolean isDoubleDwons() {
        boolean flag = true;
        long currentClick = System.currentTimeMillis();
        if (currentClick - lastClick <= 1500) {
            flag = true;
        } else {
            flag = false;
            lastClick = System.currentTimeMillis();
        }

        return flag;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.act_create_address_address:
                if (!isDoubleDwons()) {
                    // 隐藏虚拟键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The region dialog is built and shown only when the input method reports
                    // itself active; otherwise the tap has no effect.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        AlertDialogToast dialogToast = new AlertDialogToast(this).builder();
                        dialogToast.setCallBack(new AlertDialogToast.AddressCallBack() {
                            @Override
                            public void callBack(String province, String city, String dety, String town, String province_code, String city_code, String dety_code, String town_code) {
                                str_shengcode = province_code;
                                str_shicode = city_code;
                                str_qucode = dety_code;
                                str_cuncode = town_code;
                                str_sheng = province == null ? "" : province;
                                str_shi = city == null ? "" : city;
                                str_qu = dety == null ? "" : dety;
                                str_cun = town == null ? "" : town;
                                // str_address is the value the submit check uses to tell whether a
                                // region has been chosen.
                                str_address = str_sheng + str_shi + str_qu + str_cun;
                                Log.i("gg", "地址=" + str_address);
                                Log.i("gg", "地址=省=" + str_shengcode + "地址=shi=" + str_shicode + "地址=qu=" + str_qucode + "地址=cun=" + str_cuncode);
                                // Asynchronous: coordinates arrive later in onGetGeoCodeResult.
                                // The province name with "市" appended is passed as the city, and
                                // the remaining names are passed as the address.
                                mSearch.geocode(new GeoCodeOption()
                                        .city(str_sheng + "市")
                                        .address(str_shi + str_qu + str_cun));
                                textView_address.setText(str_address);
                            }
                        });
                        dialogToast.show();
                    }
                }
                break;
            case R.id.act_create_address_idcard_open_camera:
                Intent intent = new Intent(this, PhotoActivity.class);
                startActivityForResult(intent, REQUEST_CAMERE);
                break;

            case R.id.act_create_address_submit://提交
                // Inputs are read afresh on every submit; at the first failing check, a toast is
                // shown and break leaves the switch without sending anything.
                str_userName = editText_username.getText().toString().trim();
                str_iphone = editText_tel.getText().toString().trim();
                str_address_info = editText_address_empty.getText().toString().trim();

                if (TextUtils.isEmpty(str_userName)) {
                    showToast("姓名不能为空");
                    break;
                } else if (TextUtils.isEmpty(str_iphone)) {
                    showToast("电话不能为空");
                    break;
                } else if (!AccountValidatorUtil.isMobile(str_iphone)) {
                    showToast("手机号格式不正确");
                    break;
                } else if (TextUtils.isEmpty(str_address)) {
                    showToast("请选择地址");
                    break;
                } else if (TextUtils.isEmpty(str_address_info)) {
                    showToast("详细地址不能为空");
                    break;
                }

                // The ID number must be 15 digits, or 17 digits followed by a digit or x/X; for
                // example, "11010519491231002X" matches the second form.
                str_idcard = editText_idcard.getText().toString().trim();
                if (TextUtils.isEmpty(str_idcard)) {
                    showToast("请填写身份证号");
                    break;
                } else if (str_idcard != null) {
                    boolean matches = str_idcard.matches("(^\\d{15}$)|(^\\d{17}([0-9]|[xX])$)");
                    if (!matches) {
                        showToast("身份证号格式不正确");
                        break;
                    }
                }
                if (TextUtils.isEmpty(idcard_imgURI)) {
                    showToast("请上传身份证照片");
                    break;
                }
                //防止重复提交
                textView_submit.setEnabled(false);
                getOpenUser();//提交用户

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is read as the photo result; the three extras replace any earlier
        // photo.
        if (resultCode == RESULT_OK) {
            show_imgURI_one = data.getStringExtra("photoPath_up1");
            show_imgURI_two = data.getStringExtra("photoPath_up2");
            idcard_imgURI = data.getStringExtra("resultURL");
            Glide.with(this)
                    .load(show_imgURI_one)
                    .into(imageView_idcard_one);
            Glide.with(this)
                    .load(show_imgURI_two)
                    .into(imageView_idcard_two);
            // Gives both image views a white background once they hold the loaded photos.
            imageView_idcard_one.setBackgroundResource(R.color.white);
            imageView_idcard_two.setBackgroundResource(R.color.white);
        }
    }

    //提交开户
    private void getOpenUser() {
        FormBody.Builder params = new FormBody.Builder();
        // shop_id is added only when one is stored; the other session fields are always sent.
        if (!TextUtils.isEmpty(MyPerference.getShop_id())) {
            params.add("shop_id", MyPerference.getShop_id());
        }
        params.add("user_id", MyPerference.getKid());
        params.add("token", MyPerference.getToken());
        params.add("user_name", MyPerference.getUsername());
        params.add("username", str_userName);
        params.add("mobile", str_iphone);
        params.add("user_type", "1");
        params.add("is_type", "3");
        params.add("sheng", str_shengcode == null ? "" : str_shengcode);
        params.add("shi", str_shicode == null ? "" : str_shicode);
        params.add("qu", str_qucode == null ? "" : str_qucode);
        params.add("cun", str_cuncode == null ? "" : str_cuncode);
        // Region names followed by the typed detail, for example "A省B市" + "C路1号" gives "A省B市C路1号".
        String up_address = str_address + str_address_info;
        params.add("address", up_address);
        // Sent as text, so a missing geocode gives "0.0" for lat and lon.
        params.add("lat", "" + latitude);
        params.add("lon", "" + longitude);
        if (!TextUtils.isEmpty(str_idcard)) {
            params.add("idcard", "" + str_idcard);
        }
        Log.i("gg", "idcardurl=" + idcard_imgURI);
        if (!TextUtils.isEmpty(idcard_imgURI)) {
            params.add("idcard_image", "" + idcard_imgURI);
        }
        APIClient.OpenUser(params, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // resultCode 1 means the account was opened; any other code shows the server's
                    // resultInfo and allows another submit.
                    if (jsonObject.getInt("resultCode") == 1) {
                        showToast("开户成功");
                        finish();
                    } else {
                        showToast("" + jsonObject.getString("resultInfo"));
                        textView_submit.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    textView_submit.setEnabled(true);
                }
            }

            @Override
            public void onFailure(IOException e) {
                // A network failure only re-enables the button; no message is shown.
                textView_submit.setEnabled(true);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Releases the geocoder created in initView before the base class tears down.
        mSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        Log.i("gg", "经纬度=" + result.getLocation());
        // A null location leaves the previous coordinates in place, so if a newly chosen region
        // fails to geocode, the earlier region's coordinates are kept.
        if (result.getLocation() != null) {
            latitude = result.getLocation().latitude;
            longitude = result.getLocation().longitude;
            Log.i("gg", "latitude=" + latitude + ",longitude=" + longitude);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Only logged; this screen issues forward geocodes only.
        Log.i("gg", "经纬度=" + result.getLocation());
    }
}
