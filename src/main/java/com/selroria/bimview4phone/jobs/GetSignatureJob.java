/*
 * Gets a signature image in two steps. A GET on the bimco server returns its metadata, and the PNG
 * is then stored under the current storage directory as <uuid>.png. If that file already exists it
 * is reused without downloading. Otherwise a DownloadJob2 fetches it from the returned url, given
 * the reported md5 and size. fetchSignature returns an event whose result is a SignInfo holding
 * the local path and the metadata, or a null result with a fixed error message when a step fails.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.lbcommon.business.previewpdf.GetSignatureEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;

import app.storage.StorageHelper;
import download.DownloadJob2;
import error.ExceptionHandler2;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public class GetSignatureJob extends ParamJob<GetSignatureEvent> {

    public GetSignatureJob(Object param) {
        super(param);
    }

    public interface Rest {
        @ServerName("bimco")
        @GET("rs/co/signature")
        Call<GetSignatureEvent.SignatureInfo> getSignature() throws Exception;
    }

    @Override
    protected GetSignatureEvent doExecute(Object param) throws Throwable {
        return fetchSignature();
    }

    public static GetSignatureEvent fetchSignature() {

        GetSignatureEvent event = new GetSignatureEvent();
        Class<Rest> resultClazz = Rest.class;
        java.lang.reflect.Method method = RestMethod.getMethod(Rest.class, "getSignature", null);
        RestResult restResult = LbRestMethodProxy.callMethodV2(resultClazz, method);

        event.fill(restResult);

        if (!event.isSucc) {
            // A message already set by fill is kept; only a null one gets the fallback text.
            if (event.errMsg == null) {
                event.result = null;
                event.errMsg = "获取签名图片失败";
            }
        } else {
            GetSignatureEvent.SignatureInfo info = (GetSignatureEvent.SignatureInfo) restResult.result;

            String uuid = info.uuid;

            String downloadUrl = info.url;

            // For example, uuid "abc" gives <current dir>/abc.png. The file name depends only on
            // the uuid.
            String finalFilePath = StorageHelper.getCurrentDirPath() + "/" + uuid + ".png";
            // A null or non-numeric size throws NumberFormatException, which is not caught inside
            // this method.
            long size = Long.parseLong(info.size);
            String md5 = info.md5;

            GetSignatureEvent.SignInfo signInfo = new GetSignatureEvent.SignInfo();


            File file = new File(finalFilePath);
            signInfo.signPath = finalFilePath;
            signInfo.signatureInfo = info;
            // An existing file is reused as is; its size and md5 are not compared with info.
            if (file.exists()) {
                event.isSucc = true;
                event.result = signInfo;
            } else {

                FileInfo fileInfo = new FileInfo();
                fileInfo.finalFileName = finalFilePath;

                FileMetaInfo fileMetaInfo = new FileMetaInfo();


                fileMetaInfo.downloadUrls = new ArrayList<String>();
                fileMetaInfo.downloadUrls.add(downloadUrl);
                fileMetaInfo.fileUUID = uuid;
                fileMetaInfo.fileMD5 = md5;
                fileMetaInfo.fileSize = size;
                fileMetaInfo.fileName = finalFilePath;

                fileInfo.fileMetaInfo = fileMetaInfo;

                // startDownload's return value decides success or failure. Any throwable it raises
                // is caught below and treated the same as a false return.
                DownloadJob2 task = new DownloadJob2("", fileInfo);
                task.setExceptionHandler(new ExceptionHandler2());
                try {
                    if (task.startDownload()) {
                        // isSucc keeps the value set by fill, which is true on this branch.
                        event.result = signInfo;
                    } else {
                        event.isSucc = false;
                        event.result = null;
                        event.errMsg = "获取签名图片失败";
                    }
                } catch (Throwable throwable) {
                    // Every download failure ends with the same null result and fixed message, so
                    // callers cannot tell a false return from a thrown error.
                    throwable.printStackTrace();
                    event.isSucc = false;
                    event.result = null;
                    event.errMsg = "获取签名图片失败";
                }
            }
        }


        return event;
    }

}
