/*
 * Lets the user pick any number of service languages from a list fetched over HTTP and returns the
 * selection as one comma-separated string. onCreate reads the saved string from the "language"
 * extra, binds the adapter to the languageList field, and starts ServerLanguageLoadTask only when
 * the network check passes; otherwise the page closes immediately. fetchLanguageList posts to the
 * server and sends failures to the handler as message 1, while refreshList ticks rows named in the
 * saved string and passes languageList to the adapter. A row is a HashMap that counts as chosen
 * only when its "select" entry equals "true".
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述:设置服务语言
 */
public class GuideInfoSetServerLanguageActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Built lazily by showProgressDialog and reused afterwards. dismissDialog cancels it and, when
	 * asked, clears the reference.
	 */
	private ProgressDialog progressDialog;

	private LinearLayout sureLayout;

	/** 语种列表 */
	private ListView listView;
	/**
	 * Receives languageList at construction and again through setItems in refreshList. Toggles
	 * edit the row maps in place and appear after notifyDataSetChanged.
	 */
	private SelectableListAdapter adapter;

	/** 当前页面模式,1为选择语言模式 */
	private final int pageMode = 1;

	/** 已经设置的语言 */
	private String language = "";
	/** 存放所有语种的列表 */
	ArrayList languageList = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_info_select_bank);

		initViews();
		// A failed network check finishes the page before loading, leaving only the toast as
		// feedback.
		boolean isConnected = checkNetworkAndLoad();
		if (!isConnected) {
			finish();
		}
	}

	/**
	 * 描述：初始化
	 */
	private void initViews() {
		// 获取初始的数据
		language = getIntent().getStringExtra("language");

		((TextView) findViewById(R.id.title)).setText("服务语言");
		sureLayout = (LinearLayout) findViewById(R.id.layoutSure);

		listView = (ListView) findViewById(R.id.listView1);
		adapter = new SelectableListAdapter(languageList, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Visible from the start, so confirming with no rows ticked is possible.
		sureLayout.setVisibility(View.VISIBLE);

		findViewById(R.id.back).setOnClickListener(this);
		sureLayout.setOnClickListener(this);

	}

	/**
	 * 描述：退出页面
	 * 
	 * @param ifSave
	 *            当前是否需要保存
	 */
	final void exitPage(boolean ifSave) {
		// RESULT_OK and the joined string are set only when saving. The back paths set no result
		// here.
		if (ifSave == true) {
			// Returning the launching intent carries its other extras back to the caller.
			Intent intent = getIntent();
			String languageStr = this.getSelectedLanguages();
			intent.putExtra("language", languageStr);
			this.setResult(Activity.RESULT_OK, intent);
		}
		this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * 描述：获取选中的语种
	 */
	private String getSelectedLanguages() {
		String languageStr = "";
		// Joins the chosen names in list order with commas. For example, rows X(true), Y(true),
		// Z(false) give "X,Y", and nothing chosen gives "".
		for (int i = 0; i < languageList.size(); i++) {
			if ("true".equals(((HashMap) languageList.get(i)).get("select"))) {
				if (!languageStr.isEmpty()) {
					languageStr += ",";
				}
				languageStr += ((String) ((HashMap) languageList.get(i)).get("name"));
			}
		}
		// Stored back in language so the saved string matches what was returned.
		language = languageStr;
		return languageStr;
	}

	/**
	 * 描述：关闭进程对话框
	 * 
	 * @param isGC
	 *            是否gc
	 */
	final void dismissDialog(boolean isGC) {
		// No effect when no dialog exists. With isGC false, the cancelled dialog stays for reuse.
		if (progressDialog != null) {
			progressDialog.cancel();
			if (isGC) {
				progressDialog = null;
			}
		}
	}

	/**
	 * 描述：检查网络连接，如果网络已连接，则加载
	 * 
	 * @return true为网络已连接
	 */
	private boolean checkNetworkAndLoad() {
		boolean isNetworkgConnected = CommonUtils.isNetworkConnected(this);
		if (!isNetworkgConnected) {
			Toast.makeText(this, "网络不稳定，请检查网络...", Toast.LENGTH_LONG).show();
		} else {
			// The dialog is raised before the task starts, covering the load.
			showProgressDialog();
			new ServerLanguageLoadTask(this).execute();
		}
		return isNetworkgConnected;
	}

	/**
	 * 描述：获取语种列表
	 */
	final ArrayList fetchLanguageList() {
		// Shadows the field with a fresh list; the method only returns it.
		ArrayList languageList = new ArrayList();
		HttpPost httpPost = new HttpPost("http://app.example/SystemParameterInfo_getTourguideLanguage.do");

		try {
			// 需要传递的参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sends the current time in milliseconds as the single form field "tick".
			params.add(new BasicNameValuePair("tick", System.currentTimeMillis()+""));
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			// 发送并等待请求
			HttpResponse serverResponse = MyApplication.httpClient.execute(httpPost);
			// status === 200 请求成功
			if (serverResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获取结果
				String resultString = EntityUtils.toString(serverResponse
						.getEntity());
				JSONObject json = new JSONObject(resultString);
				// Success means statusCode equals the string "1". On any other code, the server's
				// "msg" is posted instead.
				if ("1".equals(json.getString("statusCode"))) {
					// 成功
					JSONArray jsonArray = json.getJSONArray("languageList");
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap item = new HashMap();
						// Every array element becomes a row named by its toString value, starting
						// with a "select" value other than "true".
						item.put("name", jsonArray.opt(i).toString());
						item.put("select", "flase");
						languageList.add(item);
					}
					return languageList;
				} else {
					// 失败
					handler.sendMessage(handler.obtainMessage(1, json.getString("msg")));
				}
			} else {
				// 失败
				handler.sendMessage(handler.obtainMessage(1, "连接服务器失败"));
			}
		} catch (Exception e) {
			handler.sendMessage(handler.obtainMessage(1, "连接服务器失败"));
		}
		// All failures end here with an empty list: non-200, non-"1" or an exception. Each posts a
		// message.
		return languageList;
	}

	/**
	 * 描述：刷新列表
	 */
	final void refreshList() {
		// pageMode is fixed at 1, so this always runs.
		if (pageMode == 1) {
			// 恢复选择状态
			restoreSelection();
			adapter.setItems(languageList);
		}
	}

	/**
	 * Sets ticks but never clears them, and does nothing at all when language is empty. For
	 * example, language "Y" over rows X, Y, Z ticks only Y.
	 */
	private void restoreSelection() {
		// 如果language不为空，即已经保存过语种，需要把已经保存的语种勾选上
		if (language.isEmpty() == false) {
			for (int i = 0; i < languageList.size(); i++) {
				// A row matches when its name equals one of the comma-separated saved names.
				if (Arrays.asList(language.split(",")).contains(((HashMap) languageList.get(i))
						.get("name"))) {
					((HashMap) languageList.get(i)).put("select", "true");
				}
			}
			updateSureVisibility();
			return;
		}
	}

	/**
	 * 描述：更新sure按钮的可见性
	 */
	private void updateSureVisibility() {
		if (language.isEmpty() == true) {
			sureLayout.setVisibility(View.GONE);
		} else {
			sureLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 描述：显示进度框，且可以取消
	 */
	private void showProgressDialog() {
		// Created once; its cancelable flag lets the back key close it during loading.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	/** 接收加载失败的消息 */
	private Handler handler = new ServerLanguageHandler(this);

	/**
	 * 描述：选择语种页面点击事件
	 */
	private void languagesListClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Toggles the row: "true" turns to "false", and anything else, including the starting
		// value, turns to "true".
		if ("true".equals(((HashMap) languageList.get(position)).get("select"))) {
			((HashMap) languageList.get(position)).put("select", "false");
		} else {
			((HashMap) languageList.get(position)).put("select", "true");
		}
		// 更新列表
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			exitPage(false);
			break;
		case R.id.layoutSure:
			exitPage(true);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.listView1:
			if (pageMode == 1) {
				languagesListClick(parent, view, position, id);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes without a result and consumes the event.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exitPage(false);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page tracking ends on pause and restarts on resume under one page name.
		MobclickAgent.onPageEnd("导游资料设置服务语种");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("导游资料设置服务语种");
		MobclickAgent.onResume(this);
	}
}
