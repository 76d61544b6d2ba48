/*
 * Drives the scan loop on the UI thread: it starts a decode worker thread, asks the camera for
 * preview frames and reacts to the result messages the worker posts back. A three-value state
 * field gates restarts: SUCCESS lets restartPreviewAndDecode request a frame, PREVIEW means a
 * frame request is outstanding, and DONE marks shutdown. On success it unpacks an optional bitmap
 * and scale factor from the message bundle and hands them with the Result to the activity. On
 * failure it requests the next frame at once. quitSynchronously stops the preview and the worker
 * and drops pending results.
 */
package app.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.engine.www.coloZXing.R;
import com.engine.www.coloZXing.activity.CaptureActivity;
import com.google.zxing.Result;

import app.camera.CameraManager2;

public final class CaptureHandler
  extends Handler
{
  private static final String TAG = CaptureHandler.class.getSimpleName();
  private final CaptureActivity activity;
  private final DecodeThread decodeThread;
  private final CameraManager2 cameraManager;
  private State state;
  
  private enum State
  {
    PREVIEW, SUCCESS, DONE;
    
    private State() {}
  }
  
  public CaptureHandler(CaptureActivity activity, CameraManager2 cameraManager)
  {
    Log.d(TAG, "CaptureActivityHandler, new DecodeThread");
    this.activity = activity;
    decodeThread = new DecodeThread(activity);
    decodeThread.start();
    // Starts as SUCCESS so that the restartPreviewAndDecode call below passes its state check and
    // requests the first frame.
    state = State.SUCCESS;
    Log.d(TAG, "CaptureActivityHandler");
    this.cameraManager = cameraManager;
    cameraManager.startPreview();

    // Must come after startPreview, because the frame request goes to the already-running preview.
    restartPreviewAndDecode();
  }
  
  @Override
  public void handleMessage(Message message)
  {
    if (message.what == R.id.restart_preview)
    {
      restartPreviewAndDecode();
      activity.setScanning(true);
    }
    else if (message.what == R.id.decode_succeeded)
    {
      state = State.SUCCESS;
      Bundle bundle = message.getData();
      Bitmap barcode = null;
      float scaleFactor = 1.0F;
      if (bundle != null)
      {
        byte[] bitmapBytes = bundle.getByteArray("barcode_bitmap");
        if (bitmapBytes != null)
        {
          barcode = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, null);
          // The copy is a mutable ARGB_8888 bitmap, not the one decodeByteArray returned.
          barcode = barcode.copy(Bitmap.Config.ARGB_8888, true);
        }
        // The 1.0 default survives only when there is no bundle at all; a bundle without this key
        // makes getFloat return 0.
        scaleFactor = bundle.getFloat("barcode_scaled_factor");
      }
      activity.handleDecode((Result) message.obj, barcode, scaleFactor);
      activity.setScanning(false);
    }
    else if (message.what == R.id.decode_failed)
    {
      // Goes straight to PREVIEW and requests another frame without the SUCCESS check, so a failed
      // decode keeps the loop running.
      state = State.PREVIEW;
      cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
    }
  }
  
  public void quitSynchronously()
  {
    // Setting DONE first means a later restartPreviewAndDecode call finds no SUCCESS state and
    // requests no frame.
    state = State.DONE;
    cameraManager.stopPreview();
    Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
    quit.sendToTarget();
    try
    {
      // Waits at most 500 ms for the worker to exit; an interrupt is swallowed and shutdown
      // continues.
      decodeThread.join(500L);
    }
    catch (InterruptedException e) {}
    // Drops results the worker posted before it quit, so handleMessage does not act on them after
    // shutdown.
    removeMessages(R.id.decode_succeeded);
    removeMessages(R.id.decode_failed);
    activity.setScanning(false);
  }
  
  private void restartPreviewAndDecode()
  {
    // Only SUCCESS leads to a new request, so a restart while a frame is pending or after shutdown
    // does nothing.
    if (state == State.SUCCESS)
    {
      state = State.PREVIEW;
      cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
    }
  }
}
