/*
 * Handler that passes each message's object, cast to a bitmap, to the callback on the handler's
 * own thread. The path is fixed at construction, so each instance reports results for a single
 * path.
 */
package com.melvavan.team.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapResultHandler extends Handler
{
  final BitmapLoader owner;
  private final BitmapCallback callback;
  private final String path;
  
  BitmapResultHandler(BitmapLoader loader, BitmapCallback resultCallback, String bitmapPath)
  {
    owner = loader;
    callback = resultCallback;
    path = bitmapPath;
  }
  
  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    callback.onBitmapLoaded((Bitmap)message.obj, path);
  }
}
