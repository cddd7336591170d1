/*
 * Drives the app's tour-guide screens end to end under Robolectric. Each test seeds guide, order,
 * note or settlement records in the server's store, then starts the app as a visitor, a tourist or
 * a logged-in guide. It walks the screens by tapping views, takes each newly opened screen with
 * next(...) and hands a child screen's answer back with returnResult before the parent reads it.
 * It then checks both what the screens show and what the store holds. The maps that guide(...) and
 * paidOrder(...) return are read again after the app's requests, and the assertions rely on them
 * reflecting what the app saved.
 */
package com.melvavan.team.controller.guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.controller.guides_comments.GuideCenterActivity;
import com.melvavan.team.controller.guides_comments.GuideCenterCustomActivity;
import com.melvavan.team.controller.guides_comments.GuideInviteActivity;
import com.melvavan.team.controller.guides_comments.GuidePhotoActivity;
import com.melvavan.team.controller.guides_comments.GuidePhotoImageDetailActivity;
import com.melvavan.team.controller.guides_comments.GuidesCommentoryActivity;
import com.melvavan.team.controller.guides_comments.GuidesLeaderboardActivity;
import com.melvavan.team.controller.guides_comments.GuidesLeaderboardTop100Activity;
import com.melvavan.team.controller.guides_comments.GuideInfo.GuideInfoSetIntroduceActivity;
import com.melvavan.team.controller.guides_comments.GuideInfo.GuideInfoSetServerLanguageActivity;
import com.melvavan.team.controller.guides_comments.GuideInfo.GuideInfoSetSexActivity;
import com.melvavan.team.controller.guides_comments.GuideInfo.TourguideInfoActivity;
import com.melvavan.team.controller.guidetab.CustomConditionSetActivity;
import com.melvavan.team.controller.guidetab.CustomOrderGuideActivity;
import com.melvavan.team.controller.guidetab.CustomOrderListActivity;
import com.melvavan.team.controller.guidetab.CustomOrderListDetailActivity;
import com.melvavan.team.controller.guidetab.DatePickerActivity;
import com.melvavan.team.controller.guidetab.DatePickerSelectGuideActivity;
import com.melvavan.team.controller.guidetab.GuideSetPriceActivity;
import com.melvavan.team.controller.guidetab.PayOrderGuideActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.controller.more.DestMulByExtDataFragmentActivity;
import com.melvavan.team.controller.more.GuideApplicationActivity;
import com.melvavan.team.controller.more.MyMoneyAccountActivity;
import com.melvavan.team.controller.more.MyMoneyDetailActivity;
import com.melvavan.team.controller.more.MyMoneyFragmentActivity;
import com.melvavan.team.controller.more.MyMoneyMainActivity;
import com.melvavan.team.controller.photoAlbum.PhotoAlbumSelectPhotoActivity;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.pic.OssUploader;
import com.melvavan.team.util.AppSession;

import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Json;
import backend.Server;

/** The tour-guide jobs, each from the app's start against the backend stand-in. */
public class GuidesTest extends GuideAppTest {

	@Test
	public void findAGuideByCitySortAndOpenOne() throws Exception {
		// The three guides differ in city and price: two serve Beijing (one at 300, one at 200 who
		// also serves Shanghai) and the third serves only Tokyo, so a Beijing filter should leave
		// two rows.
		guide("13900000001", "王导", "1", "1980-05-01", "300", "1209", "北京");
		guide("13900000002", "李导", "0", "1990-05-01", "200", "1209,1210", "北京,上海");
		guide("13900000003", "张导", "1", "1985-05-01", "100", "1301", "东京");
		MainActivity main = startWithDestinations();
		click(main, R.id.news_layout);
		ListView list = list(main);
		// The empty view is waited for so that the city is chosen only after the first, unfiltered
		// load has settled.
		waitFor(() -> main.findViewById(R.id.layoutEmpty).isShown());
		click(main, R.id.layoutCity);
		DestMulByExtDataFragmentActivity picker = next(main, DestMulByExtDataFragmentActivity.class);
		pickCity(picker, "北京", "北京");
		click(picker, R.id.sure);
		// The picker's city reaches the home screen only through its returned result; without
		// returnResult the city text and the list would stay as they were.
		returnResult(main, picker);
		assertEquals("北京", text(main, R.id.textCity));
		waitFor(() -> guides(list) == 2);
		// Tapping the price header reorders the rows; the 200 guide coming before the 300 guide
		// shows the order is ascending by price.
		click(main, R.id.layoutPrice);
		waitFor(() -> "李导".equals(name(list, 0)));
		assertEquals("王导", name(list, 1));
		// Position 2 is expected to be the 300-priced guide's row; the centre must receive that
		// guide's member number, looked up in the members table by the member ID the guide was
		// created with.
		list.performItemClick(null, 2, 2);
		GuideCenterCustomActivity center = next(main, GuideCenterCustomActivity.class);
		assertEquals(Server.store.find("members", "memberID", "13900000001").get("memberNo"), center.getIntent().getStringExtra("memberNo"));
	}

	@Test
	public void filterGuidesBySexDateAndCity() throws Exception {
		// Computed from today, so the day is always three days in the future and can be picked.
		String day = LocalDate.now().plusDays(3).toString();
		guide("13900000011", "王导", "1", "1980-05-01", "300", "1210", "上海");
		// Of the three Shanghai guides, two are women (sex "0") and this one has no service on the
		// chosen day, so woman plus that day plus Shanghai leaves only the third guide.
		guide("13900000012", "李导", "0", "1990-05-01", "200", "1210", "上海").put("noServiceDate", day);
		guide("13900000013", "赵导", "0", "1992-05-01", "250", "1210,1209", "上海,北京");
		MainActivity main = startWithDestinations();
		click(main, R.id.news_layout);
		click(main, R.id.layoutCondition);
		CustomConditionSetActivity filter = next(main, CustomConditionSetActivity.class);
		// The filter fills its service-language chips after a load; clicking before any child
		// exists would find nothing.
		waitFor(() -> ((ViewGroup) filter.findViewById(R.id.layoutServerBody)).getChildCount() > 0);
		click(filter, R.id.radioWoman);
		click(filter, R.id.layoutServerDate);
		DatePickerActivity calendar = next(filter, DatePickerActivity.class);
		pickDate(calendar, day);
		click(calendar, R.id.sure);
		returnResult(filter, calendar);
		click(filter, R.id.layoutSetCity);
		// The city picker is not queued at the moment of the tap, so the test waits until a
		// started activity is there before taking it.
		waitFor(() -> shadowOf(filter).peekNextStartedActivity() != null);
		DestMulByExtDataFragmentActivity picker = next(filter, DestMulByExtDataFragmentActivity.class);
		pickCity(picker, "上海", "上海");
		click(picker, R.id.sure);
		returnResult(filter, picker);
		assertEquals("女", text(filter, R.id.textSex));
		assertEquals("上海", text(filter, R.id.textCity));
		click(filter, R.id.sure);
		// The filter's returned result is what makes the home list reload with the new conditions.
		returnResult(main, filter);
		ListView list = list(main);
		waitFor(() -> guides(list) == 1);
		assertEquals("赵导", name(list, 0));
	}

	@Test
	public void aLanguageTappedButNotKeptIsNotPickedWhenTheFilterOpensAgain() throws Exception {
		MainActivity main = startApp();
		click(main, R.id.news_layout);
		click(main, R.id.layoutCondition);
		CustomConditionSetActivity filter = next(main, CustomConditionSetActivity.class);
		waitFor(() -> ((ViewGroup) filter.findViewById(R.id.layoutServerBody)).getChildCount() > 0);
		// The label shown before any tap is what the filter has kept; it is compared with the
		// reopened filter at the end.
		String kept = text(filter, R.id.textLocalLang);
		click(chip((ViewGroup) filter.findViewById(R.id.layoutLocalBody), "粤语"));
		assertEquals("粤语", text(filter, R.id.textLocalLang));
		click(filter, R.id.back);
		// Backing out asks whether to keep the change; the negative button is the path that must
		// leave the tap unsaved.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		click(main, R.id.layoutCondition);
		CustomConditionSetActivity again = next(main, CustomConditionSetActivity.class);
		waitFor(() -> ((ViewGroup) again.findViewById(R.id.layoutServerBody)).getChildCount() > 0);
		assertEquals(kept, text(again, R.id.textLocalLang));
	}

	@Test
	public void aGuidesPublicPageShowsTheProfileAndNotes() throws Exception {
		Map<String, Object> g = guide("13900000021", "王导", "1", "1980-05-01", "300", "1209", "北京");
		// The note carries the guide's MemberNo, which is how it comes to show on that guide's
		// public page.
		Server.store.insert("travels", Json.obj("TravelsID", "7001", "UniqueID", "u7001", "MemberNo", g.get("MemberNo"),
				"TravelsName", "故宫一日", "TravelsTime", "1", "PublishTime", "2026-10-01 10:00:00", "DestList", "北京",
				"TravelsCoverPhoto", "", "TravelsCover", "", "TravelStatus", "0"));
		MainActivity main = startLoggedIn("13800000021", "游客甲");
		GuideCenterCustomActivity center = openGuide(main, guideList(main, "1209", "北京"), "王导", GuideCenterCustomActivity.class);
		waitFor(() -> text(center, R.id.textName).equals("王导"));
		// A sex of "1" in the guide record is shown as 男 (male).
		assertEquals("男", text(center, R.id.textSex));
		assertEquals("北京", text(center, R.id.textAddr));
		// The notes are read from the list view inside the pull-down wrapper, not from the wrapper
		// itself.
		ListView notes = ((PullDownListView) center.findViewById(R.id.pulldownlistview)).listView;
		waitFor(() -> guideAdapter(notes).getCount() == 1);
		// Building a row straight from the adapter checks the title binding without needing the
		// list laid out.
		View row = guideAdapter(notes).getView(0, null, notes);
		assertEquals("故宫一日", ((TextView) row.findViewById(R.id.myhome_list_title)).getText().toString());
	}

	@Test
	public void theGuideAcceptsAPaidOrderFromTheGuideHome() throws Exception {
		Map<String, Object> g = guide("13900000051", "王导", "1", "1980-05-01", "300", "1209", "北京");
		// The tourist's booking is four days ahead, so it still waits for the guide to confirm
		// (待确认).
		Map<String, Object> o = paidOrder("13800000051", "丁先生", g, LocalDate.now().plusDays(4).toString());
		// the guide's own paid booking of another guide: on his side of it, no Receive
		paidOrder("13900000051", "王导", guide("13900000052", "李导", "0", "1990-05-01", "200", "1209", "北京"), LocalDate.now().plusDays(5).toString());
		MainActivity main = startLoggedIn("13900000051", "王导");
		// the tab's badge counts the orders the guide has not read
		waitFor(() -> text(main, R.id.textGuideNum).equals("1"));
		CustomOrderListActivity list = guideOrders(main);
		// Row 0 is the tourist's booking, the one order this guide received.
		CustomOrderListDetailActivity detail = openOrder(list, 0);
		assertEquals("丁先生", text(detail, R.id.textName));
		assertEquals("待确认", text(detail, R.id.textStatus));
		// The Receive button shows to the guide on an order booked with him.
		assertTrue(detail.findViewById(R.id.textReceive).isShown());
		click(detail, R.id.textReceive);
		// The confirm dialog's negative button is the one that accepts; the detail then finishes
		// and the success toast appears.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(detail::isFinishing);
		assertEquals("恭喜您成功接单！", ShadowToast.getTextOfLatestToast());
		// Returning the detail's result lets the list and the home tab refresh before the checks
		// below.
		returnResult(list, detail);
		// Accepting moves the stored order's status from "0" to "1".
		assertEquals("1", o.get("ServiceOrderStatus"));
		// The session's page state under key "1" drops to "0", and with it the guide tab's red dot
		// goes.
		assertEquals("0", AppSession.user.getPageStates().get("1"));
		assertFalse(main.findViewById(R.id.layoutRedGuide).isShown());
		// The same guide's customer-side order list, reached from the Mine tab, holds only the
		// booking he made of another guide.
		click(main, R.id.setting_layout);
		click(main, R.id.guideorderList);
		CustomOrderListActivity own = next(main, CustomOrderListActivity.class);
		waitFor(() -> orders(own).getCount() == 1);
		assertFalse(openOrder(own, 0).findViewById(R.id.textReceive).isShown());
	}

	@Test
	public void theGuideSetsPricesAndDaysWithoutService() throws Exception {
		// Two future days: one gets a special price, the other is marked busy.
		String special = LocalDate.now().plusDays(8).toString(), busy = LocalDate.now().plusDays(9).toString();
		Map<String, Object> g = guide("13900000071", "王导", "1", "1980-05-01", "300", "1209", "北京");
		MainActivity main = startLoggedIn("13900000071", "王导");
		click(main, R.id.news_layout);
		click(main, R.id.layoutMySet);
		GuideSetPriceActivity prices = next(main, GuideSetPriceActivity.class);
		// The screen must have loaded the guide's stored price of 300 before it is edited.
		waitFor(() -> text(prices, R.id.textPrice).equals("300"));
		click(prices, R.id.layoutSetNormalPrice);
		// The normal price is set through a dialog whose text field takes the new value; the
		// positive button keeps it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edittext)).setText("400");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(prices, R.id.layoutSetSpecialPrice);
		DatePickerActivity specialDays = next(prices, DatePickerActivity.class);
		pickDate(specialDays, special);
		type(specialDays, R.id.editText1, "600");
		// layoutSure applies the typed 600 to the picked day before sure closes the calendar.
		click(specialDays, R.id.layoutSure);
		click(specialDays, R.id.sure);
		returnResult(prices, specialDays);
		click(prices, R.id.layoutSetBusyDay);
		DatePickerActivity busyDays = next(prices, DatePickerActivity.class);
		pickDate(busyDays, busy);
		click(busyDays, R.id.sure);
		returnResult(prices, busyDays);
		// The assertions read the guide record only after submit has finished the screen.
		click(prices, R.id.layoutSubmit);
		waitFor(prices::isFinishing);
		// kept where the booking calendar reads them
		assertEquals("400", g.get("ServicePulbicPrice"));
		assertEquals(busy, g.get("noServiceDate"));
		// One special day gives a one-entry list of date and price strings.
		assertEquals(List.of(Json.obj("date", special, "price", "600")), g.get("specialPriceList"));
	}

	@Test
	public void theGuideHomeAndTheGuidesOwnCentre() throws Exception {
		// Only this guide is given an integral, 250.
		guide("13900000061", "王导", "1", "1980-05-01", "300", "1209", "北京").put("TourGuideIntegral", "250");
		guide("13900000062", "李导", "0", "1990-05-01", "200", "1209", "北京");
		MainActivity main = startLoggedIn("13900000061", "王导");
		click(main, R.id.news_layout);
		// The home tab's guide panel loads after the tab is shown, so the integral is waited for.
		waitFor(() -> text(main, R.id.textIntegral).equals("250"));
		assertEquals("王导", text(main, R.id.textName));
		assertEquals("300", text(main, R.id.textScoreNext));
		// The displayed text doubles as the failure message, so a mismatch shows what was actually
		// there.
		assertTrue(text(main, R.id.textLeader), text(main, R.id.textLeader).startsWith("当前排名1,超过了50"));
		// the guide list, and there the guide's own row opens the own centre
		GuideCenterActivity centre = openGuide(main, guideList(main, "1209", "北京", R.id.layoutCustom), "王导", GuideCenterActivity.class);
		assertEquals("我的邀请码:I" + memberNo("13900000061"), text(centre, R.id.textInviteCode));
		waitFor(() -> text(centre, R.id.textName).equals("王导"));
		// The seek bar's progress is the integral itself, 250.
		assertEquals(250, ((SeekBar) centre.findViewById(R.id.seekBar1)).getProgress());
	}

	@Test
	public void theGuideEditsTheProfileAndItComesBack() throws Exception {
		Map<String, Object> g = guide("13900000081", "王导", "1", "1980-05-01", "300", "1209", "北京");
		MainActivity main = startLoggedIn("13900000081", "王导");
		click(main, R.id.news_layout);
		click(main, R.id.layoutGuideInfo);
		TourguideInfoActivity info = next(main, TourguideInfoActivity.class);
		// Waiting for the language label makes sure the screen holds the stored profile before the
		// edits start.
		waitFor(() -> text(info, R.id.textServerLanguage).equals("英语"));
		click(info, R.id.layoutSex);
		GuideInfoSetSexActivity sex = next(info, GuideInfoSetSexActivity.class);
		click(sex, R.id.radioWoman);
		click(sex, R.id.layoutSubmit);
		// Each sub-screen's choice comes back only through its result; the profile screen holds
		// them all until submit.
		returnResult(info, sex);
		click(info, R.id.layoutIntroduce);
		GuideInfoSetIntroduceActivity intro = next(info, GuideInfoSetIntroduceActivity.class);
		type(intro, R.id.editText1, "十年北京导游");
		click(intro, R.id.layoutSubmit);
		returnResult(info, intro);
		click(info, R.id.layoutServerLanguage);
		GuideInfoSetServerLanguageActivity languages = next(info, GuideInfoSetServerLanguageActivity.class);
		ListView rows = (ListView) languages.findViewById(R.id.listView1);
		// The language list loads after the screen opens, so its rows are waited for.
		waitFor(() -> rows.getAdapter().getCount() > 2);
		// The row named 日语 is clicked with a real row view, as a tap would pass it.
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if ("日语".equals(((HashMap) rows.getAdapter().getItem(i)).get("name")))
				rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
		click(languages, R.id.layoutSure);
		returnResult(info, languages);
		click(info, R.id.submit);
		waitFor(info::isFinishing);
		// Sex "0" is the woman choice made above.
		assertEquals("0", g.get("Sex"));
		// opened again, the screen shows what was saved
		click(main, R.id.layoutGuideInfo);
		TourguideInfoActivity again = next(main, TourguideInfoActivity.class);
		waitFor(() -> text(again, R.id.textIntroduce).equals("十年北京导游"));
		assertEquals("女", text(again, R.id.textSex));
		// The added language is appended after the one already stored, comma-joined.
		assertEquals("英语,日语", text(again, R.id.textServerLanguage));
	}

	@Test
	public void aTouristCommentsOnTheGuideOfAFinishedService() throws Exception {
		Map<String, Object> g = guide("13900000101", "王导", "1", "1980-05-01", "300", "1209", "北京");
		// a booking for a day now past, paid and accepted: the service is finished
		Map<String, Object> o = paidOrder("13800000101", "戊先生", g, LocalDate.now().minusDays(2).toString());
		// The backend's order-modify request accepts the order (status 1) directly, without going
		// through the guide's screens.
		post("TourGuideInfo_modifyServiceOrderInfo.do", "serviceOrderCode=" + o.get("ServiceOrderCode") + "&orderStatus=1&type=1");
		MainActivity main = startLoggedIn("13800000101", "戊先生");
		click(main, R.id.setting_layout);
		click(main, R.id.guideorderList);
		CustomOrderListActivity list = next(main, CustomOrderListActivity.class);
		waitFor(() -> orders(list).getCount() == 1);
		CustomOrderListDetailActivity detail = openOrder(list, 0);
		// A paid, accepted booking whose day is past shows as finished (已完成).
		assertEquals("已完成", text(detail, R.id.textStatus));
		click(detail, R.id.textComment);
		GuidesCommentoryActivity write = next(detail, GuidesCommentoryActivity.class);
		ViewGroup tags = (ViewGroup) write.findViewById(R.id.layoutBody);
		// Once loaded, the comment screen shows three tags.
		waitFor(() -> tags.getChildCount() == 3);
		click(chip(tags, "专业"));
		type(write, R.id.editText1, "讲解很专业");
		click(write, R.id.layoutSubmit);
		waitFor(write::isFinishing);
		// The comment is found by the guide's member number; its codes and text must be exactly
		// what the screen sent.
		Map<String, Object> c = Server.store.find("guideComments", "TourGuideMemberNo", g.get("MemberNo"));
		assertEquals("M1", c.get("evaluateCode"));
		assertEquals("D2", c.get("evaItemCode"));
		assertEquals("讲解很专业", c.get("commentContent"));
	}

	@Test
	public void theLeaderboardAroundTheGuideAndTheTop100() throws Exception {
		// Integrals of 200, 500 and 100 put the logged-in guide second: 500 first, 200 second, 100
		// third.
		guide("13900000111", "王导", "1", "1980-05-01", "300", "1209", "北京").put("TourGuideIntegral", "200");
		guide("13900000112", "李导", "0", "1990-05-01", "200", "1209", "北京").put("TourGuideIntegral", "500");
		guide("13900000113", "张导", "1", "1985-05-01", "100", "1301", "东京").put("TourGuideIntegral", "100");
		MainActivity main = startLoggedIn("13900000111", "王导");
		click(main, R.id.news_layout);
		// The rank text therefore starts with 当前排名2.
		waitFor(() -> text(main, R.id.textLeader).startsWith("当前排名2"));
		click(main, R.id.textLeader);
		GuidesLeaderboardActivity board = next(main, GuidesLeaderboardActivity.class);
		// The country board lists all three guides across cities, in integral order.
		ListView country = ((PullDownListView) board.findViewById(R.id.draglistview)).listView;
		waitFor(() -> guideAdapter(country).getCount() == 3);
		assertTrue(rankedName(country, 0).contains("李导"));
		assertTrue(rankedName(country, 1).contains("王导"));
		click(board, R.id.top100);
		GuidesLeaderboardTop100Activity top = next(board, GuidesLeaderboardTop100Activity.class);
		ListView top100 = ((PullDownListView) top.findViewById(R.id.pulldownlistview)).listView;
		waitFor(() -> guideAdapter(top100).getCount() == 3);
		// The top 100 also holds all three; the Tokyo guide with 100 is last, at index 2.
		assertTrue(rankedName(top100, 2).contains("张导"));
	}

	@Test
	public void theGuideInvitesBySmsAndWeChat() throws Exception {
		// The inviter's name comes from ParentMemberName on the guide record.
		guide("13900000121", "王导", "1", "1980-05-01", "300", "1209", "北京").put("ParentMemberName", "张导");
		MainActivity main = startLoggedIn("13900000121", "王导");
		click(main, R.id.news_layout);
		click(main, R.id.layoutGuideInvite);
		GuideInviteActivity invite = next(main, GuideInviteActivity.class);
		assertEquals("我的邀请人: 张导", text(invite, R.id.textMyInviter));
		String code = "I" + memberNo("13900000121");
		assertEquals("我的邀请码: " + code, text(invite, R.id.textMyInviteCode));
		String template = (String) Server.store.one("sysParams").get("inviteContentByMember");
		// The share text is the system parameter's template with the code filled in as its first
		// argument.
		assertEquals(MessageFormat.format(template, code), text(invite, R.id.editText1));
		click(invite, R.id.layoutMessage);
		// The SMS intent's type and body must match the share text on screen.
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(text(invite, R.id.editText1), sms.getStringExtra("sms_body"));
		click(invite, R.id.layoutWX);
		// String.valueOf keeps the check working when no toast has been shown, since the latest
		// toast text is then null.
		assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("微信"));

		// logged out, and then another guide, one whom nobody invited, logged in: no inviter is named
		click(main, R.id.setting_layout);
		click(main, R.id.button_logout);
		// Logout is confirmed with the dialog's negative button.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		guide("13900000122", "李导", "1", "1980-05-01", "300", "1209", "北京");
		// A second guide with no ParentMemberName logs in through the login screen.
		logIn(openLogin(main), "13900000122", "secret");
		waitFor(() -> "李导".equals(AppSession.user.getMemberName()));
		click(main, R.id.news_layout);
		click(main, R.id.layoutGuideInvite);
		// With no inviter, the inviter line is hidden rather than shown empty.
		assertEquals(View.GONE, next(main, GuideInviteActivity.class).findViewById(R.id.textMyInviter).getVisibility());
	}

	@Test
	public void theGuideWalletSettlementsDetailAndAccount() throws Exception {
		Map<String, Object> g = guide("13900000131", "王导", "1", "1980-05-01", "300", "1209", "北京");
		// the backend's accounting for the guide: a settled month and its group, a month still open
		for (String[] month : new String[][] { { "2026-10", "1" }, { "2026-11", "0" } })
			Server.store.insert("guideSettlements", Json.obj("TourGuideNo", g.get("TourGuideNo"), "type", "1", "settled", month[1],
					"AccountPeriod", month[0], "AccountPeriodMonth", month[0].substring(5), "AccountPeriodYear", "2026",
					"TotalDiscountPrice", "1000.00", "TotalGuidePrice", "100.00"));
		// The single group row belongs to the settled month, and it is what that month's detail
		// lists.
		Server.store.insert("guideSettlementDetails", Json.obj("TourGuideNo", g.get("TourGuideNo"), "type", "1", "groupName", "北京三日游",
				"AccountPeriod", "2026-10", "AccountPeriodMonth", "10", "AccountPeriodYear", "2026", "TotalGuidePrice", "100.00",
				"TotalDiscountPrice", "1000.00"));
		MainActivity main = startLoggedIn("13900000131", "王导");
		click(main, R.id.news_layout);
		click(main, R.id.layoutGuideMoney);
		MyMoneyMainActivity wallet = next(main, MyMoneyMainActivity.class);
		click(wallet, R.id.layoutZJJL);
		MyMoneyFragmentActivity settlements;
		synchronized (Server.store) { // the answer waits until the pager has laid out its lists, as a network's delay would
			settlements = next(wallet, MyMoneyFragmentActivity.class);
			idle();
		}
		ListView months = (ListView) settlements.findViewById(R.id.listView1);
		// The adapter is set only once the answer arrives, so it is checked for null first; only
		// one month of the two stored is listed, and the open month is left out.
		waitFor(() -> months.getAdapter() != null && guideAdapter(months).getCount() == 1);
		// Tapping the month opens its detail; idle lets the tap's work run before the detail is
		// taken.
		months.performItemClick(null, 0, 0);
		idle();
		MyMoneyDetailActivity detail = next(settlements, MyMoneyDetailActivity.class);
		ListView groups = (ListView) detail.findViewById(R.id.listView1);
		waitFor(() -> guideAdapter(groups).getCount() == 1);
		assertEquals("北京三日游", ((HashMap) guideAdapter(groups).getItem(0)).get("groupName"));
		// The account screen opens from the wallet, which stays open under the settlement screens.
		click(wallet, R.id.layoutAccount);
		MyMoneyAccountActivity account = next(wallet, MyMoneyAccountActivity.class);
		type(account, R.id.editText1, "13912345678");
		click(account, R.id.layoutSubmit);
		// Only the account number is typed; the bank name is saved as 支付宝 (Alipay).
		waitFor(() -> "13912345678".equals(g.get("BankAccount")));
		assertEquals("支付宝", g.get("BankName"));
	}

	/** The README says so: the form's patterns are blank, so no name passes and it can't be sent. */
	@Test
	public void applyToBeAGuideFromTheMineTab() throws Exception {
		MainActivity main = startLoggedIn("13800000141", "己先生");
		click(main, R.id.setting_layout);
		click(main, R.id.guide_application);
		// The form does not start at the moment of the tap, so the test waits until it is queued.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		GuideApplicationActivity form = next(main, GuideApplicationActivity.class);
		type(form, R.id.guide_name, "己先生");
		click(form, R.id.create);
		// The name fails the form's check: the toast shows and the form stays open.
		assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void bookAGuideSaveTheOrderPayNotPaid() throws Exception {
		// day1 is charged at the normal price, day2 gets a special price, and a busy day follows
		// them.
		String day1 = LocalDate.now().plusDays(5).toString(), day2 = LocalDate.now().plusDays(6).toString(),
				busy = LocalDate.now().plusDays(7).toString();
		Map<String, Object> g = guide("13900000041", "王导", "1", "1980-05-01", "300", "1209", "北京");
		g.put("specialPriceList", List.of(Json.obj("date", day2, "price", "500")));
		g.put("noServiceDate", busy);
		MainActivity main = startLoggedIn("13800000041", "游客丙");
		GuideCenterCustomActivity center = openGuide(main, guideList(main, "1209", "北京"), "王导", GuideCenterCustomActivity.class);
		waitFor(() -> text(center, R.id.textName).equals("王导"));
		click(center, R.id.layoutOrderGuide);
		DatePickerSelectGuideActivity dates = next(center, DatePickerSelectGuideActivity.class);
		// The calendar labels days only after it has loaded the prices, so the special day's ￥500
		// label is waited for.
		waitFor(() -> "￥500".equals(dayLabel(dates, day2)));
		assertEquals("￥300", dayLabel(dates, day1));
		assertEquals("已定", dayLabel(dates, busy));
		pickDate(dates, day1);
		pickDate(dates, day2);
		click(dates, R.id.sure);
		CustomOrderGuideActivity order = next(dates, CustomOrderGuideActivity.class);
		// The two days at 300 and 500 give 800; only the start is compared, so any decimals or
		// unit after it still pass.
		assertTrue(text(order, R.id.textPrice), text(order, R.id.textPrice).startsWith("800"));
		type(order, R.id.editName, "丙先生");
		click(order, R.id.layoutSubmit);
		// The pay screen opens only after the order has been saved.
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		PayOrderGuideActivity pay = next(order, PayOrderGuideActivity.class);
		Map<String, Object> saved = Server.store.find("serviceOrders", "MemberName", "丙先生");
		// The two days are saved comma-joined in the order they were picked.
		assertEquals(day1 + "," + day2, saved.get("ServiceDates"));
		assertEquals(g.get("MemberNo"), saved.get("TourGuideMemberNo"));
		assertEquals(saved.get("ServiceOrderCode"), text(pay, R.id.textOrderNo));
		click(pay, R.id.textPay);
		// The payment is not completed, so the order stays unpaid at status "0".
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", saved.get("ServiceOrderStatus"));
	}

	@Test
	public void theGuideViewsAndDeletesLifePhotos() throws Exception {
		Map<String, Object> g = guide("13900000091", "王导", "1", "1980-05-01", "300", "1209", "北京");
		// Photo path and file names as the guide record holds them: two names, comma-joined.
		g.put("lifePhotoPath", "http://" + OssUploader.host + "/tuanyouShop/tourguide/");
		g.put("lifePhotoFile", "a_1_gs1.JPG,b_2_gs1.JPG");
		MainActivity main = startLoggedIn("13900000091", "王导");
		click(main, R.id.news_layout);
		click(main, R.id.layoutGuidePhoto);
		GuidePhotoActivity photos = next(main, GuidePhotoActivity.class);
		GridView grid = (GridView) photos.findViewById(R.id.gridView1);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// Tapping the second photo opens its full view; next takes that screen before the delete.
		grid.performItemClick(null, 1, 1);
		next(photos, GuidePhotoImageDetailActivity.class);
		// Selecting the first photo's frame marks it; the dialog's positive button then confirms
		// the delete.
		click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.select_frame));
		click(photos, R.id.delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		// The record keeps only the second photo's name.
		assertEquals("b_2_gs1.JPG", g.get("lifePhotoFile"));
		// adding goes through the album picker
		click(photos, R.id.uploadPhoto);
		// The picker's expected allowance is written as 9 less the one photo still in the grid,
		// that is 8.
		assertEquals(9 - 1, next(photos, PhotoAlbumSelectPhotoActivity.class).getIntent().getIntExtra("maxNum", 0));
	}
}
