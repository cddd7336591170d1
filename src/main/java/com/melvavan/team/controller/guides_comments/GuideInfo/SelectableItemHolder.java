/*
 * Caches a selectable row's title and selection icon views; SelectableListAdapter stores it in the
 * row's tag.
 */
package com.melvavan.team.controller.guides_comments.GuideInfo;

import android.widget.ImageView;
import android.widget.TextView;

class SelectableItemHolder {
	TextView title;
	ImageView selectIcon;
	final SelectableListAdapter adapter;
	
	SelectableItemHolder(SelectableListAdapter adapter) {
		this.adapter = adapter;
	}
}
