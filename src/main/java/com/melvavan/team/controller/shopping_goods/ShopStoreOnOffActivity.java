/*
 * Switches a group shop's status between "0" and "1" for the room given in the launching intent.
 * The radio group mirrors status, and a change stays local until submit, when postStatus posts
 * groupNo, groupShopStatus and a timestamp. It reports through handler with MSG_SUCCESS, or
 * MSG_ERROR carrying a message string. While submitting is true, the back button and the back key
 * both refuse to leave. exitPage(true) hands the chosen status back to the caller.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ShopStoreOnOffActivity extends Activity implements OnClickListener,
		OnCheckedChangeListener{
	private final int MSG_SUCCESS	= 1;
	private final int MSG_ERROR		= 2;
	private RadioGroup radioGroup;
	/**
	 * Always "0" or "1" after a radio change; initViews first overwrites it from the intent.
	 */
	private String status		= "0";
	private ProgressDialog progressDialog;
	/**
	 * Set in submitStatus; while it is true, exitPage shows a toast instead of finishing.
	 */
	boolean submitting	= false;
	private String roomId		= "";
	private Handler handler		= new StoreStatusHandler(this);
	private void initViews(){
		// The caller must supply the "status" extra, since status.equals below needs a non-null
		// value.
		status			= this.getIntent().getStringExtra("status");
		roomId			= this.getIntent().getStringExtra("roomId");
		radioGroup		= (RadioGroup)this.findViewById(R.id.radioGroup1);
		// "1" checks radio1 and any other value checks radio0.
		if( status.equals("1"))
			radioGroup.check(R.id.radio1);
		else
			radioGroup.check(R.id.radio0);
		// The listener is attached after the initial check, so that check does not pass through
		// onCheckedChanged.
		radioGroup.setOnCheckedChangeListener(this);
		this.findViewById(R.id.back).setOnClickListener(this);
		this.findViewById(R.id.layoutSubmit).setOnClickListener(this);
	}
	/**
	 * With ok true the current status goes back to the caller in the launching intent with
	 * RESULT_OK; with false the page finishes with no result set.
	 */
	final void exitPage( boolean ok){
		if( submitting ){
			Toast.makeText(this, "正在提交修改，请稍后再退出...", Toast.LENGTH_LONG).show();
		}else{
			if( ok ){
				Intent intent = getIntent();
				intent.putExtra("status", status);
				this.setResult(RESULT_OK,intent);
			}
			this.finish();
		}
	}
	private void submitStatus(){
		if( !CommonUtils.isNetworkConnected(this))
		{
			Toast.makeText(this, "网络不稳定，请稍后再试...", Toast.LENGTH_LONG).show();
			return;
		}
		showProgress();
		// The flag is raised before the task starts, so a back press during the request is
		// blocked.
		submitting			= true;
		new StoreStatusTask(this).execute();
	}
	final void postStatus(){
		String url		= "http://app.shop.example/GoodsInfo_openOrCloseGroupshop.do";
		HttpPost post	= new HttpPost(url);
		// This default text is used for non-200 replies and exceptions; a server reply with a
		// statusCode other than "1" replaces it with its msg.
		String msg		= "连接服务器失败，请稍后再试...";
		try{
			List<NameValuePair> params	= new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("groupNo", roomId));
			params.add(new BasicNameValuePair("groupShopStatus", status));
			params.add(new BasicNameValuePair("tick", System.currentTimeMillis()+""));
			UrlEncodedFormEntity entity	= new UrlEncodedFormEntity(params,HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse res			= MyApplication.httpClient.execute(post);
			if( res.getStatusLine().getStatusCode() == HttpStatus.SC_OK ){
				String content	= EntityUtils.toString(res.getEntity());
				JSONObject response	= new JSONObject(content);
				if("1".equals(response.getString("statusCode")))
					handler.sendEmptyMessage(MSG_SUCCESS);
				else{
					msg		= response.getString("msg");
					// The error text travels as the message's obj.
					handler.sendMessage(handler.obtainMessage(MSG_ERROR,msg));
				}
			}else{
				// The unused body is consumed so the shared client's connection is released.
				if( res.getEntity() != null )
					res.getEntity().consumeContent();
				handler.sendMessage(handler.obtainMessage(MSG_ERROR, msg));
			}
		}catch( Exception e){
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(MSG_ERROR, msg));
		}
	}
	public void showProgress(){
		if( this.progressDialog == null ){
			this.progressDialog	= new ProgressDialog(this);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.progressDialog.setMessage("数据处理中，请稍候...");
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setCancelable(true);
		}
		this.progressDialog.show();
	}
	public void hideProgress( boolean reset ){
		if( this.progressDialog != null ){
			this.progressDialog.cancel();
			if( reset)
				this.progressDialog = null;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// Only radioGroup1 is handled: radio0 sets "0" and radio1 sets "1"; nothing is sent until
		// submit.
		switch( arg0.getId()){
		case R.id.radioGroup1:
			switch( arg1 ){
			case R.id.radio0:
				status	= "0";
				break;
			case R.id.radio1:
				status	= "1";
				break;
			}
			break;
		}
	}
	@Override
	public void onClick(View arg0) {
		switch( arg0.getId()){
		case R.id.back:
			exitPage(false);
			break;
		case R.id.layoutSubmit:
			submitStatus();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shop_store_onoff);
		initViews();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is cancelled and dropped so it does not outlive the activity.
		hideProgress(true);
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled	= true;
        // The back key goes through exitPage(false), so the same submitting guard applies;
        // returning true consumes the key even when exit is refused.
        if( KeyEvent.KEYCODE_BACK == keyCode ){
        	exitPage(false);
        }else{
        	handled		= super.onKeyDown(keyCode, event);
        }
        return handled;
    }
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Umeng analytics page tracking, paired with the calls in onResume.
		MobclickAgent.onPageEnd("商城开关页面");
		MobclickAgent.onPause(this);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商城开关页面");
		MobclickAgent.onResume(this);
	}
}
