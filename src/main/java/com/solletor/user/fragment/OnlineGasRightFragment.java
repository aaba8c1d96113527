/*
 * Lists the other gas types held by OnlineGasActivity, the counterpart of the bottled list in
 * OnlineGasLeftFragment. Unlike that list, it fills itself from the host's getDataOther while
 * building its views, and setData pulls the same list again on request. Tapping a row opens
 * OnlineGasInfoActivity with that row's item as the orderInfo extra.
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

public class OnlineGasRightFragment extends BaseFragment{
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
        if (onlineGasActivity != null) {
            onlineGasAdapter.setActivity(onlineGasActivity);
        }
        myListView2.setAdapter(onlineGasAdapter);

        // Reads from the host stored in onAttach; data now refers to the host's list itself, which
        // both the adapter and the click handler use.
        data = onlineGasActivity.getDataOther();
        onlineGasAdapter.setList(data);

        myListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent=new Intent(getActivity(),OnlineGasInfoActivity.class);
                // position indexes data directly, with no header offset, matching the list given
                // to the adapter.
                intent.putExtra("orderInfo",(Serializable) data.get(position));
                 startActivity(intent);
            }
        });
    }

    public void setData(){
        data = onlineGasActivity.getDataOther();
        onlineGasAdapter.setList(data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only logs the new hidden state; the list is not reloaded when the fragment is shown
        // again.
        super.onHiddenChanged(hidden);
        Log.i("gg","hiden="+hidden);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onlineGasActivity = (OnlineGasActivity) activity;


    }

}
