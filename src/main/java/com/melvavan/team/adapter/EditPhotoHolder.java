/*
 * Holds the views of one photo editing row, found once when the row is inflated, so a recycled row
 * can be refilled without looking its views up again.
 */
package com.melvavan.team.adapter;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** 页面holder */
public class EditPhotoHolder {
	/**
	 * Row index last bound to this holder by getView.
	 */
	public int position;
	public ImageView photo;
	public EditText picDesc;
	public TextView dateText;
	public TextView uploadTip;
	public TextView destText;
	public TextView coverText;
	public RelativeLayout deleteDiv;
	public RelativeLayout coverDiv;
	public ImageView checkImage;
	
	final EditPhotoListAdapter adapter;

	public EditPhotoHolder(EditPhotoListAdapter adapter) {
		this.adapter = adapter;
	}
}
