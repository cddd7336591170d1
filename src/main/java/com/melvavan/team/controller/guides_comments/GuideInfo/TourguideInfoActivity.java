/*
 * Shows a tour guide's profile and, when the viewer owns it, lets each field be edited and saved
 * back to the server. onCreate reads the guide number from the launching intent, then starts a
 * load whose fetchGuideInfo fills the shared guideInfo map from the server's JSON, and fillViews
 * copies that map into the text views. Tapping an editable row opens an editor screen with
 * startActivityForResult; onActivityResult writes the returned value into guideInfo, updates its
 * view and sets hasChanges. Saving posts the whole map through submitGuideInfo, and both network
 * methods report outcomes only by posting numbered messages to handler.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.more.DestForeignActivity;
import com.melvavan.team.controller.more.DestinationActivity;
import com.melvavan.team.controller.more.DestinationMulActivity;
import com.melvavan.team.model.ProfileUtils;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 修改导游资料
 */
public class TourguideInfoActivity extends FragmentActivity implements OnClickListener {

	private TextView nameView;
	private TextView sexView;
	private TextView birthdayView;
	private TextView birthAreaView;
	private TextView phoneView;
	private TextView emailView;
	private TextView introduceView;
	private TextView permanentView;
	private TextView serviceAreaView;
	private TextView serverLanguageView;
	private TextView localLanguageView;
	private ImageView headImage;
		
	/**
	 * Built lazily by showProgress and reused across loads; dismissProgress(true) drops the
	 * reference so the next showProgress builds a fresh dialog.
	 */
	private ProgressDialog m_pDialog;

	/**
	 * Request codes passed to startActivityForResult in onClick and matched again in
	 * onActivityResult; they must stay distinct, or one editor's result would be written into
	 * another field.
	 */
	private final int 
		sexRequest            			= 1, 
		birthdayRequest       			= 2, 
		birthAreaRequest      			= 3, 
		mobileRequest         			= 4, 
		emailRequest          			= 5,
		introduceRequest      			= 6, 
		spareRequestA         			= 7, 
		spareRequestB         			= 8, 
		serviceAreaRequest    			= 9, 
		serverLanguageRequest 			= 10, 
		localLanguageRequest  			= 11,
		permanentRequest      			= 12;
	
	/**
	 * Central state: keys are server field names, except PermantCode and PermantName, which hold
	 * the server's ResidentAreaCode and ResidentAreaName. Values are Strings and are cast on every
	 * read; fetchGuideInfo fills it, onActivityResult edits it and submitGuideInfo sends it.
	 */
	HashMap guideInfo = new HashMap();
	private String tourGuideNo 			= "";
	private boolean isOwner				= false;
	/**
	 * Set only when an editor returns an accepted result; confirmExit reads it to decide whether
	 * to ask before leaving.
	 */
	private boolean hasChanges 			= false;
	
	private final int 
		modeNone 						= 0, 
		modeEdit 						= 1, 
		modeSave 						= 2;
		
	private void initViews(Bundle savedInstanceState) {
		tourGuideNo 				= getIntent().getStringExtra("tourGuideNo");
		// equals is called on the session's number, so a missing "tourGuideNo" extra yields false
		// (read-only mode) instead of an exception.
		isOwner 					= AppSession.user.getTourGuideNo().equals(tourGuideNo);
		
		nameView 					= (TextView) findViewById(R.id.textName);
		sexView 					= (TextView) findViewById(R.id.textSex);
		birthdayView 				= (TextView) findViewById(R.id.textBirthday);
		birthAreaView 				= (TextView) findViewById(R.id.textBirthArea);
		phoneView 					= (TextView) findViewById(R.id.textMobilephone);
		emailView 					= (TextView) findViewById(R.id.textEmail);
		introduceView 				= (TextView) findViewById(R.id.textIntroduce);
		permanentView 				= (TextView) findViewById(R.id.textPermanent);
		serviceAreaView 			= (TextView) findViewById(R.id.textServerArea);
		serverLanguageView 			= (TextView) findViewById(R.id.textServerLanguage);
		localLanguageView 			= (TextView) findViewById(R.id.textLocalLanguage);
		headImage 					= (ImageView) findViewById(R.id.imageHead);
		
		this.findViewById(R.id.back).setOnClickListener(this);
		// 设置修改 导游资料的功能项
		if (isOwner) {
			this.findViewById(R.id.submit).setVisibility(View.VISIBLE);
			this.findViewById(R.id.submit).setOnClickListener(this);
			// Row listeners are attached only for the owner, so for anyone else onClick can only
			// be reached through the back button.
			this.findViewById(R.id.layoutSex).setOnClickListener(this);
			this.findViewById(R.id.layoutBirthday).setOnClickListener(this);
			this.findViewById(R.id.layoutBirthArea).setOnClickListener(this);
			this.findViewById(R.id.layoutMobilephone).setOnClickListener(this);
			this.findViewById(R.id.layoutEmail).setOnClickListener(this);
			this.findViewById(R.id.layoutIntroduce).setOnClickListener(this);
			this.findViewById(R.id.layoutServerLanguage).setOnClickListener(this);
			this.findViewById(R.id.layoutServerArea).setOnClickListener(this);
			this.findViewById(R.id.layoutPermanent).setOnClickListener(this);
			this.findViewById(R.id.layoutLocalLanguage).setOnClickListener(this);
			
			this.findViewById(R.id.imageArrowSex).setVisibility(View.VISIBLE);
			this.findViewById(R.id.imageArrowBirthday).setVisibility(View.VISIBLE);
			this.findViewById(R.id.imageArrowBirthArea).setVisibility(View.VISIBLE);
			this.findViewById(R.id.imageArrowMobilephone).setVisibility(View.VISIBLE);
			this.findViewById(R.id.imageArrowEmail).setVisibility(View.VISIBLE);
			this.findViewById(R.id.imageArrowIntroduce).setVisibility(View.VISIBLE);
			this.findViewById(R.id.imageArrowServerLanguage).setVisibility(View.VISIBLE);
			this.findViewById(R.id.imageArrowPermanent).setVisibility(View.VISIBLE);
			this.findViewById(R.id.imageArrowServerArea).setVisibility(View.VISIBLE);
			this.findViewById(R.id.imageArrowLocalLanguage).setVisibility(View.VISIBLE);
			// The email row and its divider are shown only to the owner; other viewers never see
			// the email.
			this.findViewById(R.id.layoutEmail).setVisibility(View.VISIBLE);
			this.findViewById(R.id.layoutEmailSplit).setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Does nothing while guideInfo is empty, which is its state when the server status was not "1"
	 * or the nested guide text was empty.
	 */
	final void fillViews() {
		if (!guideInfo.isEmpty()) {
			nameView.setText((String) guideInfo.get("TourGuideName"));
			
			updateSexText();
			updateBirthdayText();
			
			birthAreaView.setText((String) guideInfo.get("MemberRegCity"));
			phoneView.setText((String) guideInfo.get("TourGuidePhone"));
			emailView.setText((String) guideInfo.get("TourGuideEmail"));
			introduceView.setText((String) guideInfo.get("TourGuideDesc"));
			permanentView.setText((String) guideInfo.get("PermantName"));
			serviceAreaView.setText((String) guideInfo.get("ServiceAreaName"));
			serverLanguageView.setText((String) guideInfo.get("TourGuideLanguage"));
			localLanguageView.setText((String) guideInfo.get("TourguideAreaLanguage"));
			// The head image is requested only for a non-null, non-empty URL; otherwise the image
			// view keeps whatever the layout gave it.
			if (guideInfo.get("TourGuidePaperURL") != null && !"".equals(guideInfo.get("TourGuidePaperURL"))) {
				MyApplication.imageLoader.displayImage((String)guideInfo.get("TourGuidePaperURL"), headImage);
			}
		}
	}
	
	private void updateBirthdayText() {
		String dateStr = (String)guideInfo.get("Birthday");
		// Keeps only the date part when a time follows, e.g. "1990-05-12 00:00:00" becomes
		// "1990-05-12" before it goes to ProfileUtils.calculateAge, whose result is what the view
		// shows.
		dateStr = dateStr.length() > 10 ? dateStr.substring(0, 10) : dateStr;
		String showText = ProfileUtils.calculateAge(dateStr);
		birthdayView.setText(showText);
	}
	
	private void updateSexText() {
		// "0" shows 女 and "1" shows 男; any other value, including a missing one, leaves the text
		// empty.
		String showText = "";
		showText = "0".equals(guideInfo.get("Sex")) ? "女" : showText;
		showText = "1".equals(guideInfo.get("Sex")) ? "男" : showText;
		sexView.setText(showText);
	}

	private void confirmExit() {
		// Passing true releases the dialog entirely, since the screen is about to close or to ask
		// a question.
		dismissProgress(true);
		// With unsaved edits a cancelable dialog asks whether to save, and each button is handed
		// this activity to act on; without edits the screen just closes.
		if (hasChanges) {
			new AlertDialog.Builder(this)
			.setTitle("系统提示")
			.setMessage("您还没有保存导游资料，需要保存吗？")
			.setCancelable(true)
			.setPositiveButton("不保存", new FinishOnClickListener(this))
			.setNegativeButton("保存", new ReloadOnClickListener(this))
			.show();
		} else {
			finish();
		}
	}

	private void loadGuideInfo() {
		// The network check runs before the spinner is shown, so an offline device only gets the
		// toast and no load is started.
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络不稳定，请稍后再试!", Toast.LENGTH_LONG).show();
		} else {
			showProgress();
			new TourguideLoadTask(this).execute(new Void[0]);
		}
	}
	
	final void saveGuideInfo() {
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络不稳定，请稍后再试!", Toast.LENGTH_LONG).show();
		} else {
			showProgress();
			new TourguideRefreshTask(this).execute(new Void[0]);
		}
	}

	/**
	 * Blocking HTTP round trip, so it must run off the main thread. It writes into guideInfo
	 * directly and reports failures as message 2 carrying text. The "tick" parameter is the
	 * current time in milliseconds, so no two request bodies are the same.
	 */
	final void fetchGuideInfo() {
		HttpPost httpRequest = new HttpPost("http://app.guidehub.example/TourGuideInfo_getTourGuideInfoV1_8.do");
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("tourguideNo", tourGuideNo));
			params.add(new BasicNameValuePair("tick", "" + System.currentTimeMillis()));

			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = MyApplication.httpClient.execute(httpRequest);
			// Only HTTP 200 is parsed; any other status posts message 2 with a fixed failure text.
			if (response.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				JSONObject jsonObject = new JSONObject(strResult);
				String statusCode = jsonObject.getString("statusCode");
				if ("1".equals(statusCode)) {
					// The guide record arrives as a string field holding JSON, so it is parsed a
					// second time below.
					String user = jsonObject.getString("tourguideInfo");
					if (!"".equals(user)) {
						JSONObject guide = new JSONObject(user);
						guideInfo.put("TourGuideName",		guide.getString("TourGuideName"));
						guideInfo.put("TourGuideInviteCode",guide.getString("TourGuideInviteCode"));
						guideInfo.put("TourGuidePaperURL",	guide.getString("TourGuidePaperURL"));
						guideInfo.put("TourGuidePaperLevel",guide.getString("TourGuidePaperLevel"));
						guideInfo.put("TourGuideNo",		guide.getString("TourGuideNo"));
						guideInfo.put("TourGuidePhone",		guide.getString("TourGuidePhone"));
						guideInfo.put("BankCode",			guide.getString("BankCode"));
						guideInfo.put("BankName",			guide.getString("BankName"));
						
						String bankAccount = guide.getString("BankAccount");
						// A JSON null read through getString comes back as the text "null"; it is
						// stored as "" so the account never shows or is resent as "null".
						bankAccount = (null==bankAccount || "null".equals(bankAccount)) ? "" : bankAccount;
						guideInfo.put("BankAccount", bankAccount);
						guideInfo.put("TourGuideIDCard",guide.getString("TourGuideIDCard"));
						// optString lets the resident area be absent, giving "". The other fields
						// use getString, which throws on a missing key; that lands in the catch
						// below after earlier puts have already gone into guideInfo.
						guideInfo.put("PermantCode",	guide.optString("ResidentAreaCode"));
						guideInfo.put("PermantName",	guide.optString("ResidentAreaName"));
						guideInfo.put("ServiceAreaCode",guide.getString("ServiceAreaCode"));
						guideInfo.put("ServiceAreaName",guide.getString("ServiceAreaName"));
						guideInfo.put("TourGuideLanguage",guide.getString("TourGuideLanguage"));
						guideInfo.put("TourGuideEmail",	guide.getString("TourGuideEmail"));
						guideInfo.put("TourGuideDesc",	guide.getString("TourGuideDesc"));
						guideInfo.put("Sex", guide.getString("Sex"));
						guideInfo.put("Birthday", guide.getString("Birthday"));
						guideInfo.put("MemberRegCity", guide.getString("MemberRegCity"));
						guideInfo.put("TourguideAreaLanguage", guide.getString("TourguideAreaLanguage"));
					}
				} else {
					// A status other than "1" forwards the server's own "msg" text as message 2.
					String msg = jsonObject.getString("msg");
					handler.sendMessage(handler.obtainMessage(2, msg));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(2, "请求网络失败！"));
			}
		} catch (Exception e) {
			// Any exception, from the connection or from JSON parsing, is reported with the same
			// network failure text.
			handler.sendMessage(handler.obtainMessage(2, "请求网络失败！"));
		}
	}

	/**
	 * Posts the current guideInfo under the server's parameter names, identifying the user by the
	 * session's member number rather than tourGuideNo. Outcomes: status "1" posts empty message 0;
	 * another status posts message 1 with the server's msg; a non-200 reply or any exception posts
	 * message 1 with a fixed text.
	 */
	final void submitGuideInfo() {
		HttpPost httpRequest = new HttpPost("http://app.guidehub.example/TourGuideInfo_prefectTourGuideDataV1_8.do");
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("memberNo", 			AppSession.user.getMemberNo()));
			params.add(new BasicNameValuePair("sex", 				(String) guideInfo.get("Sex")));
			params.add(new BasicNameValuePair("birthday",			(String) guideInfo.get("Birthday")));
			params.add(new BasicNameValuePair("cityName",			(String) guideInfo.get("MemberRegCity")));
			params.add(new BasicNameValuePair("tourGuidePhone", 	(String) guideInfo.get("TourGuidePhone")));
			params.add(new BasicNameValuePair("bankCode", 			(String) guideInfo.get("BankCode")));
			params.add(new BasicNameValuePair("bankAccount",		(String) guideInfo.get("BankAccount")));
			params.add(new BasicNameValuePair("ResidentAreaCode",	(String) guideInfo.get("PermantCode")));
			params.add(new BasicNameValuePair("ResidentAreaName",	(String) guideInfo.get("PermantName")));
			params.add(new BasicNameValuePair("serviceAreaCode",	(String) guideInfo.get("ServiceAreaCode")));
			params.add(new BasicNameValuePair("serviceAreaName",	(String) guideInfo.get("ServiceAreaName")));
			params.add(new BasicNameValuePair("tourGuideLanguage",	(String) guideInfo.get("TourGuideLanguage")));
			params.add(new BasicNameValuePair("areaLanguage",		(String) guideInfo.get("TourguideAreaLanguage")));
			params.add(new BasicNameValuePair("tourGuideDesc",		(String) guideInfo.get("TourGuideDesc")));
			params.add(new BasicNameValuePair("tourGuideEmail",		(String) guideInfo.get("TourGuideEmail")));
			params.add(new BasicNameValuePair("tick", 				"" + System.currentTimeMillis()));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = MyApplication.httpClient.execute(httpRequest);
			if (response.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				JSONObject jsonObject = new JSONObject(strResult);
				String statusCode = jsonObject.getString("statusCode");
				if ("1".equals(statusCode)) {
					handler.sendEmptyMessage(0);
				} else {
					String msg = jsonObject.getString("msg");
					handler.sendMessage(handler.obtainMessage(1, msg));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(1, "请求网络失败!"));
			}
		} catch (Exception e) {
			handler.sendMessage(handler.obtainMessage(1, "请求网络失败!"));
		}
	}

	/**
	 * Every outcome of fetchGuideInfo and submitGuideInfo reaches the screen through this handler:
	 * 0 for a successful save, 1 for a failed save and 2 for a failed load, with messages 1 and 2
	 * carrying the text to show.
	 */
	private Handler handler = new SubmitResultHandler(this);
	
	/**
	 * cancel hides the dialog; with isFinish false the instance is kept and shown again by the
	 * next showProgress.
	 */
	public void dismissProgress(boolean isFinish) {
		if (null != m_pDialog) {
			m_pDialog.cancel();
			if (isFinish) {
				m_pDialog = null;
			}
		}
	}

	public void showProgress() {
		if (null == m_pDialog) {
			m_pDialog = new ProgressDialog(this);
			m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			m_pDialog.setMessage("请稍候...");
			m_pDialog.setIndeterminate(false);
			// Cancelable, so the user can dismiss the spinner with back while a request is still
			// running.
			m_pDialog.setCancelable(true);
		}
		m_pDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each case changes guideInfo and sets hasChanges only for an accepted result, so backing
		// out of an editor leaves the profile and the unsaved-changes flag untouched.
		switch (requestCode) {
		case sexRequest:
			if (resultCode == RESULT_OK){
				hasChanges = true;
				String sex = data.getStringExtra("sex");
				guideInfo.put("Sex", sex);
				updateSexText();
			}
			
			break;
			
		case localLanguageRequest:
			if (resultCode == RESULT_OK){
				hasChanges = true;
				String localLanguage = data.getStringExtra("language");
				guideInfo.put("TourguideAreaLanguage", localLanguage);
				localLanguageView.setText(localLanguage);
			}
			break;
			
		case serverLanguageRequest:
			if (resultCode == RESULT_OK){
				hasChanges = true;
				String serverLanguage = data.getStringExtra("language");
				guideInfo.put("TourGuideLanguage",serverLanguage);
				serverLanguageView.setText(serverLanguage);
			}
			break;
			
		case birthdayRequest:
			if (resultCode == RESULT_OK){
				hasChanges = true;
				String date = data.getStringExtra("date");
				guideInfo.put("Birthday", date);
				this.updateBirthdayText();
			}
			break;
			
		case birthAreaRequest:
			// This case accepts result code 400 rather than RESULT_OK; any other code, RESULT_OK
			// included, leaves the birth city unchanged.
			if (resultCode == 400){
				hasChanges = true;
				String cityName = data.getStringExtra("DestName");
				guideInfo.put("MemberRegCity", cityName);
				birthAreaView.setText((String) guideInfo.get("MemberRegCity"));
			}
			
			break;
		case mobileRequest:
			if (resultCode == RESULT_OK){
				hasChanges = true;
				String phone = data.getStringExtra("phone");
				guideInfo.put("TourGuidePhone", phone);
				phoneView.setText(phone);
			}
			break;
		case emailRequest:
			if(resultCode == RESULT_OK){
				hasChanges = true;
				String email = data.getStringExtra("email");
				guideInfo.put("TourGuideEmail", email);
				emailView.setText(email);
			}
			break;
			
		case introduceRequest:
			if (resultCode == RESULT_OK){
				hasChanges = true;
				String introduce = data.getStringExtra("data");
				guideInfo.put("TourGuideDesc", introduce);
				introduceView.setText(introduce);
			}
			break;
			
		case permanentRequest:
			if (resultCode == RESULT_OK){
				hasChanges = true;
				// Code and name are stored together so that submitGuideInfo sends a matching
				// ResidentAreaCode and ResidentAreaName.
				String destCodes = data.getStringExtra("DestCode");
				String destNames = data.getStringExtra("DestName");
				guideInfo.put("PermantCode", destCodes);
				guideInfo.put("PermantName", destNames);
				permanentView.setText(destNames);
			}
			break;
		case serviceAreaRequest:
			if (resultCode == RESULT_OK) {
				hasChanges = true;
				String destCodes = data.getStringExtra("DestCode");
				String destNames = data.getStringExtra("DestName");
				guideInfo.put("ServiceAreaCode", destCodes);
				guideInfo.put("ServiceAreaName", destNames);
				serviceAreaView.setText(destNames);
			}
			break;
			
		default:
			// Unmatched codes go to FragmentActivity, which routes results for requests started by
			// its fragments.
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	public void onClick(View v) {
		// When CommonUtils.isRapidClick() reports true the tap is dropped entirely, back and
		// submit included.
		if (CommonUtils.isRapidClick()) {
			return;
		}
		Intent intent;
		 
		// Each editor receives the field's current value under the same extra key that
		// onActivityResult reads its answer back from.
		switch (v.getId()) {
		case R.id.back:
			confirmExit();
			return;
		case R.id.submit:
			saveGuideInfo();
			return;
		case R.id.layoutSex:
			intent = new Intent(TourguideInfoActivity.this, GuideInfoSetSexActivity.class);
			intent.putExtra("sex", (String) guideInfo.get("Sex"));
			startActivityForResult(intent, sexRequest);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			return;
			
		case R.id.layoutLocalLanguage:
			intent = new Intent(TourguideInfoActivity.this, GuideInfoSetLocalLanguageActivity.class);
			intent.putExtra("language",(String) guideInfo.get("TourguideAreaLanguage"));
			startActivityForResult(intent, localLanguageRequest);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			return;
			
		case R.id.layoutServerLanguage:
			intent = new Intent(TourguideInfoActivity.this, GuideInfoSetServerLanguageActivity.class);
			intent.putExtra("language",(String) guideInfo.get("TourGuideLanguage"));
			startActivityForResult(intent, serverLanguageRequest);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			return;
			
		case R.id.layoutBirthday:
			intent = new Intent(TourguideInfoActivity.this, GuideInfoSetBirthdayActivity.class);
			intent.putExtra("date", (String) guideInfo.get("Birthday"));
			startActivityForResult(intent, birthdayRequest);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			return;
			
		case R.id.layoutBirthArea:
			intent = new Intent(TourguideInfoActivity.this, DestinationActivity.class);
			intent.putExtra("title", "籍贯/出生地");
			// The birth-area picker is given a title and the flag "provinceOnly"; its answer comes
			// back as "DestName".
			intent.putExtra("flag", "provinceOnly");
			startActivityForResult(intent, birthAreaRequest);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			return;
			
		case R.id.layoutMobilephone:
			intent = new Intent(TourguideInfoActivity.this, GuideInfoSetMobilephoneActivity.class);
			intent.putExtra("phone",(String) guideInfo.get("TourGuidePhone"));
			startActivityForResult(intent, mobileRequest);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			return;
		case R.id.layoutEmail:
			intent = new Intent(TourguideInfoActivity.this, GuideInfoSetEmailActivity.class);
			intent.putExtra("email", (String)guideInfo.get("TourGuideEmail"));
			startActivityForResult(intent, emailRequest);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			return;
			
		case R.id.layoutIntroduce:
			intent = new Intent(TourguideInfoActivity.this, GuideInfoSetIntroduceActivity.class);
			intent.putExtra("data", (String)guideInfo.get("TourGuideDesc"));
			startActivityForResult(intent, introduceRequest);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			return;
			
		case R.id.layoutPermanent:
			// A registration area table id of 8 selects DestinationMulActivity and any other id
			// selects DestForeignActivity; both receive the same extras.
			if (AppSession.user.getRegAreaTableId() == 8) {
				intent = new Intent(this, DestinationMulActivity.class);
			} else {
				intent = new Intent(this, DestForeignActivity.class);
			}
			intent.putExtra("destCode", (String) guideInfo.get("PermantCode"));
			intent.putExtra("destName", (String) guideInfo.get("PermantName"));
			// The permanent area is picked with selectMul false, while the service area below
			// passes true.
			intent.putExtra("selectMul", false);
			intent.putExtra("title", "常驻地区");
			startActivityForResult(intent, permanentRequest);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			return;
		case R.id.layoutServerArea:
			if (AppSession.user.getRegAreaTableId() == 8) {
				intent = new Intent(this, DestinationMulActivity.class);
			} else {
				intent = new Intent(this, DestForeignActivity.class);
			}
			intent.putExtra("destCode",(String) this.guideInfo.get("ServiceAreaCode"));
			intent.putExtra("destName",(String) this.guideInfo.get("ServiceAreaName"));
			intent.putExtra("selectMul", true);
			intent.putExtra("title", "服务区域");
			startActivityForResult(intent, serviceAreaRequest);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			return;
		default:
			return;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_tourguideinfo);
		// initViews must run before loadGuideInfo, because it sets tourGuideNo, which the fetch
		// sends to the server.
		initViews(savedInstanceState);
		loadGuideInfo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed through confirmExit and consumed, so the default finish cannot
		// skip the unsaved-changes prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			confirmExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPause and onResume report the same page name, so the analytics page start and end pair
		// up.
		MobclickAgent.onPageEnd("导游资料页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("导游资料页面");
		MobclickAgent.onResume(this);
	}
}
