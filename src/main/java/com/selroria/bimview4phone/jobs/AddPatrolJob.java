/*
 * Uploads one patrol log. For offline tasks it first resolves the point's proxy id. It then
 * compresses each inspection mark's photos into a large image and a thumbnail, stamps a watermark
 * onto the large images, uploads every file through the base class, and posts the log with the
 * returned file metadata through the Rest interface. Maps keyed by rsMarkId and by file path link
 * each mark to its uploaded files and each file back to its attachment name. Every return reports
 * through notifyOfflineResult, and a successful save is also logged through PatrolGroup.
 */
package com.selroria.bimview4phone.jobs;

import android.content.Intent;
import android.media.ExifInterface;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.AddPatrolEvent;
import com.selroria.bimview4phone.events.GetQRCodeInfoByUrlEvent;
import com.selroria.bimview4phone.events.PatrolEntity;
import com.selroria.lbcommon.business.piccompress.CompressPictureEvent;
import com.selroria.lbcommon.business.piccompress.UpLoadCompressPicJob;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.database.PatrolOfflinePoint;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.compinfo.BVPhoneTool;
import core.AppContext;
import app.datacache.StringMapCache;
import app.permission.ChatConstants;
import app.permission.UploadStatus;
import app.storage.StorageHelper;
import app.userlog.PatrolGroup;
import app.util.DateUtils;
import app.util.ProjectHelper;
import app.util2.FileUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The base class supplies the compressor (mgr), the upload steps and the cancellation flag;
 * compressed images go under the image cache path passed to the superclass.
 */
public class AddPatrolJob extends UpLoadCompressPicJob<AddPatrolEvent> {
    public AddPatrolJob(Object caller) {
        super(caller, StorageHelper.getImageCachePath());
    }

    @Override
    protected AddPatrolEvent doExecute(Object arg) throws Throwable {
        AddPatrolEvent result = new AddPatrolEvent();
        AddPatrolEvent.Arg rsLogArg = (AddPatrolEvent.Arg) arg;
        result.arg = rsLogArg;

        // Resolved ids are cached in altTextMap, keyed by the raw proxyId value, so the network
        // lookup runs only when that key is missing. The arg itself is overwritten, so RsLogParam
        // later sends the resolved id.
        if (rsLogArg.isOffline) {
            if (StringMapCache.getInstance().altTextMap.get(rsLogArg.proxyId) == null) {
                //缓存中没有时, 通过接口获取 proxyid
                GetQRCodeInfoByUrlEvent.GetQRCodeInfoByUrlArg getCompInfoArg = new GetQRCodeInfoByUrlEvent.GetQRCodeInfoByUrlArg(rsLogArg.proxyId, 2);
                GetQRCodeInfoByUrlEvent.GetQRCodeInfoByUrlResult bvmQRCodeRes = GetCompInfoByUrlJob.fetchCompInfo(getCompInfoArg);

                // A failed lookup ends the job before any compression, reporting the lookup's
                // message with errCode -1.
                if (!bvmQRCodeRes.isSucc) {
                    notifyOfflineResult(false, rsLogArg.offlineTaskId, bvmQRCodeRes.getErrMsg(), -1);
                    return result;
                }
                StringMapCache.getInstance().altTextMap.put(rsLogArg.proxyId, bvmQRCodeRes.qrCodeMaps.get("proxyid"));
                rsLogArg.proxyId = bvmQRCodeRes.qrCodeMaps.get("proxyid");
            } else {
                rsLogArg.proxyId = StringMapCache.getInstance().altTextMap.get(rsLogArg.proxyId);
            }
        }

        // 标志点 -- 小图
        Map<String, List<String>> rsMarkPathsMap = new HashMap<>();
        // 标志点 -- 缩略图
        Map<String, List<String>> rsMarkPathsMapSmall = new HashMap<>();
        // 需要上传的文件集合 -- 小图和缩略图
        CopyOnWriteArraySet<String> uploadPaths = new CopyOnWriteArraySet<>();
        // 需要上传的文件标志
        HashMap<String, Integer> uploadFileFlags = new HashMap<>();


        Map<String, String> nameMap = new HashMap<>();// 文件名
        Map<String, String> newMap = new HashMap<>();// 文件路径映射

        List<PatrolEntity.RsLogDataLocal> rsLogLocalList = rsLogArg.RsLogDataList;

        for (int i = 0; i < rsLogLocalList.size(); i++) {
            PatrolEntity.RsLogDataLocal rsLogDataLocal = rsLogLocalList.get(i);
            List<AttachmentItem> attachmentInfoList = rsLogDataLocal.photoInfos;

            List<String> rsMarkPaths = new ArrayList<>();
            List<String> rsMarkPathsSmall = new ArrayList<>();

            if (attachmentInfoList != null && !attachmentInfoList.isEmpty()) {
                // 压缩图片
                List<String> originPaths = new ArrayList<>();

                for (AttachmentItem attachment : attachmentInfoList) {
                    originPaths.add(attachment.path);
                    // nameMap is keyed by the original attachment path. At upload time the name is
                    // found by chaining newMap (uploaded path to the compressor's path field) into
                    // this map.
                    nameMap.put(attachment.path, attachment.name);
                }

                // A null return abandons the whole log, including marks whose photos were already
                // compressed.
                List<CompressPictureEvent.CompressPicArg> outPaths = mgr.startCompressPic(originPaths);
                if (outPaths == null) {
                    result.errMsg = "压缩图片文件失败啦！";
                    notifyOfflineResult(false, rsLogArg.offlineTaskId, "压缩图片文件失败啦！", -1);
                    return result;
                }

                for (CompressPictureEvent.CompressPicArg compressPicParam : outPaths) {
                    rsMarkPaths.add(compressPicParam.bigImagePath);
                    rsMarkPathsSmall.add(compressPicParam.thumbImagePath);
                    // The large image and its thumbnail are both flagged with 1 for
                    // setUploadFileFlag. The two lists are filled in step, so position j later
                    // pairs an image with its own thumbnail.
                    uploadFileFlags.put(compressPicParam.bigImagePath, 1);
                    uploadFileFlags.put(compressPicParam.thumbImagePath, 1);

                    newMap.put(compressPicParam.bigImagePath, compressPicParam.path);
                }

                uploadPaths.addAll(rsMarkPaths);
                uploadPaths.addAll(rsMarkPathsSmall);
            }
            // Stored even when empty, so the later get for each mark finds a list. Entries that
            // share an rsMarkId all end up with the list stored last.
            rsMarkPathsMap.put(rsLogDataLocal.rsMarkId, rsMarkPaths);
            rsMarkPathsMapSmall.put(rsLogDataLocal.rsMarkId, rsMarkPathsSmall);
        }

        // Checked after compression so a cancelled job stops before watermarking and uploading;
        // this is reported as a failure with no message.
        if (isCancelled()) {
            notifyOfflineResult(false, rsLogArg.offlineTaskId, null, -1);
            return result;
        }

        // 给图片添加水印
        for (Map.Entry<String, List<String>> entry : rsMarkPathsMap.entrySet()) {
            List<String> value = entry.getValue();
            for (int i = 0; i < value.size(); i++) {
                String filePath = value.get(i);

                // 水印:分别为上传时间、拍照时间、地址、IMEI
                List<Pair<String, Integer>> stringIntegerList = new ArrayList<>();
                // Four caption lines, each paired with an icon drawable, are drawn onto the image.
                // The upload-time line uses the client creation time, not the current time.
                stringIntegerList.add(new Pair<String, Integer>("上传时间：" + formatDate(rsLogArg.clientCreateTime), R.drawable.patrol_photo_watermark_time));

                String time;
                // 获取拍摄时间，如果图片没有拍摄时间，就用上传时间代替
                ExifInterface exifInterface = new ExifInterface(filePath);
                // EXIF DateTime separates the date with colons, hence the "yyyy:MM:dd HH:mm:ss"
                // pattern. The parsed millis are then reformatted the same way as the upload time.
                String exifDateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                if (!TextUtils.isEmpty(exifDateTime)) {
                    long dataTime = DateUtils.parseDate(exifDateTime, "yyyy:MM:dd HH:mm:ss");
                    time = formatDate(dataTime);
                } else {
                    time = formatDate(rsLogArg.clientCreateTime);
                }

                stringIntegerList.add(new Pair<String, Integer>("拍照时间：" + time, R.drawable.patrol_photo_watermark_time));
                // With no address the caption is an empty string, which keeps the list at four
                // entries.
                stringIntegerList.add(new Pair<String, Integer>(TextUtils.isEmpty(rsLogArg.address) ? "" : "地址：" + rsLogArg.address, R.drawable.patrol_photo_watermark_location));
                // The label says IMEI but the value comes from getAndroidId; an empty value
                // becomes the fixed failure text.
                String imei = ProjectHelper.getAndroidId();
                imei = TextUtils.isEmpty(imei) ? "获取失败" : imei;

                stringIntegerList.add(new Pair<String, Integer>("IMEI：" + imei, R.drawable.patrol_photo_watermark_imei));
                String saveFilerName = ProjectHelper.buildCopyFileName(filePath);

                // Writes a watermarked copy to saveFilerName and leaves filePath as it is.
                ProjectHelper.addWaterMark(AppContext.getApplicationContext(), filePath, saveFilerName, stringIntegerList);

                // The copy replaces the original in three places: the upload set, the mark's list
                // (so metadata lookups use the copy's path) and the newMap key (so the name chain
                // still resolves to the attachment name).
                uploadPaths.remove(filePath);
                uploadPaths.add(saveFilerName);

                value.set(i, saveFilerName);
                newMap.put(saveFilerName, newMap.get(filePath));
                newMap.remove(filePath);
            }
        }

        Map<String, FileMetaInfo> uploadResult = null;

        // 上传文件
        if (!uploadPaths.isEmpty()) {
            initUploadFiles(uploadPaths);
            setUploadFileFlag(uploadFileFlags);
            uploadResult = startUpload(null);
            // A null result while cancelled is not reported here; it falls through to the cancel
            // check below, which reports without a message.
            if (uploadResult == null && !isCancelled()) {
                result.errMsg = "上传文件失败啦！";
                notifyOfflineResult(false, rsLogArg.offlineTaskId, "上传文件失败啦！", -1);
                return result;
            }
        }

        if (isCancelled()) {
            notifyOfflineResult(false, rsLogArg.offlineTaskId, null, -1);
            return result;
        }

        // 上传巡检日志
        PatrolEntity.RsLogParam rsLogParam = new PatrolEntity.RsLogParam();
        rsLogParam.origin = rsLogArg.origin;
        rsLogParam.clientCreateTime = rsLogArg.clientCreateTime;
        rsLogParam.proxyId = rsLogArg.proxyId;
        rsLogParam.address = rsLogArg.address;
        rsLogParam.longitude = rsLogArg.longitude;
        rsLogParam.latitude = rsLogArg.latitude;

        ArrayList<PatrolEntity.RsLogData> rsLogList = new ArrayList<>();
        for (int i = 0; i < rsLogLocalList.size(); i++) {
            PatrolEntity.RsLogData rsLog = new PatrolEntity.RsLogData();
            PatrolEntity.RsLogDataLocal rsDataLocal = rsLogLocalList.get(i);
            rsLog.rsMarkId = rsDataLocal.rsMarkId;
            rsLog.result = rsDataLocal.result;
            rsLog.remark = rsDataLocal.remark;

            ArrayList<PatrolEntity.RsLogAttachmentParam> rsLogParamList = new ArrayList<>();
            List<String> filePathLarge = rsMarkPathsMap.get(rsDataLocal.rsMarkId);
            List<String> filePathSmall = rsMarkPathsMapSmall.get(rsDataLocal.rsMarkId);

            // Index j pairs each large image with its thumbnail from the lists filled in step.
            // File sizes are narrowed from long to int for the request.
            for (int j = 0; j < filePathLarge.size(); j++) {
                FileMetaInfo metaInfoLarge = uploadResult.get(filePathLarge.get(j));
                FileMetaInfo metaInfoSmall = uploadResult.get(filePathSmall.get(j));

                PatrolEntity.RsLogAttachmentParam attachment = new PatrolEntity.RsLogAttachmentParam();
                attachment.md5 = metaInfoLarge.fileMD5;
                attachment.size = (int) metaInfoLarge.fileSize;
                attachment.uuid = metaInfoLarge.fileUUID;

                attachment.thumbnailMd5 = metaInfoSmall.fileMD5;
                attachment.thumbnailSize = (int) metaInfoSmall.fileSize;
                attachment.thumbnailUuid = metaInfoSmall.fileUUID;

                // Example: watermarked copy C maps in newMap to compressor path P, and
                // nameMap.get(P) gives the attachment's name when P equals that attachment's path.
                // The extension is taken from this name.
                String name = nameMap.get(newMap.get(filePathLarge.get(j)));
                attachment.name = name;
                attachment.extension = FileUtils.getExtension(attachment.name);
                rsLogParamList.add(attachment);
            }

            rsLog.rsLogAttachmentList = rsLogParamList;
            rsLogList.add(rsLog);
        }

        rsLogParam.rsLogDatas = rsLogList;
        // Looks up saveRsLog on Rest by name and invokes it through LbRestMethodProxy. fill copies
        // the outcome into the event before success is checked.
        RestMethod.RestResult fetchResult = LbRestMethodProxy.callMethod(Rest.class, RestMethod.getMethod(Rest.class, "saveRsLog", rsLogParam), rsLogParam);

        result.fill(fetchResult);
        if (fetchResult.isSucc) {
            // The response body is cast to RsLogId, the type that saveRsLog declares.
            result.result = (AddPatrolEvent.RsLogId) fetchResult.result;
            result.isLaunchCo = rsLogArg.isLaunchCo;
            // 设置离线巡检通知
            notifyOfflineResult(true, rsLogArg.offlineTaskId, null, -1);
            // ppid falls back to -1 when the arg carries no project info.
            long ppid = rsLogArg.projInfo == null ? -1 : rsLogArg.projInfo.ppid;
            collectLog(ppid, ChatConstants.ApproveAction.ADD_PATROL.getValue(), rsLogArg.origin);
        }else {
            // 设置离线巡检通知
            notifyOfflineResult(false, rsLogArg.offlineTaskId, result.getErrMsg(), result.errCode);
        }
        return result;
    }

    /**
     * Always broadcasts the OfflinePatrolFragment refresh intent; an empty offlineId sends it bare
     * and changes no stored data. With an id, the intent carries the outcome, id, message and
     * code. On success the offline point is deleted with its tasks and its textMap entry is
     * removed; on failure the point is marked FAILED.
     */
    private void notifyOfflineResult(boolean isSuccess, String offlineId, String errMsg, int errCode) {
        if (TextUtils.isEmpty(offlineId)) {
            LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).sendBroadcast(new Intent("OfflinePatrolFragment.UPDATE_UI_BROADCAST"));
        } else {
            LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).sendBroadcast(new Intent("OfflinePatrolFragment.UPDATE_UI_BROADCAST")
                    .putExtra("OfflinePatrolFragment.offlineInspectionSuccess", isSuccess)
                    .putExtra("OfflinePatrolFragment.offlineInspectionId", offlineId)
                    .putExtra("key_err_msg", errMsg)
                    .putExtra("key_err_code", errCode)
            );
            // 成功的话,删除任务数据
            if (isSuccess) {
                // 1. 删除离线巡检点
                BVPhoneTool.deletePatrolPointWithTasks(new PatrolOfflinePoint(offlineId));
                // 2. 删除缓存中的临时数据
                StringMapCache.getInstance().textMap.remove(offlineId);
            } else {
                // 1. 更改上传状态为上传失败
                BVPhoneTool.updatePatrolPointStatus(new PatrolOfflinePoint(offlineId), UploadStatus.FAILED.getValue());
            }
        }
    }

    private String formatDate(long date) {
        // Builds a new formatter on each call rather than sharing one SimpleDateFormat. Output has
        // minute precision in the device's default time zone, and seconds are dropped.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return dateformat.format(new Date(date));
    }


    /**
     * Retrofit endpoint, tagged with server name LBBV, that RestMethod resolves by name for the
     * save request.
     */
    public interface Rest {
        // 上传巡检日志
        @ServerName("LBBV")
        @POST("rs/bvm/routinginspectionlog/rslog")
        Call<AddPatrolEvent.RsLogId> saveRsLog(@Body PatrolEntity.RsLogParam rsLogParam) throws Exception;
    }

    /**
     * Static join point description for collectLog, built once in the static initializer and
     * reused by each call.
     */
    private static JoinPoint.StaticPart collectLogStaticPart;

    static {
        initJoinPointStaticPart();
    }

    private static void initJoinPointStaticPart() {
        Factory factory = new Factory("AddPatrolJob.java", AddPatrolJob.class);
        // Describes collectLog as a method execution, with its parameter types, names and void
        // return.
        collectLogStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.jobs.AddPatrolJob", "long:java.lang.String:int", "ppid:function:logType", "", "void"), 272);
    }

    // 构造连接点并交给日志切面记录
    private void collectLog(long ppid, String function, int logType) {
        // Boxes the arguments into a JoinPoint with this job as both this and target, then hands
        // it to PatrolGroup together with the raw values.
        JoinPoint joinPoint = Factory.makeJP(collectLogStaticPart, this, this,
                new Object[]{Conversions.longObject(ppid), function, Conversions.intObject(logType)});
        PatrolGroup.getInstance().logPatrolWithType(joinPoint, ppid, function, logType);
    }
}
