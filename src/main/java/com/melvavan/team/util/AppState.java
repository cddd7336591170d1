package com.melvavan.team.util;

/**
 * App-wide on/off state; AppUpdater turns it off when it loads the local version.
 */
class AppState {
	static final AppState instance = new AppState();
	private boolean enabled = true;

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
