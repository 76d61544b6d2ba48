/*
 * Gives a photo's capture time in milliseconds: the EXIF date-time tag parsed as GMT+8, else the
 * file's last-modified time, else -1. An empty path returns -1 at once.
 */
package app.util;

import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 读取照片 时间
 */

public class ImageTimeReader {

    /**
     * 读取照片信息中的生成时间.若无,返回文件修改时间,文件不存在返回-1
     *
     * @return 照片时间
     */
    public static long readImageTime(String path) throws IOException {
        if (TextUtils.isEmpty(path)) return -1;
        ExifInterface exifInterface = new ExifInterface(path);
        String time = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
        if (!TextUtils.isEmpty(time)) {
            // An unparseable tag yields 0 from parseDate, not the file time.
            return DateUtils.parseDate(time, "yyyy:MM:dd HH:mm:ss");
        } else {
            File image = new File(path);
            if (image.exists()) {
                return image.lastModified();
            }
        }
        return -1;
    }
}
