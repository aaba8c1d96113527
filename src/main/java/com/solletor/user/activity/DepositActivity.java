/*
 * Shows the stored deposit amount and a paged list of deposit records fetched from the server. The
 * list supports pull-to-refresh and load-more. The tab group is hidden, so the page opens and
 * stays on the records list, which initView loads from page 1. onRefresh and onLoadMore set the
 * page counter and both call getDepositList. Its reply replaces the rows on page 1 and appends
 * them after that, while failures step the page back through loadFailed.
 */
package com.solletor.user.activity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.adapter.DepositListviewAdapter;
import com.solletor.user.adapter.DepositLogListAdapter;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.DepositListBean;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.DepositListResPonse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.MyGridView;
import com.solletor.user.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class DepositActivity extends HFBaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, MyListView.OnLoadMoreListener, MyListView.OnRefreshListener {

	private TextView textView_title, textView_btn, textView_money, textView_money_text;
	private ImageView imageView_back;
	private RadioGroup rg;
	private RadioButton radioButton_left, radioButton_right;
	private MyListView myListView;
	private MyGridView myGridView;
	private DepositListviewAdapter mAdapter;
	private DepositLogListAdapter mAdapter_log;
	private LinearLayout layout_gv;// radioleft 时显示
	/**
	 * 1-based page sent with each request: reset by onRefresh, raised by onLoadMore and lowered by
	 * loadFailed after a failed later page.
	 */
	private int page = 1;

	@Override
	public int layoutResID() {
		return R.layout.activity_deposit;
	}

	@Override
	public void initView() {
		getTitleLin().setVisibility(View.GONE);
		imageView_back = (ImageView) findViewById(R.id.include_top_layout_back_img);
		textView_title = (TextView) findViewById(R.id.include_top_layout_title);
		textView_title.setText("押金记录");
		textView_btn = (TextView) findViewById(R.id.include_top_layout_title_right);
		textView_btn.setVisibility(View.GONE);
		textView_money = (TextView) findViewById(R.id.include_top_layout_text_msg);
		// The span shrinks only the leading yuan sign to 60% size.
		String str = "￥" + MyPerference.getDeposit();
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView_money.setText(spannableString);
		rg = (RadioGroup) findViewById(R.id.rg);
		// With the group hidden there are no tabs to tap, so the records list set up below is the
		// view shown.
		rg.setVisibility(View.GONE);
		radioButton_left = (RadioButton) findViewById(R.id.radio_left);
		radioButton_right = (RadioButton) findViewById(R.id.radio_right);
		radioButton_left.setText("押金统计");
		radioButton_right.setText("押金记录");

		myListView = (MyListView) findViewById(R.id.act_deposit_listview);
		mAdapter_log = new DepositLogListAdapter(this);
		myListView.setAdapter(mAdapter_log);
		// gridview
		layout_gv = (LinearLayout) findViewById(R.id.act_deposit_gv_layout);
		myGridView = (MyGridView) findViewById(R.id.act_deposit_gv_bottle);
		mAdapter = new DepositListviewAdapter(this);
		myGridView.setAdapter(mAdapter);

		rg.setOnCheckedChangeListener(this);
		imageView_back.setOnClickListener(this);
		textView_btn.setOnClickListener(this);
		myListView.setOnLoadListener(this);
		myListView.setOnRefreshListener(this);
		myListView.setCanLoadMore(true);// 调用setCanLoadMore(false);是设置关闭"加载更多"功能
		myListView.setCanRefresh(true);// 调用setCanRefresh(false) ;是设置关闭"下拉刷新"功能
		myListView.setAutoLoadMore(true);// 调用setAutoLoadMore(false);是自动加载更多，true为自动，false为手动
		myListView.setEndFootVisiable(true);// 尾布局是否显示
		// Starts on the records list, with the grid hidden.
		layout_gv.setVisibility(View.GONE);
		myListView.setVisibility(View.VISIBLE);
		// The only automatic load; later loads come from pull-to-refresh and load-more.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		page = 1;
		// Page 1 makes the success handler replace the rows instead of appending.
		getDepositList();
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request; loadFailed steps it back if the request fails.
		page++;
		getDepositList();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (radioButton_left.isChecked()) {
			layout_gv.setVisibility(View.VISIBLE);
			myListView.setVisibility(View.GONE);
			// Either branch goes on to refresh through getDepositList, which fills only the
			// records adapter.
			myGridView.setAdapter(mAdapter);
		} else if (radioButton_right.isChecked()) {
			layout_gv.setVisibility(View.GONE);
			myListView.setVisibility(View.VISIBLE);
			myListView.setAdapter(mAdapter_log);
		}
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_back_img:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 押金列表
	 */
	private List<DepositListBean> data = new ArrayList<DepositListBean>();

	private void getDepositList() {
		FormBody.Builder build = new FormBody.Builder();
		build.add("kid", MyPerference.getKid());
		build.add("page", "" + page);
		APIClient.getDepositList(build, new HttpManager.HttpCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String msg) {
				// A reply that fails to parse or bind leaves the current rows as they were, ends the
				// loading and says so.
				try {
					Gson gson = new Gson();
					DepositListResPonse respones = gson.fromJson(msg, DepositListResPonse.class);
					if (respones.isSuccess()) {
						if (respones.isSuccess()) {
							// On page 1, data now refers to the reply's own list, which later
							// pages append to.
							if (page == 1) {
								data.clear();
								data = respones.getResultInfo();
								myListView.onRefreshComplete();
								if (data.size() == 0) {
									showNoMessageView(R.string.str_no_message_yajin, R.mipmap.img_no_yajin);
								} else {
									hideNoMessageView();
								}
							} else {
								data.addAll(respones.getResultInfo());
								myListView.onLoadMoreComplete();
							}
							mAdapter_log.setList(data);
							// A page shorter than 15 rows is taken as the last and turns load-more
							// off; for example, 20 records load as 15 then 5, and loading stops.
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
		myListView.onRefreshComplete();
		myListView.onLoadMoreComplete();
		// Page never drops below 1, so a failed refresh leaves it at 1.
		if (page > 1) {
			page--;
		}
		showToast(msg);
	}

}
