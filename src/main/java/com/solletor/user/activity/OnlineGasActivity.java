/*
 * Shows orderable items under three tabs and keeps a cart in the local xUtils database.
 * getGasBottleType loads the items and splits them by type into three lists: "1", "2" and
 * everything else. selectRadioButton hands the checked tab's list to the adapter and moves the
 * underline. addShopping, on a worker thread, raises the count of a stored item or adds it, saves
 * the whole cart and sums the counts into num, while findNum recounts on each resume. Both workers
 * lock on the activity and post to mHandler, which writes num into the cart badge on the main
 * thread.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.adapter.OnlineGasAdapter;
import com.solletor.user.app.App;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.BottleTypeBean;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.BottleTypeResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.MyListView2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class OnlineGasActivity extends HFBaseActivity implements RadioGroup.OnCheckedChangeListener {

    private DbManager dbManager;
    private RadioGroup rg;
    private RadioButton radioButton01, radioButton02, radioButton03;
    private View rb_view01, rb_view02, rb_view03;
    private OnlineGasAdapter onlineGasAdapter;
    private List<BottleTypeBean> bottleTypeData_bottle = new ArrayList<>();
    private List<BottleTypeBean> bottleTypeData_shop = new ArrayList<>();
    private List<BottleTypeBean> bottleTypeData_other = new ArrayList<>();
    private MyListView2 myListView2;
    private RelativeLayout layout_shopping_car;
    private TextView textView_red_num;
    private FragmentManager fragmentManager;
    /**
     * Cart rows as last read from the database, replaced by each worker; changed_id mirrors their
     * ids for the contains check in addShopping.
     */
    private List<BottleTypeBean> changed_Data=new ArrayList<>();
    private List<String> changed_id=new ArrayList<>();
    /**
     * Sum of item counts across the cart, written by the workers under the activity lock and read
     * by mHandler for the badge.
     */
    int num=0;
    /**
     * Any message refreshes the badge, because the message code is ignored; the handler touches
     * the TextView on the thread it was created on.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            textView_red_num.setText(""+num);

        }
    };


    @Override
    public int layoutResID() {
        return R.layout.act_online_gas;
    }

    @Override
    public void initView() {
        initNavigationBar("在线订气");
        dbManager = x.getDb(App.getInstance().getDaoConfig());
        rg = (RadioGroup) findViewById(R.id.act_online_gas_top_rg);
        radioButton01 = (RadioButton) findViewById(R.id.act_online_gas_top_rb1);
        radioButton02 = (RadioButton) findViewById(R.id.act_online_gas_top_rb2);
        radioButton03 = (RadioButton) findViewById(R.id.act_online_gas_top_rb3);
        rb_view01 = findViewById(R.id.act_online_gas_top_line1);
        rb_view02 = findViewById(R.id.act_online_gas_top_line2);
        rb_view03 = findViewById(R.id.act_online_gas_top_line3);
        myListView2 = (MyListView2) findViewById(R.id.include_listview_lv);
        onlineGasAdapter = new OnlineGasAdapter(context);
        myListView2.setAdapter(onlineGasAdapter);
        layout_shopping_car = (RelativeLayout) findViewById(R.id.layout_shopping_car_layout);
        textView_red_num = (TextView) findViewById(R.id.tv_shopping_car_num);

        rg.setOnCheckedChangeListener(this);
        getGasBottleType();
        layout_shopping_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OnlineGasActivity.this, OnlineGasCarAcitivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts on every resume so the badge matches the stored cart after returning from
        // another screen.
        findNum();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        selectRadioButton();
    }

    /**
     * Hides all three underlines before showing the given one; passing null leaves all three
     * hidden.
     */
    private void setLineVisible(View view) {
        rb_view01.setVisibility(View.INVISIBLE);
        rb_view02.setVisibility(View.INVISIBLE);
        rb_view03.setVisibility(View.INVISIBLE);
        if (view != null)
            view.setVisibility(View.VISIBLE);

    }

    /**
     * These getters return the live lists, so callers see items added later.
     */
    public List<BottleTypeBean> getDataBottle() {
        return bottleTypeData_bottle;
    }

    public List<BottleTypeBean> getDataPJ() {
        return bottleTypeData_shop;
    }

    public List<BottleTypeBean> getDataOther() {
        return bottleTypeData_other;
    }

    /**
     * If no button is checked, nothing happens and the adapter keeps its current list.
     */
    private void selectRadioButton() {
        if (radioButton01.isChecked()) {
            setLineVisible(rb_view01);
            onlineGasAdapter.setActivity(this);
            onlineGasAdapter.setList(bottleTypeData_bottle);
        } else if (radioButton02.isChecked()) {
            setLineVisible(rb_view02);
            onlineGasAdapter.setActivity(this);
            onlineGasAdapter.setList(bottleTypeData_shop);
        } else if (radioButton03.isChecked()) {
            setLineVisible(rb_view03);
            onlineGasAdapter.setActivity(this);
            onlineGasAdapter.setList(bottleTypeData_other);
        }
    }

    private void getGasBottleType() {
        FormBody.Builder build = new FormBody.Builder();
        build.add("kid", MyPerference.getKid());
        build.add("shop_id", MyPerference.getShop_id());
        build.add("user_type", MyPerference.getUser_type());
        APIClient.getGasBottleType(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String msg) {
                Gson gson = new Gson();
                try {
                    BottleTypeResponse bottleTypeResponse = gson.fromJson(msg, BottleTypeResponse.class);
                    if (bottleTypeResponse.isSuccess()) {
                        // Items are appended to the three lists, so they hold what the response
                        // returned, split by type.
                        for (BottleTypeBean bottleTypeBean : bottleTypeResponse.getResultInfo()) {
                            if (bottleTypeBean.getType().equals("1")) {
                                bottleTypeData_bottle.add(bottleTypeBean);
                            } else if (bottleTypeBean.getType().equals("2")) {
                                bottleTypeData_shop.add(bottleTypeBean);
                            } else {
                                bottleTypeData_other.add(bottleTypeBean);
                            }
                        }
                        // Refreshes the adapter after the lists are filled, because the tab may
                        // have been checked before the data arrived.
                        selectRadioButton();
                    } else {
                        showToast("数据异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure the tabs stay empty and no message is shown.
            @Override
            public void onFailure(IOException e) {
            }
        });

    }

    public void addShopping(final BottleTypeBean bottleTypeBean) {
        // The toast appears at once on the calling thread, before the worker saves anything.
        showToast("已添加购物车");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the same monitor as findNum and its worker, so the two never rebuild
                // changed_Data and num at the same time.
                synchronized (OnlineGasActivity.this) {
                    num = 0;
                    changed_Data.clear();
                    changed_id.clear();
                    try {
                        // If findAll throws, both lists stay empty, and the item is then treated
                        // as not yet in the cart.
                        changed_Data = dbManager.findAll(BottleTypeBean.class);
                        if (changed_Data == null)
                            changed_Data = new ArrayList<>();
                        for (BottleTypeBean bottleTypeBean1 : changed_Data) {
                            changed_id.add(bottleTypeBean1.getId());
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // An existing row with a matching id gains 1; a new item is stored with
                    // whatever num the bean already carries.
                    if (changed_id.contains(bottleTypeBean.getId())) {
                        for (BottleTypeBean typeBean : changed_Data) {
                            if (typeBean.getId().equals(bottleTypeBean.getId())) {
                                typeBean.setNum(typeBean.getNum() + 1);
                            }
                        }
                    } else {
                        changed_id.add(bottleTypeBean.getId());
                        changed_Data.add(bottleTypeBean);
                    }
                    // num totals every row; rows with counts 2 and 1 put 3 on the badge.
                    for (BottleTypeBean typeBean : changed_Data) {
                        num += typeBean.getNum();
                        Log.i("gg", "num==" + typeBean.getNum());
                    }
                    try {
                        // Writes back every cart row, both the changed one and the untouched ones.
                        dbManager.saveOrUpdate(changed_Data);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // The badge is updated through the handler because a worker thread cannot
                    // touch the view.
                    mHandler.sendEmptyMessage(1);
                }
            }
        }).start();


    }

    /**
     * Holding the activity lock, it clears the shared state so the clear cannot overlap a running
     * worker; a new worker then reloads from the database.
     */
    private synchronized void findNum() {
        changed_Data.clear();
        changed_id.clear();
        num = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (OnlineGasActivity.this) {
                    num = 0;
                    try {
                        // Replaces the list with the stored rows and refills changed_id, which was
                        // cleared before this thread started.
                        changed_Data = dbManager.findAll(BottleTypeBean.class);
                        if (changed_Data == null)
                            changed_Data = new ArrayList<>();
                        for (BottleTypeBean item : changed_Data) {
                            num += item.getNum();
                            changed_id.add(item.getId());
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    mHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

}
