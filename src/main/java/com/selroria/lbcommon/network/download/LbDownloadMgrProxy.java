/*
 * Static entry points that start downloads on the DownloadManager singleton, each passing a new
 * ExceptionHandler2 and an LbDownloadAdapter so URLs are resolved through ApplyDownloadUrlJob. The
 * two overloads taking a FileKeyInfo catch any Exception and return null. The FileInfo overload
 * checks its input and lets errors propagate.
 */
package com.selroria.lbcommon.network.download;

import error.ExceptionHandler2;

import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.FileKeyInfo;

import download.DownloadManager;

import app.util2.Logger;

/**
 * 下载管理器的代理
 */
public class LbDownloadMgrProxy
{
	/**
	 *
	 * 下载文件
	 * @param downloadFileName 下载文件名（文件的别名）
	 */
	public static String startDownloadJob(FileKeyInfo fi, String downloadFileName)
	{
		try
		{
			return DownloadManager.getInstance().downloadByName(downloadFileName, fi, new ExceptionHandler2(), new LbDownloadAdapter());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 下载文件并传递taskId
	 */
	public static String startDownloadJob(FileKeyInfo fileKeyInfo, String downloadFileName, String taskId) {
		try
		{
			// The key and alias are wrapped in a FileInfo so the taskId-aware startDownload can be
			// used; its last argument is passed as null.
			FileInfo fileInfo = new FileInfo();
			fileInfo.finalFileName = downloadFileName;

			fileInfo.fileKeyInfo = fileKeyInfo;
			return DownloadManager.getInstance().startDownload(
					fileInfo, new ExceptionHandler2(), new LbDownloadAdapter(), taskId,null);
		}
		catch (Exception e)
		{
			return null;
		}
	}

    public static String startDownloadJob(FileInfo fileInfo)
    {
		// At least one of key or metadata must be set; a failure is logged with a stack trace
		// before IllegalArgumentException is thrown.
		if (fileInfo.fileKeyInfo == null && fileInfo.fileMetaInfo == null)
		{
			Logger.logExceptionWithMessage("garin", "fileKeyInfo or fileMetaInfo can not be null in bv!", new Throwable());
			throw new IllegalArgumentException("fileKeyInfo or fileMetaInfo can not be null in bv!");
		}
        return DownloadManager.getInstance().downloadFile(
                fileInfo, new ExceptionHandler2(), new LbDownloadAdapter());
    }

	public static DownloadManager getFileDownloadJobMgr()
	{
		return DownloadManager.getInstance();
	}
}
