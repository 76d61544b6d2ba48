// Stand-in for CaptureActivity of the coloZXing QR scanner module (com.engine.www.coloZXing), which no registry
// serves: the base scanner screen. It shows the subclass's layout (getLayoutId), runs the camera manager while
// resumed, and hands decoded results to handleDecode; restartPreviewAfterDelay resumes scanning.
package com.engine.www.coloZXing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.engine.www.coloZXing.camera.CameraManager;
import com.google.zxing.Result;

public abstract class CaptureActivity extends AppCompatActivity {
    protected CameraManager cameraManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean scanning;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager(this);
        cameraManager.startPreview();
        setScanning(true);
    }

    @Override
    protected void onPause() {
        mainHandler.removeCallbacksAndMessages(null);
        setScanning(false);
        if (cameraManager != null) {
            cameraManager.stopPreview();
            cameraManager = null;
        }
        super.onPause();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    /** Called with a decoded code; subclasses act on it. */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
    }

    /** Resumes scanning after delayMs. */
    public void restartPreviewAfterDelay(long delayMs) {
        mainHandler.postDelayed(() -> {
            if (cameraManager != null) {
                cameraManager.startPreview();
            }
            setScanning(true);
        }, delayMs);
    }
}
