/*
 * Fetches the bottle list for the stored kid once when the screen opens. It fills the adapter and
 * the count label, and shows an empty-state image and text when the list has no entries. The base
 * title bar is hidden and a layout-level back area closes the screen.
 */
package com.solletor.user.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.adapter.MyBottleAdapter;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.BottleListBean;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.BottleListResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class MyBottleActivity extends HFBaseActivity{

    private TextView textView_bottleNum;
    private MyListView myListView;
    private MyBottleAdapter myBottleAdapter;
    private List<BottleListBean> data = new ArrayList<>();
    private RelativeLayout layout_back;

    @Override
    public int layoutResID() {
        return R.layout.act_my_bottle;
    }

    @Override
    public void initView() {
        // The base title bar is hidden because this layout supplies its own back control.
        getTitleLin().setVisibility(View.GONE);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        textView_bottleNum = (TextView) findViewById(R.id.act_mybottle_bottle_num_msg);
        myListView = (MyListView) findViewById(R.id.act_mybottle_list);
        myBottleAdapter = new MyBottleAdapter(MyBottleActivity.this);
        myListView.setAdapter(myBottleAdapter);

        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getBottleList();
    }
    private void getBottleList() {
        FormBody.Builder build = new FormBody.Builder();
        build.add("kid", MyPerference.getKid());
        APIClient.getBottleList(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }
            @Override
            public void onSuccess(String msg) {
                Gson gson = new Gson();
                BottleListResponse bottleListResponse = gson.fromJson(msg, BottleListResponse.class);
                // A response that is not successful leaves the adapter, count and empty-state view
                // unchanged. onFailure also does nothing.
                if(bottleListResponse.isSuccess()){
                    // The field is replaced by the server's list, which the adapter and count then
                    // use.
                    data = bottleListResponse.getResultInfo();
                    myBottleAdapter.setList(data);
                    // The label shows the entry count as plain text, so three bottles display as
                    // 3.
                    textView_bottleNum.setText(""+data.size());
                    if(data.size()==0){
                        showNoMessageView(R.string.str_no_message_bottle,R.mipmap.img_no_bottle);
                    }else{
                        hideNoMessageView();
                    }
                }
            }
            @Override
            public void onFailure(IOException e) {

            }
        });
    }

}
