/*
 * Binds a list of comment maps to a ListView, one map per row, and opens a member's home screen
 * when a row's avatar is tapped. getView reuses recycled rows through a CommentRowViewHolder
 * stored as the row's tag. It fills three texts and two images from map keys, then tags the avatar
 * with the row position. onClick reads that position back and looks up the member number in the
 * same list. It opens MyHomeActivity when that number matches the session user's and
 * UserHomeActivity otherwise. The list is shared with the owning fragment, which changes it and
 * calls notifyDataSetChanged.
 */
package com.melvavan.team.controller.message;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.huiyi.MyHomeActivity;
import com.melvavan.team.controller.otheruser.UserHomeActivity;
import com.melvavan.team.util.AppSession;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Shared by reference with the fragment's comments list. Each element is a HashMap with keys
     * such as MemberPhoto, MemberName, CommentTime and MemberNo.
     */
    private ArrayList items;
    private LayoutInflater inflater;
   final CommentListFragment owner;

    public CommentListAdapter(CommentListFragment commentListFragment, Context ctx, ArrayList comments)
    {
        super();
        inflater = null;
        owner = commentListFragment;
        context = ctx;
        items = comments;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        // Returns the position itself, boxed; the comment map is always read from items by index
        // instead.
        return Integer.valueOf(i);
    }

    @Override
    public long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent)
    {
        CommentRowViewHolder holder;
        View rowView = view;
        try{
            if (view == null)
            {
                holder = new CommentRowViewHolder();
                rowView = inflater.inflate(R.layout.message_comment_listview_row, null);
                holder.photo = (ImageView)rowView.findViewById(R.id.msg_comment_memberPhoto_img);
                // The adapter handles avatar clicks itself. The listener is set only when a row is
                // inflated, because recycled rows keep it.
                holder.photo.setOnClickListener(this);
                holder.name = (TextView)rowView.findViewById(R.id.msg_comment_memberName_text);
                holder.time = (TextView)rowView.findViewById(R.id.msg_comment_time_text);
                holder.content = (TextView)rowView.findViewById(R.id.msg_comment_content_text);
                holder.attachment = (ImageView)rowView.findViewById(R.id.msg_comment_photoPath_img);
                rowView.setTag(holder);
            } else
            {
                holder = (CommentRowViewHolder)view.getTag();
            }
            new HashMap();
            HashMap comment = (HashMap)items.get(i);
            MyApplication.imageLoader.displayImage(((String)comment.get("MemberPhoto")).toString(), holder.photo, MyApplication.pictureOptions);
            holder.name.setText((CharSequence)comment.get("MemberName"));
            holder.time.setText((CharSequence)comment.get("CommentTime"));
            holder.content.setText((CharSequence)comment.get("CommentContent"));
            MyApplication.imageLoader.displayImage(((String)comment.get("PhotoPath")).toString(), holder.attachment, MyApplication.pictureOptions);
            
            // Row position, read back in onClick
            holder.photo.setTag(Integer.valueOf(i));
        }
        
        catch (Exception exception)
        {
            // Any failure while binding, such as a missing key whose null value is dereferenced,
            // is logged, and the row is still returned.
            exception.printStackTrace();
        }
        return rowView;
    }

    @Override
    public void onClick(View view)
    {
        // Only the avatar image has this listener and the position tag, so other clicked views are
        // ignored.
        if (view instanceof ImageView)
        {
            String s = (String)((HashMap)items.get(((Integer)view.getTag()).intValue())).get("MemberNo");
            Intent intent;
            // A match with the session user's member number sends the user to their own home
            // screen rather than the other-user screen.
            if (s.equals(AppSession.user.getMemberNo()))
                intent = new Intent(owner.getActivity(), MyHomeActivity.class);
            else
                intent = new Intent(owner.getActivity(), UserHomeActivity.class);
            intent.putExtra("memberNo", s);
            owner.getActivity().startActivity(intent);
        }
    }

}
