/*
 * Feeds a GridView of local image paths, each cell showing a bitmap from BitmapLoader under a
 * selection mask. AlbumMeasureListener writes the measured cell size into imageSize, and
 * AlbumItemClickListener toggles masks and records choices in selected. AlbumImageCallback sets
 * bitmaps that arrive after getView has returned, finding the cell whose image carries the path as
 * its tag. getSelectedPaths reads the shared map to report the chosen paths.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.melvavan.team.R;
import com.melvavan.team.defineView.MyImageView;
import com.melvavan.team.util.BitmapLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlbumAdapter extends BaseAdapter {
	/**
	 * Shared with AlbumMeasureListener, and passed to every load; it stays 0 by 0 until a cell
	 * image reports its size.
	 */
	Point imageSize=new Point(0,0);
	private List paths;
	GridView grid;
	/**
	 * Maps a path to a Boolean; a path that is deselected stays in the map with false.
	 */
	HashMap selected=new HashMap();
	protected LayoutInflater inflater;

	public AlbumAdapter(Context context, List paths,GridView grid) {
		this.paths = paths;
		this.grid=grid;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Returns only the keys mapped to true, in HashMap iteration order; e.g. {a=true, b=false}
	 * gives [a].
	 */
	public List getSelectedPaths(){
		List buff=new ArrayList();
		Set keySet = selected.entrySet();
		Iterator iter = keySet.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Boolean value = (Boolean) entry.getValue();
			if(value)
				buff.add((String)entry.getKey());
		}	
		return buff;
	}

	public int getCount() {
		return paths.size();
	}

	public Object getItem(int position) {
		
		return paths.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		AlbumItemHolder holder;
		
		final String src=(String) paths.get(position);

		if (view == null) {
			view = inflater.inflate(R.layout.album_child_item, null);
			holder = new AlbumItemHolder();
			holder.image = (MyImageView) view.findViewById(R.id.child_image);
			holder.mask = (LinearLayout) view.findViewById(R.id.child_mask);

			holder.image
					.setOnMeasureListener(new AlbumMeasureListener(this));

			view.setTag(holder);
		} else {
			holder = (AlbumItemHolder) view.getTag();
			// A recycled cell still shows its previous picture, so it is reset to the placeholder
			// before the new load starts.
			holder.image.setImageResource(R.drawable.friends_sends_pictures_no);
		}
		
		// The path tag is how AlbumImageCallback and the click listener find which path this cell
		// shows.
		holder.image.setTag(src);
		holder.image.setOnClickListener(new AlbumItemClickListener(this,holder));

		Bitmap bitmap = BitmapLoader.getInstance().load(
				src, imageSize,
				new AlbumImageCallback(this));

		// A null result leaves the placeholder until the callback passed above delivers the
		// bitmap.
		if (bitmap != null) {
			holder.image.setImageBitmap(bitmap);
		} else {
			holder.image.setImageResource(R.drawable.friends_sends_pictures_no);
		}

		return view;
	}

}
