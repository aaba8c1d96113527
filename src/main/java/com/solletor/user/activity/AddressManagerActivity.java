/*
 * Lists the user's saved addresses and, depending on the launch mode, either manages them or lets
 * the caller pick one. The list is fetched from the server on every onResume with the stored
 * mobile and kid, so it also reloads after returning from CreateAddressActivity. The reply
 * replaces addressData, marks the entry whose id matches the address passed in, and feeds the
 * adapter. A tap in pick mode returns the tapped entry to the caller as the activity result.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.adapter.AddressAdapter;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.AddressResultInfo;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.AddressListResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 地址管理
 */
public class AddressManagerActivity extends HFBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView textView_submit;
    private MyListView myListView;
    private AddressAdapter mAddressAdapter;
    private List<AddressResultInfo> addressData = new ArrayList<>();
    /**
     * Address the caller already chose, read from the "orderInfo" extra; it may be null, and then
     * no row is marked.
     */
    private AddressResultInfo addressResultInfo = null;
    /**
     * Read once from the "type" extra in initView, and the same value is handed to the adapter.
     */
    private int type = 0;   //0是管理，其他是选择用户地址

    @Override
    public int layoutResID() {
        return R.layout.act_address_manager;
    }

    @Override
    public void initView() {
        initNavigationBar("地址管理");
        type = getIntent().getIntExtra("type", 0);
        Log.i("gg", "type=" + type);
        addressResultInfo = (AddressResultInfo) getIntent().getSerializableExtra("orderInfo");
        myListView = (MyListView) findViewById(R.id.act_address_manager_listview);
        textView_submit = (TextView) findViewById(R.id.act_address_manager_add_address);
        mAddressAdapter = new AddressAdapter(this);
        myListView.setAdapter(mAddressAdapter);
        mAddressAdapter.setType(type);
        mAddressAdapter.setActivity(this);
        myListView.setOnItemClickListener(this);
        textView_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_address_manager_add_address:
                Intent intent = new Intent(this, CreateAddressActivity.class);
                // addressData stays empty until the first fetch succeeds, so a tap before that, or
                // with no addresses saved, also sends the first-address flag.
                if (addressData.size() == 0) {
                    intent.putExtra("isFirst", true);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserAddressList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        Log.i("gg", "i=" + i);
        // In management mode (type 0) a tap does nothing here.
        if (type != 0) {
            Intent intent = new Intent();
            // The position is reduced by one before indexing, so list position 1 maps to
            // addressData[0]; the entry goes back under the same "orderInfo" key the caller sent
            // in.
            intent.putExtra("orderInfo", addressData.get(i - 1));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void getUserAddressList() {
        FormBody.Builder build = new FormBody.Builder();   //创建表单请求体
        build.add("mobile", MyPerference.getMobile());   //传递键值对参数
        build.add("kid", MyPerference.getKid());   //传递键值对参数
        APIClient.getUserAddressList(build, new HttpManager.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String msg) {
                Gson gson = new Gson();
                try {
                    AddressListResponse addressListResponse = gson.fromJson(msg, AddressListResponse.class);
                    // An unsuccessful reply leaves the previous list and empty-state view as they
                    // were; a parse error is caught and only printed.
                    if (addressListResponse.isSuccess()) {
                        addressData = addressListResponse.getResultInfo();
                        // Matching is by id, so only the entry equal to the caller's address ends
                        // up selected and every other is cleared; without a caller address the
                        // flags stay as parsed.
                        if (addressResultInfo != null) {
                            for (AddressResultInfo info : addressData) {
                                if (info.getId().equals(addressResultInfo.getId())) {
                                    info.setSelect(true);
                                } else {
                                    info.setSelect(false);
                                }
                            }
                        }
                        mAddressAdapter.setList(addressData);
                        if (addressData.size() == 0) {
                            showNoMessageView(R.string.str_no_message_address, R.mipmap.img_no_address);
                        } else {
                            hideNoMessageView();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {
                showToast("网络连接失败，请稍后再试");
            }
        });
    }
}
