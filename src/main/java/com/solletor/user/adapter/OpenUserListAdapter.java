/*
 * Fills each row of the service page list from an OpenUserListBean with four texts: order number,
 * user name, money prefixed with the yuan sign, and time. Rows are independent of one another and
 * share nothing beyond the adapter's list.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.bean.OpenUserListBean;
import com.solletor.user.utils.ViewHolder;

/**
 * 服务页面列表
 */
public class OpenUserListAdapter extends BaseAdapter<OpenUserListBean> {

    public OpenUserListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as is. This works because every row sets all four texts
        // below, overwriting the previous row's values.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_open_user_list,
                    null);
        }
        TextView textView_1= ViewHolder.get(convertView,
                R.id.item_open_user_list_text1);
        TextView textView_2= ViewHolder.get(convertView,
                R.id.item_open_user_list_text2);
        TextView textView_3= ViewHolder.get(convertView,
                R.id.item_open_user_list_text3);
        TextView textView_4= ViewHolder.get(convertView,
                R.id.item_open_user_list_text4);
        // The "" prefix converts each value to its string form, so a null field appears as "null".
        textView_1.setText(""+mList.get(position).getOrder_sn());
        textView_2.setText(""+mList.get(position).getUser_name());
        textView_3.setText("￥"+mList.get(position).getMoney());
        textView_4.setText(""+mList.get(position).getTime());
        return convertView;
    }
}
