/*
 * Callback interface for a drawer's open and close events.
 */
package com.melvavan.team.defineView;

public interface OnDrawerStateListener {
    void onDrawerOpen();
    void onDrawerClose();
}
