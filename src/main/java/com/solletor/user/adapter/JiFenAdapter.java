/*
 * Shows the point history, one PointListBean per row, with its time, a type label and the number
 * of points.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.bean.PointListBean;
import com.solletor.user.utils.ViewHolder;

public class JiFenAdapter extends BaseAdapter<PointListBean> {


    public JiFenAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_jifen_list, null);
        }

        TextView textView1 = (TextView) ViewHolder.get(view, R.id.item_jifen_list_text1);
        TextView textView2 = (TextView) ViewHolder.get(view, R.id.item_jifen_list_text2);
        TextView textView3 = (TextView) ViewHolder.get(view, R.id.item_jifen_list_text3);

        textView1.setText("" + mList.get(i).getTime_list());
        String type = "";
        // Type "1" is shown as 充值 and every other value as 消费. getType must not be null.
        if (mList.get(i).getType().equals("1")) {
            type = "充值";
        } else {
            type = "消费";
        }
        textView2.setText(""+type);
        // The plus sign is added for every row whatever its type, so a point value of 20 shows
        // "+20".
        textView3.setText("+" + mList.get(i).getPoint());
        return view;
    }
}
