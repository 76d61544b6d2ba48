/*
 * Posts a comment on an approval form task, first uploading any files attached to it. doExecute
 * copies the task id and message into a request param and, when attachments exist, calls
 * getApprovalAttachmentList. That method compresses images, uploads every file through the
 * inherited upload helpers and turns the returned file metadata into attachment records. A null
 * list from that step stops the job, and the shared result object keeps whatever error message was
 * set. Otherwise the comment goes to the ProcessComment endpoint and the response fills the
 * result.
 */
package com.selroria.libco.job;

import android.text.TextUtils;

import com.selroria.lbcommon.business.piccompress.CompressPictureEvent;
import com.selroria.lbcommon.business.piccompress.UpLoadCompressPicJob;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.business.rest.MLCenterResponse;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.CompressVideoEntity;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import app.storage.StorageHelper;
import app.util.TextValidator;
import app.util2.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class ProcessCommentJob extends
		UpLoadCompressPicJob<ProcessEntity.ProcessCommentResult> {

	public ProcessCommentJob(ProcessEntity.LocalProcessCommentParam param) {
		super(param, StorageHelper.getImageCachePath());
	}

	@Override
	protected ProcessEntity.ProcessCommentResult doExecute(Object param) {
		ProcessEntity.ProcessCommentResult result = new ProcessEntity.ProcessCommentResult();

		// The cast relies on the constructor's LocalProcessCommentParam, and attachments must be
		// non-null because isEmpty is called on it directly.
		ProcessEntity.LocalProcessCommentParam localParam = (ProcessEntity.LocalProcessCommentParam) param;
		ProcessEntity.ProcessCommentParam mParam = new ProcessEntity.ProcessCommentParam();
		mParam.formTaskId = localParam.formTaskId;
		mParam.message = localParam.message;

		// With no attachments, mParam.attachments is left untouched and the comment is sent
		// without files.
		if (!localParam.attachments.isEmpty()) {
			mParam.attachments = getApprovalAttachmentList(localParam.attachments, result);
			// Null comes back when compression or upload fails or the job is cancelled. errMsg is
			// set only in the failure cases, and in every case no comment request is made.
			if (mParam.attachments == null) {
				return result;
			}
		}

		// The interface method is looked up by name and invoked through the proxy with mParam as
		// its argument, and fill copies the REST outcome into result.
		RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(ProcessComment.class,
				RestMethod.getMethod(ProcessComment.class, "comment", mParam),
				mParam);
		result.fill(netRes);
		return result;
	}


	/**
	 * Builds records grouped as compressed images, then videos, then documents, whatever the input
	 * order. It returns null on compression or upload failure or on cancellation, and writes
	 * failure messages into result.
	 */
	private List<ProcessEntity.ApprovalAttachment> getApprovalAttachmentList(
			ArrayList<AttachmentItem> attachments, ProcessEntity.ProcessCommentResult result) {

		List<ProcessEntity.ApprovalAttachment> attachmentParams = new ArrayList<>();

		List<String> filePicPaths = new ArrayList<String>();
		List<String> fileThumbPicPaths = new ArrayList<String>();
		List<String> localDocPaths = new ArrayList<String>();
		List<String> videosPaths = new ArrayList<String>();
		List<String> videosThumbImagePaths = new ArrayList<String>();
		// Because this is a set, a path that appears more than once is uploaded only once, while
		// the per-kind lists below keep every entry.
		Set<String> allPaths = new HashSet<String>();
		HashMap<String, Integer> fileTypeFlag = new HashMap<String, Integer>();
		// keyPathNames maps each original path to its display name. filePackInfos maps each
		// uploaded main file back to an original path, so names can still be found after
		// compression gives images new paths.
		Map<String, String> keyPathNames = new LinkedHashMap<>();
		Map<String, String> filePackInfos = new LinkedHashMap<String, String>();

		if (null != attachments && !attachments.isEmpty()) {
			List<CompressVideoEntity> videoEntities = new ArrayList<CompressVideoEntity>();
			List<String> photoPaths = new ArrayList<String>();
			// Sort attachments into images, videos and other documents by their extension
			for (AttachmentItem attachment : attachments) {
				String suffix = FileUtils.getFileExtension(FileUtils.getFileName(attachment.path));
				if (TextValidator.isImageSuffix(suffix)) {
					photoPaths.add(attachment.path);
				} else if (TextValidator.isVideoSuffix(suffix)) {
					CompressVideoEntity entity = new CompressVideoEntity();
					entity.localPath = attachment.path;
					entity.coverPath = attachment.thumbPath;
					videoEntities.add(entity);
				} else {
					localDocPaths.add(attachment.path);
				}
				// The name is stored for every kind of attachment, keyed by its original local
				// path.
				keyPathNames.put(attachment.path, attachment.name);
			}
			if (!photoPaths.isEmpty()) {
				// Each picture comes back as a big image plus a thumbnail, and both are uploaded.
				List<CompressPictureEvent.CompressPicArg> filePicPath = mgr.startCompressPic(photoPaths);
				if (null != filePicPath) {
					for(CompressPictureEvent.CompressPicArg cpa : filePicPath) {
						// Big image and thumbnail are appended together, so index i in both lists
						// is the same picture, which the record loop below depends on.
						filePicPaths.add(cpa.bigImagePath);
						fileThumbPicPaths.add(cpa.thumbImagePath);
						fileTypeFlag.put(cpa.bigImagePath,1);
						fileTypeFlag.put(cpa.thumbImagePath,1);
						// For example, if original path P named "site.jpg" compresses to big image
						// B, then B maps to cpa.path, and cpa.path maps to "site.jpg" in
						// keyPathNames.
						filePackInfos.put(cpa.bigImagePath, cpa.path);
					}
					allPaths.addAll(filePicPaths);
					allPaths.addAll(fileThumbPicPaths);
				}else {
					// A compression failure returns before any upload starts.
					result.errMsg = "压缩图片文件失败啦！";
					return null;
				}
			}
			if (!videoEntities.isEmpty()) {
				for (CompressVideoEntity entity : videoEntities) {
					videosPaths.add(entity.localPath);
					videosThumbImagePaths.add(entity.coverPath);
					// Videos are uploaded uncompressed along with their cover image. Mapping the
					// path to itself in filePackInfos lets the name lookup resolve straight to
					// keyPathNames.
					fileTypeFlag.put(entity.localPath,1);
					fileTypeFlag.put(entity.coverPath,1);
					filePackInfos.put(entity.localPath, entity.localPath);
				}
				allPaths.addAll(videosPaths);
				allPaths.addAll(videosThumbImagePaths);
			}

			if (!localDocPaths.isEmpty()) {
				for (String path : localDocPaths) {
					fileTypeFlag.put(path, 1);
				}
				allPaths.addAll(localDocPaths);
			}
		}

		// Cancellation is checked both before and after the upload, so a cancelled job neither
		// starts the transfer nor builds records.
		if (isCancelled()) {
			return null;
		}

		Map<String, FileMetaInfo> uploadResultFiles = null;
		if (!allPaths.isEmpty()) {
			initUploadFiles(allPaths);
			setUploadFileFlag(fileTypeFlag);
			// The returned map is keyed by the local path of each uploaded file and gives its
			// server-side UUID, MD5 and size.
			uploadResultFiles = startUpload(null);
		}
		// This branch is also taken when allPaths is empty, because uploadResultFiles then stays
		// null.
		if (uploadResultFiles == null) {
			result.errMsg = "上传文件失败啦！";
			return null;
		}

		if (isCancelled()) {
			return null;
		}

		if (!filePicPaths.isEmpty()) {
			for (int i = 0; i < filePicPaths.size(); i++) {
				FileMetaInfo picFmi = uploadResultFiles.get(filePicPaths.get(i));
				FileMetaInfo pictureThumbFmi = uploadResultFiles.get(fileThumbPicPaths.get(i));
				ProcessEntity.ApprovalAttachment attachment = new ProcessEntity.ApprovalAttachment();
				attachment.uuid = picFmi.fileUUID;
				attachment.md5 = picFmi.fileMD5;
				attachment.size = picFmi.fileSize;
				attachment.name = keyPathNames.get(filePackInfos.get(filePicPaths.get(i)));
				// The extension is the text after the last dot of the display name, so "a.b.jpg"
				// gives "jpg".
				attachment.extension = attachment.name.substring(attachment.name.lastIndexOf('.') + 1);
				ProcessEntity.Thumbnail thumbnail = new ProcessEntity.Thumbnail();
				thumbnail.thumbnailUuid = pictureThumbFmi.fileUUID;
				thumbnail.thumbnailSize = pictureThumbFmi.fileSize;
				thumbnail.thumbnailMd5 = pictureThumbFmi.fileMD5;
				attachment.thumbnail = thumbnail;
				attachmentParams.add(attachment);
			}
		}

		if (!videosPaths.isEmpty()) {
			for (int i = 0; i < videosPaths.size(); i++) {
				FileMetaInfo videoFmi = uploadResultFiles.get(videosPaths.get(i));
				// The cover at the same index as the video becomes that video's thumbnail record.
				FileMetaInfo videoThumbImage = uploadResultFiles.get(videosThumbImagePaths.get(i));
				ProcessEntity.ApprovalAttachment attachment = new ProcessEntity.ApprovalAttachment();
				attachment.uuid = videoFmi.fileUUID;
				attachment.md5 = videoFmi.fileMD5;
				attachment.size = videoFmi.fileSize;
				attachment.name = keyPathNames.get(filePackInfos.get(videosPaths.get(i)));
				attachment.extension = attachment.name.substring(attachment.name.lastIndexOf('.') + 1);
				ProcessEntity.Thumbnail thumbnail = new ProcessEntity.Thumbnail();
				thumbnail.thumbnailUuid = videoThumbImage.fileUUID;
				thumbnail.thumbnailMd5 = videoThumbImage.fileMD5;
				thumbnail.thumbnailSize = videoThumbImage.fileSize;
				attachment.thumbnail = thumbnail;
				attachmentParams.add(attachment);
			}
		}


		if (!localDocPaths.isEmpty()) {
			for (int i = 0; i < localDocPaths.size(); i++) {
				FileMetaInfo fileEntity = uploadResultFiles.get(localDocPaths.get(i));
				// Only documents tolerate a missing upload entry; such a file is dropped from the
				// list instead of failing the job.
				if (fileEntity != null) {
					ProcessEntity.ApprovalAttachment attachment = new ProcessEntity.ApprovalAttachment();
					attachment.name = keyPathNames.get(localDocPaths.get(i));
					attachment.uuid = fileEntity.fileUUID;
					attachment.md5 = fileEntity.fileMD5;
					// An empty or null name yields an empty extension instead of calling
					// FileUtils.
					attachment.extension = TextUtils.isEmpty(attachment.name) ? "" : FileUtils.getFileExtension(attachment.name);
					attachment.size = fileEntity.fileSize;
					attachmentParams.add(attachment);
				}
			}
		}

		return attachmentParams;
	}


	/**
	 * Retrofit interface whose comment method POSTs the param as the JSON body to
	 * approval/operation/comment on the server tagged LBprocess.
	 */
	public interface ProcessComment {
		@ServerName("LBprocess")
		@POST("approval/operation/comment")
		Call<MLCenterResponse> comment(@Body ProcessEntity.ProcessCommentParam object) throws Exception;
	}
}
