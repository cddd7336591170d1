/*
 * Caches one photo-editing row's views together with the row position the adapter last bound to
 * it.
 */
package com.melvavan.team.adapter;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

//定义Holder 类用属缓存的view出来的View
public class PhotoEditHolder {
	public TextView date,coverText,dest;
	public EditText desc;
	public ImageView photo;
	public RelativeLayout coverDiv,deleteDiv;
	public int position;
	final PhotoEditAdapter owner;

	public PhotoEditHolder(PhotoEditAdapter adapter) {
		owner = adapter;
	}
}
