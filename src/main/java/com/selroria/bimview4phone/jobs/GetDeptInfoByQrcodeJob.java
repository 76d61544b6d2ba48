/*
 * Resolves a scanned QR code to its project and department by fetching the project info for the
 * code's pid, then attaches that info to the code object.
 */
package com.selroria.bimview4phone.jobs;

import android.text.TextUtils;

import app.qrcode.QrCodeInfo;
import app.util.ProjectHelper;

import com.selroria.bimview4phone.events.GetQRCodeInfoByUrlEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent;

/**
 * @description: 通过二维码链接获取部门和工程信息
 */

public class GetDeptInfoByQrcodeJob extends ParamJob<GetQRCodeInfoByUrlEvent.GetDeptInfoByQrcodeResult> {

    public GetDeptInfoByQrcodeJob(QrCodeInfo param) {
        super(param);
    }

    @Override
    protected GetQRCodeInfoByUrlEvent.GetDeptInfoByQrcodeResult doExecute(Object param) throws Throwable {
        QrCodeInfo beqrCode = (QrCodeInfo) param;
        GetQRCodeInfoByUrlEvent.GetDeptInfoByQrcodeResult result = new GetQRCodeInfoByUrlEvent.GetDeptInfoByQrcodeResult();
        // pid is a string, so Integer.parseInt throws NumberFormatException when it is null or not
        // a whole number, and doExecute ends with that exception.
        GetProjectInfoByPpidEvent.GetProjectInfoByPpidResult projectInfoResult = GetProjectInfoByPpidJob.fetchProjectInfo(Integer.parseInt(beqrCode.pid));
        result.fill(projectInfoResult);
        if (result.isSucc) {
            GetProjectInfoByPpidEvent.ProjectCoInfo projectCoInfo = projectInfoResult.projectCoInfo;
            // A server success is still turned into a failure unless the co-info exists and both
            // its department id and name are non-empty. Only then is the code returned and its
            // projInfo set, which changes the caller's own QrCodeInfo object.
            if (projectCoInfo != null && !TextUtils.isEmpty(projectCoInfo.deptId) && !TextUtils.isEmpty(projectInfoResult.projectCoInfo.deptName)) {
                result.beqrCode = beqrCode;
                beqrCode.projInfo = ProjectHelper.toProjInfoFromCoInfo(projectInfoResult.projectCoInfo);
            }else {
                result.isSucc = false;
            }
        }
        return result;
    }

}
