/*
 * Lists bottle types for the online gas sale screen, one row per BottleTypeBean. Each row shows an
 * image loaded with Glide, the name, a spec line, the current price, the deposit and the quantity.
 * The spec line depends on the bean's type: type "8" is described by weight in KG, and any other
 * type by its type name. setActivity stores a reference to the owning OnlineGasActivity.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solletor.user.R;
import com.solletor.user.activity.OnlineGasActivity;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.bean.BottleTypeBean;
import com.solletor.user.utils.ViewHolder;

/**
 * 在线售气
 */
public class OnlineGasSubAdapter extends BaseAdapter<BottleTypeBean> {

    public OnlineGasSubAdapter(Context context) {
        super(context);
    }

    /**
     * Assigned only through setActivity and null until that is called.
     */
    private OnlineGasActivity onlineGasActivity;

    public void setActivity(OnlineGasActivity onlineGasActivity){
        this.onlineGasActivity=onlineGasActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when no recycled view is passed in. With a null root, the
        // layout's root layout params are not applied against the parent at inflate time.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_onlie_gas_sub,
                    null);
        }
        ImageView imageView_Left = ViewHolder.get(convertView,
                R.id.item_online_gas_img_left);
        TextView textView_name= ViewHolder.get(convertView,
                R.id.item_online_gas_name);
        TextView textView_type= ViewHolder.get(convertView,
                R.id.item_online_gas_type);
        TextView textView_money_now= ViewHolder.get(convertView,
                R.id.item_online_gas_money_now);
        TextView textView_money_jz= ViewHolder.get(convertView,
                R.id.item_online_gas_money_jz);
        TextView textView_num= ViewHolder.get(convertView,
                R.id.item_online_gas_car);
        // Glide loads the image asynchronously into the ImageView and replaces any earlier request
        // on the same view when the row is recycled.
        Glide.with(mContext).load(mList.get(position).getImage()).into(imageView_Left);
        textView_name.setText(mList.get(position).getName());
        // getType() must be non-null because equals is called on it. With type "8" and a weight of
        // 15, the row shows "重量：15KG". Any other type shows "规格：" followed by the type name.
        if(mList.get(position).getType().equals("8")){
            textView_type.setText("重量："+mList.get(position).getGood_weight()+"KG");
            textView_money_now.setText("￥"+mList.get(position).getPrice());
        }else{
            textView_type.setText("规格："+mList.get(position).getTypename());
            textView_money_now.setText("￥"+mList.get(position).getPrice());
        }

        // Deposit and quantity are set for every row whatever its type; a num of 2 renders as
        // "x2".
        textView_money_jz.setText("押金：￥"+mList.get(position).getYj_price());
        textView_num.setText("x"+mList.get(position).getNum());

        return convertView;
    }
}
