/*
 * List adapter that also reports, for each position, whether its item is pinned.
 */
package com.melvavan.team.defineView;

import android.widget.ListAdapter;

public interface PinnedSectionAdapter extends ListAdapter {
	boolean isItemPinned(int position);
}
