/*
 * Copies bundled font and image assets out of the app package into a drawing directory on disk,
 * and returns those directory paths plus a temp directory under the user path. init must run
 * first. It stores the two base paths in static fields and creates the font, image and temp
 * folders that loadFontDir, loadImageDir and tempDir build their paths from. Each asset is written
 * through copyAsset only when its target file is missing.
 */
package app.drawing2;

import android.content.res.AssetManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util2.Utils;

public class DrawingAssets {

    /**
     * Set by init to appDir plus a drawing folder. Until init runs, every path built from it
     * starts with the text null.
     */
    private static String drawingDir;
    private static String userDir;

    public static void loadLibraries() {
        System.loadLibrary("luban_drawings");
        System.loadLibrary("drawingproxy");
    }

    public static String loadFontDir(AssetManager am) {
        String dstDir = drawingDir + File.separator + "font";

        String assetDir = "drawing" + File.separator + "font";
        try {
            String[] fontFiles = am.list(assetDir);
            // Files already on disk are skipped, so an asset whose content changes keeps its old
            // copy. The copy result is ignored, a failure only prints the stack trace, and the
            // directory path is still returned.
            for (String fontFile : fontFiles) {
                File file = new File(dstDir, fontFile);
                if (!file.exists()) {
                    String from = assetDir + File.separator + fontFile;
                    String to = dstDir + File.separator + fontFile;
                    copyAsset(am, from, to);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dstDir;
    }

    public static String loadImageDir(AssetManager am) {
        String dstDir = drawingDir + File.separator + "image";

        String assetDir = "drawing" + File.separator + "image";
        try {
            String[] fontFiles = am.list(assetDir);
            // Same copy-if-missing pass as loadFontDir, but over the image assets. The local name
            // fontFiles is reused here.
            for (String fontFile : fontFiles) {
                File file = new File(dstDir, fontFile);
                if (!file.exists()) {
                    String from = assetDir + File.separator + fontFile;
                    String to = dstDir + File.separator + fontFile;
                    copyAsset(am, from, to);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dstDir;
    }

    public static String tempDir() {
        // Relies on init having set userDir; init also creates this temp folder.
        return userDir + File.separator + "temp";
    }

    /**
     * 初始化资源路径
     *
     * @param appDir  项目内路径
     * @param userDir 用户路径
     */
    public static void init(String appDir, String userDir) {
        drawingDir = appDir + File.separator + "drawing";
        DrawingAssets.userDir = userDir;

        // mkdirs also creates any missing parents, such as the drawing folder itself.
        File drawingDirFile = new File(drawingDir, "font");
        if (!drawingDirFile.exists()) {
            drawingDirFile.mkdirs();
        }

        drawingDirFile = new File(drawingDir, "image");
        if (!drawingDirFile.exists()) {
            drawingDirFile.mkdirs();
        }

        drawingDirFile = new File(DrawingAssets.userDir, "temp");
        if (!drawingDirFile.exists()) {
            drawingDirFile.mkdirs();
        }
    }

    protected static boolean copyAsset(AssetManager am, String from, String to) {
        boolean ret = false;
        InputStream bis = null;
        OutputStream ostream = null;
        try {
            bis = am.open(from);

            ostream = new BufferedOutputStream(new FileOutputStream(to));
            // Copies in 1024-byte chunks until read returns -1. Both streams are closed before ret
            // is set, so a failing close counts as a failed copy.
            byte[] temp = new byte[1024];
            int len = bis.read(temp);
            while (len != -1) {
                ostream.write(temp, 0, len);
                len = bis.read(temp);
            }
            ostream.close();
            bis.close();
            ret = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // On any failure both streams are closed quietly. If the output file had been opened,
            // the partial copy is deleted, so the existence check in loadFontDir or loadImageDir
            // will try it again on a later call.
            if (!ret) {
                Utils.closeQuietly(ostream);
                Utils.closeQuietly(bis);
                if (ostream != null) {
                    new File(to).delete();
                }
            }
        }
        return ret;
    }

}
