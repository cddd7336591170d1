/*
 * Shows one spot's details for the spot code it receives, requesting the spot's info from the
 * server as soon as it is created. SpotDetailResponseHandler shows a progress dialog, copies the
 * response into this activity's package-visible fields and sends a message to handler.
 * SpotDetailHandler then either fills the text views and photo rows or replaces the screen with a
 * web page. The spot code survives recreation through the saved state.
 */
package com.melvavan.team.controller.nearby;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;

public class SpotDetailActivity extends Activity implements View.OnClickListener {
	private String spotCode;

	/**
	 * Set when the response's baikeFlag is not 1; SpotDetailHandler then opens it in a WebView.
	 */
	String spotUrl;
	/**
	 * Photo arrays whose elements each hold a path field; they are filled together with the text
	 * fields when baikeFlag is 1.
	 */
	JSONArray spotDescPhotos;
	JSONArray geoPhotos;
	JSONArray tourInfoPhotos;
	JSONArray otherPhotos;

	String spotName;
	String spotDesc;
	String tourInfo;
	String address;
	String other;

	TextView nameView;
	TextView detailView;
	TextView travelInfoView;
	TextView addressView;
	TextView otherView;

	LinearLayout detailPicLayout;
	LinearLayout addressPicLayout;
	LinearLayout travelInfoPicLayout;
	LinearLayout otherPicLayout;

	/**
	 * Created in the response handler's onStart, then dismissed and cleared in its onFinish.
	 */
	ProgressDialog progressDialog;
	Context context;
	/**
	 * Built while the activity is constructed on the main thread, so its messages are handled
	 * there; the response handler posts to it after filling the fields above.
	 */
	Handler handler = new SpotDetailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spot_detail_activity);
		findViewById(R.id.back).setOnClickListener(this);

		// After a recreation the saved code is used instead of the intent extra; both use the key
		// spotCode.
		if (savedInstanceState != null) {
			spotCode = savedInstanceState.getString("spotCode");
		} else {
			spotCode = getIntent().getStringExtra("spotCode");
		}

		context = SpotDetailActivity.this;
		// Views are bound before the request starts, because the handler writes to them when the
		// response arrives.
		bindViews();
		loadBaikeInfo();
	}

	private void bindViews() {
		nameView = (TextView) findViewById(R.id.spot_name);
		detailView = (TextView) findViewById(R.id.spot_detail);
		travelInfoView = (TextView) findViewById(R.id.spot_travelinfo);
		addressView = (TextView) findViewById(R.id.spot_address);
		otherView = (TextView) findViewById(R.id.spot_other);

		detailPicLayout = (LinearLayout) findViewById(R.id.spot_detail_pic);
		addressPicLayout = (LinearLayout) findViewById(R.id.spot_address_pic);
		travelInfoPicLayout = (LinearLayout) findViewById(R.id.spot_travelinfo_pic);
		otherPicLayout = (LinearLayout) findViewById(R.id.spot_other_pic);
	}

	/**
	 * Posts the spot code as form parameter SpotCode through the app-wide async client; the result
	 * arrives in SpotDetailResponseHandler.
	 */
	private void loadBaikeInfo() {
		RequestParams params = new RequestParams();
		params.put("SpotCode", spotCode);
		MyApplication.sdkHelper.post("http://app.spotguide.example/Scenicspot_getBaikeInfo.do", params,
				new SpotDetailResponseHandler(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("spotCode", spotCode);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("周边景点页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("周边景点页面");
		MobclickAgent.onResume(this);
	}
}
