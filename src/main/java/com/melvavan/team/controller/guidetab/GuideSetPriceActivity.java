/*
 * Lets the signed-in guide view and edit their own pricing: a normal price, date-specific special
 * prices and dates with no service. onCreate binds the views and, when online, starts
 * PriceLoadTask. fetchPriceData posts the AppSession member number to the price-info endpoint,
 * fills servicePrice, specialPrices and busyDates, and posts a message to the handler. The two
 * date lists are edited in DatePickerActivity and come back through onActivityResult, which sets
 * changed. savePrices checks the price and starts PriceSaveTask; submitPrices sends a JSON text
 * built by hand from the same three fields. Leaving with changed set prompts before closing.
 */
package com.melvavan.team.controller.guidetab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.chat2.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GuideSetPriceActivity extends Activity implements View.OnClickListener
{
	/**
	 * Sent as the "type" extra when opening the special-price picker.
	 */
	final private int specialType = 1;
	/**
	 * Request codes used to tell the two DatePickerActivity results apart in onActivityResult.
	 */
	final private int specialRequestCode = 2;
	final private int busyDateRequestCode = 3;	
	/**
	 * submitPrices posts every save failure with this what value.
	 */
	final private int loadOkWhat = 4;
	final private int loadErrorWhat = 5;

	final private int normalType = 1;
	final private int busyType = 2;
	/**
	 * Message what value posted after a successful save.
	 */
	final private int saveType = 3;
	
	private TextView specialView;
	private TextView busyDateView;
	TextView priceView;
	
	/**
	 * Maps with "date" and "price"; filled by the load and replaced as a whole by the
	 * special-price picker result.
	 */
	private ArrayList specialPrices = new ArrayList();	
	/**
	 * Comma-joined no-service dates, e.g. "d1,d2"; split again by buildBusyJson and shown one per
	 * line.
	 */
	private String busyDates = "";
	private ProgressDialog progressDialog;
	/**
	 * Shown in priceView and sent as servicePulbicPrice; savePrices refuses "0" and the empty
	 * string.
	 */
	String servicePrice = "0";
	/**
	 * Set by onActivityResult after either picker returns; while true, leaving asks whether to
	 * save.
	 */
	boolean changed = false;	
	Handler handler = new PriceHandler(this);	
	/**
	 * Holds the open normal-price dialog so a new one can replace it instead of stacking.
	 */
	DialogInterface priceDialog = null;	


	/**
	 * 绑定视图
	 */
	private void bindViews()
	{
		priceView = (TextView) findViewById(R.id.textPrice);
		specialView = (TextView) findViewById(R.id.textSpecial);
		busyDateView = (TextView) findViewById(R.id.textBusyDate);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.layoutSubmit).setOnClickListener(this);
		findViewById(R.id.layoutSetNormalPrice).setOnClickListener(this);
		findViewById(R.id.layoutSetSpecialPrice).setOnClickListener(this);
		findViewById(R.id.layoutSetBusyDay).setOnClickListener(this);
	}

	/**
	 * 关闭页面，如果提交状态不是最新，是否提交后关闭
	 * @param bPostOk 是否已经提交
	 */
	final void finishWithPrompt(boolean bPostOk)
	{
		// Closes at once when the data was just submitted or nothing was edited; otherwise the
		// save choice is left to the two dialog listeners.
		if (bPostOk || !changed)
		{
			finish();
			return;
		}
		
		//弹出对话框，确认是否保存
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("系统提示").setMessage("设置没有保存，是否保存？")
			.setCancelable(true)
				.setPositiveButton("保存", new PriceDismissListener(this))
				.setNegativeButton("不保存", new PriceExitListener(this))
				.show();
	}

	/**
	 * 更新特殊价格视图
	 */
	private void updateSpecialView()
	{
		specialView.setText(formatSpecialText());
	}

	/**
	 * 取消等待进度提示.
	 * 	  
	 * @param bWait 如果为真则释放对话框
	 */
	final void dismissProgressDialog(boolean bWait)
	{
		if (progressDialog != null)
		{
			progressDialog.cancel();
			if (bWait)
			{
				progressDialog = null;
			}
		}
	}

	/**
	 * 更新不可提供服务日期视图
	 */
	private void updateBusyDateView()
	{
		// Shows one date per line, e.g. "d1,d2" becomes "d1" and "d2" on separate lines.
		busyDateView.setText(busyDates.replace(",", "\n"));
	}

	/**
	 * 取消价格修改提示对话框.
	 */
	private void dismissPriceDialog()
	{
		if (priceDialog != null)
		{
			priceDialog.cancel();
			priceDialog = null;
		}
	}

	/**
	 * 显示常规价格修改对话框.
	 */
	private void showNormalPriceDialog()
	{
		// Any earlier price dialog is closed first, so repeated taps leave only one on screen.
		dismissPriceDialog();
		View textEntryView = View.inflate(this, R.layout.shopping_buycar_modify_number, null);
		EditText priceEdit = (EditText) textEntryView.findViewById(R.id.edittext);
		priceEdit.setHint("请输入常规价格");
		// Prefilled with the current price, with the cursor placed after the last character.
		priceEdit.setText(servicePrice);
		priceEdit.setSelection(priceEdit.getText().length());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置常规价格").setIcon(R.drawable.ic_tuanyou).setView(textEntryView)
		.setPositiveButton("确定", new PriceInputListener(this, priceEdit));

		// show() returns the created dialog, kept so dismissPriceDialog can cancel it later.
		priceDialog = builder.show();
	}

	/**
	 * 打开特殊价格设置页面，并传递参数.
	 */
	private void openSpecialPriceEditor()
	{
		// The picker starts with no preselected or busy dates and receives the current special
		// prices.
		Intent intent = new Intent(this, DatePickerActivity.class);
		intent.putExtra("selectDate", "");
		intent.putExtra("busyDate", "");
		intent.putExtra("specialPrice", specialPrices);
		intent.putExtra("type", specialType);
		// An empty price is sent as 0, because Integer.parseInt("") would throw.
		intent.putExtra("price", servicePrice.isEmpty() ? 0 : Integer.parseInt(servicePrice));
		intent.putExtra("title", "特殊价格设置");
		startActivityForResult(intent, specialRequestCode);
	}

	/**
	 * 打开不可服务日期编辑页面，并传递默认值.
	 */
	private void openBusyDayEditor()
	{
		// The current busy dates are sent as the preselection; no special prices are passed and
		// the price is 0.
		Intent intent = new Intent(this, DatePickerActivity.class);
		intent.putExtra("selectDate", busyDates);
		intent.putExtra("busyDate", "");
		intent.putExtra("specialPrice", new ArrayList());
		intent.putExtra("type", busyType);
		intent.putExtra("price", 0);
		intent.putExtra("title", "不可服务日期设置");
		startActivityForResult(intent, busyDateRequestCode);
	}

	/**
	 * 启动载入价格信息过程
	 */
	final void loadPriceData()
	{
		// When offline it only shows a long toast and starts no load.
		if (!CommonUtils.isNetworkConnected(this))
		{
			Toast.makeText(this, "网络连接不可用，请稍后再试...", Toast.LENGTH_LONG).show();
		}
		else
		{
			showProgressDialog();
			new PriceLoadTask(this).execute();
		}
	}

	/**
	 * 刷新界面数据
	 */
	final void refreshViews()
	{
		// Pushes all three loaded or edited fields into their views.
		priceView.setText(servicePrice);
		updateSpecialView();
		updateBusyDateView();
	}

	/**
	 * 获取价格信息
	 */
	final void fetchPriceData()
	{
		HttpPost httppost = new HttpPost("http://app.tourservice.example/TourGuideInfo_getTourguidePriceInfo.do");
		try
		{
			ArrayList params = new ArrayList();
			// Needs AppSession.user to be set, since its member number selects whose prices are
			// loaded.
			params.add(new BasicNameValuePair("memberNo", AppSession.user.getMemberNo()));
			params.add(new BasicNameValuePair("tick", String.valueOf(System.currentTimeMillis())));
			httppost .setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = MyApplication.httpClient.execute(httppost);

			// 获取连接请求状态
			int code = httpResponse.getStatusLine().getStatusCode();

			// 200正常连接
			if (code == HttpStatus.SC_OK)
			{
				// 返回执行结果
				String _json = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsonOBJ = new JSONObject(_json);
				String status = jsonOBJ.getString("statusCode");
				if ("1".equals(status))
				{
					// Stored exactly as returned; an empty value is caught later by savePrices.
					servicePrice = jsonOBJ.getString("servicePulbicPrice");

					// 特殊日期定价
					JSONArray specialArray = jsonOBJ .getJSONArray("specialPriceList");
					for (int i = 0; i < specialArray.length(); i++)
					{
						JSONObject key = (JSONObject) specialArray.opt(i);
						HashMap item = new HashMap();
						item.put("date", key.optString("date"));
						item.put("price", key.optString("price"));
						// Special prices whose date DateUtils reports as expired are not kept.
						if (!DateUtils.isExpired((String) item.get("date")))
							specialPrices.add(item);
					}

					// 不可提供服务日期
					JSONArray busyArray = jsonOBJ.getJSONArray("noServiceDate");
					for (int i = 0; i < busyArray.length(); i++)
					{
						// Expired dates are skipped, and a comma goes before every kept date
						// except the first, giving "d1,d2".
						if (!DateUtils.isExpired(busyArray.optString(i)))
						{
							if (!busyDates.isEmpty())
								busyDates = busyDates + ",";
							busyDates += busyArray.optString(i);
						}
					}

					// Message what 1 with an empty object reports a complete load; what 2 below
					// carries an error text.
					handler.sendMessage(handler.obtainMessage(1, ""));
				}
				else
				{
					handler.sendMessage(handler.obtainMessage(2, jsonOBJ.getString("msg")));
				}
			}
			else
			{
				handler.sendMessage(handler.obtainMessage(2, "连接服务器失败"));
			}
		}
		catch (Exception e)
		{
			// Any exception, including a missing JSON key, is reported like a non-200 reply.
			handler.sendMessage(handler.obtainMessage(2, "连接服务器失败"));
		}

	}

	/**
	 * 保存价格.
	 */
	final void savePrices()
	{
		// Both "0" and the empty string count as no normal price, and nothing is sent.
		if (servicePrice.equals("0") || servicePrice.isEmpty())
		{
			Toast.makeText(this, "请设置常规价格!", Toast.LENGTH_LONG).show();
		}
		else
		{
			if (!CommonUtils.isNetworkConnected(this))
			{
				Toast.makeText(this, "网络连接不可用，请稍后再试...", Toast.LENGTH_LONG).show();
			}
			else
			{
				showProgressDialog();
				new PriceSaveTask(this).execute();
			}
		}
	}

	/**
	 * 保存提交价格信息
	 */
	final void submitPrices()
	{
		HttpPost httppost = new HttpPost("http://app.tourservice.example/TourGuideInfo_saveTourGuidePriceInfo.do");
		try
		{
			ArrayList params = new ArrayList();
			// The whole payload travels as one form field named "params" holding JSON text.
			params.add(new BasicNameValuePair("params", buildSaveJson()));
			params.add(new BasicNameValuePair("tick", String.valueOf(System.currentTimeMillis())));

			httppost .setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = MyApplication.httpClient.execute(httppost);

			// 获取连接请求状态
			int code = httpResponse.getStatusLine().getStatusCode();

			// 200正常连接
			if (code == HttpStatus.SC_OK)
			{
				// 返回执行结果
				String _json = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsonOBJ = new JSONObject(_json);
				String status = jsonOBJ.getString("statusCode");

				// statusCode "1" means the server accepted the save.
				if ("1".equals(status))
				{
					handler.sendMessage(handler.obtainMessage(saveType, ""));
				}
				else
				{
					handler.sendMessage(handler.obtainMessage(loadOkWhat, jsonOBJ.getString("msg")));
				}
			}
			else
			{
				handler.sendMessage(handler.obtainMessage(loadOkWhat, "连接服务器失败"));
			}
		}
		catch (Exception e)
		{
			handler.sendMessage(handler.obtainMessage(loadOkWhat, "连接服务器失败"));
		}
	}

	/**
	 * 构造用于保存的Json字符串.
	 * 	  
	 * @return Json字符串
	 */
	private String buildSaveJson()
	{
		// Example: price "300", no special prices and busyDates "d1,d2" give
		// {"memberNo":"<member>","servicePulbicPrice":"300","specialPriceList":[],"noServiceDate":["d1","d2"]}.
		String json = "{";
		json += "\"memberNo\":";
		json += "\"" + AppSession.user.getMemberNo() + "\",";
		json += "\"servicePulbicPrice\":";
		json += "\"" + servicePrice + "\",";
		json += "\"specialPriceList\":[";
		json += buildSpecialJson();
		json += "],";
		json += "\"noServiceDate\":[";
		json += buildBusyJson();
		json += "]";
		json += "}";
		return json;
	}

	/**
	 * 格式化特殊价格文本
	 * 
	 * @return 特殊价格文本
	 */
	private String formatSpecialText()
	{
		// Builds one line per special price, each the date followed by its price in parentheses
		// with a yuan suffix; an empty list gives "".
		String dates = "";
		for (int i = 0; i < specialPrices.size(); i++)
		{
			if (!dates.isEmpty())
				dates += "\n";
			dates += (String) ((HashMap) specialPrices.get(i)).get("date");
			dates += " (" + (String) ((HashMap) specialPrices.get(i)).get("price") + "元)";
		}
		return dates;
	}

	/**
	 * 构造用于保存的特殊价格Json字符串.
	 * 	 
	 * @return 特殊价格Json字符串
	 */
	private String buildSpecialJson()
	{
		// Joins one {"date":"…","price":"…"} object per entry with commas; an empty list yields
		// "", so the caller's brackets form [].
		String json = "";
		for (int i = 0; i < specialPrices.size(); i++)
		{
			if (!json.isEmpty())
				json += ",";
			json += "{\"date\":";
			json += "\"" + (String) ((HashMap) specialPrices.get(i)).get("date") + "\",";
			json += "\"price\":";
			json += "\"" + (String) ((HashMap) specialPrices.get(i)).get("price") + "\"}";
		}
		return json;
	}

	/**
	 * 构造用于保存的不可提供服务日期Json字符串.
	 * 	  
	 * @return 不可提供服务日期Json字符串
	 */
	private String buildBusyJson()
	{
		// Empty busyDates returns "", giving [] rather than [""]; otherwise each date is quoted,
		// e.g. "d1,d2" becomes "d1","d2".
		if (!busyDates.isEmpty())
		{
			String array[] = busyDates.split(",");
			String dates = "";
			for (int i = 0; i < array.length; i++)
			{
				if (!dates.isEmpty())
					dates += ",";
				dates += "\"" + array[i] + "\"";
			}
			return dates;
		}
		return "";
	}

	/**
	 * 显示等待对话框.
	 */
	private void showProgressDialog()
	{
		// Built once and reused; it can be cancelled by the user, and dismissProgressDialog(true)
		// drops it so a new one is built.
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	/**
	 * 监听安卓系统返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
				// The back key is consumed and routed through the unsaved-changes prompt.
				case KeyEvent.KEYCODE_BACK:
					finishWithPrompt(false);
					return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 安卓系统回调事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results other than RESULT_OK leave the current data and the changed flag untouched.
		switch (requestCode)
		{
			case busyDateRequestCode:
				if (resultCode == RESULT_OK)
				{
					// The picker's "select" string replaces the busy dates entirely.
					busyDates = data.getStringExtra("select");
					updateBusyDateView();
					changed = true;
				}
				break;
			case specialRequestCode:
				if (resultCode == RESULT_OK)
				{
					// Cleared first, so the picker result replaces the old list instead of adding
					// to it.
					specialPrices.clear();
					ArrayList selectPricesBackup = (ArrayList) data.getSerializableExtra("specialPrice");
					if (selectPricesBackup.size() > 0)
						specialPrices.addAll(selectPricesBackup);
					updateSpecialView();
					changed = true;
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	/**
	 * 安卓系统点击事件
	 */
	@Override
	public void onClick(View source)
	{
		// Clicks on views without a listed id are ignored.
		switch (source.getId())
		{
			case R.id.layoutSubmit:
				savePrices();
				break;
			case R.id.back:
				finishWithPrompt(false);
				break;
			case R.id.layoutSetNormalPrice:
				showNormalPriceDialog();
				break;
			case R.id.layoutSetSpecialPrice:
				openSpecialPriceEditor();
				break;
			case R.id.layoutSetBusyDay:
				openBusyDayEditor();
				break;				
		}
	}

	/**
	 * 安卓系统创建事件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before bindViews looks up the views; the load then fills them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_set_price);
		bindViews();
		loadPriceData();
	}

	/**
	 * 安卓系统页面暂停事件
	 */
	public void onPause()
	{
		super.onPause();
		// Ends the analytics page started in onResume, paired with the session pause.
		MobclickAgent.onPageEnd("导游价格设置页面");
		MobclickAgent.onPause(this);
	}

	/**
	 * 安卓系统页面显示事件
	 */
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("导游价格设置页面");
		MobclickAgent.onResume(this);
	}

}
