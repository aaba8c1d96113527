/*
 * Shows the details of one completed gas order passed in through the intent extra "orderInfo", and
 * lets the user dial the delivery worker or a complaint number and leave or view a rating.
 * initView binds the views, picks the item list adapter and column headings by user type, then
 * calls initData, which fills the header, fee rows, payable and paid amounts, arrears, times,
 * worker and payment type. When the order already has an evaluation, or when EvaluateActivity
 * returns RESULT_OK for request code 1, the evaluation layout is shown and getEvaluation loads the
 * score and comment by order number. All handlers read the same mOrderInfo set once in initView.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solletor.user.R;
import com.solletor.user.adapter.OrderInfoBottleListAdapter;
import com.solletor.user.adapter.OrderInfoBottleListGYAdapter;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.OrderDetailsOverListResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.AlertDialog;
import com.solletor.user.view.MyListView2;
import com.solletor.user.view.ScorllViewListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 燃气费订单信息-已完成
 *
 */
public class GasOrderInfoEndActivity extends HFBaseActivity implements
		View.OnClickListener {

	// 订单号
	private TextView textView_orderNum;
	// 订单状态
	private TextView textView_status;
	// 寄瓶人
	private TextView textView_userName;
	// 寄瓶人号码
	private TextView textView_userIphone;
	// 寄瓶人地址
	private TextView textView_userAdderss;
	// 燃气瓶列表
	private ScorllViewListView maxListView;
	// 瓶的适配器
	private OrderInfoBottleListAdapter orderInfoBottleListAdapter;
	/**
	 * Item adapter used instead of orderInfoBottleListAdapter when the user type is "3"; whichever
	 * adapter is attached is also the one initData fills.
	 */
	private OrderInfoBottleListGYAdapter orderInfoBottleListGYAdapter;
	/**
	 * Built in initData from the fee rows, binding each row's "title" and "money" keys to the two
	 * text views of item_simpadapter.
	 */
	private SimpleAdapter simpleAdapter;
	/**
	 * List that shows the fee rows; it stays empty when no amount is non-zero.
	 */
	private MyListView2 myListView2_money;
	/**
	 * Column headings above the item list; their text depends on the user type.
	 */
	private TextView textView1, textView2, textView3, textView4;
	/**
	 * Payable amount, computed in initData from the order total minus discounts and points,
	 * floored at zero.
	 */
	private TextView textView_money_yingfu;
	/**
	 * Paid amount, shown exactly as the order's pay_money field gives it.
	 */
	private TextView textView_money_shifu;
	/**
	 * Payment method label chosen from order_paytype and ispayment.
	 */
	private TextView textView_money_type;

	/**
	 * Arrears block, made visible only when is_settlement_money is a non-zero number.
	 */
	private LinearLayout layout_money_qiankuan;
	/**
	 * Rows inside the arrears block for the goods part and the deposit part; each is shown only
	 * when its own amount is non-zero.
	 */
	private LinearLayout layout_money_qiankuan_shangpin;
	private LinearLayout layout_money_qiankuan_yajin;

	// 送气时间
	private TextView textView_send_time;
	// 预约时间
	private TextView textView_create_time;
	// 完成时间
	private TextView textView_end_time;

	/**
	 * Divider hidden when there are no fee rows to separate.
	 */
	private View line_view;
	// 送气工
	private TextView textView_sendName;
	// 店铺名称
	private TextView textView_shopNmae;
	// 送气工联系方式
	private ImageView imageView_tel;

	// 投诉按钮
	private TextView btn_complain;
	// 评价按钮
	private TextView btn_evaluate;

	// --订单信息
	private OrderDetailsOverListResponse.ResultInfoOrder mOrderInfo;

	/**
	 * Block with the saved rating and comment; shown and filled only after the order is known to
	 * be evaluated.
	 */
	private LinearLayout layout_evaluation;
	private RatingBar mRatingBar1;
	private TextView textView_content;

	@Override
	public int layoutResID() {
		return R.layout.act_gas_order_info_end;
	}

	@Override
	public void initView() {
		initNavigationBar("我的订单");

		// The caller must put a ResultInfoOrder under "orderInfo"; the log call and every later
		// handler use it without a null check.
		mOrderInfo = (OrderDetailsOverListResponse.ResultInfoOrder) getIntent()
				.getSerializableExtra("orderInfo");
		Log.i("gg", mOrderInfo.toString());

		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView3 = (TextView) findViewById(R.id.text3);
		textView4 = (TextView) findViewById(R.id.text4);

		textView_orderNum = (TextView) findViewById(R.id.include_order_info_top_order_num);
		textView_status = (TextView) findViewById(R.id.include_order_info_top_status);
		textView_userName = (TextView) findViewById(R.id.include_order_info_top_username);
		textView_userIphone = (TextView) findViewById(R.id.include_order_info_top_iphone);
		textView_userAdderss = (TextView) findViewById(R.id.include_order_info_top_address);

		maxListView = (ScorllViewListView) findViewById(R.id.include_order_info_top_listview);
		orderInfoBottleListAdapter = new OrderInfoBottleListAdapter(this);
		maxListView.setAdapter(orderInfoBottleListAdapter);

		myListView2_money = (MyListView2) findViewById(R.id.act_gas_order_info_nosend_money_listview);
		textView_money_yingfu = (TextView) findViewById(R.id.act_gas_order_info_money_yingfu);
		textView_money_shifu = (TextView) findViewById(R.id.act_gas_order_info_money_shifu);
		textView_money_type = (TextView) findViewById(R.id.act_gas_order_info_money_type);

		layout_money_qiankuan = (LinearLayout) findViewById(R.id.act_gas_order_info_money_qiankuan_layout);
		layout_money_qiankuan_shangpin = (LinearLayout) findViewById(R.id.layout_qiankuan_shangpin);
		layout_money_qiankuan_yajin = (LinearLayout) findViewById(R.id.layout_qiankuan_yajin);
		textView_money_qiankuan_shangpin = (TextView) findViewById(R.id.act_gas_order_info_money_qiankuan_shangpin);
		textView_money_qiankuan_yajin = (TextView) findViewById(R.id.act_gas_order_info_money_qiankuan_yajin);

		textView_send_time = (TextView) findViewById(R.id.act_gas_order_info_send_time);
		textView_create_time = (TextView) findViewById(R.id.act_gas_order_info_create_time);
		textView_end_time = (TextView) findViewById(R.id.act_gas_order_info_end_time);
		line_view = findViewById(R.id.line_view);

		textView_sendName = (TextView) findViewById(R.id.act_gas_order_info_send_user);
		textView_shopNmae = (TextView) findViewById(R.id.act_gas_order_info_send_shop);
		imageView_tel = (ImageView) findViewById(R.id.act_gas_order_info_tel_img);

		layout_evaluation = (LinearLayout) findViewById(R.id.act_gas_order_info_end_evaluation_layout);
		mRatingBar1 = (RatingBar) findViewById(R.id.act_evaluate_ratingbar1);
		textView_content = (TextView) findViewById(R.id.act_evaluate_content);

		btn_complain = (TextView) findViewById(R.id.act_gas_order_info_end_button_complain);
		btn_evaluate = (TextView) findViewById(R.id.act_gas_order_info_end_button_evaluation);

		orderInfoBottleListAdapter = new OrderInfoBottleListAdapter(this);
		orderInfoBottleListGYAdapter = new OrderInfoBottleListGYAdapter(this);
		// User type "3" gets four columns for product name, planned quantity, actual quantity and
		// unit price; everyone else gets name, spec, unit price and quantity, and the matching
		// adapter is attached.
		if (MyPerference.getUser_type().equals("3")) {
			textView1.setText("商品名称");
			textView2.setText("计划数量");
			textView3.setText("实际数量");
			textView4.setText("单价");
			maxListView.setAdapter(orderInfoBottleListGYAdapter);
		} else {
			textView1.setText("名称");
			textView2.setText("规格");
			textView3.setText("单价");
			textView4.setText("数量");
			maxListView.setAdapter(orderInfoBottleListAdapter);
		}
		// initData()不能放到此方法之上
		initData();

		btn_complain.setOnClickListener(this);
		btn_evaluate.setOnClickListener(this);
		imageView_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no worker mobile number the tap does nothing; otherwise a confirmation
				// dialog comes first.
				if (mOrderInfo.getWorkersmobile() != null) {
					new AlertDialog(GasOrderInfoEndActivity.this)
							.builder()
							.setMsg("是否要拨打电话?")
							.setPositiveButton("确定",
									new View.OnClickListener() {
										@SuppressWarnings("deprecation")
										@Override
										public void onClick(View v) {
											// 用intent启动拨打电话
											Uri uri = Uri.parse("tel:"
													+ mOrderInfo
															.getWorkersmobile()
															.toString().trim());
											Intent initentTell = new Intent();
											// ACTION_DIAL opens the dialer with the number filled
											// in; the user still has to place the call.
											initentTell
													.setAction(Intent.ACTION_DIAL);
											initentTell.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											initentTell.setData(uri);
											startActivity(initentTell);
										}
									})
							.setNegativeButton("取消",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_gas_order_info_end_button_complain:
			// The complaint button dials the number from MyPerference rather than the worker,
			// after the same confirmation dialog.
			new AlertDialog(GasOrderInfoEndActivity.this)
					.builder()
					.setMsg("是否要拨打电话?")
					.setPositiveButton("确定", new View.OnClickListener() {
						@SuppressWarnings("deprecation")
						@Override
						public void onClick(View v) {
							// 用intent启动拨打电话
							if (MyPerference.getTelephone() != null) {
								Uri uri = Uri.parse("tel:"
										+ MyPerference.getTelephone()
												.toString().trim());
								Intent initentTell = new Intent();
								initentTell.setAction(Intent.ACTION_DIAL);
								initentTell.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								initentTell.setData(uri);
								startActivity(initentTell);
							}
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			break;

		case R.id.act_gas_order_info_end_button_evaluation:
			// 跳转到评论界面
			Intent intent = new Intent(this, EvaluateActivity.class);
			intent.putExtra("orderInfo", mOrderInfo);
			// Request code 1 is what onActivityResult checks to know the evaluation screen has
			// returned.
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the evaluation screen switches the page to its evaluated
		// state; cancelling leaves the evaluate button in place.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// 显示已评论的layout，隐藏评论按钮
			layout_evaluation.setVisibility(View.VISIBLE);
			btn_evaluate.setVisibility(View.GONE);
			// 请求评论数据并设置
			getEvaluation();
		}
	}

	/**
	 * 根据订单信息，设置页面的内容
	 */
	private void initData() {
		textView_orderNum.setText("订单号:" + mOrderInfo.getOrdersn());
		textView_status.setTextColor(Color.parseColor("#00c075"));
		textView_status.setText("已完成");
		// Prefixing with an empty string turns the value into text, so a null field shows as the
		// word null.
		textView_userName.setText("" + mOrderInfo.getUsername());
		textView_userIphone.setText("" + mOrderInfo.getMobile());
		textView_userAdderss.setText("" + mOrderInfo.getAddress());
		// Fills whichever adapter initView attached for this user type.
		if (MyPerference.getUser_type().equals("3")) {
			orderInfoBottleListGYAdapter.setList(mOrderInfo.getType());
		} else {
			orderInfoBottleListAdapter.setList(mOrderInfo.getType());
		}
		// 待付款金额列表
		List<Map<String, String>> money_data = new ArrayList<Map<String, String>>();
		String[] data = new String[] { "title", "money" };
		int[] item = new int[] { R.id.item_simp_text1, R.id.item_simp_text2 };
		// Each fee row is added only when hasAmount reports a non-zero number, so a field of "0"
		// or "0.00" adds no row. Charges show as plain amounts; deductions and payments get a
		// leading minus sign.
		if (hasAmount(mOrderInfo.getTotal())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", "商品金额");
			map.put("money", "￥" + mOrderInfo.getTotal());
			money_data.add(map);
		}
		if (hasAmount(mOrderInfo.getDeposit())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", "押金");
			map.put("money", "￥" + mOrderInfo.getDeposit());
			money_data.add(map);
		}
		if (hasAmount(mOrderInfo.getDepreciation())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", "折旧");
			map.put("money", "-￥" + mOrderInfo.getDepreciation());
			money_data.add(map);
		}
		if (hasAmount(mOrderInfo.getRaffinat())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", "残液");
			map.put("money", "-￥" + mOrderInfo.getRaffinat());
			money_data.add(map);
		}
		if (hasAmount(mOrderInfo.getResidual_gas())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", "余气");
			map.put("money", "-￥" + mOrderInfo.getResidual_gas());
			money_data.add(map);
		}
		if (hasAmount(mOrderInfo.getShipper_money())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", "送气工优惠");
			map.put("money", "-￥" + mOrderInfo.getShipper_money());
			money_data.add(map);
		}
		if (hasAmount(mOrderInfo.getYh_money())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", "客户优惠卷优惠");
			map.put("money", "-￥" + mOrderInfo.getYh_money());
			money_data.add(map);
		}
		if (hasAmount(mOrderInfo.getPoint())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", "积分抵扣");
			map.put("money", "-￥" + mOrderInfo.getPoint());
			money_data.add(map);
		}
		if (hasAmount(mOrderInfo.getWx_paymoney())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", "微信支付");
			map.put("money", "-￥" + mOrderInfo.getWx_paymoney());
			money_data.add(map);
		}
		if (hasAmount(mOrderInfo.getYhq_money())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", "活动优惠卷优惠");
			map.put("money", "-￥" + mOrderInfo.getYhq_money());
			money_data.add(map);
		}

		if (money_data.size() == 0) {
			line_view.setVisibility(View.GONE);
		}

		simpleAdapter = new SimpleAdapter(GasOrderInfoEndActivity.this,
				money_data, R.layout.item_simpadapter, data, item);
		myListView2_money.setAdapter(simpleAdapter);
		// A null or empty amount counts as 0, as in the rows above.
		float total = Float.parseFloat(TextUtils.isEmpty(mOrderInfo.getTotal()) ? "0" : mOrderInfo.getTotal());
		float kehu_youhui = Float.parseFloat(TextUtils.isEmpty(mOrderInfo.getYh_money()) ? "0" : mOrderInfo.getYh_money());
		float weixin_youhui = Float.parseFloat(TextUtils.isEmpty(mOrderInfo.getWx_paymoney()) ? "0" : mOrderInfo.getWx_paymoney());
		float zhekou_youhui = Float.parseFloat(TextUtils.isEmpty(mOrderInfo.getYhq_money()) ? "0" : mOrderInfo.getYhq_money());
		// Points are parsed as a whole number and subtracted one for one as money, so a value such
		// as "20" must hold no decimal point.
		int jifen = Integer.parseInt(TextUtils.isEmpty(mOrderInfo.getPoint()) ? "0" : mOrderInfo.getPoint());
		// Example: total "100", yh "10", wx "50", yhq "5", point "20" gives 100-10-50-5-20 = 15.0,
		// shown as "￥15.0". A negative result shows the int 0 promoted to float, so "￥0.0".
		textView_money_yingfu.setText("￥"
				+ (total - kehu_youhui - weixin_youhui - zhekou_youhui - jifen < 0 ? 0
						: (total - kehu_youhui - weixin_youhui - zhekou_youhui - jifen)));
		textView_money_shifu.setText("￥" + mOrderInfo.getPay_money());
		// 有欠款且折算为金额
		if (hasAmount(mOrderInfo.getIs_settlement_money())) {
			layout_money_qiankuan.setVisibility(View.VISIBLE);
			if (hasAmount(mOrderInfo.getSettlement_money())) {
				layout_money_qiankuan_shangpin.setVisibility(View.VISIBLE);
				textView_money_qiankuan_shangpin.setText("-￥"
						+ mOrderInfo.getSettlement_money());
			}
			if (hasAmount(mOrderInfo.getSettlement_deposit())) {
				layout_money_qiankuan_yajin.setVisibility(View.VISIBLE);
				textView_money_qiankuan_yajin.setText("-￥"
						+ mOrderInfo.getSettlement_deposit());
			}
		}

		// 送气时间
		textView_send_time.setText("" + mOrderInfo.getTime());
		// 预约时间
		textView_create_time.setText("" + mOrderInfo.getCtime());
		// 完成时间
		textView_end_time.setText("" + mOrderInfo.getDelivery());
		// 送气工
		textView_sendName.setText("送气工:" + mOrderInfo.getWorkersname());
		// 店铺名称
		textView_shopNmae.setText("" + mOrderInfo.getShop_name());

		// order_paytype "0" means cash and "1" online; for any other value ispayment "0" means
		// unpaid and anything else balance payment. order_paytype must not be null, and ispayment
		// is read only when order_paytype is neither value.
		if (mOrderInfo.getOrder_paytype().equals("0")) {
			textView_money_type.setText("现金支付");
		} else if (mOrderInfo.getOrder_paytype().equals("1")) {
			textView_money_type.setText("网上支付");
		} else if (mOrderInfo.getIspayment().equals("0")) {
			textView_money_type.setText("未支付");
		} else {
			textView_money_type.setText("余额支付");
		}

		// 是否已经评论
		if (mOrderInfo.getIsevaluation() != null
				&& mOrderInfo.getIsevaluation().equals("1")) {
			layout_evaluation.setVisibility(View.VISIBLE);
			btn_evaluate.setVisibility(View.GONE);
			getEvaluation();
		}
	}

	/**
	 * True only for a non-null, non-empty string that parses to a non-zero float; "0", "0.00" and
	 * "" all give false. Float.parseFloat throws NumberFormatException on text that is not a
	 * number.
	 */
	private boolean hasAmount(String str) {
		if (str != null && !str.equals("") && Float.parseFloat(str) != 0f) {
			return true;
		}
		return false;
	}

	private void getEvaluation() {
		// Posts the order number as order_sn; the response fills the rating bar and comment once
		// it arrives.
		FormBody.Builder build = new FormBody.Builder();
		build.add("order_sn", mOrderInfo.getOrdersn());
		APIClient.getEvlaution(build, new HttpManager.HttpCallback() {

			@Override
			public void onSuccess(String msg) {
				try {
					JSONObject jsob = new JSONObject(msg);
					// Only resultCode 1 fills the views; any other code leaves the rating and
					// comment empty.
					if (jsob.getInt("resultCode") == 1) {
						JSONObject jsb = jsob.getJSONObject("resultInfo");
						// The "num" string is parsed as an int and set as raw progress on the
						// rating bar, so it must be an integer string.
						mRatingBar1
								.setProgress(Integer.parseInt(jsb
										.getString("num")));
						textView_content.setText(jsb.getString("comment"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(IOException e) {

			}
		});
	}

	/**
	 * Declared here rather than with the other views; initView binds both before initData writes
	 * the arrears amounts into them.
	 */
	private TextView textView_money_qiankuan_shangpin;
	private TextView textView_money_qiankuan_yajin;

}
