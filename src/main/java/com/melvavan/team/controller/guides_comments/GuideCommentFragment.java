/*
 * Shows a comment list inside a pull-down list, headed by two wrapping tag areas and a comment
 * count. onCreateView inflates the list and adds the header and the adapter, so every method that
 * touches views has to run after it. setData rebuilds the tag rows from maps holding name, count
 * and resId, then posts a height adjuster; setTotalList appends comments and records the total on
 * the server. Load-more goes to a Handler supplied by the caller, and each refresh or page ends by
 * posting a runnable that closes the pull states and decides whether more pages remain.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.defineView.LineBreakLayout;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class GuideCommentFragment extends Fragment implements
		OnPullDownListener {

	/**
	 * These fields are package-private so the refresh and height runnables in this package can
	 * read them.
	 */
	PullDownListView pullDownListView;

	private ListView listView;
	CommentAdapter adapter;

	private View headerView;

	LinearLayout totalFrame;
	LineBreakLayout totalLayout;
	LinearLayout bodyFrame;
	LineBreakLayout bodyLayout;
	private TextView commentCountView;

	private Handler handler;
	/**
	 * Message code sent on load-more. It is set together with the handler in setHandler.
	 */
	private int handlerWhat;

	/**
	 * Total number of comments on the server, compared with the adapter count to decide whether
	 * load-more stays on. It stays 0 until setTotalList gets a non-empty list.
	 */
	int totalCount = 0;
	private ArrayList totalItems;
	private ArrayList bodyItems;

	/**
	 * Formats the item at index as its name followed by its count in parentheses. For example,
	 * name "Food" with count "5" gives "Food (5)". An index past the end gives an empty string,
	 * and a value that is not a String makes the cast throw.
	 */
	private String buildItemText(ArrayList items, int index) {
		String tag = "";
		if (index < items.size()) {
			String tagName = (String) ((HashMap) items.get(index)).get("name");
			tag += tagName + " (";
			tag += (String) ((HashMap) items.get(index)).get("count");
			tag += ")";
		}
		return tag;
	}

	/**
	 * Parses the resId entry as a decimal string. An index past the end gives 0, which callers
	 * treat as no image, and non-numeric text throws NumberFormatException.
	 */
	private int parseItemResId(ArrayList items, int index) {
		int resId = 0;
		if (index < items.size())
			resId = Integer.parseInt((String) ((HashMap) items.get(index))
					.get("resId"));
		return resId;
	}

	/**
	 * Runs before setAdapter in onCreateView, which older Android versions need for header views,
	 * and keeps the header's child views for the fill methods.
	 */
	private void addHeader() {
		headerView = LayoutInflater.from(GuideCommentFragment.this.getActivity()).inflate(R.layout.guides_comment_detail_commentory_head,null);
		totalFrame = (LinearLayout) headerView.findViewById(R.id.layoutTotalFrame);
		totalLayout = (LineBreakLayout) headerView.findViewById(R.id.layoutTotal);
		bodyFrame = (LinearLayout) headerView.findViewById(R.id.layoutBodyFrame);
		bodyLayout = (LineBreakLayout) headerView.findViewById(R.id.layoutBody);
		commentCountView = (TextView) headerView.findViewById(R.id.textCommentNum);

		listView.addHeaderView(headerView);
	}

	/**
	 * Rebuilds the total tag area from scratch. A null or empty list returns early and leaves the
	 * existing rows as they are.
	 */
	private void fillTotal() {
		if (totalItems == null || totalItems.size() == 0)
			return;

		totalLayout.removeAllViews();
		for (int i = 0; i < totalItems.size(); i++) {
			LinearLayout view = (LinearLayout) LayoutInflater.from(
					GuideCommentFragment.this.getActivity()).inflate(
					R.layout.guides_commentory_item, null);
			LinearLayout itemLayout = (LinearLayout) view
					.findViewById(R.id.layoutItem);
			TextView itemText = (TextView) view.findViewById(R.id.textView1);
			ImageView itemImage = (ImageView) view.findViewById(R.id.imageView1);
			String tag = buildItemText(totalItems, i);
			if ("".equals(tag))
				break;
			itemText.setText(tag);

			// The row's tag is its index in totalItems.
			itemLayout.setTag(i);

			int resId = parseItemResId(totalItems, i);
			if (resId != 0)
				itemImage.setImageResource(resId);

			totalLayout.addView(view);
		}
		// Posting defers the height fix until the new rows have been laid out and measured.
		totalLayout.post(new TotalHeightAdjuster(this));
	}

	/**
	 * Same steps as fillTotal, applied to the body items, body tag area and body frame.
	 */
	private void fillBody() {
		if (bodyItems == null || bodyItems.size() == 0)
			return;

		bodyLayout.removeAllViews();
		for (int i = 0; i < bodyItems.size(); i++) {
			LinearLayout view = (LinearLayout) LayoutInflater.from(
					GuideCommentFragment.this.getActivity()).inflate(
					R.layout.guides_commentory_item, null);
			LinearLayout itemLayout = (LinearLayout) view
					.findViewById(R.id.layoutItem);
			TextView itemText = (TextView) view.findViewById(R.id.textView1);
			ImageView itemImage = (ImageView) view
					.findViewById(R.id.imageView1);
			String tag = buildItemText(bodyItems, i);
			if ("".equals(tag))
				break;
			itemText.setText(tag);
			itemLayout.setTag(i);
			
			int resId = parseItemResId(bodyItems, i);
			if (resId != 0)
				itemImage.setImageResource(resId);

			bodyLayout.addView(view);
		}
		bodyLayout.post(new BodyHeightAdjuster(this));
	}

	/**
	 * Does nothing until setHandler has supplied a handler.
	 */
	private void sendHandlerMessage() {
		if (this.handler != null) {
			this.handler.sendEmptyMessage(handlerWhat);
		}
	}

	private void postFinishRefresh() {
		// Completion runs 100 ms later on the UI thread through the list's message queue, not at
		// once.
		pullDownListView.postDelayed(new RefreshFinishRunnable(this),100);
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh fetches nothing here. It only schedules the end of the refresh state.
		postFinishRefresh();
	}

	public void setHandler(Handler handler, int what) {
		this.handler = handler;
		this.handlerWhat = what;
	}

	public void setCommentCount(String count) {
		// Needs onCreateView to have run first. For example, a count of "12" shows " (12份评论)".
		this.commentCountView.setText(" (" + count + "份评论)");
	}

	public void setTotalList(ArrayList items, int totalCount) {
		// An empty or null page still ends the refresh so the indicator stops, while totalCount
		// keeps its previous value.
		if (items == null || items.size() == 0) {
			postFinishRefresh();
			return;
		}
		this.totalCount = totalCount;
		this.adapter.addItems(items);
		
		postFinishRefresh();
	}

	public void setData(ArrayList totalItems, ArrayList bodyItems) {
		// A null argument leaves that area unchanged, so either area can be updated on its own.
		if (totalItems != null) {
			this.totalItems = totalItems;
			fillTotal();
		}
		if (bodyItems != null) {
			this.bodyItems = bodyItems;
			fillBody();
		}
	}

	@Override
	public void onLoadMore() {
		// Fetching the next page is left to the owner's handler.
		sendHandlerMessage();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guides_comment_detail_commentory,null);

		listView = (ListView) view.findViewById(R.id.listView1);
		addHeader(); // 添加滚动条上方数据

		adapter = new CommentAdapter(GuideCommentFragment.this.getActivity());
		listView.setAdapter(adapter);

		pullDownListView = (PullDownListView) view.findViewById(R.id.pullDownListView);
		pullDownListView.setRefreshListioner(this);
		// Load-more stays off until the first completion runnable compares the adapter count with
		// totalCount.
		pullDownListView.setHasMore(false);
		return view;
	}

	@Override
	public void onPause() {

		super.onPause();
		// Analytics page timing: this end pairs with the start recorded in onResume under the same
		// page name.
		MobclickAgent.onPageEnd("显示游客评论详情页面");
	}

	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onPageStart("显示游客评论详情页面");
	}
}
