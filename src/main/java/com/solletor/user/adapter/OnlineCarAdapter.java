/*
 * Shows the shopping cart. Each BottleTypeBean row has a Glide-loaded picture, name, weight or
 * spec, price, deposit, quantity and a selection mark. The select, plus and minus buttons share
 * the listener from setMylistener and carry the row position as tag. That listener must tell them
 * apart by view id and change the item, while getView only redraws what the items hold.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.bean.BottleTypeBean;
import com.solletor.user.utils.ViewHolder;

public class OnlineCarAdapter extends BaseAdapter<BottleTypeBean> {


    /**
     * Receives clicks from all three buttons of every row. Each row picks up the current listener
     * when it is bound.
     */
    private View.OnClickListener mylistener;

    public OnlineCarAdapter(Context mContext) {
        super(mContext);
    }


    public void setMylistener(View.OnClickListener mylistener) {
        this.mylistener = mylistener;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_onlie_gas_car, null);
        }
        ImageView imageView_select = (ImageView) ViewHolder.get(view, R.id.item_online_gas_img_select);
        ImageView imageView_left = (ImageView) ViewHolder.get(view, R.id.item_online_gas_img_left);
        TextView textView_name = (TextView) ViewHolder.get(view, R.id.item_online_gas_name);
        TextView textView_type = (TextView) ViewHolder.get(view, R.id.item_online_gas_type);
        TextView textView_money_now = (TextView) ViewHolder.get(view, R.id.item_online_gas_money_now);
        TextView textView_money_jz = (TextView) ViewHolder.get(view, R.id.item_online_gas_money_jz);

        ImageView imageView_jia = (ImageView) ViewHolder.get(view, R.id.item_online_gas_car_jia);
        ImageView imageView_jian = (ImageView) ViewHolder.get(view, R.id.item_online_gas_car_jian);
        TextView textView_num = (TextView) ViewHolder.get(view, R.id.item_online_gas_car_num);

        // Glide loads whatever getImage returns into the left image. into() replaces any earlier
        // request for the same view, so a recycled row does not later show the previous item's
        // picture.
        Glide.with(mContext).load(mList.get(i).getImage()).into(imageView_left);
        textView_name.setText(mList.get(i).getName());
        // Type "8" is sold by weight and shows "重量：" with the weight in KG. Every other type shows
        // its spec name. Both show the same price, and getType must not be null.
        if (mList.get(i).getType().equals("8")) {
            textView_type.setText("重量：" + mList.get(i).getGood_weight() + "KG");
            textView_money_now.setText("￥" + mList.get(i).getPrice());
        } else {
            textView_type.setText("规格：" + mList.get(i).getTypename());
            textView_money_now.setText("￥" + mList.get(i).getPrice());
        }
        // The deposit is shown for every type here. The product list in OnlineGasAdapter shows it
        // only for types "1" and "7".
        textView_money_jz.setText("押金：￥" + mList.get(i).getYj_price());

        textView_num.setText(""+mList.get(i).getNum());
        // isChanged chooses between the selected and unselected cart marks.
        if (mList.get(i).isChanged()) {
            imageView_select.setImageResource(R.mipmap.img_select_car_true);
        } else {
            imageView_select.setImageResource(R.mipmap.img_select_car_false);
        }

        // The three tags are set again on each bind, so the listener always reads the position the
        // recycled row now shows.
        imageView_select.setTag(i);
        imageView_jia.setTag(i);
        imageView_jian.setTag(i);
        imageView_jia.setOnClickListener(mylistener);
        imageView_jian.setOnClickListener(mylistener);
        imageView_select.setOnClickListener(mylistener);

        return view;
    }

}
