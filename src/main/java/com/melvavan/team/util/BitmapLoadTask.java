/*
 * Worker job that decodes one image at its requested size and hands the bitmap to the handler's
 * thread as the message object. It then stores the bitmap in the loader's cache under its path. A
 * null size decodes with width and height 0.
 */
package com.melvavan.team.util;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

class BitmapLoadTask
  implements Runnable
{
  final BitmapLoader owner;
  private final String path;
  private final Point size;
  private final Handler handler;
  
  BitmapLoadTask(BitmapLoader bitmaploader, String s, Point point, Handler resultHandler)
  {
    owner = bitmaploader;
    path = s;
    size = point;
    handler = resultHandler;
  }
  
  public void run()
  {
    Bitmap bitmap = owner.decodeSampled(path, 
      size == null ? 0 : size.x, 
      size == null ? 0 : size.y);
    Message message = handler.obtainMessage();
    message.obj = bitmap;
    handler.sendMessage(message);
    owner.putInCache(path, bitmap);
  }
}
