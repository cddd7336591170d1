package com.melvavan.team.controller.shopping_goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.controller.more.StorageDestCityActivity;
import com.melvavan.team.controller.more.StorageDestinationActivity;
import com.melvavan.team.controller.print.EditReceiveAddressActivity;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.model.GoodsCache;
import com.melvavan.team.defineView.floatingmenu.CircularMenuButton;
import com.melvavan.team.pic.DataService;
import com.melvavan.team.pic.LocalPicService;
import com.melvavan.team.yiqi.activity.ChatAppTest;
import com.melvavan.team.yiqi.activity.ChatRoomActivity;
import com.melvavan.team.yiqi.activity.ChatRoomSetActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import backend.Json;
import backend.Server;

/** The shop jobs that start in a group chat room, from the app's start (chat and backend stand-ins). */
public class ShopRoomTest extends ChatAppTest {
	private final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();

	/** Each test's app starts with an empty cart, as a new process does (the cart lives in memory). */
	@Before
	public void emptyCart() {
		GoodsCache.getInstance().clearByType(2);
		GoodsCache.getInstance().clearByType(3);
	}

	/** The services stop with the test, so that their threads work on no later test's data. */
	@After
	public void stopServices() {
		for (ServiceController<?> s : services)
			s.destroy();
	}

	/**
	 * A member's group whose shop sells the goods of the areas (as its guide set them), and its goods
	 * list, opened from the room's settings.
	 */
	protected ShoppingMainActivity openShop(String phone, String name, String areas) throws Exception {
		ChatRoomSetActivity set = ownGroupSettings(phone, name, areas);
		click(set, R.id.specialty_store);
		ShoppingMainActivity shop = next(set, ShoppingMainActivity.class);
		ListView list = (ListView) shop.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter().getCount() > 1);
		return shop;
	}

	/** A member's new group (its shop's areas set by the backend's own call, unless null) and its settings. */
	protected ChatRoomSetActivity ownGroupSettings(String phone, String name, String areas) throws Exception {
		member(phone, "secret", name);
		Server.store.find("members", "memberID", phone).put("destCode", "1209");
		MainActivity main = logInToChat(phone, "secret", name);
		// the photo service that the splash screen starts, and the data sync it starts (destinations)
		services.add(Robolectric.buildService(LocalPicService.class).create().startCommand(0, 1));
		Intent data;
		while ((data = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (data.getComponent().getClassName().equals(DataService.class.getName()))
				services.add(Robolectric.buildService(DataService.class, data).create().startCommand(0, 1));
		ChatRoomActivity room = openNewGroupRoom(main, "北京游");
		if (areas != null)
			post("Openfire_saveOrUpdateGroupShopAreaInfo.do", "groupCode=" + ChatRoomActivity.currentRoom.getRoomId() + "&areaCode=" + areas
					+ "&areaName=" + URLEncoder.encode("北京", "UTF-8"));
		// the settings open once the room has its group's information
		waitFor(() -> {
			click(room, R.id.more);
			return shadowOf(room).peekNextStartedActivity() != null;
		});
		return next(room, ChatRoomSetActivity.class);
	}

	/** The group's owner picks its shop's area: the provinces with goods, a city of one; later it is among his past areas. */
	@Test
	public void theOwnerSetsTheShopsArea() throws Exception {
		ChatRoomSetActivity set = ownGroupSettings("13900000131", "王导", null);
		assertEquals(View.VISIBLE, set.findViewById(R.id.imageDestSetTip).getVisibility());
		// the picker lists the provinces of the destinations that the photo service synced
		waitFor(() -> {
			android.database.Cursor c = com.melvavan.team.db.DatabaseHelper.getInstance(set).query("select * from t_destinationinfo", null);
			int n = c.getCount();
			c.close();
			return n == Server.store.table("destinations").size();
		});
		click(set, R.id.specialty_store_set);
		StorageDestinationActivity areas = next(set, StorageDestinationActivity.class);
		ListView list = (ListView) areas.findViewById(R.id.listDest);
		// below the header: B, 北京, S, 上海 (广东 sells nothing)
		waitFor(() -> list.getAdapter().getCount() == 5);
		list.performItemClick(null, 4, 4);
		StorageDestCityActivity cities = next(areas, StorageDestCityActivity.class);
		ListView cityList = (ListView) cities.findViewById(R.id.listView1);
		cityList.performItemClick(null, 0, 0);
		click(cities, R.id.submit);
		returnResult(areas, cities);
		click(areas, R.id.submit);
		waitFor(areas::isFinishing);
		returnResult(set, areas);
		assertEquals("1210", Server.store.find("groupShops", "groupNo", ChatRoomActivity.currentRoom.getRoomId()).get("DestCode"));
		// the settings' tip that the shop has no area is gone
		assertEquals(View.GONE, set.findViewById(R.id.imageDestSetTip).getVisibility());
		click(set, R.id.specialty_store_set);
		View head = next(set, StorageDestinationActivity.class).findViewById(R.id.layoutHistory);
		waitFor(() -> ((ViewGroup) head).getChildCount() == 1);
		assertEquals("上海", ((TextView) head.findViewById(R.id.textView1)).getText().toString());
	}

	/** The names the goods list shows, two goods a row below its header. */
	protected static String titles(ShoppingMainActivity shop) {
		ListView list = (ListView) shop.findViewById(R.id.listView1);
		StringBuilder b = new StringBuilder();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : new int[] { R.id.textTitle1, R.id.textTitle2 })
				if (((View) row.findViewById(id).getParent()).getVisibility() == View.VISIBLE)
					b.append(b.length() == 0 ? "" : ",").append(((TextView) row.findViewById(id)).getText());
		}
		return b.toString();
	}

	/** A member's received order of a goods, and his comment on it, through the backend's own calls. */
	static void commented(String phone, String goods, String extend, String price, String freight, String provider, String text)
			throws Exception {
		member(phone, "secret", "老游客");
		post("GoodSOrderInfo_submitOrder.do", "memberNo=" + memberNo(phone) + "&groupNo=&goodsUniqueCodes=" + goods + "&extendsCodes=" + extend
				+ "&counts=1&price=" + price + "&recvProvinceCode=1209&recvCityCode=1209&recvAddress=x&recvName=x&recvMobile=1"
				+ "&orderPayKind=0&ordersFreightPrice=" + freight + "&ProviderCodes=" + provider + "&goodsPhotoUrl=&goodsPhotoContent=");
		Server.store.find("orders", "MemberNo", memberNo(phone)).put("GoodsOrderStatus", "3");
		post("GoodsInfo_publishComment.do", "memberNo=" + memberNo(phone) + "&goodsUniqueCode=" + goods + "&goodsExtendCode=" + extend
				+ "&goodsEvaRecommend=0&goodsEvaContent=" + URLEncoder.encode(text, "UTF-8"));
	}

	@Test
	public void browseTheGroupShop() throws Exception {
		commented("13900000103", "G1002", "G1002-1", "68.00", "8.00", "P02", "很好吃");
		ShoppingMainActivity shop = openShop("13900000101", "小明", "1209");
		assertEquals("北京烤鸭礼盒,京味糕点八件,广式腊肠", titles(shop));
		// the ads of the member's home area and those of everywhere
		ViewPager ads = (ViewPager) shop.findViewById(R.id.msg_viewPager);
		waitFor(() -> ads.getAdapter() != null);
		assertEquals(2, ads.getAdapter().getCount());
		// filter by area: the spinner lists all areas, then each area of the goods
		Spinner area = (Spinner) shop.findViewById(R.id.spinnerArea);
		assertEquals(3, area.getAdapter().getCount());
		area.setSelection(2);
		idle();
		assertEquals("广式腊肠", titles(shop));
		area.setSelection(0);
		idle();
		// sort by rating: the recommended goods first
		((Spinner) shop.findViewById(R.id.spinnerNum)).setSelection(2);
		idle();
		assertEquals("京味糕点八件,北京烤鸭礼盒,广式腊肠", titles(shop));

		// its detail: the HTML detail, and its comments
		ShoppingGoodsInfoActivity info = openGoods(shop, 1, R.id.layoutItem1);
		click(info, R.id.detail_layout);
		assertEquals("<p>八件礼盒</p>", next(info, ShoppingGoodsDetailActivity.class).getIntent().getStringExtra("GoodsDetail"));
		click(info, R.id.comment_layout);
		ShoppCommentListActivity comments = next(info, ShoppCommentListActivity.class);
		waitFor(() -> text(comments, R.id.textgood).equals("推荐 (1)"));
		ListView list = (ListView) comments.findViewById(R.id.listView1);
		assertEquals("很好吃", ((Map) list.getAdapter().getItem(1)).get("Content"));
	}

	/** The activity of that type that the given one starts, once it is started. */
	protected <T extends android.app.Activity> T await(android.app.Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		assertEquals(type.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
		return next(from, type);
	}

	/** A goods of the shop (row, left or right), its detail screen opened and loaded. */
	protected ShoppingGoodsInfoActivity openGoods(ShoppingMainActivity shop, int row, int cell) {
		ListView list = (ListView) shop.findViewById(R.id.listView1);
		click(list.getAdapter().getView(row, null, list).findViewById(cell));
		ShoppingGoodsInfoActivity info = next(shop, ShoppingGoodsInfoActivity.class);
		waitFor(() -> info.dataLoaded);
		return info;
	}

	/** A new address typed into the editor, its city chosen from the local destinations. */
	protected void newAddress(android.app.Activity parent, String province, String city) {
		EditReceiveAddressActivity edit = next(parent, EditReceiveAddressActivity.class);
		type(edit, R.id.edit_name, "小明");
		type(edit, R.id.edit_mobile, "13900000101");
		type(edit, R.id.edit_zip, "100000");
		type(edit, R.id.edit_address, "长安街1号");
		click(edit, R.id.text_city);
		com.melvavan.team.controller.more.DestinationMulActivity pick = next(edit, com.melvavan.team.controller.more.DestinationMulActivity.class);
		ListView provinces = (ListView) pick.findViewById(R.id.listView1);
		waitFor(() -> provinces.getAdapter().getCount() > 0);
		int p = 0;
		while (!province.equals(((Map) provinces.getAdapter().getItem(p)).get("DestName")) || !"dest".equals(((Map) provinces.getAdapter().getItem(p)).get("flag")))
			p++;
		// the province's row opens its cities; a city is chosen and confirmed
		View row = provinces.getAdapter().getView(p, null, provinces);
		click(row.findViewById(R.id.frame));
		ViewGroup chips = (ViewGroup) provinces.getAdapter().getView(p, row, provinces).findViewById(R.id.layoutCityBody);
		int c = 0;
		while (!city.equals(((TextView) chips.getChildAt(c).findViewById(R.id.textView1)).getText().toString()))
			c++;
		click(chips.getChildAt(c).findViewById(R.id.layoutItem));
		click(pick, R.id.sure);
		returnResult(edit, pick);
		click(edit, R.id.save);
		waitFor(edit::isFinishing);
		returnResult(parent, edit);
	}

	/** Buy from the goods detail: cart, a first address, freight, the order, its pay screen (not paid). */
	@Test
	public void buyGoodsFromTheGroupShop() throws Exception {
		ShoppingMainActivity shop = openShop("13900000102", "小红", "1209");
		ShoppingGoodsInfoActivity info = openGoods(shop, 1, R.id.layoutItem1);
		assertEquals("北京烤鸭礼盒", ((TextView) info.findViewById(R.id.textView1)).getText().toString());
		click(info, R.id.joincar);
		click(info, R.id.buycar);
		ShoppingBuyCarActivity cart = next(info, ShoppingBuyCarActivity.class);
		assertEquals("总价(不含运费): ￥98.00", text(cart, R.id.shop_money_total));
		waitFor(() -> cart.addressIndex == 0);
		// no address yet: settling asks for one first
		click(cart, R.id.button1);
		waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		newAddress(cart, "广东", "广州");
		ShopSubmitOrderActivity submit = await(cart, ShopSubmitOrderActivity.class);
		// Guangdong pays the freight even above the free-freight price
		waitFor(() -> "￥108.00".equals(((TextView) submit.findViewById(R.id.textTotalPrice)).getText().toString()));
		click(submit, R.id.layoutPaySelf);
		ShopPayActivity pay = await(submit, ShopPayActivity.class);
		waitFor(() -> Server.store.find("payNos", "memberNo", com.melvavan.team.util.AppSession.user.getMemberNo()) != null);
		Map<String, Object> order = Server.store.find("orders", "MemberNo", com.melvavan.team.util.AppSession.user.getMemberNo());
		assertEquals("0", order.get("GoodsOrderStatus"));
		assertEquals("广州", Server.store.find("addresses", "RecvName", "小明").get("RecvCityName"));
		// the order took its goods from the stock
		assertEquals("49", ((Map) ((java.util.List) Server.store.find("goods", "GoodsUniqueCode", "G1001").get("extendinfos")).get(0)).get("GoodsInventory"));
	}

	/** The price changed after the goods went into the cart: the order is refused (14002) and the cart takes the new price. */
	@Test
	public void aChangedPriceGoesBackToTheCart() throws Exception {
		ShoppingMainActivity shop = openShop("13900000104", "小王", "1209");
		post("GoodSOrderInfo_addRecvAddress.do", "MemberNo=" + memberNo("13900000104") + "&RecvName=x&RecvMobile=13900000104&RecvAddress=x"
				+ "&RecvProvinceName=" + URLEncoder.encode("北京", "UTF-8") + "&RecvProvinceCode=1209&RecvCityName=" + URLEncoder.encode("北京", "UTF-8")
				+ "&RecvCityCode=1209");
		ShoppingGoodsInfoActivity info = openGoods(shop, 1, R.id.layoutItem1);
		click(info, R.id.joincar);
		click(info, R.id.buycar);
		ShoppingBuyCarActivity cart = next(info, ShoppingBuyCarActivity.class);
		waitFor(() -> cart.addressList.size() == 1);
		click(cart, R.id.button1);
		ShopSubmitOrderActivity submit = await(cart, ShopSubmitOrderActivity.class);
		waitFor(() -> "￥108.00".equals(((TextView) submit.findViewById(R.id.textTotalPrice)).getText().toString()));
		((Map) ((List) Server.store.find("goods", "GoodsUniqueCode", "G1001").get("extendinfos")).get(0)).put("GoodsDiscountPrice", "88.00");
		click(submit, R.id.layoutPaySelf);
		waitFor(submit::isFinishing);
		assertEquals(1, shadowOf(submit).getResultCode());
		returnResult(cart, submit);
		assertEquals("总价(不含运费): ￥88.00", text(cart, R.id.shop_money_total));
		assertEquals(null, Server.store.find("orders", "MemberNo", memberNo("13900000104")));
	}

	static final String GUIDE = "13900000121";

	static String memberNo(String memberID) {
		return (String) Server.store.find("members", "memberID", memberID).get("memberNo");
	}

	/** An approved guide from the app's start in his new group (a shop group: he is a guide). */
	protected MainActivity guideInNewGroup() throws Exception {
		member(GUIDE, "secret", "王导");
		Server.store.insert("guides", Json.obj("MemberNo", memberNo(GUIDE), "AuditStatus", "2", "TourGuideName", "王导",
				"TourGuideStatus", "0", "TourGuideNo", "1234-00121"));
		MainActivity main = logInToChat(GUIDE, "secret", "王导");
		openNewGroupRoom(main, "北京游");
		return main;
	}

	/** A member's order in the group, submitted and handed to the guide to pay, through the backend's calls. */
	protected static String guidePaysOrder(String phone, String group) throws Exception {
		member(phone, "secret", "游客");
		post("GoodSOrderInfo_submitOrder.do", "memberNo=" + memberNo(phone) + "&groupNo=" + group + "&goodsUniqueCodes=G1002&extendsCodes=G1002-1"
				+ "&counts=1&price=68.00&recvProvinceCode=1209&recvCityCode=1209&recvAddress=x&recvName=x&recvMobile=1&orderPayKind=0"
				+ "&ordersFreightPrice=8.00&ProviderCodes=P02&goodsPhotoUrl=&goodsPhotoContent=");
		String code = (String) Server.store.find("orders", "MemberNo", memberNo(phone)).get("GoodsOrderCode");
		post("GoodSOrderInfo_setAnotherPay.do", "goodsOrderCode=" + code);
		return code;
	}

	/** The guide checks the orders of his groups that he is to pay, and pays for them (not paid). */
	@Test
	public void theGuidePaysForTheCheckedOrders() throws Exception {
		MainActivity main = guideInNewGroup();
		String code = guidePaysOrder("13900000122", ChatRoomActivity.currentRoom.getRoomId());
		assertEquals("1", Server.store.find("orders", "GoodsOrderCode", code).get("OrderPayKind"));
		click(main, R.id.news_layout);
		click(main, R.id.layoutShoppingOrder);
		ShoppingTourGuideAllOrderListActivity menu = next(main, ShoppingTourGuideAllOrderListActivity.class);
		click(menu, R.id.tourGuiderUnpay);
		ShoppingAllTourOrderListActivity unpaid = next(menu, ShoppingAllTourOrderListActivity.class);
		ListView list = ((PullDownListView) unpaid.findViewById(R.id.pulldownlistview)).listView;
		// one order, between the list's header and footer
		waitFor(() -> list.getAdapter().getCount() == 3);
		click(list.getAdapter().getView(1, null, list).findViewById(R.id.checked_ioc));
		assertEquals("立即付款(1)", text(unpaid, R.id.text_action_pay));
		click(unpaid, R.id.layout_action_pay);
		ShopPayActivity pay = await(unpaid, ShopPayActivity.class);
		assertEquals("￥76.00", text(pay, R.id.textMoney));
		Map<String, Object> payNo = Server.store.find("payNos", "goodsOrderCodes", code);
		assertEquals(memberNo(GUIDE), payNo.get("memberNo"));
		assertEquals("76.00", payNo.get("totalPrice"));
		assertEquals("0", Server.store.find("orders", "GoodsOrderCode", code).get("GoodsOrderStatus"));
	}

	/** The guide's store button in his group's room: the shop's status dialog, the shop closed. */
	@Test
	public void theGuideClosesTheGroupShop() throws Exception {
		MainActivity main = guideInNewGroup();
		post("Openfire_saveOrUpdateGroupShopAreaInfo.do", "groupCode=" + ChatRoomActivity.currentRoom.getRoomId() + "&areaCode=1209&areaName="
				+ URLEncoder.encode("北京", "UTF-8"));
		// the group opened again from the message tab, with its shop's area
		ListView rooms = (ListView) main.findViewById(R.id.friendroom_list);
		int row = joinedRow("北京游");
		rooms.performItemClick(rooms.getAdapter().getView(row, null, rooms), row, row);
		ChatRoomActivity room = await(main, ChatRoomActivity.class);
		click(((ViewGroup) find(room.getWindow().getDecorView(), CircularMenuButton.class)).getChildAt(0));
		click(room, R.id.team_store);
		assertEquals("当前状态为开启", ((TextView) dialogView(R.id.textStatus)).getText().toString());
		click(dialogView(R.id.radio1));
		click(dialogView(R.id.sure));
		waitFor(() -> "1".equals(Server.store.find("groupShops", "groupNo", ChatRoomActivity.currentRoom.getRoomId()).get("groupShopStatus")));
	}

	/** The first view of that type in the tree. */
	static View find(View v, Class<?> type) {
		if (type.isInstance(v))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}
}
