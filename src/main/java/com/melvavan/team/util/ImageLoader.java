/*
 * Downloads an image over HTTP, decodes it to a Bitmap and stores it as PNG at a given path.
 */
package com.melvavan.team.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader
{
  public static Bitmap decodeStream(InputStream instream)
  {
    Bitmap bmp = null;
    // BitmapFactory.decodeStream returns null when the data is not a decodable image.
    if (instream != null)
      bmp = BitmapFactory.decodeStream(instream);
    else {
      Log.i("test", "输入流对象in为空");
    }
    return bmp;
  }

  /**
   * The caller owns the returned stream and must close it; HTTP error statuses make getInputStream
   * throw.
   */
  public static InputStream openUrlStream(String urlString) throws IOException
  {
    URL url = new URL(urlString);
    HttpURLConnection conn = (HttpURLConnection)url.openConnection();

    InputStream in = conn.getInputStream();
    if (in == null) {
      Log.i("test", "输入流对象为空");
      in = null;
    }
    return in;
  }

  /**
   * Returns filePath on success and null on any exception; an undecodable image gives a null
   * bitmap, compress then throws, and the result is null.
   */
  public static String saveImageFromUrl(String filePath, String url) {
    File file = new File(filePath);
    try
    {
      InputStream in = openUrlStream(url);
      Bitmap bmp;
      try {
        bmp = decodeStream(in);
      } finally {
        if (in != null)
          in.close();
      }
      FileOutputStream fs = new FileOutputStream(file);
      try {
        // PNG is lossless, so the quality value 90 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 90, fs);
      } finally {
        fs.close();
      }
    } catch (Exception e) {
      filePath = null;
    }
    return filePath;
  }
}
