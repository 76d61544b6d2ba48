/*
 * Supplies file metadata to DownloadJob2 by requesting a regular (non-stable) download URL for a
 * single file key through ApplyDownloadUrlJob.
 */
package com.selroria.lbcommon.network.download;

import com.selroria.lubanmobile.entity.FileKeyInfo;
import com.selroria.lubanmobile.entity.FileMetaInfo;

import java.util.ArrayList;

import download.DownloadJob2;

import app.util2.Logger;

public class LbDownloadAdapter implements DownloadJob2.FileMetaProvider
{
	@Override
	public FileMetaInfo applyDownload(FileKeyInfo fkInfo) throws Throwable
	{
		// An invalid key yields null without any network call.
		if (!DownloadJob2.isValidFileKeyInfo(fkInfo)) { return null; }

		ApplyDownloadUrlEvent.Arg arg = new ApplyDownloadUrlEvent.Arg();
		arg.fileUUIDList = new ArrayList<>();
		arg.fileUUIDList.add(fkInfo.fileUUID);
		arg.fileType = fkInfo.fileType;
		ApplyDownloadUrlEvent.Res res = ApplyDownloadUrlJob.getDownloadUrl(arg, 0);
		// A failed call, a missing list and an empty list are all logged and mapped to null;
		// otherwise the first entry is returned, since exactly one UUID was sent.
		if (!res.isSucc || res.fileInfoList == null || res.fileInfoList.isEmpty())
		{
			Logger.error("garin", "getDownloadUrl faild!");
			return null;
		}

		return res.fileInfoList.get(0);
	}

}
