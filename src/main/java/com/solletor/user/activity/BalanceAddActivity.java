/*
 * Lets the user choose an amount, either one of six preset amounts in a grid or a typed amount,
 * and one of two payment checkboxes. The grid and the text field keep each other consistent:
 * typing clears the grid selection, picking a grid cell empties the field, and both paths update
 * the amount label. The two payment checkboxes are kept mutually exclusive by the checked-change
 * listener.
 */
package com.solletor.user.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 余额充值
 */
public class BalanceAddActivity extends HFBaseActivity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Preset labels shown in the grid, indexed by grid position; the chosen label is copied to the
     * amount label as it is, currency sign included.
     */
    private String[] money_data = {"￥100", "￥200", "￥500", "￥1000", "￥5000", "￥10000"};
    private GridView mGridView;
    private List<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;
    private EditText editText_other_money;
    private TextView textView_money;
    private TextView textView_submit;
    private CheckBox checkBox_zhifubao;
    private CheckBox checkBox_weixin;
    private int money = 0;

    @Override
    public int layoutResID() {
        return R.layout.act_balance_add;
    }

    @Override
    public void initView() {
        initNavigationBar("余额充值");
        mGridView = (GridView) findViewById(R.id.act_balance_add_gridview);
        editText_other_money = (EditText) findViewById(R.id.act_balance_add_other_money);
        checkBox_zhifubao = (CheckBox) findViewById(R.id.act_balance_add_zhifubao_checkbox);
        checkBox_weixin = (CheckBox) findViewById(R.id.act_balance_add_weixin_checkbox);
        textView_money = (TextView) findViewById(R.id.act_balance_add_money);
        textView_submit = (TextView) findViewById(R.id.act_balance_add_submit);

        data_list = new ArrayList<Map<String, Object>>();
        getData();
        String[] from = {"text"};
        int[] to = {R.id.item_money_add_checkbox};
        // Each map's "text" value is bound to the checkbox in the item layout, so the checkbox
        // also serves as the cell's label.
        sim_adapter = new SimpleAdapter(this, data_list, R.layout.item_money_add, from, to);
        mGridView.setAdapter(sim_adapter);

        editText_other_money.addTextChangedListener(new TextWatcher() {
            private boolean isChanged = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text clears the grid and shows the typed amount. The empty case
                // is handled in afterTextChanged, so emptying the field does not undo a grid
                // choice.
                if (!TextUtils.isEmpty(s)) {
                    cancelGVSelected();
                    textView_money.setText("￥" + s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s)){
                    textView_money.setText("￥");
                }
            }
        });
        mGridView.setOnItemClickListener(this);
        checkBox_zhifubao.setOnCheckedChangeListener(this);
        checkBox_weixin.setOnCheckedChangeListener(this);
    }

    public List<Map<String, Object>> getData() {
        for (int i = 0; i < money_data.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", money_data[i]);
            data_list.add(map);
        }
        return data_list;
    }

    /**
     * A cell counts as chosen when its checkbox is enabled and the cell is selected; this turns
     * both off for every cell.
     */
    public void cancelGVSelected() {
        for (int i = 0; i < mGridView.getCount(); i++) {
            mGridView.getChildAt(i).findViewById(R.id.item_money_add_checkbox).setEnabled(false);
            mGridView.getChildAt(i).setSelected(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("gg", "" + position);
        for (int i = 0; i < parent.getCount(); i++) {
            if (i == position) {
                Log.i("gg", "" + position);
                parent.getChildAt(i).findViewById(R.id.item_money_add_checkbox).setEnabled(true);
                parent.getChildAt(i).setSelected(true);
            } else {
                parent.getChildAt(i).findViewById(R.id.item_money_add_checkbox).setEnabled(false);
                parent.getChildAt(i).setSelected(false);
            }
        }
        // The field is emptied before the label is set. Emptying it fires afterTextChanged, which
        // resets the label to ￥, and the preset written next replaces that; with the two lines
        // swapped, only ￥ would remain.
        editText_other_money.setText("");
        textView_money.setText("" + money_data[position]);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.act_balance_add_zhifubao_checkbox:

                // Only checking a box unchecks the other one; unchecking leaves both boxes clear,
                // so a state with no payment method chosen is possible.
                if (checkBox_zhifubao.isChecked()) {
                    checkBox_weixin.setChecked(false);
                }
                break;
            case R.id.act_balance_add_weixin_checkbox:
                if (checkBox_weixin.isChecked()) {
                    checkBox_zhifubao.setChecked(false);
                }
                break;
        }
    }
}
