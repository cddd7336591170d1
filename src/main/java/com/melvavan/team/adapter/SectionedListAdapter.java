/*
 * Backs a pinned-section list. The items stay in ArrayAdapter, while a separate ListItem array
 * answers the SectionIndexer queries. setSectionCount sizes that array and setSection fills it, so
 * setSectionCount must run before the other section calls.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import com.melvavan.team.defineView.PinnedSectionAdapter;
import com.melvavan.team.model.ListItem;

import java.util.List;

public class SectionedListAdapter extends ArrayAdapter implements View.OnClickListener, SectionIndexer, PinnedSectionAdapter {
	private ListItem[] items;
	
    public SectionedListAdapter(Context context, int textViewResourceId, int resource, List objects) {
		super(context, textViewResourceId, resource, objects);
	}

    public void setSectionCount(int sectionCount) {
    	items = new ListItem[sectionCount];
    }

    public void setSection(ListItem section, int index) {
    	items[index] = section;
    }
	@Override
	public void onClick(View v) {
	
	}

	@Override
	public boolean isItemPinned(int position) {
		return position == 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The item's itemId becomes its view type, so it must be 0 or 1 to fit getViewTypeCount.
		return ((ListItem)getItem(position)).itemId;
	}

	@Override
	public int getPositionForSection(int section) {
		// Sections past the end are clamped to the last one, and that section's weight is returned
		// as its start position.
		if (section >= items.length) {
			section = items.length - 1;
		}
		return items[section].weight;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position >= getCount()) {
			position = getCount() - 1;
		}
		return ((ListItem)getItem(position)).rank;
	}

	@Override
	public Object[] getSections() {
		return items;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

}
