/*
 * Shows a paged list of comments for a whole travel entry, identified only by travelsID, and lets
 * the user add a comment or reply. initViews wires the list and starts a CommentYoujiLoadTask.
 * loadComments posts a form request for the next page of seven rows and appends the page only if
 * every row parses. New comments come back from CommentYoujiWriteActivity under request code 100
 * and are put at the top. The back button and the back key both leave through returnToDetail,
 * which returns the current total as CommentCount with result code 200.
 */
package com.melvavan.team.controller.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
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
import com.melvavan.team.adapter.CommentItemAdapter;
import com.melvavan.team.controller.youji.YoujiDetailActivity;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.chat2.DateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论列表
 */
public class CommentYoujiActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private String travelsId;
	/**
	 * Adapter-relative index of the last visible row; it equals the adapter count when the footer
	 * row is on screen.
	 */
	private int lastVisiblePosition;
	/**
	 * Number of pages loaded so far; it is raised only after a page has been fully parsed and
	 * appended.
	 */
	private int pageIndex = 0;
	boolean loading = false;
	/**
	 * Comment rows keyed MemberName, CommentContent, MemberNo and CommentTime; there is no
	 * CommentID here.
	 */
	ArrayList comments = new ArrayList();
	boolean hasMore = true;
	CommentItemAdapter adapter;
	/**
	 * Comment count from the server's last reply, plus comments added on this screen.
	 */
	private int total = 0;
	ImageView imageView;
	RelativeLayout progressLayout;

	ListView commentList;
	View footerView;
	Context context;

	Handler handler = new CommentYoujiHandler(this);


	private void returnToDetail() {
		Intent returnIntent = new Intent(this, YoujiDetailActivity.class);
		// The count is sent as a string extra that the detail screen can show.
		returnIntent.putExtra("CommentCount", ("" + this.total));
		setResult(200, returnIntent);
		finish();
	}
	
	void initViews() {
		progressLayout = (RelativeLayout) findViewById(R.id.progressBarDiv);
		// When offline, only a toast is shown and nothing is wired or loaded.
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
			addFooterView();
			View empty = findViewById(android.R.id.empty);
			commentList.setEmptyView(empty);
			new CommentYoujiLoadTask(this).execute();
		}
	}

	public void addFooterView() {
		footerView = getLayoutInflater().inflate(R.layout.moredata, null);
		commentList.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
	}

	public void loadComments() {
		HttpPost post = new HttpPost(
				"http://app.tourgroup.example/Travelsinfo_getComment.do");
		try {
			ArrayList<NameValuePair> paraList = new ArrayList<NameValuePair>();
			paraList.add(new BasicNameValuePair("travelsID", this.travelsId));
			// Requests the page after the last one loaded; for example, pageIndex 2 asks for page
			// 3.
			paraList.add(new BasicNameValuePair("page", "" + (this.pageIndex + 1)));
			paraList.add(new BasicNameValuePair("limit", "7"));
			// The current time in milliseconds makes each request body differ.
			paraList.add(new BasicNameValuePair("tick",""+System.currentTimeMillis()));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paraList,
					"UTF-8");
			post.setEntity(entity);
			HttpResponse response = MyApplication.httpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				JSONObject reply = new JSONObject(result);
				JSONArray list = reply.getJSONArray("commentList");
				// total is set before the rows are parsed, so it keeps the new value even if a
				// later row fails.
				this.total = reply.getInt("total");
				// Rows are collected first and appended together, so a row that fails to parse
				// leaves comments unchanged.
				ArrayList pageRows = new ArrayList();
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = (JSONObject) list.opt(i);
					HashMap data = new HashMap();
					data.put("MemberName", item.getString("MemberName"));
					data.put("CommentContent", item.getString("CommentContent"));
					data.put("MemberNo", item.getString("MemberNo"));
					// CommentTime may be missing and then becomes an empty string; the other three
					// keys are required.
					data.put("CommentTime", item.optString("CommentTime"));
					pageRows.add(data);
				}
				this.comments.addAll(pageRows);
				pageIndex++;
			}
		} catch (Exception e) {
			// Any failure leaves comments and pageIndex as they were, so the same page is asked
			// for again next time.
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && data != null) {
			int count = data.getIntExtra("count", 0);
			if (count > 0) {
				String cotent = data.getStringExtra("cotent");
				HashMap item = new HashMap();
				item.put("CommentContent", cotent);
				// The time shown is the device's current time, formatted with DateUtils.
				String time = DateUtils.formatDateTime(new Date());
				item.put("CommentTime", time);
				item.put("MemberNo", AppSession.user.getMemberNo());
				item.put("MemberName", AppSession.user.getMemberName());

				this.comments.add(0, item);
				adapter.notifyDataSetChanged();
				// Raised so that returnToDetail reports the new count.
				this.total = this.total + 1;
			}
		}
	}

	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent(this, YoujiDetailActivity.class);
		// Returns only travelsID, without a count.
		returnIntent.putExtra("travelsID", travelsId);
		setResult(200, returnIntent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if(CommonUtils.isRapidClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.back:
			returnToDetail();
			break;
		case R.id.addComment:
		case R.id.addCommentdiv:
			Intent addIntent = new Intent(this, CommentYoujiWriteActivity.class);
			Bundle b = new Bundle();
			b.putString("travelsID", travelsId);
			// Empty target fields open the writer for a new comment rather than a reply.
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
		// Only travelsID is saved and restored; the list is loaded again from page 1.
		if (savedInstanceState != null) {
			travelsId = savedInstanceState.getString("travelsID");
		} else {
			travelsId = getIntent().getStringExtra("travelsID");
		}
		context = this;
		initViews();
	}

	@Override
	public void onItemClick(AdapterView parent, View object, int position, long id) {
		// Positions past the last comment, such as the footer, are ignored.
		if (position >= comments.size()) {
			return;
		}
		Intent addIntent = new Intent(this, CommentYoujiWriteActivity.class);
		Bundle b = new Bundle();
		b.putString("travelsID", this.travelsId);
		// The reply targets the author of the tapped row.
		b.putString("targetMemberID", (String) ((HashMap) comments.get(position)).get("MemberNo"));
		b.putString("targetMemberName", (String) ((HashMap) comments.get(position)).get("MemberName"));
		addIntent.putExtras(b);
		startActivityForResult(addIntent, 100);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so leaving always goes through returnToDetail and carries
		// the count.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			 returnToDetail();
			 return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("游记评论页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("游记评论页面");
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("travelsID", travelsId);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.lastVisiblePosition = firstVisibleItem + visibleItemCount - 1
				- ((ListView) view).getHeaderViewsCount();

		// All comments plus the footer are in the list, so the footer is removed and the same
		// count no longer matches afterwards.
		if ((this.total + 1) == totalItemCount) {
			footerView.setVisibility(View.GONE);
			commentList.removeFooterView(footerView);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Starts the next page when scrolling stops with the footer visible and no load running.
		if (adapter != null && adapter.getCount() != 0
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisiblePosition == adapter.getCount() && !loading) {
			new CommentYoujiLoadTask(this).execute();
		}
	}

}
