/*
 * Resolves where project documents live on disk, decides each document's download status, maps
 * file suffixes to icon resources and MIME types, and opens local files in other apps. A static
 * block fills the suffix tables once at class load, and the icon, status and open helpers read
 * them. A document's status comes first from its ProjDocDownload database record, then from the
 * files under StorageHelper.getProjectDocsPath(), which are laid out as one folder per file UUID,
 * then from ProjDocDownloadMgr's task list. openFile tries an Intent typed by the suffix's MIME
 * type and, when no app can take it, falls back to an untyped view Intent.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.storage.StorageHelper;
import app.util2.FileUtils;
import app.util2.Logger;

import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.mylubancommon.database.ProjDocDownloadDao;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工程文档工具类<br>
 */
public class ProjDocUtils {

    /**
     * 文件的后缀名和格式图标的Map<br>
     */
    private static Map<String, Integer> formatIconMap;

    /**
     * 文件的后缀名和文件图标的Map<br>
     */
    private static Map<String, Integer> fileIconMap;

    /**
     * 文件的后缀名和MimeType的Map<br>
     */
    private static Map<String, String> mimeTypeMap;

    /**
     * 图像文件的后缀<br>
     */
    private static List<String> imageSuffixes;

    static {
        // The four tables are filled here, once, before any static method of the class can run;
        // getFormatIconId, buildOpenIntent and the other lookups read the maps directly, so they
        // would hit a null map if this block were removed.
        initFormatIconMap();
        initMimeTypeMap();
        initImageSuffixes();
        initFileIconMap();
    }

    /**
     * 通过文件UUID获得文件所在的目录路径<br>
     *
     * @param fileUUID 文件的UUID
     * @return String 文件所在的目录路径
     */
    public static String getFileDirectory(String fileUUID) {
        // Each file UUID gets its own folder under the project documents root, e.g. UUID "a1"
        // gives "<docsRoot>/a1".
        String dir = StorageHelper.getProjectDocsPath() + File.separator + fileUUID;
        return dir;
    }

    /**
     * 通过文件UUID和文件名称获得文件所在的完整路径<br>
     *
     * @param fileUUID 文件的UUID
     * @param fileName 文件名称
     * @return String 文件所在的完整路径
     */
    public static String getFilePath(String fileUUID, String fileName) {
        // Joins the UUID folder and the file name, so getFilePath("a1", "plan.pdf") gives
        // "<docsRoot>/a1/plan.pdf"; the name is used as given, so callers must include any
        // extension themselves.
        String path = getFileDirectory(fileUUID) + File.separator + fileName;
        return path;
    }

    /**
     * 获取文档下载状态<br>
     *
     * @param docId 文档编号
     * @return 文档下载状态
     */
    public static DownloadRecord.PROJ_DOC_STATUS getDocDownloadStatus(String docId) {
        // 1.获取数据库的存储记录
        ProjDocDownload dbRecord = null;
        // A failed database access is logged and treated like a missing record, so the method
        // falls through to the download manager instead of throwing.
        try {
            ProjDocDownloadDao dao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
            dbRecord = dao.load(docId);
        } catch (Exception e) {
            Logger.error("ProjDocUtils", Logger.stackTraceToString(e));
        }
        // 2.如果数据库自身没有(首次下载)
        if (dbRecord == null) {
            // 2a.检查是否曾经下载过，列入下载任务等
            DownloadRecord.ProjDocDownloadItem record = ProjDocDownloadMgr.Instance().getFileDownloadInfoByDocId(docId);
            // With no database row, the download manager's item for this docId decides the state,
            // for example a queued or running download.
            if (record != null) {
                // 2b.如果存在downloadRecord
                return record.fileStatus;
            }
            // Neither the database nor the download manager knows the document, so it is offered
            // for download.
            return DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD;
        } // 3.数据库中存在记录
        else {
            // 3a.获取数据库存的相关信息
            String fileUUID = dbRecord.getFileUUID();
            // The stored name and extension are rejoined with a dot; a record with name "plan" and
            // extension "pdf" is looked for at "<docsRoot>/<uuid>/plan.pdf".
            String fileName = dbRecord.getFileName() + "." + dbRecord.getFileExt();
            // 3b.检查文件是否存在
            String filePath = getFilePath(fileUUID, fileName);
            if (FileUtils.fileExists(filePath)) {
                return DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST;
            }
            // A second check uses the bare stored name, so the same record also counts as present
            // when "<docsRoot>/<uuid>/plan" exists without an extension.
            if (FileUtils.fileExists(getFilePath(fileUUID, dbRecord.getFileName()))) {
                return DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST;
            }
            // 3c.检查是否曾经下载过，列入下载任务等
            DownloadRecord.PROJ_DOC_STATUS status = ProjDocDownloadMgr.Instance().getFileDownloadStatusByFileUUID(fileUUID);
            // Here the manager is asked by file UUID rather than by docId, because the record
            // supplied the UUID; UNKNOW means the manager has no task for that file.
            if (status != DownloadRecord.PROJ_DOC_STATUS.UNKNOW) {
                return status;
            }
            return DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD;
        }
    }

    /***
     * 依据适配器类型确定状态
     * @param adapterType 适配器类型，为0时本地文件存在即返回
     * @param docId 文件ID
     * @param uuid 用于和数据库记录比较的文件UUID
     * @return {@link com.selroria.mylubancommon.network.projdoc.download.DownloadRecord.PROJ_DOC_STATUS}
     */
    public static DownloadRecord.PROJ_DOC_STATUS resolveDocStatus(int adapterType, String docId, String uuid) {
        // Status is computed as in getDocDownloadStatus and only a FILE_EXIST result is refined
        // further; every other status is returned unchanged.
        DownloadRecord.PROJ_DOC_STATUS status = getDocDownloadStatus(docId);
        if (status == DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST) {
            // 类型为0时无需比较UUID，本地文件存在就返回
            if (adapterType == 0) {
                return status;
            } else {
                // For adapter types other than 0, the local copy only counts when the stored file
                // UUID equals the uuid argument; a stored "a1" against a passed "b2" turns the
                // status back to FILE_ENABLE_DOWNLOAD.
                try {
                    ProjDocDownloadDao dao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
                    ProjDocDownload dbRecord = dao.load(docId);
                    // UUID不相同
                    if (!dbRecord.getFileUUID().equals(uuid)) {
                        status = DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD;
                    }
                } catch (Exception e) {
                    // Any exception here is logged and the FILE_EXIST status computed above is
                    // kept.
                    Logger.error("ProjDocUtils", Logger.stackTraceToString(e));
                }
            }
        }
        return status;
    }


    /**
     * 获取工程文档格式图标<br>
     *
     * @param fileSuffix 文件后缀<br>
     * @return int 工程文档格式图标资源ID，没有时为-1<br>
     */
    public static int getFormatIconId(String fileSuffix) {
        if (fileSuffix != null) {
            // The suffix is lower-cased before lookup because all table keys are lower case, so
            // "PDF" and "pdf" both map to file_format_pdf; an unknown suffix or null gives -1.
            String str = fileSuffix.toLowerCase();
            if (formatIconMap.containsKey(str)) {
                return formatIconMap.get(str);
            }
            return -1;
        }

        return -1;
    }

    /**
     * 获取工程文档格式图标，有默认值<br>
     *
     * @param fileSuffix 文件的后缀名<br>
     * @return int 工程文档格式图标资源ID<br>
     */
    public static int getFormatIconIdOrDefault(String fileSuffix) {
        int iconId = getFormatIconId(fileSuffix);
        // -1 is the not-found marker from getFormatIconId and is swapped for the generic
        // file_format_other icon, so callers always receive a usable drawable ID.
        return (iconId != -1) ? iconId : R.drawable.file_format_other;
    }

    /**
     * 初始化工程文档格式图标<br>
     */
    protected static void initFormatIconMap() {
        // Keys are lower-case suffixes without the dot, matching the lower-casing in
        // getFormatIconId; a repeated put for the same key would keep only the last value.
        formatIconMap = new HashMap<String, Integer>();
        // 视频格式图标
        formatIconMap.put("3gp", R.drawable.file_format_3gp);
        formatIconMap.put("asf", R.drawable.file_format_asf);
        formatIconMap.put("avi", R.drawable.file_format_avi);
        formatIconMap.put("dat", R.drawable.file_format_dat);
        formatIconMap.put("f4v", R.drawable.file_format_f4v);
        formatIconMap.put("flv", R.drawable.file_format_flv);
        formatIconMap.put("mkv", R.drawable.file_format_mkv);
        formatIconMap.put("mov", R.drawable.file_format_mov);
        formatIconMap.put("mp4", R.drawable.file_format_mp4);
        formatIconMap.put("rmvb", R.drawable.file_format_rmvb);
        formatIconMap.put("swf", R.drawable.file_format_swf);
        formatIconMap.put("wmv", R.drawable.file_format_wmv);
        formatIconMap.put("mpeg", R.drawable.file_format_mpeg);
        formatIconMap.put("vob", R.drawable.file_format_vob);
        formatIconMap.put("navi", R.drawable.file_format_navi);
        formatIconMap.put("mpg", R.drawable.file_format_mpg);
        formatIconMap.put("webm", R.drawable.file_format_webm);

        // 高清图片格式图标
        formatIconMap.put("ppt", R.drawable.file_format_ppt);
        formatIconMap.put("bmp", R.drawable.file_format_bmp);
        formatIconMap.put("dib", R.drawable.file_format_dib);
        formatIconMap.put("gif", R.drawable.file_format_gif);
        formatIconMap.put("jfif", R.drawable.file_format_jfif);
        formatIconMap.put("jpe", R.drawable.file_format_jpe);
        formatIconMap.put("jpeg", R.drawable.file_format_jpeg);
        formatIconMap.put("jpg", R.drawable.file_format_jpg);
        formatIconMap.put("png", R.drawable.file_format_png);
        formatIconMap.put("tif", R.drawable.file_format_tif);
        formatIconMap.put("tiff", R.drawable.file_format_tiff);

        // 图纸格式图标
        formatIconMap.put("dwg", R.drawable.file_format_dwg);
        formatIconMap.put("dwl", R.drawable.file_format_dwl);
        formatIconMap.put("dws", R.drawable.file_format_dws);
        formatIconMap.put("dwt", R.drawable.file_format_dwt);
        formatIconMap.put("dxf", R.drawable.file_format_dxf);

        // 办公文档格式图标
        formatIconMap.put("doc", R.drawable.file_format_doc);
        formatIconMap.put("docm", R.drawable.file_format_docm);
        formatIconMap.put("docx", R.drawable.file_format_docx);
        formatIconMap.put("dot", R.drawable.file_format_dot);
        formatIconMap.put("pdf", R.drawable.file_format_pdf);
        formatIconMap.put("pot", R.drawable.file_format_pot);
        formatIconMap.put("pps", R.drawable.file_format_pps);
        formatIconMap.put("pptx", R.drawable.file_format_pptx);
        formatIconMap.put("ppy", R.drawable.file_format_ppy);
        formatIconMap.put("rtf", R.drawable.file_format_rtf);
        formatIconMap.put("txt", R.drawable.file_format_txt);
        formatIconMap.put("xls", R.drawable.file_format_xls);
        formatIconMap.put("xlsx", R.drawable.file_format_xlsx);

        // 压缩文档格式图标
        formatIconMap.put("7z", R.drawable.file_format_7z);
        formatIconMap.put("gzip", R.drawable.file_format_gzip);
        formatIconMap.put("rar", R.drawable.file_format_rar);
        formatIconMap.put("zip", R.drawable.file_format_zip);
        formatIconMap.put("xz", R.drawable.file_format_xz);
        formatIconMap.put("wim", R.drawable.file_format_wim);
        formatIconMap.put("trp", R.drawable.file_format_trp);
        formatIconMap.put("tar", R.drawable.file_format_tar);
        formatIconMap.put("lzh", R.drawable.file_format_lzh);
        formatIconMap.put("bzip2", R.drawable.file_format_bzip2);
    }


    /**
     * 初始化工程文档文件图标<br>
     */
    protected static void initFileIconMap() {
        // Uses the same suffix groups as formatIconMap, but maps each suffix to a file_-prefixed
        // drawable instead of a file_format_ one.
        fileIconMap = new HashMap<String, Integer>();
        // 视频格式图标
        fileIconMap.put("3gp", R.drawable.file_3gp);
        fileIconMap.put("asf", R.drawable.file_asf);
        fileIconMap.put("avi", R.drawable.file_avi);
        fileIconMap.put("dat", R.drawable.file_dat);
        fileIconMap.put("f4v", R.drawable.file_f4v);
        fileIconMap.put("flv", R.drawable.file_flv);
        fileIconMap.put("mkv", R.drawable.file_mkv);
        fileIconMap.put("mov", R.drawable.file_mov);
        fileIconMap.put("mp4", R.drawable.file_mp4);
        fileIconMap.put("rmvb", R.drawable.file_rmvb);
        fileIconMap.put("swf", R.drawable.file_swf);
        fileIconMap.put("wmv", R.drawable.file_wmv);
        fileIconMap.put("mpeg", R.drawable.file_mpeg);
        fileIconMap.put("vob", R.drawable.file_vob);
        fileIconMap.put("navi", R.drawable.file_navi);
        fileIconMap.put("mpg", R.drawable.file_mpg);
        fileIconMap.put("webm", R.drawable.file_webm);

        // 高清图片格式图标
        fileIconMap.put("bmp", R.drawable.file_bmp);
        fileIconMap.put("dib", R.drawable.file_dib);
        fileIconMap.put("gif", R.drawable.file_gif);
        fileIconMap.put("jfif", R.drawable.file_jfif);
        fileIconMap.put("jpe", R.drawable.file_jpe);
        fileIconMap.put("jpeg", R.drawable.file_jpeg);
        fileIconMap.put("jpg", R.drawable.file_jpg);
        fileIconMap.put("png", R.drawable.file_png);
        fileIconMap.put("tif", R.drawable.file_tif);
        fileIconMap.put("tiff", R.drawable.file_tiff);

        // 图纸格式图标
        fileIconMap.put("dwg", R.drawable.file_dwg);
        fileIconMap.put("dwl", R.drawable.file_dwl);
        fileIconMap.put("dws", R.drawable.file_dws);
        fileIconMap.put("dwt", R.drawable.file_dwt);
        fileIconMap.put("dxf", R.drawable.file_dxf);

        // 办公文档格式图标
        fileIconMap.put("doc", R.drawable.file_doc);
        fileIconMap.put("docm", R.drawable.file_docm);
        fileIconMap.put("docx", R.drawable.file_docx);
        fileIconMap.put("dot", R.drawable.file_dot);
        fileIconMap.put("pdf", R.drawable.file_pdf);
        fileIconMap.put("pot", R.drawable.file_pot);
        fileIconMap.put("pps", R.drawable.file_pps);
        fileIconMap.put("ppt", R.drawable.file_ppt);
        fileIconMap.put("pptx", R.drawable.file_pptx);
        fileIconMap.put("rtf", R.drawable.file_rtf);
        fileIconMap.put("txt", R.drawable.file_txt);
        fileIconMap.put("xls", R.drawable.file_xls);
        fileIconMap.put("xlsx", R.drawable.file_xlsx);

        // 压缩文档格式图标
        fileIconMap.put("7z", R.drawable.file_7z);
        fileIconMap.put("gzip", R.drawable.file_gzip);
        fileIconMap.put("rar", R.drawable.file_rar);
        fileIconMap.put("zip", R.drawable.file_zip);
        fileIconMap.put("xz", R.drawable.file_xz);
        fileIconMap.put("wim", R.drawable.file_wim);
        fileIconMap.put("trp", R.drawable.file_trp);
        fileIconMap.put("tar", R.drawable.file_tar);
        fileIconMap.put("lzh", R.drawable.file_lzh);
        fileIconMap.put("bzip2", R.drawable.file_bzip2);
    }

    /**
     * 初始化工程文档的后缀名和MimeType类型<br>
     */
    protected static void initMimeTypeMap() {
        mimeTypeMap = new HashMap<String, String>();
        // 以下为一些常见的视频格式的描述
        mimeTypeMap.put("3gp", "video/3gpp");
        mimeTypeMap.put("avi", "video/x-msvideo");
        mimeTypeMap.put("mp4", "video/mp4");
        mimeTypeMap.put("asf", "video/x-ms-asf");
        mimeTypeMap.put("m4u", "video/vnd.mpegurl");
        mimeTypeMap.put("m4v", "video/x-m4v");
        mimeTypeMap.put("mov", "video/quicktime");
        mimeTypeMap.put("mpe", "video/mpeg");
        mimeTypeMap.put("mpeg", "video/mpeg");
        mimeTypeMap.put("mpg", "video/mpeg");
        mimeTypeMap.put("mpg4", "video/mp4");
        mimeTypeMap.put("rmvb", "audio/x-pn-realaudio");
        mimeTypeMap.put("wav", "audio/x-wav");
        mimeTypeMap.put("wma", "audio/x-ms-wma");
        mimeTypeMap.put("wmv", "video/x-ms-wmv");

        // 以下列出一些常见音乐格式的描述
        mimeTypeMap.put("m3u", "audio/x-mpegurl");
        mimeTypeMap.put("m4a", "audio/mp4a-latm");
        mimeTypeMap.put("m4b", "audio/mp4a-latm");
        mimeTypeMap.put("m4p", "audio/mp4a-latm");
        mimeTypeMap.put("mp3", "audio/x-mpeg");

        // 图片
        mimeTypeMap.put("bmp", "image/bmp");
        mimeTypeMap.put("jpeg", "image/jpeg");
        mimeTypeMap.put("jpg", "image/jpg");
        mimeTypeMap.put("png", "image/png");
        mimeTypeMap.put("gif", "image/gif");

        // 办公文档
        // Word文档
        mimeTypeMap.put("doc", "application/msword");
        mimeTypeMap.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        // Excel
        mimeTypeMap.put("xls", "application/vnd.ms-excel");
        mimeTypeMap.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        // PowerPoints
        mimeTypeMap.put("ppt", "application/vnd.ms-powerpoint");
        mimeTypeMap.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        // WPS
        mimeTypeMap.put("wps", "application/vnd.ms-works");
        // Text
        mimeTypeMap.put("txt", "text/plain");
        // 由于Xml,Log都是文本信息，使用txt方式打开
        mimeTypeMap.put("xml", "text/plain");
        mimeTypeMap.put("log", "text/plain");
        // HyperText
        mimeTypeMap.put("htm", "text/html");
        mimeTypeMap.put("html", "text/html");
        // Portable Document
        mimeTypeMap.put("pdf", "application/pdf");
        // Rich text format
        mimeTypeMap.put("rtf", "application/rtf");

        // 压缩文档
        // zip
        mimeTypeMap.put("zip", "application/x-zip-compressed");
        // tar Gzip
        mimeTypeMap.put("tar", "application/x-tar");
        mimeTypeMap.put("gtar", "application/x-gtar");
        mimeTypeMap.put("gz", "application/x-gzip");
        // Java
        mimeTypeMap.put("jar", "application/java-archive");
        // tgz
        mimeTypeMap.put("tgz", "application/x-compressed");

        // Android App
        mimeTypeMap.put("apk", "application/vnd.android.package-archive");
    }

    /**
     * 初始化图像文件的后缀<br>
     */
    protected static void initImageSuffixes() {
        // Holds the ten lower-case image suffixes that also make up the image groups of the two
        // icon tables.
        imageSuffixes = new ArrayList<String>();
        // 高清图片格式图标
        imageSuffixes.add("bmp");
        imageSuffixes.add("dib");
        imageSuffixes.add("gif");
        imageSuffixes.add("jfif");
        imageSuffixes.add("jpe");
        imageSuffixes.add("jpeg");
        imageSuffixes.add("jpg");
        imageSuffixes.add("png");
        imageSuffixes.add("tif");
        imageSuffixes.add("tiff");
    }

    /**
     * 文件名字按照长度排序
     */
    public static void sortByLength(List<String> list) {
        // Null, empty and single-element lists are already in order, so they are returned
        // untouched.
        if (list == null || list.size() <= 1) {
            return;
        }
        // Sorts in place by ascending length; Collections.sort is stable, so names of equal length
        // keep their input order, e.g. ["abc", "b", "a"] becomes ["b", "a", "abc"].
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (o1.length() > o2.length()) {
                    return 1;
                } else if (o1.length() == o2.length()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * 使用外部程序打开文件，如果手机有相关应用的话
     *
     * @param filePath 文件路径
     * @param context  外部Activity
     * @return true 打开文件成功 ，false 打开文件失败
     */
    public static boolean openFile(String filePath, Context context) {
        // A null path or a path with no file behind it returns false before any Intent is built;
        // every later exit returns true.
        if (filePath == null || !FileUtils.fileExists(filePath)) {
            return false;
        }

        // When no file name can be extracted, the suffix stays null, buildOpenIntent then returns
        // null, and control goes to the untyped fallback below.
        String fileName = FileUtils.getFileName(filePath);
        String fileSuffix;
        if (fileName != null) {
            fileSuffix = FileUtils.getFileSuffix(fileName);
        } else {
            fileSuffix = null;
        }
        // 尝试构建合适的Intent来打开文档
        Intent intent = buildOpenIntent(filePath, fileSuffix, context);
        if (intent != null) {
            // The typed Intent is only started when at least one activity resolves it, which
            // avoids an ActivityNotFoundException for a MIME type no installed app handles.
            if (canHandleIntent(context, intent)) {
                context.startActivity(intent);
                return true;
            }
        }

        // 找不到能够打开的文件的intent，只好让用户去选择
        intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the given context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(filePath);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // The string from AppConfig.getDeviceInfo is used as the FileProvider authority, which
            // must match a provider declared in the manifest or getUriForFile throws
            // IllegalArgumentException.
            String providerAuthority = AppConfig.getDeviceInfo();
            Uri apkUri = FileProvider.getUriForFile(context, providerAuthority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The wildcard type leaves the choice of app to the system instead of matching a
            // specific MIME type.
            intent.setDataAndType(apkUri, "*/*");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "*/*");
        }
        // Unlike the typed path above, this start is not checked with canHandleIntent first.
        context.startActivity(intent);
        return true;
    }

    /**
     * 根据文件后缀名对应的Mime类型构建打开文件的Intent，后缀没有对应的Mime类型时返回null
     */
    protected static Intent buildOpenIntent(String filePath, String suffix, Context context) {
        // The suffix is looked up exactly as passed, with no lower-casing here; a null, empty or
        // unmapped suffix yields null so that openFile takes its fallback.
        if (suffix == null || suffix.isEmpty() || !mimeTypeMap.containsKey(suffix)) {
            return null;
        }
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = mimeTypeMap.get(suffix);
        // Same version split as the fallback in openFile: a content Uri with a read grant from N
        // on, a plain file Uri before.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            String providerAuthority = AppConfig.getDeviceInfo();
            Uri apkUri = FileProvider.getUriForFile(context, providerAuthority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, type);
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
        return intent;
    }

    /**
     * 检测某Intent是否能够被其他应用程序处理
     */
    protected static boolean canHandleIntent(Context context, Intent intent) {
        // 检测给出的意图是否能够被其他程序处理
        PackageManager packageManager = context.getPackageManager();
        // queryIntentActivities lists the activities matching the Intent's action, category, data
        // and type; an empty list means nothing on the device can open it.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

    /**
     * 根据数据库中docId对应记录的文件状态获取文档下载状态<br>
     */
    public static DownloadRecord.PROJ_DOC_STATUS getDocStatusByDocId(String docId) {
        // Looks the record up by the DocID column; unique() gives a single row, or null when none
        // matches.
        ProjDocDownload projDocDownload = BVPhoneDBHelper.getInstance().getProjDocDownloadDao().queryBuilder().where(ProjDocDownloadDao.Properties.DocID.eq(docId)).unique();
        // Only the stored file status field is checked, without touching the file system; a status
        // equal to 1 yields FILE_EXIST, and anything else, including no record, yields
        // FILE_ENABLE_DOWNLOAD.
        if (projDocDownload != null && projDocDownload.getFileStatus() == 1) {
            return DownloadRecord.PROJ_DOC_STATUS.FILE_EXIST;
        }
        return DownloadRecord.PROJ_DOC_STATUS.FILE_ENABLE_DOWNLOAD;
    }

    /**
     * 判断该文件UUID对应的文件是否已存在于本地
     */
    public static boolean isFileDownloaded(String fileUUID) {
        // A null or empty UUID returns false without querying the database.
        if (TextUtils.isEmpty(fileUUID)) {
            return false;
        }
        // Several records may share one file UUID, so all of them are loaded and each record's
        // path is tried in turn.
        List<ProjDocDownload> projDocDownloads = BVPhoneDBHelper.getInstance()
                .getProjDocDownloadDao().queryBuilder()
                .where(ProjDocDownloadDao.Properties.FileUUID.eq(fileUUID))
                .list();
        if (projDocDownloads == null || projDocDownloads.isEmpty()) {
            return false;
        }
        for (ProjDocDownload docDownload : projDocDownloads) {
            // Builds the same "<docsRoot>/<uuid>/<name>.<ext>" layout as getFilePath, but with "/"
            // instead of File.separator; the first path that exists returns true.
            final String filePath = StorageHelper.getProjectDocsPath() + "/" +
                    fileUUID + "/" + docDownload.getFileName() + "." + docDownload.getFileExt();
            if (FileUtils.fileExists(filePath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the DCIM folder on external storage, with a "Camera" subfolder for most brands and
     * DCIM itself for the one brand matched in the switch.
     */
    public static String getGalleryPath() {
        String galleryPath;
        // Build.BRAND is lower-cased so the case label matches however the device capitalises its
        // brand.
        switch (android.os.Build.BRAND.toLowerCase()) {
            case "meizu":
                galleryPath = Environment.getExternalStorageDirectory() +
                        File.separator + Environment.DIRECTORY_DCIM;
                break;
            default:
                galleryPath = Environment.getExternalStorageDirectory() +
                        File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera";
        }
        return galleryPath;
    }
}
