/*
 * Lists repair requests, each with a status badge, a content line and a time. Status "0", "1" and
 * "2" map to a gray unhandled badge, a blue in-progress badge and a green handled badge. The
 * content shows the request's type list and falls back to its comment when the type list is empty.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.bean.RepairsListBean;
import com.solletor.user.utils.ViewHolder;

/**
 * 维修申请列表
 */
public class RepairsActAdapter extends BaseAdapter<RepairsListBean> {

    public RepairsActAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_act_repairs_listview,
                    null);
        }
        TextView textView_status= ViewHolder.get(convertView,
                R.id.item_repairs_left_status);
        TextView textView_content= ViewHolder.get(convertView,
                R.id.item_repairs_content);
        TextView textView_time= ViewHolder.get(convertView,
                R.id.item_repairs_content_time);
        // getStatus() must be non-null because equals is called on it. Statuses are compared as
        // strings, so only the exact values "0", "1" and "2" pick a badge.
        if (mList.get(position).getStatus().equals("0")){
            textView_status.setBackgroundResource(R.drawable.bg_status_circle_gray);
            textView_status.setText("未处理");
        }else if(mList.get(position).getStatus().equals("1")){
            textView_status.setBackgroundResource(R.drawable.bg_status_circle_blue);
            textView_status.setText("处理中");
        }else if(mList.get(position).getStatus().equals("2")){
            textView_status.setBackgroundResource(R.drawable.bg_status_circle_green);
            textView_status.setText("已处理");
        }
        // TextUtils.isEmpty treats null and "" alike, and either falls back to getComment(). For
        // example, an empty type list with the comment "leak" shows "leak".
        String data=mList.get(position).getTypelist();
        if(TextUtils.isEmpty(mList.get(position).getTypelist())){
            data=mList.get(position).getComment();
        }
        // If the comment is null as well, the "" prefix renders the text "null".
        textView_content.setText(""+data);
        textView_time.setText(""+mList.get(position).getTime());
        return convertView;
    }
}
