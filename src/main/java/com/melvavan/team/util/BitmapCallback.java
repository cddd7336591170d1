/*
 * Callback that receives a loaded bitmap together with the path it was loaded from.
 */
package com.melvavan.team.util;

import android.graphics.Bitmap;

public interface BitmapCallback
{
  public void onBitmapLoaded(Bitmap bitmap, String s);
}
