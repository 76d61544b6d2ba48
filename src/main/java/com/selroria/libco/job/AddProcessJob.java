/*
 * Submits a new approval form together with its attachments. `doExecute` sorts each attachment
 * into images, videos or other documents by file extension, then compresses the images. It uploads
 * every file once through the base job and checks for cancellation between stages. It then builds
 * one ATTACHMENT JSON value from the upload results, appends it to the form values, and posts the
 * form. Three maps link the stages: `pathNameMap` maps an original path to its display name,
 * `pathMap` maps an uploaded path back to its original path, and `fileFlags` marks each upload
 * path with 1.
 */
package com.selroria.libco.job;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selroria.lbcommon.business.piccompress.CompressPictureEvent;
import com.selroria.lbcommon.business.piccompress.UpLoadCompressPicJob;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.CompressVideoEntity;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import app.util2.FileUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import app.storage.StorageHelper;

import app.util.TextValidator;

public class AddProcessJob extends UpLoadCompressPicJob<ProcessEntity.AddProcessResult> {

	/**
	 * A Retrofit endpoint; `ServerName` selects the backend that the proxy sends the call to.
	 */
	public interface AddProcess {
		@ServerName("LBprocess")
		@POST("approval/operation/ApprovalForm")
		Call<String> addProcess(@Body ProcessEntity.AddProcessParam params) throws Exception;
	}

	public AddProcessJob(ProcessEntity.AddProcessLocalParam params) {
		super(params, StorageHelper.getImageCachePath());
	}

	@Override
	protected ProcessEntity.AddProcessResult doExecute(Object param) {
		ProcessEntity.AddProcessResult res = new ProcessEntity.AddProcessResult();
		ProcessEntity.AddProcessLocalParam localParam = (ProcessEntity.AddProcessLocalParam) param;
		List<String> bigImagePaths = new ArrayList<>();
		List<String> thumbImagePaths = new ArrayList<>();
		List<String> localDocPaths = new ArrayList<>();
		List<String> videosPaths = new ArrayList<>();
		List<String> videosThumbImagePaths = new ArrayList<>();
		// A set, so a path listed twice is uploaded only once.
		Set<String> filePaths = new HashSet<>();
		HashMap<String, Integer> fileFlags = new HashMap<>();
		Map<String, String> pathNameMap = new HashMap<>();
		Map<String, String> pathMap = new HashMap<>();
		// A form without attachments skips straight to the submission.
		if (null != localParam.attachment && null != localParam.attachment.attachments && !localParam.attachment.attachments.isEmpty()) {
			List<String> originFilePaths = new ArrayList<>();
			List<CompressVideoEntity> compressVideoEntities = new ArrayList<>();
			for (AttachmentItem item : localParam.attachment.attachments) {
				if (!TextUtils.isEmpty(item.path)) {
					// The type comes from the extension of the file name. Images are checked
					// first, then videos, and anything else is a document; for example,
					// "x/plan.jpg" goes to compression and "x/spec.pdf" is treated as a document.
					if (TextValidator.isImageSuffix(FileUtils.getFileExtension(FileUtils.getFileName(item.path)))) {
						originFilePaths.add(item.path);
					} else if (TextValidator.isVideoSuffix(FileUtils.getFileExtension(FileUtils.getFileName(item.path)))) {
						CompressVideoEntity compressVideoEntity = new CompressVideoEntity();
						compressVideoEntity.localPath = item.path;
						compressVideoEntity.coverPath = item.thumbPath;
						compressVideoEntities.add(compressVideoEntity);
					} else {
						localDocPaths.add(item.path);
					}
					// Attachments with an empty path are skipped entirely, so they are never
					// uploaded or named.
					pathNameMap.put(item.path, item.name);
				}
			}
			if (!originFilePaths.isEmpty()) {
				List<CompressPictureEvent.CompressPicArg> filePathArgs = mgr.startCompressPic(originFilePaths);
				// A null result means compression failed; the job ends with an error before any
				// upload.
				if (filePathArgs == null) {
					res.errMsg = "压缩图片文件失败啦！";
					return res;
				}

				// The big and thumbnail lists are filled in the same order, so index i in both
				// refers to one picture; the lookup loop further down depends on this.
				for (final CompressPictureEvent.CompressPicArg arg : filePathArgs) {
					bigImagePaths.add(arg.bigImagePath);
					thumbImagePaths.add(arg.thumbImagePath);
					fileFlags.put(arg.bigImagePath, 1);
					fileFlags.put(arg.thumbImagePath, 1);
					// Maps the compressed file back to its source path, because only source paths
					// have entries in `pathNameMap`.
					pathMap.put(arg.bigImagePath, arg.path);
				}
				filePaths.addAll(bigImagePaths);
				filePaths.addAll(thumbImagePaths);
			}
			if (!compressVideoEntities.isEmpty()) {
				for (final CompressVideoEntity arg : compressVideoEntities) {
					videosPaths.add(arg.localPath);
					videosThumbImagePaths.add(arg.coverPath);
					fileFlags.put(arg.localPath, 1);
					fileFlags.put(arg.coverPath, 1);
					// Videos are uploaded uncompressed, so each path maps to itself.
					pathMap.put(arg.localPath, arg.localPath);
				}
				filePaths.addAll(videosPaths);
				filePaths.addAll(videosThumbImagePaths);
			}
			if (!localDocPaths.isEmpty()) {
				for (String doc : localDocPaths) {
					// Documents get no `pathMap` entry; their names are later looked up directly
					// by path.
					fileFlags.put(doc, 1);
				}
				filePaths.addAll(localDocPaths);
			}

		}
		// Cancellation is checked between stages and returns a result that has no error message.
		if (isCancelled())
			return res;

		Map<String, FileMetaInfo> uploadResult = null;
		if (!filePaths.isEmpty()) {
			initUploadFiles(filePaths);
			setUploadFileFlag(fileFlags);
			uploadResult = startUpload(null);
			// A null result is treated as a failure only when the job was not cancelled; a
			// cancelled job falls through to the next check and returns without an error.
			if (uploadResult == null && !isCancelled())// 上传文件如果有错误，则直接返回
			{
				res.errMsg = "上传文件失败啦！";
				return res;
			}
		}
		if (isCancelled())
			return res;

		// Copies the form fields. `jsonValues` is the same list object, so the attachment value
		// appended below also lands in the caller's list.
		ProcessEntity.AddProcessParam getParam = new ProcessEntity.AddProcessParam();
		getParam.name = localParam.name;
		getParam.deptId = localParam.deptId;
		getParam.nodeId = localParam.nodeId;
		getParam.nodeType = localParam.nodeType;
		getParam.ppid = localParam.ppid;
		getParam.formTmplId = localParam.formTmplId;
		getParam.procTmplId = localParam.procTmplId;
		getParam.authEntityId = localParam.authEntityId;
		getParam.jsonValues = localParam.jsonValues;
		// `uploadResult` is non-null only when there were files to upload, so a form without
		// attachments never builds this block.
		if (null != uploadResult && null != localParam.attachment) {
			ProcessEntity.ComponentAttachmentValueBoParam attachmentParam = new ProcessEntity.ComponentAttachmentValueBoParam();
			// The attachment's tag must be a `ComponentValueDetail`; its id and value id identify
			// the form component.
			attachmentParam.componentId = ((ProcessEntity.ComponentValueDetail) localParam.attachment.tag).id;
			attachmentParam.valueId = ((ProcessEntity.ComponentValueDetail) localParam.attachment.tag).valueId;
			attachmentParam.attachments = new ArrayList<>();
			if (!bigImagePaths.isEmpty()) {
				for (int i = 0; i < bigImagePaths.size(); i++) {
					FileMetaInfo bigImageFmi = uploadResult.get(bigImagePaths.get(i));
					FileMetaInfo thumbImageFmi = uploadResult.get(thumbImagePaths.get(i));
					// A picture missing either its big or its thumbnail upload result is left out.
					if (bigImageFmi != null && thumbImageFmi != null) {
						ProcessEntity.AttachmentDetail attachmentDetail = new ProcessEntity.AttachmentDetail();
						// Resolves the name in two steps: compressed path, then original path,
						// then display name.
						String fileName = pathNameMap.get(pathMap.get(bigImagePaths.get(i)));
						attachmentDetail.fileName = fileName;
						attachmentDetail.fileSysUuid = bigImageFmi.fileUUID;
						attachmentDetail.fileSysMd5 = bigImageFmi.fileMD5;
						// A picture with no name gets the extension "png".
						attachmentDetail.fileExtension = TextUtils.isEmpty(fileName) ? "png" : FileUtils.getFileExtension(attachmentDetail.fileName);
						attachmentDetail.fileSize = bigImageFmi.fileSize;

						//缩略图
						attachmentDetail.thumbnail = new ProcessEntity.AttachmentDetail();
						attachmentDetail.thumbnail.fileSysUuid = thumbImageFmi.fileUUID;
						attachmentDetail.thumbnail.fileSysMd5 = thumbImageFmi.fileMD5;
						attachmentDetail.thumbnail.fileSize = thumbImageFmi.fileSize;
						attachmentParam.attachments.add(attachmentDetail);
					}
				}
			}
			if (!videosPaths.isEmpty()) {
				for (int i = 0; i < videosPaths.size(); i++) {
					FileMetaInfo videoFmi = uploadResult.get(videosPaths.get(i));
					FileMetaInfo videoFmiThumbImage = uploadResult.get(videosThumbImagePaths.get(i));
					// A video whose file or cover has no meta info is left out.
					if (videoFmi != null && videoFmiThumbImage != null) {
						ProcessEntity.AttachmentDetail attachmentDetail = new ProcessEntity.AttachmentDetail();
						attachmentDetail.fileSysUuid = videoFmi.fileUUID;
						attachmentDetail.fileSysMd5 = videoFmi.fileMD5;
						attachmentDetail.fileSize = videoFmi.fileSize;
						attachmentDetail.fileName = pathNameMap.get(pathMap.get(videosPaths.get(i)));
						// The extension is taken from the name; an empty name gives an empty
						// extension.
						String fileExtension = TextUtils.isEmpty(attachmentDetail.fileName) ? "" : FileUtils.getFileExtension(attachmentDetail.fileName);
						attachmentDetail.fileExtension = fileExtension;
						attachmentDetail.thumbnail = new ProcessEntity.AttachmentDetail();
						attachmentDetail.thumbnail.fileSysUuid = videoFmiThumbImage.fileUUID;
						attachmentDetail.thumbnail.fileSysMd5 = videoFmiThumbImage.fileMD5;
						attachmentDetail.thumbnail.fileSize = videoFmiThumbImage.fileSize;
						attachmentParam.attachments.add(attachmentDetail);
					}
				}
			}
			// Documents carry no thumbnail.
			if (!localDocPaths.isEmpty()) {
				for (int i = 0; i < localDocPaths.size(); i++) {
					FileMetaInfo fileMetaInfo = uploadResult.get(localDocPaths.get(i));
					if (fileMetaInfo != null) {
						ProcessEntity.AttachmentDetail attachmentDetail = new ProcessEntity.AttachmentDetail();
						// Looked up directly, since a document's upload path is its original path.
						String fileName = pathNameMap.get(localDocPaths.get(i));
						attachmentDetail.fileName = fileName;
						attachmentDetail.fileSysUuid = fileMetaInfo.fileUUID;
						attachmentDetail.fileSysMd5 = fileMetaInfo.fileMD5;
						attachmentDetail.fileExtension = TextUtils.isEmpty(fileName) ? "" : FileUtils.getFileExtension(attachmentDetail.fileName);
						attachmentDetail.fileSize = fileMetaInfo.fileSize;
						attachmentParam.attachments.add(attachmentDetail);
					}
				}
			}
			// Adds the JSON value only when at least one attachment survived the filtering.
			if (!attachmentParam.attachments.isEmpty()) {
				ProcessEntity.JsonValue jsonValue = new ProcessEntity.JsonValue();
				jsonValue.jsonVaule = new Gson().toJson(attachmentParam);
				jsonValue.type = ProcessEntity.ComponentType.ATTACHMENT.name();
				getParam.jsonValues.add(jsonValue);
			}
		}

		// The REST method is found by name and matched against the parameter object.
		Method method = RestMethod.getMethod(AddProcess.class, "addProcess", getParam);
		RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(AddProcess.class, method, getParam);
		// `fill` copies the call status; the serial number and the process name are set only on
		// success.
		res.fill(netRes);
		if (netRes.isSucc) {
			res.serialNum = (String) netRes.result;
			res.processName = localParam.name;
		}

		return res;
	}

}
