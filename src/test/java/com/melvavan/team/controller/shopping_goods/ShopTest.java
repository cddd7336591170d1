/*
 * Drives the member's order list through the running app: each test logs a member in silently,
 * creates an address and an order with direct backend posts, opens the order list from the mine
 * tab, presses a row's button and checks the server's stored order afterwards. startLoggedIn must
 * run before order, since order reads the member number from the session that the login fills. The
 * shared server store is both read for assertions and edited directly to put an order into a
 * chosen state.
 */
package com.melvavan.team.controller.shopping_goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;

import com.melvavan.team.AppTest;
import com.melvavan.team.R;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.PrefsStore;

import java.net.URLEncoder;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Server;

/** The shop jobs, each from the app's start against the backend stand-in. */
public class ShopTest extends AppTest {

	/** The app's start for a member who logged in before (silent re-login). */
	protected MainActivity startLoggedIn(String id, String name) throws Exception {
		member(id, "secret", name);
		// Setting these preferences before startApp makes the app take the member as already
		// logged in and log in again without the login screen.
		PrefsStore.put("isLogin", true);
		PrefsStore.put("memberID", id);
		MainActivity main = startApp();
		// The member number is only usable once the background re-login has finished, so tests
		// wait here before posting orders.
		waitFor(() -> AppSession.user.loggedIn);
		return main;
	}

	/** An address and an order of the member made through the backend's own calls; the order code. */
	protected static String order(String memberNo, String goods, String extend, int count, String price, String freight,
			String provider) throws Exception {
		// The address is posted before the order, so the member already has an address on the
		// server when the list opens.
		post("GoodSOrderInfo_addRecvAddress.do", "MemberNo=" + memberNo + "&RecvName=" + URLEncoder.encode("小明", "UTF-8")
				+ "&RecvMobile=13800000001&RecvAddress=" + URLEncoder.encode("长安街1号", "UTF-8") + "&RecvProvinceCode=1209&RecvCityCode=1209");
		post("GoodSOrderInfo_submitOrder.do", "memberNo=" + memberNo + "&groupNo=&goodsUniqueCodes=" + goods + "&extendsCodes=" + extend
				+ "&counts=" + count + "&price=" + price + "&recvProvinceCode=1209&recvCityCode=1209&recvAddress=x&recvName=x&recvMobile=1"
				+ "&orderPayKind=0&ordersFreightPrice=" + freight + "&ProviderCodes=" + provider + "&goodsPhotoUrl=&goodsPhotoContent=");
		java.util.List<Map<String, Object>> orders = Server.store.select("orders", "MemberNo", memberNo);
		// Takes the code from the last row that select returns for the member; each test here
		// submits only one order per member.
		return (String) orders.get(orders.size() - 1).get("GoodsOrderCode");
	}

	@Test
	public void cancelAnOrderFromTheMineTab() throws Exception {
		MainActivity main = startLoggedIn("13800000101", "小明");
		String code = order(AppSession.user.getMemberNo(), "G1002", "G1002-1", 2, "68.00", "8.00", "P02");
		click(main, R.id.setting_layout);
		click(main, R.id.my_orderList);
		ShopCustomOrderFragmentActivity orders = next(main, ShopCustomOrderFragmentActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.listView1);
		// The adapter is set only after the list's request answers, so both its presence and the
		// single row are awaited.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals(code, ((android.widget.TextView) row.findViewById(R.id.textOrderNo)).getText().toString());
		// The row's money is the order total: two goods at 68.00 make 136.00, plus 8.00 freight
		// gives 144.00.
		assertEquals("144.00", ((android.widget.TextView) row.findViewById(R.id.textMoney)).getText().toString());
		click(row.findViewById(R.id.buttonCancel));
		// The confirm dialog's negative button is the one that goes on with the cancel; the test
		// then polls the server until the order's status reads 5.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "5".equals(Server.store.find("orders", "GoodsOrderCode", code).get("GoodsOrderStatus")));
	}

	/** Pay from the list: a pay number, WeChat answers not paid, the order waits among the exception orders. */
	@Test
	public void payAnOrderFromTheListIsNotPaid() throws Exception {
		MainActivity main = startLoggedIn("13800000102", "小红");
		String code = order(AppSession.user.getMemberNo(), "G1001", "G1001-1", 1, "98.00", "10.00", "P01");
		click(main, R.id.setting_layout);
		click(main, R.id.my_orderList);
		ShopCustomOrderFragmentActivity orders = next(main, ShopCustomOrderFragmentActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.buttonPay));
		waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
		ShopPayActivity pay = next(orders, ShopPayActivity.class);
		String payNo = (String) Server.store.find("orders", "GoodsOrderCode", code).get("OrderPayNo");
		// The pay screen shows the goods price plus freight: 98.00 + 10.00 = 108.00.
		assertEquals("￥108.00", text(pay, R.id.textMoney));
		click(pay, R.id.layoutWxPay);
		WXPayActivity wx = next(pay, WXPayActivity.class);
		waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null);
		com.melvavan.team.wxapi.WXPayEntryActivity entry = next(wx, com.melvavan.team.wxapi.WXPayEntryActivity.class);
		// The pay result entry shows a dialog; pressing its positive button and letting the looper
		// idle sends the app back to the order list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ShopCustomOrderFragmentActivity back = next(entry, ShopCustomOrderFragmentActivity.class);
		// The order stays in status 0 because the pay answer was not a payment.
		assertEquals("0", Server.store.find("orders", "GoodsOrderCode", code).get("GoodsOrderStatus"));
		// This tab lists pay numbers rather than orders, so its item's trade number is compared
		// with the pay number the server stored on the order.
		click(back, R.id.member_payment);
		ListView exceptions = ((PullDownListView) back.findViewById(R.id.pulldownlistview)).listView;
		// one pay number, between the list's header and footer
		waitFor(() -> exceptions.getAdapter().getCount() == 3);
		assertEquals(payNo, ((Map) exceptions.getAdapter().getItem(1)).get("tradeNo"));
	}

	/** The provider sent the order: the member confirms receipt, then comments on the goods. */
	@Test
	public void confirmReceiptThenComment() throws Exception {
		MainActivity main = startLoggedIn("13800000103", "小刚");
		String code = order(AppSession.user.getMemberNo(), "G1003", "G1003-1", 1, "45.00", "12.00", "P03");
		// Putting status 2 on the stored order makes the list show the confirm-receipt action in
		// place of cancel.
		Server.store.find("orders", "GoodsOrderCode", code).put("GoodsOrderStatus", "2");
		click(main, R.id.setting_layout);
		click(main, R.id.my_orderList);
		ShopCustomOrderFragmentActivity orders = next(main, ShopCustomOrderFragmentActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("确认收货", ((android.widget.Button) row.findViewById(R.id.buttonCancel)).getText().toString());
		click(row.findViewById(R.id.buttonCancel));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "3".equals(Server.store.find("orders", "GoodsOrderCode", code).get("GoodsOrderStatus")));
		idle();
		// A fresh row view is taken after idle, because the list rebuilds its rows after the
		// receipt and now offers the comment action.
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.layoutComment));
		ShoppCommentActivity comment = next(orders, ShoppCommentActivity.class);
		assertEquals("广式腊肠", text(comment, R.id.textGoodsName));
		click(comment, R.id.radioNo);
		type(comment, R.id.editText1, "太咸了");
		click(comment, R.id.layoutSubmit);
		waitFor(() -> Server.store.find("comments", "GoodsUniqueCode", "G1003") != null);
		Map<String, Object> c = Server.store.find("comments", "GoodsUniqueCode", "G1003");
		// The radioNo choice is stored as recommend value 1.
		assertEquals("1", c.get("GoodsEvaRecommend"));
		assertEquals("太咸了", c.get("GoodsEvaContent"));
		assertEquals("小刚", c.get("MemberName"));
	}

	/**
	 * Rules of the list's actions: no guide pays for an order of no guide's group (the order stays
	 * the member's to pay), and an order with goods gone from the shop can't be paid.
	 */
	@Test
	public void theServerRefusesOrderActions() throws Exception {
		MainActivity main = startLoggedIn("13800000104", "小丽");
		String code = order(AppSession.user.getMemberNo(), "G1002", "G1002-1", 1, "68.00", "8.00", "P02");
		click(main, R.id.setting_layout);
		click(main, R.id.my_orderList);
		ShopCustomOrderFragmentActivity orders = next(main, ShopCustomOrderFragmentActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Asks for the guide to pay; the title check makes sure the press hits this confirm dialog
		// and not a dialog left from earlier.
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.buttonPayGuide));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "确认由导游代付吗？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// the list is back at rest once the server's answer is in
		ShoppingOrderListFragment page = (ShoppingOrderListFragment) ((ShopCustomOrderPagerAdapter) ((android.support.v4.view.ViewPager) orders
				.findViewById(R.id.viewpager)).getAdapter()).fragments.get(0);
		// The fragment's actionState returns to 0 after the server's refusal, so the assertions
		// below see the list after that answer.
		waitFor(() -> page.actionState == 0);
		assertEquals("0", Server.store.find("orders", "GoodsOrderCode", code).get("OrderPayKind"));
		// The member's own pay button is still shown because the order's pay kind was not changed.
		assertEquals(android.view.View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.buttonPay).getVisibility());

		// Removing the goods from the server's table makes the next pay request refused for a
		// missing item.
		Server.store.table("goods").remove(Server.store.find("goods", "GoodsUniqueCode", "G1002"));
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.buttonPay));
		waitFor(() -> "订单存在缺货的物品，无法完成交易！".equals(ShadowToast.getTextOfLatestToast()));
		// The refused pay request leaves the order's pay number empty.
		assertEquals("", Server.store.find("orders", "GoodsOrderCode", code).get("OrderPayNo"));
	}
}
