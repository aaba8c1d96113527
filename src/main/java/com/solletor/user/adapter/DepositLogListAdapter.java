/*
 * Shows deposit history in the balance-list row layout: a coloured label for receipt or refund,
 * the order number, the time and the amount.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.bean.DepositListBean;
import com.solletor.user.utils.ViewHolder;

/**
 * 押金记录
 */

public class DepositLogListAdapter extends BaseAdapter<DepositListBean> {
    public DepositLogListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_balance_list,null);
        }
        TextView textView_type = ViewHolder.get(convertView,R.id.item_balance_list_left_type_tv);
        TextView textView_orderNum = ViewHolder.get(convertView,R.id.item_balance_list_order_tv);
        TextView textView_time = ViewHolder.get(convertView,R.id.item_balance_list_time_tv);
        TextView textView_money = ViewHolder.get(convertView,R.id.item_balance_list_right_money);
        // Every type other than "1" is displayed as a refund, in the green balance style.
        if (mList.get(i).getType().equals("1")){ // 1 收押金
            textView_type.setText("收押金");
            textView_type.setBackgroundResource(R.drawable.bg_money_log_list);
            textView_type.setTextColor(Color.parseColor("#378cff"));
        }else {
            textView_type.setText("退押金");
            textView_type.setBackgroundResource(R.drawable.bg_money_log_list_balance);
            textView_type.setTextColor(Color.parseColor("#01bc9f"));
        }
        // Only the prefix text differs from BalanceAdapter, which uses the same row layout but
        // shows balance_sn.
        textView_orderNum.setText("订单号:"+mList.get(i).getOrder_sn());
        textView_time.setText(""+mList.get(i).getTime_list());
        // Money is shown after the yuan sign exactly as the bean returns it.
        textView_money.setText("￥"+mList.get(i).getMoney());
        return convertView;
    }
}
