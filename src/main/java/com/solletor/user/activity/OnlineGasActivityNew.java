/*
 * Shows the gas bottle types fetched from the server and keeps a local cart of them in the xUtils
 * table for BottleTypeBean, with a red badge showing the summed item count. Type "8" entries are
 * put at the top of the list and open no detail screen; they are added through a weight dialog
 * that prices them per kilogram and replaces the whole cart. Other types go straight into the
 * cart, where a repeated id raises its count by one. Cart reads and writes run on short worker
 * threads that lock on the activity and share changed_Data, changed_id, changed_type and num. Each
 * write ends by posting to mHandler, which redraws the badge on the main thread, and onResume
 * reloads the count so the badge follows edits made in the cart screen.
 */
package com.solletor.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.solletor.user.view.AlertDialog;
import com.solletor.user.view.MyListView2;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 在线订气界面
 */

public class OnlineGasActivityNew extends HFBaseActivity {

    private MyListView2 myListView2;
    private OnlineGasAdapter onlineGasAdapter;
    /**
     * Bottle types in display order; the same list is handed to the adapter, so a clicked position
     * indexes straight into it.
     */
    private List<BottleTypeBean> bottleTypeData_bottle = new ArrayList<>();
    private RelativeLayout layout_shopping_car;
    /**
     * Self reference, handed to the adapter through setActivity once the list has loaded.
     */
    public OnlineGasActivityNew onlineGasActivityNew;

    /**
     * Cart rows as last read from the database, edited in memory and written back; only touched
     * while holding the activity's lock or from the calling thread before a worker starts.
     */
    private List<BottleTypeBean> changed_Data = new ArrayList<>();
    /**
     * Ids of the rows in changed_Data, used to tell whether an added item is already in the cart.
     */
    private List<String> changed_id = new ArrayList<>();
    /**
     * Holds "8" when the cart has a weighed item and is empty otherwise; it is passed on as
     * BOTTLE_TYPE and picks which rows the plain add path deletes.
     */
    private String changed_type = "";

    private DbManager dbManager;
    private TextView textView_red_num;

    /**
     * Total of getNum over the cart rows, written by worker threads and shown by mHandler.
     */
    int num = 0;

    private LinearLayout layout_top;
    @Override
    public int layoutResID() {
        return R.layout.act_online_gas;
    }

    @Override
    public void initView() {
        onlineGasActivityNew = this;
        initNavigationBar("在线订气");
        dbManager = x.getDb(App.getInstance().getDaoConfig());

        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        layout_top.setVisibility(View.GONE);

        myListView2 = (MyListView2) findViewById(R.id.include_listview_lv);
        onlineGasAdapter = new OnlineGasAdapter(context);
        myListView2.setAdapter(onlineGasAdapter);

        layout_shopping_car = (RelativeLayout) findViewById(R.id.layout_shopping_car_layout);
        textView_red_num = (TextView) findViewById(R.id.tv_shopping_car_num);

        myListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type "8" rows open no detail screen; they are added only through addShopping and
                // the weight dialog.
                if (!bottleTypeData_bottle.get(position).getType().equals("8")) {
                    Intent intent = new Intent(OnlineGasActivityNew.this, OnlineGasInfoActivity.class);
                    intent.putExtra("orderInfo", (Serializable) bottleTypeData_bottle.get(position));
                    intent.putExtra("BOTTLE_TYPE", changed_type);
                    startActivity(intent);
                }
            }
        });

        getGasBottleType();

        layout_shopping_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OnlineGasActivityNew.this, OnlineGasCarAcitivity.class));
            }
        });
        initDialog();
    }

    /**
     * Decides whether the weight dialog opens at the end of the type "8" path; it stays false
     * while a confirm prompt is pending.
     */
    boolean isvisibleDialog = false;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views; the message code is not read.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            textView_red_num.setText(num + "");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cart each time the screen returns, so counts changed in the cart screen show
        // in the badge.
        findNum();
    }

    private void getGasBottleType() {

        // Posts the user and shop ids from preferences. On success, type "8" entries are inserted
        // at index 0, so several of them end up ahead of all others in reverse server order; a
        // parse error is printed and leaves the list as it was, and a network failure does
        // nothing.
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
                        for (BottleTypeBean bottleTypeBean : bottleTypeResponse.getResultInfo()) {
                            if (bottleTypeBean.getType().equals("8")) {
                                bottleTypeData_bottle.add(0, bottleTypeBean);
                                Log.i("ggg", "bott==" + bottleTypeBean.getType());
                            } else {
                                if (bottleTypeBean.getType().equals("2")) {
                                    if (!"http://qd.example/mbapp".contains("qd")) {
                                        bottleTypeData_bottle.add(bottleTypeBean);
                                    }
                                } else {
                                    bottleTypeData_bottle.add(bottleTypeBean);
                                    Log.i("ggg", "bott22==" + bottleTypeBean.getType());
                                }
                            }
                        }

                        // The adapter gets the activity and the list only after the loop, so it
                        // sees the finished order.
                        onlineGasAdapter.setActivity(onlineGasActivityNew);
                        onlineGasAdapter.setList(bottleTypeData_bottle);
                    } else {
                        showToast("数据异常");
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
     * 入库
     *
     * @param bottleTypeBean
     */
    public synchronized void addShopping(final BottleTypeBean bottleTypeBean) {
        // Reads the cart fresh from the database before deciding, so changed_id and changed_type
        // match the stored rows; if the read fails, changed_Data stays the cleared list and the
        // cart is treated as empty.
        num = 0;
        changed_Data.clear();
        changed_id.clear();
        try {
            changed_Data = dbManager.findAll(BottleTypeBean.class);
            if (null == changed_Data) changed_Data = new ArrayList<>();
            for (BottleTypeBean bottleTypeBean1 : changed_Data) {

                changed_id.add(bottleTypeBean1.getId());
                if (bottleTypeBean1.getType().equals("8")) {
                    changed_type = bottleTypeBean1.getType();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Type "8" path: when the cart holds other items and this id is not among them, the user
        // must confirm; confirming empties the table and repeats this call, while cancelling
        // leaves the cart alone.
        if (bottleTypeBean.getType().equals("8")) {
            isvisibleDialog = false;
            if (changed_Data.size() > 0 && !changed_id.contains(bottleTypeBean.getId())) {//如果数据库有数据则要提示用户是否删除;
                new AlertDialog(OnlineGasActivityNew.this).builder().setMsg("已有其他类型钢瓶将会删除").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dbManager.delete(BottleTypeBean.class);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // The badge shows num, which was reset to 0 at the top of this call.
                        mHandler.sendEmptyMessage(1);
                        // the cart is empty now, so this opens the weight dialog
                        addShopping(bottleTypeBean);

                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isvisibleDialog = false;
                    }
                }).show();
            } else {
                // Reached when the cart is empty or already holds this same id, so the weight
                // dialog opens at once.
                isvisibleDialog = true;
            }
            // show() on the prompt does not block, so on the confirm branch this flag is still
            // false here and the dialog opens only from the repeated call.
            if (isvisibleDialog) {
                changed_type = bottleTypeBean.getType();
                // A fresh copy, so the price rewritten by the weight dialog does not change the
                // bean shown in the list.
                select_type_bean = new BottleTypeBean();
                select_type_bean.setGood_weight(bottleTypeBean.getGood_weight());
                select_type_bean.setNum(bottleTypeBean.getNum());
                select_type_bean.setPrice(bottleTypeBean.getPrice());
                select_type_bean.setId(bottleTypeBean.getId());
                select_type_bean.setImage(bottleTypeBean.getImage());
                select_type_bean.setChanged(bottleTypeBean.isChanged());
                select_type_bean.setLowest_price(bottleTypeBean.getLowest_price());
                select_type_bean.setName(bottleTypeBean.getName());
                select_type_bean.setNorm_id(bottleTypeBean.getNorm_id());
                select_type_bean.setType(bottleTypeBean.getType());
                select_type_bean.setTypename(bottleTypeBean.getTypename());
                select_type_bean.setYj_price(bottleTypeBean.getYj_price());
                dialog_gas.show();
            }
        } else {
            // Plain path: the toast shows before the write, which runs on a worker thread under
            // the activity's lock.
            showToast("已添加购物车");
            new Thread(new Runnable() {
                @Override
                public void run() {

                    synchronized (OnlineGasActivityNew.this) {
                        try {
                            // If the cart held a weighed item, only type "8" rows are removed and
                            // the rest reloaded, so a plain item pushes the weighed one out;
                            // otherwise the table is wiped and rewritten from changed_Data below.
                            if (changed_type.equals("8")) {
                                changed_type = "";
                                dbManager.delete(BottleTypeBean.class, WhereBuilder.b("type", "=", "8"));
                                changed_Data = dbManager.findAll(BottleTypeBean.class);
                                if (null == changed_Data) changed_Data = new ArrayList<>();
                            } else {
                                dbManager.delete(BottleTypeBean.class);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        // Example: the cart holds id A with num 2, and adding A again sets it to
                        // 3; a new id is appended with the num it already carries.
                        if (changed_id.contains(bottleTypeBean.getId())) {

                            for (BottleTypeBean bottleTypeBean1 : changed_Data) {
                                if (bottleTypeBean1.getId().equals(bottleTypeBean.getId())) {
                                    int nums = 1;
                                    nums = nums + bottleTypeBean1.getNum();
                                    bottleTypeBean1.setNum(nums);
                                }
                            }
                        } else {
                            changed_id.add(bottleTypeBean.getId());
                            changed_Data.add(bottleTypeBean);
                        }
                        // The badge sums counts, not rows: A with 3 plus B with 1 gives 4.
                        num = 0;
                        for (BottleTypeBean bottleTypeBeans : changed_Data) {
                            num = num + bottleTypeBeans.getNum();
                            Log.i("gg", "num==" + bottleTypeBeans.getNum());
                        }
                        try {
                            // Writes the whole list back after the delete above, so the table
                            // mirrors changed_Data.
                            dbManager.saveOrUpdate(changed_Data);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        mHandler.sendEmptyMessage(1);
                    }
                }
            }).start();

        }
    }

    /**
     * Clears the shared state at once on the calling thread, then rebuilds it from the database on
     * a worker; the badge updates when the worker posts. changed_type ends as "8" if any stored
     * row has that type.
     */
    private synchronized void findNum() {
        changed_Data.clear();
        changed_id.clear();
        num = 0;
        changed_type = "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (OnlineGasActivityNew.this) {
                    num = 0;
                    try {
                        changed_Data = dbManager.findAll(BottleTypeBean.class);
                        if (null == changed_Data) changed_Data = new ArrayList<>();
                        for (BottleTypeBean bottleTypeBean : changed_Data) {
                            num = num + bottleTypeBean.getNum();
                            changed_id.add(bottleTypeBean.getId());
                            if (bottleTypeBean.getType().equals("8")) {
                                changed_type = bottleTypeBean.getType();
                            }
                        }

                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    mHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    private BottleTypeBean select_type_bean;
    private EditText dialog_EditText;
    private TextView dialog_Submit;
    private Dialog dialog_gas;

    private void initDialog() {
        // Built once in initView and reused; addShopping fills select_type_bean before each show,
        // and the submit handler reads it.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_online_gas, null);
        dialog_EditText = (EditText) view.findViewById(R.id.layout_dialog_online_kg);
        dialog_Submit = (TextView) view.findViewById(R.id.layout_dialog_online_submint);

        dialog_gas = new Dialog(this, R.style.AlertDialogStyle);
        dialog_gas.setContentView(view);

        dialog_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String gas_kg = dialog_EditText.getText().toString().trim();
                // Empty input, or input that is no number such as a lone ".", is ignored and the
                // dialog stays open.
                if (!TextUtils.isEmpty(gas_kg)) {

                    final double gas_kg_double;
                    try {
                        // Parsing on the main thread makes bad input return before the toast or
                        // the worker thread.
                        gas_kg_double = Double.parseDouble(gas_kg);
                    } catch (NumberFormatException e) {
                        return;
                    }

                    showToast("已添加购物车");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (OnlineGasActivityNew.this) {
                                try {
                                    // The table is wiped so that the weighed item is the only row.
                                    dbManager.delete(BottleTypeBean.class);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }

                                select_type_bean.setGood_weight(gas_kg_double);
                                // The stored price is per kilogram: weight 2.5 at price "6"
                                // becomes "15.0", and good_weight holds 2.5.
                                double price = Double.parseDouble(select_type_bean.getPrice());
                                select_type_bean.setPrice("" + (gas_kg_double * price));

                                // the weighed item replaces the cart, also its own earlier row
                                changed_Data.clear();
                                changed_id.add(select_type_bean.getId());
                                changed_Data.add(select_type_bean);

                                // The weighed bean is the only row, so num is its own count.
                                num = 0;
                                for (BottleTypeBean bottleTypeBeans : changed_Data) {
                                    num = num + bottleTypeBeans.getNum();
                                    Log.i("gg", "num==" + bottleTypeBeans.getNum());
                                }
                                try {
                                    dbManager.saveOrUpdate(changed_Data);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }

                                mHandler.sendEmptyMessage(1);
                            }
                        }
                    }).start();

                    // Dismissed right away; the write and the badge update finish later on the
                    // worker.
                    dialog_gas.dismiss();
                }
            }
        });
    }
}
