/*
 * Grid adapter over maps that each hold a "path", with selection kept in selectedMap from path to
 * Boolean. Rows are recycled through a PhotoSelectHolder, and each bind attaches a new
 * SelectClickListener that writes to selectedMap directly. getSelectedItems then reads that map
 * back in list order, and a non-selectable adapter hides the checkbox frame and never shows a
 * mask.
 */
package com.melvavan.team.controller.guides_comments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoSelectAdapter extends BaseAdapter {

	private ArrayList items = null;
	/**
	 * Keyed by path, so two items with the same path share one selection state. Deselecting stores
	 * false rather than removing the key.
	 */
	HashMap selectedMap = new HashMap();
	private boolean selectable = true;
	protected LayoutInflater inflater = null;

	public PhotoSelectAdapter(Context context, ArrayList list, boolean selectable) {
		items = list;

		inflater = LayoutInflater.from(context);
		this.selectable = selectable;
	}

	public void clearSelection() {
		selectedMap.clear();
	}

	public void setItems(ArrayList list) {
		items = list;
		this.notifyDataSetChanged();
	}

	public void setSelection(HashMap selection) {
		// Copies the given map, so later changes to the caller's map do not affect this adapter.
		selectedMap = new HashMap(selection);
		this.notifyDataSetChanged();
	}

	/**
	 * Keeps list order and skips paths that are absent or mapped to false. For example, paths a, b
	 * and c with a=true and c=false give only a's map.
	 */
	public ArrayList getSelectedItems() {
		ArrayList selectedItems = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			String path = (String) (((HashMap) (items.get(i))).get("path"));

			if (selectedMap.containsKey(path)	&& (Boolean) selectedMap.get(path)) {
				selectedItems.add((HashMap) items.get(i));
			}
		}
		return selectedItems;
	}

	public HashMap getSelectionMap() {
		// Returns the live map, not a copy, so changes the caller makes show up here.
		return selectedMap;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoSelectHolder holder;
		HashMap<String, String> map = new HashMap<String, String>();
		String path = (String) (((HashMap) (items.get(position))).get("path"));

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.photo_album_item, null);

			holder = new PhotoSelectHolder(this);
			holder.image = (ImageView) convertView.findViewById(R.id.child_image);
			holder.maskLayout = (RelativeLayout) convertView.findViewById(R.id.child_mask);
			holder.selectFrame = (LinearLayout) convertView.findViewById(R.id.select_frame);
			holder.selectImage = (ImageView) convertView.findViewById(R.id.select_image);

			// Only set on new inflation; recycled views come from this same adapter, so the flag
			// is unchanged.
			if (!selectable) {
				holder.selectFrame.setVisibility(View.GONE);
			}

			convertView.setTag(holder);
		} else {
			holder = (PhotoSelectHolder) convertView.getTag();
		}

		// A recycled row can now show a different path, so the listener is replaced on every bind.
		holder.selectFrame.setOnClickListener(new SelectClickListener(this, holder, path));

		// The mask shows only when the path is marked true and the adapter is selectable; in every
		// other case the row shows the unchecked state.
		if (selectedMap.containsKey(path) && selectable) {
			if ((Boolean) selectedMap.get(path)) {
				holder.maskLayout.setVisibility(View.VISIBLE);
				holder.selectImage.setImageResource(R.drawable.auth_follow_cb_chd);
			} else {
				holder.maskLayout.setVisibility(View.GONE);
				holder.selectImage.setImageResource(R.drawable.auth_follow_cb_def);
			}
		} else {
			holder.maskLayout.setVisibility(View.GONE);
			holder.selectImage.setImageResource(R.drawable.auth_follow_cb_def);
		}

		MyApplication.imageLoader.displayImage(path, holder.image, MyApplication.pictureOptions);

		return convertView;
	}

}
