/*
 * Single-method callback for a drawer's closed event.
 */
package com.melvavan.team.defineView;

public interface OnDrawerClosedListener {
    void onDrawerClosed();
}
