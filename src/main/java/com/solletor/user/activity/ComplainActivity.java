/*
 * Shows the user's complaint records and offers a button that dials the stored telephone number.
 * It reuses the repair-records layout, replacing the button image and both labels with complaint
 * texts. The list is requested once in initView with the stored kid and is replaced wholesale by
 * the reply. Tapping a record whose status is not "0" opens ComplainInfoActivity with that record.
 * The call button opens a confirmation dialog whose positive button posts a message to
 * mHandler_viewpager, which starts the dialer.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.adapter.ComplainListAdapter;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.ComplainListBean;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.ComplainListResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.AlertDialog;
import com.solletor.user.view.MyListView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 投诉
 */
public class ComplainActivity extends HFBaseActivity implements View.OnClickListener {
    private LinearLayout layout_submit;
    private ImageView img_submit_img;
    private TextView textView_submit_msg;
    private TextView textView_log_msg;
    private MyListView myListView;
    private ComplainListAdapter mAdapter;
    private List<ComplainListBean> data = new ArrayList<>();


    @Override
    public int layoutResID() {
        return R.layout.act_repairs;
    }

    @Override
    public void initView() {
        initNavigationBar("投诉");
        layout_submit = (LinearLayout) findViewById(R.id.activity_repairs_btn_submit);
        img_submit_img = (ImageView) findViewById(R.id.activity_repairs_btn_submit_img);
        textView_submit_msg = (TextView) findViewById(R.id.activity_repairs_btn_submit_msg);
        textView_log_msg = (TextView) findViewById(R.id.activity_repairs_log_msg);
        img_submit_img.setImageResource(R.mipmap.img_tousu_sub);
        textView_submit_msg.setText("投诉");
        textView_log_msg.setText("投诉记录");

        myListView = (MyListView) findViewById(R.id.act_repairs_listview);
        mAdapter = new ComplainListAdapter(this);
        myListView.setAdapter(mAdapter);


        layout_submit.setOnClickListener(this);

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is reduced by one to index data, so position 1 is the first record;
                // records with status "0" are not opened.
                if (!data.get(position - 1).getStatus().equals("0")) {
                    Intent intent = new Intent(ComplainActivity.this, ComplainInfoActivity.class);
                    // The record is passed whole under the "orderInfo" key, and the cast requires
                    // it to be Serializable at run time.
                    intent.putExtra("orderInfo", (Serializable) data.get(position - 1));
                    startActivity(intent);
                }
            }
        });

        // The list is loaded only here, not in onResume, so it is not refetched on return from the
        // detail screen.
        getComplainList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_repairs_btn_submit:
                new AlertDialog(ComplainActivity.this).builder()
                        .setMsg("是否要拨打电话?")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The message's what value is never read, so any message sent to
                                // the handler opens the dialer.
                                mHandler_viewpager.sendEmptyMessage(2);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs the activity, and handleMessage runs there.
     */
    public Handler mHandler_viewpager = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Nothing happens when no telephone number is stored. ACTION_DIAL only opens the
            // dialer with the number filled in, and the user places the call.
            if (MyPerference.getTelephone() != null) {
                Uri uri = Uri.parse("tel:" + MyPerference.getTelephone().toString().trim());
                Intent initentTell = new Intent();
                initentTell.setAction(Intent.ACTION_DIAL);   //拨打电话的意图
                initentTell.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                initentTell.setData(uri);
                startActivity(initentTell);
            }
        }
    };


    private void getComplainList() {
        FormBody.Builder build = new FormBody.Builder();   //创建表单请求体
        build.add("kid", MyPerference.getKid());   //传递键值对参数
        APIClient.getComplainList(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                Gson gson = new Gson();
                ComplainListResponse complainListResponse = gson.fromJson(msg, ComplainListResponse.class);
                // An unsuccessful reply leaves the current list and empty-state view as they are.
                if (complainListResponse.isSuccess()) {
                    data = complainListResponse.getResultInfo();
                    mAdapter.setList(data);
                    if(data.size() == 0){
                        showNoMessageView(R.string.str_no_message_tousu,R.mipmap.img_no_tousu);
                    }else{
                        hideNoMessageView();
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                showToast("网络连接失败，请稍后再试");
            }
        });
    }
}
