/*
 * Supplies upload addresses to HttpUploadJob by applying for OSS upload URLs in batches of up to
 * 20 files. Each batch is turned into entity UploadInfo requests and sent through
 * ApplyUploadUrlJob.getOssUploadUrl. Each returned UploadUrl, including its header map and OSS SDK
 * parameters, is copied into a FileUploadAddress keyed by file MD5, and all batches merge into one
 * map.
 */
package com.selroria.lbcommon.network.upload;

import com.selroria.lubanmobile.entity.FileUploadAddress;
import com.selroria.lubanmobile.entity.UploadInfo;
import com.selroria.lubanmobile.entity.UploadUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.upload.HttpUploadJob;

//上传文件地址处理回掉
public class LbOssUploadAdapter implements HttpUploadJob.UploadAddressProvider
{
	@Override
	public Map<String, FileUploadAddress> applyUploadAddress(List<HttpUploadJob.UploadAddressProvider.UploadItem> listFile) throws Exception
	{
		if (listFile == null || listFile.isEmpty()) { throw new IllegalArgumentException("listFileMd5 is empty !"); }

		final int COUNT = 20;
		Map<String, FileUploadAddress> mapAddress = new HashMap<>();

		// Batch count rounded up: 45 files give 45 / 20 = 2 plus 1 for the remainder of 5, so
		// batches of 20, 20 and 5.
		int page = listFile.size() / COUNT + (listFile.size() % COUNT == 0 ? 0 : 1);
		for (int idx = 0; idx < page; ++idx)
		{
			List<UploadInfo> uploadInfos = new ArrayList<>();
			ApplyUploadUrlEvent.Arg arg = new ApplyUploadUrlEvent.Arg();
			arg.lstFile = new ArrayList<>();
			for (int idx2 = 0; idx2 < COUNT; ++idx2)
			{
				int position = idx * COUNT + idx2;
				// Ends the last batch at the end of the list.
				if (position >= listFile.size()) { break; }

				UploadInfo uploadInfo = new UploadInfo();

				uploadInfo.fileMd5 = listFile.get(position).fileMd5;
				uploadInfo.fileSize = listFile.get(position).fileSize;
				// The item's path is sent as the file name.
				uploadInfo.fileName = listFile.get(position).filePath;
				// Every request sets isBPUpload and isCheckFastUpload and lists supported modes 0,
				// 1 and 2.
				uploadInfo.isBPUpload = true;
				uploadInfo.isCheckFastUpload = true;
				List<Integer> suportModes = new ArrayList<>();
				suportModes.add(Integer.valueOf(0));
				suportModes.add(Integer.valueOf(1));
				suportModes.add(Integer.valueOf(2));
				uploadInfo.suportModes = suportModes;
				uploadInfos.add(uploadInfo);
			}

			ApplyUploadUrlEvent.OssUploadRes res = ApplyUploadUrlJob.getOssUploadUrl(uploadInfos);
			// One empty or failed batch aborts the whole call with RuntimeException, so addresses
			// already collected from earlier batches are dropped.
			if (res == null || res.uploadUrls == null || res.uploadUrls.isEmpty()) { throw new RuntimeException("getUploadUrl return null!"); }

			for (UploadUrl itemAddr : res.uploadUrls)
			{
				FileUploadAddress fAddress = new FileUploadAddress();
				fAddress.fileMd5 = itemAddr.fileMd5;
				fAddress.fileUUID = itemAddr.fileUUID;
				fAddress.finished = itemAddr.finished;
				// uploadUrls is never null here; it stays empty when the server returned no URLs.
				fAddress.uploadUrls = new ArrayList<>();
				if (itemAddr.uploadUrls != null && !itemAddr.uploadUrls.isEmpty()) {
					fAddress.uploadUrls.addAll(itemAddr.uploadUrls);
				}
				fAddress.offset = itemAddr.offset;
				fAddress.fileSize = itemAddr.fileSize;
				fAddress.headers = itemAddr.headerMap;
				fAddress.uploadMode = itemAddr.uploadMode;
				fAddress.ossSdkParam = itemAddr.ossSdkParam;

				// An entry with the same MD5, within one batch or across batches, overwrites the
				// earlier one.
				mapAddress.put(itemAddr.fileMd5, fAddress);
			}
		}

		return mapAddress;
	}
}
