/*
 * Works out one storage root at startup and builds per-project folders beneath it. init() resolves
 * the root, points the logger there and creates a userdata folder. The root is the app-specific
 * external files directory when external storage is mounted, and the private files directory
 * otherwise. switchProjectDir() then picks a project folder under userdata and creates its
 * subfolders. All paths live in static fields, so init() must run before switchProjectDir(), and
 * switchProjectDir() before the path getters, which return null until a project folder is chosen.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

import core.AppContext;
import app.util2.Logger;
import app.util2.NetworkUtil2;

/**
 * 存储助手，负责启动时根目录下必要的子目录的初始化
 */

public class StorageHelper {

    /**
     * Cached once resolved; later resolveRootPath calls return it without consulting the context.
     */
    private static String rootPath;
    private static String userDataPath;
    private static String currentDirPath;

    /**
     * 1.确定存储路径：
     * 优先使用SDCARD，如果SDCARD不存在或无法创建目录则使用私有本地目录
     */
    public static String resolveRootPath(Context context) {
        if (rootPath != null && !rootPath.isEmpty()) {
            return rootPath;
        }
        String result;
        // Any exception in this block, including one from a null directory returned by
        // getExternalFilesDir, falls through to the private files directory below.
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = context.getExternalFilesDir(null);
                if (file.exists() && file.isDirectory()) {
                    result = file.getAbsolutePath();
                } else {
                    boolean isMadeSdcardDir = file.mkdirs();
                    if (isMadeSdcardDir) {
                        result = file.getAbsolutePath();
                    } else {
                        result = null;
                    }
                }
            } else {
                Logger.warn("zt", "SDCARD NOT MOUNTED !");
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        // Reached when external storage is not mounted, the directory could not be created or an
        // exception occurred.
        if (result == null) {
            File file = context.getFilesDir();
            result = file.getAbsolutePath();
        }
        rootPath = result;
        return result;
    }

    /**
     * Example: root /r gives /r/userdata, created if it is absent.
     */
    public static void initUserDataDir(String rootPath) {
        String userDataPath = rootPath + File.separator + "userdata";
        StorageHelper.userDataPath = ensureDir(userDataPath);
    }

    public static String getRootPath() {
        return rootPath;
    }

    public static String getUserDataPath() {
        return userDataPath;
    }

    /**
     * Returns the previous project path, which is null on the first call, and makes dirName the
     * current one. Example: with userdata at /r/userdata, switchProjectDir("p1") creates
     * /r/userdata/p1 with imagecache, projectfile and projectDocs inside it. The oss_record folder
     * and the userpic.jpg path are only computed by their getters, not created.
     */
    public static String switchProjectDir(String dirName) {
        String result = StorageHelper.currentDirPath;
        StorageHelper.currentDirPath = ensureDir(userDataPath + File.separator + dirName);
        //make dirs immediately
        ensureDir(getImageCachePath());
        ensureDir(getProjectFilePath());
        ensureDir(getProjectDocsPath());
        return result;
    }

    public static String getCurrentDirPath() {
        return currentDirPath;
    }

    public static String getUserPicPath() {
        if (currentDirPath == null) {
            return null;
        }
        return currentDirPath + File.separator + "userpic.jpg";
    }

    public static String getImageCachePath() {
        if (currentDirPath == null) {
            return null;
        }
        return currentDirPath + File.separator + "imagecache";
    }

    public static String getProjectFilePath() {
        if (currentDirPath == null) {
            return null;
        }
        return currentDirPath + File.separator + "projectfile";
    }

    public static String getProjectDocsPath() {
        if (currentDirPath == null) {
            return null;
        }
        return currentDirPath + File.separator + "projectDocs";
    }

    public static String getOssRecordPath() {
        if (currentDirPath == null) {
            return null;
        }
        return currentDirPath + File.separator + "oss_record";
    }

    /**
     * Returns null only when an exception is thrown; otherwise path comes back as given, whether
     * or not mkdirs created it.
     */
    protected static String ensureDir(String path) {
        String result;
        try {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
            } else {
                file.mkdirs();
            }
            result = path;
        } catch (Exception e) {
            Logger.error("StorageHelper", Logger.stackTraceToString(e));
            result = null;
        }
        return result;
    }

    /**
     * Reads the context from AppContext. The log root is set before userdata is created, and on a
     * null root a toast is shown and NetworkUtil2 is marked not initialized.
     */
    public static void init() {
        // 1. 获取存储空间
        String root = StorageHelper.resolveRootPath(AppContext.getInstance().getContext());
        if (root == null) {
            Toast.makeText(AppContext.getInstance().getContext(), "init rootPath fail !", Toast.LENGTH_SHORT).show();
            NetworkUtil2.setInitialized(false);
        } else {
            //2.初始化日志路径
            Logger.setLogFileRoot(root);
            //3.创建用户数据目录
            StorageHelper.initUserDataDir(root);
        }
    }

}
