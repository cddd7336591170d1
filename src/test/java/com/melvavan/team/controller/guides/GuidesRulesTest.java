/*
 * Exercises the guide rules and error paths: each test seeds Server.store with approved guides and
 * paid orders through GuideAppTest's helpers, moves orders on through the same backend posts the
 * app makes, then drives the screens and checks lists, labels, toasts and stored fields. Changing
 * the store between screen loads gives the stale-data and audit-answer cases. Seeding has to come
 * before startLoggedIn, because the login and first lists read the store as the app starts.
 */
package com.melvavan.team.controller.guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.controller.guides_comments.CustomShowGuideListActivity;
import com.melvavan.team.controller.guides_comments.GuideCenterCustomActivity;
import com.melvavan.team.controller.guides_comments.GuidesCommentsDetailActivity;
import com.melvavan.team.controller.guidetab.CustomOrderListActivity;
import com.melvavan.team.controller.guidetab.CustomOrderListDetailActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.controller.more.GuideApplicationActivity;
import com.melvavan.team.util.AppSession;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Server;

/** The rules and error paths of the guide jobs. */
public class GuidesRulesTest extends GuideAppTest {

	/** The list pages by ten and loads the next page at the end; more than ten guides in a city. */
	@Test
	public void theGuideListLoadsTheNextPage() throws Exception {
		// i from 10 to 21 creates 12 guides in the same city, phones ending 210 to 221 and prices
		// 110 to 121.
		for (int i = 10; i < 22; i++)
			guide("139000002" + i, "导" + i, "1", "1980-05-01", "" + (100 + i), "1209", "北京");
		MainActivity main = startLoggedIn("13800000201", "游客");
		ListView list = guideList(main, "1209", "北京");
		// The first page stops at 10; the footer's load adds the remaining 2, making 12.
		waitFor(() -> guides(list) == 10);
		// the list's footer: tapped, it loads the next page
		click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
		waitFor(() -> guides(list) == 12);
	}

	/** The guide's comments page: the counts of each impression and tag, the comments with names hidden. */
	@Test
	public void theCommentsPageCountsImpressionsAndHidesNames() throws Exception {
		Map<String, Object> g = guide("13900000221", "王导", "1", "1980-05-01", "300", "1209", "北京");
		// Each entry holds a tourist phone, an evaluation code, comma-separated item codes and the
		// comment text.
		for (String[] c : new String[][] { { "13800000221", "M1", "D1,D2", "很好" }, { "13800000222", "M2", "D2", "还行" } }) {
			// substring(9) keeps the last two digits of the eleven-digit phone, "21" for
			// 13800000221; the service day lies three days in the past.
			Map<String, Object> o = paidOrder(c[0], "游客" + c[0].substring(9), g, LocalDate.now().minusDays(3).toString());
			// Status 1 with type 1 is set on each order before its comment is published.
			post("TourGuideInfo_modifyServiceOrderInfo.do", "serviceOrderCode=" + o.get("ServiceOrderCode") + "&orderStatus=1&type=1");
			// Evaluation code M1 gets score 5 and any other gets 3.
			post("TourGuideInfo_publishCommentV1_8.do", "memberNo=" + memberNo(c[0]) + "&tourGuideMemberNo=" + g.get("MemberNo")
					+ "&groupNo=&evaluateScore=" + (c[1].equals("M1") ? 5 : 3) + "&evaluateCode=" + c[1] + "&evaItemCode=" + c[2]
					+ "&commentType=1&serviceOrderCode=" + o.get("ServiceOrderCode") + "&commentContent="
					+ java.net.URLEncoder.encode(c[3], "UTF-8"));
		}
		MainActivity main = startLoggedIn("13800000223", "游客");
		GuideCenterCustomActivity center = openGuide(main, guideList(main, "1209", "北京"), "王导", GuideCenterCustomActivity.class);
		waitFor(() -> text(center, R.id.textName).equals("王导"));
		click(center, R.id.layoutGuideCommentory);
		GuidesCommentsDetailActivity page = next(center, GuidesCommentsDetailActivity.class);
		ViewGroup impressions = (ViewGroup) page.findViewById(R.id.layoutTotal);
		// The impressions area fills asynchronously, so the test waits for its three chips before
		// reading labels.
		waitFor(() -> impressions.getChildCount() == 3);
		assertEquals("满意 (1)", label(impressions, 0));
		assertEquals("一般 (1)", label(impressions, 1));
		// Item D2 is in both tourists' lists, so its chip, the second in layoutBody, counts 2.
		assertEquals("专业 (2)", label((ViewGroup) page.findViewById(R.id.layoutBody), 1));
		ListView comments = (ListView) page.findViewById(R.id.listView1);
		waitFor(() -> guideAdapter(comments).getCount() == 2);
		View first = guideAdapter(comments).getView(0, null, comments);
		// The reviewer's name shows as asterisks rather than the tourist's name.
		assertEquals("*****", ((TextView) first.findViewById(R.id.textName)).getText().toString());
		assertEquals("还行", ((TextView) first.findViewById(R.id.textContent)).getText().toString());
	}

	/**
	 * Reads the textView1 label inside the i-th chip of the layout.
	 */
	static String label(ViewGroup chips, int i) {
		return ((TextView) chips.getChildAt(i).findViewById(R.id.textView1)).getText().toString();
	}

	/** The guide refuses an order; one answered meanwhile elsewhere can't be answered again, the reason shown. */
	@Test
	public void theGuideRefusesAndAnAnsweredOrderStaysAnswered() throws Exception {
		Map<String, Object> g = guide("13900000231", "王导", "1", "1980-05-01", "300", "1209", "北京");
		Map<String, Object> first = paidOrder("13800000231", "庚先生", g, LocalDate.now().plusDays(4).toString());
		// The second order's day is later, so the list puts it first, at row 0.
		Map<String, Object> second = paidOrder("13800000232", "辛先生", g, LocalDate.now().plusDays(5).toString());
		MainActivity main = startLoggedIn("13900000231", "王导");
		CustomOrderListActivity list = guideOrders(main);
		waitFor(() -> orders(list).getCount() == 2);
		// the newest first; the guide refused it on another phone after this list was loaded
		post("TourGuideInfo_modifyServiceOrderInfo.do", "serviceOrderCode=" + second.get("ServiceOrderCode") + "&orderStatus=2&type=2");
		CustomOrderListDetailActivity detail = openOrder(list, 0);
		click(detail, R.id.textReceive);
		// Confirming sends the answer; the backend rejects it, a toast names the changed status
		// and the detail screen stays open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "订单状态已改变".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.isFinishing());
		assertEquals("2", second.get("ServiceOrderStatus"));
		CustomOrderListDetailActivity other = openOrder(list, 1);
		click(other, R.id.textRefuse);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Refusing the other order, row 1, finishes its detail screen, and the store then holds
		// status "2" and MemberOrderReadStatus "0".
		waitFor(other::isFinishing);
		assertEquals("2", first.get("ServiceOrderStatus"));
		assertEquals("0", first.get("MemberOrderReadStatus"));
	}

	/** The tourist's own order: read once opened, and the mine tab's badge follows. */
	@Test
	public void theTouristReadsTheAnswerAndTheBadgeFollows() throws Exception {
		Map<String, Object> g = guide("13900000241", "王导", "1", "1980-05-01", "300", "1209", "北京");
		Map<String, Object> o = paidOrder("13800000241", "壬先生", g, LocalDate.now().plusDays(4).toString());
		post("TourGuideInfo_modifyServiceOrderInfo.do", "serviceOrderCode=" + o.get("ServiceOrderCode") + "&orderStatus=1&type=1");
		MainActivity main = startLoggedIn("13800000241", "壬先生");
		// After login the app loads the page state under key "0"; it becomes "1" once the answered
		// order is unread.
		waitFor(() -> "1".equals(AppSession.user.getPageStates().get("0")));
		click(main, R.id.setting_layout);
		click(main, R.id.guideorderList);
		CustomOrderListActivity list = next(main, CustomOrderListActivity.class);
		waitFor(() -> orders(list).getCount() == 1);
		CustomOrderListDetailActivity detail = openOrder(list, 0);
		assertEquals("已接受", text(detail, R.id.textStatus));
		// Opening the detail marks the order read in the store.
		waitFor(() -> "1".equals(o.get("MemberOrderReadStatus")));
		click(detail, R.id.back);
		// Returning from the detail refreshes the page state, which drops back to "0" once nothing
		// is unread.
		returnResult(list, detail);
		assertEquals("0", AppSession.user.getPageStates().get("0"));
	}

	/** The audit's answers: pending shows its tip; refused opens the form with the reason and the data sent. */
	@Test
	public void pendingAndRefusedGuideApplications() throws Exception {
		MainActivity main = startLoggedIn("13800000251", "癸先生");
		// An application with AuditStatus "1" makes the guide application entry show a pending
		// toast instead of opening the form.
		Map<String, Object> audit = Server.store.insert("guides", backend.Json.obj("MemberNo", memberNo("13800000251"),
				"AuditStatus", "1", "TourGuideNo", "0101-123456", "TourGuideName", "癸先生", "ParentInviteCode", "",
				"TourGuidePhone", "13800000251", "AuditResult", ""));
		click(main, R.id.setting_layout);
		click(main, R.id.guide_application);
		waitFor(() -> "导游资格审核中".equals(ShadowToast.getTextOfLatestToast()));
		// Changing the stored row changes the answer the next tap receives: status "3" with a
		// reason.
		audit.put("AuditStatus", "3");
		audit.put("AuditResult", "导游证号与姓名不符");
		click(main, R.id.guide_application);
		// The answer arrives asynchronously, so the test waits until a started activity is queued
		// before taking it.
		waitFor(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null);
		GuideApplicationActivity form = next(main, GuideApplicationActivity.class);
		assertEquals("导游证号与姓名不符", text(form, R.id.textReson));
		assertEquals("癸先生", text(form, R.id.guide_name));
	}

	/** A guide that the customer service stands for (source 2): its booking button lists the city's guides. */
	@Test
	public void aServiceGuidesBookingListsTheCitysGuides() throws Exception {
		// Source "2" is set on the returned guide row, and it changes the page's booking label to
		// the one waited for below.
		guide("13900000261", "客服导游", "1", "1980-05-01", "300", "1209", "北京").put("TourGuideSource", "2");
		guide("13900000262", "李导", "0", "1990-05-01", "200", "1209", "北京");
		MainActivity main = startLoggedIn("13800000261", "游客");
		AppSession.user.getSearchParams();
		// The booking list of the city's guides takes its city from these hot-city parameters;
		// both seeded guides serve 1209, so it shows 2.
		AppSession.user.putSearchParam("hotCitiCode", "1209");
		AppSession.user.putSearchParam("hotCityName", "北京");
		GuideCenterCustomActivity center = openGuide(main, guideList(main, "1209", "北京"), "客服导游", GuideCenterCustomActivity.class);
		waitFor(() -> text(center, R.id.textOrder).equals("淘导游"));
		click(center, R.id.layoutOrderGuide);
		CustomShowGuideListActivity others = next(center, CustomShowGuideListActivity.class);
		ListView list = (ListView) others.findViewById(R.id.listView1);
		waitFor(() -> guides(list) == 2);
	}
}
