package com.melvavan.team.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache
{
  final BitmapLoader owner;
  
  BitmapLruCache(BitmapLoader bitmaploader, int i)
  {
    super(i);
    owner = bitmaploader;
  }
  
  /**
   * Sizes are in KB, so the max size given to the constructor must also be in KB.
   */
  protected int sizeInKb(String s, Bitmap bitmap)
  {
    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
  }
  
  @Override
  protected int sizeOf(Object obj, Object obj1)
  {
    return sizeInKb((String)obj, (Bitmap)obj1);
  }
}
