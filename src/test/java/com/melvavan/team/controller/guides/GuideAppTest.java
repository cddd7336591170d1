package com.melvavan.team.controller.guides;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavan.team.AppTest;
import com.melvavan.team.R;
import com.melvavan.team.controller.guidetab.CustomOrderListActivity;
import com.melvavan.team.controller.guidetab.CustomOrderListDetailActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.pic.LocalPicService;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.PrefsStore;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

import backend.Json;
import backend.Server;

/**
 * Base of the guide tests: a guide in the stand-in's store, as the backend's staff would approve one,
 * and the screen paths the guide jobs share.
 */
public abstract class GuideAppTest extends AppTest {

	/** A member whose guide audit the backend approved, serving the given cities. */
	static Map<String, Object> guide(String memberID, String name, String sex, String birthday, String price, String cityCodes,
			String cityNames) throws Exception {
		member(memberID, "secret", name);
		String no = (String) Server.store.find("members", "memberID", memberID).get("memberNo");
		return Server.store.insert("guides", Json.obj("MemberNo", no, "AuditStatus", "2", "TourGuideNo", "0101-" + no,
				"TourGuideName", name, "InviteCode", "I" + no, "TourGuidePhone", memberID, "Sex", sex, "Birthday", birthday,
				"ServiceAreaCode", cityCodes, "ServiceAreaName", cityNames, "ResidentAreaCode", "1209", "ResidentAreaName", "北京",
				"TourGuideLanguage", "英语", "TourGuideAreaLanguage", "普通话", "ServicePulbicPrice", price,
				"TourGuideIntegral", "100"));
	}

	/** The app's start, and the photo service that the splash screen starts, which syncs the destinations. */
	MainActivity startWithDestinations() {
		MainActivity main = startApp();
		Robolectric.buildService(LocalPicService.class).create().startCommand(0, 1);
		waitFor(() -> {
			Cursor c = DatabaseHelper.getInstance(main).query("select * from t_destinationinfo", null);
			int n = c.getCount();
			c.close();
			return n == Server.store.table("destinations").size();
		});
		return main;
	}

	/** A member who logged in before: the app's start logs in again silently. */
	MainActivity startLoggedIn(String memberID, String name) throws Exception {
		if (Server.store.find("members", "memberID", memberID) == null)
			member(memberID, "secret", name);
		PrefsStore.put("isLogin", true);
		PrefsStore.put("memberID", memberID);
		MainActivity main = startApp();
		waitFor(() -> AppSession.user.loggedIn);
		return main;
	}

	/** Tab 1's guide list, in the city that the member picked there before (its picker saves it so). */
	ListView guideList(MainActivity main, String cityCode, String cityName) {
		return guideList(main, cityCode, cityName, R.id.news_layout);
	}

	/** The guide list opened by a tap on the view of that id. */
	ListView guideList(MainActivity main, String cityCode, String cityName, int tap) {
		AppSession.user.getSearchParams();
		AppSession.user.putSearchParam("citiCode", cityCode);
		AppSession.user.putSearchParam("cityName", cityName);
		click(main, tap);
		ListView list = list(main);
		waitFor(() -> guides(list) > 0);
		return list;
	}

	/** Taps the guide's row in the list and opens the page that it starts. */
	<T extends Activity> T openGuide(MainActivity main, ListView list, String name, Class<T> page) {
		int i = 0;
		while (!name.equals(name(list, i)))
			i++;
		list.performItemClick(null, i + 1, i + 1);
		return next(main, page);
	}

	static ListView list(MainActivity main) {
		return (ListView) main.findViewById(R.id.listView1);
	}

	static Adapter guideAdapter(ListView list) {
		return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
	}

	static int guides(ListView list) {
		return list.getAdapter() == null ? 0 : guideAdapter(list).getCount();
	}

	static String name(ListView list, int i) {
		return guides(list) <= i ? null : (String) ((HashMap) guideAdapter(list).getItem(i)).get("TourGuideName");
	}

	/** In a calendar of the date pickers: taps the day ("yyyy-MM-dd"). */
	static void pickDate(Activity picker, String date) {
		ListView months = (ListView) picker.findViewById(R.id.listView1);
		for (int m = 0; m < months.getAdapter().getCount(); m++) {
			View month = months.getAdapter().getView(m, null, months);
			View day = month.findViewWithTag(date);
			if (day != null) {
				day.performClick();
				return;
			}
		}
		throw new AssertionError("no day " + date);
	}

	/** In a destination picker: opens the province's row and taps the city. */
	void pickCity(Activity picker, String province, String city) {
		ListView provinces = (ListView) picker.findViewById(R.id.listView1);
		Adapter a = provinces.getAdapter();
		waitFor(() -> a.getCount() > 0);
		int row = 0;
		while (!province.equals(((HashMap) a.getItem(row)).get("DestName")))
			row++;
		View v = a.getView(row, null, provinces);
		v.findViewById(R.id.frame).performClick();
		ViewGroup cities = (ViewGroup) a.getView(row, v, provinces).findViewById(R.id.layoutCityBody);
		for (int i = 0; i < cities.getChildCount(); i++) {
			View item = cities.getChildAt(i).findViewById(R.id.layoutItem);
			if (city.equals(((TextView) item.findViewById(R.id.textView1)).getText().toString()))
				item.performClick();
		}
	}

	/** The label under a day of a calendar of the date pickers. */
	static String dayLabel(Activity picker, String date) {
		ListView months = (ListView) picker.findViewById(R.id.listView1);
		for (int m = 0; m < months.getAdapter().getCount(); m++) {
			View day = months.getAdapter().getView(m, null, months).findViewWithTag(date);
			if (day != null)
				return ((TextView) ((ViewGroup) day).getChildAt(1)).getText().toString();
		}
		return null;
	}

	static String memberNo(String memberID) {
		return (String) Server.store.find("members", "memberID", memberID).get("memberNo");
	}

	/**
	 * A tourist's booking of the guide for a day, made and paid through the backend's own calls (the
	 * booking screen's save, then the payment report that a paid order gets).
	 */
	static Map<String, Object> paidOrder(String touristID, String name, Map<String, Object> g, String day) throws Exception {
		if (Server.store.find("members", "memberID", touristID) == null)
			member(touristID, "secret", name);
		post("TourGuideInfo_saveServiceOrderInfo.do", "memberNo=" + memberNo(touristID) + "&memberPhone=" + touristID
				+ "&tourGuideMemberNo=" + g.get("MemberNo") + "&tourGuideNo=" + g.get("TourGuideNo") + "&areaCode=1209&areaName="
				+ URLEncoder.encode("北京", "UTF-8") + "&memberName=" + URLEncoder.encode(name, "UTF-8") + "&serviceDates=" + day
				+ "&price=300&totalPrice=300&memberMsg=&serviceStartTime=" + day + "&serviceEndTime=" + day);
		Map<String, Object> o = Server.store.find("serviceOrders", "MemberNo", memberNo(touristID));
		post("TourGuideInfo_modifyServiceOrderInfo.do", "serviceOrderCode=" + o.get("ServiceOrderCode")
				+ "&orderStatus=3&type=0&orderPayType=1&orderPayNo=P" + o.get("ServiceOrderCode"));
		return o;
	}

	/** The guide's customers' orders, from the guide home (tab 1) of a guide. */
	CustomOrderListActivity guideOrders(MainActivity main) {
		click(main, R.id.news_layout);
		click(main, R.id.layoutGuideOrder);
		CustomOrderListActivity list = next(main, CustomOrderListActivity.class);
		waitFor(() -> orders(list).getCount() > 0);
		return list;
	}

	static Adapter orders(CustomOrderListActivity list) {
		return guideAdapter(((PullDownListView) list.findViewById(R.id.pulldownlistview)).listView);
	}

	CustomOrderListDetailActivity openOrder(CustomOrderListActivity list, int i) {
		ListView rows = ((PullDownListView) list.findViewById(R.id.pulldownlistview)).listView;
		rows.performItemClick(null, i + 1, i + 1);
		return next(list, CustomOrderListDetailActivity.class);
	}

	/** The chip of that name among the chips of a layout (evaluation items, languages). */
	static View chip(ViewGroup chips, String name) {
		for (int i = 0; i < chips.getChildCount(); i++) {
			View item = chips.getChildAt(i).findViewById(R.id.layoutItem);
			if (name.equals(((TextView) item.findViewById(R.id.textView1)).getText().toString()))
				return item;
		}
		throw new AssertionError("no chip " + name);
	}

	static String rankedName(ListView rows, int i) {
		View row = guideAdapter(rows).getView(i, null, rows);
		return ((TextView) row.findViewById(R.id.guides_name)).getText().toString();
	}

}
