/*
 * Shows the cart rows stored in the BottleTypeBean table and lets the user tick them, raise or
 * lower counts, delete rows or clear the cart, while totalling the ticked rows for checkout. Every
 * change runs on a worker thread under the activity's lock and ends by posting to mHandlerThread.
 * Code 1 redraws the totals and list from Db_Data, code 2 reloads Db_Data from the database, and
 * code 3 writes Db_Data back. A change to Db_Data is written by upData, which posts 2; findNum
 * then reloads and posts 1, which redraws. islodeEnd blocks further count edits from the moment
 * one is made until the next redraw.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.adapter.OnlineCarAdapter;
import com.solletor.user.app.App;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.BottleTypeBean;
import com.solletor.user.view.AlertDialog;
import com.solletor.user.view.MyListView2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 购物车
 */

public class OnlineGasCarAcitivity extends HFBaseActivity {

    private TextView textView_money;
    private TextView textView_next;
    private CheckBox checkBox_all;
    private MyListView2 listView_bottle;
    private OnlineCarAdapter mAdapter;
    /**
     * Ticked rows collected on the last redraw; it is cleared on every message and sent to the
     * order screen as the order list.
     */
    private List<BottleTypeBean> changedData = new ArrayList<>();

    private DbManager dbManager;

    /**
     * Sum of price times count over the ticked rows, rounded to cents; it is sent along with the
     * order.
     */
    private float money = 0;

    @Override
    public int layoutResID() {
        return R.layout.act_online_gas_car;
    }

    @Override
    public void initView() {

        initNavigationBar("购物车");

        // Clearing removes every row off the main thread, then reloads, which leaves Db_Data
        // empty.
        getRightTvLin("清空").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(OnlineGasCarAcitivity.this).builder().setMsg("是否要清空购物车?").setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    dbManager.delete(BottleTypeBean.class);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                mHandlerThread.sendEmptyMessage(2);
                            }
                        }).start();
                    }
                }).setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });


        dbManager = x.getDb(App.getInstance().getDaoConfig());
        textView_money = (TextView) findViewById(R.id.act_online_gas_car_money_all);
        textView_next = (TextView) findViewById(R.id.act_online_gas_car_btn_next);
        checkBox_all = (CheckBox) findViewById(R.id.act_online_gas_car_select_all);
        listView_bottle = (MyListView2) findViewById(R.id.act_online_gas_car_listview);

        mAdapter = new OnlineCarAdapter(OnlineGasCarAcitivity.this);
        mAdapter.setMylistener(MyListener);
        listView_bottle.setAdapter(mAdapter);

        checkBox_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets every row's flag to match the box, then posts 3 so the flags are saved and
                // the list reloaded.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (OnlineGasCarAcitivity.this) {
                            if (checkBox_all.isChecked()) {
                                for (BottleTypeBean bottleTypeBean : Db_Data) {
                                    bottleTypeBean.setChanged(true);
                                }
                            } else {
                                for (BottleTypeBean bottleTypeBean : Db_Data) {
                                    bottleTypeBean.setChanged(false);
                                }
                            }
                            mHandlerThread.sendEmptyMessage(3);
                        }
                    }
                }).start();

            }
        });

        textView_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ticked rows go to the order screen; with none ticked, a toast asks the user
                // to pick goods.
                if (changedData != null && changedData.size() >= 1) {
                    Intent intent = new Intent(OnlineGasCarAcitivity.this, CreateGasOrderInfoActivity.class);
                    intent.putExtra("orderInfo", (Serializable) changedData);
                    intent.putExtra("money", money);
                    startActivity(intent);
                } else {
                    showToast("请选择商品");
                }
            }
        });
        listView_bottle.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int i, long id) {
                new AlertDialog(OnlineGasCarAcitivity.this).builder().setMsg("是否要删除该商品?").

                        setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        synchronized (OnlineGasCarAcitivity.this) {
                                            try {
                                                // Deletes the row object at the long-pressed
                                                // position, then reloads; the index refers to
                                                // Db_Data as last shown.
                                                dbManager.delete(Db_Data.get(i));
                                            } catch (DbException e) {
                                                e.printStackTrace();
                                            }

                                            mHandlerThread.sendEmptyMessage(2);
                                        }
                                    }
                                }).start();
                            }
                        }).

                        setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).

                        show();
                return false;
            }
        });
        findNum();
    }

    Handler mHandlerThread = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // changedData is emptied on every message, so it holds the ticked rows again only
            // after a code 1 redraw.
            changedData.clear();
            switch (msg.what) {
                case 1:

                    int num = 0;
                    money =0;
                    for (BottleTypeBean bottleTypeBean : Db_Data) {
                        if (bottleTypeBean.isChanged()) {
                            changedData.add(bottleTypeBean);
                            num = num + bottleTypeBean.getNum();
                            // Prices are strings parsed as floats. Example: ticked rows "10.5" × 2
                            // and "3.2" × 1 give 24.2, shown as ￥24.2 with a count of 3 on the
                            // checkout button.
                            money = money + (Float.parseFloat(bottleTypeBean.getPrice()) * bottleTypeBean.getNum());
                        }
                    }
                    // to whole cents, so float sums of decimal prices show and pass on no stray digits
                    money = Math.round(money * 100) / 100f;
                    textView_money.setText("￥" + money);
                    textView_next.setText("去结算(" + num + ")");

                    mAdapter.setList(Db_Data);
                    // Reopens count edits now that the saved data has been reloaded and drawn.
                    islodeEnd = true;
                    break;
                case 2:
                    findNum();
                    break;
                case 3:
                    upData();
                    break;
            }
        }
    };

    /**
     * In-memory cart rows: replaced by each findNum, edited by the row buttons and the select-all
     * box, and written back by upData.
     */
    private List<BottleTypeBean> Db_Data = new ArrayList<>();
    /**
     * True when no count edit is waiting for its reload.
     */
    boolean islodeEnd = true;

    public View.OnClickListener MyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Row views carry their position as tag, and the view id picks the action.
            int index = (Integer) v.getTag();
            int num = Db_Data.get(index).getNum();
            switch (v.getId()) {
                // A tick toggle changes Db_Data at once, but it is saved only when the gate below
                // is open.
                case R.id.item_online_gas_img_select:
                    if (Db_Data.get(index).isChanged()) {
                        Db_Data.get(index).setChanged(false);
                    } else {
                        Db_Data.get(index).setChanged(true);
                    }
                    break;

                case R.id.item_online_gas_car_jian:
                    // The count never drops below 1; at 1 a toast shows and nothing is saved.
                    if (num > 1) {
                        num--;
                    } else {
                        showToast("已是最小数量");
                        return;
                    }
                    break;

                case R.id.item_online_gas_car_jia:
                    num++;
                    break;
            }
            // While an earlier save is still pending, this count change is dropped.
            if (islodeEnd) {
                islodeEnd = false;
                // the new count must be set before the save thread reads Db_Data
                Db_Data.get(index).setNum(num);
                upData();
            }
        }
    };

    /**
     * Wipes the table and saves Db_Data whole, so removed rows stay gone and flags and counts
     * persist; then posts 2 to reload.
     */
    private void upData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (OnlineGasCarAcitivity.this) {
                    try {
                        dbManager.delete(BottleTypeBean.class);
                        dbManager.

                                saveOrUpdate(Db_Data);

                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    mHandlerThread.sendEmptyMessage(2);
                }
            }
        }).

                start();
    }

    /**
     * Reads all rows into Db_Data on a worker, using an empty list when there are none, then posts
     * 1 to redraw.
     */
    private void findNum() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (OnlineGasCarAcitivity.this) {
                    try {
                        Db_Data = dbManager.findAll(BottleTypeBean.class);

                        if (null == Db_Data) Db_Data = new ArrayList<>();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    mHandlerThread.sendEmptyMessage(1);
                }
            }
        }).

                start();
    }
}
