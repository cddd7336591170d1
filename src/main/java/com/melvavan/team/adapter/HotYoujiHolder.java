/*
 * Binds one row of the popular travel note list and opens a guide's page when its guide info area
 * is tapped. HotYoujiAdapter creates one holder per inflated row and calls bind each time the row
 * is shown. bind records the position that onClick later uses to find the row, so both depend on
 * the adapter's items list and activity. The medal icon is chosen by GuideRankUtils from two guide
 * level fields.
 */
package com.melvavan.team.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.guides_comments.GuideCenterActivity;
import com.melvavan.team.controller.guides_comments.GuideCenterCustomActivity;
import com.melvavan.team.controller.guides_comments.GuideRankUtils;
import com.melvavan.team.util.AppSession;

import java.util.HashMap;

class HotYoujiHolder implements OnClickListener {

	/**
	 * Gives access to the row list, the activity used to start screens and the guideClickable
	 * switch.
	 */
	final HotYoujiAdapter adapter;

	private ImageView coverImage;
	private ImageView headImage;
	private ImageView medalImage;
    private TextView titleText;
    private TextView dateText;
    private TextView daysText;
    private TextView destText;
    private TextView browseText;
    private TextView commentText;
    private TextView proudText;
    private TextView shareText;
    private TextView authorText;
    private TextView attentionText;
    
	/**
	 * Position last passed to bind; onClick reads the row at this index.
	 */
	private int position;

	public HotYoujiHolder(HotYoujiAdapter adapter, View view) {
		this.adapter = adapter;

        coverImage = (ImageView) view.findViewById(R.id.imageView1);
        headImage = (ImageView) view.findViewById(R.id.imageHead);
        medalImage = (ImageView) view.findViewById(R.id.imageMedal);
        titleText = (TextView) view.findViewById(R.id.textTitle);
        dateText = (TextView) view.findViewById(R.id.textDate);
        daysText = (TextView) view.findViewById(R.id.textDaysNum);
        destText = (TextView) view.findViewById(R.id.textDest);
        browseText = (TextView) view.findViewById(R.id.textBrowseNum);
        commentText = (TextView) view.findViewById(R.id.textCommentNum);
        proudText = (TextView) view.findViewById(R.id.textProudNum);
        shareText = (TextView) view.findViewById(R.id.textShareNum);
        authorText = (TextView) view.findViewById(R.id.textAuthorName);
        attentionText = (TextView) view.findViewById(R.id.textAttentionNum);
        
        // Without this listener onClick is never called, so non-clickable lists ignore taps on the
        // guide area.
        if (adapter.guideClickable) {
        	// 设置导游信息监听
        	view.findViewById(R.id.layoutGuideInfo).setOnClickListener(this);
        }
	}

	// 根据导游等级设置奖章
	@SuppressWarnings("unchecked")
	private void setMedal(HashMap map) {
		// A missing or empty level counts as 0, while a non-numeric one throws
		// NumberFormatException; e.g. "3" and "" lead to getMedalIcon(3, 0).
		String medolA = (String) map.get("tourGuideFirstLevel");
		int averageScore = 0;
		if (medolA != null && !medolA.isEmpty()) {
			averageScore = Integer.parseInt(medolA);
		}
		String medolB = (String) map.get("tourGuideSecondLevel");
		int medolBVal = 0;
		if (medolB != null && !medolB.isEmpty()) {
			medolBVal = Integer.parseInt(medolB);
		}

		medalImage.setImageResource(GuideRankUtils.getMedalIcon(averageScore, medolBVal));
	}

	@SuppressWarnings("unchecked")
	public void bind(int pos) {
		// For a position past the end of the list nothing is rebound, so the row keeps what it
		// showed before.
		if (pos < adapter.items.size()) {
			position = pos;

			// 根据position得到设置ArrayList中对应的数据
			HashMap<String, String> map = new HashMap<String, String>();
			// Values are read as Strings; a missing key passes null to setText.
			map = (HashMap<String, String>) adapter.items.get(position);
			// 游记标题
			titleText.setText(map.get("travelsName"));
			// 发表时间
			dateText.setText(map.get("publishTime"));
			// 游记时间
			daysText.setText(map.get("travelsTime"));
			// 目的地
			destText.setText(map.get("DestList"));
			// 查看次数
			browseText.setText(map.get("viewCount"));
			// 评论次数
			commentText.setText(map.get("commentCount"));
			// 点赞次数
			proudText.setText(map.get("upvoteCount"));
			// 分享次数
			shareText.setText(map.get("shareCount"));
			// 导游名称
			authorText.setText(map.get("tourGuideName"));
			// 关注数
			attentionText.setText(map.get("tttentionCount"));

			// 头像
			if (map.get("memberPhoto").isEmpty()) {
				headImage.setImageResource(R.drawable.default_head);
			} else {
				MyApplication.imageLoader.displayImage(map.get("memberPhoto"), headImage,
						MyApplication.headOptions);
			}

			// 图片
			MyApplication.imageLoader.displayImage(map.get("travelsCoverPhoto"), coverImage,
					MyApplication.pictureOptions);

			// 设置奖章
			setMedal(map);
		}

	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.layoutGuideInfo: {
				Intent intent = null;
				HashMap<String, String> item = (HashMap<String, String>) adapter.items
						.get(position);

				// Compares the row's memberNo with the user's JID up to the first '@', e.g.
				// "1001@host" gives "1001"; a match opens the user's own guide center, anything
				// else opens the custom one.
				if (item.get("memberNo").equals(AppSession.user.getJid()
						.split("@")[0])) {
					intent = new Intent(adapter.activity, GuideCenterActivity.class);
				} else {
					intent = new Intent(adapter.activity, GuideCenterCustomActivity.class);
				}

				intent.putExtra("memberNo", (String) ((HashMap) adapter.items.get(position))
						.get("memberNo"));
				// 排行榜画面
				intent.putExtra("leaderboar", true);
				
				// 传递目的地信息
		    	intent.putExtra("DestName", AppSession.user.getMemberPref("hotCityName", AppSession.user.getCityName()));
		    	intent.putExtra("DestCode", AppSession.user.getMemberPref("hotCitiCode", AppSession.user.getCitiCode()));
		    	
				adapter.activity.startActivity(intent);
			}
			break;
			default:
				break;
		}
	}
}
