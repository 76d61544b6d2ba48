/*
 * Reads a QR code or barcode from an image file. It first reads only the image bounds and picks a
 * power-of-two sample size so the decoded bitmap's long side stays at or above maxSide. It then
 * decodes the bitmap, copies its pixels into a ZXing luminance source, and runs MultiFormatReader
 * with TRY_HARDER and UTF-8 hints. A null path, an unreadable file or no code found all give null.
 */
package decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 从图片文件识别二维码/条码：按给定的最大边长缩放解码图片，再用 ZXing 识别；识别不出返回 null。
 */
public class ImageDecoder {

    /**
     * @param path    图片文件路径
     * @param maxSide 解码时图片长边的目标像素，调用方逐次放大重试
     */
    public static Result decode(String path, int maxSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is allocated for large
        // photos.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Doubles the sample while the halved long side still reaches maxSide. For a 4000 px side
        // and maxSide 1000: 4000/2 = 2000 gives 2, 4000/4 = 1000 gives 4, and 4000/8 = 500 stops,
        // so the image decodes at about 1000 px. A maxSide of 0 or less keeps full size.
        while (maxSide > 0 && longest / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one int per pixel, so a 1000x750 bitmap needs 750000 ints on top of the bitmap
        // itself.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes the reader spend more time searching for a code. CHARACTER_SET sets how
        // the code's bytes are read as text.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
