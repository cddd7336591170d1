/*
 * Shows a list of head images, each map giving its image URL under "HPPath", with at most one
 * selected entry drawn with a mask. selectedPosition is -1 when nothing is chosen; HeadImageHolder
 * toggles it, and getView shows the mask only on that row. The adapter starts empty, and callers
 * fill the list through getItems.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 更换头像Adapter
 */
public class HeadImageAdapter extends BaseAdapter {

	private ArrayList items = new ArrayList();
	private Context context;
	
	/**
	 * 构造函数
	 */
	public HeadImageAdapter(Context cont) {
		this.context = cont;
	}
	
	/**
	 * Map of the row most recently drawn by getView.
	 */
	private HashMap currentItem;
	
	/**
	 * Package-private so HeadImageHolder can toggle it directly.
	 */
	int selectedPosition = -1;

	/**
	 * 获取当前选中项
	 */
	public HashMap getSelectedItem() {
		// Returns null when the position is -1 or past the list end, for example after the list
		// shrinks.
		HashMap map = (HashMap) ((-1 < selectedPosition && selectedPosition < items.size()) ? items
				.get(selectedPosition) : null);
		return map;
	}

	/**
	 * 设置选中项
	 */
	public void setSelectedPosition(int selectedPosition) {
		// Only stores the value; the mask follows it at the next getView.
		this.selectedPosition = selectedPosition;
	}
	
	
	/**
	 * 获取所有项
	 */
	public ArrayList getItems() {
		return items;
	}

	/**
	 * 获取选中项的位置
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	/**
	 * 清空选中项
	 */
	public void clearSelection() {
		selectedPosition = -1;
	}
	
	/**
	 * 获取图片列表的数量
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * 根据position获取对象
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * 获取id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取页面
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HeadImageHolder holder;
		
		if (convertView == null) { // 如果为null则初始化
			convertView = View.inflate(context,R.layout.more_modify_headimg_row, null);
			holder = new HeadImageHolder(this, convertView, position); // 记录位置
			convertView.setTag(holder);
		} else {
			holder = (HeadImageHolder) convertView.getTag();
			// 记录位置
			holder.position = position;
		}
		
		currentItem = (HashMap)items.get(position);
		// The mask is set on every call so a reused view does not keep the previous row's mask.
		holder.maskLayout.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

		MyApplication.imageLoader.displayImage(((String)currentItem.get("HPPath")).toString(), holder.imageView);
		
		return convertView;
	}

}
