/*
 * Sends one feedback report with its picture attachments. The picture paths are compressed first
 * through the inherited compressor. The compressed copies are then uploaded to the feedback file
 * endpoint. The file ids that come back are paired with each picture's display name and posted,
 * together with the text fields, to the problem endpoint. The inherited upload state must be set
 * up in order: initUploadFiles, then setUploadFileFlag, then startUpload. A compression failure or
 * an upload failure ends the job early with an error message, and cancellation ends it early with
 * none.
 */
package com.selroria.lbcommon.ui.feedback;

import com.selroria.lbcommon.business.piccompress.CompressPictureEvent.CompressPicArg;
import com.selroria.lbcommon.business.piccompress.UpLoadCompressPicJob;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lbcommon.ui.feedback.FeedbackEvent.AttachInfo;
import com.selroria.lbcommon.ui.feedback.FeedbackEvent.CommitFeedbackArg;
import com.selroria.lbcommon.ui.feedback.FeedbackEvent.CommitFeedbackResult;
import com.selroria.lbcommon.ui.feedback.FeedbackEvent.FeedbackProblemParam;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class CommitFeedbackJob extends UpLoadCompressPicJob<CommitFeedbackResult> {

    /**
     * Resolved when the job is made, from the address the current login registered under "feedback".
     */
    private final String FILE_UPLOAD_URL = ServerAddrMgr.Instance().get("feedback") + "/rest/feedback/pdsclient/attach";

    public CommitFeedbackJob(Object eventType, String userImageDir) {
        super(eventType, userImageDir);
    }

    /**
     * Retrofit endpoint for the report body; doExecute finds addFeedbackProblem by this exact name
     * through RestMethod.getMethod, so renaming it here breaks the lookup.
     */
    public interface Feedback {

        @ServerName("feedback")
        @POST("rest/feedback/pdsclient/problem")
        Call<ResponseBody> addFeedbackProblem(@Body FeedbackProblemParam body) throws Exception;
    }

    @Override
    protected CommitFeedbackResult doExecute(Object paramObject) throws Throwable {
        CommitFeedbackArg arg = (CommitFeedbackArg) paramObject;
        CommitFeedbackResult result = new CommitFeedbackResult();

        List<String> picPath = new ArrayList<String>();
        Set<String> sourceFiles = new HashSet<String>();
        HashMap<String, Integer> fileNameMap = new HashMap<String, Integer>();
        // The keys of attachPathNameMap are the original local paths and its values are the names
        // shown to the server; only the keys are compressed and uploaded.
        List<String> normFiles = new ArrayList<>(arg.attachPathNameMap.keySet());

        // Maps each compressed big-image path back to its original path, because the upload result
        // is keyed by the compressed path while the display name is keyed by the original.
        Map<String, String> path = new HashMap<>();
        if (!normFiles.isEmpty()) {
            List<CompressPicArg> compressPicList = mgr.startCompressPic(normFiles);
            // A null list means compression failed, so nothing is uploaded and no report is
            // posted; isSucc keeps its default.
            if (compressPicList == null) {
                result.errMsg = "压缩图片文件失败啦！";
                return result;
            }
            for (CompressPicArg compressPic : compressPicList) {
                picPath.add(compressPic.bigImagePath);
                // Every compressed file gets the same flag value 1 for setUploadFileFlag.
                fileNameMap.put(compressPic.bigImagePath, 1);
                path.put(compressPic.bigImagePath, compressPic.path);
            }
            // The set drops any duplicate compressed paths before upload, while picPath keeps
            // them, so one uploaded file can appear twice as an attachment.
            sourceFiles.addAll(picPath);
        }

        Map<String, FileMetaInfo> infos = null;
        if (!sourceFiles.isEmpty()) {
            initUploadFiles(sourceFiles);
            setUploadFileFlag(fileNameMap);
            infos = startUpload(FILE_UPLOAD_URL, false);
            // A null result after cancellation is not reported as an upload error; it falls
            // through to the cancellation check instead.
            if (infos == null && !isCancelled()) {
                result.errMsg = "上传文件失败啦！";
                return result;
            }
        }

        // A cancelled job returns with no error message and posts nothing, even if the upload
        // already finished.
        if (isCancelled()) {
            return result;
        }

        FeedbackProblemParam netArg = new FeedbackProblemParam();


        List<AttachInfo> attachList = new ArrayList<>();

        // infos is null here only when there were no attachments, so the report then carries an
        // empty attachment list rather than null.
        if (infos != null) {
            for (int i = 0; i < picPath.size(); i++) {
                // Example: original "/a.jpg" is compressed to "/c/a_big.jpg"; infos gives that
                // file's UUID, path maps it back to "/a.jpg", and attachPathNameMap gives the name
                // sent.
                FileMetaInfo fileInfo = infos.get(picPath.get(i));
                AttachInfo attachInfo = new AttachInfo();
                attachInfo.fileId = fileInfo.fileUUID;
                attachInfo.fileName = arg.attachPathNameMap.get(path.get(picPath.get(i)));
                attachInfo.fileType = 1;
                attachList.add(attachInfo);
            }
        }

        netArg.attachs = attachList;
        netArg.contact = arg.contact;
        netArg.contactinfo = arg.contactinfo;
        netArg.content = arg.content;
        netArg.deployment = arg.deployment;
        netArg.deviceinfo = arg.deviceinfo;
        netArg.enterprise = arg.enterprise;
        netArg.epid = arg.epid;
        netArg.productId = arg.productId;
        netArg.type = arg.type;
        netArg.version = arg.version;

        // Resolves the endpoint method for this argument and makes the call; fill copies the
        // call's success flag and message into the result posted back to the screen.
        Method method = RestMethod.getMethod(Feedback.class, "addFeedbackProblem", netArg);
        RestMethod.RestResult netResult = LbRestMethodProxy.callMethodV2(Feedback.class, method, netArg);
        result.fill(netResult);
        return result;
    }
}
