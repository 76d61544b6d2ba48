/*
 * Reads the image through the content resolver twice. The first pass reads only the bounds, which
 * give the scale ratio and a power-of-two sample size. The second pass decodes the sampled pixels,
 * scales them to the exact target size and compresses them into the output file.
 */
package media.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Scales an image down to fit a box and writes it again in the chosen format and quality.
 */
class ImageUtil {

    /**
     * Writes the image at imageUri, shrunk to fit maxWidth x maxHeight (never enlarged), to
     * destinationDirectory as namePrefix + (fileName or the source's name). Returns that file, or
     * null when the image can't be read or written.
     */
    static File compressImage(Context context, Uri imageUri, float maxWidth, float maxHeight,
                              Bitmap.CompressFormat compressFormat, Bitmap.Config config, int quality,
                              String destinationDirectory, String namePrefix, String fileName) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // A stream that cannot be opened or decoded leaves no positive size, so the method returns
        // null before it loads any pixels.
        if (!decode(context, imageUri, bounds) || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // For example, a 4000x3000 image in a 1000x1000 box gives min(0.25, 0.33) = 0.25, while a
        // 500x400 image gives 1 because of the cap.
        float ratio = Math.min(1f, Math.min(maxWidth / bounds.outWidth, maxHeight / bounds.outHeight));
        int inSampleSize = 1;
        // Doubles the sample size while one more halving still stays at or above the target. At
        // 4000x3000 and ratio 0.25 it reaches 4 (1000x750) and stops before 8 (500x375).
        while (bounds.outWidth / (inSampleSize * 2) >= bounds.outWidth * ratio
                && bounds.outHeight / (inSampleSize * 2) >= bounds.outHeight * ratio) {
            inSampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        options.inPreferredConfig = config;
        Bitmap[] holder = new Bitmap[1];
        if (!decodeInto(context, imageUri, options, holder) || holder[0] == null) {
            return null;
        }
        Bitmap decoded = holder[0];
        // The target size comes from the original bounds, so sampling never changes the final
        // size. The floor of 1 keeps a tiny ratio from giving a zero dimension.
        int targetWidth = Math.max(1, Math.round(bounds.outWidth * ratio));
        int targetHeight = Math.max(1, Math.round(bounds.outHeight * ratio));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true);

        String name = TextUtils.isEmpty(fileName) ? new File(String.valueOf(imageUri.getPath())).getName() : fileName;
        File dir = new File(destinationDirectory);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, (namePrefix == null ? "" : namePrefix) + name);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            if (!scaled.compress(compressFormat, quality, fos)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        } finally {
            // The scaled bitmap can be the decoded one itself, and comparing them first stops it
            // from being recycled twice. This runs on every exit from the try, including failed
            // writes.
            if (scaled != decoded) {
                scaled.recycle();
            }
            decoded.recycle();
        }
        return out;
    }

    /**
     * With bounds-only options no bitmap comes back, so the holder is discarded and true means
     * only that the stream opened.
     */
    private static boolean decode(Context context, Uri uri, BitmapFactory.Options options) {
        return decodeInto(context, uri, options, new Bitmap[1]);
    }

    private static boolean decodeInto(Context context, Uri uri, BitmapFactory.Options options, Bitmap[] holder) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return false;
            }
            holder[0] = BitmapFactory.decodeStream(in, null, options);
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }
}
