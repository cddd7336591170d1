/*
 * Caches a comment row's views, including the attachment image, so CommentListAdapter can rebind
 * recycled rows without calling findViewById again.
 */
package com.melvavan.team.controller.message;

import android.widget.ImageView;
import android.widget.TextView;

class CommentRowViewHolder
{

    public ImageView attachment;
    public TextView content;
    public ImageView photo;
    public TextView time;
    public TextView name;

    public CommentRowViewHolder()
    {
    }
}
