/*
 * Shows the signed-in member's profile from the shared AppSession.user and sends each editable row
 * to a sub-screen started for a result. onActivityResult matches each request code against an
 * expected result code and then re-reads the changed field from AppSession.user, not from the
 * returned Intent. A new avatar goes through a chain: the source dialog, camera capture (700),
 * cropImage writing back into headImagePath, then the crop result (800) showing a blocking
 * progress dialog and uploading on a new thread. Gallery picks (900) are copied into that same
 * file and reported to the handler as message 1000 or 1001. Guide-audit results update the role
 * label, and pendingGuide keeps the application screen from being opened again while it is already
 * pending.
 */
package com.melvavan.team.controller.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.defineView.RoundImageView;
import com.melvavan.team.service.AddressAndFileUtil;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.StorageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息页面
 */
public class MemberinfoActivity extends Activity implements View.OnClickListener {
	RoundImageView headImage;
	private TextView nicknameView;
	private TextView attributionView;
	private TextView mobileView;
	private TextView emailView;
	private TextView roleView;// 显示角色
	private TextView sexView;// 性别
	private TextView inviteCodeView;//显示邀请码的控件

	private final int stateFirst = 1;
	private final int stateSecond = 2;
	private final int stateThird = 3;

	/**
	 * Starts true, so handleAuditState does not open the application screen until a state of "1",
	 * "2" or "4", or a RESULT_OK for request 2000, has cleared it. It is set back to true just
	 * before openGuideApplication runs.
	 */
	boolean pendingGuide = true;
	/**
	 * Holds the AuditResult text once handleAuditResponse has read it, and stays empty until then.
	 * It goes to the application screen under the "reson" extra and is shown in red on the role
	 * row.
	 */
	private String auditReason = "";

	/**
	 * Points at headImagePath and is used as both the crop input and the crop output, so a crop
	 * overwrites the same file in place.
	 */
	Uri tempImageUri;
	/**
	 * Has one %s slot, which onCreate fills once with the member number; member 1234, for example,
	 * gives appDir + "/tmp/head1234.jpg". The camera, crop and gallery branches all use this one
	 * file.
	 */
	String headImagePath = StorageUtil.appDir + "/tmp/head%s.jpg";
	/**
	 * Stays null until handleAuditResponse fills it with up to five keys. It is passed to the
	 * application screen as the "data" extra.
	 */
	private HashMap guideData = null;
	private boolean stateChanged = false;
	
	@Override
	public void onClick(View view) {
		// 防止重复点击
		if (!CommonUtils.isRapidClick()) {
			switch (view.getId()) {
			case R.id.back:
				MemberinfoActivity.this.finish();
				break;
			case R.id.infoitem_button_head:// 选择头像
				showPhotoSourceDialog();
				break;
			case R.id.infoitem_button_nickname:// 修改昵称
				Intent intentNickname = new Intent(this,
						ModifyNickNameActivity.class);
				// Request 200 refreshes the nickname only when the child also returns result code
				// 200. The same echo convention applies to 400, 500 and 600.
				startActivityForResult(intentNickname, 200);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			case R.id.infoitem_button_password:
				Intent intent = new Intent(this, ModifyPasswordActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			case R.id.infoitem_button_attribution:
				Intent intentd = new Intent(this, DestinationActivity.class);
				// The destination screen is asked to save the choice itself and to offer cities
				// only. This screen then just re-reads getDestName when result code 400 comes
				// back.
				intentd.putExtra("needSaveDest", true);
				intentd.putExtra("flag", "cityOnly");
				startActivityForResult(intentd, 400);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			case R.id.infoitem_button_sex:
				// The sex screen is the only child here whose success is RESULT_OK rather than an
				// echo of its request code.
				startActivityForResult(new Intent(this, ModifySexActivity.class), 3000);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			case R.id.infoitem_button_mobile:
				// This case is reachable only when no mobile number is bound, because onCreate
				// attaches this listener only in that case.
				startActivityForResult(new Intent(this,
						BindingMobileActivity.class), 500);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			case R.id.infoitem_button_email:
				Intent intentEmail = new Intent(this, BindingEmailActivity.class);
				startActivityForResult(intentEmail, 600);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Created during construction on the main thread, so it delivers the gallery branch's 1000 and
	 * 1001 messages on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new MemberInfoHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_memberinfo);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.infoitem_button_head).setOnClickListener(this);
		findViewById(R.id.infoitem_button_nickname).setOnClickListener(this);
		findViewById(R.id.infoitem_button_email).setOnClickListener(this);
		findViewById(R.id.infoitem_button_attribution).setOnClickListener(this);
		findViewById(R.id.infoitem_button_password).setOnClickListener(this);
		findViewById(R.id.infoitem_button_sex).setOnClickListener(this);
		
		roleView = (TextView)findViewById(R.id.more_role);
		
		sexView = (TextView)findViewById(R.id.more_sex);	
		// Every field on this screen is read from AppSession.user, so the user must already be
		// loaded before this Activity starts.
		sexView.setText(AppSession.user.getSex());	
		
		headImage = (RoundImageView) findViewById(R.id.more_header);
		nicknameView = (TextView) findViewById(R.id.more_nickname);
		attributionView = (TextView) findViewById(R.id.more_attribution);
		mobileView = (TextView) findViewById(R.id.more_mobile);
		emailView = (TextView) findViewById(R.id.more_email);
		
		inviteCodeView = (TextView) findViewById(R.id.mTextMyYaoqingma);

		MyApplication.imageLoader.displayImage(AppSession.user.getMemberPhoto(), headImage);

		nicknameView.setText(AppSession.user.getMemberName());
		attributionView.setText(AppSession.user.getDestName());

		String mobile = AppSession.user.getMobilePhone();
		// With a bound number the row never gets a click listener, so it stays inert. Only an
		// empty or null number makes it tappable and shows its arrow.
		if (mobile != null && !"".equals(mobile)) {
			mobileView.setText(mobile);
		} else {
			findViewById(R.id.infoitem_button_mobile).setOnClickListener(this);
			findViewById(R.id.more_mobile_right_arraw)
					.setVisibility(View.VISIBLE);
		}

		String email = AppSession.user.getMemberEmail();
		if (email != null && !"".equals(email)) {
			emailView.setText(email);
		}
		headImagePath = String.format(headImagePath,AppSession.user.getMemberNo());
		tempImageUri = Uri.fromFile(new File(headImagePath));
		
		// Besides a non-empty invite code, the row is also hidden when isExistOpenfireAccount() is
		// true.
		if((AppSession.user.getTourGuideInviteCode()!=null && !AppSession.user.getTourGuideInviteCode().equalsIgnoreCase(""))||AppSession.user.isExistOpenfireAccount()){// 有邀请码时不显示昵称
			findViewById(R.id.infoitem_button_nickname).setVisibility(View.GONE);
		}else{
			findViewById(R.id.infoitem_button_nickname).setVisibility(View.VISIBLE);
		}

	}

	@SuppressLint("NewApi")
	private void showPhotoSourceDialog() {
		// AvatarPickDialogListener receives the tapped index, numbered 0 to 2 in this array's
		// order.
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_tuanyou)
				.setTitle("请选择相片源")
				.setItems(new String[] { "拍照", "相册图片","系统头像" },
						new AvatarPickDialogListener(this)).show();
	}

	ProgressDialog progressDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		switch (requestCode) {
		case 200:// 设置昵称
			if (resultCode == 200) {
				nicknameView.setText(AppSession.user.getMemberName());
			}
			break;
		case 400:
			if (resultCode == 400) {
				attributionView.setText(AppSession.user.getDestName());
			}
			break;
		case 500:
			if (resultCode == 500) {
				mobileView.setText(AppSession.user.getMobilePhone());
				findViewById(R.id.infoitem_button_mobile).setClickable(false);
				findViewById(R.id.more_mobile_right_arraw).setVisibility(
						View.GONE);
			}
			break;
		case 600:
			if (resultCode == 600) {
				emailView.setText(AppSession.user.getMemberEmail());
			}
			break;
		case 3000:
			if (resultCode == RESULT_OK) {
				sexView.setText(AppSession.user.getSex());
			}
			break;
		case 100:
			if (resultCode == 100) {// 系统头像
				// The chosen system avatar is already stored in AppSession.user, so it is shown
				// first and then handed to uploadHeadImage.
				MyApplication.imageLoader.displayImage(AppSession.user.getMemberPhoto(),headImage);// 显示图片
				uploadHeadImage(AppSession.user.getMemberPhoto());// 上传头像
			}
			break;
		case 700:
			// The camera result is not read from data. The crop reads tempImageUri and its result
			// comes back as request 800.
			if (resultCode == RESULT_OK) {
				// 拍照返回结果，进行裁剪
				cropImage(tempImageUri);
			}
			break;
		case 800:
			if (resultCode == RESULT_OK) {
				ConnectivityManager connManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
				// With no active network the user sees only a toast, and the cropped file stays on
				// disk without being uploaded.
				if (connManager.getActiveNetworkInfo() == null) {
					Toast.makeText(MemberinfoActivity.this,
							R.string.no_active_network, Toast.LENGTH_LONG)
							.show();
				} else {
					progressDialog = new ProgressDialog(MemberinfoActivity.this, 0);
					progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progressDialog.setMessage(this.getString(R.string.saving_wait));
					progressDialog.setIndeterminate(false);
					progressDialog.setCanceledOnTouchOutside(false);
					// The user cannot dismiss it. Keeping it in a field lets code that runs after
					// the upload reach it.
					progressDialog.setCancelable(false);
					progressDialog.show();
					new Thread(new AvatarUploadRunnable(MemberinfoActivity.this)).start();
				}
			}
			break;
		// This case checks only data, not resultCode, and a null Intent ends it without sending
		// any message. An unresolvable path or a failed copy sends 1000; a successful copy into
		// headImagePath sends 1001.
		case 900:
			// 图库图片
			if (data != null) {
				String path = getRealPathFromUri(data.getData());
				if (path == null) {
					handler.sendEmptyMessage(1000);
					break;
				}
				File src = new File(path);
				File dest = new File(headImagePath);
				if (AddressAndFileUtil.copyFile(src, dest)) {
					handler.sendEmptyMessage(1001);
				} else {
					handler.sendEmptyMessage(1000);
				}
			}
			break;
		case 2000:// 导游申请返回
			// Request 2000 is started only by the non-8 branch of openGuideApplication, so only
			// that flow clears pendingGuide here.
			if (resultCode == Activity.RESULT_OK) {
				AppSession.user.setVisitState("false");
				pendingGuide = false;
				AppSession.user.notifyRefusedChanged(this, false);
			}
			break;
		}

	}
	
	/**
	 * 打开导游申请页面
	 */
	private void openGuideApplication(){
		// Area id 8 opens its screen without a result. Every other area opens the world screen
		// with request 2000, which reports back through onActivityResult.
		if(AppSession.user.getRegAreaTableId() == 8){
			Intent intent = new Intent(this,GuideApplicationActivity.class);
			intent.putExtra("data", guideData);
			intent.putExtra("reson", auditReason);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		}else{
			Intent intent = new Intent(this,GuideApplicationWorldActivity.class);
			intent.putExtra("data", guideData);
			intent.putExtra("reson", auditReason);
			startActivityForResult(intent,2000);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		}
	}
	
	/**
	 * States "1" and "4" only clear pendingGuide. State "2" also shows the invite-code row when a
	 * code exists and sets the role label. Any other value, including null, opens the application
	 * screen unless it is already pending. notifyRefusedChanged(false) runs in every case.
	 */
	void handleAuditState(String state){
		if("1".equals(state)||"4".equals(state)){
			pendingGuide = false;
		}else if("2".equals(state)){
			if(AppSession.user.getTourGuideInviteCode() != null && !AppSession.user.getTourGuideInviteCode().equalsIgnoreCase("")){
				inviteCodeView.setText(AppSession.user.getTourGuideInviteCode());
				findViewById(R.id.infoitem_button_yaoqingma).setVisibility(View.VISIBLE);
			}
			roleView.setText("导游");
			pendingGuide = false;
		} else{
			if(!pendingGuide){
				pendingGuide = true;
				openGuideApplication();
			}
		}
		AppSession.user.notifyRefusedChanged(this, false);
	}
	
	/**
	 * 设置文字颜色
	 * @param frontStr 非红色字体
	 * @param textStr 红色字体
	 */
	private void setColoredText(String frontStr,String textStr){
		// If frontStr has length 4 and textStr is "\nAB" (length 3), gray covers [0,4) and red
		// covers [4,7). Despite its name, whiteSpan is gray.
		SpannableStringBuilder builder = new SpannableStringBuilder(frontStr+textStr);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.GRAY);
		builder.setSpan(whiteSpan, 0, frontStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// An empty textStr gets no red span, which avoids a zero-length span.
		if(textStr.length() > 0){
			builder.setSpan(redSpan, frontStr.length(), frontStr.length()+textStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		roleView.setText(builder);
	}
	
	/**
	 * Each getString throws JSONException when its key is missing. The catch then leaves guideData
	 * partly filled, and it keeps the old auditReason if AuditResult itself is absent.
	 * TourGuideIDCard uses optString, so a missing value becomes "". After the try, the fail text
	 * and reason are always shown, and the visit state is set to "true".
	 */
	void handleAuditResponse(JSONObject response){
		try {
			auditReason = response.getString("AuditResult");
			guideData = new HashMap();
			guideData.put("TourGuideNo", response.getString("TourGuideNo"));
			guideData.put("TourGuideName", response.getString("TourGuideName"));
			guideData.put("ParentInviteCode", response.getString("ParentInviteCode"));
			guideData.put("TourGuidePhone", response.getString("TourGuidePhone"));
			guideData.put("TourGuideIDCard", response.optString("TourGuideIDCard"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String failInfo = getString(R.string.guide_check_fail);
		setColoredText(failInfo,"\n"+auditReason);
		if(!pendingGuide){
			pendingGuide = true;
			openGuideApplication();
		}
		AppSession.user.setVisitState("true");
		AppSession.user.notifyRefusedChanged(this, true);
	}

	public String getRealPathFromUri(Uri contentUri) {
		String result;
		// managedQuery ties the cursor to this Activity's lifecycle, so it is not closed here.
		Cursor cursor = managedQuery(contentUri, new String[] { "_data" },
				null, null, null);
		if (cursor == null) {
			result = contentUri.getPath();
		} else {
			int column_index = cursor.getColumnIndex("_data");
			// Falls back to the Uri's own path when there is no cursor, no "_data" column, or no
			// rows.
			if (column_index == -1 || !cursor.moveToFirst()) {
				result = contentUri.getPath();
			} else {
				result = cursor.getString(column_index);
			}
		}
		return result;
	}

	/**
	 * Asks for a 1:1 crop at 256x256 pixels, written back to the same Uri. Because return-data is
	 * false, the request 800 result carries no bitmap, and the upload works from the file.
	 */
	public void cropImage(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		intent.putExtra("scale", true);
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("circleCrop", false);
		intent.putExtra("scaleUpIfNeeded", true);
		// 开启一个带有返回值的Activity，让其进行裁剪
		startActivityForResult(intent, 800);
	}

	/** 上传头像 */
	private void uploadHeadImage(String url) {
		// The URL is handed to AvatarDownloadThread, which does its work on a separate thread.
		AvatarDownloadThread head = new AvatarDownloadThread(this, url);
		head.start();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The page name matches the one in onResume, so each visit is recorded as a closed pair.
		MobclickAgent.onPageEnd("用户信息页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("用户信息页面");
		MobclickAgent.onResume(this);
	}

}
