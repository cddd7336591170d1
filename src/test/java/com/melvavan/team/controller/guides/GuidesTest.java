package com.melvavan.team.controller.guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.melvavan.team.controller.guides_comments.GuideCenterCustomActivity;
import com.melvavan.team.controller.guidetab.CustomConditionSetActivity;
import com.melvavan.team.controller.guidetab.DatePickerActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.controller.more.DestMulByExtDataFragmentActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.pic.LocalPicService;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.PrefsStore;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Json;
import backend.Server;

/** The tour-guide jobs, each from the app's start against the backend stand-in. */
public class GuidesTest extends AppTest {

	/** A member whose guide audit the backend approved, serving the given cities. */
	static Map<String, Object> guide(String memberID, String name, String sex, String birthday, String price, String cityCodes,
			String cityNames) throws Exception {
		member(memberID, "secret", name);
		String no = (String) Server.store.find("members", "memberID", memberID).get("memberNo");
		return Server.store.insert("guides", Json.obj("MemberNo", no, "AuditStatus", "2", "TourGuideNo", "0101-" + no,
				"TourGuideName", name, "InviteCode", "I" + no, "TourGuidePhone", memberID, "Sex", sex, "Birthday", birthday,
				"ServiceAreaCode", cityCodes, "ServiceAreaName", cityNames, "ResidentAreaCode", "1209", "ResidentAreaName", "北京",
				"TourGuideLanguage", "英语", "TourGuideAreaLanguage", "普通话", "ServicePulbicPrice", price,
				"TourGuideIntegral", "100", "TourGuideFirstLevel", "1", "TourGuideSecondLevel", "1"));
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
		member(memberID, "secret", name);
		PrefsStore.put("isLogin", true);
		PrefsStore.put("memberID", memberID);
		MainActivity main = startApp();
		waitFor(() -> AppSession.user.loggedIn);
		return main;
	}

	/** Tab 1's guide list, in the city that the member picked there before (its picker saves it so). */
	ListView guideList(MainActivity main, String cityCode, String cityName) {
		AppSession.user.getSearchParams();
		AppSession.user.putSearchParam("citiCode", cityCode);
		AppSession.user.putSearchParam("cityName", cityName);
		click(main, R.id.news_layout);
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

	@Test
	public void findAGuideByCitySortAndOpenOne() throws Exception {
		guide("13900000001", "王导", "1", "1980-05-01", "300", "1209", "北京");
		guide("13900000002", "李导", "0", "1990-05-01", "200", "1209,1210", "北京,上海");
		guide("13900000003", "张导", "1", "1985-05-01", "100", "1301", "东京");
		MainActivity main = startWithDestinations();
		click(main, R.id.news_layout);
		ListView list = list(main);
		waitFor(() -> main.findViewById(R.id.layoutEmpty).isShown());
		click(main, R.id.layoutCity);
		DestMulByExtDataFragmentActivity picker = next(main, DestMulByExtDataFragmentActivity.class);
		pickCity(picker, "北京", "北京");
		click(picker, R.id.sure);
		returnResult(main, picker);
		assertEquals("北京", text(main, R.id.textCity));
		waitFor(() -> guides(list) == 2);
		click(main, R.id.layoutPrice);
		waitFor(() -> "李导".equals(name(list, 0)));
		assertEquals("王导", name(list, 1));
		list.performItemClick(null, 2, 2);
		GuideCenterCustomActivity center = next(main, GuideCenterCustomActivity.class);
		assertEquals(Server.store.find("members", "memberID", "13900000001").get("memberNo"), center.getIntent().getStringExtra("memberNo"));
	}

	@Test
	public void filterGuidesBySexDateAndCity() throws Exception {
		String day = LocalDate.now().plusDays(3).toString();
		guide("13900000011", "王导", "1", "1980-05-01", "300", "1210", "上海");
		guide("13900000012", "李导", "0", "1990-05-01", "200", "1210", "上海").put("noServiceDate", day);
		guide("13900000013", "赵导", "0", "1992-05-01", "250", "1210,1209", "上海,北京");
		MainActivity main = startWithDestinations();
		click(main, R.id.news_layout);
		click(main, R.id.layoutCondition);
		CustomConditionSetActivity filter = next(main, CustomConditionSetActivity.class);
		waitFor(() -> ((ViewGroup) filter.findViewById(R.id.layoutServerBody)).getChildCount() > 0);
		click(filter, R.id.radioWoman);
		click(filter, R.id.layoutServerDate);
		DatePickerActivity calendar = next(filter, DatePickerActivity.class);
		pickDate(calendar, day);
		click(calendar, R.id.sure);
		returnResult(filter, calendar);
		click(filter, R.id.layoutSetCity);
		waitFor(() -> shadowOf(filter).peekNextStartedActivity() != null);
		DestMulByExtDataFragmentActivity picker = next(filter, DestMulByExtDataFragmentActivity.class);
		pickCity(picker, "上海", "上海");
		click(picker, R.id.sure);
		returnResult(filter, picker);
		assertEquals("女", text(filter, R.id.textSex));
		assertEquals("上海", text(filter, R.id.textCity));
		click(filter, R.id.sure);
		returnResult(main, filter);
		ListView list = list(main);
		waitFor(() -> guides(list) == 1);
		assertEquals("赵导", name(list, 0));
	}

	@Test
	public void aGuidesPublicPageShowsTheProfileAndNotes() throws Exception {
		Map<String, Object> g = guide("13900000021", "王导", "1", "1980-05-01", "300", "1209", "北京");
		Server.store.insert("travels", Json.obj("TravelsID", "7001", "UniqueID", "u7001", "MemberNo", g.get("MemberNo"),
				"TravelsName", "故宫一日", "TravelsTime", "1", "PublishTime", "2026-10-01 10:00:00", "DestList", "北京",
				"TravelsCoverPhoto", "", "TravelsCover", "", "TravelStatus", "0"));
		MainActivity main = startLoggedIn("13800000021", "游客甲");
		GuideCenterCustomActivity center = openGuide(main, guideList(main, "1209", "北京"), "王导", GuideCenterCustomActivity.class);
		waitFor(() -> text(center, R.id.textName).equals("王导"));
		assertEquals("男", text(center, R.id.textSex));
		assertEquals("北京", text(center, R.id.textAddr));
		ListView notes = ((PullDownListView) center.findViewById(R.id.pulldownlistview)).listView;
		waitFor(() -> guideAdapter(notes).getCount() == 1);
		View row = guideAdapter(notes).getView(0, null, notes);
		assertEquals("故宫一日", ((TextView) row.findViewById(R.id.myhome_list_title)).getText().toString());
	}
}
