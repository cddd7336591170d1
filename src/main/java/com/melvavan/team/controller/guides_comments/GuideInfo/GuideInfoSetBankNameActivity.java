/*
 * Lets the user pick one bank from a list and returns that bank's name and code to the screen that
 * opened it. onCreate builds the views, then loadBankList fills bankList from the ListCache
 * favorites. When no favorites are cached and the network is up, it shows a progress dialog and
 * starts BankNameLoadTask instead. With neither, the activity finishes at once. fetchBankList does
 * a blocking HTTP POST and turns the JSON reply into maps keyed "code", "name" and "select",
 * sending failures to BankHandler. Row taps move the single "select" flag and reveal the confirm
 * layout, and confirming writes bankName and bankCode into the result intent.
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
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.model.ListCache;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GuideInfoSetBankNameActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	final private int defaultMode = 1;

	private ListView bankListView;
	private LinearLayout sureLayout;
	private SelectableListAdapter adapter;

	/**
	 * Code of the bank already chosen, read from the "bankCode" extra; markSelected uses it to
	 * pre-check the matching row once a list is loaded.
	 */
	private String bankCode = "";
	/**
	 * Position in bankList of the checked row, or -1 when none; the confirm layout is visible only
	 * when this is not -1.
	 */
	private int selectedIndex = -1;

	/**
	 * Rows are HashMap<String, String> with keys "code", "name" and "select"; the field is
	 * replaced wholesale when a list is loaded.
	 */
	ArrayList bankList = new ArrayList();

	private void initViews() {
		bankCode = this.getIntent().getStringExtra("bankCode");

		sureLayout = (LinearLayout) findViewById(R.id.layoutSure);
		bankListView = (ListView) findViewById(R.id.listView1);
		// The adapter starts on the initial empty list; refreshBankList hands it the loaded one
		// later.
		adapter = new SelectableListAdapter(bankList, this);
		bankListView.setAdapter(adapter);
		bankListView.setOnItemClickListener(this);

		findViewById(R.id.back).setOnClickListener(this);
		sureLayout.setOnClickListener(this);
	}

	/**
	 * The ok path is reached only from the confirm layout, which updateSureButton shows only when
	 * selectedIndex is not -1, so the get calls index a real row. Both paths finish with the same
	 * slide animation; only ok sets a result.
	 */
	final void finishWithResult(boolean ok) {
		if (ok) {
			Intent intent = getIntent();
			intent.putExtra(
					"bankName",
					((HashMap<String, String>) bankList
							.get(selectedIndex)).get("name"));
			intent.putExtra(
					"bankCode",
					((HashMap<String, String>) bankList
							.get(selectedIndex)).get("code"));
			setResult(RESULT_OK, intent);
		}
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * With force the reference is dropped as well, so the next showProgress builds a fresh dialog
	 * instead of reusing this one.
	 */
	final void dismissProgress(boolean force) {
		if (progressDialog != null) {
			progressDialog.cancel();
			if (force) {
				progressDialog = null;
			}
		}
	}

	/**
	 * Returns false only when there are no cached favorites and no network, which onCreate turns
	 * into finish(). The cached path fills the list before returning; the network path returns
	 * true while the data is still on its way.
	 */
	private boolean loadBankList() {
		boolean rval = true;
		ListCache cache = ListCache.getInstance();
		ArrayList<HashMap<String, String>> list = cache.getFavorites();
		if (list != null && list.size() > 0) {
			bankList = list;
			refreshBankList();
		} else if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "", Toast.LENGTH_LONG).show();
			rval = false;
		} else {
			showProgress();
			new BankNameLoadTask(this).execute();
		}
		return rval;
	}

	/**
	 * Runs the request on the calling thread and touches no views. Failures go to handler as
	 * message what=1: the server's "msg" when statusCode is not "1", otherwise empty text. The
	 * list is returned in every case, so an exception partway through the loop returns the rows
	 * built so far. For example, {"statusCode":"1","bankList":[{"BankCode":"X","BankName":"Y"}]}
	 * yields one map with code X and name Y.
	 */
	final ArrayList fetchBankList() {
		ArrayList<HashMap<String, String>> list = new ArrayList();

		HttpPost httpPost = new HttpPost(
				"http://app.travelservice.example/SystemParameterInfo_getBankList.do");
		try {
			List nvps = new ArrayList();
			// The current time in milliseconds is sent as the "tick" form field, so each request
			// body differs.
			nvps.add(new BasicNameValuePair("tick", System
					.currentTimeMillis() + ""));
			httpPost
					.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

			HttpResponse httpResponse = MyApplication.httpClient
					.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				JSONObject jsonObject = new JSONObject(strResult);
				String statusCode = jsonObject.getString("statusCode");
				if ("1".equals(statusCode)) {
					// This local JSONArray shadows the bankList field, so the field is not touched
					// here.
					JSONArray bankList = jsonObject.getJSONArray("bankList");
					int bankSums = bankList.length();
					for (int i = 0; i < bankSums; i++) {
						JSONObject bankInfo = (JSONObject) bankList.opt(i);
						HashMap<String, String> item = new HashMap<String, String>();
						item.put("code", bankInfo.getString("BankCode"));
						item.put("name", bankInfo.getString("BankName"));
						item.put("select", "flase");
						list.add(item);
					}
				} else {
					handler.sendMessage(handler.obtainMessage(1,
							jsonObject.getString("msg")));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(1, ""));
			}
		} catch (Exception e) {
			handler.sendMessage(handler.obtainMessage(1, ""));
		}
		return list;
	}

	private Handler handler = new BankHandler(this);

	/**
	 * Selection is marked before the adapter receives the list, so the first draw already shows
	 * the checked row.
	 */
	final void refreshBankList() {
		markSelected();
		adapter.setItems(bankList);
	}

	/**
	 * An empty bankCode returns early and leaves the confirm layout as it is. Otherwise only the
	 * first row whose code matches gets "select" true. If no row matches, selectedIndex keeps its
	 * old value.
	 */
	private void markSelected() {
		if (bankCode.isEmpty()) {
			return;
		}

		for (int i = 0; i < bankList.size(); i++) {
			if (bankCode.equals(((HashMap<String, String>) bankList.get(i))
					.get("code"))) {
				((HashMap<String, String>) bankList.get(i)).put("select",
						"true");
				selectedIndex = i;
				break;
			}
		}

		updateSureButton();
	}

	private void updateSureButton() {
		if (selectedIndex == -1) {
			sureLayout.setVisibility(View.GONE);
		} else {
			sureLayout.setVisibility(View.VISIBLE);
		}
	}

	private ProgressDialog progressDialog;

	/**
	 * Builds the dialog only once and reuses it on later calls until dismissProgress(true) clears
	 * it.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finishWithResult(false);
			break;
		case R.id.layoutSure: {
			finishWithResult(true);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById needs it.
		this.setContentView(R.layout.guide_info_select_bank);

		initViews();

		boolean loadOK = loadBankList();

		if (!loadOK) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Tapping a row clears the old row's flag before flagging the new one. For example, with
		// row 2 checked, tapping row 0 sets row 2 to "false", row 0 to "true", and selectedIndex
		// to 0.
		switch (parent.getId()) {
		case R.id.listView1:
			if (selectedIndex == -1) {
				selectedIndex = position;
				((HashMap<String, String>) bankList.get(selectedIndex)).put(
						"select", "true");
			} else {
				((HashMap<String, String>) bankList.get(selectedIndex)).put(
						"select", "false");
				selectedIndex = position;
				((HashMap<String, String>) bankList.get(selectedIndex)).put(
						"select", "true");
			}
			// Redraws the rows so the changed "select" values show.
			adapter.notifyDataSetChanged();
			updateSureButton();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rval = false;
		// The hardware back key behaves like the on-screen back button: the activity finishes
		// without setting a result.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finishWithResult(false);
			rval = true;
		} else {
			rval = super.onKeyDown(keyCode, event);
		}
		return rval;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics page and session tracking, paired with the calls in onResume.
		MobclickAgent.onPageEnd("");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("");
		MobclickAgent.onResume(this);
	}
}
