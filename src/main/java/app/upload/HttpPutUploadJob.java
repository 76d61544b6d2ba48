/*
 * HTTP PUT variant of the upload job: the raw file is the whole request body, headers come from
 * the upload address, and success needs a JSON reply with a non-empty uuid field. Retry passes,
 * URL rotation and notification come from the base job's runUpload and doUpload.
 */
package app.upload;

import android.text.TextUtils;

import com.selroria.lubanmobile.entity.FileUploadInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * a job of Upload ,using http PUT FILE method
 */

public class HttpPutUploadJob extends HttpUploadJob {

    public HttpPutUploadJob(String tag, FileUploadInfo fileInfo) {
        super(tag, fileInfo);
    }

    @Override
    protected Request buildRequest(String url) {
        // Stays empty unless the address headers carry Content-Type, which then becomes the body's
        // media type instead of a header.
        String contentType = "";
        Map<String, String> headersMap = fileInfo.uploadAddress.headers;
        Map<String, String> newHeadersMap = new HashMap<>();

        if (headersMap != null && !headersMap.isEmpty()) {
            String excludeKey = "Content-Type";
            if (headersMap.containsKey(excludeKey)) {
                contentType = headersMap.get(excludeKey);
                // The entry is removed from the map held by fileInfo.uploadAddress itself, so it
                // is not also sent as a plain header.
                headersMap.remove(excludeKey);
            }

            for (Map.Entry<String, String> entry : headersMap.entrySet()) {
                // Values pass through encodeHeaderValue so Headers.of gets only printable ASCII.
                newHeadersMap.put(entry.getKey(), encodeHeaderValue(entry.getValue()));
            }
        }

        ProgressRequestBody fileBody = new ProgressRequestBody(
                new File(fileInfo.filePath),
                contentType,
                this);

        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .put(fileBody);

        if (!newHeadersMap.isEmpty()) {
            requestBuilder.headers(Headers.of(newHeadersMap));
        }

        return requestBuilder.build();
    }

    @Override
    protected int readResponse(Response response, StringBuilder sbFileUUID) {
        ResponseBody body = response.body();
        if (body == null) {
            return 2; // reentry
        }

        int exitStatus;
        try {
            String content = body.string();
            if (TextUtils.isEmpty(content)) {
                exitStatus = 3;
            } else {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("uuid")) {
                    String fileUUID = jsonObject.getString("uuid");
                    if (TextUtils.isEmpty(fileUUID)) {
                        exitStatus = 3;
                    } else {
                        sbFileUUID.append(fileUUID);
                        exitStatus = 1;
                    }
                } else {
                    exitStatus = 3;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            exitStatus = 2;
        }

        if (isCancelled()) {
            exitStatus = 4;
        }
        return exitStatus;
    }

    @Override
    protected boolean handleErrorResponse(Response response) {
        //currently do not handle
        return false;
    }

}
