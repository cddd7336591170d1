// Stands in for support-v4's FragmentActivity under the obfuscated name the app uses.
package android.support.v4.app;

public class i extends FragmentActivity {

	public o e() {
		return new o(getSupportFragmentManager());
	}
}
