package com.selroria.mylubancommon.jobs;

import util.CollectionUtils;
import app.util.DateUtils;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.ProjDocDownload;
import com.selroria.mylubancommon.database.ProjDocDownloadDao;
import com.selroria.mylubancommon.database.ProjDocTag;
import com.selroria.mylubancommon.events.GetProjDocEvent.DocTag;
import com.selroria.mylubancommon.events.PdsDocEvent.DocDetailInfo;
import com.selroria.mylubancommon.events.PdsDocEvent.GetDocDetailInfoResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 获取文档详情
 *
 */
public class GetDocDetailInfoJob extends ParamJob<GetDocDetailInfoResult> {

	public interface Rest {
		@ServerName("pdsdoc")
		@GET("rs/doc/docDetail/{docId}")
		Call<DocDetailInfo> getDocDetail(@Path("docId") String docId) throws Exception;
	}

	public GetDocDetailInfoJob(Object param) {
		super(param);
	}

	@Override
	protected GetDocDetailInfoResult doExecute(Object param) throws Throwable {
		GetDocDetailInfoResult ret = new GetDocDetailInfoResult();
		String docId = (String) param;
		// The record is loaded first because both the early return and the failure fallback depend
		// on it; null means the document was never stored.
		ProjDocDownloadDao projDownloadDao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
		ProjDocDownload dbInfo = projDownloadDao.load(docId);
		if (null != dbInfo) {
			if (dbInfo.getDownloadSource() == 3) {
				ret.isSucc = true;
				ret.docDetail = toDocDetail(dbInfo);
				return ret;
			} else if (null != dbInfo.getNodeName()) {
				//本地有关联信息，直接用本地库的
				ret.isSucc = true;
				ret.docDetail = toDocDetail(dbInfo);
				return ret;
			}
		}

		Method m = RestMethod.getMethod(Rest.class, "getDocDetail", docId);
		RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(Rest.class, m, docId);

		ret.fill(netRes);
		if (netRes.isSucc) {
			ret.docDetail = (DocDetailInfo) netRes.result;
			// With no local record there is nothing to update, and a null detail is returned as it
			// is.
			if (null == dbInfo || null == ret.docDetail)
				return ret;

			//用服务端的关联信息更新本地记录
			ProjDocDownload downloadInfo = new ProjDocDownload(
				dbInfo.getDocID(),
				dbInfo.getFileName(),
				dbInfo.getFileExt(),
				dbInfo.getDocType(),
				dbInfo.getProjID(),
				dbInfo.getFileUUID(),
				dbInfo.getFileStatus(),
				dbInfo.getFileSize(),
				dbInfo.getCompletedTime(),
				dbInfo.getDownloadProgress(),
				dbInfo.getUpdatePerson(),
				Integer.valueOf(ret.docDetail.relType),
				dbInfo.getCompileTime(),
				dbInfo.getUpdateTime(),
				dbInfo.getFileType(),
				dbInfo.getEnterpriseId(),
				dbInfo.getThumbnailUuid(),
				dbInfo.getLastOpenTime(),
				dbInfo.getDeptId(),
				dbInfo.getProjName(),
				dbInfo.getDownloadSource(),
				dbInfo.getDeptName(),
				ret.docDetail.nodeType,
				ret.docDetail.nodeId,
				ret.docDetail.nodeName,
				ret.docDetail.relName);
			// The rebuilt record copies every stored column except relate info, node type, node
			// id, node name and rel name, which come from the server. Replacing it under the same
			// doc id sends later calls down the local path, as long as the server sent a node
			// name.
			projDownloadDao.insertOrReplace(downloadInfo);
		} else {
			// The local copy overrides the failed status set by fill, so callers see success with
			// stored data.
			if (null != dbInfo) {
				//网络请求失败，且dbInfo不空，用DB中的数据
				ret.isSucc = true;
				ret.docDetail = toDocDetail(dbInfo);
			}
		}
		return ret;
	}

	/**
	 * Builds a DocDetailInfo from stored columns, passing the stored times through
	 * DateUtils.parseDateTime. fileMd5 is set only when a linked file record with an MD5 exists.
	 * tagInfoList is never null; it is empty when the record has no tags.
	 */
	private DocDetailInfo toDocDetail(ProjDocDownload dbInfo) {
		DocDetailInfo docInfo = new DocDetailInfo();
		docInfo.docid = dbInfo.getDocID();
		docInfo.docName = dbInfo.getFileName();
		docInfo.suffix = dbInfo.getFileExt();
		docInfo.updater = dbInfo.getUpdatePerson();
		docInfo.updateTime = DateUtils.parseDateTime(dbInfo.getUpdateTime());
		docInfo.weaveTime = DateUtils.parseDateTime(dbInfo.getCompileTime());
		docInfo.fileUuid = dbInfo.getFileUUID();
		docInfo.fileSize = dbInfo.getFileSize();
		if (null != dbInfo.getProjDocFile() && null != dbInfo.getProjDocFile().getFileMd5()) {
			docInfo.fileMd5 = dbInfo.getProjDocFile().getFileMd5();
		}
		docInfo.nodeType = dbInfo.getNodeType();
		docInfo.nodeId = dbInfo.getNodeId();
		docInfo.nodeName = dbInfo.getNodeName();
		docInfo.relType = dbInfo.getRelateInfo();
		docInfo.relName = dbInfo.getRelName();
		List<ProjDocTag> projDocTagList = dbInfo.getProjDocTagList();
		List<DocTag> tagList = new ArrayList<DocTag>();
		if (!CollectionUtils.isEmpty(projDocTagList)) {
			for (ProjDocTag projDocTag : projDocTagList) {
				DocTag docTag = new DocTag();
				docTag.tagId = projDocTag.getTagID();
				// Each tag name comes from the tag entity linked to the ProjDocTag row.
				docTag.tagName = projDocTag.getProjdoc_tag().getTagName();
				tagList.add(docTag);
			}
		}
		docInfo.tagInfoList = tagList;
		return docInfo;
	}
}
