/*
 * Downloads quality-inspection check content for offline use and stores it as one object under a
 * fixed key. checkUpgrade and syncData both start with getServerDataUpdateStatus, then compare the
 * server's count and lastUpdateTime with the stored QICData; missing, invalid or different data
 * means an update is needed. syncData then fetches inspection types, project categories, each
 * category's check items, and each check item's references with one request per item. It reports
 * progress scaled by syncSubPercent and saves only if every request succeeded; any failure returns
 * false and leaves the stored data unchanged.
 */
package com.selroria.libsecurity.offline;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.job.GetInspectTypeListJob;
import com.selroria.libsecurity.job.GetProjectCategoryJob;
import com.selroria.libsecurity.job.GetQualityCheckItemListJob;
import com.selroria.libsecurity.job.GetQualityReferenceListJob;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.libsecurity.offline.datadef.ProjCategoryQIData;
import com.selroria.libsecurity.offline.datadef.QICData;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.offline.data.IFace.InnerFace;
import com.selroria.mylubancommon.offline.data.impl.OfflineResDBHelper;

import util.CollectionUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class QICheckContentUpdateHandle implements InnerFace.INetResDataHandle
{
	protected static final String TAG = QICheckContentUpdateHandle.class.getSimpleName();

	/**
	 * This handler's share of the overall sync progress; publishProgress scales a local 0–100
	 * value into this share.
	 */
	protected int syncSubPercent;

	public QICheckContentUpdateHandle(int syncSubPercent)
	{
		this.syncSubPercent = syncSubPercent;
	}

	@Override
	public int getSyncSubPercent()
	{
		return syncSubPercent;
	}

	@Override
	public boolean checkUpgrade() throws Exception
	{
		// If the status call fails or returns no result, this reports that no upgrade is needed.
		RestMethod.RestResult statusRes = getServerDataUpdateStatus();
		if (statusRes != null && statusRes.isSucc && statusRes.result != null)
		{
			CheckUpdateRes ssRes = (CheckUpdateRes)statusRes.result;

			// 读取本地已保存的数据
			QICData data = OfflineResDBHelper.getJavaObj("8999359c-adfe-4d44-b3ad-69187807e4b1", QICData.class);

			// A null count from the server makes equals return false, which counts as an upgrade.
			if (data == null || !data.isValid()
					|| !data.RuleCount.equals(ssRes.count)
					|| !data.lastUpdateTime.equals(ssRes.lastUpdateTime))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean syncData(InnerFace.ISyncProgressNotify syncProressCb) throws Exception
	{
		int currentPercent = 0;
		publishProgress(syncProressCb, currentPercent);

		RestMethod.RestResult statusRes = getServerDataUpdateStatus();
		if (statusRes != null && statusRes.isSucc && statusRes.result != null)
		{
			CheckUpdateRes ssRes = (CheckUpdateRes)statusRes.result;

			// 读取本地已保存的数据
			QICData oldData = OfflineResDBHelper.getJavaObj("8999359c-adfe-4d44-b3ad-69187807e4b1", QICData.class);

			// The exact inverse of the checkUpgrade test: when nothing changed, progress jumps to
			// 100 and the sync counts as successful.
			if (oldData != null && oldData.isValid()
					&& oldData.RuleCount.equals(ssRes.count)
					&& oldData.lastUpdateTime.equals(ssRes.lastUpdateTime))
			{
				// 没有更新
				publishProgress(syncProressCb, 100);
				return true;
			}

			// Progress budget: 10 after the status check, 10 after types, 10 after categories, 60
			// spread across categories, then 95 and 100.
			currentPercent += 10;
			publishProgress(syncProressCb, currentPercent);

			// 检查类型
			SecurityInspectEvent.GetInspectTypeListResult typeNetRes = GetInspectTypeListJob.reqData(ModuleManager.ModuleCategory.quality.name());
			if (!typeNetRes.isSucc)
			{
				return false;
			}

			currentPercent += 10;
			publishProgress(syncProressCb, currentPercent);

			// 工程类别
			SecurityInspectEvent.GetProjectCategoryResult projCategoryResult = GetProjectCategoryJob.reqData(ModuleManager.ModuleCategory.quality.name());
			if (!projCategoryResult.isSucc)
			{
				return false;
			}

			currentPercent += 10;
			publishProgress(syncProressCb, currentPercent);

			// An empty category list is treated as a failure, so nothing is saved.
			if (CollectionUtils.isEmpty(projCategoryResult.categoryList))
			{
				return false;
			}

			List<ProjCategoryQIData> dataList = new ArrayList<>();
			// Each category gets an equal truncated share of 60, split into two halves. With 3
			// categories the share is 20 and each half is 10. With 7 categories the share is 8 and
			// each half is 4, which adds up to 56; the later jump to 95 covers the gap.
			int subPercent = (int)(1.0 / projCategoryResult.categoryList.size() * 60);

			// 检查条目 & 检查规范
			for(int i = 0; i < projCategoryResult.categoryList.size(); ++i)
			{
				SecurityInspectEvent.ProjCategory tCategory = projCategoryResult.categoryList.get(i);
				// Null categories are skipped here but are still saved in projCategoryList below.
				if (tCategory == null)
					continue;

				String categoryId = tCategory.id;

				// 检查条目
				SecurityInspectEvent.GetQCheckItemListResult itemNetRes = GetQualityCheckItemListJob.reqData(categoryId);
				if (!itemNetRes.isSucc)
				{
					return false;
				}

				currentPercent += (int)(subPercent / 2.0);
				publishProgress(syncProressCb, currentPercent);

				// 检查规范
				SecurityInspectEvent.GetAllReferenceListResult ruleNetRes = getAllReferences(syncProressCb, itemNetRes.checkItemList, currentPercent, (int)(subPercent / 2.0));
				if (!ruleNetRes.isSucc)
				{
					return false;
				}

				// 只保存检查条目和检查规程的关系
				ProjCategoryQIData pciData = new ProjCategoryQIData();
				pciData.projectCategoryId = categoryId;
				pciData.checkItemList = itemNetRes.checkItemList;
				pciData.referenceList = ruleNetRes.referenceList;
				dataList.add(pciData);

				currentPercent += (int)(subPercent / 2.0);
				publishProgress(syncProressCb, currentPercent);
			}

			// 整理需要保存的数据
			QICData tData = new QICData();
			// Saving the server's count and time is what lets the next checkUpgrade find no
			// change.
			tData.lastUpdateTime = ssRes.lastUpdateTime;
			tData.RuleCount = ssRes.count;
			tData.typeList    = typeNetRes.typeList;
			tData.projCategoryList   = projCategoryResult.categoryList;
			tData.dataList    = dataList;

			// 保存到数据库
			OfflineResDBHelper.saveJavaObj("8999359c-adfe-4d44-b3ad-69187807e4b1", tData, 1);

			publishProgress(syncProressCb, 95);

			publishProgress(syncProressCb, 100);

			return true;
		}

		return false;
	}

	/**
	 * Returns an empty list for null or empty input and skips null items; an item whose id is null
	 * still adds a null entry.
	 */
	public static List<String> getCheckItemIds(List<SecurityInspectEvent.QualityCheckItem> itemList)
	{
		List<String> idList = new ArrayList<>();
		if (CollectionUtils.isEmpty(itemList))
			return idList;

		for (SecurityInspectEvent.QualityCheckItem item : itemList)
		{
			if (item != null)
			{
				idList.add(item.id);
			}
		}

		return idList;
	}

	/**
	 * Sends one reference request for each check-item id and wraps each answer with its id. It
	 * returns success with an empty list when there are no items or no ids. On the first failed
	 * request it returns netRes without setting isSucc or referenceList, and results gathered so
	 * far are discarded.
	 */
	protected SecurityInspectEvent.GetAllReferenceListResult getAllReferences(InnerFace.ISyncProgressNotify syncProressCb,
	                                                                          List<SecurityInspectEvent.QualityCheckItem> checkItemList, int major, int minor)
	{
		SecurityInspectEvent.GetAllReferenceListResult netRes = new SecurityInspectEvent.GetAllReferenceListResult();
		if (CollectionUtils.isEmpty(checkItemList))
		{
			netRes.isSucc = true;
			netRes.referenceList = new ArrayList<>();
			return netRes;
		}

		List<String> ruleIds = getCheckItemIds(checkItemList);
		if (CollectionUtils.isEmpty(ruleIds))
		{
			netRes.isSucc = true;
			netRes.referenceList = new ArrayList<>();
			return netRes;
		}

		int currentPercent = major;
		// The budget is split evenly and truncated: minor 10 over 4 ids gives 2 per request, while
		// minor 3 over 4 ids gives 0, so progress does not move.
		int subPercent = (int)(((double)minor) / ruleIds.size());

		List<SecurityInspectEvent.CheckItemReference> resList = new ArrayList<>();
		for(int i = 0 ; i < ruleIds.size(); ++i)
		{
			// 一个检查条目的检查规程
			String ruleId = ruleIds.get(i);
			List<String> itemList = new ArrayList<>();
			itemList.add(ruleId);
			SecurityInspectEvent.GetQReferenceListParam param = new SecurityInspectEvent.GetQReferenceListParam(itemList);
			SecurityInspectEvent.GetReferenceListResult referenceRes = GetQualityReferenceListJob.reqData(param);
			if (!referenceRes.isSucc)
			{
				return netRes;
			}

			SecurityInspectEvent.CheckItemReference itemRef = new SecurityInspectEvent.CheckItemReference(ruleId, referenceRes.referenceList);
			resList.add(itemRef);

			currentPercent += subPercent;
			publishProgress(syncProressCb, currentPercent);
		}

		netRes.isSucc = true;
		netRes.referenceList = resList;

		return netRes;
	}

	/**
	 * Scales local progress into this handler's share: with syncSubPercent 30 and subPercent 50,
	 * the progress is 15.0. The callback must be non-null.
	 */
	protected void publishProgress(InnerFace.ISyncProgressNotify syncProressCb, int subPercent)
	{
		float progress = syncSubPercent * subPercent / 100.0f;
		syncProressCb.onSubProgressNotify(1, progress);
	}

	/* --------- 数据结构定义 ------------*/
	public interface GetCheckLibStatus
	{
		/**
		 * Retrofit endpoint that returns the last update time and rule count of the check library
		 * for a given checkType path value.
		 */
		@ServerName("BuilderCommonBusinessdata")
		@GET("rs/check/lib/status/last/{checkType}")
		Call<QICheckContentUpdateHandle.CheckUpdateRes> getSecurityCheckLibLastStatus(@Path("checkType") Integer checkType) throws Exception;
	}

	/**
	 * Server status compared with the stored QICData; callers cast RestResult.result to this type.
	 */
	public static class CheckUpdateRes
	{
		public String  lastUpdateTime;
		public Integer count;
	}

	/* --------- 工具方法 ----------------*/
	protected RestMethod.RestResult getServerDataUpdateStatus()
	{
		Class<GetCheckLibStatus> serviceClass = GetCheckLibStatus.class;
		// The method is found by its name and its Integer parameter type, so renaming it or
		// changing its signature breaks this lookup.
		Method method = RestMethod.getMethod(GetCheckLibStatus.class, "getSecurityCheckLibLastStatus", Integer.class);
		return LbRestMethodProxy.callMLCenterMethod(serviceClass, method, 2);
	}
}
