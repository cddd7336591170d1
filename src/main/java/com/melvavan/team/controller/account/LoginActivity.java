/*
 * Signs a user in with an account and password or through Sina Weibo or QQ, and opens registration
 * and password recovery. A submit click must pass validateLoginInput's format checks and then
 * attemptLogin's emptiness and network checks; only then does a LoginTask start behind a
 * LoadingDialog. startBackgroundLogin shows the same dialog and starts a LoginWeiboThread instead.
 * Results from Weibo SSO, registration, QQ and phone recovery all come back through
 * onActivityResult, told apart by request code. notifyLoginState broadcasts to the XMPP service
 * and posts a message to LoginHandler.
 */
package com.melvavan.team.controller.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.controller.more.GuideApplicationActivity;
import com.melvavan.team.defineView.LoadingDialog;
import com.melvavan.team.service.QqLoginManager;
import com.melvavan.team.service.WeiboManager;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.PrefsStore;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 登陆Activity
 *
 */
public class LoginActivity extends Activity implements View.OnClickListener
{
	private LinearLayout backButton;	
    private LinearLayout registLayout;      //注册
	private LinearLayout sinaLoginLayout;   //新浪登陆
	private LinearLayout qqLoginLayout;     //腾讯登陆
    private LinearLayout submitButton;      //登陆
	private TextView forgetPwdView;         //忘记密码

	EditText accountEdit;                   //帐号输入框
	ImageView accountClearView;
	EditText passwordEdit;                  //密码输入框
	ImageView passwordClearView;


	WeiboManager sinaService;       //新浪微博Manager
	private QqLoginManager qqService;    //QQ登陆Manager
	private AlertDialog registPopDialog;
	/**
	 * Hold the raw, untrimmed field values that attemptLogin captures when a login starts.
	 */
	String accountText, passwordText;
	
	LoginTask loginTask;
	/**
	 * 登录等待框
	 */
	private ProgressDialog progressDialog;
	private InputMethodManager inputMethodManager;

	Context context;
	
	
	//消息定义
	private final int msgLoginSuccessOld = 4;
	private final int msgLoginSuccessNew = 5;
	private final int msgRegisterDone = 7;
	private final int msgLoginStart = 1;
	
    private Handler handler = new LoginHandler(this);
	
	final void hideKeyboard(View view){
		// 隐藏输入法           
		if(inputMethodManager.isActive()){    
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 
	    		InputMethodManager.HIDE_NOT_ALWAYS);   	
		}
	}

	/** 打开注册页面 */
	private void openRegister(){
		startActivityForResult(new Intent(this, RegisterActivity.class), 900);
	}
	/** 尝试登录 */
	private void attemptLogin()
	{		
		// Catches only empty fields and a missing network. The format rules live in
		// validateLoginInput, which the submit click and the recovery result run first; the
		// registration result skips them.
		accountText = accountEdit.getText().toString();
		passwordText = passwordEdit.getText().toString();
	    if(accountText.equals("") || passwordText.equals("")){
	    	Toast.makeText(this,"亲,账号和密码不能为空",Toast.LENGTH_SHORT).show();
	    }
	    else if (!CommonUtils.isNetworkConnected(this)) {
	    	Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
		}
	    else {		    
	    	// A new LoginTask is created for each attempt, and the loading dialog is shown before
	    	// execute so that it is up while the task runs.
	    	loginTask = new LoginTask(this);
            showLoadingDialog();
		    loginTask.execute();
	    }
	}

	/** 登陆数据有效性验证 */
	private boolean validateLoginInput() {
		boolean validateSuccess = false;
		String account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		// Checks stop at the first failure and use trimmed copies only. The account must be a 1
		// followed by ten digits, except for the literal 1000000.
		if ((account.length() == 0) || (password.length() == 0)) {
			Toast.makeText(this, "亲，还没填完哦!", Toast.LENGTH_SHORT).show();
		}
		else if (!account.equals("1000000") && !account.matches("^[1]\\d{10}$")) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			accountEdit.requestFocus();
		}
		else if (password.length() < 6) {
			// Short passwords get their own message here. A 17-character password passes this test
			// and the next check rejects it as having illegal characters.
			Toast.makeText(this, "请输入密码（6-16个字符）", Toast.LENGTH_SHORT).show();
			passwordEdit.requestFocus();
		}
		else if (!password.matches("^[\\d\\w@\\.]{6,16}$")) {
			// Accepts 6 to 16 letters, digits, underscores, @ signs or dots: abc.123 passes and
			// abc!123 fails.
			Toast.makeText(this, "密码存在非法字符", Toast.LENGTH_SHORT).show();
			passwordEdit.requestFocus();
		}
		else
			validateSuccess = true;	
		return validateSuccess;
	}
	/**
	 * 开始QQ登陆
	 */
	private void startQqLogin(){
        // qqService is also where onActivityResult forwards QQ results, so it stays set after this
        // call for the QQ screen's return.
        qqService = QqLoginManager.getInstance();
        qqService.init(this);
        qqService.setListener(new LoginCallback(this));
        qqService.refreshSession();
	}
	/**
	 * 开始新浪微博登陆
	 */
	private void startSinaLogin(){	    
   		// A new WeiboManager is made on each attempt and kept in sinaService, which
   		// onActivityResult uses to pass SSO results for request code 200.
   		sinaService = new WeiboManager(this);
   		sinaService.setHandler(handler);
   		sinaService.authorize();
	}

	/** 显示登陆中对话框 */
	private void showLoadingDialog()
	{
		// Any existing dialog is dismissed first, so repeated calls never leave two loading
		// dialogs open.
		dismissLoadingDialog();
		progressDialog = new LoadingDialog(this, new LoginCancelListener(this), "请稍候...");
		progressDialog.show();
	}

	/**
	 * 取消登陆等待框
	 */
	final void dismissLoadingDialog(){
		if (progressDialog != null){
            progressDialog.cancel();
            progressDialog = null;
        }
	}
	/** 显示注册提示框 */
	final void showRegistPopup(){
        // Both popup buttons route back to onClick. The dialog is not cancelable, so pressing one
        // of them is the only way to close it.
        View registPopView = LayoutInflater.from(this).inflate(R.layout.regist_pop_view, null);
        registPopView.findViewById(R.id.guideRegist).setOnClickListener(this);
        registPopView.findViewById(R.id.completeRegist).setOnClickListener(this);

        registPopDialog = new AlertDialog.Builder(this).create();
        registPopDialog.setView(registPopView);
        registPopDialog.setCancelable(false);
        registPopDialog.show();
	}
	/** 登录结束后通知XMPP服务 */
	final void notifyLoginState(){
		// Sends msgRegisterDone when the session user already has an Openfire account, and
		// msgLoginSuccessOld otherwise, each right after its matching broadcast.
		if(AppSession.user.isExistOpenfireAccount()){
			//已有openFire账号
			sendBroadcast(new Intent("XmppAppService.login"));
            handler.sendEmptyMessage(msgRegisterDone);
		}else{
			//开始注册openFire账号
			sendBroadcast(new Intent("XmppAppService.register.OpenFireAccount"));
			handler.sendEmptyMessage(msgLoginSuccessOld);
		}
	}
	/** 初始化控件 */
	void initViews()
	{
		backButton = (LinearLayout)findViewById(R.id.back);   
        registLayout = (LinearLayout) findViewById(R.id.layoutRegist);
	    sinaLoginLayout = (LinearLayout) findViewById(R.id.login_sinaDiv);   
	    qqLoginLayout = (LinearLayout) findViewById(R.id.login_qq);

	    submitButton = (LinearLayout) findViewById(R.id.submit);

	    forgetPwdView = (TextView) findViewById(R.id.forgetpwd);       
	    accountEdit = (EditText) findViewById(R.id.account);
	    accountClearView = (ImageView)findViewById(R.id.account_clear);
		accountEdit.addTextChangedListener(new ClearButtonWatcher(this, accountClearView));
		accountClearView .setOnClickListener(new LoginClearAccountListener(this));
		// Restores the account saved under key_last_login_account, falling back to an empty
		// string, and places the caret after it. The password field always starts empty.
		String lastAccount = PrefsStore.get("key_last_login_account", "").toString(); //读取上次输入的账号
        accountEdit.setText(lastAccount);
        accountEdit.setSelection(accountEdit.getText().toString().length());

	    passwordEdit = (EditText)findViewById(R.id.password);
		passwordClearView = (ImageView)findViewById(R.id.password_clear);
		passwordEdit .addTextChangedListener(new ClearButtonWatcher(this, passwordClearView));
		passwordClearView.setOnClickListener(new LoginClearPasswordListener(this));
        passwordEdit.setText("");

        backButton.setOnClickListener(this);   
	    registLayout.setOnClickListener(this);   
        sinaLoginLayout.setOnClickListener(this);
	    qqLoginLayout.setOnClickListener(this);	    
        backButton.setOnClickListener(this);

        submitButton.setOnClickListener(this);
	    forgetPwdView.setOnClickListener(this);
	    context = this;
		findViewById(R.id.textScollDown1).setOnClickListener(this);
		findViewById(R.id.textScollDown2).setOnClickListener(this);
	}
	/**
	 * 显示等待框并开启登录线程
	 */
	public void startBackgroundLogin() {
		showLoadingDialog();
   		// Unlike attemptLogin, no field or network checks run before the thread starts.
   		new LoginWeiboThread(this).start();            		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 200 for Weibo SSO, 900 for registration, 1 for phone password recovery.
		// Any other code goes to the QQ SDK when a QQ manager with a Tencent instance exists.
		if(requestCode == 200){
            if( sinaService != null && sinaService.getSsoHandler() != null)
            	sinaService.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		} 
		else if (requestCode == 900){
			//注册成功
			if (resultCode == 300) {
				// Result code 300 marks a completed registration, and the screen must return a
				// memberPwd extra. If that extra is empty, only the account is filled in;
				// otherwise the login starts without validateLoginInput.
				accountEdit.setText(data.getStringExtra("memberID"));
                //若填写了密码则自动登录,否则只填写帐号
				if(!data.getStringExtra("memberPwd").isEmpty()) {
					passwordEdit.setText(data.getStringExtra("memberPwd"));
					attemptLogin();
				}
			}
		} 
		else if (requestCode != 1 && qqService != null && qqService.getTencent() != null) { //腾讯qq
			// Code 1 is excluded from this branch, so the recovery result below is reached even
			// when a QQ manager exists.
			qqService.getTencent().a(requestCode, resultCode, data);
		}else if(1 == requestCode && resultCode == RESULT_OK){   //从忘记密码页面跳转过来,找回密码成功	填充密码
			accountEdit.setText(data.getStringExtra("account"));
			passwordEdit.setText(data.getStringExtra("password"));		
			// Recovered credentials go through the full format checks before the automatic login.
			if(validateLoginInput()){
				attemptLogin();
			}
		}
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	@Override
	public void onClick(View v)
	{
		hideKeyboard(v);
		// Clicks that come too quickly after the previous one are ignored, after the keyboard has
		// already been hidden.
		if(CommonUtils.isRapidClick())
			return;
		switch(v.getId())
		{
			case R.id.back:
			{
				finish();	
	    		break;
			}
			case R.id.submit: //登陆
			{
				if(validateLoginInput())
	    			attemptLogin();
				break;
			}
			case R.id.layoutRegist:
			{
				 openRegister();
				 break;
			}
			case R.id.forgetpwd:
			{				
				startActivityForResult(new Intent(this, FindPwdByPhoneActivity.class),1);				
	    		break;
			}
	        case R.id.login_sinaDiv:
	        {
	        	startSinaLogin();
				break;
			}
			case R.id.login_qq:   //腾讯快捷登陆
			{
				startQqLogin();
				break;
			}			
		    case R.id.popmenu_email: 
		    {
	    		startActivity(new Intent(this, FindPwdByMailActivity.class));	    		
	    		break;
	    	}
			case R.id.guideRegist:
			{						
				// Both popup buttons dismiss the popup and finish this activity. This one first
				// starts GuideApplicationActivity with an empty map, an empty reason and a slide
				// transition.
				Intent intent = new Intent(this, GuideApplicationActivity.class);			
				intent.putExtra("data", new HashMap());
				intent.putExtra("reson", "");
				startActivityForResult(intent, 5);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				registPopDialog.dismiss();
				finish();
				break;
			}
			case R.id.completeRegist:
			{
				registPopDialog.dismiss();
				finish();																
				break;
			}
		}
    }
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);		
		initViews();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getWindow().getDecorView().setOnTouchListener(new LoginTouchListener(this));
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("国内登录");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("国内登录");
		MobclickAgent.onPause(this);
	}
}
