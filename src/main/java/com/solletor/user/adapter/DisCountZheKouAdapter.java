/*
 * Binds one discount coupon per row from the ResultInfo items in mList, showing its validity
 * period, title, amount, minimum spend and a selection mark. Every widget is set again on each
 * call, so a recycled row cannot keep text or an image from the coupon it showed before.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.http.net.DisCountResponse;
import com.solletor.user.utils.ViewHolder;

public class DisCountZheKouAdapter extends BaseAdapter<DisCountResponse.ResultInfo> {


    public DisCountZheKouAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_zhekou_shop_listview, null);
        }
        TextView textView_name = (TextView) ViewHolder.get(convertView, R.id.item_discount_shop_name);
        TextView textView_money = (TextView) ViewHolder.get(convertView, R.id.item_discount_shop_money);
        TextView textView_content = (TextView) ViewHolder.get(convertView, R.id.item_discount_shop_cotent);
        TextView textView_time = (TextView) ViewHolder.get(convertView, R.id.item_discount_shop_time);
        ImageView imageView = (ImageView) ViewHolder.get(convertView, R.id.item_coupon_listview_checkbox);

        // A start time that is empty or exactly "0" means no time limit and shows "长期有效". Any
        // other start is joined to the end with "至", so start S and end E read "S至E".
        if (TextUtils.isEmpty(mList.get(position).getTime_start()) || mList.get(position).getTime_start().equals("0")) {
            textView_time.setText("长期有效");
        } else {
            textView_time.setText(mList.get(position).getTime_start() + "至" + mList.get(position).getTime_end());
        }
        textView_name.setText(""+mList.get(position).getTitle());
        textView_money.setText("￥"+mList.get(position).getMoney());
        textView_content.setText("满"+mList.get(position).getPrice()+"元可用");
        imageView.setVisibility(View.VISIBLE);
        // isChanged picks the checked or the unchecked circle. The image is made visible on each
        // bind, so every row shows one of the two.
        if (mList.get(position).isChanged()){
            imageView.setImageResource(R.mipmap.img_select_cicry_true);
        }else {
            imageView.setImageResource(R.mipmap.img_select_cicry_false);
        }
        return convertView;
    }

}
