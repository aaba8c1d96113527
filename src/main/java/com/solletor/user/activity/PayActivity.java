/*
 * Shows a payment screen for one order and hands the payment to the ccbnetpay SDK through
 * whichever channel the user checks. initView reads the amount and order number from the launching
 * Intent and builds the views. It creates the one CcbPayResultListener that every channel shares.
 * It then starts two asynchronous lookups: getIP stores the device address in the static Ip, and
 * getOrderPayInfo fetches the merchant fields into busInfo. Pressing the pay button runs pay(),
 * which refuses until busInfo exists and otherwise calls one channel method; each of those
 * rebuilds the SDK parameter string with UrlTest.make from busInfo, price and Ip.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ccb.ccbnetpay.CcbMorePay;
import com.ccb.ccbnetpay.message.CcbPayResultListener;
import com.ccb.ccbnetpay.platform.CcbPayAliPlatform;
import com.ccb.ccbnetpay.platform.CcbPayPlatform;
import com.ccb.ccbnetpay.platform.CcbPayWechatPlatform;
import com.ccb.ccbnetpay.platform.Platform;
import com.ccb.ccbnetpay.util.CcbPayUtil;
import com.ccb.ccbnetpay.util.CcbSdkLogUtil;
import com.ccb.ccbnetpay.util.IPUtil;
import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.utils.Base64Utils;
import com.solletor.user.utils.BusInfoEntity;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.utils.UrlTest;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;

import org.json.JSONObject;

public class PayActivity extends HFBaseActivity implements View.OnClickListener{
    String TAG = "建行支付";
    /**
     * Static, so the address reported by IPUtil outlives this activity and is reused by later
     * instances until a new lookup overwrites it.
     */
    private static String Ip = "";
    private TextView mTvTitle = null;
    private Button payBtn = null;
    private Button wechatPayBtn = null;
    private TextView orderPrice = null;
    private TextView orderName = null;
    private RadioGroup ccbGroup = null;
    private RadioGroup ccbAppGroup = null;
    private RadioGroup ccbH5Group = null;
    private RadioGroup zhiGroup = null;
    private RadioGroup weixinGroup = null;

    private RadioButton ccbRadio = null;
    private RadioButton ccbAppRadio = null;
    private RadioButton ccbH5Radio = null;
    private RadioButton zhiRadio = null;
    private RadioButton weixinRadio = null;


    /**
     * Amount as text, built from the float extra by string concatenation: 12.5f gives "12.5", 10f
     * gives "10.0", and a missing extra gives "0.0". It is used both in the button labels and as
     * goods_money in the order request.
     */
    private String price = "";


    /**
     * Null until getOrderPayInfo parses a reply with resultCode 1; pay() checks it before any
     * channel runs.
     */
    private BusInfoEntity busInfo = null;


    private IntentFilter filter = null;


    /**
     * Single result callback passed to every SDK call, so all channels report success and failure
     * the same way.
     */
    private CcbPayResultListener listener = null;

    @Override
    public int layoutResID() {
        return R.layout.order_pay_layout;
    }


    /**
     * Order number taken from the orderInfo extra; null if the launching Intent did not carry it.
     */
    private String order_sn="";
    @Override
    public void initView() {
        initNavigationBar("支付方式");

        Intent intent = getIntent();
        // Must run before initViews and getOrderPayInfo below, because both read price: one for
        // the button labels, the other for the goods_money field.
        price = "" + intent.getFloatExtra("money", 0f);
        order_sn=intent.getStringExtra("orderInfo");

        initViews();

        // Success logs each returned key/value pair and shows a toast; failure logs the SDK
        // message and shows a toast. Neither callback touches busInfo or the screen's state.
        listener = new CcbPayResultListener(){
            @Override
            public void onSuccess(Map<String,String> resultData){
                Log.d(TAG, "支付成功 --" + resultData);
                Set<Map.Entry<String,String>> data_entry = resultData.entrySet();
                for(Map.Entry<String,String> entry : data_entry){
                    Log.d(TAG, "key --" + entry.getKey() + "  value --" + entry.getValue());
                }

                Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailed(String message){
                Log.d(TAG, "支付失败 --" + message);
                Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_LONG).show();
            }


        };
        // Both calls return at once and fill Ip and busInfo later, so a pay click before
        // getOrderPayInfo answers only shows the missing-info toast.
        getIP();
        getOrderPayInfo();

    }
    /**
     * Asks IPUtil for the device address; on success it stores it in Ip and dismisses the SDK's
     * loading dialog, while a failure leaves Ip unchanged.
     */
    private void getIP(){
        IPUtil.getIPAddress(new IPUtil.GetPhoneIPListener() {
            @Override
            public void success(String ip) {
                Ip = ip;
                CcbPayUtil.getInstance().dismissLoadingDialog();
            }

            @Override
            public void failed(String error) {
            }
        });
    }


    /**
     * Binds the five channel RadioButtons, their five RadioGroups and the two pay buttons, and
     * labels both pay buttons with price, which initView must already have set.
     */
    private void initViews(){
        ccbGroup = (RadioGroup)findViewById(R.id.ccb_group);

        ccbAppGroup = (RadioGroup)findViewById(R.id.ccb_groupApp);
        ccbH5Group = (RadioGroup)findViewById(R.id.ccb_groupH5);

        zhiGroup = (RadioGroup)findViewById(R.id.zhi_group);
        weixinGroup = (RadioGroup)findViewById(R.id.weixin_group);

        ccbRadio = (RadioButton)findViewById(R.id.ccb_pay);
        ccbAppRadio = (RadioButton)findViewById(R.id.ccb_payApp);
        ccbH5Radio = (RadioButton)findViewById(R.id.ccb_payH5);

        zhiRadio = (RadioButton)findViewById(R.id.zhi_pay);
        weixinRadio = (RadioButton)findViewById(R.id.weixin_pay);

        ccbRadio.setOnClickListener(this);
        ccbAppRadio.setOnClickListener(this);
        ccbH5Radio.setOnClickListener(this);
        zhiRadio.setOnClickListener(this);
        weixinRadio.setOnClickListener(this);


        payBtn = (Button)findViewById(R.id.order_pay_btn);
        wechatPayBtn = (Button)findViewById(R.id.wechat_pay_btn);
        payBtn.setText("确认支付￥" + price);
        payBtn.setOnClickListener(this);

        wechatPayBtn.setText("微信支付￥" + price);
        wechatPayBtn.setOnClickListener(this);

    }



    public void onLeftClicked(View v){
        finish();
    }

    @Override
    public void onClick(View v){
        // Each channel case clears the other four groups, so at most one channel stays checked
        // across the five groups for pay()'s first-match test. Only order_pay_btn starts a
        // payment.
        switch(v.getId()){
            case R.id.ccb_pay:
                zhiGroup.clearCheck();
                weixinGroup.clearCheck();
                ccbAppGroup.clearCheck();
                ccbH5Group.clearCheck();
                break;
            case R.id.ccb_payApp:
                zhiGroup.clearCheck();
                weixinGroup.clearCheck();
                ccbGroup.clearCheck();
                ccbH5Group.clearCheck();
                break;
            case R.id.ccb_payH5:
                zhiGroup.clearCheck();
                weixinGroup.clearCheck();
                ccbGroup.clearCheck();
                ccbAppGroup.clearCheck();
                break;
            case R.id.zhi_pay:
                ccbH5Group.clearCheck();
                weixinGroup.clearCheck();
                ccbGroup.clearCheck();
                ccbAppGroup.clearCheck();
                break;
            case R.id.weixin_pay:
                zhiGroup.clearCheck();
                ccbH5Group.clearCheck();
                ccbGroup.clearCheck();
                ccbAppGroup.clearCheck();
                break;
            case R.id.order_pay_btn:
                pay();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the channels in a fixed order and runs only the first checked one. With nothing
     * checked, the click does nothing; without the payment info it says so.
     */
    private void pay(){
        if(busInfo == null){
            Toast.makeText(this, "未获取到支付信息", Toast.LENGTH_LONG).show();
            return;
        }

        if(ccbRadio.isChecked()){
            payzonghe();
        }else if(ccbAppRadio.isChecked()){
            payApp();
        }else if(ccbH5Radio.isChecked()){
            payH5();
        }else if(zhiRadio.isChecked()){
            payAli();
        }else if(weixinRadio.isChecked()){
            payWeChat();
        }
    }

    /**
     * Every pay method rebuilds params from busInfo, price and Ip. busInfo stays null until
     * getOrderPayInfo has succeeded, and pay() runs none of them before that.
     */
    public void payApp(){
        UrlTest urlTest = new UrlTest();
        String params= urlTest.make(busInfo, price ,Ip);
        CcbSdkLogUtil.d(params);

        Platform ccbPayPlatform = new CcbPayPlatform.Builder().setActivity(this).setListener(listener).setParams(params).setPayStyle(Platform.PayStyle.APP_PAY).build();
        ccbPayPlatform.pay();

    }

    /**
     * Passes the params straight to CcbMorePay instead of building a Platform, unlike the other
     * channel methods.
     */
    public void payzonghe(){
        UrlTest urlTest = new UrlTest();
        String params= urlTest.make(busInfo, price ,Ip);
        CcbSdkLogUtil.d(params);
        CcbMorePay.getInstance().pay(this, params, listener);

    }

    public void payH5(){
        UrlTest urlTest = new UrlTest();
        String params= urlTest.make(busInfo, price ,Ip);
        CcbSdkLogUtil.d(params);


        Platform ccbPayPlatform = new CcbPayPlatform.Builder().setActivity(this).setListener(listener).setParams(params).setPayStyle(Platform.PayStyle.H5_PAY).build();
        ccbPayPlatform.pay();
    }

    /**
     * Same steps as payApp, with APP_OR_H5_PAY as the pay style.
     */
    public void payAppOrH5(){
        UrlTest urlTest = new UrlTest();
        String params= urlTest.make(busInfo, price ,Ip);
        CcbSdkLogUtil.d(params);

        Platform ccbPayPlatform = new CcbPayPlatform.Builder().setActivity(this).setListener(listener).setParams(params).setPayStyle(Platform.PayStyle.APP_OR_H5_PAY).build();
        ccbPayPlatform.pay();
    }

    /**
     * Same steps as payApp, with UNION_PAY as the pay style.
     */
    public void payUnion(){
        UrlTest urlTest = new UrlTest();
        String params= urlTest.make(busInfo, price ,Ip);
        CcbSdkLogUtil.d(params);

        Platform ccbPayPlatform = new CcbPayPlatform.Builder().setActivity(this).setListener(listener).setParams(params).setPayStyle(Platform.PayStyle.UNION_PAY).build();
        ccbPayPlatform.pay();
    }

    /**
     * The WeChat and Ali channels use their own platform builders, which take no pay style.
     */
    public void payWeChat(){
        UrlTest urlTest = new UrlTest();
        String params= urlTest.make(busInfo, price ,Ip);
        CcbSdkLogUtil.d(params);

        Platform ccbPayWechatPlatform = new CcbPayWechatPlatform.Builder().setActivity(this).setListener(listener).setParams(params).build();
        ccbPayWechatPlatform.pay();
    }

    public void payAli(){
        UrlTest urlTest = new UrlTest();
        String params= urlTest.make(busInfo, price ,Ip);
        CcbSdkLogUtil.d(params);

        Platform ccbPayAliPlatform = new CcbPayAliPlatform.Builder().setActivity(this).setListener(listener).setParams(params).build();
        ccbPayAliPlatform.pay();
    }

    /**
     * 获取订单支付信息
     */
    private void getOrderPayInfo(){
        // The form carries the amount, the kid and token stored in MyPerference, and the order
        // number, so price and order_sn must be set before this runs.
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("goods_money",price);
        builder.add("kid", MyPerference.getKid());
        builder.add("order_sn",order_sn);
        builder.add("token", MyPerference.getToken());
        APIClient.getOrderPayInfo(builder, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }
            @Override
            public void onSuccess(String json){
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    int resultCode=jsonObject.getInt("resultCode");

                    // Any other resultCode leaves busInfo null and shows nothing; the user only
                    // finds out when pay() reports the missing payment info.
                    if(1==resultCode){
                        JSONObject jsonObject_info=new JSONObject(jsonObject.getString("resultInfo"));

                        String suppay_sn=jsonObject_info.getString("suppay_sn");
                        String ccb=jsonObject_info.getString("ccb");
                        // The ccb value is converted by Base64Utils and then read as '&'-separated
                        // key=value pairs by position: merchant, POS, branch, then pub. Fewer than
                        // four pairs throws ArrayIndexOutOfBoundsException, which is caught below
                        // before busInfo is created.
                        String ccbInfo=Base64Utils.getStringToBase64(ccb);
                        Log.i("gg",""+ccbInfo);

                        String[] fields = ccbInfo.split("&");


                        String merchantid=fields[0];
                        String posid=fields[1];
                        String branchid=fields[2];
                        String pub=fields[3];

                        busInfo = new BusInfoEntity();

                        // Each value is the text after the first '='. With no '=' in a field,
                        // indexOf gives -1, so substring(0) keeps the whole field.
                        busInfo.setMerchantId(merchantid.substring(merchantid.indexOf("=")+1));
                        busInfo.setPosId(posid.substring(posid.indexOf("=")+1));
                        busInfo.setBankId(branchid.substring(branchid.indexOf("=")+1));
                        String pubno=pub.substring(pub.indexOf("=")+1);
                        // Only the last 30 characters of pub are kept: a 40-character value
                        // becomes substring(10), which is characters 10 through 39.
                        if(pubno.length()>30){
                            pubno=pubno.substring(pubno.length()-30);
                        }
                        Log.i("gg","pub="+pubno);
                        busInfo.setPubNo(pubno);
                        busInfo.setSuppay_sn(suppay_sn);

                    }


                } catch (Exception e) {
                    // A failure while reading the JSON or splitting the fields lands here; only
                    // the stack trace is printed and no message reaches the user.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(IOException e) {
                // A network failure only shows a toast; busInfo stays null and the request is not
                // retried.
                Toast.makeText(PayActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_LONG).show();
            }
        });
    }
}
