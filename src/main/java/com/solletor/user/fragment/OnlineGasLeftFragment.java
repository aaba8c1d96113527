/*
 * Lists the bottled gas types held by OnlineGasActivity. The list starts empty until the host
 * calls setData, which pulls its bottle list and hands it to the adapter. Tapping a row opens
 * OnlineGasInfoActivity with that row's item as the orderInfo extra. The adapter and the click
 * handler use the same list object, so rows and data stay in step.
 */
package com.solletor.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solletor.user.R;
import com.solletor.user.activity.OnlineGasActivity;
import com.solletor.user.activity.OnlineGasInfoActivity;
import com.solletor.user.adapter.OnlineGasAdapter;
import com.solletor.user.base.BaseFragment;
import com.solletor.user.bean.BottleTypeBean;
import com.solletor.user.view.MyListView2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OnlineGasLeftFragment extends BaseFragment {

    private View mView = null;

    private MyListView2 myListView2;

    private OnlineGasAdapter onlineGasAdapter;

    private OnlineGasActivity onlineGasActivity;
    private List<BottleTypeBean> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView != null){
            ((ViewGroup) mView.getParent()).removeView(mView);
        }else{
            mView = inflater.inflate(R.layout.fragment_online_gas, topContentView);
            getTitleLayout().setVisibility(View.GONE);


            initViews();
        }
        return mView;
    }

    private void initViews() {
        myListView2 = (MyListView2) mView.findViewById(R.id.include_listview_lv);
        onlineGasAdapter = new OnlineGasAdapter(context);
        // onAttach runs before onCreateView, so the host is normally set here; the check leaves
        // the adapter without a host otherwise.
        if (onlineGasActivity != null) {
            onlineGasAdapter.setActivity(onlineGasActivity);
        }
        myListView2.setAdapter(onlineGasAdapter);
        myListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent=new Intent(getActivity(),OnlineGasInfoActivity.class);
                // The item is cast to Serializable, so BottleTypeBean must implement it or the
                // cast throws at click time.
                intent.putExtra("orderInfo",(Serializable) data.get(position));
                startActivity(intent);
            }
        });
    }

    public void setData(){
        // Needs onAttach for the host and onCreateView for the adapter; data now refers to the
        // host's own list rather than a copy.
        data = onlineGasActivity.getDataBottle();
        Log.i("gg","bottle="+data.size());
        onlineGasAdapter.setList(data);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onlineGasActivity = (OnlineGasActivity) activity;
    }
}
