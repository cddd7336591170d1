/*
 * Inflates and binds one group row. bind records the position, shows the friend's nickname and
 * sets the head bitmap. When no bitmap is loaded, it falls back to the shared default bitmap.
 */
package com.melvavan.team.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.yiqi.model.ChatFriend;

public final class GroupItemHolder implements View.OnClickListener {

    ImageView icon;

    int position;

    View root;

    TextView title;

    final GroupAdapter owner;

    public GroupItemHolder(GroupAdapter owner) {
        this.owner = owner;
      
        this.root=this.owner.inflater.inflate(R.layout.mygroup_list_item, null);
        // Tagging the root lets GroupAdapter reuse this holder when the view is recycled.
        this.root.setTag(this);
        this.icon = (ImageView) this.root.findViewById(R.id.home_group_pic);
        this.title=(TextView)this.root.findViewById(R.id.itemtext);
    }

    public void bind(int pos){
        this.position=pos;

        ChatFriend item = this.owner.getGroup(pos);
        title.setText(item.getNickName());

        Bitmap bmp=item.getHeadBitmap();
        // The image is set on both branches, so a recycled row never keeps the previous friend's
        // picture.
        if(null != bmp){
            icon.setImageBitmap(bmp);
        }else{
            icon.setImageBitmap(MyApplication.defaultHeadBitmap);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
