/*
 * Runs two network steps one after the other for the account screen: an app update check, then a
 * portrait fetch for the same user name. A failed update check returns at once with its success
 * flag and message and skips the portrait. A failed portrait fetch leaves portraiDownloadInfo
 * unset but keeps the result successful.
 */
package com.selroria.mylubancommon.jobs;

import com.selroria.lbcommon.business.login.AccountSetEvent;
import com.selroria.lbcommon.business.update.CheckAppUpdateJob;
import com.selroria.lbcommon.ui.usericon.GetHeadIconJob;
import com.selroria.lbcommon.ui.usericon.HeadIconEvent;
import com.selroria.lubanmobile.job.ParamJob;

public class UpdateUiJob extends ParamJob<AccountSetEvent.UpdateUIResult> {
    public UpdateUiJob(AccountSetEvent.UpdateUIArg arg) {
        super(arg);
    }

    @Override
    protected AccountSetEvent.UpdateUIResult doExecute(Object param) throws Throwable {
        AccountSetEvent.UpdateUIArg arg = (AccountSetEvent.UpdateUIArg) param;
        AccountSetEvent.UpdateUIResult result = new AccountSetEvent.UpdateUIResult();

        // 新版本检测
        AccountSetEvent.CheckAppUpdateResV2 checkUpdateRes = CheckAppUpdateJob.checkAppUpdate(arg.checkAppUpdatArg, null);
        result.success = checkUpdateRes.success;
        result.errMsg = checkUpdateRes.errMsg;
        if (!result.success) {
            return result;
        }
        // updateRes is set only after the update check has succeeded.
        result.updateRes = checkUpdateRes.data;

        // 头像拉取
        HeadIconEvent.HeadIconParam headIconParam = new HeadIconEvent.HeadIconParam(arg.checkAppUpdatArg.userName);
        HeadIconEvent event = GetHeadIconJob.fetchPortrait(headIconParam);
        if (event.isSucc) {
            result.portraiDownloadInfo = event.fileMeta;
        }

        return result;
    }
}
