/*
 * Adapts a list of ChatFriend objects to group rows. getView takes the GroupItemHolder from a
 * recycled view's tag, or creates a new one, and lets the holder bind the position. The holder
 * inflates rows with this adapter's inflater and reads items back through getGroup.
 */
package com.melvavan.team.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.yiqi.model.ChatFriend;

import java.util.ArrayList;

public class GroupAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList items;
    /**
     * Package-visible so that GroupItemHolder can inflate rows with it.
     */
    LayoutInflater inflater;
    private Handler handler;

    public GroupAdapter(Activity ctx, ArrayList itemsList){
        this.activity = ctx;
        this.items = itemsList;
        this.inflater = LayoutInflater.from(activity);
    }

    public ChatFriend getGroup(int pos){
        return (ChatFriend) this.items.get(pos);
    }
    public void setHandler(Handler h) {
        this.handler = h;
    }
    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return getGroup(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GroupItemHolder holder;
        if(null == convertView) {
            holder = new GroupItemHolder(this);
        } else {
            holder = (GroupItemHolder) convertView.getTag();
        }
        holder.bind(position);

        // On reuse the holder's root is the recycled view itself, so returning it gives the same
        // view as convertView.
        return holder.root;
    }
}
