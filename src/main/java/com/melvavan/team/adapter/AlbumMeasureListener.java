/*
 * Copies the size reported by a cell image into the adapter's shared imageSize, so loads started
 * by later getView calls request that size.
 */
package com.melvavan.team.adapter;

import com.melvavan.team.defineView.OnDrawerMoveListener;

//保存图片的原始宽度和高度
class AlbumMeasureListener implements OnDrawerMoveListener {

	AlbumMeasureListener(AlbumAdapter adapter){
		this.owner=adapter;
	}

	final AlbumAdapter owner;

	@Override
	public void onDrawerMove(int width, int height) {
		owner.imageSize.set(width,height);
	}
}
