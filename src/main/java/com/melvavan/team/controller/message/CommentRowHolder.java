/*
 * Holder for a comment row's name, time, content text and photo. It has no attachment image.
 */
package com.melvavan.team.controller.message;

import android.widget.ImageView;
import android.widget.TextView;

class CommentRowHolder
{

    public TextView content;
    public ImageView photo;
    public TextView time;
    public TextView name;

    CommentRowHolder()
    {
    }
}
