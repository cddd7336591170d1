/*
 * Supplies grid cells for a list of SelectionItem groups. Each cell shows an image, a title from
 * getValue and a count from getTotal. getView inflates or recycles a cell, keeps its child views
 * in an ImageTextHolder and tags the image view with the item's label. It then asks the
 * BitmapLoader singleton for a bitmap keyed by that label, passing the size point and a
 * TagImageCallback bound to this adapter. When no bitmap comes back, a placeholder drawable is
 * shown, and each newly inflated cell gets a SetCallback as its measure listener.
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
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.defineView.MyImageView;
import com.melvavan.team.model.SelectionItem;
import com.melvavan.team.util.BitmapLoader;

import java.util.List;

public class AlbumGroupAdapter extends BaseAdapter {
	
	protected LayoutInflater inflater;
	GridView grid;

    private List groups;
    
    /**
     * Target size passed to every load call; it starts at (0, 0), and this one Point instance is
     * shared by all cells.
     */
    Point size = new Point(0, 0);

    public AlbumGroupAdapter(Context context, List groups, GridView grid) {
        this.groups = groups;
        this.grid = grid;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageTextHolder holder;
        
        // The list is raw, so each element is cast; an element that isn't a SelectionItem throws
        // ClassCastException here.
        SelectionItem item = (SelectionItem)groups.get(position);
        final String data = item.getLabel();
        
        if (convertView == null) {
            // Inflate the view
            holder = new ImageTextHolder();
            convertView = inflater.inflate(R.layout.album_group_item, null);
            holder.image = (MyImageView)convertView.findViewById(R.id.group_image);
            holder.title = (TextView)convertView.findViewById(R.id.group_title);
            holder.subtitle = (TextView)convertView.findViewById(R.id.group_count);
            
            SetCallback callback = new SetCallback(this);
            holder.image.setOnMeasureListener(callback);
            convertView.setTag(holder);
            
        } else {
            // Reuse the view and reset its image
            holder = (ImageTextHolder) convertView.getTag();
            // A recycled cell still shows the previous item's picture, so it is reset to the
            // placeholder before the new load.
            holder.image.setImageResource(R.drawable.friends_sends_pictures_no);
        }
        
        // Fill in title, count and the image tag
        holder.title.setText(item.getValue());
        holder.subtitle.setText(Integer.toString(item.getTotal()));
        // The image view's tag becomes the current label, replacing the label of whatever item the
        // cell showed before.
        holder.image.setTag(data);
        
        TagImageCallback callback = new TagImageCallback(this);
        Bitmap bitmap = BitmapLoader.getInstance().load(data, size, callback);
        
        // A non-null result is drawn at once; otherwise the placeholder is set, so a cell never
        // shows a stale bitmap.
        if (bitmap != null) {
            holder.image.setImageBitmap(bitmap);
        } else {
        	holder.image.setImageResource(R.drawable.friends_sends_pictures_no);
        }
        return convertView;
    }
}
