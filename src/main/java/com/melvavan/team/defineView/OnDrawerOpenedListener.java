/*
 * Single-method callback for a drawer's opened event.
 */
package com.melvavan.team.defineView;

public interface OnDrawerOpenedListener {
    void onDrawerOpened();
}
