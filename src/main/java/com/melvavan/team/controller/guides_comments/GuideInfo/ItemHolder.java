/*
 * Caches a spinner row's label view so that NumberSpinnerAdapter can reuse recycled rows without
 * looking the label up again.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.widget.TextView;

class ItemHolder  {
	
	public TextView label;
	final GuideInfoSetBirthdayActivity activity;

	ItemHolder(GuideInfoSetBirthdayActivity activity) {
		this.activity = activity;
	}
}
