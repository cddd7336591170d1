/*
 * Inserts the tapped emoticon into the chat input field. The text is the emoticon's name, and an
 * ImageSpan drawn from the matching image covers all of it.
 */
package com.melvavan.team.yiqi.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

class EmoticonClickListener implements AdapterView.OnItemClickListener {
	final ChatRoomActivity activity;
	private final int[] imageIds;
	private final String[] emoticonNames;
	EmoticonClickListener(ChatRoomActivity activity, int[] imgs, String[] resArr) {
		this.activity = activity;
		this.imageIds = imgs;
		this.emoticonNames = resArr;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The image index wraps with modulo, so with 20 images, position 21 uses image 1; the name
		// below is indexed by position directly.
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), imageIds[position % imageIds.length]);
		ImageSpan imageSpan = new ImageSpan(activity.getApplicationContext(),

		bitmap);
		// Every "[" in the name becomes "[/", so "[smile]" becomes "[/smile]" before it is
		// inserted.
		String emo = emoticonNames[position].replace("[", "[/");

		SpannableString spannableString = new SpannableString(emo);
		// The span covers the whole string, so the input shows only the image in place of the
		// text.
		spannableString.setSpan(imageSpan, 0, emo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		activity.inputEdit.append(spannableString);
	}
}
