/*
 * Draws six cells, each with the same "15KG" and "23" labels sized to a bottle image, banded light
 * blue and white in pairs. Binding never reads the items in mList.
 */
package com.solletor.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.BaseAdapter;
import com.solletor.user.utils.ViewHolder;

public class DepositListviewAdapter extends BaseAdapter {
	
	public DepositListviewAdapter(Context mContext) {
		super(mContext);
	}

	/**
	 * Reports six rows no matter how many items mList holds.
	 */
	@Override
	public int getCount() {
		int k;
		if(mList.size()%2==0){
			k = mList.size();
		}else{
			k = mList.size()+1;
		}
		return 6;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(null==convertView){
			convertView = mInflater.inflate(R.layout.item_deposit_listview, null, false);
		}
    	TextView textview1 = ViewHolder.get(convertView, R.id.item_frag_home_gv_text1);
    	TextView textview2 = ViewHolder.get(convertView, R.id.item_frag_home_gv_text2);
    	ImageView imgView = ViewHolder.get(convertView, R.id.item_frag_home_gv_img);

    	// The bottle image is decoded on every bind, and only its width and height are used, to
    	// size the first label.
    	Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.img_bottle_bg);
    	textview1.setWidth(bitmap.getWidth());
    	textview1.setHeight(bitmap.getHeight());
    	// The labels are fixed strings rather than item data.
    	if(position<6){
    	textview1.setText("15KG");
    	textview2.setText("23");
    	}else{
    		textview1.setVisibility(View.GONE);
    		textview2.setVisibility(View.GONE);
    		imgView.setVisibility(View.GONE);
    	}
    	// Integer division bands the cells two at a time: positions 0 and 1 give 0 (light blue), 2
    	// and 3 give 1 (white), and 4 and 5 give 2 (light blue again).
    	if((position/2)%2==0){
    		convertView.setBackgroundColor(Color.parseColor("#ecf7ff"));
    	}else{
    		convertView.setBackgroundColor(Color.parseColor("#ffffff"));
    	}
        return convertView;
	}
}
