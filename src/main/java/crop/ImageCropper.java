/*
 * Builds the Intent for ImageCropActivity step by step. of() takes the source and destination
 * Uris, and the optional with… calls add the ratio and size limits. start launches the activity
 * for a result with REQUEST_CROP. getOutput reads back the destination Uri from the returned
 * Intent. The extra keys are package-private and shared with ImageCropActivity, so both classes
 * must keep the same names.
 */
package crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 图片裁剪：从 source 裁出给定宽高比的中间部分，缩到最大尺寸以内，写入 destination；结果以请求码
 * {@link #REQUEST_CROP} 回到发起的界面，{@link #getOutput} 读出结果地址。
 */
public class ImageCropper {

    /**
     * Match this code in onActivityResult to recognize the crop result.
     */
    public static final int REQUEST_CROP = 69;

    static final String EXTRA_INPUT_URI = "crop.InputUri";
    static final String EXTRA_OUTPUT_URI = "crop.OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "crop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "crop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "crop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "crop.MaxSizeY";

    /**
     * Collects the extras until start. The target class is set only in start, because it needs the
     * launching activity as context.
     */
    private final Intent cropIntent = new Intent();

    private ImageCropper(Uri source, Uri destination) {
        cropIntent.putExtra(EXTRA_INPUT_URI, source);
        cropIntent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static ImageCropper of(Uri source, Uri destination) {
        return new ImageCropper(source, destination);
    }

    /**
     * Both values must be above 0 for a ratio to apply; otherwise the whole image is kept.
     */
    public ImageCropper withAspectRatio(float x, float y) {
        cropIntent.putExtra(EXTRA_ASPECT_RATIO_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /**
     * A value of 0 or less leaves that side unlimited; images are only shrunk, never enlarged.
     */
    public ImageCropper withMaxResultSize(int width, int height) {
        cropIntent.putExtra(EXTRA_MAX_SIZE_X, width);
        cropIntent.putExtra(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, ImageCropActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    /**
     * The Uri is present for both RESULT_OK and RESULT_CANCELED, so check the result code first.
     * result must not be null.
     */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
