/*
 * Snapshot of crop geometry: the crop rectangle, the image rectangle, the scale and the rotation
 * angle. All are set once, with no setters.
 */
package app.imagecrop;

import android.graphics.RectF;

public class ImageCropState {


    private RectF cropRect;
    private RectF currentImageRect;
    private float currentScale;
    private float currentAngle;

    public ImageCropState(RectF cropRect, RectF currentImageRect, float currentScale, float currentAngle) {
        // The RectF objects are kept by reference, so later changes to the caller's rects show
        // through the getters.
        this.cropRect = cropRect;
        this.currentImageRect = currentImageRect;
        this.currentScale = currentScale;
        this.currentAngle = currentAngle;
    }


    public RectF getCropRect() {
        return cropRect;
    }

    public RectF getCurrentImageRect() {
        return currentImageRect;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public float getCurrentAngle() {
        return currentAngle;
    }


}
