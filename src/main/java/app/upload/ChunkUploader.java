/*
 * Uploads a file in chunks of up to 10 MiB, starting at the offset given in its upload address so
 * an upload can resume part-way. doUpload repeats the parent's request cycle. buildRequest reads
 * the chunk at uploadOffset and records its length in chunkSize, and readResponse advances
 * uploadOffset only when the server confirms exactly offset plus chunkSize. A uuid in a reply ends
 * the upload.
 */
package app.upload;

import com.selroria.lubanmobile.entity.FileUploadInfo;

import java.io.File;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import app.util2.FileUtils;
import app.util2.Logger;

/**
 * 功能说明：大文件分块上传实现
 * 支持断点上传
 */
public class ChunkUploader extends HttpUploadJob {
    /**
     * Position of the next chunk in the file, shared by buildRequest, readResponse and
     * onProgress2.
     */
    protected long uploadOffset = 0;
    /**
     * Length of the chunk last read, needed to check the server's confirmed offset.
     */
    protected int chunkSize = 0;

    public ChunkUploader(String jobTag) {
        super(jobTag);
    }

    public ChunkUploader(String jobTag, FileUploadInfo fileInfo) {
        super(jobTag, fileInfo);
    }

    @Override
    protected int doUpload(String uploadUrl) {
        uploadOffset = fileInfo.uploadAddress.offset;
        // Each status-2 round has moved uploadOffset forward, so the loop ends when it reaches the
        // file size. A uuid reply returns 1 through the status check instead.
        while (uploadOffset < fileInfo.fileSize) {
            int status = super.doUpload(uploadUrl);
            //分块上传情况下，返回2表示本次分块上报成功；其它状态直接退出
            if (status != 2) {
                return status;
            }
        }
        //成功不会执行到这里
        return isCancelled() ? 4 : 3;
    }

    @Override
    protected int readResponse(Response response, StringBuilder sbFileUUID) {
        // Starts at 3 and is raised only to 1 (uuid received) or 2 (chunk confirmed). An empty
        // body, unparsable JSON, an empty uuid or unexpected fields all leave it at 3.
        int status = 3;
        ResponseBody body = response.body();
        if (body == null) {
            Logger.logExceptionWithMessage("ChunkHttpUploader", "readResponse body is null!", new Throwable());
            return status;
        }
        try {
            String content = body.string();
            //通过body中的json数据来判断：返回uuid字段表示文件上传完成，返回offset字段表示当前分块上报成功
            JSONObject jsonObject = new JSONObject(content); //解析错误时会退出
            if (jsonObject.has("uuid")) {
                //上报成功，返回文件全局uuid
                String uuid = jsonObject.getString("uuid");
                if (uuid == null || uuid.isEmpty()) {
                    Logger.error("ChunkHttpUploader", "readResponse fileUUID return empty! ");
                } else {
                    sbFileUUID.append(uuid);
                    status = 1;
                }
            } else if (jsonObject.has("offset")) {
                //当前分块上报成功，返回最新的上传位置offset(确认下一级分块的位置)
                long confirmedOffset = jsonObject.getLong("offset");
                // Example: uploadOffset 0 and a chunk of 10485760 bytes require the reply offset
                // 10485760. Anything else fails this round without moving the offset.
                if (confirmedOffset != uploadOffset + chunkSize) {
                    Logger.error("ChunkHttpUploader", "readResponse offest-value exception ! ");
                } else {
                    uploadOffset = confirmedOffset;
                    status = 2;
                }
            } else {
                Logger.error("ChunkHttpUploader", "readResponse unexpect data , no offest、uuid field !");
            }
        } catch (Exception e) {
            Logger.logExceptionWithMessage("ChunkHttpUploader", "readResponse exception occurs!", e);
        }
        return status;
    }

    @Override
    protected Request buildRequest(String uploadUrl) {
        // Reads at most 10485760 bytes starting at uploadOffset, so the last chunk may be shorter.
        byte[] bytes = FileUtils.readBlock(uploadOffset, new File(fileInfo.filePath), 10485760);
        if (bytes == null) {
            throw new RuntimeException(String.format("upload file get blockData faild，filePath:%s , offest:%d", fileInfo.filePath, uploadOffset));
        }
        chunkSize = bytes.length;
        // The part name carries the chunk's starting offset, and the header value is encoded
        // before use.
        String contentDisposition = String.format("form-data;name=%s; filename=%s", uploadOffset, FileUtils.getFileName(fileInfo.filePath));
        contentDisposition = encodeHeaderValue(contentDisposition);
        RequestBody fileBody = new ByteArrayRequestBody(bytes, "application/octet-stream ", this);
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", contentDisposition), fileBody)
                .build();
        Request.Builder requestBuilder = new Request.Builder()
                .url(uploadUrl);
        // The upload mode picks POST or PUT for the same multipart body.
        if (fileInfo.uploadAddress.uploadMode == UploadType.HTTP_POST_MULPART.getValue()) {
            requestBuilder.post(requestBody);
        } else if (fileInfo.uploadAddress.uploadMode == UploadType.OSS_PUT.getValue()) {
            requestBuilder.put(requestBody);
        }
        return requestBuilder.build();
    }

    @Override
    public void onProgress2(long lUploadedBytes) {
        // Bytes from the current request count from the start of the chunk. Adding uploadOffset
        // gives progress across the whole file: 1000 bytes into the chunk at 10485760 reports
        // 10486760.
        super.onProgress2(uploadOffset + lUploadedBytes);
    }
}
