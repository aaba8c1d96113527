/*
 * Shows the detail page of one gas bottle type inside OnlineGasInfoActivity: picture, name, spec,
 * price, quantity, delivery areas, commission and qualification. onAttach stores the host and
 * copies its two beans. onCreateView builds the views once and fills them right away when the info
 * bean was already there; otherwise the host calls setData later. The host's listener handles the
 * minus and plus buttons, while setNum and getNum write and read the count shown on the page.
 */
package com.solletor.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solletor.user.R;
import com.solletor.user.activity.OnlineGasInfoActivity;
import com.solletor.user.base.BaseFragment;
import com.solletor.user.bean.BottleTypeBean;
import com.solletor.user.bean.OnlineGasInfoBean;
import com.solletor.user.view.FlowLayout;

public class OnlineGasInfoOneFragment extends BaseFragment {
    /**
     * Kept across view recreation, so the same view tree is returned instead of being inflated
     * again.
     */
    private View mView = null;
    private ImageView imageView_top_big,imageView_jian,imageView_jia,imageView_Zz,imageView_WT;
    private TextView textView_name,textView_type,textView_money,textView_ps_msg,textView_Zz_msg,textView_WT_msg;
    private TextView textView_num;
    private FlowLayout flowLayout_tab;
    BottleTypeBean mBottleTypeBean;
    OnlineGasInfoBean mOnlineGasInfoBean;

    //定义一个记录商品数量的变量，
    private int num = 1;

    private OnlineGasInfoActivity onlineGasInfoActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view is still attached to its old parent, and a view can have only one parent,
        // so it is detached before it is returned.
        if (mView != null){
            ((ViewGroup) mView.getParent()).removeView(mView);
        }else{
            // Inflated into topContentView from the base class, whose title bar is then hidden for
            // this page.
            mView = inflater.inflate(R.layout.fragment_online_gas_info_one, topContentView);
            getTitleLayout().setVisibility(View.GONE);
            initViews();
            // info the host loaded before this page existed is shown once its views are made
            if(mOnlineGasInfoBean !=null){
                initData(mBottleTypeBean,mOnlineGasInfoBean);
            }
        }
        return mView;
    }

    private void initViews() {
        // The screen width in pixels becomes the top picture's height, so the picture is square: a
        // screen 1080 px wide gives a picture 1080 px tall.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels; //屏幕宽度


        imageView_top_big = mView.findViewById(R.id.fragment_online_gas_info_one_top_img);
        ViewGroup.LayoutParams para;
        para = imageView_top_big.getLayoutParams();
        para.height = width;
        imageView_top_big.setLayoutParams(para);

        textView_name = mView.findViewById(R.id.fragment_online_gas_info_one_name);
        textView_type = mView.findViewById(R.id.fragment_online_gas_info_one_type);
        textView_money = mView.findViewById(R.id.fragment_online_gas_info_one_money_now);
        textView_num = mView.findViewById(R.id.fragment_online_gas_info_one_num);
        textView_ps_msg = mView.findViewById(R.id.fragment_online_gas_info_ps_msg);
        flowLayout_tab = mView.findViewById(R.id.fragment_online_gas_info_flowlayout_tab);
        textView_Zz_msg = mView.findViewById(R.id.fragment_online_gas_info_Zz_text);
        textView_WT_msg = mView.findViewById(R.id.fragment_online_gas_info_wt_text);
        imageView_Zz = mView.findViewById(R.id.fragment_online_gas_info_Zz_img);
        imageView_WT = mView.findViewById(R.id.fragment_online_gas_info_wt_img);
        imageView_jian = mView.findViewById(R.id.fragment_online_gas_info_one_jian);
        imageView_jia = mView.findViewById(R.id.fragment_online_gas_info_one_jia);
        // Needs onAttach to have run first, since the click listener comes from the host stored
        // there.
        imageView_jian.setOnClickListener(onlineGasInfoActivity.MyListener);
        imageView_jia.setOnClickListener(onlineGasInfoActivity.MyListener);

    }


    /**
     * Entry point for the host once its beans arrive; it writes to views made in initViews, so it
     * works only after onCreateView.
     */
    public void setData(BottleTypeBean bottleTypeBean,OnlineGasInfoBean bean){
        initData(bottleTypeBean, bean);
    }


    public void setNum(BottleTypeBean bottleTypeBean){
        // Concatenating the empty string hands setText text, so the count is shown as digits.
        textView_num.setText(bottleTypeBean.getNum()+"");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onlineGasInfoActivity = (OnlineGasInfoActivity) activity;
        // Either bean may still be null here if the host has not loaded it yet; onCreateView fills
        // the views only when the info bean is present.
        mBottleTypeBean = onlineGasInfoActivity.getData_ResultIonfo();
        mOnlineGasInfoBean =onlineGasInfoActivity.getOnlineGasInfoBean();
    }

    private void initData(BottleTypeBean bottleTypeBean,OnlineGasInfoBean bean) {
        //商品图片
        Glide.with(getActivity())
                .load(bottleTypeBean.getImage())
                .asBitmap()
                .into(imageView_top_big);

        textView_name.setText(bottleTypeBean.getName());
        textView_type.setText("规格" + bottleTypeBean.getTypename());
        textView_money.setText("￥" + bottleTypeBean.getPrice());
        setNum(bottleTypeBean);


        //TextView配送区域
        textView_ps_msg.setText(bean.getDelivery_area_text());
        //FlowLayout配送区域流式布局
        flowLayout_tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Adds one blue rounded label per delivery area. Margins are in pixels, 20 above and 10 to
        // the right, and the text size 13 is in scaled pixels.
        for(int i=0;i< bean.getDelivery_area_list().size();i++){
            TextView textview = new TextView(getActivity());
            LinearLayout.LayoutParams LL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LL.setMargins(0,20,10,0);
            textview.setLayoutParams(LL);
            textview.setText(""+ bean.getDelivery_area_list().get(i));
            textview.setTextColor(Color.parseColor("#2f88ff"));
            textview.setTextSize(13);
            textview.setBackgroundResource(R.drawable.bg_info_blue_8dp);
            textview.setGravity(Gravity.CENTER);
            flowLayout_tab.addView(textview);
        }
        //该气站佣金
        textView_Zz_msg.setText(""+ bean.getCommission());
        // Glide with the fragment ties these two loads to the fragment's lifecycle, while the top
        // picture's load is tied to the activity.
        Glide.with(this).load( bean.getCommission_image()).into(imageView_Zz);
        //厂家授权
        textView_WT_msg.setText(""+ bean.getQualification());
        Glide.with(this).load( bean.getQualification_image()).into(imageView_WT);
    }

    public int getNum(){
        // The count round-trips through the label, so it is whatever setNum last showed; trim
        // drops surrounding spaces before parsing, and non-digit text would make parseInt throw.
        String num=textView_num.getText().toString().trim();
     return    Integer.parseInt(num);
    }

}
