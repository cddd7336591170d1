/*
 * Keeps the image and mask views of one head image row and the row position, which getView updates
 * when the view is reused. A click toggles the adapter's selection: tapping the selected row
 * clears it to -1, tapping another row selects that row, and the list is redrawn so only one mask
 * shows.
 */
package com.melvavan.team.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvavan.team.R;

/**
 * 头像列表项缓存类
 *
 */
final class HeadImageHolder implements OnClickListener {
	
	final HeadImageAdapter owner;
	
	int position = 0; // 编号
	
	/**
	 * 构造函数
	 */
	HeadImageHolder(HeadImageAdapter owner,View convertView, int position) { // 构造函数
		this.owner = owner;
		this.position = position;
		
		/**
		 * 初始化ImageView控件
		 */
		imageView = (ImageView) convertView.findViewById(R.id.hadimg_item_imgageview);
		maskLayout = (RelativeLayout)convertView.findViewById(R.id.hadimg_item_imgageview_mask);
	}

	/**  图片 */
	ImageView imageView;

	/**  图片mask */
	RelativeLayout maskLayout;
	
	/**
	 * 选择状态变化
	 */
	@Override
	public void onClick(View v) {
		if(owner.selectedPosition == position){
			owner.selectedPosition = -1;
		}else {
			owner.selectedPosition = position;
		}
		owner.notifyDataSetChanged( );
	}

}
