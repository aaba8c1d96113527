/*
 * Shows one gas bottle product in two tabs, goods and parameters, and lets the user change its
 * quantity, add it to a local cart table or go straight to ordering it. On start it reads the item
 * from the launching intent and loads its details from the server. It then passes those details to
 * both tab fragments and recounts the cart. Cart writes and recounts run on background threads
 * that lock on the activity, then post numbered messages to a main-thread handler that updates the
 * badge and the goods fragment. The radio buttons drive both the pager page and a sliding
 * indicator image.
 */
package com.solletor.user.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solletor.user.R;
import com.solletor.user.app.App;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.BottleTypeBean;
import com.solletor.user.bean.OnlineGasInfoBean;
import com.solletor.user.fragment.OnlineGasInfoOneFragment;
import com.solletor.user.fragment.OnlineGasInfoTwoFragment;
import com.solletor.user.http.APIClient;
import com.solletor.user.http.HttpManager;
import com.solletor.user.http.net.OnlineGasInfoResponse;
import com.solletor.user.view.MyViewPager;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The activity is its own listener for radio-group changes and for the add, next and cart clicks,
 * which all land in onClick below.
 */
public class OnlineGasInfoActivity extends HFBaseActivity implements OnCheckedChangeListener, OnClickListener {
	private DbManager dbManager;
	private RelativeLayout layout_back;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton1, mRadioButton2;
	private OnlineGasInfoOneFragment onlineGasInfoOneFragment;
	private OnlineGasInfoTwoFragment onlineGasInfoTwoFragment;

	private ImageView mImageView;
	private HorizontalScrollView mHorizontalScrollView;
	private MyViewPager mViewPager;

	private RelativeLayout layout_car;
	private TextView textView_Num;
	private TextView textView_add_btn, textView_next;
	/**
	 * Holds the x offset where the indicator image last ended its slide, used as the start of the
	 * next slide: rdo1 or rdo2, or 0 when neither button is checked.
	 */
	private float mCurrentCheckedRadioLeft;
	private ArrayList<Fragment> mViews;
	/**
	 * The item handed in as "orderInfo". Its num is the chosen quantity, and this object is what
	 * gets saved to the cart and sent to the order screen.
	 */
	private BottleTypeBean mResulInfo;
	/**
	 * May become null if no BOTTLE_TYPE extra is sent; the "8".equals check in onClick tolerates
	 * that.
	 */
	private String changed_type = "";

	@Override
	public int layoutResID() {
		return R.layout.act_online_gas_info;
	}

	@Override
	public void initView() {
		getTitleLin().setVisibility(View.GONE);
		// getOnlineGasInfo at the end of this method reads this item's id, so callers must pass
		// "orderInfo".
		mResulInfo = (BottleTypeBean) getIntent().getSerializableExtra("orderInfo");
		changed_type = getIntent().getStringExtra("BOTTLE_TYPE");

		dbManager = x.getDb(App.getInstance().getDaoConfig());

		// initviews must run first: it creates the fragments and finds the pager that iniVariable
		// wires into the adapter.
		initviews();
		iniVariable();
		iniListener();

		// The listener is attached before this call. If btn1 was not already checked,
		// onCheckedChanged runs once here and slides the indicator from 0 to rdo1.
		mRadioButton1.setChecked(true);
		// Page 0 is a blank padding page, so the goods tab is page 1.
		mViewPager.setCurrentItem(1);
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();

		getOnlineGasInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initviews() {
		layout_back = (RelativeLayout) findViewById(R.id.backe);
		layout_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioButton1 = (RadioButton) findViewById(R.id.btn1);
		mRadioButton2 = (RadioButton) findViewById(R.id.btn2);
		mRadioButton1.setText("商品");
		mRadioButton2.setText("参数");
		onlineGasInfoOneFragment = new OnlineGasInfoOneFragment();
		onlineGasInfoTwoFragment = new OnlineGasInfoTwoFragment();
		mImageView = (ImageView) findViewById(R.id.img1);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		mViewPager = (MyViewPager) findViewById(R.id.inventory_pager);
		mViewPager.setNoScroll(true);

		layout_car = (RelativeLayout) findViewById(R.id.layout_shopping_car_layout);
		textView_Num = (TextView) findViewById(R.id.tv_shopping_car_num);
		textView_add_btn = (TextView) findViewById(R.id.act_online_gas_info_add_car);
		textView_next = (TextView) findViewById(R.id.act_online_gas_btn_next);

		textView_add_btn.setOnClickListener(this);
		textView_next.setOnClickListener(this);
		layout_car.setOnClickListener(this);
	}

	/**
	 * The four pages are blank, goods, parameters, blank. Only pages 1 and 2 are reached by the
	 * radio buttons, and instantiateItem relies on those same positions.
	 */
	private void iniVariable() {
		mViews = new ArrayList<Fragment>();
		mViews.add(new Fragment());
		mViews.add(onlineGasInfoOneFragment);
		mViews.add(onlineGasInfoTwoFragment);
		mViews.add(new Fragment());
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mViews));
	}

	/** 单选按钮切换时 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		AnimationSet animationSet = new AnimationSet(true);
		gethideKey();
		if (checkedId == R.id.btn1) {
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo1), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			// A TranslateAnimation does not move the view itself. Fill-after keeps the image drawn
			// at its end point, and the next slide starts from the stored offset.
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(1);

		} else if (checkedId == R.id.btn2) {
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo2), 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(2);
		}

		// Recompute after the check so the next slide starts here. Scrolling to left minus rdo1
		// gives x 0 for btn1 and rdo2 minus rdo1 for btn2.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo1), 90);
	}

	private float getCurrentCheckedRadioLeft() {
		if (mRadioButton1.isChecked())
			return getResources().getDimension(R.dimen.rdo1);
		else if (mRadioButton2.isChecked())
			return getResources().getDimension(R.dimen.rdo2);

		return 0;
	}

	private void iniListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == textView_next) {
			List<BottleTypeBean> changedData = new ArrayList<BottleTypeBean>();
			changedData.add(mResulInfo);
			// Example: price "12.5" with num 3 gives 37.5. A price that is not numeric makes
			// parseFloat throw a NumberFormatException.
			float money = Float.parseFloat(mResulInfo.getPrice()) * mResulInfo.getNum();
			Intent intent = new Intent(this, CreateGasOrderInfoActivity.class);
			intent.putExtra("orderInfo", (Serializable) changedData);
			intent.putExtra("type", 1);
			intent.putExtra("money", money);
			startActivity(intent);
		} else if (v == textView_add_btn) {
			// Type "8" empties the cart table before the item is added. A screen that sends no
			// BOTTLE_TYPE leaves the cart as it is.
			if ("8".equals(changed_type)) {
				try {
					dbManager.delete(BottleTypeBean.class);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			// The toast appears before the background write in upData has finished.
			showToast("已添加购物车");
			upData();
		} else if (v == layout_car) {
			startActivity(new Intent(this, OnlineGasCarAcitivity.class));
		}
	}

	/**
	 * Merges the item into the cart. An existing row with the same id gets the goods fragment's
	 * quantity added to its stored num, so stored 2 plus 3 gives 5. Otherwise mResulInfo is saved
	 * with its own num. Message 3 then starts a recount.
	 */
	private void upData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Both upData and findNum lock on the activity, so a recount never interleaves
				// with a cart write.
				synchronized (OnlineGasInfoActivity.this) {
					try {
						BottleTypeBean nowBottle = dbManager
								.selector(BottleTypeBean.class).where("id", "=", mResulInfo.getId()).findFirst();
						if (nowBottle != null) {
							int now_num = nowBottle.getNum() + onlineGasInfoOneFragment.getNum();
							nowBottle.setNum(now_num);
							dbManager.saveOrUpdate(nowBottle);
						} else {

							dbManager.saveOrUpdate(mResulInfo);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					mHandlerThread.sendEmptyMessage(3);
				}
			}
		}).start();

	}

	/**
	 * Total cart quantity. A findNum thread writes it and the handler reads it on the main thread.
	 */
	int num = 0;
	int nowNum = 0;

	/**
	 * Created without a looper during activity construction, so it runs on the main thread.
	 * Message 1 updates the badge and the fragment quantity, 2 updates only the fragment, and 3
	 * starts a recount.
	 */
	Handler mHandlerThread = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				textView_Num.setText(num + "");
				onlineGasInfoOneFragment.setNum(mResulInfo);
				break;
			case 2:
				onlineGasInfoOneFragment.setNum(mResulInfo);
				break;
			case 3:
				findNum();
				break;
			}
		}
	};

	private class MyPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> data;

		public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> data) {
			super(fm);
			this.data = data;
		}

		@Override
		public Fragment getItem(int arg0) {
			return data.get(arg0);
		}

		/** After a restart (the phone turned) the pager shows the pages it kept, so those are the ones filled. */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object page = super.instantiateItem(container, position);
			// The casts depend on the page order set in iniVariable. After a restart, super
			// returns the restored fragments, which replace the fields.
			if (position == 1) onlineGasInfoOneFragment = (OnlineGasInfoOneFragment) page;
			if (position == 2) onlineGasInfoTwoFragment = (OnlineGasInfoTwoFragment) page;
			return page;
		}

		@Override
		public int getCount() {

			return data.size();
		}

	}

	/**
	 * Resets num and sums num over every cart row; rows of 2 and 3 give 5. A null list leaves 0.
	 * After a DbException, whatever was summed is still posted with message 1.
	 */
	private void findNum() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (OnlineGasInfoActivity.this) {
					try {
						num = 0;
						List<BottleTypeBean> DB_data = dbManager
								.findAll(BottleTypeBean.class);
						if (DB_data != null) {
							for (BottleTypeBean bottleTypeBean : DB_data) {
								num += bottleTypeBean.getNum();
							}
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					mHandlerThread.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Stays null until a successful server response.
	 */
	OnlineGasInfoBean onlineGasInfoBean = null;

	/** 数量加减按钮 */
	public OnClickListener MyListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int num = mResulInfo.getNum();
			switch (v.getId()) {
			case R.id.fragment_online_gas_info_one_jian:
				if (num > 1) {
					num--;
					break;
				}
				showToast("已是最小数量");
				return;
			case R.id.fragment_online_gas_info_one_jia:
				num++;
				break;
			}
			mResulInfo.setNum(num);
			mHandlerThread.sendEmptyMessage(2);
		}
	};

	private void getOnlineGasInfo() {
		FormBody.Builder build = new FormBody.Builder();
		// The request sends only the item id as "commdity_id".
		build.add("commdity_id", mResulInfo.getId());
		APIClient.OnlineGasInfo(build, new HttpManager.HttpCallback() {
			@Override
			public void onFailure(IOException e) {

			}

			@Override
			public void onSuccess(String msg) {
				try {
					Gson gson = new Gson();
					OnlineGasInfoResponse onlineGasInfoResponse = gson.fromJson(msg, OnlineGasInfoResponse.class);
					// Only a response flagged successful stores the bean, recounts the cart and
					// fills the fragments. Each fragment is skipped if its field is null.
					if (onlineGasInfoResponse.isSuccess()) {
						onlineGasInfoBean = onlineGasInfoResponse.getResultInfo();
						findNum();
						if (onlineGasInfoOneFragment != null) {
							onlineGasInfoOneFragment.setData(mResulInfo, onlineGasInfoBean);
						}
						if (onlineGasInfoTwoFragment != null) {
							onlineGasInfoTwoFragment.setData(onlineGasInfoBean);
						}
					}
				} catch (Exception e) {
					// A malformed body is caught and printed, leaving onlineGasInfoBean as it was.
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {

			}
		});
	}

	public BottleTypeBean getData_ResultIonfo() {
		return mResulInfo;
	}

	/**
	 * Returns null until getOnlineGasInfo has received a successful response.
	 */
	public OnlineGasInfoBean getOnlineGasInfoBean() {
		return onlineGasInfoBean;
	}
}
