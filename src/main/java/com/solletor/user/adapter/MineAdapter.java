/*
 * Builds a fixed nine-row menu for the profile page. getView never reads mList and fills each row
 * from its position alone. getView sizes the row's container and then calls setView, which picks
 * the icon, label and right-hand text. Rows 0 and 1 read the stored debt and deposit from
 * MyPerference each time they are bound, so refreshing the list shows the current values.
 * BaseAdapter is used here without an item type.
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
import com.solletor.user.utils.DensityUtils;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.utils.ViewHolder;

public class MineAdapter extends BaseAdapter {

    public MineAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getCount() {
        // Nine rows, positions 0 to 8. setView has a branch for each of them.
        return 9;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_mine_list, null);
        }
        // This container is the view whose height and top margin are set below.
        LinearLayout linearLayout = (LinearLayout) ViewHolder.get(view, R.id.item_frg_mine_layout);
        ImageView imageView_left = (ImageView) ViewHolder.get(view, R.id.item_mine_left_img);
        TextView textView_left = (TextView) ViewHolder.get(view, R.id.item_mine_left_text);
        TextView textView_right = (TextView) ViewHolder.get(view, R.id.item_mine_right_text);
        // Rows 2 and 6 start a new group: 45dp tall with a 30-pixel top margin, since setMargins
        // takes pixels. The other rows get the plain 45dp row back, as a recycled view may come
        // from row 2 or 6.
        if (i == 2 || i == 6) {
            // DensityUtils.dip2px turns 45dp into pixels for the current screen, so the row height
            // scales with density while the 30 margin does not.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(mContext, 45));// 控制控件的宽高
            linearParams.setMargins(0, 30, 0, 0);// 控制控件显示的位置，4个属性，左上右下
            linearLayout.setLayoutParams(linearParams);// 使设置好的布局参数应用到控件
        } else {
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(mContext, 45)));
        }
        // setView has to cover every position below getCount. A position with no branch would keep
        // the icon and texts of whatever row the recycled view showed last.
        setView(i, imageView_left, textView_left, textView_right);
        return view;
    }

    /**
     * Chooses content by position through an if-else chain. Each branch sets the label, icon and
     * right text, because a recycled view still holds old values. Rows 2 to 8 clear the right
     * text.
     */
    private void setView(int i, ImageView imageView_left, TextView textView_left, TextView textView_right) {

        if (i == 0) {
            textView_left.setText("欠款金额");
            imageView_left.setImageResource(R.mipmap.img_mine_qiankuan);
            String money = "";
            // A null or empty stored amount leaves the text empty rather than a lone "￥". A stored
            // "120" shows "￥120".
            if (!TextUtils.isEmpty(MyPerference.getMoney())) {
                money = "￥" + MyPerference.getMoney();
            }
            textView_right.setText(money);
            // Only rows 0 and 1 set a text colour. Rows 2 to 8 show empty text, so a colour left
            // by a recycled row 0 or 1 has nothing to colour.
            textView_right.setTextColor(Color.parseColor("#ff872f"));
        } else if (i == 1) {
            textView_left.setText("押金记录");
            imageView_left.setImageResource(R.mipmap.img_mine_deposit);
            String deposit = "";
            // Same rule as the debt row: the deposit is shown only when MyPerference holds a
            // non-empty value.
            if (!TextUtils.isEmpty(MyPerference.getDeposit())) {
                deposit = "￥" + MyPerference.getDeposit();
            }
            textView_right.setText(deposit);
            textView_right.setText(deposit);
            textView_right.setTextColor(Color.parseColor("#3284f4"));
        } else if (i == 2) {
            textView_left.setText("钢瓶检测");
            // Rows 2 and 3 use the same icon and differ only in their label.
            imageView_left.setImageResource(R.mipmap.img_mine_mybottle);
            textView_right.setText("");
        } else if (i == 3) {
            textView_left.setText("我的钢瓶");
            imageView_left.setImageResource(R.mipmap.img_mine_mybottle);
            textView_right.setText("");
        } else if (i == 4) {
            textView_left.setText("地址管理");
            imageView_left.setImageResource(R.mipmap.img_mine_address);
            textView_right.setText("");
        } else if (i == 5) {
            textView_left.setText("优惠券");
            imageView_left.setImageResource(R.mipmap.img_mine_coupon);
            textView_right.setText("");
        } else if (i == 6) {
            textView_left.setText("密码管理");
            imageView_left.setImageResource(R.mipmap.img_mine_password_manager);
            textView_right.setText("");
        }else if(i==7){
            textView_left.setText("设置");
            imageView_left.setImageResource(R.mipmap.img_mine_setting);
            textView_right.setText("");
        }else if(i==8){
            // Last row. Any row added past this needs getCount raised as well.
            textView_left.setText("开户消费记录");
            imageView_left.setImageResource(R.mipmap.img_open_user);
            textView_right.setText("");
        }
    }

}
