/*
 * Confirms a disclosure task as the disclosure user, with photo attachments. doExecute compresses
 * each attachment into a big image and a thumbnail, then uploads them through the parent job's
 * upload helpers. It then builds one AttachmentParam per attachment from the upload metadata and
 * posts taskId, remark and attachments to the confirm endpoint.
 */
package com.selroria.libdisclosure.job;

import com.selroria.lbcommon.business.piccompress.CompressPictureEvent;
import com.selroria.lbcommon.business.piccompress.UpLoadCompressPicJob;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libdisclosure.events.DisclosurePeoConfirmEvent;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import app.storage.StorageHelper;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class DisclosurePeoConfirmJob extends UpLoadCompressPicJob<DisclosurePeoConfirmEvent.Result>{

  public DisclosurePeoConfirmJob(Object requestObj) {
    super(requestObj, StorageHelper.getImageCachePath());
  }

  @Override protected DisclosurePeoConfirmEvent.Result doExecute(Object requestObject) throws Throwable {
    DisclosurePeoConfirmEvent.LocalRequestParam localRequestParam = (DisclosurePeoConfirmEvent.LocalRequestParam) requestObject;
    DisclosurePeoConfirmEvent.Result result = new DisclosurePeoConfirmEvent.Result();
    // bigPicUnicode and smallPicUnicode hold, at index i, the compressed big and thumbnail paths
    // for attachment i.
    List<String> bigPicUnicode = new ArrayList<String>();
    List<String> smallPicUnicode = new ArrayList<String>();

    Set<String> fileList = new HashSet<>();
    HashMap<String, Integer> imgList = new HashMap<>();

    List<AttachmentItem> list = localRequestParam.attachments;

    // pathNameMap maps an original path to its attachment name. sourcePathMap maps a compressed
    // big path back to its original path, so a name is found as big path, then original path, then
    // name.
    Map<String, String> pathNameMap = new LinkedHashMap<>();
    Map<String, String> sourcePathMap = new LinkedHashMap<>();


    if(list !=null && !list.isEmpty()){
      //拿到上传文件的名字
      List<String> unicodeList = new ArrayList<>();
      for(AttachmentItem item: list){
        unicodeList.add(item.path);
        pathNameMap.put(item.path,item.name);
        // Placeholders make both lists as long as the attachment list, so the indexed replace
        // below can target any slot.
        bigPicUnicode.add("");
        smallPicUnicode.add("");
      }
      //压缩图片文件
      List<CompressPictureEvent.CompressPicArg> backList = mgr.startCompressPic(unicodeList);

      // A null compression result, or one whose source path is not among the attachment paths,
      // ends the job with the compression error before any upload.
      if (backList == null){
        result.errMsg = "压缩图片文件失败啦！";
        return result;
      }

      for(CompressPictureEvent.CompressPicArg backItem: backList){
        int sourceIndex = unicodeList.indexOf(backItem.path);
        if(sourceIndex == -1){
          result.errMsg = "压缩图片文件失败啦！";
          return result;
        }else{
          // Removing and then inserting at sourceIndex replaces that slot in place. For
          // attachments [a, b], a result for b lands at index 1 even if it arrives first.
          bigPicUnicode.remove(sourceIndex);
          bigPicUnicode.add(sourceIndex,backItem.bigImagePath);
          smallPicUnicode.remove(sourceIndex);
          smallPicUnicode.add(sourceIndex,backItem.thumbImagePath);
          imgList.put(backItem.bigImagePath,1);
          imgList.put(backItem.thumbImagePath,1);

          //记录当前里面大图文件   和本身文件   的序列问题
          sourcePathMap.put(backItem.bigImagePath,backItem.path);
        }
      }
      //加入文件上传列表
      fileList.addAll(bigPicUnicode);
      fileList.addAll(smallPicUnicode);
    }

    //上传返回的结果
    Map<String, FileMetaInfo> uploadResult = null;

    //判断是否需要添加上传列表
    if(!fileList.isEmpty()){
      //开启上传功能
      initUploadFiles(fileList);
      // imgList flags every big and thumbnail path with 1. The upload result is keyed by local
      // path, which the loop below relies on to find each file's metadata.
      setUploadFileFlag(imgList);
      uploadResult = startUpload(null);
    }

    // A null upload result ends the job with the upload error message before any server call.
    if(uploadResult == null){
      result.errMsg = "上传文件失败啦！";
      return result;
    }

    DisclosurePeoConfirmEvent.RequestParam param = new DisclosurePeoConfirmEvent.RequestParam();
    param.taskId = localRequestParam.taskId;
    param.confirmRemark = localRequestParam.confirmRemark;
    param.attachementList = new ArrayList<>();

    for(int i=0;i<bigPicUnicode.size();i++){
      FileMetaInfo bigImg = uploadResult.get(bigPicUnicode.get(i));
      FileMetaInfo thumImg = uploadResult.get(smallPicUnicode.get(i));

      DisclosurePeoConfirmEvent.AttachmentParam  attachment = new DisclosurePeoConfirmEvent.AttachmentParam();

      // Each attachment gets a fresh random id: a UUID string with its dashes removed.
      attachment.id = UUID.randomUUID().toString().replace("-","");
      attachment.uuid = bigImg.fileUUID;
      attachment.md5 = bigImg.fileMD5;
      attachment.size = bigImg.fileSize;

      //根据原始文件路径取文件名
      attachment.name = pathNameMap.get(sourcePathMap.get(bigPicUnicode.get(i)));
      //取文件名最后一段作为扩展名
      String[] nameParts = pathNameMap.get(sourcePathMap.get(bigPicUnicode.get(i))).split("\\.");
      // The extension is the text after the last dot. For example, "site.photo.jpg" splits into
      // three parts and gives "jpg", while a name with no dot yields the whole name.
      attachment.extension = nameParts[nameParts.length - 1];

      attachment.thumbnailUuid = thumImg.fileUUID;
      attachment.thumbnailSize = thumImg.fileSize;
      attachment.thumbnailMd5 = thumImg.fileMD5;

      param.attachementList.add(attachment);
    }

    final RestMethod.RestResult restRes = LbRestMethodProxy.callMLCenterMethod(
        Rest.class,
        RestMethod.getMethod(Rest.class, "uploadConfirmPhoto", param),
        param
    );
    result.fill(restRes);

    return result;
  }

  interface Rest {
    @ServerName("BuilderCommonBusinessdata")
    @POST("rs/disclosure/task/confirm_by_disclosure_user")
    public Call<DisclosurePeoConfirmEvent.Result> uploadConfirmPhoto(@Body DisclosurePeoConfirmEvent.RequestParam param) throws Exception;
  }
}
