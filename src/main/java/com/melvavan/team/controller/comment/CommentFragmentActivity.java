/*
 * Shows a paged list of comments on one fragment of a travel entry and lets the user add a comment
 * or reply to one. onCreate takes the entry map (youjiData), the parent list position and the
 * author number from saved state or the launching intent, and reads the travel and fragment ids
 * from that map. initViews then wires the list and starts a CommentLoadTask. loadComments fetches
 * the next page of ten rows through the shared HTTP client and appends them to comments, undoing a
 * partial page on failure. New comments come back from CommentWriteActivity under request code 100
 * and are put at the top; leaving returns the updated map with result code 200.
 */
package com.melvavan.team.controller.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.CommentAdapter;
import com.melvavan.team.controller.youji.YoujiDetailActivity;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 子游记评论列表
 */
public class CommentFragmentActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private String fragmentId;
	private String travelsId;
	private String youjiAuthorNo;
	private String photoPath;
	/**
	 * Adapter-relative index of the last visible row, with header rows subtracted;
	 * onScrollStateChanged compares it with the adapter count to detect that the footer row is on
	 * screen.
	 */
	private int lastVisiblePosition;
	/**
	 * Number of the last page requested; loadComments raises it before the request and lowers it
	 * again if the request throws.
	 */
	private int pageIndex = 0;
	/**
	 * Checked in onScrollStateChanged so that no new load task starts while it is true.
	 */
	boolean loading = false;
	/**
	 * Comment rows, each a HashMap keyed CommentID, MemberName, CommentContent, MemberPhoto,
	 * CommentTime and MemberNo; list position equals row index because the list has no header.
	 */
	ArrayList comments = new ArrayList();
	boolean hasMore = true;
	CommentAdapter adapter;
	/**
	 * Entry map handed over by the parent screen; the source of TravelsID and FragmentID, and the
	 * carrier of the updated CommentCount when this screen returns.
	 */
	HashMap youjiData;
	/**
	 * Position of the entry in the parent's list, passed back unchanged so the parent knows which
	 * row to update.
	 */
	private int parentPosition = 0;
	/**
	 * Comment count reported by the server, raised by one for each comment added here.
	 */
	private int total = 0;
	ImageView imageView;
	RelativeLayout progressLayout;

	ListView commentList;
	View footerView;
	Context context;

	Handler handler = new CollectStateHandler(this);

	void initViews() {
		progressLayout = (RelativeLayout) findViewById(R.id.progressBarDiv);
		// When offline, only a toast is shown: no listeners are attached and no load starts.
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
		} else {
			progressLayout.setVisibility(View.VISIBLE);
			((EditText) findViewById(R.id.addComment)).setOnClickListener(this);
			((LinearLayout) findViewById(R.id.back)).setOnClickListener(this);
             ((LinearLayout) findViewById(R.id.addCommentdiv)).setOnClickListener(this);

			commentList = (ListView) findViewById(R.id.list);
			commentList.setTextFilterEnabled(true);
			commentList.setOnItemClickListener(this);
			// The footer starts hidden; onScroll removes it once every comment is in the list.
			addFooterView();
			View empty = findViewById(android.R.id.empty);
			commentList.setEmptyView(empty);
			new CommentLoadTask(this).execute();
		}
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void addFooterView() {
		footerView = getLayoutInflater().inflate(R.layout.moredata, null);
		commentList.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void loadComments() {
		// Example: on the first call pageIndex goes from 0 to 1, so page=1 is requested with
		// limit=10.
		this.setPageIndex(this.getPageIndex() + 1);
		String url = "http://app.tourgroup.example/Travelsinfo_fragmentComment.do?limit=10&page="
				+ this.pageIndex
				+ "&fragmentID="
				+ fragmentId
				+ "&travelsID="
				+ travelsId;

		HttpGet get = new HttpGet(url);
		// Size before this page, so the catch block can trim back to it.
		int startSize = this.comments.size();
		try {
			HttpResponse response = MyApplication.httpClient.execute(get);
			// On any status other than 200, nothing is added but the page number stays raised.
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				JSONObject json = new JSONObject(result);
				JSONArray list = json.getJSONArray("rows");
				this.total = json.getInt("total");
				// Any exception is caught below, such as a network error, bad JSON or a row
				// missing one of the six keys. Rows parsed before the failure are removed again and
				// the page number is restored.
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = (JSONObject) list.opt(i);
					HashMap data = new HashMap();
					data.put("CommentID", item.getString("CommentID"));
					data.put("MemberName", item.getString("MemberName"));
					data.put("CommentContent", item.getString("CommentContent"));
					data.put("MemberPhoto", item.getString("MemberPhoto"));
					data.put("CommentTime", item.getString("CommentTime"));
					data.put("MemberNo", item.getString("MemberNo"));
					this.comments.add(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.setPageIndex(this.getPageIndex() - 1);
			// Example: with 20 rows before the call and a failure on the fourth row, the three new
			// rows are removed and pageIndex drops from 3 back to 2.
			while (this.comments.size() > startSize) {
				this.comments.remove(this.comments.size() - 1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 is used by both places that open CommentWriteActivity.
		if (requestCode == 100 && data != null) {
			// A positive count is taken to mean that the write screen published a comment; the
			// extras "cotent" and "commentID" carry its text and id.
			int count = data.getIntExtra("count", 0);
			if (count > 0) {
				// Resets paging, so the next loadComments asks for page 1 again.
				this.setPageIndex(0);
				String cotent = data.getStringExtra("cotent");
				String commentID = data.getStringExtra("commentID");
				HashMap item = new HashMap();
				item.put("CommentContent", cotent);
				// The new row shows a relative label instead of a server timestamp, because the
				// server time is not known here.
				String time = "刚刚";
				item.put("CommentTime", time);
				item.put("CommentID", commentID);
				item.put("MemberNo", AppSession.user.getMemberNo());
				item.put("MemberPhoto", AppSession.user.getMemberPhoto());
				item.put("MemberName", AppSession.user.getMemberName());

				// Inserted at index 0 so the new comment appears first; the adapter must already
				// exist, so this assumes the first load has finished.
				this.comments.add(0, item);
				adapter.notifyDataSetChanged();
				this.total = this.total + 1;
				// Stored as a string in the map so the parent screen receives the new count when
				// this one closes.
				youjiData.put("CommentCount", "" + this.total);
			}
		}
	}

	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent(this, YoujiDetailActivity.class);
		returnIntent.putExtra("position", this.parentPosition);
		returnIntent.putExtra("data", youjiData);
		// Same result as the back button in onClick: code 200 with the position and the map.
		setResult(200, returnIntent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// A click that comes too soon after the previous one is dropped.
		if(CommonUtils.isRapidClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.back:
			Intent returnIntent = new Intent(this, YoujiDetailActivity.class);
			returnIntent.putExtra("position", this.parentPosition);
			returnIntent.putExtra("data", youjiData);
			setResult(200, returnIntent);
			finish();
			break;
		// The edit field and its container both open the writer; the empty target fields make it a
		// new comment rather than a reply.
		case R.id.addComment:
		case R.id.addCommentdiv:
			Intent addIntent = new Intent(this, CommentWriteActivity.class);
			Bundle b = new Bundle();
			b.putString("travelsID", travelsId);
			b.putString("fragmentID", fragmentId);
			b.putString("youjiAutorNo", youjiAuthorNo);
			b.putString("targetMemberID", "");
			b.putString("targetMemberName", "");
			addIntent.putExtras(b);
			startActivityForResult(addIntent, 100);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_youji);
		// Restores the values that onSaveInstanceState wrote under the same keys; otherwise they
		// come from the launching intent.
		if (savedInstanceState != null) {
			youjiData = (HashMap) savedInstanceState.getSerializable("data");
			parentPosition = savedInstanceState.getInt("parentPosition");
			youjiAuthorNo = savedInstanceState.getString("youjiAutorNo");
		} else {
			youjiData = (HashMap) getIntent().getSerializableExtra("data");
			parentPosition = getIntent().getIntExtra("parentPosition", 0);
			youjiAuthorNo = getIntent().getStringExtra("youjiAutorNo");
		}
		// youjiData must be non-null and hold TravelsID and FragmentID, or the later requests
		// carry nulls.
		this.travelsId = (String) youjiData.get("TravelsID");
		this.fragmentId = (String) youjiData.get("FragmentID");
		this.photoPath = (String) youjiData.get("PhotoPath");
		context = this;
		initViews();
	}

	@Override
	public void onItemClick(AdapterView parent, View object, int position, long id) {
		// Positions past the last comment, such as the footer row, open nothing.
		if (position >= comments.size()) {
			return;
		}
		Intent addIntent = new Intent(this, CommentWriteActivity.class);
		Bundle b = new Bundle();
		b.putString("travelsID", this.travelsId);
		b.putString("fragmentID", fragmentId);
		b.putString("youjiAutorNo", youjiAuthorNo);
		// The reply targets the author of the tapped row, using its MemberNo and MemberName.
		b.putString("targetMemberID", (String) ((HashMap) comments.get(position)).get("MemberNo"));
		b.putString("targetMemberName", (String) ((HashMap) comments.get(position)).get("MemberName"));
		addIntent.putExtras(b);
		startActivityForResult(addIntent, 100);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume so the analytics service records how long this page was shown.
		MobclickAgent.onPageEnd("游记图片评论页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("游记图片评论页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("parentPosition", parentPosition);
		outState.putSerializable("data", youjiData);
		outState.putString("youjiAutorNo", youjiAuthorNo);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 5 and 6 visible rows with no header give 10.
		this.lastVisiblePosition = firstVisibleItem + visibleItemCount - 1
				- ((ListView) view).getHeaderViewsCount();

		// All comments plus the footer are in the list; for example, with total 23 that is 24
		// items. After the footer is removed the count is 23, so this branch no longer matches.
		if ((this.total + 1) == totalItemCount) {
			footerView.setVisibility(View.GONE);
			commentList.removeFooterView(footerView);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page when scrolling stops with the footer row visible
		// (lastVisiblePosition equals the adapter count) and no load is running.
		if (adapter != null && adapter.getCount() != 0
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisiblePosition == adapter.getCount() && !loading) {
			new CommentLoadTask(this).execute();
		}
	}

}
