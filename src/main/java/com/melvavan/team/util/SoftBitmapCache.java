/*
 * Keeps bitmaps by id behind soft references in a synchronized map, so the garbage collector may
 * clear them under memory pressure.
 */
package com.melvavan.team.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SoftBitmapCache {
    private Map cache = Collections.synchronizedMap(new HashMap());

    public Bitmap get2(String id) {
        // Null means either never stored or already cleared.
        if (!cache.containsKey(id))
            return null;
        SoftReference ref = (SoftReference) cache.get(id);
        return (Bitmap) ref.get();
    }

    public void put(String id, Bitmap bitmap) {
        cache.put(id, new SoftReference(bitmap));
    }
}
