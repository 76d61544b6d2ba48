// Stand-in for the camera manager of the coloZXing QR scanner module (com.engine.www.coloZXing), which no registry
// serves: a device stand-in. It keeps the preview and torch state the scanner screen sets; with no camera on this
// host it delivers no preview frames.
package com.engine.www.coloZXing.camera;

import android.content.Context;
import android.os.Handler;

public class CameraManager {
    private final Context context;
    private boolean previewing;
    private boolean torchOn;

    public CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void startPreview() {
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void setTorch(boolean newSetting) {
        torchOn = newSetting;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    /** Asks for the next preview frame; no frame comes without a camera. */
    public void requestPreviewFrame(Handler handler, int message) {
    }
}
