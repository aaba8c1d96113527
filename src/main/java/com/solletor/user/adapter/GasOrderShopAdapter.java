/*
 * Shows the items of an order, one row per BottleTypeBean, built from the same row layout and
 * widget ids as the bottle list. Each row shows a name with an optional type suffix, a price and a
 * quantity. Minus and plus only carry the row position as tag and pass clicks to the listener from
 * setMylistener. That listener has to tell them apart by id and change the item's quantity.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.bean.BottleTypeBean;
import com.solletor.user.utils.ViewHolder;

public class GasOrderShopAdapter extends BaseAdapter<BottleTypeBean> {
    /**
     * Shared by every row's plus and minus buttons. If it is still null when a row is bound, that
     * row's buttons do nothing.
     */
    private View.OnClickListener mylistener;

    public GasOrderShopAdapter(Context mContext) {
        super(mContext);
    }

    public void setMylistener(View.OnClickListener mylistener) {
        this.mylistener = mylistener;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_create_order_bottle_listview, null);
        }
        TextView textView1 = (TextView) ViewHolder.get(view, R.id.item_create_order_bottle_listview_textview1);
        TextView textView2 = (TextView) ViewHolder.get(view, R.id.item_create_order_bottle_listview_textview2);

        ImageView imageView_jian = (ImageView) ViewHolder.get(view, R.id.item_create_order_bottle_listview_jian);
        ImageView imageView_jia = (ImageView) ViewHolder.get(view, R.id.item_create_order_bottle_listview_jia);
        TextView textView_num = (TextView) ViewHolder.get(view, R.id.item_create_order_bottle_listview_num);

        // When typename is null only the name is shown. Otherwise the two are joined with no
        // space.
        String s = mList.get(i).getTypename() == null ? "" : mList.get(i).getTypename();
        textView1.setText(mList.get(i).getName() + s);
        textView2.setText("￥" + mList.get(i).getPrice());

        textView_num.setText("" + mList.get(i).getNum());
        // Positions are set again on each bind, so a listener reading the tag of a recycled view
        // gets the row that view shows now.
        imageView_jia.setTag(i);
        imageView_jian.setTag(i);
        imageView_jia.setOnClickListener(mylistener);
        imageView_jian.setOnClickListener(mylistener);
        return view;
    }
}
