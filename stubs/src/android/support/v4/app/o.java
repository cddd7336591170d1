// Stands in for support-v4's FragmentManager under the obfuscated name the app uses.
package android.support.v4.app;

import java.util.List;

public class o {
	final FragmentManager manager;

	public o(FragmentManager manager) {
		this.manager = manager;
	}

	public FragmentTransaction a() {
		return manager.beginTransaction();
	}

	// The fragments added to the manager, as getFragments() gives them in later support libraries; null when none.
	public List<Fragment> c() {
		return ((FragmentManagerImpl) manager).mAdded;
	}
}
