/*
 * Binds coupon rows showing amount, title, validity period and a round selection mark that mirrors
 * each item's isChanged flag; setType(1) hides that mark on all rows.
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
import com.solletor.user.http.net.GetBalanceRollResponse;
import com.solletor.user.utils.ViewHolder;

public class CouponAdapter extends BaseAdapter<GetBalanceRollResponse.ResultInfosd>{
    /**
     * The value 1 hides the selection mark; any other value, including the default 0, shows it.
     */
    private int type = 0;
    public void setType(int type) {
        this.type = type;
    }
    public CouponAdapter(Context mContext) {
        super(mContext);
    }
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_coupon_listview,null);
        }
        TextView textView_money = ViewHolder.get(convertView,R.id.item_coupon_listview_money);
        TextView textView_content = ViewHolder.get(convertView,R.id.item_coupon_listview_content);
        TextView textView_time = ViewHolder.get(convertView,R.id.item_coupon_listview_time);
        ImageView imageView = ViewHolder.get(convertView,R.id.item_coupon_listview_checkbox);
        // A null or empty start time is shown as valid long-term. Otherwise start and end are
        // joined with a hyphen as given, without reading or checking the end value.
        if(TextUtils.isEmpty(mList.get(i).getTime_start())){
            textView_time.setText("长期有效");
        }else{
            textView_time.setText(mList.get(i).getTime_start()+"-"+mList.get(i).getTime_end());
        }
        textView_money.setText(""+mList.get(i).getMoney());
        textView_content.setText(mList.get(i).getTitle());
        // Visibility is reset on every bind before the type check, so a recycled row's earlier
        // state cannot leak through.
        imageView.setVisibility(View.VISIBLE);
        // This adapter only reads isChanged and never changes it.
        if (mList.get(i).isChanged()){
            imageView.setImageResource(R.mipmap.img_select_cicry_true);
        }else{
            imageView.setImageResource(R.mipmap.img_select_cicry_false);
        }
        if (type == 1){
            imageView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
