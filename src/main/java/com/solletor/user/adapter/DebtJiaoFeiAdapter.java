/*
 * Lists debt payment records in the points-list row layout, with one text each for time, payment
 * method and amount.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.bean.PaymentListBean;
import com.solletor.user.utils.ViewHolder;

/**
 * 欠款记录
 */

public class DebtJiaoFeiAdapter extends BaseAdapter<PaymentListBean> {

    public DebtJiaoFeiAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_jifen_list,null);
        }
        TextView textView1 = ViewHolder.get(convertView,R.id.item_jifen_list_text1);
        TextView textView2 = ViewHolder.get(convertView,R.id.item_jifen_list_text2);
        TextView textView3 = ViewHolder.get(convertView,R.id.item_jifen_list_text3);
        textView1.setText(""+mList.get(i).getTime_list());
        // A null or empty method name falls back to "未知方式", so the middle column is never blank.
        textView2.setText(TextUtils.isEmpty(mList.get(i).getPaytype_name())?"未知方式":mList.get(i).getPaytype_name());
        // The amount gets a yuan sign with no formatting, so a null money value shows as "￥null".
        textView3.setText("￥"+mList.get(i).getMoney());
        return convertView;
    }
}
