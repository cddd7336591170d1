/*
 * Part of the backend stand-in (stubs/server): the group shop and the print products (goods, ads,
 * comments, the group shop's status and area, delivery addresses, freight, orders, pay numbers,
 * the order lists of members and guides, photo-book orders), and WeChat's unified order. Answers
 * use the keys, spellings and types that the app's code reads.
 *
 * Seeded (the app can't create them): goods (the detail keys, DestCode = the shop area that sells
 * them, NoFreeAreaCode/NoSendAreaCode = province codes, extendinfos with GoodsInventory and
 * GuidePrice), ads (by DestCode, "" = everywhere), albumSets. Written here: groupShops (groupNo,
 * groupShopStatus "0" open / "1" closed, DestCode, DestName), addresses, orders (GoodsOrderStatus
 * 0 unpaid, 1 paid, 2 sent, 3 received, 5 cancelled; OrderPayKind 1 = the guide pays), payNos,
 * comments, printOrders. Nothing here can pay: a pay number is paid only where a test marks it.
 */
package backend;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Server.Request;

@SuppressWarnings("unchecked")
final class Shop {
	static final String SALT = "YOUR_SALT";

	static void register() {
		Server.route("/GoodsInfo_getGoodsListNew.do", Shop::goodsList);
		Server.route("/Advertisementinfo_getAdByDestCode.do", Shop::ads);
		Server.route("/GoodsInfo_getGoodsDetailInfo.do", Shop::goodsDetail);
		Server.route("/GoodsInfo_getComment.do", Shop::comments);
		Server.route("/GoodsInfo_publishComment.do", Shop::publishComment);
		Server.route("/GoodsInfo_getGroupshopStatus.do", r -> ok("groupShopStatus", Store.text(shop(r.get("groupNo")), "groupShopStatus")));
		Server.route("/GoodsInfo_openOrCloseGroupshop.do", Shop::openOrClose);
		Server.route("/Openfire_saveOrUpdateGroupShopAreaInfo.do", Shop::saveShopArea);
		Server.route("/GoodsInfo_getHistoryDestCode4Tourguide.do", Shop::shopAreas);
		Server.route("/GoodSOrderInfo_getAddressByMemberNo.do", r -> ok("memberextrainfos", db().select("addresses", "MemberNo", r.get("memberNo"))));
		Server.route("/GoodSOrderInfo_addRecvAddress.do", r -> saveAddress(r, null));
		Server.route("/GoodSOrderInfo_editRecvAddress.do", r -> saveAddress(r, address(r)));
		Server.route("/GoodSOrderInfo_deleteRecvAddress.do", Shop::deleteAddress);
		Server.route("/OrderInfo_defaultRecvAddress.do", Shop::defaultAddress);
		Server.route("/GoodSOrderInfo_getOrdersFreightPrice.do", Shop::freight);
		Server.route("/GoodSOrderInfo_submitOrder.do", Shop::submit);
		Server.route("/GoodSOrderInfo_getOrderPayNo.do", Shop::payNo);
		Server.route("/pay/unifiedorder", Shop::unifiedOrder);
		Server.route("/GoodSOrderInfo_successPay.do", Shop::successPay);
		Server.route("/GoodSOrderInfo_getOrderList4Member.do", r -> memberOrders(r, false));
		Server.route("/GoodSOrderInfo_getOrderList2Group4Member.do", r -> memberOrders(r, true));
		Server.route("/GoodSOrderInfo_getOrderDetail.do", r -> order(r) == null ? fail("订单不存在") : ok(view(order(r))));
		Server.route("/GoodSOrderInfo_checkOrder.do", Shop::checkOrder);
		Server.route("/GoodSOrderInfo_cancelOrder.do", r -> changeStatus(r, "01", "5", "该订单不能取消"));
		Server.route("/GoodSOrderInfo_confirmRecv.do", r -> changeStatus(r, "2", "3", "该订单还没有发货"));
		Server.route("/GoodSOrderInfo_setAnotherPay.do", Shop::anotherPay);
		Server.route("/GoodSOrderInfo_getOrderCountByGroupNo.do", r -> ok("orderCount", "" + db().count("orders", "GroupNo", r.get("groupNo"))));
		for (String all : new String[] { "All", "" }) {
			Server.route("/GoodSOrderInfo_get" + all + "ExceptionOrderList4Member.do", r -> exceptionOrders(r, false));
			Server.route("/GoodSOrderInfo_get" + all + "ExceptionOrderList4Tourguide.do", r -> exceptionOrders(r, true));
			Server.route("/GoodSOrderInfo_get" + all + "NoPayOrderList4Tourguide.do", r -> guideOrders(r, "1", false));
			Server.route("/GoodSOrderInfo_get" + all + "PayedOrderList4Tourguide.do", r -> guideOrders(r, "1", true));
			Server.route("/GoodSOrderInfo_get" + all + "NoPayOrderList2member4Tourguide.do", r -> guideOrders(r, "0", false));
			Server.route("/GoodSOrderInfo_get" + all + "PayedOrderList2member4Tourguide.do", r -> guideOrders(r, "0", true));
		}
		Server.route("/OrderInfo_getAlbumSetList.do", Shop::albumSets);
		Server.route("/OrderInfo_saveOrder.do", Shop::savePrintOrder);
		Server.route("/OrderInfo_updateOrderPaid.do", Shop::printOrderPaid);
	}

	static Store db() {
		return Server.store;
	}

	/** statusCode "1" with the given key, value pairs (or the given map's entries). */
	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = Json.obj("statusCode", "1");
		if (kv.length == 1)
			m.putAll((Map<String, Object>) kv[0]);
		else
			m.putAll(Json.obj(kv));
		return m;
	}

	static Map<String, Object> fail(String msg) {
		return Json.obj("statusCode", "0", "msg", msg);
	}

	static String money(BigDecimal v) {
		return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	static BigDecimal num(Object v) {
		String s = v == null ? "" : v.toString().trim();
		return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
	}

	static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Object v) {
		return v == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) v;
	}

	/** The group's shop row, made open with no area at its first use. */
	static Map<String, Object> shop(String groupNo) {
		Map<String, Object> s = db().find("groupShops", "groupNo", groupNo);
		return s != null ? s : db().insert("groupShops", Json.obj("groupNo", groupNo, "groupShopStatus", "0", "DestCode", "", "DestName", ""));
	}

	// ---- goods

	/** Goods of the group shop's area, with prices, sales and recommendations worked out. */
	private static Object goodsList(Request r) {
		Map<String, Object> shop = shop(r.get("groupNo"));
		if (Store.text(shop, "groupShopStatus").equals("1"))
			return fail("本群的特产商城已关闭");
		if (Store.text(shop, "DestCode").isEmpty())
			return fail("本群还没有设置特产商城");
		List<Object> goods = new ArrayList<Object>();
		for (Map<String, Object> g : db().table("goods")) {
			if (!in(Store.text(g, "DestCode"), shop.get("DestCode")))
				continue;
			BigDecimal min = null, max = null, mmin = null, mmax = null;
			for (Map<String, Object> e : list(g.get("extendinfos"))) {
				BigDecimal p = num(e.get("GoodsDiscountPrice")), m = num(e.get("GoodsMarketPrice"));
				min = min == null || p.compareTo(min) < 0 ? p : min;
				max = max == null || p.compareTo(max) > 0 ? p : max;
				mmin = mmin == null || m.compareTo(mmin) < 0 ? m : mmin;
				mmax = mmax == null || m.compareTo(mmax) > 0 ? m : mmax;
			}
			int sold = 0;
			for (Map<String, Object> o : db().table("orders"))
				if (!Store.text(o, "GoodsOrderStatus").matches("[05]"))
					for (Map<String, Object> d : list(o.get("goodsOrderDetailList")))
						if (d.get("GoodsUniqueCode").equals(g.get("GoodsUniqueCode")))
							sold += num(d.get("GoodsOrderAmt")).intValue();
			int liked = 0;
			for (Map<String, Object> c : db().select("comments", "GoodsUniqueCode", g.get("GoodsUniqueCode")))
				liked += Store.text(c, "GoodsEvaRecommend").equals("0") ? 1 : 0;
			goods.add(Json.obj("GoodsUniqueCode", g.get("GoodsUniqueCode"), "GoodsName", g.get("GoodsName"),
					"GoodsPhotoFile", g.get("GoodsPhotoFile"), "GoodsPhotoPath", g.get("GoodsPhotoPath"),
					"MinGoodsDiscountPrice", money(min), "MaxGoodsDiscountPrice", money(max),
					"MinGoodsMarketPrice", money(mmin), "MaxGoodsMarketPrice", money(mmax),
					"AreaCode", g.get("AreaCode"), "AreaName", g.get("AreaName"), "AmtCount", "" + sold, "EvaRecommendTotal", "" + liked));
		}
		return ok("msg", "", "goodsList", goods);
	}

	/** The ads of a destination and those shown everywhere (DestCode ""). */
	private static Object ads(Request r) {
		List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>(db().select("ads", "DestCode", r.get("destCode")));
		if (!r.get("destCode").isEmpty())
			ads.addAll(db().select("ads", "DestCode", ""));
		return ok("msg", "", "adList", ads);
	}

	private static Object goodsDetail(Request r) {
		Map<String, Object> g = db().find("goods", "GoodsUniqueCode", r.get("goodsUniqueCode"));
		return g == null ? fail("商品已下架") : ok(g);
	}

	/** A goods' spec, null when the goods or the spec is no longer sold. */
	static Map<String, Object> extend(String goods, String extend) {
		Map<String, Object> g = db().find("goods", "GoodsUniqueCode", goods);
		for (Map<String, Object> e : list(g == null ? null : g.get("extendinfos")))
			if (Store.text(e, "GoodsExtendCode").equals(extend))
				return e;
		return null;
	}

	/** A goods' comments, newest first, a page at a time, with the counts of both kinds. */
	private static Object comments(Request r) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(db().select("comments", "GoodsUniqueCode", r.get("goodsUniqueCode")));
		java.util.Collections.reverse(all);
		int yes = 0;
		for (Map<String, Object> c : all)
			yes += Store.text(c, "GoodsEvaRecommend").equals("0") ? 1 : 0;
		int limit = r.get("limit").isEmpty() ? 20 : Integer.parseInt(r.get("limit"));
		int from = Math.min(all.size(), Math.max(0, (r.get("page").isEmpty() ? 0 : Integer.parseInt(r.get("page")) - 1) * limit));
		return ok("Ytotal", "" + yes, "Ntotal", "" + (all.size() - yes), "total", "" + all.size(),
				"CommentList", all.subList(from, Math.min(all.size(), from + limit)));
	}

	/** Only a member who received the goods comments on it. */
	private static Object publishComment(Request r) {
		Map<String, Object> m = Accounts.member(r.get("memberNo"));
		if (m == null)
			return fail("请先登录");
		if (r.get("goodsEvaContent").trim().isEmpty())
			return fail("评论内容不能为空");
		boolean bought = false;
		for (Map<String, Object> o : db().select("orders", "MemberNo", r.get("memberNo")))
			if (Store.text(o, "GoodsOrderStatus").equals("3"))
				for (Map<String, Object> d : list(o.get("goodsOrderDetailList")))
					bought |= d.get("GoodsUniqueCode").equals(r.get("goodsUniqueCode")) && d.get("GoodsExtendCode").equals(r.get("goodsExtendCode"));
		if (!bought)
			return fail("收货后才能评论该商品");
		db().insert("comments", Json.obj("MemberNo", m.get("memberNo"), "MemberName", m.get("memberName"),
				"GoodsUniqueCode", r.get("goodsUniqueCode"), "GoodsExtendCode", r.get("goodsExtendCode"),
				"GoodsEvaRecommend", r.get("goodsEvaRecommend"), "GoodsEvaTime", now("yyyy-MM-dd HH:mm:ss"), "GoodsEvaContent", r.get("goodsEvaContent")));
		return ok("msg", "评论成功");
	}

	private static Object openOrClose(Request r) {
		if (!r.get("groupShopStatus").matches("[01]"))
			return fail("商城状态错误");
		shop(r.get("groupNo")).put("groupShopStatus", r.get("groupShopStatus"));
		return ok("msg", "");
	}

	/** The guide's choice of the areas (destination codes) whose goods the group's shop sells. */
	private static Object saveShopArea(Request r) {
		if (r.get("areaCode").isEmpty())
			return Json.obj("status", "false", "msg", "请选择特产商城的地区");
		Map<String, Object> s = shop(r.get("groupCode"));
		s.put("DestCode", r.get("areaCode"));
		s.put("DestName", r.get("areaName"));
		return Json.obj("status", "true");
	}

	/**
	 * The guide's shop area picker: the areas that the shops of his groups (the rooms he owns) were
	 * given, and the provinces (destinations under 中国, as the picker lists them) whose cities sell goods.
	 */
	private static Object shopAreas(Request r) throws Exception {
		List<Object> history = new ArrayList<Object>();
		List<String> seen = new ArrayList<String>();
		for (Map<String, Object> s : db().table("groupShops")) {
			Map<String, Object> room = Xmpp.room("id", Store.text(s, "groupNo"));
			boolean owns = false;
			for (Map<String, Object> m : room == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) room.get("members"))
				owns |= m.get("affiliation").equals("owner") && String.valueOf(m.get("jid")).startsWith(r.get("memberNo") + "@");
			if (!owns)
				continue;
			String[] codes = Store.text(s, "DestCode").split(","), names = Store.text(s, "DestName").split(",");
			for (int i = 0; i < codes.length && i < names.length; i++)
				if (!codes[i].isEmpty() && !seen.contains(codes[i])) {
					seen.add(codes[i]);
					history.add(Json.obj("DestCode", codes[i], "DestName", names[i]));
				}
		}
		Map<String, Map<String, Object>> provinces = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> g : db().table("goods")) {
			Map<String, Object> city = db().find("destinations", "DestCode", Store.text(g, "DestCode"));
			Map<String, Object> p = city == null || Store.text(city, "ParentDestCode").equals("1208") ? city
					: db().find("destinations", "DestCode", Store.text(city, "ParentDestCode"));
			if (p == null || !p.equals(city) && !Store.text(p, "ParentDestCode").equals("1208"))
				continue;
			List<Object> cities = (List<Object>) provinces.computeIfAbsent(Store.text(p, "DestCode"), k -> Json.obj("proviceDestCode", k,
					"proviceDestName", Store.text(p, "DestName"), "cityList", new ArrayList<Object>())).get("cityList");
			Map<String, Object> c = Json.obj("cityCode", Store.text(city, "DestCode"), "cityName", Store.text(city, "DestName"));
			if (!cities.contains(c))
				cities.add(c);
		}
		return ok("historyDestCodeList", history, "areaCodeList", new ArrayList<Object>(provinces.values()));
	}

	// ---- addresses

	private static Map<String, Object> address(Request r) {
		Map<String, Object> a = db().find("addresses", "MemberExtraInfoID", r.get("MemberExtraInfoID"));
		return a != null && a.get("MemberNo").equals(r.get("MemberNo")) ? a : null;
	}

	/** A new address (the member's first is the default) or an edit of one of the member's own. */
	private static Object saveAddress(Request r, Map<String, Object> a) {
		if (Accounts.member(r.get("MemberNo")) == null || r.path.contains("edit") && a == null)
			return fail("地址不存在");
		if (r.get("RecvName").trim().isEmpty() || r.get("RecvMobile").trim().isEmpty() || r.get("RecvAddress").trim().isEmpty())
			return fail("请填写收货人、手机号码和详细地址");
		if (a == null)
			a = db().insert("addresses", Json.obj("MemberExtraInfoID", db().nextId(), "MemberNo", r.get("MemberNo"),
					"IsDefault", db().count("addresses", "MemberNo", r.get("MemberNo")) == 0 ? "1" : "0"));
		for (String k : new String[] { "RecvName", "RecvMobile", "RecvPhone", "RecvZip", "RecvAddress", "RecvProvinceName",
				"RecvProvinceCode", "RecvCityName", "RecvCityCode" })
			a.put(k, r.get(k));
		return ok("MemberExtraInfoID", a.get("MemberExtraInfoID"));
	}

	private static Object deleteAddress(Request r) {
		Map<String, Object> a = address(r);
		if (a == null)
			return fail("地址不存在");
		db().table("addresses").remove(a);
		List<Map<String, Object>> rest = db().select("addresses", "MemberNo", r.get("MemberNo"));
		if (a.get("IsDefault").equals("1") && !rest.isEmpty())
			rest.get(0).put("IsDefault", "1");
		return ok();
	}

	private static Object defaultAddress(Request r) {
		Map<String, Object> a = address(r);
		if (a == null)
			return fail("地址不存在");
		for (Map<String, Object> b : db().select("addresses", "MemberNo", r.get("MemberNo")))
			b.put("IsDefault", b == a ? "1" : "0");
		return ok();
	}

	// ---- freight and orders

	/** The lines of a cart as the app sends them: goods, extend and count, comma-joined. */
	static List<Object[]> lines(Request r) {
		List<Object[]> lines = new ArrayList<Object[]>();
		String[] codes = r.get("goodsUniqueCodes").split(","), ext = r.get("extendsCodes").split(","), counts = r.get("counts").split(",");
		for (int i = 0; i < codes.length && !codes[i].isEmpty(); i++)
			lines.add(new Object[] { db().find("goods", "GoodsUniqueCode", codes[i]), extend(codes[i], ext[i]), Integer.parseInt(counts[i]), i });
		return lines;
	}

	/**
	 * Freight per provider: the highest freight of its goods, nothing once the provider's sum reaches
	 * a goods' free-freight price outside its no-free provinces; isSend "1" when a line is beyond the
	 * stock or is not sent to that province.
	 */
	static Map<String, Map<String, Object>> freights(List<Object[]> lines, String province) {
		Map<String, Map<String, Object>> out = new LinkedHashMap<String, Map<String, Object>>();
		Map<String, BigDecimal> sums = new LinkedHashMap<String, BigDecimal>();
		for (Object[] l : lines) {
			Map<String, Object> g = (Map<String, Object>) l[0], e = (Map<String, Object>) l[1];
			sums.merge(Store.text(g, "ProviderCode"), num(e.get("GoodsDiscountPrice")).multiply(new BigDecimal((Integer) l[2])), BigDecimal::add);
		}
		for (Object[] l : lines) {
			Map<String, Object> g = (Map<String, Object>) l[0], e = (Map<String, Object>) l[1];
			String p = Store.text(g, "ProviderCode");
			Map<String, Object> f = out.computeIfAbsent(p, k -> Json.obj("ProviderCode", k, "ordersFreightPrice", "0.00", "isSend", "0"));
			boolean free = num(g.get("GoodsFreightFreePrice")).signum() > 0 && sums.get(p).compareTo(num(g.get("GoodsFreightFreePrice"))) >= 0
					&& !in(province, g.get("NoFreeAreaCode"));
			if (!free && num(g.get("GoodsFreightPrice")).compareTo(num(f.get("ordersFreightPrice"))) > 0)
				f.put("ordersFreightPrice", money(num(g.get("GoodsFreightPrice"))));
			if ((Integer) l[2] > num(e.get("GoodsInventory")).intValue() || in(province, g.get("NoSendAreaCode")))
				f.put("isSend", "1");
		}
		return out;
	}

	static boolean in(String code, Object list) {
		return !code.isEmpty() && Arrays.asList(String.valueOf(list).split(",")).contains(code);
	}

	private static Object freight(Request r) {
		List<Object[]> lines = lines(r);
		for (Object[] l : lines)
			if (l[1] == null)
				return fail("商品已下架");
		return ok("priceList", new ArrayList<Object>(freights(lines, r.get("destCode")).values()));
	}

	/**
	 * An order per provider. A changed price answers 14002, a line beyond the stock 14003 (both
	 * with changePriceList), a changed freight 14005; stock is taken at submission.
	 */
	private static Object submit(Request r) {
		Map<String, Object> m = Accounts.member(r.get("memberNo"));
		if (m == null)
			return fail("请先登录");
		List<Object[]> lines = lines(r);
		String[] prices = r.get("price").split(",");
		List<Object> changed = new ArrayList<Object>();
		String code = "14002";
		for (Object[] l : lines) {
			Map<String, Object> e = (Map<String, Object>) l[1];
			if (e == null)
				return fail("商品已下架");
			boolean price = num(prices[(Integer) l[3]]).compareTo(num(e.get("GoodsDiscountPrice"))) != 0;
			boolean stock = (Integer) l[2] > num(e.get("GoodsInventory")).intValue();
			if (price || stock)
				changed.add(Json.obj("GoodsUniqueCode", ((Map<String, Object>) l[0]).get("GoodsUniqueCode"), "GoodsExtendCode",
						e.get("GoodsExtendCode"), "GoodsDiscountPrice", e.get("GoodsDiscountPrice"), "GoodsInventory", e.get("GoodsInventory")));
			code = stock && changed.size() == 1 ? "14003" : code;
		}
		if (!changed.isEmpty())
			return Json.obj("statusCode", code, "msg", code.equals("14003") ? "商品库存不足，请修改数量" : "商品价格有变动，请重新确认",
					"changePriceList", changed);
		Map<String, Map<String, Object>> freights = freights(lines, r.get("recvProvinceCode"));
		List<String> sentFreights = Arrays.asList(r.get("ordersFreightPrice").split(","));
		List<String> providers = Arrays.asList(r.get("ProviderCodes").split(","));
		for (Map<String, Object> f : freights.values()) {
			int i = providers.indexOf(f.get("ProviderCode"));
			if (f.get("isSend").equals("1"))
				return fail("订单中有不能发货的商品");
			if (i < 0 || num(sentFreights.get(i)).compareTo(num(f.get("ordersFreightPrice"))) != 0)
				return Json.obj("statusCode", "14005", "msg", "运费有变动，请重新确认");
		}
		String[] urls = r.get("goodsPhotoUrl").split(",", -1), contents = r.get("goodsPhotoContent").split(",", -1);
		List<String> codes = new ArrayList<String>();
		for (Map<String, Object> f : freights.values()) {
			Map<String, Object> o = Json.obj("GoodsOrderCode", now("yyyyMMdd") + db().nextId(), "MemberNo", m.get("memberNo"),
					"MemberName", m.get("memberName"), "NickName", m.get("memberName"), "GroupNo", r.get("groupNo"),
					"GoodsOrderStatus", "0", "OrderSubmitTime", now("yyyy-MM-dd HH:mm:ss"), "OrderPayKind", r.get("orderPayKind"),
					"OrderPayType", "", "OrderPayNo", "", "endDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3 * 86400000L)),
					"ProviderCode", f.get("ProviderCode"), "OrdersFreightPrice", f.get("ordersFreightPrice"),
					"RecvName", r.get("recvName"), "RecvMobile", r.get("recvMobile"), "RecvPhone", r.get("recvPhone"), "RecvZip", r.get("recvZip"),
					"RecvAddress", r.get("recvAddress"), "RecvProvinceCode", r.get("recvProvinceCode"), "RecvCityCode", r.get("recvCityCode"),
					"OrderExpressNo", "", "ExpressCompanyName", "", "ReturnOrderVeifyContent", "");
			BigDecimal total = BigDecimal.ZERO, guide = BigDecimal.ZERO;
			List<Object> details = new ArrayList<Object>();
			for (Object[] l : lines) {
				Map<String, Object> g = (Map<String, Object>) l[0], e = (Map<String, Object>) l[1];
				if (!Store.text(g, "ProviderCode").equals(f.get("ProviderCode")))
					continue;
				int n = (Integer) l[2], i = (Integer) l[3];
				e.put("GoodsInventory", "" + (num(e.get("GoodsInventory")).intValue() - n));
				total = total.add(num(e.get("GoodsDiscountPrice")).multiply(new BigDecimal(n)));
				guide = guide.add(num(e.containsKey("GuidePrice") ? e.get("GuidePrice") : e.get("GoodsDiscountPrice")).multiply(new BigDecimal(n)));
				o.put("ProviderByName", g.get("ProviderByName"));
				details.add(Json.obj("GoodsUniqueCode", g.get("GoodsUniqueCode"), "GoodsName", g.get("GoodsName"), "GoodsExtendCode",
						e.get("GoodsExtendCode"), "GoodsNorms", e.get("GoodsNorms"), "GoodsDiscountPrice", e.get("GoodsDiscountPrice"),
						"GoodsOrderAmt", "" + n, "ExtendPhotoPath", e.get("ExtendPhotoPath"), "ExtendPhotoFile", e.get("ExtendPhotoFile"),
						"goodsPhotoUrl", i < urls.length ? urls[i].trim() : "", "goodsPhotoContent", i < contents.length ? contents[i].trim() : ""));
			}
			o.put("TotalDiscountPrice", money(total));
			o.put("TotalGuidePrice", money(guide));
			o.put("goodsOrderDetailList", details);
			codes.add((String) db().insert("orders", o).get("GoodsOrderCode"));
		}
		return ok("msg", "", "goodsOrderCodes", String.join(",", codes));
	}

	static Map<String, Object> order(Request r) {
		return db().find("orders", "GoodsOrderCode", r.get("goodsOrderCode"));
	}

	/** An order as the lists show it: its fields without the pay number and the receiver's codes. */
	static Map<String, Object> view(Map<String, Object> o) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(o);
		v.remove("OrderPayNo");
		return v;
	}

	/** The tour guide number of the group's owner (as the chat server has it), "" when none. */
	static String guideOf(String groupNo) {
		try {
			Map<String, Object> room = groupNo.isEmpty() ? null : Xmpp.room("id", groupNo);
			for (Map<String, Object> m : list(room == null ? null : room.get("members")))
				if (m.get("affiliation").equals("owner")) {
					Map<String, Object> g = db().find("guides", "MemberNo", String.valueOf(m.get("jid")).split("@")[0]);
					return Store.text(g, "AuditStatus").equals("2") ? Store.text(g, "TourGuideNo") : "";
				}
		} catch (Exception e) {
			// no chat server: no room, no guide
		}
		return "";
	}

	/**
	 * A pay number for unpaid orders: type 1 the member's own orders, type 2 the orders a guide pays
	 * for (OrderPayKind 1) in the guide's groups.
	 */
	private static Object payNo(Request r) {
		String guideNo = Store.text(db().find("guides", "MemberNo", r.get("memberNo")), "TourGuideNo");
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		BigDecimal total = BigDecimal.ZERO;
		for (String c : r.get("goodsOrderCodes").replaceAll("[\\[\\]\" ]", "").split(",")) {
			Map<String, Object> o = db().find("orders", "GoodsOrderCode", c);
			boolean mine = o != null && (r.get("type").equals("2") ? !guideNo.isEmpty() && guideOf(Store.text(o, "GroupNo")).equals(guideNo)
					&& o.get("OrderPayKind").equals("1") : o.get("MemberNo").equals(r.get("memberNo")));
			if (!mine || !o.get("GoodsOrderStatus").equals("0"))
				return fail("订单" + c + "不能支付");
			orders.add(o);
			total = total.add(num(o.get("TotalDiscountPrice"))).add(num(o.get("OrdersFreightPrice")));
		}
		String no = "P" + now("yyyyMMdd") + db().nextId();
		List<String> codes = new ArrayList<String>();
		for (Map<String, Object> o : orders) {
			o.put("OrderPayNo", no);
			codes.add((String) o.get("GoodsOrderCode"));
		}
		db().insert("payNos", Json.obj("orderPayNo", no, "goodsOrderCodes", String.join(",", codes), "memberNo", r.get("memberNo"),
				"totalPrice", money(total), "paid", "0"));
		return ok("orderPayNo", no);
	}

	/** WeChat's unified order: a prepay id for a known pay number (the app's out_trade_no). */
	private static Object unifiedOrder(Request r) {
		String xml = new String(r.body, StandardCharsets.UTF_8);
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<out_trade_no>([^<]*)</out_trade_no>").matcher(xml);
		// In this stub, only out_trade_no is read from the XML body. A prepay id is given only for
		// a pay number the store already holds, and the sign and the other fields are ignored.
		// WeChat is unlike this stub: it checks the sign and the required fields, and it takes
		// out_trade_no as the merchant's own order number, not one it must already know.
		boolean known = m.find() && db().find("payNos", "orderPayNo", m.group(1)) != null;
		// In this stub, an unknown number sets return_code to FAIL as well as result_code, and no
		// reply carries a sign, appid, mch_id, nonce_str or trade_type. WeChat uses return_code
		// for the call itself and reports a business failure in result_code, and it signs its
		// replies.
		return "<xml><return_code>" + (known ? "SUCCESS" : "FAIL") + "</return_code><result_code>" + (known ? "SUCCESS" : "FAIL")
				+ "</result_code>" + (known ? "<prepay_id>wx" + db().nextId() + "</prepay_id>" : "<err_code_des>订单号不存在</err_code_des>") + "</xml>";
	}

	/** The app's report of a payment: accepted only with the right key for a pay number that was paid. */
	private static Object successPay(Request r) throws Exception {
		Map<String, Object> p = db().find("payNos", "orderPayNo", r.get("orderPayNo"));
		if (p == null || !r.get("sessionKey").equals(md5(r.get("orderPayNo") + SALT)))
			return fail("支付信息错误");
		if (!p.get("paid").equals("1"))
			return fail("该支付单还没有付款");
		for (String c : Store.text(p, "goodsOrderCodes").split(",")) {
			Map<String, Object> o = db().find("orders", "GoodsOrderCode", c);
			if (o.get("GoodsOrderStatus").equals("0"))
				o.put("GoodsOrderStatus", "1");
		}
		return ok("msg", "");
	}

	static String md5(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			b.append(String.format("%02x", x));
		return b.toString();
	}

	private static Object memberOrders(Request r, boolean group) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> o : db().select("orders", "MemberNo", r.get("memberNo")))
			if (!group || o.get("GroupNo").equals(r.get("groupNo")))
				out.add(0, view(o));
		return ok("memberNo", r.get("memberNo"), "OrderList", out);
	}

	/** isDownMarket "true" when a goods of the order is gone from the shop. */
	private static Object checkOrder(Request r) {
		Map<String, Object> o = order(r);
		if (o == null)
			return fail("订单不存在");
		boolean down = false;
		for (Map<String, Object> d : list(o.get("goodsOrderDetailList")))
			down |= extend(Store.text(d, "GoodsUniqueCode"), Store.text(d, "GoodsExtendCode")) == null;
		return ok("isDownMarket", "" + down);
	}

	/** Moves an order from one of the given statuses to the next; a cancelled order gives its stock back. */
	private static Object changeStatus(Request r, String from, String to, String refusal) {
		Map<String, Object> o = order(r);
		if (o == null || !from.contains(Store.text(o, "GoodsOrderStatus")))
			return fail(refusal);
		o.put("GoodsOrderStatus", to);
		if (to.equals("5"))
			for (Map<String, Object> d : list(o.get("goodsOrderDetailList"))) {
				Map<String, Object> e = extend(Store.text(d, "GoodsUniqueCode"), Store.text(d, "GoodsExtendCode"));
				if (e != null)
					e.put("GoodsInventory", "" + (num(e.get("GoodsInventory")).intValue() + num(d.get("GoodsOrderAmt")).intValue()));
			}
		return ok("GoodsOrderStatus", to);
	}

	/** The guide of the order's group is to pay for it. */
	private static Object anotherPay(Request r) {
		Map<String, Object> o = order(r);
		if (o == null || !o.get("GoodsOrderStatus").equals("0") || guideOf(Store.text(o, "GroupNo")).isEmpty())
			return fail("该订单不能由导游代付");
		o.put("OrderPayKind", "1");
		return ok("msg", "");
	}

	/** Orders of the guide's groups (or of one group) with that pay kind, unpaid or paid. */
	private static Object guideOrders(Request r, String payKind, boolean paid) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> o : db().table("orders"))
			if (ofGuide(r, o) && o.get("OrderPayKind").equals(payKind) && o.get("GoodsOrderStatus").equals("0") != paid
					&& !o.get("GoodsOrderStatus").equals("5"))
				out.add(0, view(o));
		return ok("OrderList", out);
	}

	static boolean ofGuide(Request r, Map<String, Object> o) {
		String group = Store.text(o, "GroupNo");
		return !r.get("tourGuideNo").isEmpty() && guideOf(group).equals(r.get("tourGuideNo"))
				&& (r.get("groupNo").isEmpty() || group.equals(r.get("groupNo")));
	}

	/** Unpaid orders that hold a pay number, by pay number (a payment that may have been made). */
	private static Object exceptionOrders(Request r, boolean guide) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map<String, Object> o : db().table("orders"))
			if (!Store.text(o, "OrderPayNo").isEmpty() && o.get("GoodsOrderStatus").equals("0")
					&& (guide ? ofGuide(r, o) : o.get("MemberNo").equals(r.get("memberNo"))
							&& (r.get("groupNo").isEmpty() || o.get("GroupNo").equals(r.get("groupNo")))))
				((List<Object>) map.computeIfAbsent((String) o.get("OrderPayNo"), k -> new ArrayList<Object>())).add(view(o));
		return ok("orderMap", map);
	}

	// ---- photo books

	/** Album sets with the price for the note's photos: one photo a page, pages beyond the set's paid extra. */
	private static Object albumSets(Request r) {
		int photos = r.get("photoCount").isEmpty() ? 0 : Integer.parseInt(r.get("photoCount"));
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> a : db().table("albumSets")) {
			int out = Math.max(0, photos - num(a.get("AlbumPaperNum")).intValue());
			Map<String, Object> row = new LinkedHashMap<String, Object>(a);
			row.put("OutPageNum", "" + out);
			row.put("TotalPrice", money(num(a.get("AlbumPrice")).add(num(a.get("AlbumAddPrice")).multiply(new BigDecimal(out)))));
			rows.add(row);
		}
		return Json.obj("status", "success", "rows", rows);
	}

	private static Object savePrintOrder(Request r) {
		Map<String, Object> a = db().find("addresses", "MemberExtraInfoID", r.get("memberExtraInfoID"));
		Map<String, Object> set = db().find("albumSets", "AlbumSetCode", r.get("albumSetCode"));
		if (Accounts.member(r.get("memberNo")) == null || a == null || !a.get("MemberNo").equals(r.get("memberNo")) || set == null)
			return Json.obj("status", "fail");
		Map<String, Object> o = db().insert("printOrders", Json.obj("orderNo", "B" + now("yyyyMMdd") + db().nextId(), "memberNo",
				r.get("memberNo"), "youjiId", r.get("youjiId"), "photoCount", r.get("photoCount"), "albumSetCode", r.get("albumSetCode"),
				"totalPrice", r.get("totalPrice"), "address", a, "paid", "0"));
		return Json.obj("status", "success", "orderNo", o.get("orderNo"));
	}

	private static Object printOrderPaid(Request r) {
		Map<String, Object> o = db().find("printOrders", "orderNo", r.get("orderNo"));
		if (o == null)
			return Json.obj("status", "fail");
		o.put("paid", "1");
		return Json.obj("status", "success");
	}
}
