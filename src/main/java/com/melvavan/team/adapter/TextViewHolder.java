/*
 * Holds the single text view of one LetterIndexAdapter row for reuse.
 */
package com.melvavan.team.adapter;

import android.widget.TextView;

class TextViewHolder {
    public TextView text;

    final LetterIndexAdapter owner;

    TextViewHolder(LetterIndexAdapter owner) {
        super();

        this.owner = owner;
    }
}
