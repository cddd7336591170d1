/*
 * Inserts the tapped emoji into the chat input as its text code covered by an ImageSpan of the
 * matching bitmap, so the field shows the picture while the text keeps the code.
 */
package com.melvavan.team.yiqi.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class EmojiItemClickListener implements OnItemClickListener {

	private final int[] emojiResIds;
	private final String[] emojiTexts;
	final ChatActivity activity;

	EmojiItemClickListener(final ChatActivity activity,int[] emojiResIds, String[] emojiTexts) {
		this.activity = activity;
		this.emojiResIds = emojiResIds;
		this.emojiTexts = emojiTexts;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Bitmap bitmap = null;
		// The modulo keeps the image index in range when the grid has more cells than images. The
		// text array is indexed directly, so it needs an entry for every position.
		bitmap = BitmapFactory.decodeResource(activity.getResources(),emojiResIds[position % emojiResIds.length]);
		ImageSpan imageSpan = new ImageSpan(activity.getApplicationContext(),bitmap);
		// Every "[" becomes "[/", so "[smile]" is inserted as "[/smile]". The span covers that
		// whole string.
		String emojiString = emojiTexts[position].replace("[", "[/");
		SpannableString spannableString = new SpannableString(emojiString);
		spannableString.setSpan(imageSpan, 0, emojiString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		activity.inputText.append(spannableString);
	}
}
