/*
 * Holds the photo, name, content and time views of one chat row for MessageAdapter.getView.
 */
package com.melvavan.team.controller.message;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder 
{
	public TextView name;
    public TextView content;
    public TextView time;
    public ImageView photo;
}
