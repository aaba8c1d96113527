/*
 * Binds discount coupons into the coupon row layout that CouponAdapter also uses, overriding its
 * look with blue text and a discount background on every bind. Each row shows the discount amount,
 * a minimum-spend line, a validity period, and a round mark mirroring the item's isChanged flag.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.http.net.DisCountResponse;
import com.solletor.user.utils.ViewHolder;

public class DisCountQuanAdapter extends BaseAdapter<DisCountResponse.ResultInfo>{
    public DisCountQuanAdapter(Context mContext) {
        super(mContext);
    }
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_coupon_listview,null);
        }
        LinearLayout layout = ViewHolder.get(convertView,R.id.layout);
        TextView textView_money = ViewHolder.get(convertView,R.id.item_coupon_listview_money);
        TextView textView_content = ViewHolder.get(convertView,R.id.item_coupon_listview_content);
        TextView textView_time = ViewHolder.get(convertView,R.id.item_coupon_listview_time);
        ImageView imageView = ViewHolder.get(convertView,R.id.item_coupon_listview_checkbox);
        // A start time that is null, empty or "0" means no limit and is shown as long-term;
        // otherwise start and end are joined by "至".
        if(TextUtils.isEmpty(mList.get(i).getTime_start())||mList.get(i).getTime_start().equals("0")){
            textView_time.setText("长期有效");
        }else{
            textView_time.setText(mList.get(i).getTime_start()+"至"+mList.get(i).getTime_end());
        }
        textView_money.setText(""+mList.get(i).getMoney());
        // The shared layout's colours are overridden here, while CouponAdapter leaves them as
        // inflated.
        textView_money.setTextColor(Color.parseColor("#3c8fff"));
        // Example: a price of 100 reads "满100可用", meaning usable once the spend reaches 100.
        textView_content.setText("满"+mList.get(i).getPrice()+"可用");
        textView_content.setTextColor(Color.parseColor("#3c8fff"));
        // There is no type switch here, unlike CouponAdapter, so the mark shows on every row.
        imageView.setVisibility(View.VISIBLE);
        if (mList.get(i).isChanged()){
            imageView.setImageResource(R.mipmap.img_select_cicry_true);
        }else{
            imageView.setImageResource(R.mipmap.img_select_cicry_false);
        }
        // The background is set on the inner layout with id layout, not on the row root.
        layout.setBackgroundResource(R.mipmap.img_zhekou_quan_bg);
        return convertView;
    }
}
