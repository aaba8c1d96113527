/*
 * Builds a gas order from the item list returned by the server. Items of type "1" go into the
 * bottle list and all others into the shop list, each shown by its own adapter. The plus and minus
 * buttons in a row update that item's count and post message 1 to mHandler. The handler rebuilds
 * changedData and money from both lists. The next button hands changedData and money to
 * CreateGasOrderInfoActivity, and only does so once at least one item has a count.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.adapter.GasOrderBottleAdapter;
import com.solletor.user.adapter.GasOrderShopAdapter;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.BottleTypeBean;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.BottleTypeResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.MyListView2;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class CreateGasOrderActivity extends HFBaseActivity {

    private MyListView2 listView_bottle, listView_peijian;
    private GasOrderBottleAdapter adapter_bottle;
    private GasOrderShopAdapter adapter_shop;
    private TextView textView_money, textView_next;

    private List<BottleTypeBean> bottleTypeData_bottle = new ArrayList<>();
    private List<BottleTypeBean> bottleTypeData_shop = new ArrayList<>();

    /**
     * The row's tag holds its position. Minus stops at 0, and plus has no upper bound. After
     * refreshing the adapter, the handler message makes the total recompute on the main thread
     * after this click returns.
     */
    public View.OnClickListener MyBottleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            int num = bottleTypeData_bottle.get(position).getNum();
            switch (v.getId()) {
                //减
                case R.id.item_create_order_bottle_listview_jian:
                    if (num > 0) {
                        num--;
                    }
                    break;
                //加
                case R.id.item_create_order_bottle_listview_jia:
                    num++;
                    break;
            }
            bottleTypeData_bottle.get(position).setNum(num);
            adapter_bottle.setList(bottleTypeData_bottle);
            mHandler.sendEmptyMessage(1);
        }
    };

    /**
     * Same logic as the bottle listener, for the shop list. Its rows use the same button ids.
     */
    public View.OnClickListener MyShopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            int num = bottleTypeData_shop.get(position).getNum();
            switch (v.getId()) {
                //减
                case R.id.item_create_order_bottle_listview_jian:
                    if (num > 0) {
                        num--;
                    }
                    break;
                //加
                case R.id.item_create_order_bottle_listview_jia:
                    num++;
                    break;
            }
            bottleTypeData_shop.get(position).setNum(num);
            adapter_shop.setList(bottleTypeData_shop);
            mHandler.sendEmptyMessage(1);
        }
    };


    /**
     * Items with a count above 0, bottles first, then shop items. These are the same objects held
     * in the two lists, and the list is passed to the next screen.
     */
    private List<BottleTypeBean> changedData = new ArrayList<>();
    private float money = 0f;

    /**
     * Any message triggers a full recount, whatever its content.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Rebuilds the selection and total from scratch each time, from items with a count
            // above 0, summed in exact decimals. Example: price "12.5" × 2 plus "3" × 1 gives
            // 28.0. A non-numeric price makes BigDecimal throw.
            changedData.clear();
            BigDecimal sum = BigDecimal.ZERO;
            for (BottleTypeBean item : bottleTypeData_bottle) {
                if (item.getNum() > 0) {
                    changedData.add(item);
                    sum = sum.add(new BigDecimal(item.getPrice()).multiply(BigDecimal.valueOf(item.getNum())));
                }
            }
            for (BottleTypeBean item : bottleTypeData_shop) {
                if (item.getNum() > 0) {
                    changedData.add(item);
                    sum = sum.add(new BigDecimal(item.getPrice()).multiply(BigDecimal.valueOf(item.getNum())));
                }
            }
            // The exact sum is turned into a float for display and for the intent, so 28 shows as
            // "￥28.0".
            money = sum.floatValue();
            textView_money.setText("￥" + money);
            return false;
        }
    });

    @Override
    public int layoutResID() {
        return R.layout.act_create_gas_order;
    }

    @Override
    public void initView() {
        initNavigationBar("订气");
        initviews();
        getGasBottleType();

    }

    private void initviews() {
        listView_bottle = (MyListView2) findViewById(R.id.act_create_gas_order_bottle_listview);
        listView_peijian = (MyListView2) findViewById(R.id.act_create_gas_order_peijian_listview);

        adapter_bottle = new GasOrderBottleAdapter(this);
        adapter_shop = new GasOrderShopAdapter(this);

        listView_bottle.setAdapter(adapter_bottle);
        adapter_bottle.setMylistener(MyBottleListener);

        listView_peijian.setAdapter(adapter_shop);
        adapter_shop.setMylistener(MyShopListener);

        textView_money = (TextView) findViewById(R.id.act_create_gas_order_bottle_money_msg);
        textView_next = (TextView) findViewById(R.id.act_create_gas_order_btn_next);
        textView_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires at least one selected item. changedData only changes after the handler
                // runs.
                if (changedData != null && changedData.size() >= 1) {
                    Intent intent = new Intent(CreateGasOrderActivity.this, CreateGasOrderInfoActivity.class);
                    intent.putExtra("orderInfo", (Serializable) changedData);
                    intent.putExtra("money", money);
                    startActivity(intent);
                } else {
                    showToast("请选择商品");
                }
            }
        });

    }

    /**
     * 请求列表
     */
    private void getGasBottleType() {
        // All three parameters come from stored preferences.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("kid", MyPerference.getKid());
        builder.add("shop_id", MyPerference.getShop_id());
        builder.add("user_type", MyPerference.getUser_type());

        APIClient.getGasBottleType(builder, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responeString) {
                Gson gson = new Gson();
                try {
                    BottleTypeResponse bottleTypeResponse = gson.fromJson(responeString, BottleTypeResponse.class);

                    if (bottleTypeResponse.isSuccess()) {
                        // Type "1" goes to the bottle list, and anything else goes to the shop
                        // list. The lists are only added to, never cleared, so the single call
                        // from initView keeps them free of duplicates.
                        for (BottleTypeBean item : bottleTypeResponse.getResultInfo()) {
                            if (item.getType().equals("1")) {
                                bottleTypeData_bottle.add(item);
                            } else {
                                bottleTypeData_shop.add(item);
                            }
                        }
                        adapter_bottle.setList(bottleTypeData_bottle);
                        adapter_shop.setList(bottleTypeData_shop);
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
}
