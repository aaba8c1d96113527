/*
 * Fills balance-history rows with a coloured two-line payment label, the order number, the time
 * and the amount. The adapter-wide type chooses how each label is picked: type 0 reads the
 * pay_typename string, and type 1 reads the numeric paytype code. Any other type leaves the label
 * as inflated or as the recycled row had it.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.bean.XiaoFeiListBean;
import com.solletor.user.utils.ViewHolder;

public class BalanceAdapter extends BaseAdapter<XiaoFeiListBean> {

    /**
     * Read for every row on each bind, so it should be set before the list is shown.
     */
    private int type = 0;// 0 余额 1，消费记录

    public void setType(int type) {
        this.type = type;
    }

    public BalanceAdapter(Context mContext) {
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
        if (type == 0){
            // Only the exact text "现金交易" counts as cash and gets the blue style; any other name,
            // including an empty one, is drawn as a balance trade in green.
            if (mList.get(i).getPay_typename().equals("现金交易")){
                textView_type.setText("现金\n交易");
                textView_type.setBackgroundResource(R.drawable.bg_money_log_list);
                textView_type.setTextColor(Color.parseColor("#378cff"));
            }else{
                textView_type.setText("余额\n交易");
                textView_type.setBackgroundResource(R.drawable.bg_money_log_list_balance);
                textView_type.setTextColor(Color.parseColor("#01bc9f"));
            }
        }else if (type == 1){
            // Integer.parseInt throws NumberFormatException for a null or non-numeric code. Code 1
            // is cash in blue, while codes 2 and 3 share the green balance style. Any other code
            // matches no case and sets nothing.
            int paytype = Integer.parseInt(mList.get(i).getPaytype());
            switch (paytype){
                case 1:
                    textView_type.setText("现金\n支付");
                    textView_type.setBackgroundResource(R.drawable.bg_money_log_list);
                    textView_type.setTextColor(Color.parseColor("#378cff"));
                    break;
                case 2:
                    textView_type.setText("支\n付宝");
                    textView_type.setBackgroundResource(R.drawable.bg_money_log_list_balance);
                    textView_type.setTextColor(Color.parseColor("#01bc9f"));
                    break;
                case 3:
                    textView_type.setText("微信");
                    textView_type.setBackgroundResource(R.drawable.bg_money_log_list_balance);
                    textView_type.setTextColor(Color.parseColor("#01bc9f"));
                    break;
            }
        }
        // These fields are set the same way in both modes; the amount gets a yuan sign with no
        // formatting.
        textView_orderNum.setText("单号:"+mList.get(i).getBalance_sn());
        textView_time.setText(mList.get(i).getTime_list());
        textView_money.setText("￥"+mList.get(i).getMoney());

        return convertView;
    }

}
