/*
 * Adapts the activity's list of message maps to chat rows. The user's own messages use the
 * right-hand layout and everyone else's use the left-hand one. The list is held by reference, so
 * additions the tasks make to activity.messages appear after notifyDataSetChanged.
 */
package com.melvavan.team.controller.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.util.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;

/*-----------------------------------------------------------------------
	消息适配器声明
-------------------------------------------------------------------------*/
public class MessageAdapter extends BaseAdapter
{
	/**
	 * Used by CopyDialogClickListener to reach the clipboard service.
	 */
	Context context;
	/**
	 * Gives getView the user's member number and lets the copy listeners reach selectedContent.
	 */
	final PrivateDetailActivity activity;
	private LayoutInflater inflater = null;
	private ImageLoader2 imageLoader;
	private ArrayList messages;
	
	public MessageAdapter(PrivateDetailActivity activity, Context context, ArrayList array) 
	{
		super();
		this.activity=activity;
		this.context=context;
		this.messages = array;
		inflater = LayoutInflater.from(context);
		imageLoader=new ImageLoader2(context.getApplicationContext());
	}

	@Override
	public int getCount() 
	{
		return messages.size();
	}

	@Override
	public Object getItem(int pos)
	{
		// Returns the position itself rather than the message map.
		return pos;
	}

	@Override
	public long getItemId(int pos) 
	{
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) 
	{
		HashMap<String, Object> message = new HashMap<String, Object>();
		message = (HashMap<String, Object>) messages.get(pos);
		
		ViewHolder holder = new ViewHolder();
		View view=null;
		// FromMemberNo must be present. A row is drawn as the user's own when it equals
		// fromMemberNo, so locally sent messages, which carry fromMemberNo, land on the right.
		if(message.get("FromMemberNo").toString().equals(activity.fromMemberNo))
		{
			// A fresh row is inflated on every call, and convertView is not reused.
			view = inflater.inflate(R.layout.message_private_detail_right, null);
			holder.photo=((ImageView) view.findViewById(R.id.msg_right_fromMemberPhoto));
			holder.name=((TextView) view.findViewById (R.id.msg_right_fromMemberName));
			holder.content=((TextView)view.findViewById (R.id.msg_right_messageContent));
			holder.time=((TextView) view.findViewById (R.id.msg_right_messageTime));
		}else
		{
			view = inflater.inflate(R.layout.message_private_detail_left, null);
			holder.photo=((ImageView) view.findViewById(R.id.msg_left_memberPhoto));
			holder.name=((TextView) view.findViewById (R.id.msg_left_fromMemberName));
			holder.content=((TextView)view.findViewById (R.id.msg_left_messageContent));
			holder.time=((TextView) view.findViewById (R.id.msg_left_messageTime));
		}
		
			holder.content.setOnLongClickListener(new CopyLongClickListener(this));
		  	 // FromMemberPhoto must be non-null because toString is called on it. Name, content
		  	 // and time are cast to CharSequence, so they must be strings or null.
		  	 imageLoader .displayImage(message.get("FromMemberPhoto").toString(), holder.photo);
		     holder.name.setText((CharSequence) message .get("FromMemberName"));
		     holder.content.setText((CharSequence) message.get("MessageContent"));
		     holder.time.setText((CharSequence) message.get("MessageTime"));
		   
        return view;	
	}
}
