/*
 * Picks a cache directory, a LazyList folder on external storage when mounted or else the app's
 * cache, and maps each URL to a file in it.
 */
package com.melvavan.team.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache
{
  private File cacheDir;

  public FileCache(Context context)
  {
    if (Environment.getExternalStorageState().equals("mounted"))
    {
      this.cacheDir = new File(Environment.getExternalStorageDirectory(), "LazyList");
    }
    else
      this.cacheDir = context.getCacheDir();

    if (!this.cacheDir.exists())
      this.cacheDir.mkdirs();
  }

  public File getCacheFile(String url)
  {
    // The file name is the URL's decimal hashCode and may start with a minus sign; the same URL
    // always maps to the same file.
    String fileName = String.valueOf(url.hashCode());

    return new File(this.cacheDir, fileName);
  }
}
