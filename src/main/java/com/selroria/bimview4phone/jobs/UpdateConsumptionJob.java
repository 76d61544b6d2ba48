/*
 * Saves an edited consumption record together with its attachments. Attachments that have a local
 * path are first uploaded through the base class's upload steps. Attachments picked from project
 * documents already sit on the server and are reused by their uuid and md5. The upload answers and
 * the document entries are built into one attachment list, which is sent with the record's id,
 * project, date range and items in a single POST to the LBBV server. If an upload is needed and
 * returns nothing, no update is sent.
 */
package com.selroria.bimview4phone.jobs;

import android.text.TextUtils;

import app.util2.FileUtils;

import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lbcommon.network.upload.UploadFileJob;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 更新消耗量表。上传附件
 */
public class UpdateConsumptionJob extends UploadFileJob<ConsumptionEntity.EditConsumptionResult> {

    public UpdateConsumptionJob(ConsumptionEntity.EditConsumptionLocalParam arg) {
        super(arg);
    }

    @Override
    protected ConsumptionEntity.EditConsumptionResult doExecute(Object arg) throws Throwable {
        ConsumptionEntity.EditConsumptionResult result = new ConsumptionEntity.EditConsumptionResult();
        /** 上传的本地文件、名称对应表 */
        Map<String, String> pathNameMap = new HashMap<>();
        // Document attachments need no upload, so they are held here and added after the uploaded
        // ones.
        List<AddAttachBaseAdapter.BvDocInfo> docInfos = new ArrayList<>();
        ConsumptionEntity.EditConsumptionLocalParam localParam = (ConsumptionEntity.EditConsumptionLocalParam) arg;
        // These base-class fields are created anew on each run, so paths from an earlier run are
        // not uploaded again. The HashSet drops duplicate paths, and for a repeated path the last
        // name wins in pathNameMap.
        filePaths = new HashSet<>();
        fileFlags = new HashMap<>();
        if (localParam.attachmentList != null && !localParam.attachmentList.isEmpty()) {
            for (AttachmentItem info : localParam.attachmentList) {
                // A local path takes priority, so an item with both a path and a document source
                // is uploaded rather than reused. Items with neither are dropped without notice.
                if (!TextUtils.isEmpty(info.path)) {
                    //上传的附件
                    filePaths.add(info.path);
                    fileFlags.put(info.path, 1);
                    pathNameMap.put(info.path, info.name);
                } else if (info.source instanceof AddAttachBaseAdapter.BvDocInfo) {
                    //从文档中取出的附件
                    AddAttachBaseAdapter.BvDocInfo docInfo = (AddAttachBaseAdapter.BvDocInfo) info.source;
                    // The displayed name overwrites the document's own filename in the source
                    // object, so the attachment is sent under the name the user saw.
                    docInfo.filename = info.name;
                    docInfos.add(docInfo);
                }
            }
        }
        Map<String, FileMetaInfo> uploadRes = null;
        if (!filePaths.isEmpty()) {
            // The files and their flags are registered before startUpload is called.
            initUploadFiles(filePaths);
            setUploadFileFlag(fileFlags);
            uploadRes = startUpload(null);
            // A null result after cancellation is not reported as an error. No update is sent
            // in either case.
            if (uploadRes == null) {
                if (!isCancelled()) {
                    result.errMsg = "上传文件失败啦！";
                }
                return result;
            }
        }

        ConsumptionEntity.EditConsumptionParam param = new ConsumptionEntity.EditConsumptionParam();
        param.id = localParam.id;
        param.ppId = localParam.ppId;
        param.startDateMillis = localParam.startDateMillis;
        param.endDateMillis = localParam.endDateMillis;
        param.consumptionItemList = localParam.consumptionItemList;
        // This is always a list, and it is empty when there are no attachments.
        param.attachmentList = new ArrayList<>();
        // uploadRes stays null when there were no local files, and the update then goes ahead with
        // document attachments only.
        if (uploadRes != null) {
            Iterator<Map.Entry<String, FileMetaInfo>> ite = uploadRes.entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry<String, FileMetaInfo> entry = ite.next();
                FileMetaInfo fileMetaInfo = entry.getValue();
                ConsumptionEntity.ConsumptionAttachmentParam attachmentParam = new ConsumptionEntity.ConsumptionAttachmentParam();
                attachmentParam.uuid = fileMetaInfo.fileUUID;
                attachmentParam.md5 = fileMetaInfo.fileMD5;
                // Upload entries are keyed by local path, and that key finds the display name. The
                // extension is then taken from that name, not from the path.
                attachmentParam.name = pathNameMap.get(entry.getKey());
                attachmentParam.extension = FileUtils.getExtension(attachmentParam.name);
                attachmentParam.size = fileMetaInfo.fileSize;
                param.attachmentList.add(attachmentParam);
            }
        }

        if (!docInfos.isEmpty()) {
            for (AddAttachBaseAdapter.BvDocInfo docInfo : docInfos) {
                ConsumptionEntity.ConsumptionAttachmentParam attachmentParam = new ConsumptionEntity.ConsumptionAttachmentParam();
                attachmentParam.uuid = docInfo.fileuuid;
                attachmentParam.md5 = docInfo.fileMd5;
                attachmentParam.name = docInfo.filename;
                attachmentParam.extension = FileUtils.getExtension(attachmentParam.name);
                attachmentParam.size = docInfo.filesize;
                param.attachmentList.add(attachmentParam);
            }
        }

        Class<Rest> clazz = Rest.class;
        // The string must match the method name in Rest below.
        Method method = RestMethod.getMethod(Rest.class, "updateConsumption", param);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(clazz, method, param);
        result.fill(netRes);
        return result;
    }

    public interface Rest {
        @ServerName("LBBV")
        @POST("rs/bvm/consumption/update")
        Call<ResponseBody> updateConsumption(@Body ConsumptionEntity.EditConsumptionParam param) throws Exception;
    }

}
