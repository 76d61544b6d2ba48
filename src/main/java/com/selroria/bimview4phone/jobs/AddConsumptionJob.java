/*
 * Creates a consumption record with attachments. Attachment items are split into local files that
 * still need uploading and documents already on the server. The local files go through the
 * inherited upload machinery, and a null upload result ends the job with an error message. Next
 * the request is built with one attachment entry for each uploaded file and each existing
 * document. It is posted through the REST proxy, and on success the new record's id is read from
 * the plain response body.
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
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class AddConsumptionJob extends UploadFileJob<ConsumptionEntity.AddConsumptionResult> {

    /**
     * doExecute casts its argument to AddConsumptionLocalParam, so any other argument type throws
     * ClassCastException.
     */
    public AddConsumptionJob(ConsumptionEntity.AddConsumptionLocalParam param) {
        super(param);
    }

    @Override
    protected ConsumptionEntity.AddConsumptionResult doExecute(Object args) throws Throwable {
        ConsumptionEntity.AddConsumptionResult result = new ConsumptionEntity.AddConsumptionResult();
        
        ConsumptionEntity.AddConsumptionLocalParam localParam = (ConsumptionEntity.AddConsumptionLocalParam) args;
        // Maps each local path to its display name. It is read later with the keys of the upload
        // result map, so those keys must be the same paths that were added here.
        Map<String, String> uploadFilePathForName = new HashMap<>();
        
        List<AddAttachBaseAdapter.BvDocInfo> docInfoList = new ArrayList<>();

        // These are inherited fields and are replaced on every run, so files from an earlier
        // execution do not carry over.
        filePaths = new HashSet<>();
        fileFlags = new HashMap<>();
        
        if (localParam.attachmentList != null && !localParam.attachmentList.isEmpty()) {
            for (AttachmentItem item : localParam.attachmentList) {
                // A non-empty path marks a local file. Duplicate paths collapse in the set and the
                // maps, so such a file is uploaded once and takes the name of the last item with
                // that path.
                if (!TextUtils.isEmpty(item.path)) {
                    filePaths.add(item.path);
                    fileFlags.put(item.path, 1);
                    uploadFilePathForName.put(item.path, item.name);
                } else {
                    // 已在服务端的文档无需上传，直接引用
                    Object source = item.source;
                    // An item with an empty path whose source is not a BvDocInfo is left out of
                    // the request.
                    if (source instanceof AddAttachBaseAdapter.BvDocInfo) {
                        AddAttachBaseAdapter.BvDocInfo info = (AddAttachBaseAdapter.BvDocInfo) source;
                        // This writes the display name onto the shared BvDocInfo object, because
                        // the loop that builds the request reads info.filename.
                        info.filename = item.name;
                        docInfoList.add(info);
                    }
                }
            }
        }

        Map<String, FileMetaInfo> fileMetaInfoHashMap = null;
        if (!filePaths.isEmpty()) {
            
            initUploadFiles(filePaths);
            setUploadFileFlag(fileFlags);
            fileMetaInfoHashMap = startUpload(null);
            // A null result fails the job, whether the upload failed or was cancelled, so no
            // record is created.
            if (fileMetaInfoHashMap == null) {
                result.errMsg = "上传文件失败啦！";
                return result;
            }
        }

        ConsumptionEntity.AddConsumptionParam param = new ConsumptionEntity.AddConsumptionParam();
        param.ppId = localParam.ppId;
        param.consumptionType = localParam.consumptionType;
        param.startDateMillis = localParam.startDateMillis;
        param.endDateMillis = localParam.endDateMillis;
        param.consumptionItemList = localParam.consumptionItemList;

        // The list is attached before it is filled, so the request always sends a list, and the
        // list is empty when there are no attachments.
        ArrayList<ConsumptionEntity.ConsumptionAttachmentParam> attachmentParams = new ArrayList<>();
        param.attechmentList = attachmentParams;

        // The map can still be null here only when no local file needed uploading.
        if (fileMetaInfoHashMap != null) {
            for (Map.Entry<String, FileMetaInfo> entry : fileMetaInfoHashMap.entrySet()) {
                FileMetaInfo metaInfo = entry.getValue();

                ConsumptionEntity.ConsumptionAttachmentParam attachmentParam = new ConsumptionEntity.ConsumptionAttachmentParam();
                attachmentParam.uuid = metaInfo.fileUUID;
                attachmentParam.md5 = metaInfo.fileMD5;
                String name = uploadFilePathForName.get(entry.getKey());
                attachmentParam.name = name;
                // The extension comes from the display name, not from the local path.
                attachmentParam.extension = FileUtils.getFileExtension(name);
                attachmentParam.size = metaInfo.fileSize;
                attachmentParams.add(attachmentParam);
            }
        }
        
        if (!docInfoList.isEmpty()) {
            for (AddAttachBaseAdapter.BvDocInfo info : docInfoList) {
                ConsumptionEntity.ConsumptionAttachmentParam attachmentParam = new ConsumptionEntity.ConsumptionAttachmentParam();
                attachmentParam.uuid = info.fileuuid;
                attachmentParam.md5 = info.fileMd5;
                String name = info.filename;
                attachmentParam.name = name;
                attachmentParam.extension = FileUtils.getFileExtension(name);
                attachmentParam.size = info.filesize;
                attachmentParams.add(attachmentParam);
            }
        }

        // The method is looked up by name and parameter through reflection and then invoked
        // through the proxy. fill copies the call's status and error fields into the job result.
        Method method = RestMethod.getMethod(AddConsumption.class, "createConsumption", param);
        RestMethod.RestResult restResult = LbRestMethodProxy.callMethodV2(AddConsumption.class, method, param);
        result.fill(restResult);

        // The body is read only on success. Its raw bytes are decoded with the platform default
        // charset, so a body of bytes "42" gives the id "42".
        if (restResult.isSucc) {
            ResponseBody responseBody = (ResponseBody) restResult.result;
            result.id = new String(responseBody.bytes());
        }

        return result;
    }

    /**
     * This is a Retrofit endpoint that posts the param as the request body. It returns the raw
     * ResponseBody so the job can read the new id as plain text.
     */
    public interface AddConsumption {

        @POST("rs/bvm/consumption/create")
        @ServerName("LBBV")
        Call<ResponseBody> createConsumption(@Body ConsumptionEntity.AddConsumptionParam param) throws Exception;
    }
}
