// Stands in for support-v4's LruCache under the obfuscated name the app uses.
package android.support.v4.c;

import android.support.v4.util.LruCache;

public class f<K, V> extends LruCache<K, V> {

	public f(int maxSize) {
		super(maxSize);
	}

	public final V a(K key) {
		return get(key);
	}

	public final V a(K key, V value) {
		return put(key, value);
	}
}
