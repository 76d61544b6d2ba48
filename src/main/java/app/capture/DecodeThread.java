/*
 * Runs a Looper on its own thread that hosts a DecodeHandler built with this thread's hint map.
 * Other threads get that handler through getHandler, which waits on a one-count latch released
 * once the handler exists. Messages therefore cannot be posted before the worker's looper is
 * ready.
 */
package app.capture;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.engine.www.coloZXing.activity.CaptureActivity;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

final class DecodeThread
  extends Thread
{
  private final CaptureActivity activity;
  private final Map<DecodeHintType, Object> hints;
  private Handler handler;
  private final CountDownLatch handlerInitLatch;
  
  DecodeThread(CaptureActivity activity)
  {
    this.activity = activity;
    handlerInitLatch = new CountDownLatch(1);
    hints = new EnumMap<>(DecodeHintType.class);
  }
  
  // Blocks until the decode handler has been created on this thread
  Handler getHandler()
  {
    try
    {
      // An interrupt while waiting is swallowed, and handler is then returned even if it is still
      // null.
      handlerInitLatch.await();
    }
    catch (InterruptedException e) {}
    return handler;
  }
  
  @Override
  public void run()
  {
    Log.d("DecodeThread", "DecodeThread.java run... ...Thread id = " + Thread.currentThread().getId());
    // prepare must run before the handler is built so that the handler binds to this thread's
    // looper.
    Looper.prepare();
    handler = new DecodeHandler(activity, hints);
    // Counting down after the assignment lets waiters in getHandler see the finished handler.
    handlerInitLatch.countDown();
    // Blocks here processing messages until the looper is told to quit.
    Looper.loop();
  }
}
