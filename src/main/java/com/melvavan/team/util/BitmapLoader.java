/*
 * Loads bitmaps from file paths through one process-wide instance. It checks an LRU memory cache
 * keyed by path and, on a miss, queues the decode on a pool of two threads. load returns a cached
 * bitmap at once, or null while the task runs. This instance is handed to the cache, task and
 * result handler it creates; decodeSampled and putInCache are package-visible.
 */
package com.melvavan.team.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {

    private static BitmapLoader INSTANCE = new BitmapLoader();
    private android.support.v4.util.LruCache memoryCache;
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    public static BitmapLoader getInstance() {
        return INSTANCE;
    }

    private BitmapLoader() {
        // maxMemory is in kilobytes: a 256 MB heap gives 262144, so cacheSize becomes 65536.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/4th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 4;
        memoryCache = new BitmapLruCache(this, cacheSize);
    }

    private int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        // A zero requested side means no scaling at all.
        if (reqWidth == 0 || reqHeight == 0)
            return inSampleSize;

        final int width = options.outWidth;
        final int height = options.outHeight;

        // Example: a 4000×3000 file with 1000×1000 requested gives ratios 4 and 3, so 3 is used
        // and the decode comes out near 1333×1000.
        if (width > reqWidth || height > reqHeight) {

            // Calculate ratios of height and width to requested height and
            // width
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            final int heightRatio = Math.round((float) height / (float) reqHeight);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee
            // a final image with both dimensions larger than or equal to
            // the
            // requested height and width.
            inSampleSize = widthRatio < heightRatio ? widthRatio : heightRatio;
        }

        return inSampleSize;
    }

    private Bitmap getFromCache(String url) {
        return (Bitmap) memoryCache.get(url);
    }

    final void putInCache(String url, Bitmap bm) {
        // The first bitmap stored for a path is kept; later puts for it, and null bitmaps, are
        // ignored.
        if (getFromCache(url) == null && bm != null) {
            memoryCache.put(url, bm);
        }
    }

    public Bitmap load(String path, Point maxSize, BitmapCallback cb) {
        Bitmap bitmap = getFromCache(path);

        BitmapResultHandler result = new BitmapResultHandler(this, cb, path);

        // On a hit the handler is built but unused; on a miss null is returned and the handler,
        // wrapping cb, goes to the queued task.
        if (bitmap == null) {
            executor.execute(new BitmapLoadTask(this, path, maxSize, result));
        }
        return bitmap;
    }

    Bitmap decodeSampled(String file, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills outWidth and outHeight without allocating pixels, which
        // computeSampleSize needs before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);

        options.inSampleSize = computeSampleSize(options, width, height);
        
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, options);
    }
}
