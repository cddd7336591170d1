/*
 * Lists entries from maps, each showing a name, an app name and a profile image. The invite button
 * appears only when the entry's "ishas" flag is false. Tapping invite builds an @-mention message
 * and opens a centered popup with editable text. Tapping the photo of an entry whose "ishas" is
 * true opens that user's home screen. Both taps find their row through the integer position stored
 * as the view's tag.
 */
package com.melvavan.team.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.otheruser.UserHomeActivity;
import com.melvavan.team.defineView.MenuPopupWindow;
import com.melvavan.team.service.WeiboManager;
import com.melvavan.team.util.AppSession;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class SinaInviteAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Per instance, and set by the constructor.
	 */
	private LayoutInflater inflater=null;
	
	Activity activity;
	private ArrayList items;
	/**
	 * Created on the first showPopup and kept for later taps. PopupBackListener dismisses it.
	 */
	MenuPopupWindow popup;
	
	WeiboManager shareService;
	
	EditText contentEdit;
	
    public SinaInviteAdapter(Activity context, ArrayList itemsList, WeiboManager sServer) {
    	this.activity = context;
        this.items = itemsList;
        
        this.shareService = sServer;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds the popup once and wires its back and submit buttons. Later calls only replace the
     * text, so contentEdit is set whenever popup is non-null.
     */
    private void showPopup(View v,String shareContent) {
        if(popup==null) {
			popup = new MenuPopupWindow(activity, R.layout.popmenu_accept);
			
			LinearLayout container = popup.getMenuContainer();
			
			View backButton = container.findViewById(R.id.back);
			backButton.setOnClickListener(new PopupBackListener(this));
			
			View submitButton = container.findViewById(R.id.submit);
			submitButton.setOnClickListener(new ShareClickListener(this));
			
			contentEdit = (EditText) container.findViewById(R.id.content);
			contentEdit.setText(shareContent);
		} else {
			contentEdit.setText(shareContent);
		}
        popup.showAtLocation(v, Gravity.CENTER, 10, 10);
       
		popup.update();
    }
    public int getCount()
    {
        return items.size();
    }
    public Object getItem(int position)
    {
        return items.get(position);
    }
    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	DialogViewHolder holder=null;
        if (convertView == null){
    		holder=new DialogViewHolder(this);
            convertView = inflater.inflate(R.layout.sinallist_row, null);
            holder.titleText = (TextView)convertView.findViewById(R.id.sina_name);
            holder.contentText = (TextView)convertView.findViewById(R.id.sina_appname);
            holder.button = (Button)convertView.findViewById(R.id.accept_btn);
            holder.imageView = (ImageView)convertView.findViewById(R.id.sina_photo);
            convertView.setTag(holder);
            // Listeners are attached once per inflated row. The tags set below give the current
            // position on each bind.
            holder.button.setOnClickListener(this);
            holder.imageView.setOnClickListener(this);
    	}else {
    		holder=(DialogViewHolder) convertView.getTag();
    	}
    	
    	HashMap thisItem = new HashMap();
    	thisItem = (HashMap) items.get(position);
        holder.titleText.setText((String)thisItem.get("name"));
        holder.contentText.setText((String)thisItem.get("appname"));
        MyApplication.imageLoader.displayImage( (String)thisItem.get("profile_image_url") ,holder.imageView, MyApplication.pictureOptions);
        
        // "ishas" must be present because the cast unboxes it. A true value hides the invite
        // button.
        if((Boolean) thisItem.get("ishas")) {
        	holder.button.setVisibility(View.GONE);
        }
        else {
        	holder.button.setVisibility(View.VISIBLE);
        }
        holder.button.setTag(position);
        holder.imageView.setTag(position);
        return convertView;
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();

		int position=(Integer) v.getTag();
    	HashMap thisItem = (HashMap) items.get(position);
    	boolean isUser=(Boolean) thisItem.get("ishas");
		switch(id) {
		case R.id.accept_btn:
			String singleContent = AppSession.member.getInviteContent();

            // A non-empty member name switches to the member template, and MessageFormat fills the
            // name into its placeholder.
            if (AppSession.user.getMemberName() != null && !AppSession.user.getMemberName().equals("")) {
				String w=MessageFormat.format(AppSession.member.getInviteContentByMember(),AppSession.user.getMemberName());
				singleContent=w;
			}
			

			StringBuffer content = new StringBuffer();
			// Example: name "n", text "t" and download URL "u" give "@n t @u?pt=sina".
			content.append("@").append(thisItem.get("name")).append(" ").append(singleContent);
			content.append(" ").append("@").append(AppSession.member.getDownloadUrl()).append("?pt=sina");
			
			this.showPopup(v, content.toString());
			
			break;
		case R.id.sina_photo:
			if(isUser) {
                Intent intent = new Intent(activity, UserHomeActivity.class);
                // "memberNo" is appno converted to a string. Request code 300 lets the activity
                // recognise the return.
                intent.putExtra("memberNo", ""+thisItem.get("appno"));
                activity.startActivityForResult(intent, 300);
			}
			break;
		}
	}

}
