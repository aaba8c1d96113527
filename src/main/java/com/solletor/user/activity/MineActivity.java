/*
 * Profile hub that shows the stored username, balance and points and sends taps on to other
 * screens. The balance and points rows open their detail screens, and the back image finishes this
 * screen. Each list row index opens one fixed screen. The displayed values are read from stored
 * preferences in initView.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.adapter.MineAdapter;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.utils.MyPerference;

/**
 * 个人中心
 */
public class MineActivity extends HFBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView imageView_back;

    private TextView textView_userName;
    private LinearLayout layout_balance, layout_jifen;
    private TextView textView_balance, textView_jifen;

    private ListView mListView;
    private MineAdapter mineAdapter;

    @Override
    public int layoutResID() {
        return R.layout.act_mine;
    }

    @Override
    public void initView() {
        getTitleLin ().setVisibility(View.GONE);
        imageView_back = (ImageView)findViewById(R.id.act_mine_back_img);
        textView_userName = (TextView)findViewById(R.id.act_mine_username);

        layout_balance = (LinearLayout)findViewById(R.id.act_mine_balance_layout);
        textView_balance = (TextView)findViewById(R.id.act_mine_balance_text);
        layout_jifen = (LinearLayout)findViewById(R.id.act_mine_jifen_layout);
        textView_jifen = (TextView)findViewById(R.id.act_mine_jifen_text);

        mListView = (ListView)findViewById(R.id.act_mine_listiview);
        mineAdapter = new MineAdapter(this);
        mListView.setAdapter(mineAdapter);
        mListView.setFocusable(false);


        layout_balance.setOnClickListener(this);
        layout_jifen.setOnClickListener(this);
        imageView_back.setOnClickListener(this);
        mListView.setOnItemClickListener(this);

        // The empty-string prefix turns any value into text, so a null value shows as the word
        // null.
        textView_userName.setText(""+ MyPerference.getUsername());
        textView_balance.setText(""+MyPerference.getBalance());
        textView_jifen.setText(""+MyPerference.getPoint());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.act_mine_back_img: //返回
                finish();
                break;
            case R.id.act_mine_balance_layout: //余额
                startActivity(new Intent(MineActivity.this,BalanceActivity.class));
                break;
            case R.id.act_mine_jifen_layout: //积分
                startActivity(new Intent(MineActivity.this,JiFenActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Row positions are fixed indices, so adding or reordering rows in MineAdapter changes
        // which screen each tap opens; a position above 8 does nothing.
        if (position == 0) {
            startActivity(new Intent(MineActivity.this,DebtMoneyActivity.class));
        } else if (position == 1) {

            startActivity(new Intent(MineActivity.this,DepositActivity.class));

        } else if (position == 2) {
            startActivity(new Intent(MineActivity.this, NtyScanBottleInfoActivity.class));

        } else if (position == 3) { //查看瓶子

            startActivity(new Intent(MineActivity.this,MyBottleActivity.class));

        } else if (position == 4) { //地址管理

            startActivity(new Intent(MineActivity.this,AddressManagerActivity.class));

        } else if (position == 5) { //优惠券
            // The coupon screen gets type 1 as an int extra; CouponActivity decides what that
            // value means.
            Intent intent = new Intent(MineActivity.this,CouponActivity.class);
            intent.putExtra("type",1);
            startActivity(intent);

        } else if (position == 6) { //修改密码
            startActivity(new Intent(MineActivity.this,PassWordManager.class));

        } else if (position == 7) { //设置
            startActivity(new Intent(MineActivity.this, SettingActivity.class));

        }else if (position == 8) {
            startActivity(new Intent(MineActivity.this, OpenUserListActivity.class));

        }
    }
}
