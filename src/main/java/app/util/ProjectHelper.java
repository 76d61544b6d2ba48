/*
 * Static helpers shared across the app's project screens; nothing is instantiated, and the only
 * mutable state is the last accepted click time used by the click debouncer. Download helpers wrap
 * a file key into a FileInfo, attach an optional size limit built from preferences, and hand it to
 * the download manager or a job. Database helpers store key/value pairs and offline patrol points
 * through the local DAO helpers. Several converters map four project sources onto ProjInfo and
 * turn component data into ordered tree paths joined by "#$". Image helpers draw watermarks,
 * straighten rotated photos and start the camera once the permission is granted.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.permission.DeptTreeData;
import app.permission.UploadStatus;
import app.cache.SessionCache;
import core.AppContext;
import app.permission2.PermissionRequest;
import app.session.UserSession;
import app.storage.StorageHelper;
import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.util2.ImageUtils;
import app.util2.Logger;
import download.DownloadJob2;
import download.DownloadManager;
import error.ExceptionHandler2;

import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.lbcommon.business.update.CheckAppUpdateParam;
import com.selroria.lbcommon.business.upgrade.AppUpgradeService;
import com.selroria.lbcommon.network.download.LbDownloadAdapter;
import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.FileKeyInfo;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.commondata.CompTypeBean;
import com.selroria.mylubancommon.commondata.DwgFile;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.DBInfo;
import com.selroria.mylubancommon.database.DBInfoDao;
import com.selroria.mylubancommon.database.OfflineModelProject;
import com.selroria.mylubancommon.database.PatrolOfflinePoint;
import com.selroria.mylubancommon.database.PatrolOfflinePointDao;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import util.CollectionUtils;

/**
 * Holds only static members; callers never create it.
 */
public class ProjectHelper {

    /**
     * Returns null when the stored no-Wi-Fi limit is above 20, so callers pass null to the
     * download code in that case. Otherwise the limit is read as megabytes and turned into bytes:
     * a limit of 10 gives 10 * 1024 * 1024 = 10485760.
     */
    public static DownloadJob2.DownloadConfig buildDownloadLimit(String fileType, boolean onlyNotWifyCheckFileSize) {
        long limitSize = AppPrefs.getNoWifiFileLimitSize();
        if (limitSize > 20) {
            return null;
        }

        DownloadJob2.DownloadConfig arg = new DownloadJob2.DownloadConfig();
        arg.fileName = fileType;
        // The long literals keep the multiplication in long arithmetic, so a large megabyte value
        // does not wrap around in int.
        arg.sizeThreshold = limitSize * 1024L * 1024L;
        arg.warnEnabled = onlyNotWifyCheckFileSize;
        return arg;
    }

    /**
     * Starts the download through the shared download manager and returns whatever string it gives
     * back. The size-limit config is built with its warning flag forced on, unlike startDownload,
     * where the caller picks it.
     */
    public static String  downloadFile(FileKeyInfo fileKeyInfo, String finalFilename,String fileType) {
        // A null key is logged with a stack trace and then rejected, so the caller gets an
        // IllegalArgumentException rather than a later failure inside the download code.
        if (fileKeyInfo == null) {
            Logger.logExceptionWithMessage("zt","fileKeyInfo can not be null in bv!", new Throwable());
            throw new IllegalArgumentException("fileKeyInfo can not be null in bv!");
        }
        FileInfo info = new FileInfo();
        info.finalFileName = finalFilename;
        info.fileKeyInfo = fileKeyInfo;
        DownloadJob2.DownloadConfig limitArg = buildDownloadLimit(fileType,true);
        return DownloadManager.getInstance().startDownload(info, new ExceptionHandler2(), new LbDownloadAdapter(),null,limitArg);
    }

    /**
     * Builds and runs a download job directly instead of going through the manager's start method.
     * The result is the job's own boolean, and the method may throw whatever the job throws.
     */
    public static boolean startDownload(FileKeyInfo fileKeyInfo, String finalFilename,String fileType,boolean onlyNotWifyCheckFileSize) throws Throwable {
        if (fileKeyInfo == null) {
            Logger.logExceptionWithMessage("zt","fileKeyInfo can not be null in bv!", new Throwable());
            throw new IllegalArgumentException("fileKeyInfo can not be null in bv!");
        }
        FileInfo info = new FileInfo();
        info.finalFileName = finalFilename;
        info.fileKeyInfo = fileKeyInfo;
        DownloadJob2.DownloadConfig limitArg = buildDownloadLimit(fileType,onlyNotWifyCheckFileSize);
        // The job tag comes from the file UUID alone, with a null second argument, so two calls
        // for the same file produce the same tag.
        String tag = DownloadManager.getJobTag(info.fileKeyInfo.fileUUID, null);
        DownloadJob2 job = new DownloadJob2(tag, info);
        job.setExceptionHandler(new ExceptionHandler2());
        job.setMetaProvider(new LbDownloadAdapter());
        job.setConfig(limitArg);
        return job.startDownload();
    }

    /**
     * Fills the update-check request from the logged-in session and the app config. The platform
     * string depends on the edition; any edition other than the two listed leaves platform at its
     * default. The product id is a fixed value.
     */
    public static CheckAppUpdateParam.CheckAppUpdatArg buildUpdateArg() {
        CheckAppUpdateParam.CheckAppUpdatArg arg = new CheckAppUpdateParam.CheckAppUpdatArg();
        arg.userName = UserSession.getInstance().getUserName();
        arg.password = UserSession.getInstance().getLoginParam().password;
        arg.clientVersion = AppConfig.getShortVersion();
        switch (AppConfig.getEdition()) {
            case SAAS:
                arg.platform = "android";
                break;
            case ENTERPRISE:
                arg.platform = "android_enterprise";
                break;
        }
        arg.productId = 94;
        return arg;
    }

    /**
     * Upserts a key/value row: an existing row with the key gets its value replaced, otherwise a
     * new row is inserted. An empty or null key is ignored, and any database error is logged and
     * swallowed, so callers never see a failure.
     */
    public static void saveMapCoordinate(String key, String val) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            DBInfoDao dao = BVPhoneDBHelper.getInstance().getDBInfoDao();
            // unique() expects at most one row per key. The insert branch below keeps it that way,
            // as long as every write goes through this method.
            DBInfo info = dao.queryBuilder().where(DBInfoDao.Properties.Key.eq(key)).unique();
            if (info == null) {
                info = new DBInfo();
                info.setKey(key);
                info.setVal(val);
                dao.insert(info);
            } else {
                info.setVal(val);
                dao.update(info);
            }
        } catch (Exception e) {
            Logger.error("saveMapCoordinate", Logger.stackTraceToString(e));
        }
    }


    /**
     * Reads the value stored by saveMapCoordinate. It returns null both when no row exists and
     * when the query throws, so a null result cannot tell "missing" apart from "failed".
     */
    public static String loadMapCoordinate(String key) {
        try {
            DBInfoDao dao = BVPhoneDBHelper.getInstance().getDBInfoDao();
            DBInfo info = dao.queryBuilder().where(DBInfoDao.Properties.Key.eq(key)).unique();
            if (info == null) {
                return null;
            } else {
                return info.getVal();
            }
        } catch (Exception e) {
            Logger.error("saveMapCoordinate", Logger.stackTraceToString(e));
        }
        return null;
    }


    /**
     * 将项目名称额外加上SG和YS后缀
     */
    public static String projectTitleWithSuffix(String projTitle, Integer model) {
        if (model == null) {
            return projTitle;
        } else {
            switch (model) {
                case 1:
                    return projTitle + ".SG";
                case 2:
                    return projTitle + ".YS";
            }
        }
        return projTitle;
    }

    /**
     * Maps a project type code to its drawable. Codes 6 and 7, and anything not listed, fall back
     * to the unmatched icon, so the result is always a valid resource id.
     */
    public static int projectTypeIcon(int projType) {
        int resId;
        switch (projType) {
            case 1://土建
                resId = R.drawable.project_type_tujian_ic;
                break;
            case 2://安装
                resId = R.drawable.project_type_anzhuang_ic;
                break;
            case 3://钢筋
                resId = R.drawable.project_type_gangjin_ic;
                break;
            case 4://Revit
                resId = R.drawable.project_type_revit_ic;
                break;
            case 5://Tekla
                resId = R.drawable.project_type_tekla_ic;
                break;
            case 8://班筑家装
                resId = R.drawable.project_type_jzx_ic;
                break;
            case 9://场布
                resId = R.drawable.project_type_site_ic;
                break;
            case 10://Civil3D
                resId = R.drawable.project_type_c3d_ic;
                break;
            case 11://Bentley
                resId = R.drawable.project_type_bentely_ic;
                break;
            case 12://Rhino
                resId = R.drawable.project_type_rhino_ic;
                break;
            case 13://IFC
                resId = R.drawable.project_type_ifc_ic;
                break;
            case 14://CATIA
                resId = R.drawable.project_type_catia_ic;
                break;
            default:
                resId = R.drawable.project_type_unmatch_ic;
        }
        return resId;
    }

    /**
     * 重置状态为上传中的点的状态为失败
     */
    public static void resetUploadingPoints() {
        try {
            PatrolOfflinePointDao dao = BVPhoneDBHelper.getInstance().getPatrolOfflinePointDao();
            List<PatrolOfflinePoint> list = dao.queryBuilder()
                    .where(PatrolOfflinePointDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId()))
                    .where(PatrolOfflinePointDao.Properties.Status.eq(UploadStatus.UPLOADING.getValue()))
                    .list();
            if (list != null) {
                for (PatrolOfflinePoint point : list) {
                    point.setStatus(UploadStatus.FAILED.getValue());
                    dao.update(point);
                }
            }
        } catch (Exception e) {
            Logger.debug("zt", Logger.stackTraceToString(e));
        }
    }

    /**
     * Returns the current enterprise's offline points, newest local creation time first. On a
     * database error the empty list created up front is returned instead of null.
     */
    public static List<PatrolOfflinePoint> listOfflinePoints() {
        List<PatrolOfflinePoint> list = new ArrayList<>();
        try {
            PatrolOfflinePointDao dao = BVPhoneDBHelper.getInstance().getPatrolOfflinePointDao();
            list = dao.queryBuilder()
                    .where(PatrolOfflinePointDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId()))
                    .orderDesc(PatrolOfflinePointDao.Properties.LocalCreateTime)
                    .list();
        } catch (Exception e) {
            Logger.debug("zt", Logger.stackTraceToString(e));
        }
        return list;
    }

    /**
     * Builds the download-record attributes for a drawing file. Extension, doc type and file type
     * are fixed values, and the name keeps only its base part when it has an extension, so
     * "plan.dwg" is stored as "plan". The weave time is the current time at the moment of the
     * call.
     */
    public static DownloadRecord.ProjDocAttr buildProjDocAttr(DwgFile file) {
        DownloadRecord.ProjDocAttr attr = new DownloadRecord.ProjDocAttr();
        attr.DocID = file.docId;
        attr.DocType = 2L;
        attr.FileExt = "pdf";
        if (FileUtils.getExtension(file.docName) != null) {
            attr.FileName = FileUtils.getFileNameWithoutExtension(file.docName);
        } else {
            attr.FileName = file.docName;
        }
        attr.weaveTime = DateUtils.formatDateOrTime(new Date().getTime(), true);
        attr.FileUUID = file.uuid;
        attr.ProjID = (long) file.ppid;
        attr.fileType = 2;
        // Needs a current organisation in the session cache; the chained call has no null check.
        attr.deptId = SessionCache.getInstance2().getCurrentOrg().getTargetId();
        return attr;
    }

    /**
     * Reports only the GPS provider, not network location. A missing LocationManager counts as
     * disabled.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        boolean enabled = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

        return enabled;
    }


    /**
     * Shows a dialog that cannot be dismissed by back or an outside tap. The positive button opens
     * the system location settings for a result with the given request code, so the caller can
     * check isGpsEnabled again in its result callback.
     */
    public static void showGpsSettingsDialog(final Activity activity, int requestCode) {
        new AlertDialog.Builder(activity).setMessage("GPS未开启，是否马上设置")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("设置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivityForResult(intent, requestCode);
                    }
                }).setCancelable(false).show();

    }

    /**
     * Time in milliseconds of the last click that was let through. It is shared by every caller
     * and starts at 0, so the first click always passes.
     */
    private static long lastClickTime;

    /**
     * Reports a click as too fast when it comes less than 500 ms after the last accepted click. A
     * rejected click does not move the reference time: with clicks at 1000, 1300 and 1600 ms, the
     * second is rejected and the third passes, because 1600 - 1000 = 600. A zero or negative gap,
     * as on a clock set back, counts as not fast and resets the reference.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long elapsed = time - lastClickTime;
        if (0 < elapsed && elapsed < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // Reads the ID through the top activity's content resolver, so an activity must be on top
        // when this is called.
        String ANDROID_ID = Settings.Secure.getString(AppContext.getInstance().getTopActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        return ANDROID_ID;
    }

    /**
     * 添加水印
     * filePath: 源图片路径
     * targetPath: 目标图片路径，可以与源图片路径一样
     */
    public static String addWaterMark(Context context, String filePath, String targetPath, List<androidx.core.util.Pair<String, Integer>> waterMarks) {
        if (waterMarks == null || waterMarks.isEmpty()) {
            return filePath;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(filePath, opts);
        int w = src.getWidth();
        int h = src.getHeight();

        // Ratio of screen size to image size. The text and icons are scaled by its inverse so the
        // watermark looks about 14dp when the image is shown fitted to the screen.
        float srcWindowRatio = computeScale(context, src);

        Bitmap watermarked = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(watermarked);
        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A thin black shadow under the white text keeps it readable on light parts of the photo.
        paint.setShadowLayer(0.5f, 0, 1, 0xff000000);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // For example, a ratio of 0.357 gives a scale of about 2.8, so the 14dp text is drawn
        // about 2.8 times larger in image pixels.
        float scaleTextSize = 1.0F / srcWindowRatio;
        // 文本字号
        paint.setTextSize(DensityUtils.dpToPx(context, 14) * scaleTextSize);

        // The first pass only measures. It starts 16dp above the bottom edge and subtracts each
        // row's height plus a 12dp gap between rows, leaving the y position where the block of
        // rows begins.
        int height = h - DensityUtils.dpToPx(context, 16);
        int allItemSize = 0;
        // Iterates in reverse to match the drawing pass, so both passes stack rows in the same
        // order.
        for (int i = waterMarks.size() - 1; i >= 0; i--) {
            androidx.core.util.Pair<String, Integer> waterMark = waterMarks.get(i);
            String title = waterMark.first;
            int titleResId = waterMark.second;
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            // Counts only rows with text; the count is used to add back the gaps when the block
            // overflows.
            allItemSize++;

            Bitmap markBitmap = BitmapFactory.decodeResource(context.getResources(), titleResId);

            Bitmap newBm = scaleBitmap(markBitmap, scaleTextSize, scaleTextSize);

            int iconWidth = newBm.getWidth();
            int iconHeight = newBm.getHeight();

            Rect bounds = new Rect();
            paint.getTextBounds(title, 0, title.length(), bounds);
            // The space for text is the image width minus 30dp of margins and the icon width,
            // which is 10dp on the left plus 20dp between icon and text.
            int itemWidth = w - DensityUtils.dpToPx(context, 30) - iconWidth;
            // Estimated number of wrapped lines: a text 900px wide in a 400px space gives
            // ceil(2.25) = 3 lines, so the row is three line-heights tall unless the icon is
            // taller.
            int line = (int) Math.ceil(bounds.width() / (itemWidth * 1.00d));
            int itemHeight = bounds.height() * line;

            int maxHeight = Math.max(iconHeight, itemHeight);
            height -= maxHeight;

            if (i != 0) {
                height -= DensityUtils.dpToPx(context, 12);
            }
        }

        // A negative height means the rows plus margins are taller than the image. In that case
        // the drawing pass drops the margins and gaps.
        boolean isWaterMarkMoreSrcHeight = height < 0;
        float bgRectTop = height;
        if (isWaterMarkMoreSrcHeight) {
            // Adds the gaps and the bottom margin back, because they are not drawn when the block
            // overflows. The result is h minus the total row height.
            bgRectTop = height + (allItemSize - 1) * DensityUtils.dpToPx(context, 12) + DensityUtils.dpToPx(context, 16);
        }
        // The gradient runs from almost transparent at the top of the block to half-opaque
        // near-black at the bottom, and CLAMP keeps the end colours past its range.
        int[] colors = new int[]{0x05020202, 0x80020202};
        LinearGradient gradient = new LinearGradient(0, bgRectTop, 0, h, colors, new float[]{0, 1}, Shader.TileMode.CLAMP);
        Paint background = new Paint();
        background.setShader(gradient);
        canvas.drawRect(0, bgRectTop, w, h, background);

        // top is the distance from the bottom edge to the lower side of the current row. It starts
        // at the 16dp margin, or at 0 when the block overflows.
        int top = (isWaterMarkMoreSrcHeight) ? 0 : DensityUtils.dpToPx(context, 16);
        for (int i = waterMarks.size() - 1; i >= 0; i--) {
            androidx.core.util.Pair<String, Integer> waterMark = waterMarks.get(i);
            String title = waterMark.first;
            int titleResId = waterMark.second;
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            Rect bounds = new Rect();
            paint.getTextBounds(title, 0, title.length(), bounds);
            Bitmap markBitmap = BitmapFactory.decodeResource(context.getResources(), titleResId);

            Bitmap newBm = scaleBitmap(markBitmap, scaleTextSize, scaleTextSize);
            int iconWidth = newBm.getWidth();
            int iconHeight = newBm.getHeight();

            int itemWidth = w - DensityUtils.dpToPx(context, 30) - iconWidth;
            int line = (int) Math.ceil(bounds.width() / (itemWidth * 1.00d));
            int itemHeight = bounds.height() * line;

            int maxHeight = Math.max(iconHeight, itemHeight);

            int left = DensityUtils.dpToPx(context, 10);

            // Centres the icon vertically in the row. The row spans from h - top - maxHeight to h
            // - top, and the icon starts half of the spare height below its top.
            int iconTop = h - top - (maxHeight - ((maxHeight - iconHeight) / 2));
            canvas.drawBitmap(newBm, left, iconTop, null);

            left = DensityUtils.dpToPx(context, 20) + iconWidth;
            List<String> lineText = new ArrayList<>();
            // Wraps by characters, not words. A character is appended and the text measured; once
            // the width reaches the available space, that character moves to the next line. The
            // number of lines can therefore differ from the estimate used for the row height.
            if (line > 1) {
                char[] chars = title.toCharArray();
                StringBuilder sb = new StringBuilder();
                Rect tempBounds = new Rect();
                for (int j = 0; j < chars.length; j++) {
                    sb.append(chars[j]);
                    paint.getTextBounds(sb.toString(), 0, sb.toString().length(), tempBounds);
                    if (tempBounds.width() >= itemWidth) {
                        lineText.add(sb.substring(0, sb.length() - 1));
                        sb = new StringBuilder().append(chars[j]);
                    }
                }
                if (!TextUtils.isEmpty(sb.toString())) {
                    lineText.add(sb.toString());
                }
            } else {
                lineText.add(title);
            }
            if (lineText.isEmpty()) {
                continue;
            }

            for (int j = 0; j < lineText.size(); j++) {
                int lineTop = h - top - ((maxHeight - itemHeight) / 2) - itemHeight + (bounds.height() * (j + 1));
                canvas.drawText(lineText.get(j), left, lineTop, paint);
            }
            // Moves up by the row height, plus the 12dp gap unless the block overflows, matching
            // the measuring pass.
            top = top + maxHeight + ((isWaterMarkMoreSrcHeight) ? 0 : DensityUtils.dpToPx(context, 12));
        }

        canvas.save();
        canvas.restore();

        // When source and target are the same file, the source is deleted first; the decoded
        // bitmap is already in memory, so the drawn image does not depend on the file.
        if (targetPath.equals(filePath)) {
            FileUtils.deleteFile(filePath);
        }
        ImageUtils.saveBitmap(watermarked, targetPath, Bitmap.CompressFormat.PNG);
        return targetPath;
    }

    /*
    计算屏幕可用区域与源图片之间的比例
     */
    public static float computeScale(Context context, Bitmap src) {
        // Screen size comes from the top activity, while context is used only for the status bar
        // height, so a top activity must exist.
        Activity activity = AppContext.getInstance().getTopActivity();
        // 获取当前显示区域的可用宽高
        Pair<Integer, Integer> windowSizes = DensityUtils.getScreenSize(activity);
        int showWindowWidth = windowSizes.first;
        int showWindowHeight = windowSizes.second;
        // 状态栏高度不计算
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = DensityUtils.getStatusBarHeight(context);
            showWindowHeight -= statusBarHeight;
        }

        // 计算图片比例
        int srcW = src.getWidth();
        int srcH = src.getHeight();

        float ratio_h = (float) (showWindowHeight / (srcH * 1.0));
        float ratio_w = (float) (showWindowWidth / (srcW * 1.0));
        return Math.min(ratio_h, ratio_w);
    }

    /**
     * Returns a new bitmap scaled by the given factors with filtering on; the source bitmap is
     * neither changed nor recycled here.
     */
    public static Bitmap scaleBitmap(Bitmap bm, float scaleX, float scaleY) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }


    /**
     * 按图片的旋转角度将图片转正并另存，角度为0时返回原路径
     *
     * @param path 图片路径
     */
    public static String compressImage(String path) {
        // The new path is built before the degree check, but nothing is written to it when no
        // rotation is needed.
        String newPath = StorageHelper.getImageCachePath() + File.separator + UUID.randomUUID().toString() + ".jpeg";
        int degree = ImageUtils.readImageDegree(path);
        if (degree == 0) {
            return path;
        } else {
            Bitmap bm = ImageUtils.decodeSampledBitmap(path, 1080, 1920);
            Bitmap newBm = ImageUtils.rotateBitmap(bm, degree);
            // The source is recycled only after rotateBitmap has produced its own bitmap, so the
            // rotated copy stays valid.
            bm.recycle();

            boolean res = ImageUtils.saveBitmap(newBm, newPath, Bitmap.CompressFormat.JPEG);
            newBm.recycle();

            try {
                // EXIF is copied after saving, because the target file must already exist; a copy
                // failure still counts as success as long as the image was saved.
                ImageUtils.copyExifAttributes(path, newPath);
            } catch (Exception e) {
                // 复制图片属性失败时忽略
            }

            return res ? newPath : null;
        }
    }


    /**
     * Does nothing unless the context is a FragmentActivity, because the permission request needs
     * one. The camera is started only from the permission callback, so the caller sees the result
     * in onActivityResult for requestCode.
     */
    public static void openCamera(Context context, String cameraPhotoSavePath, int requestCode) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        PermissionRequest.with(activity)
                .permission(android.Manifest.permission.CAMERA)
                .request((allGranted, grantedList, deniedList) -> {
                    handleCameraResult(cameraPhotoSavePath, activity, requestCode, allGranted, grantedList, deniedList);
                });
    }

    private static void handleCameraResult(String cameraPhotoSavePath, FragmentActivity activity, int requestCode, boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String photo_camera_file_path = "file://" + cameraPhotoSavePath;
            File file = new File(cameraPhotoSavePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0以上
                String authority = AppConfig.getDeviceInfo();
                Uri imageUri = FileProvider.getUriForFile(activity, authority, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 临时授权
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {//7.0以下
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(photo_camera_file_path));
            }
            // The extra is passed to the camera app as is; this helper never reads it back.
            intent.putExtra("orientation", 0);
            activity.startActivityForResult(intent, requestCode);
        } else {
            String msg = String.format("%sApp需要调用摄像头，请到系统设置中进行设置", AppConfig.getAppName());
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(msg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //拒绝授权
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            activity.startActivity(intent);
                            return;
                        }
                    })
                    .setNegativeButton("知道了", null)
                    .show()
                    .setCanceledOnTouchOutside(true); // 外部点击取消
        }
    }

    /**
     * Same flow as openCamera, but the permission request uses the fragment's activity and the
     * camera result is delivered to the fragment. requireActivity() throws if the fragment is not
     * attached.
     */
    public static void openCameraFromFragment(Fragment fragment, String cameraPhotoSavePath, int requestCode) {
        PermissionRequest.with(fragment.requireActivity())
                .permission(android.Manifest.permission.CAMERA)
                .request((allGranted, grantedList, deniedList) -> {
                    handleFragmentCameraResult(cameraPhotoSavePath, fragment, requestCode, allGranted, grantedList, deniedList);
                });
    }

    /**
     * Same branches as handleCameraResult, with the intent started from the fragment so
     * onActivityResult reaches it.
     */
    private static void handleFragmentCameraResult(String cameraPhotoSavePath, Fragment fragment, int requestCode, boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String photo_camera_file_path = "file://" + cameraPhotoSavePath;
            File file = new File(cameraPhotoSavePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0以上
                String authority = AppConfig.getDeviceInfo();
                Uri imageUri = FileProvider.getUriForFile(fragment.requireActivity(), authority, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 临时授权
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {//7.0以下
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(photo_camera_file_path));
            }
            intent.putExtra("orientation", 0);
            fragment.startActivityForResult(intent, requestCode);
        } else {
            String msg = String.format("%sApp需要调用摄像头，请到系统设置中进行设置", AppConfig.getAppName());
            new AlertDialog.Builder(fragment.requireActivity())
                    .setTitle("提示")
                    .setMessage(msg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //拒绝授权
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            fragment.startActivity(intent);
                            return;
                        }
                    })
                    .setNegativeButton("知道了", null)
                    .show()
                    .setCanceledOnTouchOutside(true); // 外部点击取消
        }
    }

    /**
     * Wraps each bound handle in a graph value of fixed type 6, keeping input order. The list must
     * not be null.
     */
    public static ArrayList<GraphDefine.NValue> toNValues(List<CollaborationEntity.BimBind> handleInfos) {
        ArrayList<GraphDefine.NValue> handles = new ArrayList<>();
        for (CollaborationEntity.BimBind handle : handleInfos) {
            GraphDefine.NValue nValue = new GraphDefine.NValue();
            nValue.rawVal = handle.handle;
            nValue.type = 6;
            handles.add(nValue);
        }

        return handles;
    }

    /**
     * Builds a flat list of tree nodes from bind records that arrive grouped in order. A node is
     * added only when a level's name differs from the previous record's. Ids count up from 1, and
     * top-level floors get parent 0. For example, records (F1,S1,C1,X1) and (F1,S1,C1,X2) give
     * 1:F1 under 0, 2:S1 under 1, 3:C1 under 2, 4:X1 under 3 and 5:X2 under 3.
     */
    public static List<CompTypeBean> buildCompTypes(List<CollaborationEntity.BimBind> coBindInfos) {
        List<CompTypeBean> compTypeBeans = new ArrayList<>();
        long idStart = 1L; // 自增id
        String floor = "";
        String spec = "";
        String compClass = "";
        String subClass = "";
        for (int i = 0; i < coBindInfos.size(); i++) {
            CollaborationEntity.BimBind coBindInfo = coBindInfos.get(i);
            // Records with a spec use four levels, and then every level must be non-null because
            // equals is called on each. Records without one use three levels, where compClass and
            // subClass may be null and are then skipped.
            if (coBindInfo.spec != null) {
                if (!coBindInfo.floor.equals(floor)) {
                    compTypeBeans.add(new CompTypeBean(idStart, 0L, coBindInfo.floor, 4));
                    idStart++;
                    floor = coBindInfo.floor;
                    // Resetting the lower level's name forces a new child node under the new
                    // parent, even when the child's name repeats the one from the previous group.
                    spec = "";
                }
                if (!coBindInfo.spec.equals(spec)) {
                    // Parents are found by name, so a parent is the most recently added node with
                    // that name. When names repeat across levels, the lookup can land on the newer
                    // node.
                    compTypeBeans.add(new CompTypeBean(idStart, findTypeId(compTypeBeans, floor), coBindInfo.spec, 4));
                    idStart++;
                    spec = coBindInfo.spec;
                    compClass = "";
                }

                if (!coBindInfo.compClass.equals(compClass)) {
                    compTypeBeans.add(new CompTypeBean(idStart, findTypeId(compTypeBeans, coBindInfo.spec), coBindInfo.compClass, 4));
                    idStart++;
                    compClass = coBindInfo.compClass;
                    subClass = "";
                }

                if (!coBindInfo.subClass.equals(subClass)) {
                    compTypeBeans.add(new CompTypeBean(idStart, findTypeId(compTypeBeans, compClass), coBindInfo.subClass, 4));
                    idStart++;
                    subClass = coBindInfo.subClass;
                }
            } else {
                if (!coBindInfo.floor.equals(floor)) {
                    compTypeBeans.add(new CompTypeBean(idStart, 0L, coBindInfo.floor, 4));
                    idStart++;
                    floor = coBindInfo.floor;
                    compClass = "";
                }

                if (coBindInfo.compClass != null && !coBindInfo.compClass.equals(compClass)) {
                    compTypeBeans.add(new CompTypeBean(idStart, findTypeId(compTypeBeans, floor), coBindInfo.compClass, 4));
                    idStart++;
                    compClass = coBindInfo.compClass;
                    subClass = "";
                }

                if (coBindInfo.subClass != null && !coBindInfo.subClass.equals(subClass)) {
                    compTypeBeans.add(new CompTypeBean(idStart, findTypeId(compTypeBeans, compClass), coBindInfo.subClass, 4));
                    idStart++;
                    subClass = coBindInfo.subClass;
                }
            }
        }
        return compTypeBeans;
    }

    /**
     * Searches from the end so the newest node with that name wins. It returns 0 when none
     * matches, the same value used as the parent of top-level nodes.
     */
    public static long findTypeId(List<CompTypeBean> typeBeanList, String type) {
        long pid = 0;
        for (int i = typeBeanList.size() - 1; i > -1; i--) {
            if (typeBeanList.get(i).name.equals(type)) {
                pid = typeBeanList.get(i).id;
                break;
            }
        }
        return pid;
    }


    /**
     * The Wi-Fi auto-download preference defaults to true when it has never been set.
     */
    public static void doAppUpgrade(CheckAppUpdateParam.CheckAppUpdateRes res) {
        AppUpgradeService.UserInfo userInfo = new AppUpgradeService.UserInfo();
        userInfo.isWiFiAutoDownload = AppPrefs.getBooleanValue("is_wifi_auto_download", true);
        userInfo.userCacheDir = StorageHelper.getUserDataPath();
        AppUpgradeService.doUpgrade(res, userInfo);
    }

    /**
     * Looks the id up in the logged-in user's company list; a null id or no match returns an empty
     * string rather than null.
     */
    public static String getCompanyName(Integer enterpriseId) {
        if (enterpriseId != null) {
            for (LoginEvent.CompanyInfo companyInfo : UserSession.getInstance().getCompanyInfoList()) {
                if (enterpriseId.equals(companyInfo.enterpriseId)) {
                    return companyInfo.enterpriseName;
                }
            }
        }
        return "";
    }

    /**
     * Same lookup as getCompanyName, returning whether a match exists.
     */
    public static boolean isCompanyMember(Integer enterpriseId) {
        if (enterpriseId != null) {
            for (LoginEvent.CompanyInfo companyInfo : UserSession.getInstance().getCompanyInfoList()) {
                if (enterpriseId.equals(companyInfo.enterpriseId)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Returns the user picture path only if that path already exists on disk; otherwise null.
     */
    public static String getTempFilePath() {
        String file_path = StorageHelper.getUserPicPath();
        if (FileUtils.fileExists(file_path)) {
            return file_path;
        }

        return null;
    }

    /**
     * Scans every group's departments in order and returns the first name whose id matches. Null
     * groups and groups with no departments are skipped, and an empty id or no match returns null.
     */
    public static String findDeptName(String currentDeptId) {
        if (!TextUtils.isEmpty(currentDeptId)) {
            List<DeptTreeData> deptGroups = SessionCache.getInstance2().getDeptGroups();
            for (DeptTreeData deptGroup : deptGroups) {
                if (deptGroup != null && !CollectionUtils.isEmpty(deptGroup.depts)) {
                    for (DeptTreeData.DeptNode dept : deptGroup.depts) {
                        if (currentDeptId.equals(dept.deptId)) {
                            return dept.deptName;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Prefers the real name, then the user name, and never returns null: "" when both are empty.
     */
    public static String pickDisplayName(String userName, String realName) {
        if (!TextUtils.isEmpty(realName)) {
            return realName;
        } else if (!TextUtils.isEmpty(userName)) {
            return userName;
        }
        return "";
    }

    /**
     * Whether a project's page offers the completed-quantity calendar: any project with a product id.
     */
    public static boolean isCalendarEnabled(Integer productId) {
        return productId != null;
    }

    /**
     * True only for the two listed product ids; null is false.
     */
    public static boolean isSpecialProduct(Integer productId) {
        return productId != null && (productId.intValue() == 112 || productId.intValue() == 93);
    }

    /**
     * A project counts as extracted only when the flag is exactly 1; null, 0 or any other value is
     * false. The next two methods apply the same rule to other project types.
     */
    public static boolean isBvmLocationTreeExtracted(LibBimCommonEvent.ProjectBVMInfo projInfo) {
        if (projInfo != null && projInfo.isExtractLocationTree != null && (projInfo.isExtractLocationTree == 1)) {
            return true;
        }

        return false;
    }

    public static boolean isCoInfoLocationTreeExtracted(GetProjectInfoByPpidEvent.ProjectCoInfo projInfo) {
        if (projInfo != null && projInfo.isExtractLocationTree != null && (projInfo.isExtractLocationTree == 1)) {
            return true;
        }

        return false;
    }

    public static boolean isProjInfoLocationTreeExtracted(ProjInfo projInfo) {
        if (projInfo != null && projInfo.isExtractLocationTree != null && (projInfo.isExtractLocationTree == 1)) {
            return true;
        }

        return false;
    }


    /**
     * Copies a list-entry project into ProjInfo. Nested file info is read only when present, so
     * absent parts leave those ProjInfo fields at their defaults. ppid must be non-null, because
     * it is unboxed.
     */
    public static ProjInfo toProjInfoFromBvm(LibBimCommonEvent.ProjectBVMInfo item) {
        ProjInfo projInfo = new ProjInfo();
        projInfo.ppid = item.ppid.intValue();
        projInfo.projName = item.projName;
        projInfo.deptId = item.deptId;
        projInfo.deptName = item.deptName;
        projInfo.projType = item.projType;
        projInfo.projModel = item.projModle;
        projInfo.subType = item.subType;
        projInfo.productId = item.productId;
        projInfo.updateTime = item.updateTime;
        if (item.modelInfo != null) {
            projInfo.modelFileUuid = item.modelInfo.fileUUID;
        }

        if (item.picFileInfo != null) {
            if (item.picFileInfo.bigPicFileInfo != null) {
                projInfo.originalImageUUID = item.picFileInfo.bigPicFileInfo.fileUUID;
            }
            if (item.picFileInfo.smallPicFileInfo != null) {
                projInfo.thumbImageUUID = item.picFileInfo.smallPicFileInfo.fileUUID;
            }
        }

        if (item.treeFileInfo != null) {
            projInfo.buweiFileUuid = item.treeFileInfo.fileUUID;
        }
        projInfo.isExtractLocationTree = item.isExtractLocationTree;
        // Section id and name come from the item's getSection() result rather than from flat
        // fields, unlike the other converters.
        LibBimCommonEvent.PathInfo sectionInfo = item.getSection();
        if (sectionInfo != null) {
            projInfo.sectionId = sectionInfo.nodeId;
            projInfo.sectionName = sectionInfo.nodeName;
        }
        return projInfo;
    }

    /**
     * Same mapping for a recently opened project, whose file UUIDs and section live in flat fields
     * on the item, so the model and tree UUIDs are copied even when null.
     */
    public static ProjInfo toProjInfoFromRecent(LibBimCommonEvent.RecentlyProjectBVMInfo item) {
        ProjInfo projInfo = new ProjInfo();
        projInfo.ppid = item.ppid.intValue();
        projInfo.projName = item.projName;
        projInfo.deptId = item.deptId;
        projInfo.deptName = item.deptName;
        projInfo.projType = item.projType;
        projInfo.projModel = item.projModle;
        projInfo.subType = item.subType;
        projInfo.productId = item.productId;
        projInfo.updateTime = item.updateTime;
        projInfo.modelFileUuid = item.modelFileUUID;
        if (item.bigPicFileInfo != null) {
            projInfo.originalImageUUID = item.bigPicFileInfo.fileUUID;
        }
        if (item.smallPicFileInfo != null) {
            projInfo.thumbImageUUID = item.smallPicFileInfo.fileUUID;
        }
        projInfo.buweiFileUuid = item.buweiTreeFileUUID;
        projInfo.isExtractLocationTree = item.isExtractLocationTree;
        projInfo.sectionId = item.sectionId;
        projInfo.sectionName = item.sectionName;
        return projInfo;
    }

    /**
     * Same mapping as the list-entry converter, except that ppid is assigned directly and the
     * section is read from flat fields.
     */
    public static ProjInfo toProjInfoFromCoInfo(GetProjectInfoByPpidEvent.ProjectCoInfo item) {
        ProjInfo projInfo = new ProjInfo();
        projInfo.ppid = item.ppid;
        projInfo.projName = item.projName;
        projInfo.deptId = item.deptId;
        projInfo.deptName = item.deptName;
        projInfo.projType = item.projType;
        projInfo.projModel = item.projModle;
        projInfo.subType = item.subType;
        projInfo.productId = item.productId;
        projInfo.updateTime = item.updateTime;
        if (item.modelInfo != null) {
            projInfo.modelFileUuid = item.modelInfo.fileUUID;
        }

        if (item.picFileInfo != null) {
            if (item.picFileInfo.bigPicFileInfo != null) {
                projInfo.originalImageUUID = item.picFileInfo.bigPicFileInfo.fileUUID;
            }
            if (item.picFileInfo.smallPicFileInfo != null) {
                projInfo.thumbImageUUID = item.picFileInfo.smallPicFileInfo.fileUUID;
            }
        }

        if (item.treeFileInfo != null) {
            projInfo.buweiFileUuid = item.treeFileInfo.fileUUID;
        }
        projInfo.isExtractLocationTree = item.isExtractLocationTree;
        projInfo.sectionId = item.sectionId;
        projInfo.sectionName = item.sectionName;
        return projInfo;
    }


    /**
     * Maps a stored offline project through its getters. The project id is narrowed to int, so it
     * must be non-null.
     */
    public static ProjInfo toProjInfoFromOffline(OfflineModelProject offlineModelProject) {
        ProjInfo projInfo = new ProjInfo();
        projInfo.ppid = offlineModelProject.getProjId().intValue();
        projInfo.projName = offlineModelProject.getProjName();
        projInfo.deptId = offlineModelProject.getDeptId();
        projInfo.deptName = offlineModelProject.getDeptName();
        projInfo.projType = offlineModelProject.getProjType();
        projInfo.projModel = offlineModelProject.getProjModel();
        projInfo.subType = offlineModelProject.getSubType();
        projInfo.productId = offlineModelProject.getProductId();
        projInfo.updateTime = offlineModelProject.getUpdateTime();

        projInfo.modelFileUuid = offlineModelProject.getModelFileUUID();

        projInfo.originalImageUUID = offlineModelProject.getOriginalFileUUID();
        projInfo.thumbImageUUID = offlineModelProject.getThumbnailFileUUID();
        projInfo.buweiFileUuid = offlineModelProject.getBuweiFileUUID();
        projInfo.isExtractLocationTree = offlineModelProject.getIsExtractLocationTree();
        projInfo.sectionId = offlineModelProject.getSectionId();
        projInfo.sectionName = offlineModelProject.getSectionName();
        return projInfo;
    }

    /**
     * Returns the bind's levels from top to bottom (floor, spec, class, subclass), skipping empty
     * ones; a null bind gives null.
     */
    public static List<String> bimBindToPaths(CollaborationEntity.BimBind coBindInfo) {
        if (coBindInfo == null) {
            return null;
        }

        List<String> treePaths = new ArrayList<>();
        if (!TextUtils.isEmpty(coBindInfo.floor)) {
            treePaths.add(coBindInfo.floor);
        }
        if (!TextUtils.isEmpty(coBindInfo.spec)) {
            treePaths.add(coBindInfo.spec);
        }
        if (!TextUtils.isEmpty(coBindInfo.compClass)) {
            treePaths.add(coBindInfo.compClass);
        }
        if (!TextUtils.isEmpty(coBindInfo.subClass)) {
            treePaths.add(coBindInfo.subClass);
        }

        return treePaths;
    }

    /**
     * Without a stored path, the list is built from the separate fields, top level first, with the
     * component name last. With a path, splitCompPaths is used instead.
     */
    public static List<String> compInfoToPaths(GraphDefine.CompInfo compInfo) {
        if (compInfo == null) {
            return null;
        }
        if (TextUtils.isEmpty(compInfo.path)) {
            List<String> treePaths = new ArrayList<>();
            if (!TextUtils.isEmpty(compInfo.floor)) {
                treePaths.add(compInfo.floor);
            }
            if (!TextUtils.isEmpty(compInfo.major)) {
                treePaths.add(compInfo.major);
            }
            if (!TextUtils.isEmpty(compInfo.bigCatalog)) {
                treePaths.add(compInfo.bigCatalog);
            }
            if (!TextUtils.isEmpty(compInfo.smallCatalog)) {
                treePaths.add(compInfo.smallCatalog);
            }
            if (!TextUtils.isEmpty(compInfo.compName)) { //为了方便起见~~~
                treePaths.add(compInfo.compName);
            }
            return treePaths;
        } else {
            return splitCompPaths(compInfo);
        }
    }

    /**
     * Splits on the "#$" separator, escaping the dollar sign because split takes a regex, then
     * appends the component name. "F1#$Civil#$Wall" with name "W1" gives [F1, Civil, Wall, W1]. A
     * path without the separator yields a fixed-size list, so callers must not add to it. A null
     * info or empty path returns null.
     */
    public static List<String> splitCompPaths(GraphDefine.CompInfo compInfo) {
        if (compInfo != null && !TextUtils.isEmpty(compInfo.path)) {
            if (compInfo.path.contains("#$")) {
                List<String> treePaths = new ArrayList<>(Arrays.asList(compInfo.path.split("#\\$")));
                if (!TextUtils.isEmpty(compInfo.compName)) { //为了方便起见~~~
                    treePaths.add(compInfo.compName);
                }
                return treePaths;
            } else {
                if (TextUtils.isEmpty(compInfo.compName)) {
                    return Collections.singletonList(compInfo.path);
                } else {
                    return Arrays.asList(compInfo.path, compInfo.compName);
                }
            }
        } else {
            return null;
        }
    }

    /**
     * The inverse of splitCompPaths: [A, B] is built as "A#$B#$", and the trailing two characters
     * are cut, giving "A#$B". A null or empty list returns null.
     */
    public static String joinTreePaths(List<String> treePaths) {
        if (CollectionUtils.isEmpty(treePaths)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String p : treePaths) {
            sb.append(p);
            sb.append("#$");
        }

        return sb.substring(0, sb.length() - 2);
    }

    /**
     * Turns each "☎" back into the "#$" separator; an empty or null path gives null.
     */
    public static String restoreSeparator(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return path.replace("☎", "#$");
    }

    /**
     * Sets major from the type name, so an unlisted type leaves major null.
     */
    public static void setCompMajor(int projType, GraphDefine.CompInfo compInfo) {
        compInfo.major = projTypeName(projType);
    }

    /**
     * Type codes 2, 6, 7 and any unlisted value return null, while projectTypeIcon still has an
     * icon for 2.
     */
    public static String projTypeName(int projType) {
        switch (projType) {
            case 1:
                return "土建";
            case 3:
                return "钢筋";
            case 4:
                return "Revit";
            case 5:
                return "Tekla";
            case 8:
                return "班筑家装";
            case 9:
                return "场布";
            case 10:
                return "Civil3D";
            case 11:
                return "Bentley";
            case 12:
                return "Rhino";
            case 13:
                return "IFC";
            case 14:
                return "CATIA";
            default:
                return null;
        }
    }

    /**
     * Inserts "(1)" before the extension: "plan.pdf" becomes "plan(1).pdf", and "notes" becomes
     * "notes(1)". It always adds "(1)" and never checks whether that name already exists.
     */
    public static String buildCopyFileName(String fileName) {
        String title = FileUtils.getFileNameWithoutExtension(fileName);
        String ext = FileUtils.getExtension(fileName);
        if (TextUtils.isEmpty(ext)) {
            return title+"(1)";
        } else {
            return title+"(1)"+"."+ext;
        }
    }

    /**
     * A random UUID with the dashes removed: 32 hexadecimal characters.
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
