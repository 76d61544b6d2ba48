/*
 * Builds one Matrix from the camera's sensor orientation, lens facing and a preview rectangle,
 * then uses it to turn rectangles from preview space into sensor active-array coordinates. The
 * constructor reads the characteristics and computes the matrix once; mapRect only applies it.
 */
package app.camera;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;

public class CameraPreviewMapper {
	
    private final Matrix transform;
	  private RectF sensorRect;

    /**
     * Creates a new instance of <code>CameraPreviewMapper</code>.
     *
     * @param characteristics The camera characteristics.
     * @param previewRect The preview rectangle.
     */
    public CameraPreviewMapper(CameraCharacteristics characteristics, RectF previewRect) {
        // A zero width or height leaves no area to stretch from. Negative sizes still pass.
        if (!isValidRect(previewRect)) {
            throw new IllegalArgumentException("previewRect");
        }

        Rect activeArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

        if (sensorOrientation == null) {
            // A missing orientation falls back to 90 degrees, which becomes a -90 rotation in
            // buildTransform.
            sensorOrientation = 90;
        }

        sensorRect = new RectF(activeArraySize);

        Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
        // Only front lenses are mirrored; a null facing counts as not front.
        boolean mirror = lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT;
        transform = buildTransform(mirror, sensorOrientation, previewRect);
    }

    /**
     * Maps a rectangle from preview coordinates into sensor active array coordinates.
     *
     * @param rectF The rectangle to be transformed.
     * @return The rectangle in sensor active array coordinates.
     */
    public RectF mapRect(final RectF rectF) {
        RectF nRect = new RectF();
        transform.mapRect(nRect, rectF);
        return nRect;
    }

    private Matrix buildTransform(boolean mirror, int sensorOrientation, RectF previewRect) {
        final float mirrorComponent = (mirror ? -1.0f : 1.0f);
        final Matrix mirrorMatrix = new Matrix();
        mirrorMatrix.setScale(mirrorComponent, 1.0f);
        // Example: with orientation 90, preview (0,0,1080,1920) rotates to bounds
        // (0,-1080,1920,0).
        mirrorMatrix.postRotate(-sensorOrientation);

        // The caller's previewRect is rewritten in place, so after construction it holds the
        // rotated bounds.
        mirrorMatrix.mapRect(previewRect);

        Matrix matrix = new Matrix();
        matrix.setRectToRect(previewRect, sensorRect, Matrix.ScaleToFit.FILL);
        // The mirror and rotation are applied first, then the FILL stretch onto the active array,
        // so each axis may scale by a different factor.
        matrix.setConcat(matrix, mirrorMatrix);

        return matrix;
    }

    private boolean isValidRect(RectF rect) {
        return rect.width() != 0 && rect.height() != 0;
    }

}
