/*
 * Home screen for a gas-ordering user: it sends users without a stored kid to login, and otherwise
 * builds a promo image carousel, an eight-button shortcut grid and two alternative panels, one
 * showing the user's latest order and one showing today's gas prices. onCreate runs the one-time
 * setup and today's price request, while onResume re-requests the promotions, the latest order and
 * the account info every time the screen returns. Network callbacks write into shared fields
 * (disCountData, newOrdreInfo) that the carousel adapter and click listeners read later. Account
 * values come from MyPerference, and getUserInfo refreshes both the stored values and the
 * on-screen figures. Back presses go through a two-press exit.
 */
package com.solletor.user;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.jude.rollviewpager.hintview.IconHintView;
import com.solletor.user.activity.ComplainActivity;
import com.solletor.user.activity.GasOrderInfoEndActivity;
import com.solletor.user.activity.GasOrderInfoNosendActivity;
import com.solletor.user.activity.LoginActivity;
import com.solletor.user.activity.MineActivity;
import com.solletor.user.activity.MyBottleActivity;
import com.solletor.user.activity.MyOrderActivity;
import com.solletor.user.activity.OnlineGasActivityNew;
import com.solletor.user.activity.RepairsActivity;
import com.solletor.user.activity.ReturnBottleActivity;
import com.solletor.user.activity.WebViewActivity;
import com.solletor.user.adapter.OrderNewAdapter;
import com.solletor.user.adapter.TodayGasAdapter;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.DisCountResponse;
import com.solletor.user.http.net.LoginResponse;
import com.solletor.user.http.net.NewOrderResponse;
import com.solletor.user.http.net.OrderDetailsOverListResponse;
import com.solletor.user.http.net.TodayGasResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.utils.TimeUtil;
import com.solletor.user.view.AlertDialog;
import com.solletor.user.view.MyListView2;
import com.solletor.user.view.UpdateManager;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Also serves as the grid's item-click listener; the grid position selects which screen to open.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private RollPagerView mRollPagerView;
    private GridView gview;
    /**
     * Exactly one of these two panels is visible at a time: the true panel when the latest-order
     * request returns an order, the false panel (today's gas prices) otherwise.
     */
    private LinearLayout layout_login_true, layout_login_false;

    private ImageView img_login_true_order_statics;
    private TextView textView_login_true_order_statics;
    private ListView listView_login_true_order_statics;

    private TextView textView_login_true_order_statics_money, textView_login_true_order_statics_money_name;
    private TextView textView_login_true_order_statics_info;
    private TextView textView_login_true_cash_money, textView_login_true_account_money, textView_login_true_account_integra;//头像下面的钱和积分
    private TextView textView_login_true_gas_time, textView_login_true_gas_day, textView_login_true_abpu;
    private MyListView2 myListView2_login_false;

    private SimpleAdapter sim_adapter;
    private List<Map<String, Object>> data_list;
    /**
     * Last parsed latest-order reply; newOrdreInfo below is its resultInfo and is read again by
     * the order-info click listener, so it must stay in step with what the panel shows.
     */
    private NewOrderResponse newOrderResponse;
    private OrderDetailsOverListResponse.ResultInfoOrder newOrdreInfo;

    /**
     * Gates the back key. When false, back goes through exit(); when true, back is swallowed with
     * no action.
     */
    private boolean isBlack;
    /**
     * Main-thread handler. Message 1 swaps the carousel adapter so it matches disCountData, and
     * message 2 opens the dialer with the stored service telephone.
     */
    public Handler mHandler_viewpager = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                // A fresh adapter is built instead of notifying the old one, because the adapter's
                // type (placeholder vs. promotions) is fixed at construction.
                if(disCountData.size()==0){
                    mRollPagerView.setAdapter(new TestNormalAdapter(0)); //适配器
                }else{
                    mRollPagerView.setAdapter(new TestNormalAdapter(1)); //适配器
                }

            } else if (msg.what == 2) {
                // With no stored telephone, confirming the call dialog does nothing at all.
                if (MyPerference.getTelephone() != null) {
                    Uri uri = Uri.parse("tel:" + MyPerference.getTelephone().toString().trim());
                    Intent initentTell = new Intent();
                    initentTell.setAction(Intent.ACTION_DIAL);
                    initentTell.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    initentTell.setData(uri);
                    startActivity(initentTell);
                }
            }
        }
    };
    //icon
    private int[] icon = {R.mipmap.img_create_gas, R.mipmap.img_return_bottle, R.mipmap.img_call_gas, R.mipmap.img_bapxiu, R.mipmap.img_tousu, R.mipmap.img_order, R.mipmap.img_bottle, R.mipmap.img_user_img};
    //battonName
    private String[] iconName = {"订气", "退瓶", "电话订气", "报修", "投诉", "我的订单", "钢瓶", "个人中心"};

    private OrderNewAdapter orderNewAdapter = null;
    private TodayGasAdapter todayGasAdapter = null;
    /**
     * Only promotions flagged is_show "1" end up here; getDisCount clears and refills it on every
     * resume, and the carousel adapter and click handler index into it by position.
     */
    private List<DisCountResponse.ResultInfo> disCountData = new ArrayList<>();
    /**
     * Set by the first back press and cleared 2000 ms later by message 10, so a second press
     * inside that window closes the screen.
     */
    private boolean isExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A missing kid means nobody is logged in: go to login and finish this screen so it is not
        // left on the back stack. The update check and all view setup run only for a logged-in
        // user.
        if(MyPerference.getKid() == null) {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else{
            UpdateManager manager = new UpdateManager(this);
            manager.setType(0);
            manager.checkUpdate();
            initView();
            initGridView();
            initData();
        }
    }

    /**
     * Fills the account figures from the locally stored values before any network reply arrives; a
     * missing value shows "0". getUserInfo later overwrites them with fresh numbers.
     */
    private void initData() {
        textView_login_true_cash_money.setText(MyPerference.getDeposit() == null ? "0" : MyPerference.getDeposit());
        textView_login_true_account_money.setText(MyPerference.getBalance() == null ? "0" : MyPerference.getBalance());
        textView_login_true_account_integra.setText(MyPerference.getPoint() == null ? "0" : MyPerference.getPoint());
        //获取今日气价
        getTodayGas();
    }

    /**
     * Runs on first show and on every return from a child screen, so promotions, the latest order
     * and account info are re-fetched after the user places an order, pays, or changes anything
     * elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDisCount();
        getLatestOrder();
        getUserInfo();
    }
    private void initView() {
        mRollPagerView = (RollPagerView) findViewById(R.id.act_main_rollpagerview);
        mRollPagerView.setPlayDelay(2000);//设置播放时间间隔
        mRollPagerView.setAnimationDurtion(500); //设置动画时长
        // Start with the placeholder adapter (type 0, one local image) until getDisCount reports
        // promotions.
        mRollPagerView.setAdapter(new TestNormalAdapter(0)); //适配器

        mRollPagerView.setHintView(new IconHintView(this, R.mipmap.img_mrollpager_bg, R.mipmap.img_mrollpager_bg));//设置小圆点
        mRollPagerView.setHintView(new ColorPointHintView(this, Color.parseColor("#4187ff"), Color.WHITE));
        mRollPagerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // While no promotions are loaded the placeholder image is showing and there is no
                // URL to open, so taps are ignored.
                if(disCountData.size()<1){return;}
                String url = disCountData.get(position).getUrl();
                Intent intent = new Intent(MainActivity.this,WebViewActivity.class);
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });


        gview = (GridView) findViewById(R.id.act_main_gridview);

        layout_login_true = (LinearLayout) findViewById(R.id.include_act_main_login_true_layout);
        img_login_true_order_statics = (ImageView) findViewById(R.id.include_act_main_login_true_left_order_statis_img);
        textView_login_true_order_statics = (TextView) findViewById(R.id.include_act_main_login_true_left_order_statis_msg);
        listView_login_true_order_statics = (ListView) findViewById(R.id.include_act_main_login_true_listview);
        textView_login_true_order_statics_money = (TextView) findViewById(R.id.include_act_main_login_true_yf_money);
        textView_login_true_order_statics_money_name = (TextView) findViewById(R.id.textview);
        textView_login_true_order_statics_info = (TextView) findViewById(R.id.include_act_main_login_true_yf_info);
        orderNewAdapter = new OrderNewAdapter(this);
        listView_login_true_order_statics.setAdapter(orderNewAdapter);
        textView_login_true_cash_money = (TextView) findViewById(R.id.include_act_main_login_true_cash_money);
        textView_login_true_account_money = (TextView) findViewById(R.id.include_act_main_login_true_account_money);
        textView_login_true_account_integra = (TextView) findViewById(R.id.include_act_main_login_true_account_integral);
        textView_login_true_gas_day = (TextView) findViewById(R.id.include_act_main_login_true_gas_day);
        textView_login_true_gas_time = (TextView) findViewById(R.id.include_act_main_login_true_gas_time);
        textView_login_true_abpu = (TextView) findViewById(R.id.include_act_main_login_true_abpu);
        layout_login_false = (LinearLayout) findViewById(R.id.include_act_main_login_false_layout);
        myListView2_login_false = (MyListView2) findViewById(R.id.include_act_main_login_false_mylistview);
        todayGasAdapter = new TodayGasAdapter(this);
        myListView2_login_false.setAdapter(todayGasAdapter);

        //默认登录后的状态
        layout_login_true.setVisibility(View.GONE);
        layout_login_false.setVisibility(View.VISIBLE);

        textView_login_true_order_statics_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target screen depends on the order status: "4" opens the finished-order
                // detail, any other status opens the unsent-order detail. Both receive the order
                // object and type 1.
                if(newOrdreInfo!=null){
                    Intent mIntent = new Intent();
                    mIntent.putExtra("type",1);
                    if(newOrdreInfo.getStatus().equals("4")){
                        mIntent.setClass(MainActivity.this, GasOrderInfoEndActivity.class);
                        mIntent.putExtra("orderInfo",newOrdreInfo);
                        startActivity(mIntent);
                    }else {
                        mIntent.setClass(MainActivity.this, GasOrderInfoNosendActivity.class);
                        mIntent.putExtra("orderInfo",newOrdreInfo);
                        startActivity(mIntent);
                    }
                }
            }
        });
    }
    /**
     * Builds the shortcut grid from the parallel icon/iconName arrays. The map keys "image" and
     * "text" must match the from array so SimpleAdapter puts each value into R.id.image and
     * R.id.text.
     */
    private void initGridView() {
        data_list = new ArrayList<Map<String, Object>>();
        getData();
        String[] from = {"image", "text"};
        int[] to = {R.id.image, R.id.text};
        sim_adapter = new SimpleAdapter(this, data_list, R.layout.item_act_main_gride_view, from, to);
        gview.setAdapter(sim_adapter);
        gview.setOnItemClickListener(this);
    }
    /**
     * Appends one map per icon to data_list and returns that same list. Calling it twice would
     * duplicate every grid entry, since the list is never cleared here.
     */
    public List<Map<String, Object>> getData() {
        //cion和iconName的长度是相同的，这里任选其一都可以
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            data_list.add(map);
        }
        return data_list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Log.i("gg", ""+i);
        Intent intent = new Intent();
        //订气，退瓶，电话订气，抱怨投诉，维修
        switch (i) {
            case 0:
                intent.setClass(this, OnlineGasActivityNew.class);
                startActivity(intent);
                break;
            case 1:
                intent.setClass(this, ReturnBottleActivity.class);
                startActivity(intent);
                break;
            case 2:
                // The call is placed only after the user confirms. The button posts message 2 so
                // the dial intent is started from the handler; cancel only closes the dialog.
                new AlertDialog(this).builder()
                        .setMsg("是否要拨打电话?")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mHandler_viewpager.sendEmptyMessage(2);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
            case 3:
                intent.setClass(this, RepairsActivity.class);
                startActivity(intent);
                break;
            case 4:
                intent.setClass(this, ComplainActivity.class);
                startActivity(intent);
                break;
            case 5:
                intent.setClass(this, MyOrderActivity.class);
                startActivity(intent);
                break;
            case 6:
                intent.setClass(this, MyBottleActivity.class);
                startActivity(intent);
                break;
            case 7:
                startActivity(new Intent(this, MineActivity.class));
                break;
        }
    }

    //登陆之后的判断
    private void getLatestOrder(){
        okhttp3.FormBody.Builder build = new FormBody.Builder();
        build.add("kid", MyPerference.getKid());
        APIClient.getLatestOrder(build,new HttpManager.HttpCallback() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(String msg) {
                try {
                    Gson gson = new Gson();
                    newOrderResponse = gson.fromJson(msg, NewOrderResponse.class);
                    newOrdreInfo = newOrderResponse.getResultInfo();
                    // A null resultInfo means the user has no latest order, so the panel switches
                    // back to today's prices.
                    if(newOrdreInfo!=null){
                        layout_login_true.setVisibility(View.VISIBLE);
                        layout_login_false.setVisibility(View.GONE);

                        initeNewOrderStatus(newOrdreInfo.getStatus());
                        // For a finished order (status "4") the server's pay_money is shown as the
                        // paid amount; for every other status the amount due is computed locally
                        // below.
                        if(newOrdreInfo.getStatus().equals("4")){//插入已结束订单应付款和实付款
                            textView_login_true_order_statics_money_name.setText("实付款:");
                            textView_login_true_order_statics_money.setText("￥"+newOrdreInfo.getPay_money());
                        }else{
                            // A null or empty amount counts as 0.
                            float total = Float.parseFloat(TextUtils.isEmpty(newOrdreInfo.getTotal()) ? "0" : newOrdreInfo.getTotal());
                            float kehu_youhui = Float.parseFloat(TextUtils.isEmpty(newOrdreInfo.getYh_money()) ? "0" : newOrdreInfo.getYh_money());
                            float weixin_youhui = Float.parseFloat(TextUtils.isEmpty(newOrdreInfo.getWx_paymoney()) ? "0" : newOrdreInfo.getWx_paymoney());
                            float zhekou_youhui = Float.parseFloat(TextUtils.isEmpty(newOrdreInfo.getYhq_money()) ? "0" : newOrdreInfo.getYhq_money());
                            int jifen = Integer.parseInt(TextUtils.isEmpty(newOrdreInfo.getPoint()) ? "0" : newOrdreInfo.getPoint());
                            textView_login_true_order_statics_money_name.setText("应付款:");
                            // The amount due is total minus the three discounts minus points,
                            // clamped at 0. Points count one-for-one as money. For example, total
                            // 100, discounts 5, 0 and 10, and 20 points show "￥65.0". Each field
                            // must parse as a number (null or empty counts as 0), or the whole
                            // update is abandoned in the catch.
                            textView_login_true_order_statics_money.setText("￥" + (total-kehu_youhui-weixin_youhui-zhekou_youhui-jifen<0?0:total-kehu_youhui-weixin_youhui-zhekou_youhui-jifen));

                        }
                        // The order's type value is handed to the order list adapter as its data.
                        orderNewAdapter.setList(newOrdreInfo.getType());

                    }else{
                        layout_login_true.setVisibility(View.GONE);
                        layout_login_false.setVisibility(View.VISIBLE);
                    }

                }catch (Exception e){
                    Log.i("gg", "解析错误"+e.getMessage());
                }
            }

            @Override
            public void onFailure(IOException e) {

            }
        });

    }
    /**
     * Maps the status code to a status image and vertical three-character label: "1" unsent, "2"
     * delivering, "4" finished. "5" and any other code leave the previous image and text
     * untouched.
     */
    private void initeNewOrderStatus(String type) {
        if(type.equals("1")){
            img_login_true_order_statics.setImageResource(R.mipmap.img_nosend);
            textView_login_true_order_statics.setText("未\n派\n发");
        }else if(type.equals("2")){
            img_login_true_order_statics.setImageResource(R.mipmap.img_sending);
            textView_login_true_order_statics.setText("配\n送\n中");
        }else if(type.equals("4")){
            img_login_true_order_statics.setImageResource(R.mipmap.img_end);
            textView_login_true_order_statics.setText("已\n完\n成");
        }else if(type.equals("5")){

        }
    }

    /**
     * Requests today's gas bottle prices, sending kid, shop_id and user_type only when each is
     * stored and non-empty.
     */
    private void getTodayGas(){
        okhttp3.FormBody.Builder build = new FormBody.Builder();
        if(!TextUtils.isEmpty(MyPerference.getKid())){
            build.add("kid", MyPerference.getKid());
        }
        if(!TextUtils.isEmpty(MyPerference.getShop_id())){
            build.add("shop_id", MyPerference.getShop_id());
        }

        if(!TextUtils.isEmpty(MyPerference.getUser_type())){
            build.add("user_type", MyPerference.getUser_type());
        }
        APIClient.getGasBottleType(build,new HttpManager.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String msg) {
                Gson gson = new Gson();
                try{
                    // Copies every entry from the reply into a new list for the price adapter. A
                    // malformed reply or a null resultInfo is swallowed, and the adapter keeps its
                    // old rows.
                    TodayGasResponse todayGasResponse = gson.fromJson(msg,TodayGasResponse.class);
                    List<TodayGasResponse.TodayGasResultInfo> data_todaygas = new ArrayList<>();
                    for(TodayGasResponse.TodayGasResultInfo todayGasResultInfo : todayGasResponse.getResultInfo()){
                        data_todaygas.add(todayGasResultInfo);
                    }
                    todayGasAdapter.setList(data_todaygas);
                }catch (Exception e){

                }
            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    /**
     * Fetches promotions with the stored token. On success the carousel is always rebuilt through
     * message 1, with either the promotion images or the placeholder.
     */
    private void getDisCount() {
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
        builder.add("token", MyPerference.getToken());
        APIClient.getDisCount(builder,new HttpManager.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String msg) {
                try {
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(msg);
                    // resultInfo is read as a string first, so an empty value or the literal text
                    // "null" can be detected before Gson maps it to a list. In both cases
                    // disCountData stays empty after the clear.
                    String str = jsonObject.getString("resultInfo");
                    disCountData.clear();//清除原来数据后再进行组装
                    if(!TextUtils.isEmpty(str)){
                        if(!str.equals("null")){
                            DisCountResponse response = gson.fromJson(msg, DisCountResponse.class);
                            for (DisCountResponse.ResultInfo mResultInfo : response.getResultInfo()) {
                                // Hidden promotions (is_show other than "1") are dropped, so
                                // carousel positions match only visible entries.
                                if(mResultInfo.getIs_show().equals("1")){
                                    disCountData.add(mResultInfo);
                                }
                            }
                        }
                    }
                    // 优惠信息为 0 时，显示默认的图片
                    if(disCountData.size()>0){
                        mHandler_viewpager.sendEmptyMessage(1);
                    }else{
                        // disCountData is a field rebound here to a new empty list; the adapter
                        // and click listener read the field when called, so they see the new list.
                        disCountData = new ArrayList<>();
                        mHandler_viewpager.sendEmptyMessage(1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {
            }
        });

    }

    /**
     * Re-reads the account from the server on every resume, persists it, and refreshes the
     * figures. A status other than "0" is treated as a disabled user.
     */
    private void getUserInfo(){
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
        builder.add("kid", MyPerference.getKid());
        APIClient.getUserInfo(builder,new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                Gson gson = new Gson();
                try {
                    LoginResponse response = gson.fromJson(msg,LoginResponse.class);
                    if (response.isSuccess()) {
                        if(response.getResultInfo().getStatus().equals("0")){
                            // Every field is written into a fresh MyPerference and then installed
                            // with setUserInfo. The static getters below read the new values,
                            // which is why the text views are set only after this.
                            MyPerference mp = new MyPerference(getApplicationContext());
                            mp.saveString("mobile", response.getResultInfo().getMobile());
                            mp.saveString("username", response.getResultInfo().getUsername());
                            mp.saveString("shop_id", response.getResultInfo().getShop_id());
                            mp.saveString("kid", response.getResultInfo().getKid());
                            mp.saveString("token", response.getResultInfo().getToken());
                            mp.saveString("user_type", response.getResultInfo().getUser_type());
                            mp.saveString("arrearage", response.getResultInfo().getArrearage());
                            mp.saveString("paytype", response.getResultInfo().getPaytype());
                            mp.saveString("time", response.getResultInfo().getTime());
                            mp.saveString("balance", response.getResultInfo().getBalance());
                            mp.saveString("point", response.getResultInfo().getPoint());
                            mp.saveString("money", response.getResultInfo().getMoney());
                            mp.saveString("deposit", response.getResultInfo().getDeposit());
                            mp.saveString("telephone", response.getResultInfo().getTelephone());
                            MyPerference.setUserInfo(mp);
                            textView_login_true_cash_money.setText(MyPerference.getDeposit() == null ? "0" : MyPerference.getDeposit());
                            textView_login_true_account_money.setText(MyPerference.getBalance() == null ? "0" : MyPerference.getBalance());
                            textView_login_true_account_integra.setText(MyPerference.getPoint() == null ? "0" : MyPerference.getPoint());
                            float dayMoney;
                            // Average spend per day is pay_money divided by the day count TimeUtil
                            // derives from the account's time, shown with two decimals. For
                            // example, pay_money "150" and 30 days give "5.00". A null pay_money
                            // counts as 0.
                            dayMoney = Float.parseFloat(response.getResultInfo().getPay_money() == null ? "0":response.getResultInfo().getPay_money());
                            int day = TimeUtil.getDayNum(response.getResultInfo().getTime());
                            textView_login_true_abpu.setText(""+new DecimalFormat("#0.00").format(dayMoney/day));

                            textView_login_true_gas_time.setText(""+response.getResultInfo().getBuy_time());
                            textView_login_true_gas_day.setText(""+day);
                            // mHandler only acts on message 10, so this message triggers nothing
                            // there.
                            mHandler.sendEmptyMessage(1);
                        }else{
                            // The dialog's only button clears the stored kid and returns to login,
                            // finishing this screen so the disabled user cannot come back to it.
                            new AlertDialog(MainActivity.this).builder()
                                    .setMsg("此用户被禁用!")
                                    .setNegativeButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MyPerference mp = new MyPerference(getApplicationContext());
                                            mp.saveString("kid", null);
                                            MyPerference.setUserInfo(mp);
                                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).show();
                        }
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(IOException e) {
            }
        });


    }

    //适配器
    private class TestNormalAdapter extends StaticPagerAdapter {
        private int[] imgs = {R.mipmap.img_mrollpager_bg};
        private int type = 0;
        public TestNormalAdapter(int type){
            this.type = type;
        }
        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if(type==0){
                view.setImageResource(imgs[position]);
            }else{
                // Loads the promotion's file_name from disCountData at the given position. Count
                // and data come from the same list, so a position past the list cannot be
                // requested as long as the list is not changed without rebuilding the adapter.
                Glide.with(MainActivity.this)
                        .load(disCountData.get(position).getFile_name())
                        .into(view);
            }
            return view;
        }

        @Override
        public int getCount() {
            // In type 0 the count is the length of imgs, which is 1.
            return type==0 ? imgs.length : disCountData.size();
        }
    }


    /**
     * Only message 10 is acted on; it ends the double-back window opened by exit().
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 10){
                isExit = false;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back event is always consumed here, so the default back handling never finishes the
        // activity. Only exit() can close the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(!isBlack){
                exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The first press shows a hint and arms isExit for 2000 ms, and a second press inside that
     * window finishes the activity. After the delayed message 10 clears the flag, the next press
     * counts as a first press again.
     */
    private void exit(){
        if(!isExit){
            isExit = true;
            Toast.makeText(getApplicationContext(),"再次点击退出",Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(10,2000);
        }else{
            finish();
        }
    }
}
