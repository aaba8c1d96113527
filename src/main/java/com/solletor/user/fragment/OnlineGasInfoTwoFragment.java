/*
 * Shows a product's parameter list as the second page of OnlineGasInfoActivity. onAttach copies
 * the host's info bean, and onCreateView builds the list and its adapter once. If that bean was
 * already loaded, the list is filled right away; otherwise the host passes the bean through
 * setData later.
 */
package com.solletor.user.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.user.R;
import com.solletor.user.activity.OnlineGasInfoActivity;
import com.solletor.user.adapter.OnlineGasInfoTwoAdapter;
import com.solletor.user.base.BaseFragment;
import com.solletor.user.bean.OnlineGasInfoBean;
import com.solletor.user.view.MyListView2;

public class OnlineGasInfoTwoFragment extends BaseFragment {
    private View mView = null;

    private MyListView2 myListView2;

    private OnlineGasInfoTwoAdapter mAdapter;
    private OnlineGasInfoActivity onlineGasInfoActivity;

    OnlineGasInfoBean mOnlineGasInfoBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is detached from its old parent before reuse, since a view may have only
        // one parent.
        if (mView != null){
            ((ViewGroup) mView.getParent()).removeView(mView);
        }else{
            mView = inflater.inflate(R.layout.fragment_online_gas_info_two, topContentView);
            getTitleLayout().setVisibility(View.GONE);
            initViews();
            // info the host loaded before this page existed is shown once the adapter is made
            if(mOnlineGasInfoBean != null){
                setData(mOnlineGasInfoBean);
            }
        }
        return mView;
    }

    private void initViews() {
        myListView2 = (MyListView2) mView.findViewById(R.id.include_listview_lv);
        mAdapter = new OnlineGasInfoTwoAdapter(getActivity());
        myListView2.setAdapter(mAdapter);
    }

    /**
     * Uses mAdapter from initViews, so it must be called after onCreateView.
     */
    public void setData(OnlineGasInfoBean bean){
        mAdapter.setList(bean.getParameter_text_list());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onlineGasInfoActivity = (OnlineGasInfoActivity) activity;
        mOnlineGasInfoBean = onlineGasInfoActivity.getOnlineGasInfoBean();
    }

}
