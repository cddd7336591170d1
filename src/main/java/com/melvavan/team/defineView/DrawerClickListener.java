/*
 * Click handler that toggles a MultiDirectionSlidingDrawer open or closed, and does nothing while
 * the drawer is locked.
 */
package com.melvavan.team.defineView;

import android.view.View;

class DrawerClickListener implements View.OnClickListener {
	final MultiDirectionSlidingDrawer drawer;

	DrawerClickListener(MultiDirectionSlidingDrawer drawer) {
		this.drawer = drawer;
	}
	
	@Override
	public void onClick(View v) {
		if (drawer.locked) {
			return;
		}

		// The opened flag picks the direction: an open drawer closes and a closed one opens.
		if (drawer.opened) {
			drawer.close();
		} else {
			drawer.open();
		}
	}
}
