/*
 * Shows the products for buying gas online, one BottleTypeBean per row. Each row has a picture,
 * name, pricing line and deposit line, and an add button that passes the row's item to
 * OnlineGasActivityNew.addShopping. setActivity must be called with that activity before any add
 * button is tapped, because that reference is the adapter's only link back to the screen.
 */
package com.solletor.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solletor.user.R;
import com.solletor.user.activity.OnlineGasActivityNew;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.bean.BottleTypeBean;
import com.solletor.user.utils.ViewHolder;

public class OnlineGasAdapter extends BaseAdapter<BottleTypeBean> {

    /**
     * Set only through setActivity, and read when an add button is clicked.
     */
    private OnlineGasActivityNew onlineGasActivity;

    public OnlineGasAdapter(Context mContext) {
        super(mContext);
    }

    public void setActivity(Activity onlineGasActivity) {
        // The cast accepts only an OnlineGasActivityNew; any other Activity throws
        // ClassCastException here.
        this.onlineGasActivity = (OnlineGasActivityNew) onlineGasActivity;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_onlie_gas, null);
        }
        View view_line = ViewHolder.get(view, R.id.view_line_5dp);
        ImageView imageView_left = (ImageView) ViewHolder.get(view, R.id.item_online_gas_img_left);
        TextView textView_name = (TextView) ViewHolder.get(view, R.id.item_online_gas_name);
        TextView textView_type = (TextView) ViewHolder.get(view, R.id.item_online_gas_type);
        TextView textView_money_now = (TextView) ViewHolder.get(view, R.id.item_online_gas_money_now);
        TextView textView_money_jz = (TextView) ViewHolder.get(view, R.id.item_online_gas_money_jz);
        ImageView imageView_add = (ImageView) ViewHolder.get(view, R.id.item_online_gas_car);

        Glide.with(mContext).load(mList.get(i).getImage()).into(imageView_left);
        textView_name.setText(mList.get(i).getName());
        // Type "8" is priced by weight. It gets the yellow buy icon, the "按重量结算" label, a price
        // per KG, a visible 5dp line and no deposit. Other types hide the line and use the cart
        // icon.
        if (mList.get(i).getType().equals("8")) {
            imageView_add.setImageResource(R.mipmap.img_buy_yellow);
            textView_type.setText("按重量结算");
            textView_money_now.setText("￥" + mList.get(i).getPrice()+"/KG");
            view_line.setVisibility(View.VISIBLE);
            textView_money_jz.setText("");
        } else {
            view_line.setVisibility(View.GONE);
            imageView_add.setImageResource(R.mipmap.img_online_car);
            textView_type.setText("规格：" + mList.get(i).getTypename());
            textView_money_now.setText("￥" + mList.get(i).getPrice());
            // Only types "1" and "7" show a deposit. Other types clear the text, so a recycled row
            // cannot keep an old deposit.
            if (mList.get(i).getType().equals("1")||mList.get(i).getType().equals("7")) {
                textView_money_jz.setText("押金：￥" + mList.get(i).getYj_price());
            }else {
                textView_money_jz.setText("");
            }

        }

        // A new listener is made on each bind. It captures the final position i and reads mList
        // only when tapped, so it adds whatever item sits at that position at click time.
        imageView_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onlineGasActivity.addShopping(mList.get(i));
            }
        });
        return view;
    }
}
