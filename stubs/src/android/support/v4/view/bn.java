// Stands in for support-v4's ViewPager.OnPageChangeListener under the obfuscated name the app uses.
package android.support.v4.view;

public interface bn extends ViewPager.OnPageChangeListener {

	void a(int position);

	void a(int position, float positionOffset, int positionOffsetPixels);

	void b(int state);

	@Override
	default void onPageSelected(int position) {
		a(position);
	}

	@Override
	default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		a(position, positionOffset, positionOffsetPixels);
	}

	@Override
	default void onPageScrollStateChanged(int state) {
		b(state);
	}
}
