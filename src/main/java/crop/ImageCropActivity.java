/*
 * A screen with no UI that does its work in onCreate. It reads the extras set by ImageCropper and
 * decodes the input image. It cuts out the largest centered region with the requested aspect
 * ratio, shrinks it to fit the maximum size, and writes it as JPEG at quality 90. The activity
 * then finishes with RESULT_OK or RESULT_CANCELED; the output Uri is in the result either way.
 */
package crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import app.imagecrop.ImageCropOptions;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪界面：按 {@link ImageCropper} 给的宽高比取图片中间部分，缩放到最大尺寸以内后写出，带结果地址返回；
 * 读不出或写不出时以 RESULT_CANCELED 返回。
 */
public class ImageCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri input = in.getParcelableExtra(ImageCropper.EXTRA_INPUT_URI);
        Uri output = in.getParcelableExtra(ImageCropper.EXTRA_OUTPUT_URI);
        // Missing size extras default to 0, which crop treats as no limit on that side.
        ImageCropOptions options = new ImageCropOptions(in.getIntExtra(ImageCropper.EXTRA_MAX_SIZE_X, 0),
                in.getIntExtra(ImageCropper.EXTRA_MAX_SIZE_Y, 0), Bitmap.CompressFormat.JPEG, 90,
                input == null ? null : input.getPath(), output == null ? null : output.getPath(), null);
        options.setImageInputUri(input);
        options.setImageOutputUri(output);
        // A ratio missing on either side defaults to 0. The whole image is then kept uncropped,
        // only scaled.
        float ratioX = in.getFloatExtra(ImageCropper.EXTRA_ASPECT_RATIO_X, 0), ratioY = in.getFloatExtra(ImageCropper.EXTRA_ASPECT_RATIO_Y, 0);
        // The output Uri is returned even on failure, so the caller must check the result code
        // before reading the file.
        setResult(crop(options, ratioX, ratioY) ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(ImageCropper.EXTRA_OUTPUT_URI, output));
        finish();
    }

    private boolean crop(ImageCropOptions options, float ratioX, float ratioY) {
        if (options.getImageInputUri() == null || options.getImageOutputPath() == null) return false;
        Bitmap source;
        // The input is opened through the ContentResolver, so both content and file Uris can be
        // read. Any failure to open or decode gives false.
        try (InputStream is = getContentResolver().openInputStream(options.getImageInputUri())) {
            source = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            return false;
        }
        if (source == null) return false;
        int w = source.getWidth(), h = source.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            // Trims whichever side is too long for the ratio. For a 4000x3000 image at 1:1, 4000*1
            // > 3000*1, so w becomes 3000. For 3000x4000 at 16:9, 27000 > 64000 is false, so h
            // becomes round(3000*9/16) = 1688.
            if (w * ratioY > h * ratioX) w = Math.round(h * ratioX / ratioY);
            else h = Math.round(w * ratioY / ratioX);
        }
        // The offsets center the cut: 500 px from the left for the 4000x3000 square, 1156 px from
        // the top for the 16:9 case. Math.max(1, …) keeps a rounded-down size from reaching zero.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, Math.max(1, w), Math.max(1, h));
        float scale = 1f;
        // scale starts at 1 and only shrinks, so images are never enlarged. A 3000x3000 cut with a
        // max width of 1000 gets scale 0.333 and becomes 1000x1000. With both limits set, the
        // tighter one wins.
        if (options.getMaxResultWidth() > 0) scale = Math.min(scale, options.getMaxResultWidth() / (float) cropped.getWidth());
        if (options.getMaxResultHeight() > 0) scale = Math.min(scale, options.getMaxResultHeight() / (float) cropped.getHeight());
        if (scale < 1f) cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                Math.max(1, Math.round(cropped.getHeight() * scale)), true);
        // Writes through a FileOutputStream to the output Uri's path, so the destination must be a
        // path to a writable file.
        try (OutputStream os = new FileOutputStream(options.getImageOutputPath())) {
            return cropped.compress(options.getCompressFormat(), options.getCompressQuality(), os);
        } catch (Exception e) {
            return false;
        }
    }
}
