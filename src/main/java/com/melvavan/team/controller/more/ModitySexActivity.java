/*
 * Lets the user choose a sex on a radio group and posts it to the server, updating the session
 * user only when the change is confirmed. The field sexValue tracks the checked button: "0" for
 * woman and "1" for man. submitSex checks the network, shows a progress dialog and starts
 * PostSexTask with this activity. postSexToServer posts memberNo, sex and a timestamp, then
 * reports the outcome to the handler as msgSuccess or as msgError with a text.
 * finishActivity(true) saves sexValue into the session. The back button and back key close through
 * finishActivity(false) instead.
 */
package com.melvavan.team.controller.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.NetworkUtils;
import com.melvavan.team.util.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ModitySexActivity extends Activity implements OnClickListener, OnCheckedChangeListener
{
	private RadioGroup sexGroup;
	
	private ProgressDialog progressDialog;
	
	private final int msgError = 4;
	private final int msgSuccess = 5;
	
	/**
	 * Starts at "0", the value written for radioWoman, so a profile whose sex is not "1" submits
	 * "0" unless man is checked.
	 */
	private String sexValue = "0";
	
	@SuppressLint("HandlerLeak")
	Handler handler = new ModitySexHandler(this);
	
	private void initViews()
	{
		sexGroup = (RadioGroup) findViewById(R.id.radioGroupSex);
		sexGroup.setOnCheckedChangeListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.layoutSubmit).setOnClickListener(this);
		// The listener is registered above before this check, so checking radioMan fires
		// onCheckedChanged and sets sexValue to "1"; swapping the order would leave sexValue at
		// "0".
		if (UserSession.userInfo.getSex().equals("1"))
		{
			sexGroup.check(R.id.radioMan);
		}
	}
	
	/**
	 * 关闭Activity
	 */
	final void finishActivity(boolean sure)
	{
		// Only a confirmed close copies sexValue into the session user and returns RESULT_OK;
		// false leaves both untouched.
		if (sure)
		{
			// 设置用户的性别
			UserSession.userInfo.setSex(sexValue);
			setResult(RESULT_OK);
		}
		
		hideProgress(true);
		finish();
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * 提交性别修改
	 */
	private void submitSex()
	{
		// 网络判断
		if (!NetworkUtils.isNetworkAvailable(this))
		{
			Toast.makeText(getApplicationContext(), "网络不稳定，请稍后再试...", Toast.LENGTH_LONG).show();
			return;
		}
		
		showProgress();
		
		new PostSexTask(this).execute();
	}
	
	/**
	 * 提交数据到服务器
	 */
	final void postSexToServer()
	{
		HttpPost post = new HttpPost("http://app.tour-service.example/Memberinfo_modifySex.do");
		
		String message = "";
		try
		{
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("memberNo", UserSession.userInfo.getMemberNo()));
			nvps.add(new BasicNameValuePair("sex", sexValue));
			// The current time in milliseconds under the key tici makes each request body differ
			// from the last.
			nvps.add(new BasicNameValuePair("tici", "" + System.currentTimeMillis()));
			post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			
			HttpResponse response = MyApplication.httpClient.execute(post);
			// Only HTTP 200 reaches JSON parsing; a statusCode of "1" means success, and any other
			// value sends msgError carrying the server's msg text.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String jsonData = EntityUtils.toString(response.getEntity());
				JSONObject json = new JSONObject(jsonData);
				String statusCode = json.getString("statusCode");
				if ("1".equals(statusCode))
				{
					handler.sendEmptyMessage(msgSuccess);
				}
				else
				{
					message = json.getString("msg");
					handler.obtainMessage(msgError, message).sendToTarget();
				}
			}
			else
			{
				message = "连接服务器失败!";
				// 提交失败
				handler.obtainMessage(msgError, message).sendToTarget();
			}
		}
		catch (Exception e)
		{
			// Any exception, such as a network failure or a reply without statusCode or msg, ends
			// in msgError with the fixed connection-failure text.
			e.printStackTrace();
			handler.obtainMessage(msgError, "连接服务器失败!").sendToTarget();
		}
	}
	
	public void showProgress()
	{
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("处理中...");
			progressDialog.setIndeterminate(false);// 设置是否为不明确的
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}
	
	public void hideProgress(boolean flag)
	{
		if (progressDialog != null)
		{
			progressDialog.cancel();
			// True clears the reference so the next showProgress builds a fresh dialog; false
			// keeps the dialog for reuse.
			if (flag)
			{
				progressDialog = null;
			}
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkId)
	{
		switch (group.getId())
		{
		case R.id.radioGroupSex:
			switch (checkId)
			{
			case R.id.radioWoman:
				sexValue = "0";
				break;
			case R.id.radioMan:
				sexValue = "1";
				break;
			// Any other id, such as -1 when the group is cleared, leaves sexValue as it was.
			default:
				break;
			}
			
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			finishActivity(false);
			break;
		case R.id.layoutSubmit:
			submitSex();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_modify_sex);
		initViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the back key so the default finish does not run;
		// finishActivity(false) closes with the slide animation instead.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			finishActivity(false);
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
