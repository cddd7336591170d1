// Stands in for support-v4's FragmentTransaction under the obfuscated name the app uses.
package android.support.v4.app;

public class aa {
	private final FragmentTransaction transaction;

	aa(FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	public aa a(int containerViewId, Fragment fragment) {
		transaction.add(containerViewId, fragment);
		return this;
	}

	public aa a(Fragment fragment) {
		transaction.remove(fragment);
		return this;
	}

	public aa b(Fragment fragment) {
		transaction.hide(fragment);
		return this;
	}

	public aa c(Fragment fragment) {
		transaction.show(fragment);
		return this;
	}

	public int a() {
		return transaction.commit();
	}

	public int b() {
		return transaction.commitAllowingStateLoss();
	}
}
