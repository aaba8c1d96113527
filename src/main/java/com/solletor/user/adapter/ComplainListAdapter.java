/*
 * Shows each complaint as a status badge, a summary line and a time, reusing the repairs list row
 * layout.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.bean.ComplainListBean;
import com.solletor.user.utils.ViewHolder;

/**
 * 投诉列表
 */

public class ComplainListAdapter extends BaseAdapter<ComplainListBean> {

    public ComplainListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_act_repairs_listview,null);
        }
        TextView textView_status = ViewHolder.get(convertView,R.id.item_repairs_left_status);
        TextView textView_content = ViewHolder.get(convertView,R.id.item_repairs_content);
        TextView textView_time = ViewHolder.get(convertView,R.id.item_repairs_content_time);
        // Only status "1" counts as handled and gets the blue badge; every other value shows as
        // unhandled in gray.
        if (mList.get(i).getStatus().equals("1")){
            textView_status.setBackgroundResource(R.drawable.bg_status_circle_blue);
            textView_status.setText("已处理");
        }else{
            textView_status.setBackgroundResource(R.drawable.bg_status_circle_gray);
            textView_status.setText("未处理");
        }
        // TextUtils.isEmpty is true for null or "", and in either case the free-text comment
        // replaces the type list. If both are null, the concatenation below displays "null".
        String s = mList.get(i).getTypelist();
        if (TextUtils.isEmpty(mList.get(i).getTypelist())){
            s = mList.get(i).getComment();
        }
        textView_content.setText(""+s);
        textView_time.setText(""+mList.get(i).getTime());
        return convertView;
    }
}
