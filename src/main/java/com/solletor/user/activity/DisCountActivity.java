/*
 * Lets the user pick one discount offer for an order. The offer list, the previously picked offers
 * and the order total come from the launching intent. The offers are split into two lists by their
 * type, and previously picked ones are marked by id. Tapping an offer compares its price with the
 * order total. If the total is lower, a dialog states the minimum and the page stays open;
 * otherwise the offer is returned as a one-element list under "discount_data_changed" with
 * RESULT_OK.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.solletor.user.R;
import com.solletor.user.adapter.DisCountQuanAdapter;
import com.solletor.user.adapter.DisCountZheKouAdapter;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.http.net.DisCountResponse;
import com.solletor.user.view.AlertDialog;
import com.solletor.user.view.MyListView2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DisCountActivity extends HFBaseActivity implements AdapterView.OnItemClickListener {

	private MyListView2 act_discount_listview, act_discount_listview2;
	private DisCountQuanAdapter adapter;
	private DisCountZheKouAdapter adapter2;
	/**
	 * Every offer passed in; split below into disCountData1 and disCountData2.
	 */
	public List<DisCountResponse.ResultInfo> disCountData = new ArrayList<DisCountResponse.ResultInfo>();
	/**
	 * Offers whose type ends in "1", shown in the first list.
	 */
	public List<DisCountResponse.ResultInfo> disCountData1 = new ArrayList<DisCountResponse.ResultInfo>();
	/**
	 * All other offers, shown in the second list.
	 */
	public List<DisCountResponse.ResultInfo> disCountData2 = new ArrayList<DisCountResponse.ResultInfo>();
	/**
	 * The selection: filled from the intent at start, and holds at most the one tapped offer after
	 * a tap.
	 */
	public List<DisCountResponse.ResultInfo> disCountData_changed = new ArrayList<DisCountResponse.ResultInfo>();
	private RelativeLayout includ_no_message_tab;
	private ScrollView scrollView;
	/**
	 * Order total from the "money_all" extra, 0 if absent; an offer applies only when this is at
	 * least its price.
	 */
	private float all_money = 0;

	@Override
	public int layoutResID() {
		return R.layout.activity_discount;
	}

	@Override
	public void initView() {
		initNavigationBar("折扣商品");
		disCountData_changed.clear();
		// "discount_data" is used without a null check, so callers must always supply it.
		// "discount_data_changed" may be absent; then the selection starts empty.
		disCountData = (List<DisCountResponse.ResultInfo>) getIntent().getSerializableExtra("discount_data");
		disCountData_changed = (List<DisCountResponse.ResultInfo>) getIntent().getSerializableExtra("discount_data_changed");
		if (disCountData_changed == null) {
			disCountData_changed = new ArrayList<DisCountResponse.ResultInfo>();
		}

		// An empty offer list shows the no-discount placeholder.
		if (disCountData.size() == 0) {
			showNoMessageView(R.string.str_no_message_youhui, R.mipmap.img_no_youhui);
		} else {
			hideNoMessageView();
		}

		all_money = getIntent().getFloatExtra("money_all", 0);
		for (DisCountResponse.ResultInfo info : disCountData) {
			// Only the last character of the type counts: types "1" and "21" go to the first list,
			// "2" to the second; a null type throws.
			if (info.getType().endsWith("1")) {
				disCountData1.add(info);
			} else {
				disCountData2.add(info);
			}
		}
		act_discount_listview = (MyListView2) findViewById(R.id.act_discount_listview);
		act_discount_listview2 = (MyListView2) findViewById(R.id.act_discount_listview2);
		includ_no_message_tab = (RelativeLayout) findViewById(R.id.includ_no_message_tab);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		adapter = new DisCountQuanAdapter(this);
		adapter2 = new DisCountZheKouAdapter(this);

		act_discount_listview.setAdapter(adapter);
		act_discount_listview2.setAdapter(adapter2);
		act_discount_listview.setOnItemClickListener(this);
		act_discount_listview2.setOnItemClickListener(this);
		// Shows the offer lists only when there is at least one offer; otherwise the placeholder
		// tab shows instead.
		if (disCountData.size() > 0) {
			includ_no_message_tab.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		} else {
			includ_no_message_tab.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		}
		// Each earlier pick is matched by id against both lists, and every matching offer is
		// flagged as chosen; an offer with a null id throws in equals.
		if (disCountData_changed != null && disCountData_changed.size() > 0) {
			for (int i = 0; i < disCountData_changed.size(); i++) {
				for (int j = 0; j < disCountData1.size(); j++) {
					if (disCountData1.get(j).getId().equals(disCountData_changed.get(i).getId())) {
						disCountData1.get(j).setChanged(true);
					}
				}
				for (int j = 0; j < disCountData2.size(); j++) {
					if (disCountData2.get(j).getId().equals(disCountData_changed.get(i).getId())) {
						disCountData2.get(j).setChanged(true);
					}
				}
			}
		}
		adapter.setList(disCountData1);
		adapter2.setList(disCountData2);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Cleared on each tap, so only the offer just tapped is returned.
		disCountData_changed.clear();
		switch (parent.getId()) {
		case R.id.act_discount_listview:
			disCountData_changed.add(disCountData1.get(position));
			// The price string must parse as a number, or Float.parseFloat throws.
			float price = Float.parseFloat(disCountData1.get(position).getPrice());
			Log.i("gg", "price==" + price + ",all=" + all_money + "---dis=" + disCountData1.get(position).toString());
			// The offer needs a total at least equal to its price; total 50 against price 60 shows
			// the dialog, while total 60 against price 60 is accepted.
			if (all_money < price) {
				new AlertDialog(this).builder().setMsg("订单金额大于￥" + price + "可用").setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
				// Leaves without a result, so the page stays open for another pick.
				return;
			}
			break;
		case R.id.act_discount_listview2:
			disCountData_changed.add(disCountData2.get(position));
			float price2 = Float.parseFloat(disCountData2.get(position).getPrice());
			Log.i("gg", "price==" + price2 + ",all=" + all_money + "---dis=" + disCountData2.get(position).toString());

			if (all_money < price2) {
				new AlertDialog(this).builder().setMsg("订单金额大于￥" + price2 + "可用").setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
				return;
			}
			break;
		default:
			break;
		}
		// The one chosen offer goes back to the caller, and the page closes.
		Intent intent = new Intent();
		intent.putExtra("discount_data_changed", (Serializable) disCountData_changed);
		setResult(RESULT_OK, intent);
		finish();
	}

}
