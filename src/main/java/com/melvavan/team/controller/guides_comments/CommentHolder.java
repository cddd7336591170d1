/*
 * Holds the four views of one comment row, so CommentAdapter can reuse them through the row's tag
 * instead of looking them up again.
 */
package com.melvavan.team.controller.guides_comments;

import android.widget.ImageView;
import android.widget.TextView;

class CommentHolder {
    public ImageView headImage;
    public TextView nameText;
    public TextView dateText;
    public TextView contentText;
    final CommentAdapter owner;

    CommentHolder(CommentAdapter this$0) {
        owner = this$0;
    }
}
