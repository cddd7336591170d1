/*
 * Runs the certification form for guides abroad, which asks only for a name and an email address.
 * onCreate reads any earlier application from the intent, builds the views and refills the name
 * and email fields. The text watchers set nameValid and emailValid, and validateAndSubmit checks
 * them in order before posting to the same registration endpoint as the domestic form. A progress
 * dialog is shown while the request is outstanding. The submit callback receives this activity.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Guide Create Page 国外导游认证页面
 * 
 */
public class GuideApplicationWorldActivity extends Activity implements View.OnClickListener {
	static final Pattern namePattern = Pattern.compile("", Pattern.MULTILINE);
	Matcher unusedMatcher = null;
	EditText nameEdit;
	EditText emailEdit;
	private LinearLayout backLayout;
	private LinearLayout createLayout;
	private TextView reasonText;
	private String reason = "";
	private String memberNo;
	private String guideName;
	private String guideEmail;
	boolean nameValid = false;
	/**
	 * Read only by validateAndSubmit to pick the error toast or allow the submit.
	 */
	boolean emailValid = false;
	private final int ERROR_CODE_A = 1;
	private final int ERROR_CODE_B = 2;
	/**
	 * While true, a new submission is refused with a wait message.
	 */
	boolean requestPending = false;
	private InputMethodManager inputMethodManager;
	private ProgressDialog progressDialog;
	private HashMap extras;
	Handler handler = new WorldToastHandler(this);

	void hideKeyboard(View v) {
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 当申请失败需要重新提交导游认证申请时,数据回显到页面表单中
	private void fillFormFromExtras() {
		// Without a "data" map the form starts empty, and only name and email are prefilled from
		// it.
		if (extras == null || extras.isEmpty()) {
			return;
		}
		guideName = (String) extras.get("TourGuideName");
		guideEmail = (String) extras.get("TourGuideEmail");
		nameEdit.setText(guideName);
		emailEdit.setText(guideEmail);
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.back);
		createLayout = (LinearLayout) findViewById(R.id.create);
		nameEdit = (EditText) findViewById(R.id.guide_name);
		emailEdit = (EditText) findViewById(R.id.guide_email);
		reasonText = (TextView) findViewById(R.id.textReson); //被拒绝原因
		reasonText.setText(reason); //回显被拒绝原因
		backLayout.setOnClickListener(this);
		createLayout.setOnClickListener(this);
		nameEdit.addTextChangedListener(new WorldNameTextWatcher(this));
		emailEdit.addTextChangedListener(new WorldEmailTextWatcher(this));
		// get the system service
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// get rid of keyboard after finishing edit:
		getWindow().getDecorView().setOnTouchListener(new WorldActivityTouchListener(this));
	}

	private void validateAndSubmit() {
		// Name is checked before email and only one toast appears per tap.
		if (!nameValid) {
			Toast.makeText(this, "请输入正确的姓名", Toast.LENGTH_LONG).show();
		} else if (!emailValid) {
			Toast.makeText(this, "请输入正确的电子邮箱", Toast.LENGTH_LONG).show();
		} else if (requestPending) {
			Toast.makeText(this, "服务器正在接收上次请求，请稍候...", Toast.LENGTH_LONG).show();
		} else {
			guideName = nameEdit.getText().toString();
			guideEmail = emailEdit.getText().toString();
			// The progress dialog is shown before the post, and it is left to the response
			// callback to hide it.
			showProgress();
			registerGuide();
		}
	}

	private void registerGuide() {
		RequestParams params = new RequestParams();
		params.put("memberNo", AppSession.user.getMemberNo());
		params.put("tourGuideName", guideName);
		// Unlike the domestic form, the phone comes from the logged-in user's session and is not
		// entered on the page.
		params.put("tourGuidePhone", AppSession.user.getMobilePhone());
		// The constant "1" for the country type is what tells this request apart from the domestic
		// form's post to the same URL.
		params.put("tourGuideCountryType", "1");
		params.put("tourGuideEmail", guideEmail);
		// The current time in milliseconds is sent as tick, so each request carries a different
		// parameter value.
		params.put("tick", "" + System.currentTimeMillis());
		//向服务器提交数据
		MyApplication.sdkHelper.post("http://app.guide-service.example/TourGuideInfo_tourGuideRegNew.do", params,
				new SubmitResponseCallback(this));
	}

	public void showProgress() {
		// Created once and reused unless hideProgress(true) has cleared the reference.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("正在处理,请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	public void hideProgress(boolean cleanup) {
		if (progressDialog != null) {
			progressDialog.cancel();
			if (cleanup) {
				// A cleared reference makes the next showProgress build a new dialog.
				progressDialog = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish(); //返回逻辑
			break;
		case R.id.create:
			validateAndSubmit(); //客户端进行合法性检查
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_world_application);
		// Failures while reading the saved state or the intent are swallowed, and the views are
		// still built with the default values.
		try {
			if (savedInstanceState != null)
				memberNo = savedInstanceState.getString("MemberNo");
			else
				memberNo = AppSession.user.getMemberNo();
			extras = (HashMap) getIntent().getSerializableExtra("data");
			reason = getIntent().getStringExtra("reson"); //拒绝理由
		} catch (Exception ex) {
		}
		// Views must exist before fillFormFromExtras writes into nameEdit and emailEdit.
		initViews();
		fillFormFromExtras();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("国外导游认证页面");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("国外导游认证页面");
		MobclickAgent.onResume(this);
	}
}
