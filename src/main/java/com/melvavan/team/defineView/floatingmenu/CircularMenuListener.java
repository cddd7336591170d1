package com.melvavan.team.defineView.floatingmenu;

/**
 * Told when a circular menu starts and ends opening or closing.
 */
public interface CircularMenuListener {
	void onMenuOpening(CircularMenu menu);

	void onMenuOpened(CircularMenu menu);

	boolean onMenuClosing(CircularMenu menu);

	boolean onMenuClosed(CircularMenu menu);
}
