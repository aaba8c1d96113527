/*
 * Shows one repair request in detail. The request number arrives in the orderInfo intent extra,
 * getBxOrderInfo posts it to the server, and a successful reply is parsed into a BxOrderInfoBean
 * and passed to initData. initData fills fixed text views, builds a tag for each repair type and a
 * thumbnail for each image at run time, gives the parts list to the adapter and hides each section
 * whose data is empty. The status line is always set to the same fixed label, whatever the reply
 * contains.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.adapter.RepairsOrderInfoEndAdapter;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.BxOrderInfoBean;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.BxOrderInfoRespones;
import com.solletor.user.utils.DensityUtils;
import com.solletor.user.view.FlowLayout;
import com.solletor.user.view.MyListView2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

public class RepairsInfoActivity extends HFBaseActivity{
    private TextView textView_orderNum;
    private TextView textView_orderStatus;
    private TextView textView_orderTime;
    private FlowLayout flowLayout_tab;
    private TextView textView_other_msg;
    private TextView textView_time;
    private TextView textView_dispose_msg;
    private LinearLayout layout_dispose;
    private TextView textView_dispose_status;
    private TextView textView_dispose_username;
    private TextView textView_dispose_time;

    private LinearLayout layout_flowlayout;
    private LinearLayout layout_other_msg;

    private TextView textView_peijian_num;                    //配件信息的数量
    private TextView textView_money_heji;                     //配件信息的合计
    private TextView textView_money_shifu;                    //实付金额
    private TextView textView_payee;                          //收款人
    private TextView textView_pay_type;                       //支付类型
    /**
     * Parts-list adapter. setType(0) is called before it is attached, and initData feeds it maps
     * keyed text1, text2 and text3.
     */
    private RepairsOrderInfoEndAdapter saleAdapter;
    private MyListView2 myListView2_peijian;
    private LinearLayout layout_info;
    private RelativeLayout layout_jifen;
    private TextView tv_jifen;
    String url = "http://cztest.app.example/statics/upload/file/default_hd.png";
    /**
     * Request number read from the orderInfo extra in initView and sent as bxsn.
     */
    private String bxsn = "";
    /**
     * Set only after a successful reply, and initData receives this same object.
     */
    private BxOrderInfoBean orderInfo = null;


    @Override
    public int layoutResID() {
        return R.layout.act_repairs_info;
    }

    @Override
    public void initView() {
        initNavigationBar("报修详情");
        // Has to be read before getBxOrderInfo, which sends it.
        bxsn = getIntent().getStringExtra("orderInfo");
        initviews();
        // The request is made after initviews so that the callback finds every view already looked
        // up.
        getBxOrderInfo();
    }


    private void initviews(){
        //总布局信息
        textView_orderNum = (TextView) findViewById(R.id.act_repairs_info_orderNum);
        textView_orderStatus = (TextView) findViewById(R.id.act_repairs_info_order_stutas);
        textView_orderTime = (TextView) findViewById(R.id.act_repairs_info_order_time);
        flowLayout_tab = (FlowLayout) findViewById(R.id.act_repairs_info_flowlayout);
        textView_other_msg = (TextView) findViewById(R.id.act_repairs_info_other_msg);
        textView_time = (TextView) findViewById(R.id.act_repairs_info_time);
        textView_dispose_msg = (TextView) findViewById(R.id.act_repairs_info_dispose_msg);
        layout_dispose = (LinearLayout) findViewById(R.id.act_repairs_info_end_result_img_layout);
        textView_dispose_status = (TextView) findViewById(R.id.act_repairs_info_end_result_status);
        textView_dispose_username = (TextView) findViewById(R.id.act_repairs_info_end_result_username);
        textView_dispose_time = (TextView) findViewById(R.id.act_repairs_info_end_result_time);

        layout_flowlayout = (LinearLayout) findViewById(R.id.layout_flowlayout_layout_end);
        layout_other_msg = (LinearLayout) findViewById(R.id.layout_other_msg_layout_end);
        layout_info = (LinearLayout) findViewById(R.id.layout_info);
        layout_jifen = (RelativeLayout) findViewById(R.id.layout_jifen);
        tv_jifen = (TextView) findViewById(R.id.act_repairs_info_money_jifen);


        //配件信息
        textView_peijian_num = (TextView) findViewById(R.id.act_repairs_info_end_info_sale_Num);
        myListView2_peijian = (MyListView2) findViewById(R.id.act_repairs_info_end_info_listview);
        textView_money_heji = (TextView) findViewById(R.id.act_repairs_info_end_info_money);
        textView_money_shifu = (TextView) findViewById(R.id.act_repairs_info_money_shifu);
        textView_payee = (TextView) findViewById(R.id.act_repairs_info_payee);
        textView_pay_type = (TextView) findViewById(R.id.act_repairs_info_money_type);

        saleAdapter = new RepairsOrderInfoEndAdapter(this);
        saleAdapter.setType(0);
        myListView2_peijian.setAdapter(saleAdapter);
    }

    /**
     * Views are added to the flow layout and to the image row without clearing them first, so this
     * expects one call per screen; a second call would append duplicates. A null orderInfo leaves
     * the screen as laid out.
     */
    private void initData(BxOrderInfoBean orderInfo){
        if(orderInfo != null){
            String orderStatus = "已处理";
            textView_orderNum.setText("单号:" + orderInfo.getBxsn());
            textView_orderStatus.setText("" + orderStatus);
            textView_orderTime.setText("上门时间:" + orderInfo.getGood_time());
            textView_other_msg.setText("" + orderInfo.getComment());
            textView_time.setText("报修时间:" + orderInfo.getTime());
            textView_dispose_status.setText("" + orderInfo.getTreatment_typename());
            textView_dispose_username.setText("处理人:" + orderInfo.getTreatment_user());
            textView_dispose_time.setText("处理时间:" + orderInfo.getTreatment_time());
            // An empty treatment remark only hides its line, and the text is still set.
            if(TextUtils.isEmpty(orderInfo.getTreatment())){
                textView_dispose_msg.setVisibility(View.GONE);
            }
            textView_dispose_msg.setText("备注:" + orderInfo.getTreatment());
            // The parts-count view is filled with the order_sn value.
            textView_peijian_num.setText("" + orderInfo.getOrder_sn());
            // Null amounts show as ￥0, and any other value is shown exactly as the server sent it,
            // with no formatting.
            textView_money_heji.setText("￥" + (orderInfo.getMoney() == null ? "0" : orderInfo.getMoney()) + "");
            textView_money_shifu.setText("￥" + (orderInfo.getPay_money() == null ? "0" : orderInfo.getPay_money()) + "");
            tv_jifen.setText(""+ orderInfo.getOrderpoint());
            textView_payee.setText("收款人:" + (orderInfo.getTreatment_user() == null ? "" : orderInfo.getTreatment_user()) + "");
            textView_pay_type.setText("支付方式:" + (orderInfo.getOrderpaytype() == null ? "" : orderInfo.getOrderpaytype()) + "");

            //处理类型
            flowLayout_tab.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The null check sits in the loop condition, so a null bxlist adds no tags. Each entry
            // becomes a CheckBox styled as a selected tag, and its margins and padding are raw
            // pixels, unlike the 75 dp thumbnails below.
            for (int i = 0; orderInfo.getBxlist() != null && i < orderInfo.getBxlist().size(); i++) {
                CheckBox checkBox = new CheckBox(this);
                LinearLayout.LayoutParams LL = new  LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LL.setMargins(0, 20, 10, 20);
                checkBox.setLayoutParams(LL);
                checkBox.setPadding(10, 0, 10, 0);
                checkBox.setText("" + orderInfo.getBxlist().get(i));
                checkBox.setTextColor(Color.parseColor("#4187ff"));
                checkBox.setTextSize(15);
                checkBox.setButtonDrawable(R.drawable.check_box_button);
                checkBox.setBackgroundResource(R.drawable.img_repairs_select_true);
                checkBox.setGravity(Gravity.CENTER);
                flowLayout_tab.addView(checkBox);
            }

            for (int i = 0; orderInfo.getImagelist() != null && i < orderInfo.getImagelist().size(); i++) {
                ImageView imageview = new ImageView(this);
                LinearLayout.LayoutParams LL = new  LinearLayout.LayoutParams(DensityUtils.dip2px(this, 75), DensityUtils.dip2px(this, 75));
                LL.setMargins(0, 0, 30, 0);
                imageview.setLayoutParams(LL);
                // Thumbnails get view ids 0, 1, 2 and so on, in list order.
                imageview.setId(i);
                Glide.with(this).load(orderInfo.getImagelist().get(i)).into(imageview);
                layout_dispose.addView(imageview);
                // The index is copied into a final local so each click listener opens the URL of
                // its own image. The listener reads the image list of the orderInfo passed to
                // initData.
                final int finalI = i;
                imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RepairsInfoActivity.this,ImageActivity.class);
                        intent.putExtra("url",orderInfo.getImagelist().get(finalI));
                        startActivity(intent);
                    }
                });
            }
            // With no images the whole treatment-result image row is hidden.
            if(orderInfo.getImagelist() == null || orderInfo.getImagelist().size() == 0){
                layout_dispose.setVisibility(View.GONE);
            }
            // Each part becomes a map with text1 as the name, text2 as "x" plus the count and
            // text3 as "￥" plus the price; for example 2 of a part priced 15 shows x2 and ￥15. An
            // empty or null list hides the parts section.
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            if (orderInfo.getOrderinfo() != null) {
                for (int i = 0; i < orderInfo.getOrderinfo().size(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("text1", ""+ orderInfo.getOrderinfo().get(i).getGoods_name());
                    map.put("text2", "x" + orderInfo.getOrderinfo().get(i).getGoods_num());
                    map.put("text3", "￥" + orderInfo.getOrderinfo().get(i).getGoods_price());
                    list.add(map);
                }
            }
            saleAdapter.setList(list);
            if(list.size() == 0){
                layout_info.setVisibility(View.GONE);
            }
            // An empty comment hides the whole remarks section, and an empty bxlist hides the tag
            // section.
            if(TextUtils.isEmpty(orderInfo.getComment())){
                layout_other_msg.setVisibility(View.GONE);
            }
            if(orderInfo.getBxlist() == null || orderInfo.getBxlist().size() == 0){
                layout_flowlayout.setVisibility(View.GONE);
            }
            if(orderInfo.getImagelist() == null || orderInfo.getImagelist().size() == 0){
                layout_dispose.setVisibility(View.GONE);
            }
            // The points row appears only for a non-empty value above zero: "5" shows it, while
            // "0" or "" hides it. A non-numeric value makes parseDouble throw. initData runs
            // inside the try in onSuccess, so that exception is caught and printed, and the
            // settings made above stay in place.
            if(!TextUtils.isEmpty(orderInfo.getOrderpoint()) && Double.parseDouble(orderInfo.getOrderpoint()) > 0){
                layout_jifen.setVisibility(View.VISIBLE);
            }else{
                layout_jifen.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取报修详情
     */
    private void getBxOrderInfo(){
        FormBody.Builder build = new FormBody.Builder();
        // The reply is used only when isSuccess is true.
        build.add("bxsn", bxsn);
        APIClient.getBxOrderInfo(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String msg) {
                Gson gson = new Gson();
                try {
                    BxOrderInfoRespones respones = gson.fromJson(msg, BxOrderInfoRespones.class);
                    if (respones.isSuccess()) {
                        orderInfo = respones.getResultInfo();
                        initData(orderInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(IOException e) {}
        });
    }
}
