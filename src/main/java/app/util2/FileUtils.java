/*
 * Static helpers that take path strings and work on java.io.File: they split names into folder,
 * base name and extension, map extensions to MIME types, escape text for JSON, check existence and
 * sizes, and delete, copy, move or read byte ranges. Most public methods are aliases that forward
 * to a small core such as getFileName, getExtension, removeExtension, isFile, deleteFile and
 * copyFile, so changing a core method changes every alias with it. Most methods answer a null path
 * with null, false, 0 or "" instead of throwing. Copy and block-read failures are logged through
 * Logger and reported as false or null, and no state is kept between calls.
 */
package app.util2;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * File and file-name helpers. Extensions are returned without the dot.
 */
public class FileUtils {

    /**
     * Tag under which copyFile and readBlock hand caught exceptions to Logger.logException.
     */
    private static final String TAG = "FileUtils";

    // ---- names ----

    /** Last segment of a path or URL: "a/b/c.pdf" gives "c.pdf". */
    public static String getFileName(String path) {
        if (path == null) return null;
        // Both separators are checked, so Windows-style and URL paths split the same way; a
        // trailing separator gives "", as "a/b/" gives "".
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    public static String getFileForPath(String path) {
        return getFileName(path);
    }

    public static String getDisplayName(String path) {
        return getFileName(path);
    }

    public static String parseFileName(String path) {
        return getFileName(path);
    }

    /** Extension of a name or path, or null when it has none. */
    public static String getExtension(String name) {
        String fileName = getFileName(name);
        if (fileName == null) return null;
        int dot = fileName.lastIndexOf('.');
        // A dot as the last character counts as no extension: "archive." gives null. Only the name
        // is searched, so "a.b/c" gives null, not "b/c". A leading dot is kept as an extension:
        // ".gitignore" gives "gitignore".
        return dot >= 0 && dot < fileName.length() - 1 ? fileName.substring(dot + 1) : null;
    }

    public static String parseExtension(String name) {
        return getExtension(name);
    }

    /** Extension of a name or path, or "" when it has none. */
    public static String getFileExtension(String name) {
        String ext = getExtension(name);
        return ext == null ? "" : ext;
    }

    public static String getFileExt(String name) {
        return getFileExtension(name);
    }

    public static String getFileSuffix(String name) {
        return getFileExtension(name);
    }

    public static String getSuffix(String name) {
        return getFileExtension(name);
    }

    /** The text before the last dot ("a/b.c.pdf" gives "a/b.c"); the text itself when it has no dot. */
    public static String removeExtension(String name) {
        if (name == null) return null;
        int dot = name.lastIndexOf('.');
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        // The dot must come after the last separator, so "a.b/c" is returned whole. A dot-only
        // name loses everything after the folder: ".cfg" gives "" and "a/.cfg" gives "a/".
        return dot > slash ? name.substring(0, dot) : name;
    }

    public static String stripExtension(String name) {
        return removeExtension(name);
    }

    /** File name without folder and extension: "a/b.pdf" gives "b". */
    /** The path without its extension: its callers hand in a name, or a path whose copy goes beside it. */
    public static String getFileNameWithoutExtension(String path) {
        // Works on the whole text, so folders are kept: "a/b.pdf" gives "a/b".
        // getNameWithoutExtension gives "b".
        return removeExtension(path);
    }

    public static String getNameWithoutExtension(String path) {
        // Strips the folder first and then the extension: "x/y/report.v2.pdf" gives "report.v2".
        return removeExtension(getFileName(path));
    }

    public static String getNameWithoutSuffix(String path) {
        return getNameWithoutExtension(path);
    }

    public static String getFileNameNoExt(String path) {
        return getNameWithoutExtension(path);
    }

    public static String getFileBaseName(String path) {
        return getNameWithoutExtension(path);
    }

    public static String getBaseName(String path) {
        // Forwards to getFileNameWithoutExtension, so the folder part stays, unlike
        // getFileBaseName.
        return getFileNameWithoutExtension(path);
    }

    public static String getFilePrefix(String path) {
        return getFileNameWithoutExtension(path);
    }

    public static String getParentPath(String path) {
        if (path == null) return null;
        return new File(path).getParent();
    }

    public static String getParentDirectory(String path) {
        return getParentPath(path);
    }

    /** Local path of a file:// URI; other text is returned as it is. */
    public static String getPathFromUri(String uri) {
        if (uri == null) return null;
        if (uri.startsWith("file://")) {
            String path = Uri.parse(uri).getPath();
            return path != null ? path : uri.substring("file://".length());
        }
        return uri;
    }

    public static String resolvePath(String path) {
        if (path == null) return null;
        // A relative path is resolved against the process working directory by
        // File.getAbsolutePath.
        return new File(getPathFromUri(path)).getAbsolutePath();
    }

    public static String getMimeType(String extension) {
        if (extension == null) return "*/*";
        // Takes an extension without the dot, as getExtension returns it. It is lower-cased with
        // Locale.ROOT so "PDF" and "pdf" map alike. Unknown or null extensions fall back to the
        // wildcard type.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return type != null ? type : "*/*";
    }

    /** Escapes backslashes, quotes and control characters so the text fits inside a JSON string. */
    public static String escapeForJson(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.toString();
    }

    // ---- existence and size ----

    public static boolean exists(String path) {
        // True for folders too; the isFile aliases below answer true only for regular files.
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return isFile(path);
    }

    public static boolean isFileExists(String path) {
        return isFile(path);
    }

    public static boolean isFileExist(String path) {
        return isFile(path);
    }

    public static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean isFileExistInDir(String dir, String fileName) {
        // Uses exists, so a folder of that name inside dir also counts.
        return dir != null && fileName != null && new File(dir, fileName).exists();
    }

    /** Size in bytes, 0 when the file is missing. */
    public static long getFileSize(String path) {
        if (path == null) return 0;
        File file = new File(path);
        // Folders give 0 here; getDirSize sums a folder's contents.
        return file.isFile() ? file.length() : 0;
    }

    public static long getFileLength(String path) {
        return getFileSize(path);
    }

    public static long getDirSize(String path) {
        return path == null ? 0 : sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        if (file.isFile()) return file.length();
        long size = 0;
        // listFiles returns null for a plain file or an unreadable folder, so such a folder adds 0
        // instead of failing the sum.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }

    /** "0B", "512B", "1.5KB", "2.25MB", "1.02GB". */
    public static String formatFileSize(long size) {
        // "#.##" prints at most two decimals and drops trailing zeros: 1536 gives 1536/1024 = 1.5,
        // so "1.5KB". The decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) return size + "B";
        if (size < 1024L * 1024) return df.format(size / 1024.0) + "KB";
        if (size < 1024L * 1024 * 1024) return df.format(size / 1024.0 / 1024.0) + "MB";
        return df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    // ---- changes ----

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    public static boolean deleteFile(String path) {
        if (path == null) return false;
        File file = new File(path);
        // Only regular files are removed; a folder gives false, even when it is empty.
        return file.isFile() && file.delete();
    }

    /** With recursive set, a folder is removed with everything in it; otherwise only a file is deleted. */
    public static boolean deleteFile(String path, boolean recursive) {
        if (!recursive) return deleteFile(path);
        return path != null && deleteRecursively(new File(path));
    }

    /** Empties a folder; deleteSelf also removes the folder itself. */
    public static boolean deleteDir(String path, boolean deleteSelf) {
        if (path == null) return false;
        File dir = new File(path);
        // A missing folder counts as already emptied.
        if (!dir.exists()) return true;
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            // &= keeps deleting the remaining children after one fails, and the result still
            // reports the failure.
            for (File child : children) ok &= deleteRecursively(child);
        }
        if (deleteSelf) ok &= dir.delete();
        return ok;
    }

    private static boolean deleteRecursively(File file) {
        boolean ok = true;
        File[] children = file.listFiles();
        if (children != null) {
            // Children go first because File.delete fails on a non-empty folder. For a plain file,
            // listFiles is null and only the file itself is deleted.
            for (File child : children) ok &= deleteRecursively(child);
        }
        return file.delete() && ok;
    }

    public static boolean copyFile(String from, String to) {
        if (from == null || to == null) return false;
        return copyFile(new File(from), new File(to));
    }

    public static boolean copyFile(File from, File to) {
        if (from == null || to == null || !from.isFile()) return false;
        File parent = to.getParentFile();
        // Missing parent folders are created so the FileOutputStream can open. An existing
        // destination is truncated and overwritten.
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return true;
        } catch (Exception e) {
            Logger.logException(TAG, e);
            return false;
        }
    }

    public static boolean copy(String from, String to) {
        return copyFile(from, to);
    }

    /** Renames, or copies and deletes when the rename fails (for example across file systems). */
    public static boolean moveFile(String from, String to) {
        if (from == null || to == null) return false;
        File src = new File(from);
        File dst = new File(to);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        // A rename within one file system is atomic and needs no copy. When it fails, the
        // copy-then-delete path runs. If the copy succeeds but the source cannot be deleted, false
        // is returned and both files remain.
        if (src.renameTo(dst)) return true;
        return copyFile(src, dst) && src.delete();
    }

    public static boolean rename(String from, String to) {
        if (from == null || to == null) return false;
        // Unlike moveFile, this creates no parent folders and has no copy fallback.
        return new File(from).renameTo(new File(to));
    }

    public static boolean renameFile(String from, String to) {
        return rename(from, to);
    }

    /** Up to size bytes of the file from offset on; null when it cannot be read. */
    public static byte[] readBlock(long offset, File file, int size) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long remaining = raf.length() - offset;
            // An offset at or past the end gives an empty array rather than null.
            if (remaining <= 0) return new byte[0];
            // The last block is shorter: for a 10000-byte file, offset 8192 and size 4096 read
            // 1808 bytes. The min is taken before the int cast, so the cast cannot overflow.
            byte[] data = new byte[(int) Math.min(size, remaining)];
            raf.seek(offset);
            raf.readFully(data);
            return data;
        } catch (Exception e) {
            Logger.logException(TAG, e);
            return null;
        }
    }
}
