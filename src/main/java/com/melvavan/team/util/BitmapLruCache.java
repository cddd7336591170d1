/*
 * LRU bitmap cache whose capacity and entry sizes are both in kilobytes. A 100x100 bitmap with 400
 * row bytes weighs 400*100/1024 = 39, and a bitmap under 1 KB weighs 0.
 */
package com.melvavan.team.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache
{
  final BitmapLoader owner;
  
  BitmapLruCache(BitmapLoader bitmapLoader, int maxSizeKb)
  {
    super(maxSizeKb);
    owner = bitmapLoader;
  }
  
  protected int sizeInKb(String key, Bitmap bitmap)
  {
    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
  }
  
  @Override
  protected int sizeOf(Object key, Object value)
  {
    return sizeInKb((String)key, (Bitmap)value);
  }
}
