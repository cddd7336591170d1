/*
 * Lets the user pick a sex code with a radio group and saves it to the server. initViews seeds
 * `sex` from the session user and checks the matching button, and each later check overwrites
 * `sex` with "1" (man) or "0" (woman). Submitting checks connectivity and the code, shows a
 * spinner and starts SexSaveTask. postSexToServer does a blocking HTTP request and reports only
 * through `handler` messages. On success the handler calls exitPage(true), which copies `sex` back
 * into the session user and sets RESULT_OK. On failure it shows the error text and leaves without
 * changing anything.
 */
package com.melvavan.team.controller.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 修改性别
 */
public class ModifySexActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private RadioGroup radioGroup;
	private ProgressDialog progressDialog;
	/**
	 * The two `what` codes the handler tells apart; any other code is ignored.
	 */
	private final int failMsg = 4;
	private final int successMsg = 5;
	private String sex = "";
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			// 保存性别失败
			case failMsg:
				// A failed save also closes the page, without updating the session, before the
				// toast with the server or network message appears.
				exitPage(false);
				Toast.makeText(getApplicationContext(),
						(String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			// 保存性别成功
			case successMsg:
				exitPage(true);
				break;
			}
		};
	};
	
	/**
	 * 初始化视图
	 */
	private void initViews(){
		// 原有性别
		sex = AppSession.user.getSex();

		radioGroup = (RadioGroup) findViewById(R.id.radioGroupSex);
		// The listener is attached before the initial check below, so that check also fires
		// onCheckedChanged, which writes back the same code.
		radioGroup.setOnCheckedChangeListener(this);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.layoutSubmit).setOnClickListener(this);

		// Only "0" and "1" select a button; any other stored value leaves nothing checked, and
		// submit then rejects it until the user picks one.
		if ("0".equals(sex)) {
			radioGroup.check(R.id.radioWoman);
		} else if ("1".equals(sex)) {
			radioGroup.check(R.id.radioMan);
		}
	}

	/**
	 * 退出页面(直接退出或者保存成功后退出)
	 * 
	 * @param changed
	 *            数据是否有更改
	 */
	final void exitPage(boolean changed) {
		if (changed) {
			// Only a confirmed save updates the shared session user, so the caller sees the new
			// value exactly when RESULT_OK is set.
			AppSession.user.setSex(sex);
			setResult(RESULT_OK);
		}
		// Passing true drops the dialog reference as well as closing it.
		dismissProgress(true);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * 提交性别
	 */
	private void submit() {
		// Connectivity is checked first, so an offline user gets the network message even when no
		// sex is chosen.
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(getApplicationContext(), "网络不稳定，请稍后再试...",
					Toast.LENGTH_LONG).show();
		} else if (!"0".equals(sex) && !"1".equals(sex)) {
			Toast.makeText(getApplicationContext(), "没有设置性别",
					Toast.LENGTH_LONG).show();
		} else {
			// 显示请稍后
			showProgress();
			// 执行异步任务保存性别
			new SexSaveTask(this).execute();
		}
	}

	/**
	 * 提交性别到服务器上
	 */
	final void postSexToServer() {
		HttpPost httpPost = new HttpPost(
				"http://app.travel.example/Memberinfo_modifySex.do");
		try {
			// 提交的参数
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("memberNo", AppSession.user
					.getMemberNo()));
			// Sends the code currently held in `sex`, as "0" or "1".
			nameValuePairs.add(new BasicNameValuePair("sex", sex));
			nameValuePairs.add(new BasicNameValuePair("tici", System
					.currentTimeMillis() + ""));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			// 获取返回信息
			HttpResponse response = MyApplication.httpClient.execute(httpPost);
			// A non-200 status and any thrown exception, including a missing "statusCode" or "msg"
			// key, all end in the same generic failure message.
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				JSONObject retJob = new JSONObject(result);
				String statusCode = retJob.getString("statusCode");
				// The server signals success with statusCode "1"; any other value shows the
				// server's own "msg" text.
				if ("1".equals(statusCode)) {
					handler.sendEmptyMessage(successMsg);
				} else {
					String errorMsg = retJob.getString("msg");
					handler.sendMessage(handler.obtainMessage(failMsg, errorMsg));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(failMsg, "连接服务器失败!"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(failMsg, "连接服务器失败!"));
		}
	}

	/**
	 * 展示等待窗口
	 */
	public void showProgress() {
		// Built lazily and reused on later calls until dismissProgress(true) clears it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// 样式
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("处理中...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	/**
	 * 关闭等待窗口
	 * 
	 * @param canReuse
	 *            为true时释放这个窗口,下次显示窗口的时候会重新创建
	 */
	public void dismissProgress(boolean canReuse) {
		if (progressDialog != null) {
			progressDialog.cancel();
			if (canReuse) {
				// Clearing the reference makes the next showProgress build a fresh dialog.
				progressDialog = null;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.radioGroupSex:
			// Ids other than the two buttons leave `sex` unchanged.
			switch (checkedId) {
			case R.id.radioMan:
				sex = "1";
				break;
			case R.id.radioWoman:
				sex = "0";
				break;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			exitPage(false);
			break;
		case R.id.layoutSubmit:
			submit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_modify_sex);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves without saving and consumes the key so the default finish is not run as
		// well.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exitPage(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Page-end and pause calls pair with the page-start and resume calls in onResume.
		MobclickAgent.onPageEnd("更改性别页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("更改性别页面");
		MobclickAgent.onResume(this);
	}
}
