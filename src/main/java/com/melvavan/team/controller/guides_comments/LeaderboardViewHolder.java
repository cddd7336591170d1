/*
 * Inflates one leaderboard row and keeps its views. bind fills them from the adapter's
 * GuideRankItem at a position: rank tag, name, area, score, photo and medal icon, plus a
 * background that stands out only for the current guide.
 */
package com.melvavan.team.controller.guides_comments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;

public class LeaderboardViewHolder {
    public View rootView;
    public TextView sortNoText;
    public ImageView headImage;
    public TextView nameText;
    public TextView scoreText;
    public TextView destText;
    public ImageView levelImage;
    final LeaderboardAdapter adapter;

    public LeaderboardViewHolder(LeaderboardAdapter adapter) {
        this.adapter = adapter;
        rootView = adapter.inflater.inflate(
                R.layout.guides_leaderboard_item, null);
        // The tag lets LeaderboardAdapter.getView get this holder back from a recycled row.
        rootView.setTag(this);
        sortNoText = ((TextView) rootView.findViewById(R.id.sort_no));
        headImage = ((ImageView) rootView.findViewById(R.id.head_img));
        nameText = ((TextView) rootView.findViewById(R.id.guides_name));
        scoreText = ((TextView) rootView.findViewById(R.id.guides_score));
        destText = ((TextView) rootView.findViewById(R.id.guides_dest));
        levelImage = ((ImageView) rootView.findViewById(R.id.guides_level));
    }

    public void bind(int position) {
        GuideRankItem guide = (GuideRankItem) adapter.guides.get(position);
        sortNoText.setText(guide.topTag);
        nameText.setText(guide.guideName);
        destText.setText("服务区域: " + guide.serviceArea);
        // Shows the score in parentheses; for example, 85 shows as "(85)".
        scoreText.setText(String.format("(%s)", guide.integral));

        // Only an empty URL uses the default head picture; a null URL still goes to the image
        // loader.
        if ("".equals(guide.photoUrl)) {
            headImage.setImageBitmap(MyApplication.defaultHeadBitmap);
        } else {
            MyApplication.imageLoader.displayImage(guide.photoUrl,
                    headImage);
        }
        // The first child carries the background. Its padding is read before the colour is set and
        // is then applied to the root view.
        View content = ((ViewGroup) rootView).getChildAt(0);
        int pb = content.getPaddingBottom();
        int pt = content.getPaddingTop();
        int pr = content.getPaddingRight();
        int pl = content.getPaddingLeft();
        // Highlight the row of the current guide.
        if (adapter.currentGuideId.equals(guide.guideNo)) {
            // currentGuideId is compared with guideNo through equals, so it must be non-null.
            content.setBackgroundColor(adapter.highlightColor);
        } else {
            // -1 is 0xFFFFFFFF, opaque white, so a recycled row loses an earlier highlight.
            content.setBackgroundColor(-1);
        }
        rootView.setPadding(pl, pt, pr, pb);
        levelImage.setImageResource(GuideRankUtils.getMedalIcon(
                guide.firstLevel, guide.secondLevel));
    }
}
