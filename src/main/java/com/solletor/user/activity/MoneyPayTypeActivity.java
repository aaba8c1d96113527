/*
 * Lets the user pay an amount due on a contract from the stored balance, Alipay or WeChat, then
 * records the repayment with the server. initView reads the amount and contract number from the
 * launching intent and the balance from preferences; onClick checks the balance, asks for
 * confirmation, and only the balance option goes on to addRepayment, while the other two show a
 * toast. addRepayment posts the form and branches on the payment type in its success callback. The
 * Alipay branch runs the SDK on a worker thread and hands the result to mHandler on the main
 * thread. The WeChat branch sends a PayReq whose outcome is handled in onResp.
 */
package com.solletor.user.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.app.Constants;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.PayResult;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.BalanceAndZFBResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.AlertDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyPayTypeActivity extends HFBaseActivity implements View.OnClickListener,IWXAPIEventHandler{

    private TextView textView_money;
    private TextView textView_balance;
    private TextView textView_zhifubao;
    private TextView textView_weixin;
    private double debatMoeny = 0;
    private double balanceMoeny = 0;
    private String contractno = "";

    @Override
    public int layoutResID() {
        return R.layout.act_money_pay_type;
    }

    @Override
    public void initView() {
        initNavigationBar("支付方式");
        // A missing extra leaves the amount at 0, and both onClick and addRepayment read this
        // value later.
        debatMoeny = getIntent().getDoubleExtra("debateMoney", 0);
        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // initializer.
        contractno = getIntent().getStringExtra("contractno");
        textView_money = (TextView) findViewById(R.id.act_money_pay_type_money);
        textView_balance = (TextView) findViewById(R.id.act_money_pay_type_balance);
        textView_zhifubao = (TextView) findViewById(R.id.act_money_pay_type_zhifubao);
        textView_weixin = (TextView) findViewById(R.id.act_money_pay_type_weixin);
        // The double is shown with Java's default formatting, so 80 due displays as ￥80.0.
        textView_money.setText("￥"+debatMoeny);
        // When no balance is stored, balanceMoeny stays 0, so onClick refuses the balance option
        // for any positive amount.
        if(MyPerference.getBalance()!=null){
            balanceMoeny = Double.parseDouble(MyPerference.getBalance());
        }
        textView_balance.setText("￥"+balanceMoeny);
        textView_balance.setOnClickListener(this);
        textView_zhifubao.setOnClickListener(this);
        textView_weixin.setOnClickListener(this);
    }
    /**
     * Only the first argument is read, and it sets all three payment options together.
     */
    public void setEnable(boolean b,boolean b2,boolean b3){
        textView_balance.setEnabled(b);
        textView_zhifubao.setEnabled(b);
        textView_weixin.setEnabled(b);
    }

    @Override
    public void onClick(final View views) {
        // The balance check runs before the dialog for the balance option only. With a balance of
        // 50.0 and 80.0 due, it shows the insufficient-balance toast.
        if(views.getId() == R.id.act_money_pay_type_balance && balanceMoeny < debatMoeny){
            showToast("余额不足,请选择其他方式支付");
        }else{
            // The confirm action is wired to the dialog's negative button and cancel to the
            // positive button, whose listener does nothing.
            new AlertDialog(this).builder()
                    .setTitle("是否确认支付")
                    .setMsg("支付金额￥"+debatMoeny)
                    .setNegativeButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The outer views parameter is final so this inner listener can tell
                            // which option opened the dialog.
                            switch (views.getId()){
                                case R.id.act_money_pay_type_balance:
                                    addRepayment(Constants.TYPE_BALANCE);
                                    break;
                                case R.id.act_money_pay_type_zhifubao:
                                    showToast("该功能暂未开放");
                                    break;
                                case R.id.act_money_pay_type_weixin:
                                    showToast("该功能暂未开放");
                                    break;
                            }
                        }
                    })
                    .setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();

        }
    }
    /**
     * Builds the repayment form from the kid in preferences, the amount and the contract number.
     * For the balance type, balance and money both carry the amount, so 80.0 due sends
     * balance=80.0 and money=80.0. For other types, balance is "0". The response is parsed
     * according to the same type string.
     */
    private void addRepayment(final String type){
        FormBody.Builder build = new FormBody.Builder();
        build.add("kid", MyPerference.getKid());
        if(type.equals(Constants.TYPE_BALANCE)){
            build.add("balance",""+ debatMoeny);
        }else{
            build.add("balance","0");
        }
        build.add("money",""+ debatMoeny);
        build.add("type", type);
        build.add("contractno",contractno);
        APIClient.addRepayment(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }
            @Override
            public void onSuccess(String msg) {
                // The type captured from the caller picks how the response body is read, so it
                // must match one of the Constants values for anything to happen.
                if(type.equals(Constants.TYPE_BALANCE)){
                    //余额支付
                    try {
                        JSONObject jsob = new JSONObject(msg);
                        // Any resultCode other than 1 leaves the screen open and shows the server's message.
                        if(jsob.getInt("resultCode") ==1){
                            showToast("缴费成功");
                            finish();
                        }else{
                            showToast(jsob.getString("resultInfo"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("数据异常");
                    }
                }else if (type.equals(Constants.TYPE_ZHIFUBAO)){
                    //支付宝支付
                    Gson gson = new Gson();
                    BalanceAndZFBResponse andZFBResponse =gson.fromJson(msg, BalanceAndZFBResponse.class);
                    payZFB(andZFBResponse);
                }else if (type.equals(Constants.TYPE_WEIXIN)){
                    //微信支付
                    callPay(msg);
                }
            }
            @Override
            public void onFailure(IOException e) {
                showToast("网络连接失败，请稍后再试");
            }
        });
    }

    /**
     * 发起支付宝支付
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * payV2 blocks while the Alipay flow runs, so it runs on a new thread. Its result comes back
     * through mHandler instead of touching views from that thread.
     */
    private void payZFB(BalanceAndZFBResponse andZFBResponse) {
        final String orderInfo = getOrderInfo(andZFBResponse);
        Log.i("支付宝订单",orderInfo);

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MoneyPayTypeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();


    }

    /**
     * Created during field initialization on the main thread, so handleMessage runs on the UI
     * thread, where toasts and finish are allowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The SDK returns a Map<String,String>, which PayResult wraps to read the
                    // status.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        finish();

                    } else {
                        showToast("支付失败");
                        // A failed payment re-enables the three options so the user can try again.
                        setEnable(true, true, true);
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(MoneyPayTypeActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    setEnable(true, true, true);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Joins the server's order fields into one key=value string separated by &, in a fixed order,
     * with no URL encoding. The service value is a quoted literal, and sign and sign_type come
     * last, each wrapped in double quotes. For example, partner p and total_fee 1.00 yield
     * …&partner=p…&total_fee=1.00&sign="…".
     */
    public String getOrderInfo(BalanceAndZFBResponse andZFBResponse) {
        String orderInfo = "_input_charset=" + andZFBResponse.get_input_charset();
        orderInfo += "&body=" + andZFBResponse.getBody();
        orderInfo += "&notify_url=" + andZFBResponse.getNotify_url();
        orderInfo += "&out_trade_no=" + andZFBResponse.getOut_trade_no();
        orderInfo += "&partner=" + andZFBResponse.getPartner();
        orderInfo += "&payment_type=" + andZFBResponse.getPayment_type();
        orderInfo += "&return_url=" + andZFBResponse.getReturn_url();
        orderInfo += "&seller_id=" + andZFBResponse.getSeller_id();

        orderInfo += "&service=\"mobile.securitypay.pay\"";


        orderInfo += "&show_url=" + andZFBResponse.getShow_url();

        orderInfo += "&subject=" + andZFBResponse.getSubject();
        orderInfo += "&total_fee=" + andZFBResponse.getTotal_fee();

        return orderInfo + "&sign=\"" + andZFBResponse.getSign() + "\"&sign_type=\"" + andZFBResponse.getSign_type() + "\"";
    }
    /**
     * 发起微信支付
     */
    IWXAPI wx_api;
    /**
     * Expects a body like {"resultCode":1,"resultInfo":{…}} where resultInfo holds the prepay
     * fields. Nothing is sent unless resultCode is 1 and result_code is "SUCCESS". A resultCode
     * other than 1 shows nothing. A JSON error is only printed.
     */
    public void callPay(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if(null != json) {
                JSONObject jsob;
                if(json.getInt("resultCode") ==1){
                    jsob = json.getJSONObject("resultInfo");
                    if(jsob.getString("result_code").equals("SUCCESS")){
                        // The API object is created for each call with the appid from the
                        // response, and the same appid is copied into the request.
                        wx_api = WXAPIFactory.createWXAPI(this,jsob.getString("appid"));
                        PayReq req = new PayReq();
                        req.appId = jsob.getString("appid");
                        req.partnerId = jsob.getString("mch_id");
                        req.prepayId = jsob.getString("prepay_id");
                        req.nonceStr = jsob.getString("nonce_str");
                        // timestamp is read as a number and converted to text, because PayReq
                        // holds it as a String.
                        req.timeStamp =jsob.getLong("timestamp")+"";
                        req.packageValue = jsob.getString("package");
                        req.sign = jsob.getString("sign");
                        req.extData	= "app data"; // optional
                        wx_api.sendReq(req);
                    }else{
                        Toast.makeText(this,"信息错误",Toast.LENGTH_LONG).show();
                    }
                }
            }else{
                Log.i(TAG,"解析错误");
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    private static final String TAG = "WXPayEntryActivity";
    @Override
    public void onReq(BaseReq baseReq) {

    }
    /**
     * Only pay responses are handled. Success closes the screen. A general error or a user cancel
     * re-enables the options. Any other error code is ignored.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT)
                        .show();
                finish();

            } else  if (resp.errCode == BaseResp.ErrCode.ERR_COMM){
                Log.i("gg", "gg=" + resp.errStr);
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT)
                        .show();
                setEnable(true,true,true);
            }else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT)
                        .show();
                setEnable(true,true,true);

            }
        }
    }


}
