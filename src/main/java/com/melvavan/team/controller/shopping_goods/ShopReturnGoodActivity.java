/*
 * Lets the user ask for a return on one order, choosing a reason tag, typing a reason, or both. On
 * creation it reads the order code from the launching intent and checks the network; if online it
 * shows a progress dialog and starts a task. Tags fetched from the server are kept in returnTags
 * as maps, and showReturnTags inflates one clickable label per tag, storing its position as the
 * view tag. toggleTag keeps at most one label selected. postReturnOrder sends the order code, the
 * selected tag code, the reason text and a timestamp, and reports through handler after filling
 * resultMessage.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.defineView.LineBreakLayout;
import com.melvavan.team.util.CommonUtils;

import java.util.ArrayList;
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

public class ShopReturnGoodActivity extends Activity implements OnClickListener {
	/**
	 * Message codes posted to handler. resultMessage is set before MSG_SUCCESS, MSG_ERROR or
	 * MSG_TAG_ERROR is sent, so the receiver can read the text.
	 */
	private final int MSG_SUCCESS	= 1;
	private final int MSG_ERROR		= 2;
	private final int MSG_TAG_ERROR	= 4;
	private EditText reasonEdit;
	private String orderCode;
	private View selectedView;
	/**
	 * -1 means no tag is selected; otherwise it is a position in returnTags and selectedView is
	 * the label at that position.
	 */
	private int selectedIndex = -1;
	/**
	 * Each element is a HashMap with the string entries DDICTypeCode, DDICCode and DDICName, in
	 * server order; labels and selection refer to it by position.
	 */
	private ArrayList returnTags	= new ArrayList();
	LinearLayout layoutLabelFrame;
	LineBreakLayout labelBody;
	String resultMessage;
	private ProgressDialog progressDialog;
	private Handler handler = new ReturnGoodHandler(this);
	/**
	 * 切换标签
	 */
	private void toggleTag(View view){
		// The Integer set by setTag(i) in showReturnTags; a view without that tag would fail this
		// cast.
		int index	= (Integer)view.getTag();
		// Tapping the selected label again clears it, e.g. selectedIndex 2 and a tap on label 2
		// gives -1 and a grey label.
		if( selectedIndex == index ){
			selectedIndex= -1;
			TextView textView	= (TextView)view.findViewById(R.id.textView1);
			view.setBackgroundResource(R.drawable.button_background_gray);
			textView.setTextColor(Color.parseColor("#767676"));	
		}else{
			// A tap on another label first greys the old one, e.g. 2 selected, tap 0: label 2
			// turns grey, label 0 turns white on the selected background.
			if( selectedIndex != -1){
				TextView txt		= (TextView)selectedView.findViewById(R.id.textView1);
				selectedView.setBackgroundResource(R.drawable.button_background_gray);
				txt.setTextColor(Color.parseColor("#767676"));
			}
			selectedIndex		= index;
			selectedView		= view;
			TextView textView	= (TextView)view.findViewById(R.id.textView1);
			view.setBackgroundResource(R.drawable.button_background_selecter);
			textView.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}
	
	/**
	 * 读取传进来的参数
	 */
	private void readIntent(){
		Intent intent	= this.getIntent();
		// orderCode is null when the intent has no "code" extra.
		orderCode		= intent.getStringExtra("code");
	}
	/**
	 * 绑定视图对象
	 */
	private void bindViews(){
		layoutLabelFrame= (LinearLayout)findViewById(R.id.layout_label_frame);
		labelBody		= (LineBreakLayout)findViewById(R.id.layout_label_body);
		reasonEdit		= (EditText)findViewById(R.id.editText1);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}
	/**
	 * 显示退货标签
	 */
	final void showReturnTags(){
		// An empty or null list leaves any labels already shown untouched.
		if( returnTags == null || returnTags.size() == 0)
			return;
		// Clearing first keeps repeated calls from duplicating labels.
		labelBody.removeAllViews();
		for( int i = 0; i < returnTags.size(); i ++ ){
			LinearLayout layout	= (LinearLayout)LayoutInflater.from(this).inflate(R.layout.guides_commentory_item, null);
			LinearLayout layoutItem	= (LinearLayout)layout.findViewById(R.id.layoutItem);
			TextView textView	= (TextView)layout.findViewById(R.id.textView1);
			textView.setText((CharSequence)((HashMap)returnTags.get(i)).get("DDICName"));
			// getSelectedCode later uses this position to index returnTags, so the list must keep
			// its order while labels are shown.
			layoutItem.setTag(i);
			layoutItem.setOnClickListener(this);
			labelBody.addView(layout);
		}
		// Posting queues the adjuster on labelBody's message queue, so it runs after the labels
		// just added.
		labelBody.post(new ReturnLayoutAdjuster(this));
	}
	/**
	 * 载入退货标签
	 */
	private void loadReturnTags(){
		// The network is checked before the dialog appears, so no spinner is shown when offline.
		if( !CommonUtils.isNetworkConnected(this)){
			Toast.makeText(this.getApplicationContext(), "网络连接不稳定，请稍后再试", Toast.LENGTH_LONG).show();
		}else{
			showProgress();
			new ReturnGoodTask(this).execute();
		}
	}
	/**
	 * 提交退货请求
	 */
	private void submitReturn(){
		if( !CommonUtils.isNetworkConnected(this)){
			Toast.makeText(this.getApplicationContext(), "网络连接不稳定，请稍后再试", Toast.LENGTH_LONG).show();
		}else{
			// Submission needs a selected tag or non-empty reason text; either one alone is
			// enough.
			if( selectedIndex == -1 && reasonEdit.getText().toString().isEmpty()){
				Toast.makeText(this.getBaseContext(), "退货理由不能为空", Toast.LENGTH_LONG).show();
			}else{
				showProgress();
				new ReturnDetailTask(this).execute();
			}
		}		
	}
	/**
	 * 获取退货标签
	 */
	final void fetchReturnTags(){
		String URL = "http://app.shop.example/GoodSOrderInfo_getReturnTags.do";
		HttpPost post = new HttpPost(URL);

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String ticks = System.currentTimeMillis()+"";
			params.add(new BasicNameValuePair("tici", ticks));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,"UTF-8");
			post.setEntity(entity);
			HttpResponse response = MyApplication.httpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String content = EntityUtils.toString(response.getEntity());
				JSONObject object = new JSONObject(content);
				// On statusCode "1" the tags are appended to returnTags without clearing it first;
				// any other code stores msg and sends MSG_TAG_ERROR.
				if ("1".equals(object.getString("statusCode"))) {
					JSONArray list	= object.getJSONArray("commentTags");
					for(int i = 0; i < list.length(); i ++ ){
						JSONObject	item		= (JSONObject)list.get(i);
						HashMap map	= new HashMap();
						map.put("DDICTypeCode",item.getString("DDICTypeCode"));
						map.put("DDICCode",item.getString("DDICCode"));
						map.put("DDICName",item.getString("DDICName"));
						returnTags.add(map);
					}
				}else{
					resultMessage	= object.getString("msg");
					handler.sendEmptyMessage(MSG_TAG_ERROR);
				}
			}
		} catch (Exception e) {
			// Network or JSON failures, such as a missing key, are only printed; no handler
			// message is sent.
			e.printStackTrace();
		}
	}
	/**
	 * Returns the DDICCode of the selected tag, or "" when none is selected.
	 */
	private String getSelectedCode(){
		if( selectedIndex != -1)
			return (String)((HashMap)returnTags.get(selectedIndex)).get("DDICCode");
		else
			return "";
	}
	/**
	 * 提交退货理由
	 */
	final void postReturnOrder(){
		String URL = "http://app.shop.example/GoodSOrderInfo_returnOrder.do";
		HttpPost post = new HttpPost(URL);

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("goodsOrderCode", orderCode));
			// With no tag selected the flag is sent as "", and the content may be empty when a tag
			// was chosen.
			params.add(new BasicNameValuePair("returnOrderFlag", getSelectedCode()));
			params.add(new BasicNameValuePair("returnOrderContent", reasonEdit.getText().toString()));
			params.add(new BasicNameValuePair("tici", System.currentTimeMillis()+""));
			
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse response = MyApplication.httpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String content = EntityUtils.toString(response.getEntity());
				JSONObject object = new JSONObject(content);
				// On success resultMessage holds the order status from goodsOrderStatus rather
				// than a message text.
				if( "1".equals( object.getString("statusCode")) ){
					resultMessage	= object.getString("goodsOrderStatus");
					handler.sendEmptyMessage(MSG_SUCCESS);
				}else{
					resultMessage	= object.getString("msg");
					handler.sendEmptyMessage(MSG_ERROR);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 显示提交图层
	 */
	public void showProgress(){
		// The dialog is built once and reused; it is cancelable, so the user can dismiss it by
		// hand.
		if( progressDialog == null ){
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.progressDialog.setMessage("处理中...");
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setCancelable(true);
		}
		this.progressDialog.show();		
	}
	/**
	 * 隐藏提交图层
	 */
	public void hideProgress( boolean reset ){
		// With reset true the dialog is dropped, so the next showProgress builds a new one.
		if( this.progressDialog != null ){
			this.progressDialog.cancel();
			if( reset)
				this.progressDialog	= null;
		}
	}
	@Override
	public void onClick(View arg0) {
		switch( arg0.getId()){
		case R.id.back:
			this.finish();
			break;
		case R.id.submit:
			submitReturn();
			break;
		// Every inflated tag item shares the id layoutItem, so all label taps arrive here.
		case R.id.layoutItem:
			toggleTag(arg0);
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shop_return_goods);
		// Views are bound before loading, because later steps use labelBody and reasonEdit.
		bindViews();
		readIntent();
		loadReturnTags();
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Umeng analytics page tracking, paired with the calls in onResume.
		MobclickAgent.onPageEnd("商城退货页面");
		MobclickAgent.onPause(this);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商城退货页面");
		MobclickAgent.onResume(this);
	}

}
