package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Bitmap decoding, rotation and compression to files.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    private static final String[] EXIF_TAGS = {
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_FLASH, ExifInterface.TAG_WHITE_BALANCE};

    /** Rotation in degrees that the file's EXIF orientation asks for (0, 90, 180 or 270). */
    public static int readImageDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** The bitmap turned by degree; the same bitmap when degree is 0 or it is null. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Decodes the file at a power-of-two sample size so it is not much larger than reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        return compressBitmapToFile(bitmap, path, 1.0f, format);
    }

    /** Writes the bitmap with quality 0..1 (JPEG and WEBP use it). */
    public static boolean compressBitmapToFile(Bitmap bitmap, String path, float quality, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) return false;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, Math.round(quality * 100), out);
        } catch (Exception e) {
            Logger.logException(TAG, e);
            return false;
        }
    }

    /**
     * Writes srcPath as a JPEG of at most width x height (keeping the aspect ratio) with quality
     * 0..1 to destPath, turned upright; keepExif copies the photo's EXIF data to the new file.
     */
    public static boolean compressImage(Context context, String srcPath, int width, int height, float quality,
                                        String destPath, boolean keepExif) {
        Bitmap bitmap = decodeSampledBitmap(srcPath, width, height);
        if (bitmap == null) return false;
        if (width > 0 && height > 0 && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
            float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        bitmap = rotateBitmap(bitmap, readImageDegree(srcPath));
        boolean ok = compressBitmapToFile(bitmap, destPath, quality, Bitmap.CompressFormat.JPEG);
        if (ok && keepExif) copyExifAttributes(srcPath, destPath);
        return ok;
    }

    /** Copies date, camera and GPS EXIF data; the orientation is not copied since pixels are upright. */
    public static void copyExifAttributes(String srcPath, String destPath) {
        try {
            ExifInterface src = new ExifInterface(srcPath);
            ExifInterface dest = new ExifInterface(destPath);
            for (String tag : EXIF_TAGS) {
                String value = src.getAttribute(tag);
                if (value != null) dest.setAttribute(tag, value);
            }
            dest.saveAttributes();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }
}
