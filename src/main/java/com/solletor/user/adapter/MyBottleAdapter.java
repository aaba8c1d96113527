/*
 * Lists the user's bottles, one BottleListBean per row, with the bottle name and number on
 * alternating backgrounds. The layout's third text view is hidden on every bind. The name cell is
 * sized to the bottle background image, so each row is as tall as that image.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.bean.BottleListBean;
import com.solletor.user.utils.ViewHolder;

public class MyBottleAdapter extends BaseAdapter<BottleListBean> {

    public MyBottleAdapter(Context mContext) {
        super(mContext);
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_mybottle_list, null);
        }
        TextView textView1 = (TextView) ViewHolder.get(view, R.id.item_mybottle_list_text1);
        TextView textView2 = (TextView) ViewHolder.get(view, R.id.item_mybottle_list_text2);
        TextView textView3 = (TextView) ViewHolder.get(view, R.id.item_mybottle_list_text3);
        textView3.setVisibility(View.GONE);
        //设置背景
        if (i == 0) {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (i % 2 == 0) {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            view.setBackgroundColor(Color.parseColor("#eff8ff"));
        }
        //获取图片高度动态设置item高度
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.img_bottle_bg);
        if (bitmap != null) {
            textView1.setWidth(bitmap.getWidth());
            textView1.setHeight(bitmap.getHeight());
            textView1.setText(""+mList.get(i).getBottle_name());
        }
        // getNumber goes to setText as it is, with no prefix.
        textView2.setText(mList.get(i).getNumber());

        return view;
    }
}
