/*
 * Base job that uploads a set of local files as one batch through UploadManager and returns each
 * file's UUID, MD5, size and name keyed by local path. filePaths must be set with initUploadFiles
 * before startUpload, which passes it straight into BatchUploadParam together with fileFlags and
 * an LbOssUploadAdapter. startUpload shares the uploader field with onJobCancled under the job's
 * own lock, so a cancel can stop the running batch by its tag. renameUUIDFiles takes the map that
 * startUpload returns and renames each file after its UUID.
 */
package com.selroria.lbcommon.network.upload;

import error.ExceptionHandler2;

import com.selroria.lubanmobile.entity.BatchUploadParam;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.entity.FileUploadResult;
import com.selroria.lubanmobile.job.ParamJob;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.upload.BatchUploader;

import app.upload.UploadManager;

import app.util2.FileUtils;

public abstract class UploadFileJob<Result> extends ParamJob<Result>
{
	private static final String LOG_TAG = "UploadFileJob";

	protected Set<String> filePaths;
	/**
	 * Defaults to an empty map so the batch gets flags even if setUploadFileFlag is never called;
	 * setUploadFileFlag replaces the map outright.
	 */
	protected HashMap<String, Integer> fileFlags = new HashMap<>();

	public UploadFileJob(Object arg)
	{
		super(arg);
	}

	public void initUploadFiles(Set<String> filePaths)
	{
		this.filePaths = filePaths;
	}

	/**
	 * 文件上传参数
	 */
	public void setUploadFileFlag(HashMap<String, Integer> fileFlags) {
		this.fileFlags = fileFlags;
	}

	/**
	 * Set while a batch started by startUpload is in flight and not cancelled; read and written
	 * only under synchronized(this).
	 */
	protected BatchUploader uploader;

	/**
	 * 上传文件
	 * @param savePath 上传地址
	 * @return 文件路径 -> 文件信息(UUID, MD5, 大小, 文件名)
	 */
	public Map<String, FileMetaInfo> startUpload(String savePath)
	{
		// Chunked upload is enabled by default.
		return startUpload(savePath,true);
	}
	/**
	 * 上传文件
	 * @param savePath 上传地址
	 * @return 文件路径 -> 文件信息(UUID, MD5, 大小, 文件名)
	 */
	public Map<String, FileMetaInfo> startUpload(String savePath, boolean bEnableChunckUpload)
	{
		BatchUploader batchUploader = null;
		synchronized (this)
		{
			// The cancel check and the assignment share one lock with onJobCancled, so a cancel
			// either comes first and prevents the batch or sees uploader set and cancels its
			// tasks.
			if (isCancelled()) { return null; }
			batchUploader = uploader = UploadManager.getInstance()
									.startBatchUpload(new BatchUploadParam(filePaths, savePath, new ExceptionHandler2(), new LbOssUploadAdapter(), fileFlags, bEnableChunckUpload));
		}

		// The tracker runs outside the lock so onJobCancled can take the lock meanwhile.
		batchUploader.startTracker();
		BatchUploader current;
		synchronized (this)
		{
			// If a cancel cleared uploader during tracking, current is null and the method returns
			// null rather than partial results.
			current = uploader;
			uploader = null;
		}
		Map<String, FileUploadResult> mapFile = current != null ? current.getResults() : null;
		if (mapFile == null || mapFile.isEmpty()) return null;

		// LinkedHashMap keeps the order in which the uploader's results are iterated.
		Map<String, FileMetaInfo> retVal = new LinkedHashMap<>();

		for (FileUploadResult item : mapFile.values())
		{
			FileMetaInfo fileMetaInfo = new FileMetaInfo();
			fileMetaInfo.fileUUID = item.fileUUID;
			fileMetaInfo.fileMD5 = item.fileMd5;
			fileMetaInfo.fileSize = item.fileSize;
			fileMetaInfo.fileName = FileUtils.getFileName(item.filePath);
			retVal.put(item.filePath, fileMetaInfo);
		}
		return retVal;
	}

	@Override
	protected void onJobCancled()
	{
		synchronized (this)
		{
			if (uploader != null)
			{
				UploadManager.getInstance().cancelTasks(uploader.getTag());
				uploader = null;
			}
		}
	}

	public void renameUUIDFiles(Map<String, FileMetaInfo> mapFiles, String fileStuffix)
	{
		if(mapFiles == null || mapFiles.isEmpty())
		{
			return;
		}

		for(String path : mapFiles.keySet())
		{
			FileMetaInfo fi = mapFiles.get(path);
			// Entries without metadata or without a UUID keep their names.
			if(fi == null || fi.fileUUID == null)
			{
				continue;
			}

			String newFileName = FileUtils.getParentDirectory(path)
					+File.separator +fi.fileUUID.toLowerCase()+fileStuffix;
			// Any path containing .mp3 keeps an .mp3 extension whatever fileStuffix is; for
			// example dir/x.mp3 with UUID ABC becomes dir/abc.mp3 under the same parent directory.
			if(path.contains(".mp3"))
			{
				newFileName = FileUtils.getParentDirectory(path)
						+File.separator +fi.fileUUID.toLowerCase()+".mp3";
			}
			FileUtils.renameFile(path, newFileName);
		}
	}
}
