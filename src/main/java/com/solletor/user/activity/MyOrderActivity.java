/*
 * Shows two order tabs, a radio group switching between an order fragment and a return-order
 * fragment in the same container. Each fragment is created and added the first time its tab is
 * checked. After that, every switch hides both fragments and shows the checked one within a single
 * transaction. The back area closes the screen.
 */
package com.solletor.user.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.fragment.MyOrderFragment;
import com.solletor.user.fragment.ReturnOrderFragment;

public class MyOrderActivity extends HFBaseActivity implements RadioGroup.OnCheckedChangeListener{

    private RadioGroup radioGroup_top;
    private RadioButton radioButton_myOrder;
    private RadioButton radioButton_returnOrder;
    /**
     * Set in initView: the instance that ran initView last.
     */
    private static MyOrderActivity activity;

    private FragmentManager fragmentManager;
    private MyOrderFragment myOrderFragment;
    private ReturnOrderFragment returnOrderFragment;
    private RelativeLayout layout_back;

    @Override
    public int layoutResID() {
        return R.layout.act_myorder;
    }

    @Override
    public void initView() {
        // Static reference set on every initView, so it points to the most recently initialized
        // instance.
        activity = this;
        getTitleLin().setVisibility(View.GONE);
        fragmentManager = getSupportFragmentManager();
        initviews();
    }


    private void initviews() {

        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        radioGroup_top = (RadioGroup) findViewById(R.id.include_tab_botton_rg);
        radioButton_myOrder = (RadioButton) findViewById(R.id.include_tab_botton_back_rb_left);
        radioButton_returnOrder = (RadioButton) findViewById(R.id.include_tab_botton_back_rb_right);
        radioGroup_top.setOnCheckedChangeListener(this);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The id argument is ignored by onCheckedChanged, which reads the buttons' checked state.
        // This call therefore shows whichever tab the layout has checked at startup.
        onCheckedChanged(radioGroup_top,R.id.include_tab_botton_rg);
    }
    //隐藏所有碎片
    private void hideFragments(FragmentTransaction fragmentTransaction) {

        if(myOrderFragment != null){
            fragmentTransaction.hide(myOrderFragment);
        }
        if(returnOrderFragment != null){
            fragmentTransaction.hide(returnOrderFragment);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        Log.i("gg", "left=" + radioButton_myOrder.isChecked() + ",right=" + radioButton_returnOrder.isChecked());
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);

        if(radioButton_myOrder.isChecked()){
            Log.i("gg","进来了.");
            if(myOrderFragment == null){
                myOrderFragment = new MyOrderFragment();
                // The fragment is added only on first use. Later selections call show on the kept
                // instance, so the container never gets a second copy.
                fragmentTransaction.add(R.id.act_myorder_content, myOrderFragment);
            }else{
                fragmentTransaction.show(myOrderFragment);
            }
        }
        if(radioButton_returnOrder.isChecked()){
            if(returnOrderFragment == null){
                returnOrderFragment = new ReturnOrderFragment();
                fragmentTransaction.add(R.id.act_myorder_content, returnOrderFragment);
            }else{
                fragmentTransaction.show(returnOrderFragment);
            }
        }
        fragmentTransaction.commit();
    }
}
