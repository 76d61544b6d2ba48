/*
 * Resolves a scanned QR code id into its key/value entries by calling the pdscommon service, and
 * for type 1 codes follows the "ppid" entry to load project info. doExecute only casts its
 * parameter and delegates to the static fetchCompInfo, so other code can run the same lookup
 * directly on its own thread. The request id and type are echoed into the result before any call.
 * fill is applied first with the QR reply and again with the project reply, and the type 1 checks
 * can then force isSucc to false.
 */
package com.selroria.bimview4phone.jobs;

import android.text.TextUtils;

import com.selroria.bimview4phone.events.GetQRCodeInfoByUrlEvent.GetQRCodeInfoByUrlArg;
import com.selroria.bimview4phone.events.GetQRCodeInfoByUrlEvent.GetQRCodeInfoByUrlResult;
import com.selroria.bimview4phone.events.GetQRCodeInfoByUrlEvent.QRCodeInfo;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.RestMethod.RestResult;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent.GetProjectInfoByPpidResult;

import java.util.List;

import app.util.ProjectHelper;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public class GetCompInfoByUrlJob extends ParamJob<GetQRCodeInfoByUrlResult> {

    public GetCompInfoByUrlJob(GetQRCodeInfoByUrlArg arg) {
        super(arg);
    }

    @Override
    protected GetQRCodeInfoByUrlResult doExecute(Object param) throws Throwable {
        return fetchCompInfo((GetQRCodeInfoByUrlArg) param);
    }

    /**
     * Callers get their outcome through isSucc and errMsg on the returned object; the only
     * exception path shown is parseInt on a non-numeric ppid.
     */
    public static GetQRCodeInfoByUrlResult fetchCompInfo(GetQRCodeInfoByUrlArg arg) {
        GetQRCodeInfoByUrlResult result = new GetQRCodeInfoByUrlResult();

        result.id = arg.id;
        result.type = arg.type;

        // The id is used twice: to resolve the interface method and as the single argument that
        // fills the {id} path segment.
        RestResult netRes = LbRestMethodProxy.callMethodV2(GetQRCodeInfoByUrl.class, RestMethod.getMethod(GetQRCodeInfoByUrl.class, "getQRCodeInfo", arg.id), arg.id);
        result.fill(netRes);
        if (netRes.isSucc) {
            result.qrCodeInfos = (List<QRCodeInfo>) netRes.result;
            if (result.qrCodeInfos != null) {
                // Each entry is copied into qrCodeMaps by key, so later checks such as the "ppid"
                // lookup read the map rather than the list.
                for (QRCodeInfo info : result.qrCodeInfos) {
                    result.qrCodeMaps.put(info.key, info.value);
                }
            }
        }

        // A type 1 code needs a ppid entry; without one the result is failed without a message of
        // its own, keeping whatever errMsg the QR call left.
        if (arg.type == 1) {
            if (result.qrCodeMaps.containsKey("ppid")) {
                // parseInt throws NumberFormatException for a value like "12a", which escapes
                // fetchCompInfo.
                GetProjectInfoByPpidResult projectInfoResult = GetProjectInfoByPpidJob.fetchProjectInfo(Integer.parseInt(result.qrCodeMaps.get("ppid")));
                result.fill(projectInfoResult);
                // The project counts as usable only when the lookup succeeded and returned coInfo
                // with both deptId and deptName non-empty. Anything else fails with a fixed
                // message saying the user has no access to the project or it does not exist.
                if (projectInfoResult.isSucc && projectInfoResult.projectCoInfo != null && !TextUtils.isEmpty(projectInfoResult.projectCoInfo.deptId) && !TextUtils.isEmpty(projectInfoResult.projectCoInfo.deptName)) {
                    result.projInfo = ProjectHelper.toProjInfoFromCoInfo(projectInfoResult.projectCoInfo);
                } else {
                    result.isSucc = false;
                    result.errMsg = "无当前工程使用权限或工程不存在!详情请咨询企业管理员";
                }
            } else {
                result.isSucc = false;
            }
        }

        return result;
    }

    public interface GetQRCodeInfoByUrl {
        @ServerName("pdscommon")
        @GET("rs/qrcode/app/{id}")
        @Headers("lbtag: lubanmobile")
        Call<List<QRCodeInfo>> getQRCodeInfo(@Path("id") String qrCodeId) throws Exception;
    }

}
