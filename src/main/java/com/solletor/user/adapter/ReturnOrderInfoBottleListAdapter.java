/*
 * Lists the bottles of a return order in four columns: number, goods name, deposit, and
 * weight/price. The type field picks the layout: 1 uses the older layout and hides the
 * weight/price column, while any other value uses the standard layout.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.http.net.ReturnOrderResponse;
import com.solletor.user.utils.ViewHolder;

/**
 * 退瓶订单
 */
public class ReturnOrderInfoBottleListAdapter extends BaseAdapter<ReturnOrderResponse.ReturnOrderBottle> {

    /**
     * Defaults to 0, the standard layout with the price column shown.
     */
    private int type=0;

    public ReturnOrderInfoBottleListAdapter(Context context) {
        super(context);
    }

    /**
     * 0显示价格 1 不显示价格
     * @param type
     */
    public void setType(int type){
        this.type=type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is chosen only when a new view is inflated; a recycled view keeps the
            // layout it was built with. setType therefore needs to be called before the list first
            // draws.
            if(type==1){
                convertView = mInflater.inflate(R.layout.item_orderinfo_list_old,
                        null);
            }else{
                convertView = mInflater.inflate(R.layout.item_orderinfo_list,
                        null);
            }
        }
        TextView textView_1 = ViewHolder.get(convertView,
                R.id.item_orderinfo_list_text1);
        TextView textView_2 = ViewHolder.get(convertView,
                R.id.item_orderinfo_list_text2);
        TextView textView_3 = ViewHolder.get(convertView,
                R.id.item_orderinfo_list_text3);
        TextView textView_4 = ViewHolder.get(convertView,
                R.id.item_orderinfo_list_text4);
        textView_1.setText(""+mList.get(position).getNumber());
        textView_2.setText(""+mList.get(position).getGood_name());
        textView_3.setText("￥"+mList.get(position).getDeposit());
        // Weight and price are joined with a slash, so a weight of 15 and a price of 90 give
        // "15/90".
        textView_4.setText(mList.get(position).getWeight()+"/"+
                mList.get(position).getPrice());

        if(type==1){
            // The fourth text is still filled above and only hidden here.
            textView_4.setVisibility(View.GONE);
        }

        return convertView;
    }
}
