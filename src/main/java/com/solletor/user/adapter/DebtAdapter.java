/*
 * Binds debt rows with a coloured two-line kind label, contract number, time, amount, and a round
 * selection mark that mirrors each item's isChanged flag.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.bean.MyDebateDataBean;
import com.solletor.user.utils.ViewHolder;

public class DebtAdapter extends BaseAdapter<MyDebateDataBean> {


    public DebtAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_debt_listview,null);
        }
        TextView textView_type = ViewHolder.get(convertView,R.id.item_debt_list_left_type_tv);
        TextView textView_orderNum = ViewHolder.get(convertView,R.id.item_debt_list_order_tv);
        TextView textView_time = ViewHolder.get(convertView,R.id.item_debt_list_time_tv);
        TextView textView_money = ViewHolder.get(convertView,R.id.item_debt_list_right_money);
        ImageView img = ViewHolder.get(convertView,R.id.item_debt_checkbox);
        // Only the exact name "商品欠款" is treated as a goods debt, in blue. Every other typename,
        // including one this code does not know, is labelled as a deposit debt in green.
        if (mList.get(i).getTypename().equals("商品欠款")){
            textView_type.setText("商品\n欠款");
            textView_type.setBackgroundResource(R.drawable.bg_debt_type_sp_list);
            textView_type.setTextColor(Color.parseColor("#378cff"));
        }else {
            textView_type.setText("押金\n欠款");
            textView_type.setBackgroundResource(R.drawable.bg_debt_type_yajin_list);
            textView_type.setTextColor(Color.parseColor("#01bc9f"));
        }

        // The order_sn value is displayed under a contract-number prefix.
        textView_orderNum.setText("合同号:"+mList.get(i).getOrder_sn());
        textView_time.setText(mList.get(i).getTime_list());
        // Money is shown as given after the yuan sign, with no rounding, so "12.5" appears as
        // ￥12.5.
        textView_money.setText("￥"+mList.get(i).getMoney());
        // The mark is redrawn from isChanged on every bind; nothing in this adapter changes that
        // flag.
        if (mList.get(i).isChanged()){
            img.setImageResource(R.mipmap.img_select_cicry_true);
        }else{
            img.setImageResource(R.mipmap.img_select_cicry_false);
        }
        return convertView;
    }
}
