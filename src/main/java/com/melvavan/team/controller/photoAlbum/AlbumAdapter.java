/*
 * Backs a grid of local photos, each a map with a "SmallPicPath" entry, and tracks which paths are
 * selected. The selection lives in two static collections shared by every adapter instance and by
 * AlbumItemClickListener: selectedState maps a path to a Boolean, and selectedPhotos is a list
 * that collectSelected rebuilds from it. getView draws each cell from selectedState, showing the
 * mask and checked icon for true entries, and attaches a fresh AlbumItemClickListener that changes
 * the state and the cell in place. collectSelected walks
 * PhotoAlbumSelectPhotoActivity.cachedPhotos, so that list must be filled before it is called.
 */
package com.melvavan.team.controller.photoAlbum;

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

public class AlbumAdapter extends BaseAdapter {
    ArrayList photos;
    Context context;
    protected LayoutInflater inflater;
    /**
     * Static, so it outlives any one adapter and is written directly by the click listener; a path
     * missing from the map is drawn the same as one mapped to false.
     */
    public static HashMap selectedState = new HashMap();
    /**
     * Holds new one-entry maps with only "SmallPicPath", not the item maps from photos.
     */
    public static ArrayList selectedPhotos = new ArrayList();
    boolean singleChoice;
    /**
     * Number of picks made under a limit; the click listener changes it only while maxCount is not
     * -1.
     */
    int selectedCount;
    /**
     * -1 means no limit.
     */
    int maxCount;

    public AlbumAdapter(Context context, ArrayList photos, boolean single) {
        this.singleChoice = true;
        this.selectedCount = 0;
        this.maxCount = -1;
        this.photos = photos;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.singleChoice = single;
    }

    /**
     * Removes the first list entry whose path matches and marks that path false in selectedState;
     * if no entry matches, selectedState is not touched, and selectedCount is not changed either
     * way.
     */
    public static void deselectPhoto(String path) {
        for(int i = 0; i < selectedPhotos.size(); ++i) {
            if(path.equals(((HashMap)selectedPhotos.get(i)).get("SmallPicPath"))) {
                selectedPhotos.remove(i);
                selectedState.put(path, Boolean.valueOf(false));
                break;
            }
        }

    }

    /**
     * Empties only selectedState; selectedPhotos keeps its entries until the next collectSelected.
     */
    public static void clearSelection() {
        selectedState.clear();
    }

    /**
     * Assigns a new list instead of clearing the old one, so a reference to the previous list
     * keeps its contents. The loop runs from the last cached photo to the first, so the result is
     * in reverse cache order: with cached paths A, B, C and A and C selected, the list is C then
     * A.
     */
    public void collectSelected() {
        selectedPhotos = new ArrayList();

        for(int i = PhotoAlbumSelectPhotoActivity.cachedPhotos.size() - 1; i >= 0; --i) {
            String path = (String)((HashMap)PhotoAlbumSelectPhotoActivity.cachedPhotos.get(i)).get("SmallPicPath");
            if(selectedState.containsKey(path) && ((Boolean)selectedState.get(path)).booleanValue()) {
                HashMap photo = new HashMap();
                photo.put("SmallPicPath", path);
                selectedPhotos.add(photo);
            }
        }

    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Copies the given map, so later edits to the caller's map don't change the selection, then
     * redraws every visible cell.
     */
    public void setSelectedState(HashMap state) {
        selectedState = new HashMap(state);
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return this.photos.size();
    }

    public Object getItem(int position) {
        return this.photos.get(position);
    }

    public long getItemId(int position) {
        return (long)position;
    }

    /**
     * A recycled view reuses the holder stored in its tag; the click listener is replaced on every
     * call because the recycled view may now show a different path.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumItemHolder holder = null;
        new HashMap();
        String path = (String)((HashMap)this.photos.get(position)).get("SmallPicPath");
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.photo_album_item, (ViewGroup)null);
            holder = new AlbumItemHolder(this);
            holder.image = (ImageView)convertView.findViewById(R.id.child_image);
            holder.mask = (RelativeLayout)convertView.findViewById(R.id.child_mask);
            holder.selectFrame = (LinearLayout)convertView.findViewById(R.id.select_frame);
            holder.selectIcon = (ImageView)convertView.findViewById(R.id.select_image);
            convertView.setTag(holder);
        } else {
            holder = (AlbumItemHolder)convertView.getTag();
        }

        holder.selectFrame.setOnClickListener(new AlbumItemClickListener(this, holder, path));
        if(selectedState.containsKey(path)) {
            if(((Boolean)selectedState.get(path)).booleanValue()) {
                holder.mask.setVisibility(View.VISIBLE);
                holder.selectIcon.setImageResource(R.drawable.auth_follow_cb_chd);
            } else {
                holder.mask.setVisibility(View.GONE);
                holder.selectIcon.setImageResource(R.drawable.auth_follow_cb_def);
            }
        } else {
            holder.mask.setVisibility(View.GONE);
            holder.selectIcon.setImageResource(R.drawable.auth_follow_cb_def);
        }

        MyApplication.imageLoader.displayImage("file:///" + path, holder.image, MyApplication.pictureOptions);
        return convertView;
    }
}
