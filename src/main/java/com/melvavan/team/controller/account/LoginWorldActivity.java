/*
 * Runs the login screen for phone-account sign-in, Sina Weibo and QQ sign-in, and the links to
 * registration, password recovery and area-code selection. The account and password are checked by
 * validateInput, then attemptLogin copies them into fields and starts a fresh LoginWorldTask
 * behind a wait dialog. Sub-screens report back through onActivityResult, which tells them apart
 * by request code and may refill the inputs and log in at once. The area code and its row id live
 * both in this activity and in AppSession.user, and each result handler updates both.
 * startLoginOrRegister broadcasts to the XMPP service and posts message 7 or 4 to the
 * LoginWorldHandler.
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
import com.melvavan.team.controller.more.GuideApplicationWorldActivity;
import com.melvavan.team.defineView.LoadingDialog;
import com.melvavan.team.service.QqLoginManager;
import com.melvavan.team.service.WeiboManager;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.PrefsStore;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class LoginWorldActivity extends Activity implements View.OnClickListener{
    private LinearLayout backLayout;
    private LinearLayout registLayout;
    private LinearLayout sinaLayout;//weibo登录
    private LinearLayout qqLayout;//QQ登录
    private LinearLayout submitLayout;//登录按钮
    private TextView forgetPwdText;//忘记密码
    EditText accountInput;//登录帐号
    ImageView accountClearButton;//帐号删除按钮
    EditText passwordInput;//登录密码
    ImageView passwordClearButton;//密码删除按钮
    /**
     * Filled by attemptLogin from the raw, untrimmed inputs just before the login task starts.
     */
    String account;//登录帐号
    String password;//登录密码
    WeiboManager authService;//sina登录
    private QqLoginManager qqService;//QQ登录
    /**
     * A new task is created for every attempt rather than reused.
     */
    LoginWorldTask loginTask;//登录请求
    private ProgressDialog waitDialog;//waiting dialog
    Context context;

    private InputMethodManager inputMethodManager;
    private AlertDialog registPopupDialog;//注册后弹出的对话框
    private TextView areaCodeText;//国家区号
    /**
     * startLoginOrRegister posts 4 or 7 to the handler, so these values have to stay distinct from
     * each other.
     */
    private final int msgRegisterOpenFire=4;//注册openfire返回
    private final int requestGuide=5;//继续申请导游返
    private final int msgLoggedIn=7;//登录返回

    /**
     * Request codes that onActivityResult uses to tell the find-password and area-code results
     * apart from the registration code 900 and the QQ fallback.
     */
    private final int requestFindPwd=1;//通过手机找回密码
    private final int requestAreaCode=2;//选择区号代码
    String areaCode = "";//国家区号代码
    /**
     * Row id 8 selects the domestic branch in validateInput and the domestic guide form in
     * onClick; initViews replaces this default with the id saved in AppSession.user.
     */
    int areaCodeRowId=8;//记录所选项的Id

    /**
     * 处理微博登录和登录流程的返回消息
     */
    private Handler handler = new LoginWorldHandler(this);

    /**
     * Depends on inputMethodManager, which onCreate assigns only after initViews, so this must not
     * run before onCreate has finished.
     */
    final void hideKeyboard(View view) {
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 选择国家区号代码
     */
    private void openAreaCodePicker(){
        Intent intent = new Intent(this, SelectAreaCodeActivity.class);
        // The current row id goes along as "idx"; the chosen code returns under request code 2
        // with the extras "AreaCode" and "TableRowID".
        intent.putExtra("idx", areaCodeRowId);
        startActivityForResult(intent, requestAreaCode);
    }

    /**
     * 注册用户
     */
    private void openRegister() {
        Intent intent = new Intent(this, RegisterWorldActivity.class);
        // Request code 900 is matched in onActivityResult, where result code 300 fills in the new
        // account.
        startActivityForResult(intent, 900);
    }

    /**
     * 尝试着登陆
     */
    private void attemptLogin() {
        account = accountInput.getText().toString();
        password = passwordInput.getText().toString();
        // Only emptiness is checked here, with no trimming, so callers that need format rules run
        // validateInput first.
        if (account.equals("") || password.equals("")) {
            Toast.makeText(this, "亲,账号和密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // 检查网络状态是否可用
            if (!CommonUtils.isNetworkConnected(this)) {
                Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
            } else {
                // The wait dialog is shown before execute so that the dialog is already up while
                // the task runs.
                loginTask = new LoginWorldTask(LoginWorldActivity.this);
                showWaitDialog();
                loginTask.execute();
            }
        }
    }

    /**
     * 验证输入信息是否合法
     * @return true--合法,false--不合法
     */
    private boolean validateInput() {
        boolean flag;
        // Trimmed copies are used for checking only; attemptLogin later reads the untrimmed text.
        String myAccount = accountInput.getText().toString().trim();
        String myPassword = passwordInput.getText().toString().trim();
        //检测帐号和密码是否为空
        if(myAccount.length() == 0|| myPassword.length() == 0){
            Toast.makeText(this,"亲，还没填完哦!", Toast.LENGTH_SHORT).show();
            return false;
        }

        // A foreign area code skips the phone-format check entirely; only a domestic account must
        // be "1000000" or 11 digits that start with 1, so "12345678901" passes and "2345678901"
        // fails.
        if(areaCodeRowId!=8){//国外
            String phone="00"+areaCode+myAccount;//例如:美国
        }else{//判断国内手机号
            if(!(myAccount.equals("1000000")||(myAccount.matches("^[1]\\d{10}$")))){
                Toast.makeText(this,"请输入正确的手机号码", Toast.LENGTH_LONG).show();
                accountInput.requestFocus();
                return false;
            }
        }
//检测密码
        if(myPassword.length()<6){//密码少于6个字符时提示
            Toast.makeText(this, "请输入密码（6-16个字符）", Toast.LENGTH_SHORT).show();
            passwordInput.requestFocus();
            flag=false;
        }else if(!(myPassword.matches("^[\\d\\w@\\.]{6,16}$"))){
            Toast.makeText(this, "密码存在非法字符", Toast.LENGTH_SHORT).show();
            passwordInput.requestFocus();
            flag=false;
        }else{
            flag=true;
        }
        return flag;
    }

    /**
     * QQ登录
     */
    private void loginWithQq() {
        // The QQ manager is a shared instance, so it is bound to this activity and given a new
        // callback on every tap; its later activity results arrive through the QQ branch of
        // onActivityResult.
        qqService = QqLoginManager.getInstance();
        qqService.init(this);
        qqService.setListener(new LoginWorldCallback(this));
        qqService.refreshSession();
    }

    /**
     * 新浪微博登录
     */
    private void loginWithSina() {
        // A new Weibo manager is made on every tap; it reports to the same handler, and its single
        // sign-on result comes back through the request-code-200 branch, which needs authService
        // to be set.
        authService = new WeiboManager(this);
        authService.setHandler(handler);
        authService.authorize();
    }

    /**
     * 初始化UI控件
     */
    void initViews() {
        // The saved area code and row id override the field defaults before the area-code label is
        // drawn at the end of this method.
        areaCode=AppSession.user.getRegAreaCode();
        areaCodeRowId=AppSession.user.getRegAreaTableId();
        backLayout = (LinearLayout) findViewById(R.id.back);
        registLayout = (LinearLayout) findViewById(R.id.layoutRegist);
        sinaLayout = (LinearLayout) findViewById(R.id.login_sinaDiv);
        qqLayout = (LinearLayout) findViewById(R.id.login_qq);
        submitLayout = (LinearLayout) findViewById(R.id.submit);
        forgetPwdText = (TextView) findViewById(R.id.forgetpwd);
        areaCodeText=(TextView)findViewById(R.id.textAreaCode);

        accountInput = (EditText) findViewById(R.id.account);
        accountClearButton = (ImageView) findViewById(R.id.account_clear);
        accountInput.addTextChangedListener(new ClearButtonWatcher(this, accountClearButton));
        //点击帐号清除按钮
        accountClearButton.setOnClickListener(new LoginWorldClearAccountListener(this));
        //设置帐号EditText初始值
        String lastAccount = PrefsStore.get("key_last_login_account","").toString();
        accountInput.setText(lastAccount);
        accountInput.setSelection(accountInput.getText().toString().length());

        passwordInput = (EditText) findViewById(R.id.password);
        passwordClearButton = (ImageView) findViewById(R.id.password_clear);
        passwordInput.addTextChangedListener(new ClearButtonWatcher(this, passwordClearButton));
        passwordClearButton.setOnClickListener(new LoginWorldClearPasswordListener(this));
        //设置密码EditText初始值
        passwordInput.setText("");

        backLayout.setOnClickListener(this);
        registLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        context = this;
        // Both guest-mode views are registered here, but onClick has no case for their ids, so
        // taps on them fall to the default branch.
        findViewById(R.id.textScollDown1).setOnClickListener(this);//国内游客模式 游客登录
        findViewById(R.id.textScollDown2).setOnClickListener(this);//国外游客模式 游客登录
        findViewById(R.id.layoutAreaCode).setOnClickListener(this);//国家区号
        // The label shows the code with a plus sign, so an area code "1" displays as "+1".
        areaCodeText.setText("+"+areaCode);
    }

    /**
     * 显示进度条Dialog
     */
    private void showWaitDialog() {
        // Any earlier dialog is closed first, so waitDialog only ever refers to the dialog on
        // screen; cancelling it goes to LoginWorldCancelListener.
        dismissWaitDialog();
        waitDialog = new LoadingDialog(this, new LoginWorldCancelListener(this), "请稍候...");
        waitDialog.show();
    }

    /**
     * Dismiss waiting dialog
     */
    final void dismissWaitDialog() {
        // Nulling the reference makes repeated calls harmless no-ops.
        if (null != waitDialog) {
            waitDialog.cancel();
            waitDialog = null;
        }
    }

    /**
     * 显示等待框并在后台登录
     */
    public void loginInBackground() {
        // The dialog is shown first, then LoginWorldWeiboThread runs the login off the UI thread.
        showWaitDialog();
        new LoginWorldWeiboThread(this).start();
    }

    /**
     * 创建注册后的Dialog
     */
    final void showRegistPopup() {
        // Both buttons in the popup route to this activity's onClick, where the guideRegist and
        // completeRegist cases dismiss the popup and finish the screen.
        View view = LayoutInflater.from(this).inflate(R.layout.regist_pop_view,null);
        view.findViewById(R.id.guideRegist).setOnClickListener(this);
        view.findViewById(R.id.completeRegist).setOnClickListener(this);
        registPopupDialog = new AlertDialog.Builder(this).create();
        registPopupDialog.setView(view);
        // Not cancelable, so the popup can only be left through one of its two buttons.
        registPopupDialog.setCancelable(false);
        registPopupDialog.show();
    }

    /**
     * 启动登录或者注册服务service
     */
    final void startLoginOrRegister(){
        // An existing Openfire account gets the login broadcast and message 7; otherwise the
        // register broadcast and message 4 are sent.
        if(AppSession.user.isExistOpenfireAccount()){
            sendBroadcast(new Intent("XmppAppService.login"));
            handler.sendEmptyMessage(msgLoggedIn);
        }else{
            sendBroadcast(new Intent("XmppAppService.register.OpenFireAccount"));
            handler.sendEmptyMessage(msgRegisterOpenFire);
        }
    }

    /**OnActivityResult:选择countryCrode或forgetPwd或registor的跳转页面返回**/
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branches are tested in order; the QQ branch excludes codes 1 and 2, so those always
        // reach their own branches below, while any other code, such as the guide request 5, goes
        // to QQ whenever a QQ session object exists.
        if(requestCode == 200){//对新浪微博的处理
            // SSO 授权回调
            if (authService != null && authService.getSsoHandler() != null) {
                authService.getSsoHandler().authorizeCallBack(requestCode, resultCode,data);
            }
        }else if(requestCode==900){//登陆跳转注册页面并返回登录
            if(resultCode==300){
                accountInput.setText(data.getStringExtra("memberID"));
                areaCode=AppSession.user.getRegAreaCode();//本次注册账号的国家区号代码
                areaCodeRowId=AppSession.user.getRegAreaTableId();
                // A returned password triggers an immediate login without validateInput; an empty
                // one only fills in the account.
                if(!data.getStringExtra("memberPwd").isEmpty()){
                    passwordInput.setText(data.getStringExtra("memberPwd"));
                    attemptLogin();
                }
            }
        }else if(requestCode!=requestFindPwd && requestCode!=requestAreaCode && qqService!=null && qqService.getTencent()!=null){//对QQ的处理
            // Results not claimed by the earlier branches are handed to the Tencent object from
            // the QQ manager.
            qqService.getTencent().a(requestCode, resultCode, data);
        }else if(requestFindPwd == requestCode && Activity.RESULT_OK==resultCode){//找回密码并返回登录
            areaCode =data.getStringExtra("AreaCode");
            areaCodeRowId=data.getIntExtra("TableRowID",areaCodeRowId);
            AppSession.user.setRegAreaCode(areaCode);
            AppSession.user.setRegAreaTableId(areaCodeRowId);
            areaCodeText.setText("+"+areaCode);
            accountInput.setText(data.getStringExtra("account"));
            passwordInput.setText(data.getStringExtra("password"));
            // Recovered credentials are validated under the newly returned area code before the
            // automatic login.
            if(validateInput()){//验证提交的合法性
                attemptLogin();
            }
        }else if(requestAreaCode==requestCode && Activity.RESULT_OK==resultCode){//选择国家区号
            areaCode =data.getStringExtra("AreaCode");
            areaCodeRowId=data.getIntExtra("TableRowID",areaCodeRowId);
            AppSession.user.setRegAreaCode(areaCode);
            AppSession.user.setRegAreaTableId(areaCodeRowId);
            areaCodeText.setText("+"+areaCode);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        hideKeyboard(view);
        // CommonUtils.isRapidClick filters repeated taps, but the keyboard is hidden before that
        // check, so it is hidden even for a filtered tap.
        if(!CommonUtils.isRapidClick()){
            switch (view.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.submit://登录
                    if(validateInput()){//验证提交的合法性
                        attemptLogin();
                    }
                    break;
                case R.id.layoutAreaCode://选择区号代码
                    openAreaCodePicker();
                    break;
                case R.id.layoutRegist://注册
                    openRegister();
                    break;
                case R.id.forgetpwd://找回密码
                    Intent forgetPwd=new Intent(LoginWorldActivity.this, FindPwdByPhoneActivity.class);
                    startActivityForResult(forgetPwd,requestFindPwd);
                    break;
                case R.id.login_sinaDiv://新浪登录
                    loginWithSina();
                    break;
                case R.id.login_qq://qq登录
                    loginWithQq();
                    break;
                case R.id.popmenu_email://根据邮箱找回密码
                    Intent findPwdByMail=new Intent(LoginWorldActivity.this, FindPwdByMailActivity.class);
                    startActivity(findPwdByMail);
                    break;
                case R.id.guideRegist:
                    Intent guideRegist;
                    // The saved row id (8 for domestic) picks which guide application form opens;
                    // both forms get an empty map and an empty "reson" extra.
                    if(AppSession.user.getRegAreaTableId()==8){
                        guideRegist = new Intent(LoginWorldActivity.this, GuideApplicationActivity.class);
                        guideRegist.putExtra("data",new HashMap<String, String>());
                        guideRegist.putExtra("reson","");
                    }else{
                        guideRegist = new Intent(LoginWorldActivity.this, GuideApplicationWorldActivity.class);
                        guideRegist.putExtra("data",new HashMap<String, String>());
                        guideRegist.putExtra("reson","");
                    }
                    startActivityForResult(guideRegist, requestGuide);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    registPopupDialog.dismiss();
                    finish();
                    break;
                case R.id.completeRegist:
                    registPopupDialog.dismiss();
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_world_activity);
        initViews();

        // Assigned after initViews, so hideKeyboard can only work once onCreate has finished.
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().getDecorView().setOnTouchListener(
                new LoginWorldTouchListener(this));

    }

    @Override
    public void onPause() {
        super.onPause();
        // The page-end and page-start calls use the same page name so that the analytics calls in
        // onPause and onResume stay paired.
        MobclickAgent.onPageEnd("登录页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("登录页面");
        MobclickAgent.onResume(this);
    }

}
