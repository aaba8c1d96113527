/*
 * Shows the stored outstanding balance and two server-fetched pages: debts owed and past payments.
 * Both pages feed one list view that supports pull-to-refresh and load-more. The checked radio
 * button decides which adapter is bound and which request onRefresh and onLoadMore send. Both
 * requests share the page counter. Tapping a debt row toggles its selection. The submit button
 * totals the selected rows, confirms the total in a dialog, and opens MoneyPayTypeActivity with
 * the rows as JSON and the total as extras.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.adapter.DebtAdapter;
import com.solletor.user.adapter.DebtJiaoFeiAdapter;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.MyDebateDataBean;
import com.solletor.user.bean.MyDebateDataSubmit;
import com.solletor.user.bean.PaymentListBean;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.MyDebateRespones;
import com.solletor.user.http.net.PaymentListResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.AlertDialog;
import com.solletor.user.view.MyListView;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class DebtMoneyActivity extends HFBaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, MyListView.OnRefreshListener, MyListView.OnLoadMoreListener {

	private TextView textView_title, textView_btn, textView_money, textView_money_text;
	private TextView btn_submint;
	private ImageView imageView_back;
	private RadioGroup rg;
	private RadioButton radioButton_left, radioButton_right;
	private MyListView myListView;
	private DebtAdapter mAdapter;
	private DebtJiaoFeiAdapter mAdapter_jiaofei;
	/**
	 * 1-based page sent with each list request, shared by both tabs: set to 1 by onRefresh, raised
	 * by onLoadMore and lowered again by loadFailed when a later page fails.
	 */
	private int page = 1;
	final List<MyDebateDataSubmit> submit_data = new ArrayList<MyDebateDataSubmit>();

	@Override
	public int layoutResID() {
		return R.layout.activity_debt;
	}

	@Override
	public void initView() {
		getTitleLin().setVisibility(View.GONE);
		imageView_back = (ImageView) findViewById(R.id.include_top_layout_back_img);
		textView_title = (TextView) findViewById(R.id.include_top_layout_title);
		textView_title.setText("欠款金额");
		textView_btn = (TextView) findViewById(R.id.include_top_layout_title_right);
		textView_btn.setVisibility(View.GONE);
		textView_money = (TextView) findViewById(R.id.include_top_layout_text_msg);
		btn_submint = (TextView) findViewById(R.id.act_debt_submit_btn);

		// Shows the balance from preferences, or "0" if none is stored, after a yuan sign; the
		// span shrinks only the first character (the sign) to 60% size, so a stored "35.5" reads
		// "￥35.5" with a small sign.
		String str = "￥" + (MyPerference.getMoney() == null ? "0" : MyPerference.getMoney());
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView_money.setText(spannableString);

		rg = (RadioGroup) findViewById(R.id.rg);
		radioButton_left = (RadioButton) findViewById(R.id.radio_left);
		radioButton_right = (RadioButton) findViewById(R.id.radio_right);

		myListView = (MyListView) findViewById(R.id.act_debt_listview);
		mAdapter = new DebtAdapter(this);
		myListView.setAdapter(mAdapter);
		myListView.setOnRefreshListener(this);
		myListView.setOnLoadListener(this);
		myListView.setCanLoadMore(true);// 调用setCanLoadMore(false);是设置关闭"加载更多"功能
		myListView.setCanRefresh(true);// 调用setCanRefresh(false)
										// ;是设置关闭"下拉刷新"功能
		myListView.setAutoLoadMore(true);// 调用setAutoLoadMore(false);是自动加载更多，true为自动，false为手动
		myListView.setEndFootVisiable(true);// 尾布局是否显示
		rg.setOnCheckedChangeListener(this);
		imageView_back.setOnClickListener(this);
		myListView.setOnItemClickListener(this);
		btn_submint.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume restarts the checked tab at page 1; initView sends no request itself, so
		// this is also what fills the list at first.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Reset before the request because each success handler replaces its list when page is 1
		// and appends otherwise.
		page = 1;
		if (radioButton_left.isChecked()) {
			getDebateList();
		} else if (radioButton_right.isChecked()) {
			getPaymentLog();
		}
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; if it fails, loadFailed steps it back so the
		// next load-more asks for the same page.
		page++;
		if (radioButton_left.isChecked()) {
			getDebateList();
		} else if (radioButton_right.isChecked()) {
			getPaymentLog();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (radioButton_left.isChecked()) {
			// A fresh, empty adapter is bound on every switch, so the old tab's rows vanish until
			// onRefresh's reply arrives; the submit button appears only on the debt tab.
			mAdapter = new DebtAdapter(this);
			myListView.setAdapter(mAdapter);
			btn_submint.setVisibility(View.VISIBLE);
		} else if (radioButton_right.isChecked()) {
			mAdapter_jiaofei = new DebtJiaoFeiAdapter(this);
			myListView.setAdapter(mAdapter_jiaofei);
			btn_submint.setVisibility(View.GONE);
		}
		// Going through onRefresh also resets page to 1, so the new tab always starts at its first
		// page.
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_back_img:
			finish();
			break;
		case R.id.act_debt_submit_btn:// 总提交缴纳
			// The total is rebuilt from scratch on each press and summed exactly in decimal. Every
			// selected bean's money must parse as a number, or BigDecimal throws. For example, 9.60
			// and 11.20 give a total of 20.8.
			money = 0;
			// This local list hides the field of the same name; the confirm listener below
			// captures this list, while money is a field and is read when confirm is pressed.
			List<MyDebateDataSubmit> submit_data = new ArrayList<MyDebateDataSubmit>();
			// Selection flags on these rows are set by onItemClick; rows never tapped are skipped.
			for (MyDebateDataBean bean : data) {
				if (bean.isChanged()) {
					MyDebateDataSubmit sub = new MyDebateDataSubmit();
					sub.setContractno(bean.getContractno());
					sub.setArrears_type(bean.getArrears_type());
					sub.setMoney(bean.getMoney());
					sub.setId(bean.getId());
					submit_data.add(sub);
					money = BigDecimal.valueOf(money).add(new BigDecimal(bean.getMoney())).doubleValue();
				}
			}
			// With nothing selected, a toast asks the user to pick an order and no dialog opens.
			if (submit_data.size() > 0) {
				new AlertDialog(this).builder().setTitle("是否确认缴款？").setMsg("缴款金额￥" + money).setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Gson gson = new Gson();
						// The whole selection goes as one JSON array under the extra "contractno",
						// and the total goes as a double under "debateMoney".
						String contractno = gson.toJson(submit_data);
						Intent intent=new Intent(DebtMoneyActivity.this, MoneyPayTypeActivity.class);
						intent.putExtra("debateMoney", money);
						intent.putExtra("contractno", contractno);
						startActivity(intent);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
			} else {
				showToast("请选择要缴纳的订单");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Selection works only on the debt tab; rows are read at position - 1, so the list's data
		// rows are expected to start at position 1.
		if (!radioButton_right.isChecked()) {
			if (data.get(position - 1).isChanged()) {
				data.get(position - 1).setChanged(false);
			} else {
				data.get(position - 1).setChanged(true);
			}
			// Rebinds the same list so the adapter redraws the toggled row.
			mAdapter.setList(data);
		}
	}

	/**
	 * Total of the last submit press, written in onClick and read by the confirm listener.
	 */
	double money = 0;
	/**
	 * Debt rows for the left tab: replaced by the reply on page 1, appended to on later pages.
	 */
	private List<MyDebateDataBean> data = new ArrayList<MyDebateDataBean>();

	/**
	 * 欠款列表
	 */
	private void getDebateList() {
		FormBody.Builder build = new FormBody.Builder();
		// Sends the stored kid and the current page; this request carries no token.
		build.add("kid", MyPerference.getKid());
		build.add("page", "" + page);
		APIClient.getDebateList(build, new HttpManager.HttpCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String msg) {
				// A reply for the tab no longer shown is dropped: the tabs share the list view and
				// page. A reply that fails to parse or bind ends the loading and says so.
				if (!radioButton_left.isChecked()) {
					return;
				}
				try {
					Gson gson = new Gson();
					MyDebateRespones respones = gson.fromJson(msg, MyDebateRespones.class);
					if (respones.isSuccess()) {
						if (respones.isSuccess()) {
							// On page 1, data now refers to the reply's own list, and later pages
							// append to that list.
							if (page == 1) {
								data.clear();
								data = respones.getResultInfo();
								myListView.onRefreshComplete();
								if (data.size() == 0) {
									showNoMessageView(R.string.str_no_message_qiankuan, R.mipmap.img_no_qiankuan);
								} else {
									hideNoMessageView();
								}
							} else {
								data.addAll(respones.getResultInfo());
								myListView.onLoadMoreComplete();
							}
							mAdapter.setList(data);
							// A page shorter than 15 rows is taken as the last one and turns
							// load-more off; a full page keeps it on. For example, 32 debts load
							// as 15, 15 and 2, and the third page stops loading.
							if (respones.getResultInfo().size() < 15) {
								myListView.setCanLoadMore(false);
							} else {
								myListView.setCanLoadMore(true);
							}
						}
					} else {
						loadFailed("数据异常");
					}
				} catch (Exception e) {
					loadFailed("数据异常");
				}
			}

			// A network failure keeps the current rows on screen.
			@Override
			public void onFailure(IOException exception) {
				loadFailed("网络连接失败，请稍后再试");
			}
		});
	}

	/**
	 * 缴费列表
	 */
	private List<PaymentListBean> payment_data = new ArrayList<PaymentListBean>();

	/**
	 * Loads one page of payment records for the right tab, sending the token as well, and binds
	 * them to mAdapter_jiaofei by the same replace-or-append rule.
	 */
	private void getPaymentLog() {
		FormBody.Builder build = new FormBody.Builder();
		build.add("kid", MyPerference.getKid());
		build.add("token", MyPerference.getToken());
		build.add("page", "" + page);
		APIClient.getPaymentLog(build, new HttpManager.HttpCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String msg) {
				// A reply that arrives after the user has switched back to the debt tab is
				// dropped, so it cannot overwrite the debt list.
				if (!radioButton_right.isChecked()) {
					return;
				}
				try {
					Gson gson = new Gson();
					PaymentListResponse respones = gson.fromJson(msg, PaymentListResponse.class);
					if (respones.isSuccess()) {
						if (respones.isSuccess()) {
							if (page == 1) {
								payment_data.clear();
								payment_data = respones.getResultInfo();
								myListView.onRefreshComplete();
								if (payment_data.size() == 0) {
									showNoMessageView(R.string.str_no_message_jiaofei, R.mipmap.img_no_qiankuan);
								} else {
									hideNoMessageView();
								}
							} else {
								payment_data.addAll(respones.getResultInfo());
								myListView.onLoadMoreComplete();
							}
							mAdapter_jiaofei.setList(payment_data);
							// Same 15-row last-page rule as the debt list.
							if (respones.getResultInfo().size() < 15) {
								myListView.setCanLoadMore(false);
							} else {
								myListView.setCanLoadMore(true);
							}
						}
					} else {
						loadFailed("数据异常");
					}
				} catch (Exception e) {
					loadFailed("数据异常");
				}
			}

			@Override
			public void onFailure(IOException exception) {
				loadFailed("网络连接失败，请稍后再试");
			}
		});
	}

	/** Ends the refresh or load-more of a failed request, gives back the page it advanced and says why. */
	private void loadFailed(String msg) {
		// Both completions are called because the caller may be a refresh or a load-more.
		myListView.onRefreshComplete();
		myListView.onLoadMoreComplete();
		// Page never drops below 1. For example, a load-more from 2 to 3 that fails sets page back
		// to 2.
		if (page > 1) {
			page--;
		}
		showToast(msg);
	}

}
