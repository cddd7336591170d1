/*
 * Runs the domestic tour-guide certification form, where the user enters name, ID card, a two-part
 * guide licence number, phone and invite code. onCreate reads any earlier application from the
 * intent, builds the views, refills the form and then shows the rejection reason in a dialog. The
 * text watchers registered in initViews check the input, and validateAndSubmit reads the resulting
 * flags in a fixed order. Only when every check passes does it collect the fields and post them to
 * the server, with a progress dialog showing. A popup reached from the invite-code row offers to
 * call the service phone.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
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
import com.melvavan.team.defineView.MenuPopupWindow;
import com.melvavan.team.model.PhoneCallHelper;
import com.melvavan.team.util.AppSession;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Guide Create Page 导游认证页面
 * 
 */
public class GuideApplicationActivity extends Activity implements View.OnClickListener {
	static final Pattern namePattern = Pattern.compile("", Pattern.MULTILINE);
	static final Pattern phonePattern = Pattern.compile("");
	static final Pattern idCardPattern = Pattern.compile("");
	static final Pattern inviteCodePattern = Pattern.compile("");
	static final Pattern guideNoPattern = Pattern.compile("");
	static final Pattern emailPattern = Pattern.compile("");
	 Matcher guideNoMatcher = null;

	private TextView reasonText;
	private String reason = "";
	private String memberNo;
	private String guideNo;
	private String guideName;
	private String parentInviteCode; //邀请码
	private String guidePhone; //手机号
	private String guideIdCard; //身份证号
	/**
	 * These flags are read only by validateAndSubmit and decide which error toast, if any, is
	 * shown.
	 */
	boolean nameValid = false;
	boolean phoneValid = false;
	boolean idCardValid = false;
	boolean guideNoFilled = false;
	boolean inviteCodeFilled = false;
	boolean guideNoValid = false;
	private LinearLayout backLayout;
	private LinearLayout createLayout;
	private LinearLayout getInviteCodeLayout;
	private LinearLayout popupLayout;
	EditText guideNameEdit;
	EditText license1Edit;
	EditText license2Edit;
	EditText phoneEdit;
	EditText inviteCodeEdit;
	EditText idCardEdit;
	private final int ERROR_CODE_A = 1;
	private final int ERROR_CODE_B = 2;
	/**
	 * While true, validateAndSubmit refuses to send another request and shows a wait message
	 * instead.
	 */
	boolean requestPending = false;
	private InputMethodManager inputMethodManager;
	private MenuPopupWindow popupMenu;
	private ProgressDialog progressDialog;
	private HashMap extras;
	Handler handler = new GuideToastHandler(this);

	/**
	 * HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly, and nothing is done
	 * while the input method is inactive.
	 */
	void hideKeyboard(View v) {
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	void focusEditText(final EditText editText) {
		// The view is made focusable in touch mode first, because requestFocus has no effect on a
		// view that cannot take focus in the current mode.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
	}

	// 当申请失败需要重新提交导游认证申请时,数据回显到页面表单中
	private void fillFormFromExtras() {
		// Nothing is prefilled on a first application, which is when no "data" map came with the
		// intent.
		if (extras == null || extras.isEmpty()) {
			return;
		}
		guideNo = (String) extras.get("TourGuideNo");
		guideName = (String) extras.get("TourGuideName");
		parentInviteCode = (String) extras.get("ParentInviteCode");
		guidePhone = (String) extras.get("TourGuidePhone");

		if (extras.containsKey("TourGuideIDCard"))
			guideIdCard = (String) extras.get("TourGuideIDCard");
		else
			guideIdCard = "";
		guideNoMatcher = guideNoPattern.matcher(guideNo.toString());
		 //导游证号不符合规范的格式不进行回显
		if (!guideNoMatcher.matches()) {
			guideNo = "";
		}
		guideNameEdit.setText(guideName);
		if (guideNo.length() > 0) {
			// The stored number is split by position: characters at indices 2 to 5 go to the first
			// field and everything from index 7 on goes to the second, while index 6 goes to
			// neither. For example, in a 13-character value the second field gets indices 7 to 12.
			// The value must be at least 7 characters long.
			license1Edit.setText(guideNo.substring(2,6));
			license2Edit.setText(guideNo.substring(7));
		}
		phoneEdit.setText(guidePhone); //回显手机号
		inviteCodeEdit.setText(parentInviteCode); //回显邀请码
		idCardEdit.setText(guideIdCard); //回显身份证号
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.back);
		createLayout = (LinearLayout) findViewById(R.id.create);
		getInviteCodeLayout=(LinearLayout) findViewById(R.id.layoutGetYQM);
		guideNameEdit = (EditText) findViewById(R.id.guide_name);
		idCardEdit=(EditText)findViewById(R.id.editPeopleIdCard); //身份证号
		license1Edit = (EditText) findViewById(R.id.editLicense1); //导游证号
		license2Edit = (EditText) findViewById(R.id.editLicense2); //导游证号
		phoneEdit = (EditText) findViewById(R.id.guide_phone); //手机号
		inviteCodeEdit = (EditText) findViewById(R.id.guide_yaoqingma); //邀请码
		reasonText = (TextView) findViewById(R.id.textReson); //被拒绝原因
		// Kept in the page as text as well as in the dialog from showRejectReason.
		reasonText.setText(reason); //回显被拒绝原因
		getInviteCodeLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		createLayout.setOnClickListener(this);
		 //注册文本输入监听器，检测输入值是否合法
		guideNameEdit.addTextChangedListener(new SpecialCharTextWatcher(this));
		idCardEdit.addTextChangedListener(new IdCardTextWatcher(this));
		license1Edit.addTextChangedListener(new GuideCode4TextWatcher(this));
		license2Edit.addTextChangedListener(new GuideCode6TextWatcher(this));

		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		inviteCodeEdit.addTextChangedListener(new InviteCodeTextWatcher(this));
		String phone = AppSession.user.getMobilePhone(); //从登录信息中获取手机号
		if (phone.matches("")) {
			phoneEdit.setText(phone); //回显手机号到相应输入框
			phoneEdit.setSelection(phone.length());
		}
		 //获取输入法管理器
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// get rid of keyboard after finishing edit:
		getWindow().getDecorView().setOnTouchListener(new GuideActivityTouchListener(this));
	}

	private void showRejectReason() {
		// No dialog is shown when no rejection reason was passed in.
		if (reason.isEmpty()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle("您的导游申请未通过审核，原因").setMessage(reason).setCancelable(true)
				.setPositiveButton("", new DismissDialogListener(this)).show();
	}

	private void validateAndSubmit() {
		// Checks run in this order and only the first one that fails shows a toast, so the user
		// fixes one field at a time.
		if (!nameValid) {
			Toast.makeText(this, "请输入正确的姓名", Toast.LENGTH_LONG).show();
		} else if (!guideNoValid) {
			Toast.makeText(this, "", Toast.LENGTH_LONG).show();
		} else if (!(guideNoFilled && inviteCodeFilled)) {// 两个都是有效值
			Toast.makeText(this, "请输入正确导游证号 (前面4位数字，后面6位数字)", Toast.LENGTH_LONG).show();
		} else if (!phoneValid) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
		} else if (!idCardValid) {
			Toast.makeText(this, "", Toast.LENGTH_LONG).show();
		} else if (requestPending) {
			Toast.makeText(this, "服务器正在接收上次请求，请稍候...", Toast.LENGTH_LONG).show();
		} else {
			guideName = guideNameEdit.getText().toString();
			guideNo = license1Edit.getText().toString()+"";
			// Joins the two licence fields with a dash, for example "1234" and "567890" become
			// "1234-567890".
			guideNo =guideNo+"-"+ license2Edit.getText().toString();
			guideIdCard = idCardEdit.getText().toString();
			guidePhone = phoneEdit.getText().toString();
			parentInviteCode = inviteCodeEdit.getText().toString();	
			// The progress dialog is shown before the post, and the response callback is what must
			// hide it.
			showProgress();
			registerGuide();
		}

	}

	private void showInviteCodePopup() {
		// The popup and its listeners are built on the first call only and reused after that. Its
		// close and phone views route back to onClick.
		if (popupMenu == null) {
			popupMenu = new MenuPopupWindow(this, R.layout.popmenu_guide_applacate);
			popupLayout = popupMenu.getMenuContainer();
			TextView callPhone = (TextView) popupLayout.findViewById(R.id.textPhone); //电话
			callPhone.setText(""+AppSession.member.getServicePhone());
			popupLayout.findViewById(R.id.close).setOnClickListener(this);
			callPhone.setOnClickListener(this);
		}
		popupMenu.showAtLocation(getInviteCodeLayout, Gravity.CENTER, 10, 10);
		popupMenu.update();
	}

	private void registerGuide() {
		RequestParams params = new RequestParams();
		// The member number is taken from the session user, not from the memberNo field set in
		// onCreate.
		params.put("memberNo", AppSession.user.getMemberNo());
		params.put("tourGuideNo", guideNo);
		params.put("tourGuideName", guideName);
		params.put("bankCode", "1024");
		params.put("bankName", "");
		params.put("tourGuideIDCard", guideIdCard);
		params.put("tourGuidePhone", guidePhone);
		params.put("parentInviteCode", parentInviteCode);
		//向服务器提交数据
		MyApplication.sdkHelper.post("http://app.guide-service.example/TourGuideInfo_tourGuideRegNew.do", params,
				new GuideApplicationCallback(this));
	}

	public void showProgress() {
		// The dialog is created once and reused on later calls unless hideProgress(true) has
		// cleared it.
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
				// Dropping the reference makes the next showProgress build a fresh dialog, while
				// hideProgress(false) keeps the instance for reuse.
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
		case R.id.layoutGetYQM: //获取邀请码
			showInviteCodePopup();
			break;
		case R.id.textPhone:
			// The textPhone and close ids live only inside the popup, so these cases only run
			// after showInviteCodePopup has created popupMenu.
			popupMenu.dismiss();
			PhoneCallHelper.showCallConfirm(AppSession.member.getServicePhone(),"",GuideApplicationActivity.this);
			
			break;
		case R.id.close: //关闭弹窗
			popupMenu.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_application);
		// Any exception while reading the saved state or the intent is swallowed, and the page
		// still opens with whatever was read.
		try {
			//获取登录用户号
			if (savedInstanceState != null)
				memberNo = savedInstanceState.getString("MemberNo");
			else
				memberNo = AppSession.user.getMemberNo(); //从登录信息中获取用户号
			extras = (HashMap) getIntent().getSerializableExtra("data"); //获取导游证号等信息
			reason = getIntent().getStringExtra("reson"); //拒绝理由
		} catch (Exception ex) {

		}
		// initViews must run before fillFormFromExtras, because the latter writes into the
		// EditText fields that initViews looks up.
		initViews();
		fillFormFromExtras();
		showRejectReason();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("导游认证页面");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("导游认证页面");
		MobclickAgent.onResume(this);
	}
}
