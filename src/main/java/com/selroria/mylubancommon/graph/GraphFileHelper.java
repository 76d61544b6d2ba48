/*
 * Sets up the on-disk resource folder the native graph engine reads, and builds the file paths
 * used to load models. initRootDir must run first: it sets the shared static rootDir to a "graph"
 * folder under the given directory and creates the font, materials, skybox and camera subfolders.
 * The copy methods then copy bundled files from the "graph" asset folder into those subfolders,
 * skipping files already on disk, and return the destination path. The UUID helpers map model and
 * building-config UUIDs to .lbg and .xml paths in the project directory, and checkFilesExist uses
 * them to test that every file a load needs is present.
 */
package com.selroria.mylubancommon.graph;

import android.content.res.AssetManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.storage.StorageHelper;
import app.util2.FileUtils;
import util.IoUtils;

public class GraphFileHelper {
    /**
     * Null until initRootDir runs; every copy method and createSubDirectories builds its paths
     * from this value.
     */
    private static String rootDir;

    /**
     * GraphSurfaceView calls this from its static initializer, so the libraries are loaded before
     * any native handle is created. The C++ runtime comes first; System.loadLibrary throws
     * UnsatisfiedLinkError if a library cannot be found or linked.
     */
    public static void loadNativeLibraries()
    {
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("hps_core");
        System.loadLibrary("hps_sprk");
        System.loadLibrary("hps_sprk_ops");
        System.loadLibrary("iconv");
        System.loadLibrary("xpng");
        System.loadLibrary("smart_graph");
        System.loadLibrary("graphproxy");
    }

    /**
     * 设置图形初始化目录，并在加载所有图形操作之前调用
     * @param resRootDir 根目录路径
     */
    public static void initRootDir(String resRootDir)
    {
        // For example, "/data/app/files" becomes "/data/app/files/graph". The subfolders are
        // created right away so later copies have a place to write.
        rootDir = resRootDir + File.separator + "graph";
        createSubDirectories();
    }

    /**
     * 拷贝模型默认背景图
     * @param am 资源管理器
     * @return 图片绝对路径
     */
    public static String copyBackgroundPicture(AssetManager am)
    {
        String bgPicture = rootDir + File.separator + "graphbk.jpg";
        // An existing file is never overwritten, so a changed asset does not replace a copy made
        // earlier.
        if (!FileUtils.isFileExist(bgPicture)) {
            copyAsset(am,"graph" + File.separator + "graphbk.jpg",bgPicture);
        }
        return bgPicture;
    }

    /**
     * 拷贝字体文件
     * @param am 资源管理器
     * @return 字体目录路径
     */
    public static String copyFontFiles(AssetManager am)
    {
        String dir = rootDir + File.separator + "font";
        String path = "graph" + File.separator + "font";
        try {
            // Any exception, including an IOException from list, is only printed, and the folder
            // path is still returned. The caller therefore cannot tell whether the fonts were
            // copied.
            String[] files = am.list(path);
            for(String file : files) {
                // Copies each asset only when the folder has no file of that name yet. copyAsset's
                // boolean result is not checked here.
                if (!FileUtils.isFileExistInDir(dir,file)) {
                    copyAsset(am,path + File.separator + file,dir + File.separator + file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir;
    }

    //拷贝相机配置文件
    public static String copyCameraFiles(AssetManager am)
    {
        // Uses the same skip-if-present copy loop as copyFontFiles, over the "graph/camera" asset
        // folder.
        String cameraDir = rootDir + File.separator + "camera";
        String path = "graph" + File.separator + "camera";
        try {
            String[] files = am.list(path);
            for(String file : files) {
                if (!FileUtils.isFileExistInDir(cameraDir,file)) {
                    copyAsset(am,path + File.separator + file,cameraDir + File.separator + file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cameraDir;
    }

    protected static void createSubDirectories() {
        File dir = new File(rootDir);
        if (!dir.exists()) {
            // mkdirs also creates missing parent folders. The subfolders below use mkdir, which
            // succeeds only because the root now exists. None of the return values are checked.
            dir.mkdirs();
        }
        dir = new File(rootDir,"font");
        if (!dir.exists()) {
            dir.mkdir();
        }
        dir = new File(rootDir,"materials");
        if (!dir.exists()) {
            dir.mkdir();
        }
        dir = new File(rootDir,"skybox");
        if (!dir.exists()) {
            dir.mkdir();
        }
        dir = new File(rootDir,"camera");
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /**
     * Streams the asset to localPath in 1024-byte chunks. Returns true only after every chunk is
     * written and both streams are closed.
     */
    protected static boolean copyAsset(AssetManager am,String resPath,String localPath)
    {
        boolean bRet = false;
        InputStream is = null;
        BufferedOutputStream bos = null;
        try {
            is = am.open(resPath);
            bos = new BufferedOutputStream(new FileOutputStream(localPath));

            byte [] buf = new byte[1024];
            // read returns -1 at end of stream, so an empty asset yields an empty file and still
            // returns true.
            int count = is.read(buf);
            while(count != -1)
            {
                bos.write(buf, 0, count);
                count = is.read(buf);
            }
            bos.close();
            is.close();
            bRet = true;
        } catch(Exception e) {
            e.printStackTrace();
            IoUtils.closeAll(bos, is);
            // Deletes the partly written file only when the output file was opened. This keeps a
            // later existence check from treating a truncated copy as complete.
            if (bos != null) new File(localPath).delete();
        }
        return bRet;
    }

    // 获取模型加载时的错误信息
    public static String getLoadErrorMessage(int errCode){
        String errMsg = "加载模型失败啦！";
        switch (errCode){
            // GEC_OK maps to an empty string. Every code not listed falls to the default message.
            case GraphDefine.GraphErrorCode.GEC_OK:
                errMsg = "";
                break;
            case GraphDefine.GraphErrorCode.GEC_NOT_LBG_FILE:
                errMsg =  "不支持加载非lbg图形格式文件";
                break;
            case GraphDefine.GraphErrorCode.GEC_FILE_VER_TOO_HIGH:
                errMsg = "图形文件版本过高，请升级软件版本";
                break;
            default:
                errMsg = "加载模型失败啦！";
                break;
        }
        return errMsg;
    }

    // 根据3维模型文件UUID 来获取lbg后缀的文件路径
    public static String getLbgFilePath(String fileUUID){
        // Returns null for a null or empty UUID, while getXmlCfgFilePath returns "" in that case.
        if (fileUUID == null || fileUUID.isEmpty())
            return null;
        // For example, UUID "abc" gives "<project file path>/abc.lbg".
        String lbgFileName = fileUUID + ".lbg";
        return  StorageHelper.getProjectFilePath() + File.separator + lbgFileName;
    }

    // 根据配置文件UUID 来获取xml后缀的文件路径
    public static String getXmlCfgFilePath(String fileUUID){
        if (fileUUID == null || fileUUID.isEmpty())
            return "";
        String xmlFileName = fileUUID + ".xml";
        return  StorageHelper.getProjectFilePath() + File.separator + xmlFileName;
    }

    /**
     * 根据模型文件UUID和楼房文件UUID， 获取模型文件的完整路径列表（不一定是两个，视加载模型所需文件而定）
     * @param modelFileUUID 模型文件UUID
     * @param bwCfgFileUUID 楼房文件UUID
     * @return 文件路径列表
     */
    public static List<String> getModelFilePaths(String modelFileUUID, String bwCfgFileUUID) {
        // The .lbg path is always added, even when it is null. The list therefore has one entry,
        // or two when a building-config UUID is given.
        List<String> filePathList = new ArrayList<>();
        filePathList.add(getLbgFilePath(modelFileUUID));
        //楼房文件UUID为空时只加载lbg文件
        if (bwCfgFileUUID != null && !bwCfgFileUUID.isEmpty()) {
            filePathList.add(getXmlCfgFilePath(bwCfgFileUUID));
        }
        return filePathList;
    }

    /**
     * 根据模型文件UUID和楼房文件UUID， 判断模型文件是否都存在
     * @param modleFileUUID 模型文件UUID
     * @param bwCfgFileUUID 楼房文件UUID
     * @return 文件是否都存在
     */
    public static boolean checkFilesExist(String modleFileUUID, String bwCfgFileUUID) {
        List<String> filePathList = getModelFilePaths(modleFileUUID, bwCfgFileUUID);
        // Stops and returns false at the first missing path. Returns true only when every listed
        // file exists.
        for (String filePath : filePathList) {
            if (!FileUtils.isFileExist(filePath)) {
                return false;
            }
        }
        return true;
    }
}
