/*
 * Plain holder that pairs a list item's view with its id and its position.
 */
package com.melvavan.team.defineView;

import android.view.View;

class ListItemInfo {
	public View itemView;
	public long itemId;
	public int position;
}
