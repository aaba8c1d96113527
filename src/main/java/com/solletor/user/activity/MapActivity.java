/*
 * Shows on a map the address of an order passed in the intent, found by geocoding its province,
 * city, district and village names. It also shows the distance to a second point whose coordinates
 * arrive as string extras. initView reads the extras, fills the text view and starts the geocode.
 * The result arrives in onGetGeoCodeResult, which marks the place, centres and zooms the map, and
 * writes the distance. The map view and geocoder are paused, resumed and destroyed along with the
 * activity.
 */
package com.solletor.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.solletor.user.R;
import com.solletor.user.base.HFBaseActivity;
import com.solletor.user.bean.LatitudeAndLongitudeBean;
import com.solletor.user.http.net.OrderDetailsOverListResponse;
import com.solletor.user.utils.GeoHasher;

import java.math.BigDecimal;

public class MapActivity extends HFBaseActivity implements OnGetGeoCoderResultListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	// 搜索相关
	private LatLngBounds searchbound;
	private PoiSearch mPoiSearch = null;

	private TextView act_map_tv_other_msg;
	private TextView act_map_tv_my_msg;
	private String myAddress;
	String lat;
	String lon;
	/**
	 * Stays 0.0 unless both the lat and lon extras are non-empty; text that cannot be parsed
	 * throws from initView.
	 */
	private double other_Address_lat;
	private  double other_Address_lon;
	private double myaddress_latit;
	private double myaddress_longit;
	private OrderDetailsOverListResponse.ResultInfoOrder mOrderInfo;

	double mLat1 = 39.915291;
	double mLon1 = 116.403857;
	double mLat2 = 40.056858;
	double mLon2 = 116.308194;
	/**
	 * Built from other_Address_lat and other_Address_lon in initView, so it is (0, 0) when the
	 * extras were missing.
	 */
	LatLng pt0;//地址经纬度点
	LatLng pt2 = new LatLng(mLat2, mLon2);

	GeoCoder mSearch = null;

	private LatitudeAndLongitudeBean myAddress_lc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleLin().setVisibility(View.GONE);
	}


	private void initMap() {
		mMapView = findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// The search uses the province name as the city and the joined city, district and village
		// names as the address; the answer comes back later to onGetGeoCodeResult.
		mSearch.geocode(new GeoCodeOption().city(
				mOrderInfo.getSheng_name()).address(mOrderInfo.getShi_name() + mOrderInfo.getQu_name() + mOrderInfo.getCun_name()));
	}

	private void initview() {
		act_map_tv_other_msg = findViewById(R.id.act_map_tv_other_msg);
		act_map_tv_my_msg = findViewById(R.id.act_map_tv_my_msg);
		act_map_tv_my_msg.setText(myAddress);
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_map;
	}

	@Override
	public void initView() {
		lat = getIntent().getStringExtra("other_Address_lat");
		lon = getIntent().getStringExtra("other_Address_lon");
		Log.i("gg", "aaa" + lat + "bbb" + lon);
		// Both extras must be present to be parsed; otherwise the fields keep 0.0 and the result
		// handler shows a no-position message instead of a distance.
		if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
			other_Address_lat = Double.parseDouble(lat);
			other_Address_lon = Double.parseDouble(lon);
		}
		pt0 = new LatLng(other_Address_lat, other_Address_lon);
		// The extra must hold a ResultInfoOrder; its address fills the text view and its region
		// names drive the geocode.
		mOrderInfo = (OrderDetailsOverListResponse.ResultInfoOrder) getIntent().getSerializableExtra("addressInfo");
		myAddress = mOrderInfo.getAddress();
		// initview runs before initMap, so the text views exist by the time the geocode result
		// arrives.
		initview();
		initMap();
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error code shows a not-found toast and leaves the map as it was.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// Clears earlier overlays, so repeated results leave only the current markers.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.mipmap.icon_gcoding)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(15).build()));//设置地图放大级别
		// Distance from the second point to the geocoded place, rounded half-up to two decimals,
		// so 3.146 becomes 3.15. It is computed even when that point is (0, 0), but only shown
		// when both extras were present.
		double l = new BigDecimal(calculateDistance(other_Address_lat,
				other_Address_lon,result.getLocation().latitude,
				result.getLocation().longitude)).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
			mBaiduMap.addOverlay(new MarkerOptions().position(pt0).icon(
					BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding)));
			act_map_tv_other_msg.setText(l + "公里");
		} else {
			act_map_tv_other_msg.setText("未获取到送气工位置");
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {

	}

	// 计算距离
	private double calculateDistance(double latitude01, double longitude01,
									 double latitude02, double longitude02) {
		// Passes the four coordinates to GeoHasher.GetDistance unchanged; the caller shows the
		// value with a kilometre label.
		return GeoHasher.GetDistance(latitude01, longitude01,
				latitude02, longitude02);
	}
}
