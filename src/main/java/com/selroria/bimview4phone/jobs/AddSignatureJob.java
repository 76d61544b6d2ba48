/*
 * Uploads a single signature image and registers it. The image is compressed into a large image
 * and a thumbnail, both are uploaded through the base class, and the large image's metadata and
 * pixel size are posted through the Rest interface. With no image path, compression and upload are
 * skipped and the request is sent without picture fields. Failures show only in errMsg on the
 * returned result, and cancellation is not checked.
 */
package com.selroria.bimview4phone.jobs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selroria.bimview4phone.events.AddSignatureEvent;
import com.selroria.lbcommon.business.piccompress.CompressPictureEvent;
import com.selroria.lbcommon.business.piccompress.UpLoadCompressPicJob;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import app.storage.StorageHelper;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class AddSignatureJob extends UpLoadCompressPicJob<AddSignatureEvent.LocalResponseResult> {
    public AddSignatureJob(Object caller) {
        super(caller, StorageHelper.getImageCachePath());
    }

    @Override
    protected AddSignatureEvent.LocalResponseResult doExecute(Object arg) throws Throwable {
        AddSignatureEvent.LocalResponseResult result = new AddSignatureEvent.LocalResponseResult();
        AddSignatureEvent.LocalRequestArg loaclArg = (AddSignatureEvent.LocalRequestArg) arg;

        // 需要上传的文件集合 -- 小图和缩略图
        CopyOnWriteArraySet<String> uploadPaths = new CopyOnWriteArraySet<>();
        // 需要上传的文件标志
        HashMap<String, Integer> uploadFileFlags = new HashMap<>();
        Map<String, String> nameMap = new HashMap<>();// 文件名
        Map<String, String> newMap = new HashMap<>();// 文件路径映射
        List<String> rsMarkPaths = new ArrayList<>();
        List<String> rsMarkPathsSmall = new ArrayList<>();

        // An empty path skips compression and upload. rsMarkPaths then stays empty, so the loop
        // below never reads the null uploadResult.
        if (!TextUtils.isEmpty(loaclArg.path)) {

            // 压缩图片
            List<String> originPaths = new ArrayList<>();
            originPaths.add(loaclArg.path);
            // The display name is keyed by the original path. It is later found through newMap,
            // which maps the compressed large path back to the compressor's path field.
            nameMap.put(loaclArg.path, loaclArg.fileName);

            List<CompressPictureEvent.CompressPicArg> outPaths = mgr.startCompressPic(originPaths);
            if (outPaths == null) {
                result.errMsg = "压缩图片文件失败啦！";
                return result;
            }

            for (CompressPictureEvent.CompressPicArg compressPicParam : outPaths) {
                rsMarkPaths.add(compressPicParam.bigImagePath);
                rsMarkPathsSmall.add(compressPicParam.thumbImagePath);
                // Both sizes are flagged with 1 and kept in lists filled in step, so position i
                // pairs each image with its thumbnail.
                uploadFileFlags.put(compressPicParam.bigImagePath, 1);
                uploadFileFlags.put(compressPicParam.thumbImagePath, 1);

                newMap.put(compressPicParam.bigImagePath, compressPicParam.path);
            }

            uploadPaths.addAll(rsMarkPaths);
            uploadPaths.addAll(rsMarkPathsSmall);

        }


        Map<String, FileMetaInfo> uploadResult = null;

        // 上传文件
        if (!uploadPaths.isEmpty()) {
            initUploadFiles(uploadPaths);
            setUploadFileFlag(uploadFileFlags);
            uploadResult = startUpload(null);
            if (uploadResult == null) {
                result.errMsg = "上传文件失败啦！";
                return result;
            }
        }

        List<AddSignatureEvent.Picture> pictures = new ArrayList<>();
        // Builds one Picture per compressed image, but only the first is sent below.
        for (int i = 0; i < rsMarkPaths.size(); i++) {
            FileMetaInfo metaInfoLarge = uploadResult.get(rsMarkPaths.get(i));
            FileMetaInfo metaInfoSmall = uploadResult.get(rsMarkPathsSmall.get(i));

            AddSignatureEvent.Picture attachment = new AddSignatureEvent.Picture();
            attachment.md5 = metaInfoLarge.fileMD5;
            attachment.size = metaInfoLarge.fileSize;
            attachment.uuid = metaInfoLarge.fileUUID;
            attachment.name = nameMap.get(newMap.get(rsMarkPaths.get(i)));

            attachment.thumbnailMd5 = metaInfoSmall.fileMD5;
            attachment.thumbnailSize = metaInfoSmall.fileSize;
            attachment.thumbnailUuid = metaInfoSmall.fileUUID;

            pictures.add(attachment);
        }

        AddSignatureEvent.HttpRequestArg httpRequestArg = new AddSignatureEvent.HttpRequestArg();

        if (!rsMarkPaths.isEmpty()) {
            // Decodes the compressed large image, not the original, to send its height and width;
            // try-with-resources closes the stream.
            try (java.io.InputStream inputstream = new FileInputStream(rsMarkPaths.get(0))) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputstream);

                httpRequestArg.height = bitmap.getHeight();
                httpRequestArg.width = bitmap.getWidth();
            }
        }

        // The request carries the uuid, md5, name and size of the first picture only.
        if (!pictures.isEmpty()) {
            httpRequestArg.uuid = pictures.get(0).uuid;
            httpRequestArg.md5 = pictures.get(0).md5;
            httpRequestArg.signName = pictures.get(0).name;
            httpRequestArg.size = pictures.get(0).size;
        }

        // Resolves addSignature by name and parameter type and calls it through callMethodV2.
        RestMethod.RestResult fetchResult = LbRestMethodProxy.callMethodV2(Rest.class,
                RestMethod.getMethodEx(Rest.class, "addSignature", AddSignatureEvent.HttpRequestArg.class), httpRequestArg);

        result.fill(fetchResult);
        // uuid is returned only when a picture was sent, so after a path-less request or a failed
        // call it stays unset.
        if (result.isSucc && !pictures.isEmpty()) {

            result.uuid = httpRequestArg.uuid;
        }
        return result;
    }


    public interface Rest {
        /**
         * Tagged for the bimco server; posts the signature request, and the response body type is
         * HttpResponseResult.
         */
        @ServerName("bimco")
        @POST("rs/co/signature")
        Call<AddSignatureEvent.HttpResponseResult> addSignature(@Body AddSignatureEvent.HttpRequestArg arg) throws Exception;

    }


}
