/*
 * Callback that receives a drawer's movement as x and y offsets.
 */
package com.melvavan.team.defineView;

public interface OnDrawerMoveListener {
	public void onDrawerMove(int offsetX, int offsetY);
}
