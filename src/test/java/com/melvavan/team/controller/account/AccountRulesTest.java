/*
 * Drives the log-in and registration screens of a started app against the in-process backend. It
 * checks what a refused user sees: the toast text, whether the screen stays open, and what the
 * backend did or did not record. Cases that need an existing member register it through the
 * backend's own calls first.
 */
package com.melvavan.team.controller.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melvavan.team.AppTest;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.PrefsStore;
import com.melvavan.team.util.TimerThread;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Server;

/** The rules and error paths of log-in and registration. */
public class AccountRulesTest extends AppTest {

	@Test
	public void wrongPasswordShowsTheServersReason() throws Exception {
		member("13800000011", "secret1", "阿一");
		LoginWorldActivity login = openLogin(startApp());
		logIn(login, "13800000011", "wrong11");
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AppSession.isLogin());
		assertFalse(login.isFinishing());
	}

	/** A member who has logged in before (elsewhere) has a chat account: log-in broadcast, no pop-up. */
	@Test
	public void laterLogInsBroadcastTheChatLogIn() throws Exception {
		member("13800000012", "secret2", "阿二");
		// Logging in once through the backend makes this a returning member, so the app broadcasts
		// the plain chat log-in rather than the account-creation action.
		post("Memberinfo_memberLogin.do", "memberID=13800000012&memberPwd=secret2");
		LoginWorldActivity again = openLogin(startApp());
		logIn(again, "13800000012", "secret2");
		waitFor(again::isFinishing);
		assertTrue(broadcast("XmppAppService.login"));
		assertEquals(800, shadowOf(again).getResultCode());
	}

	/** Outside China (area row other than 8) the account is "00" + area code + phone. */
	@Test
	public void abroadTheAccountCarriesTheAreaCode() throws Exception {
		member("00819012345678", "secret3", "阿三");
		// Area code 81 with table row 4 is the pair that picking 日本 sets in
		// chooseTheCountryCallingCode. Setting it directly skips the picker screen.
		AppSession.user.setRegAreaCode("81");
		AppSession.user.setRegAreaTableId(4);
		LoginWorldActivity login = openLogin(startApp());
		logIn(login, "9012345678", "secret3");
		waitFor(() -> AppSession.user.loggedIn);
		// The typed 9012345678 becomes 00 + 81 + 9012345678 = 00819012345678 for the server. The
		// saved last-login account keeps only what was typed.
		assertEquals("00819012345678", AppSession.user.getMemberId());
		assertEquals("9012345678", PrefsStore.get("key_last_login_account", ""));
	}

	@Test
	public void atMostFiveSmsCodesADay() throws Exception {
		LoginWorldActivity login = openLogin(startApp());
		click(login, R.id.layoutRegist);
		RegisterWorldActivity register = next(login, RegisterWorldActivity.class);
		// Five recorded sends for this phone and purpose fill the day's quota, so the button's
		// sixth request is refused inside the app.
		for (int i = 0; i < 5; i++)
			TimerThread.incrementSendCount(register, "13800000014", "regist");
		type(register, R.id.menberNo, "13800000014");
		click(register, R.id.getCheckCode);
		assertEquals("一天最多只能申请5次验证码！", ShadowToast.getTextOfLatestToast());
		// The pause gives any request time to reach the server; a null code shows none was issued.
		sleep(300);
		assertNull(Server.smsCode("13800000014"));
	}

	/** A code for a registered phone is refused; the screen hands the phone back to log-in. */
	@Test
	public void aRegisteredPhoneGoesBackToLogIn() throws Exception {
		member("13800000015", "secret5", "阿五");
		LoginWorldActivity login = openLogin(startApp());
		click(login, R.id.layoutRegist);
		RegisterWorldActivity register = next(login, RegisterWorldActivity.class);
		type(register, R.id.menberNo, "13800000015");
		click(register, R.id.getCheckCode);
		// Handing the finished register screen's result back is what fills the log-in account
		// field with the phone.
		waitFor(register::isFinishing);
		returnResult(login, register);
		assertEquals("13800000015", ((android.widget.EditText) login.findViewById(R.id.account)).getText().toString());
		assertFalse(AppSession.isLogin());
	}

	@Test
	public void aWrongSmsCodeIsRefused() throws Exception {
		LoginWorldActivity login = openLogin(startApp());
		click(login, R.id.layoutRegist);
		RegisterWorldActivity register = next(login, RegisterWorldActivity.class);
		type(register, R.id.menberNo, "13800000016");
		click(register, R.id.getCheckCode);
		waitFor(() -> text(register, R.id.textTimeCount).equals("请等待..."));
		// Picks a six-digit code that differs from the issued one, whatever that is.
		String wrong = Server.smsCode("13800000016").equals("000000") ? "000001" : "000000";
		type(register, R.id.checkCode, wrong);
		type(register, R.id.password, "secret6");
		type(register, R.id.nickName, "阿六");
		click(register, R.id.submit);
		waitFor(() -> "亲,验证码错误，请重新输入!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
	}
}
