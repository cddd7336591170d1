/*
 * Feeds a ranking list of guide entries to a list view. Row creation and filling go to
 * LeaderboardViewHolder, which reads this adapter's inflater, guides, highlight colour and current
 * guide id.
 */
package com.melvavan.team.controller.guides_comments;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

class LeaderboardAdapter extends BaseAdapter {
    LayoutInflater inflater;
    ArrayList guides = new ArrayList();
    /**
     * Alpha 0x80, about half transparent, marks the current guide's row.
     */
    int highlightColor = Color.parseColor("#80D3E992");
    String currentGuideId;
    final GuidesLeaderboardActivity owner;

    LeaderboardAdapter(GuidesLeaderboardActivity this$0, Context context,
                       ArrayList guides, String currentGuideId) {
        owner = this$0;
        this.currentGuideId = currentGuideId;
        // Gets the same inflater as LayoutInflater.from would; each holder uses it to inflate its
        // row.
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // Replaces the empty default list. Entries must be GuideRankItem for getGuide's cast to
        // work.
        this.guides = guides;
    }

    public GuideRankItem getGuide(int position) {
        return (GuideRankItem) guides.get(position);
    }

    public ArrayList getGuides() {
        return guides;
    }

    @Override
    public int getCount() {
        return guides.size();
    }

    @Override
    public Object getItem(int position) {
        return getGuide(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LeaderboardViewHolder holder;
        if (convertView == null) {
            // A new holder inflates its own row and tags the row with itself, so a recycled view's
            // tag gives that holder back.
            holder = new LeaderboardViewHolder(this);
        } else {
            holder = (LeaderboardViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return holder.rootView;
    }
}
