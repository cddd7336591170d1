// Stands in for the list of fragments added to a support-v4 FragmentManager, under the obfuscated name the app uses:
// r7 has no public member for it (later support libraries have getFragments()), so this reads FragmentManagerImpl.mAdded.
package android.support.v4.app;

import java.util.List;

public class o {
	final FragmentManager manager;

	public o(FragmentManager manager) {
		this.manager = manager;
	}

	// The fragments added to the manager, as getFragments() gives them in later support libraries; null when none.
	public List<Fragment> c() {
		return ((FragmentManagerImpl) manager).mAdded;
	}
}
