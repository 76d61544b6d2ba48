/*
 * Turns a picked Uri into a file path. A null Uri gives null, a file Uri gives its own path, and a
 * content Uri is queried for the MediaStore DATA column.
 */
package fileutil;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册/文件选择返回的 Uri 转成本地文件路径：file:// 直接取路径，content:// 查 MediaStore 的 DATA 列。
 */
public class UriUtils {

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // getColumnIndexOrThrow throws if the provider lacks the column, and the
                        // finally block still closes the cursor.
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Other schemes, a null cursor or an empty result all fall back to the Uri's path.
        return uri.getPath();
    }
}
