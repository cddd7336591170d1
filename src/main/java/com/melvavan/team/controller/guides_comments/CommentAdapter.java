/*
 * Backs a list of comments. addItems appends maps of comment data and redraws the list, and
 * getView fills each row through a CommentHolder kept in the row's tag, so a recycled row skips
 * the view lookups.
 */
package com.melvavan.team.controller.guides_comments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentAdapter extends BaseAdapter {
    /**
     * Raw list of maps; getView reads each entry's "CommentTime" and "CommentContent" keys.
     */
    private ArrayList items = new ArrayList();
    private LayoutInflater inflater;

    public CommentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends rather than replaces, so repeated calls build up; notifyDataSetChanged makes the
     * list redraw.
     */
    public void addItems(ArrayList arrayList) {
        this.items.addAll(arrayList);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.guides_comment_detail_commentory_item, null);
            holder = new CommentHolder(this);
            holder.headImage = ((ImageView) convertView.findViewById(R.id.imageHead));
            holder.nameText = ((TextView) convertView.findViewById(R.id.textName));
            holder.dateText = ((TextView) convertView.findViewById(R.id.textDate));
            holder.contentText = ((TextView) convertView.findViewById(R.id.textContent));
            // Hidden once at inflation; recycled rows keep that state.
            holder.headImage.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else holder = (CommentHolder) convertView.getTag();

        // Every row shows the same fixed name text, whatever the item holds.
        holder.nameText.setText("*****");
        String comment = (String) ((HashMap) items.get(position)).get("CommentTime");
        // Keeps the first 10 characters: a 19-character time is cut to 10, and a 10-character one
        // is left as is. The value must be a non-null String.
        if (comment.length() > 10) comment = comment.substring(0, 10);
        holder.dateText.setText(comment);
        holder.contentText.setText((CharSequence) ((HashMap) items.get(position)).get("CommentContent"));

        return convertView;
    }
}
