// Stands in for support-v4's FragmentPagerAdapter under the obfuscated name the app uses.
package android.support.v4.app;

public abstract class v extends FragmentPagerAdapter {

	public v(o fm) {
		super(fm.manager);
	}

	public abstract Fragment a(int position);

	public abstract int b();

	public void c() {
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return a(position);
	}

	@Override
	public int getCount() {
		return b();
	}
}
