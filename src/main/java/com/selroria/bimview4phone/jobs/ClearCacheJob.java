/*
 * Wipes the user's local data in one background job: cache files, search history, project tags and
 * downloads, recent projects and files, model configs, the offline project list and offline data.
 * Partway through, pending uploads and downloads are cancelled, and only after that is the offline
 * data cleared. Each step is a static or singleton call made in turn, and none of their outcomes
 * is checked.
 */
package com.selroria.bimview4phone.jobs;

import app.permission.SearchHistory;
import app.compinfo.BVPhoneTool;

import com.selroria.bimview4phone.network.projdoc.upload.DocUploadMgr;
import com.selroria.bimview4phone.ui.activity.SettingActivity;
import com.selroria.lbcommon.business.login.AccountSetEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.offline.data.OfflineDataMgr;

import download.DownloadManager;

/**
 * @description: 清除缓存
 */

public class ClearCacheJob extends ParamJob<AccountSetEvent.ClearCacheRes> {

    public ClearCacheJob() {
        // The job needs no parameter, so null is passed to the base job.
        super(null);
    }

    @Override
    protected AccountSetEvent.ClearCacheRes doExecute(Object param) throws Throwable {
        AccountSetEvent.ClearCacheRes res = new AccountSetEvent.ClearCacheRes();
        SettingActivity.clearCacheFiles();
        // 清除搜索记录
        SearchHistory.clearSearchHistory();
        // 清除项目标记
        BVPhoneTool.clearProjectTagsAndDownloads();
        // 清除最近浏览的项目和文件
        BVPhoneTool.clearRecentProjectsAndFiles();
        // 清除模型配置
        BVPhoneTool.clearModelCfgs();
        DocUploadMgr.getInstance().cancelAllUpload(true);
        DownloadManager.getInstance().cancelAll();
        ProjDocDownloadMgr.free(); // 清除公司云下载
        // 清除离线模型项目列表
        BVPhoneTool.clearOfflineModelProjects();
        //清理离线数据
        BVPhoneTool.clearOfflineResourceData();
        BVPhoneTool.clearOfflineBusinessData();
        OfflineDataMgr.Instance().clearCache(null);
        // Reached only if no earlier call threw.
        res.success = true;
        return res;
    }
}
