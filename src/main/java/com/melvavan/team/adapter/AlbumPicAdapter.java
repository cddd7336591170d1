/*
 * Shows a grid of picture entries and lets the user toggle which are checked; each entry is a
 * HashMap with "UniqueID" and "SmallPicPath". checkedMap, keyed by UniqueID, is seeded in the
 * constructor from EditYjPicActivity.photoList. A PicCheckListener on each cell updates it, and
 * both getView and collectSelected read it. collectSelected walks EditYjAlbumActivity.photoList
 * rather than the adapter's own items and writes the checked entries into the static selectedPics
 * list, so callers read the result there after calling it.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.huiyi.EditYjAlbumActivity;
import com.melvavan.team.controller.huiyi.EditYjPicActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumPicAdapter extends BaseAdapter {
	/**
	 * Static, so it outlives the adapter; it is null until collectSelected first runs and is
	 * replaced by a new list on each call.
	 */
	public static List selectedPics = null;
	/**
	 * Maps UniqueID to Boolean; a missing key and false both mean unchecked.
	 */
	HashMap checkedMap = new HashMap();
	Context context;
	 
	protected LayoutInflater inflater;
	    
	private List items;
	
	public AlbumPicAdapter(Context context, List items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		checkedMap.clear();
		
		ArrayList list = EditYjPicActivity.photoList;
		if (null != list && list.size() > 0) {
			for (int i = 0; i < list.size(); ++i) {
				// Photos already in EditYjPicActivity.photoList start checked; entries are cast to
				// HashMap with a String UniqueID.
				checkedMap.put((String)((HashMap)list.get(i)).get("UniqueID"), true);
			}
		}
	}
	
	public void collectSelected() {
		selectedPics = new ArrayList();
		
		// Iterates from the last index down, so selectedPics holds matches in reverse photoList
		// order; e.g. checked entries at indices 0 and 2 yield [entry 2, entry 0].
		for (int i = EditYjAlbumActivity.photoList.size() - 1; i >= 0; --i) {
			String code = (String)((HashMap)EditYjAlbumActivity.photoList.get(i)).get("UniqueID");
			// containsKey guards the unboxing: for a missing key get returns null, and comparing
			// that null Boolean with true would throw NullPointerException.
			if (checkedMap.containsKey(code) && true == (Boolean)checkedMap.get(code)) {
				selectedPics.add((HashMap)EditYjAlbumActivity.photoList.get(i));
			}
		}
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
    	AlbumPicHolder holder;
    	
    	HashMap map = new HashMap();
		map = (HashMap) items.get(position);
		
		final String uniqueId = (String) map.get("UniqueID");
		
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.createyouji_album_item, null);
			holder = new AlbumPicHolder();
			
			holder.image = (ImageView) convertView.findViewById(R.id.child_image);
			holder.maskLayout = (RelativeLayout)convertView.findViewById(R.id.child_mask);
			
			convertView.setTag(holder);
		} else {
			holder = (AlbumPicHolder)convertView.getTag();
		} 
    	
    	// A new listener is set on every bind, so a recycled cell toggles the uniqueId of the item
    	// it now shows, not its earlier one.
    	holder.image.setOnClickListener(new PicCheckListener(this, holder, uniqueId));
    	
    	// The mask is restored from checkedMap on every bind because a recycled view may still
    	// show the previous item's mask.
    	if (checkedMap.containsKey(uniqueId) 
    			&& true == (Boolean)(checkedMap.get(uniqueId))) {
    		holder.maskLayout.setVisibility(View.VISIBLE);
    	} else {
    		holder.maskLayout.setVisibility(View.GONE);
    	}
    	
        // Loads the thumbnail through the app-wide image loader, turning the local path into a
        // file URI by prefixing the file scheme.
        MyApplication.imageLoader.displayImage("file:///" + (String)map.get("SmallPicPath"), holder.image, MyApplication.pictureOptions);  
      
     
        return convertView;
    }
}
