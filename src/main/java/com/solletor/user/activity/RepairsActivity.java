/*
 * Shows the user's repair requests in a pull-to-refresh list, with a button that opens the request
 * form. Each refresh posts the stored kid, replaces the rows with the server's reply and switches
 * the empty-state view on or off. Tapping a row opens one of two detail screens, chosen by the
 * request's status.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.adapter.RepairsActAdapter;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.RepairsListBean;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.RepairsListResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class RepairsActivity extends HFBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,MyListView.OnRefreshListener{
    private RepairsActAdapter mAdapter;
    private MyListView myListView;
    private LinearLayout layout_repairs;
    private int page = 1;
    /**
     * Holds the rows currently shown. onItemClick indexes into it, so it has to match what the
     * adapter was given.
     */
    private List<RepairsListBean> repairslist = new ArrayList<>();

    @Override
    public int layoutResID() {
        return R.layout.act_repairs;
    }

    @Override
    public void initView() {
        initNavigationBar("报修");
        initviews();
    }

    private void initviews(){
        layout_repairs = (LinearLayout) findViewById(R.id.activity_repairs_btn_submit);
        myListView = (MyListView) findViewById(R.id.act_repairs_listview);
        mAdapter = new RepairsActAdapter(this);
        myListView.setAdapter(mAdapter);
        myListView.setOnRefreshListener(this);
        myListView.setCanRefresh(true);
        myListView.setEndFootVisiable(true);

        layout_repairs.setOnClickListener(this);
        myListView.setOnItemClickListener(this);
        // Loads the list once as soon as the views are ready, without waiting for a pull.
        onRefresh();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_repairs_btn_submit:
                Intent intent = new Intent(RepairsActivity.this, RepairsSubmitActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions run one ahead of list indexes: position 1 is index 0. Status "2" opens
        // RepairsInfoActivity and any other status opens RepairsInfoNoEnd. Either way, encode_id
        // goes into the orderInfo extra.
        Intent intent = new Intent(RepairsActivity.this,repairslist.get(position - 1).getStatus().equals("2") ? RepairsInfoActivity.class : RepairsInfoNoEnd.class);
        intent.putExtra("orderInfo",repairslist.get(position - 1).getEncode_id());
        startActivity(intent);

    }


    private void getRepairsList(){
        FormBody.Builder build =new FormBody.Builder();
        build.add("kid",MyPerference.getKid());
        APIClient.getRepairsList(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                // Ends the refresh animation before parsing, so it stops even when parsing fails.
                myListView.onRefreshComplete();
                try {
                    Gson gson = new  Gson();
                    RepairsListResponse repairsListResponse = gson.fromJson(msg,RepairsListResponse.class);
                    if(repairsListResponse.isSuccess()){
                        // The old list is cleared and then replaced by the reply's list, which is
                        // also handed to the adapter.
                        repairslist.clear();
                        repairslist = repairsListResponse.getResultInfo();
                        mAdapter.setList(repairslist);
                        // Fewer than 15 rows counts as the last page: 14 rows disables load-more,
                        // while 15 or more enables it.
                        if(repairsListResponse.getResultInfo().size() < 15){
                            myListView.setCanLoadMore(false);
                        }else {
                            myListView.setCanLoadMore(true);
                        }
                        // An empty reply shows the no-repairs placeholder, and any rows hide it.
                        if(repairsListResponse.getResultInfo().size() == 0){
                            showNoMessageView(R.string.str_no_message_baoxiu, R.mipmap.img_no_baoxiu);
                        }else{
                            hideNoMessageView();
                        }
                    }
                }catch (Exception e){
                    // A parse failure is only logged, and the rows already shown stay as they
                    // were.
                    Log.i("Exception",""+e.getMessage());
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.i("onFailure","wancheng");
                // The refresh animation is stopped here too, so a failed request does not leave
                // the list spinning.
                myListView.onRefreshComplete();
                showToast("网络连接失败，请稍后再试");
            }
        });
    }
    @Override
    public void onRefresh () {
        page = 1;
        getRepairsList();
    }
}
