/*
 * Walks each account job from a started app to its end state against the in-process backend. The
 * jobs are log-in, registration by SMS code, choosing a calling code, password reset, Weibo and QQ
 * sign-in, and a silent re-login followed by log-out. The tests check the session in AppSession,
 * the stored preferences, the broadcasts the chat service listens for and, where relevant, what
 * the backend stored.
 */
package com.melvavan.team.controller.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;

import com.melvavan.team.AppTest;
import com.melvavan.team.R;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.service.QqLoginManager;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.PrefsStore;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Json;
import backend.Server;

import cn.jpush.android.api.JPushInterface;

/** The account jobs, each from the app's start against the backend stand-in. */
public class AccountTest extends AppTest {

	@Test
	public void logInFromTheMineTab() throws Exception {
		member("13800000001", "secret1", "小明");
		MainActivity main = startApp();
		LoginWorldActivity login = openLogin(main);
		logIn(login, "13800000001", "secret1");
		// first log-in: the chat account is to be made, and the tour guide offer pops up
		waitFor(() -> dialogView(R.id.completeRegist) != null);
		assertEquals("13800000001", AppSession.user.getMemberId());
		assertEquals(true, PrefsStore.get("isLogin", false));
		// Only a first log-in sends the account-creation action; XmppServiceReceiver turns it into
		// a log-in that creates the chat account first.
		assertTrue(broadcast("XmppAppService.register.OpenFireAccount"));
		click(dialogView(R.id.completeRegist));
		assertTrue(login.isFinishing());
		// The main screen shows the member's name only after the finished log-in screen's result
		// reaches it.
		returnResult(main, login);
		assertEquals("小明", text(main, R.id.user_name));
	}

	@Test
	public void registerWithSmsCodeThenLogIn() throws Exception {
		// This country row exists only on the server. The wait below sees the register screen copy
		// it into the local table t_areaphoneinfo.
		Server.store.insert("areaPhones", Json.obj("AreaPhoneID", "62", "AreaPhoneCode", "65", "AreaPhoneName", "新加坡",
				"AreaPhoneEnglishName", "xinjiapo", "AreaPhoneEnglishShort", "xjp", "AreaPhoneOrder", "",
				"AreaPhoneStatus", "0", "UpdateTime", "2016-01-01 00:00:00"));
		LoginWorldActivity login = openLogin(startApp());
		click(login, R.id.layoutRegist);
		RegisterWorldActivity register = next(login, RegisterWorldActivity.class);
		// the new country code lands in the local table
		waitFor(() -> DatabaseHelper.getInstance(register).query("select * from t_areaphoneinfo where AreaPhoneCode='65'", null).moveToNext());

		type(register, R.id.menberNo, "13800000002");
		click(register, R.id.getCheckCode);
		waitFor(() -> text(register, R.id.textTimeCount).equals("请等待..."));
		// The code is read from the server's record of sent codes, as a user would read it from
		// the SMS.
		type(register, R.id.checkCode, Server.smsCode("13800000002"));
		type(register, R.id.password, "secret2");
		type(register, R.id.nickName, "小红");
		click(register, R.id.submit);
		waitFor(register::isFinishing);
		returnResult(login, register);
		// After the result is handed back, the log-in completes asynchronously, hence the wait on
		// the session flag.
		waitFor(() -> AppSession.user.loggedIn);
		assertEquals("13800000002", AppSession.user.getMemberId());
		assertEquals("小红", AppSession.user.getMemberName());
	}

	@Test
	public void chooseTheCountryCallingCode() {
		LoginWorldActivity login = openLogin(startApp());
		click(login, R.id.layoutAreaCode);
		SelectAreaCodeActivity select = next(login, SelectAreaCodeActivity.class);
		ListView list = (ListView) select.findViewById(R.id.listDest);
		waitFor(() -> list.getAdapter().getCount() > 61);
		// The loop searches by name rather than position, so the list's row order does not matter;
		// it expects 日本 to be present.
		int japan = 0;
		while (!"日本".equals(((HashMap) list.getAdapter().getItem(japan)).get("AreaPhoneName")))
			japan++;
		list.performItemClick(list.getAdapter().getView(japan, null, list), japan, japan);
		click(select, R.id.submit);
		returnResult(login, select);
		assertEquals("+81", text(login, R.id.textAreaCode));
		// The pick is stored as both the code and its table row, 81 and 4 here, which the abroad
		// log-in rule in AccountRulesTest relies on.
		assertEquals("81", AppSession.user.getRegAreaCode());
		assertEquals(4, AppSession.user.getRegAreaTableId());
	}

	@Test
	public void resetThePasswordBySmsThenLogIn() throws Exception {
		member("13800000004", "oldpass", "小刚");
		LoginWorldActivity login = openLogin(startApp());
		click(login, R.id.forgetpwd);
		FindPwdByPhoneActivity reset = next(login, FindPwdByPhoneActivity.class);
		type(reset, R.id.et_account, "13800000004");
		click(reset, R.id.getCheckCode);
		waitFor(() -> text(reset, R.id.textTimeCount).equals("请等待..."));
		type(reset, R.id.phone_code, Server.smsCode("13800000004"));
		type(reset, R.id.password, "newpass");
		click(reset, R.id.submit);
		waitFor(reset::isFinishing);
		returnResult(login, reset);
		waitFor(() -> AppSession.user.loggedIn);
		assertEquals("13800000004", AppSession.user.getMemberId());
		// The session holds the password set by the reset, not the old one.
		assertEquals("newpass", AppSession.user.getMemberPwd());
	}

	@Test
	public void signInWithWeibo() {
		LoginWorldActivity login = openLogin(startApp());
		click(login, R.id.login_sinaDiv);
		waitFor(() -> dialogView(R.id.completeRegist) != null);
		assertEquals("旅行者小微", AppSession.user.getMemberName());
		assertEquals(800, shadowOf(login).getResultCode());
		// the Weibo head image went up as the member's photo
		String photo = (String) Server.store.find("members", "memberID", "2000000001").get("memberPhoto");
		assertTrue(photo, photo.startsWith("http://img.journeyco.example/headimg/"));
	}

	@Test
	public void signInWithQq() {
		LoginWorldActivity login = openLogin(startApp());
		click(login, R.id.login_qq);
		waitFor(() -> dialogView(R.id.completeRegist) != null);
		assertEquals("旅行者小Q", AppSession.user.getMemberName());
		assertEquals(800, shadowOf(login).getResultCode());
		assertEquals("0A1B2C3D4E5F60718293A4B5C6D7E8F9", PrefsStore.get("OPEN_ID", ""));
		// the QQ login is stored as one, and, its token still valid, stays one when it is read again
		assertEquals(true, PrefsStore.get("is_use_qq_account_login", false));
		// Calling init again re-reads the stored QQ log-in; the static flag shows it was accepted,
		// its token still valid.
		QqLoginManager.getInstance().init(login);
		assertTrue(QqLoginManager.loggedInWithQq);
	}

	/** A logged-in member's next start: silent re-login, then log-out from the "mine" tab. */
	@Test
	public void silentReLoginThenLogOut() throws Exception {
		member("13800000005", "secret5", "小李");
		// Having isLogin and memberID stored before the app starts is what turns the start into a
		// silent re-login of this member.
		PrefsStore.put("isLogin", true);
		PrefsStore.put("memberID", "13800000005");
		MainActivity main = startApp();
		waitFor(() -> AppSession.user.loggedIn);
		assertEquals("小李", AppSession.user.getMemberName());
		assertEquals("13800000005", AppSession.user.getMemberId());

		click(main, R.id.setting_layout);
		click(main, R.id.button_logout);
		// In this dialog, the negative button is the one that confirms the log-out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(false, PrefsStore.get("isLogin", true));
		assertEquals("", AppSession.user.getMemberNo());
		// Log-out clears the push tags, stops push, empties the member number and sends the
		// broadcast that XmppServiceReceiver maps to the chat log-out.
		assertNull(JPushInterface.tags);
		assertTrue(JPushInterface.stopped);
		assertTrue(broadcast("XmppAppService.logout"));
		assertFalse(AppSession.isLogin());
	}
}
