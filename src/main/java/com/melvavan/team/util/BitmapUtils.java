/*
 * Encodes a Bitmap to PNG bytes in memory, recycling it afterward when asked.
 */
package com.melvavan.team.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils
{
  public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean isRecycleBitmap)
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

    // Recycling comes after compress has finished; the caller must not use the bitmap once this
    // flag is true.
    if (isRecycleBitmap) {
      bitmap.recycle();
    }
    byte[] pngBytes = baos.toByteArray();
    try {
      baos.close();
      baos = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return pngBytes;
  }
}
