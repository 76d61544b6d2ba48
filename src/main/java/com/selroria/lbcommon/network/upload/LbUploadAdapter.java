/*
 * Supplies upload addresses to HttpUploadJob through the plain upload-URL call, batching files 20
 * at a time. Each batch becomes an ApplyUploadUrlEvent.Arg sent to ApplyUploadUrlJob.getUploadUrl.
 * Each returned UploadAddress becomes a FileUploadAddress keyed by MD5 with a single upload URL.
 */
package com.selroria.lbcommon.network.upload;

import com.selroria.lubanmobile.entity.FileUploadAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.upload.HttpUploadJob;

public class LbUploadAdapter implements HttpUploadJob.UploadAddressProvider
{
	@Override
	public Map<String, FileUploadAddress> applyUploadAddress(List<HttpUploadJob.UploadAddressProvider.UploadItem> lstFile) throws Exception
	{
		if (lstFile == null || lstFile.isEmpty()) { throw new IllegalArgumentException("lstFileMd5 is empty !"); }

		final int COUNT = 20;
		Map<String, FileUploadAddress> mapAddress = new HashMap<>();

		// Batch count rounded up: 41 files give 41 / 20 = 2 full batches plus one batch of 1.
		int page = lstFile.size() / COUNT + (lstFile.size() % COUNT == 0 ? 0 : 1);
		for (int idx = 0; idx < page; ++idx)
		{
			ApplyUploadUrlEvent.Arg arg = new ApplyUploadUrlEvent.Arg();
			arg.lstFile = new ArrayList<>();
			for (int idx2 = 0; idx2 < COUNT; ++idx2)
			{
				int position = idx * COUNT + idx2;
				if (position >= lstFile.size()) { break; }

				ApplyUploadUrlEvent.UploadInfo item = new ApplyUploadUrlEvent.UploadInfo();

				item.fileMd5 = lstFile.get(position).fileMd5;
				item.fileSize = lstFile.get(position).fileSize;
				item.fileName = lstFile.get(position).filePath;
				arg.lstFile.add(item);
			}

			ApplyUploadUrlEvent.Res res = ApplyUploadUrlJob.getUploadUrl(arg);
			// Any batch without addresses aborts with RuntimeException, and addresses from earlier
			// batches are dropped.
			if (res == null || res.lstUploadAddr == null || res.lstUploadAddr.size() <= 0) { throw new RuntimeException("getUploadUrl return null!"); }

			for (ApplyUploadUrlEvent.UploadAddress itemAddr : res.lstUploadAddr)
			{
				FileUploadAddress fAddress = new FileUploadAddress();
				fAddress.fileMd5 = itemAddr.fileMd5;
				fAddress.fileUUID = itemAddr.uuid;
				fAddress.uploadUrls = new ArrayList<>();
				// Exactly one URL per file; uploadMode, headers and ossSdkParam are not set here,
				// unlike in LbOssUploadAdapter.
				fAddress.uploadUrls.add(itemAddr.url);
				fAddress.offset = itemAddr.offset;

				mapAddress.put(itemAddr.fileMd5, fAddress);
			}
		}

		return mapAddress;
	}
}
