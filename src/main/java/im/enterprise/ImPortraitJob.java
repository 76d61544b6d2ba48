package im.enterprise;

import com.selroria.libim.jobparam.IMEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.events.UserInfoEntity;
import com.selroria.mylubancommon.jobs.BatchGetUserPortraitInfoJob;

import java.util.Map;

/**
 * Portraits of users whose account names are already known (a private chat partner whose Rong
 * profile carries a UserExtra). userIdNameMap leads each account name back to its Rong user id, so
 * the IM kit's user cache is refreshed too.
 */
public class ImPortraitJob extends ParamJob<IMEntity.IMBatchGetUserPortraitInfoResult> {

    public ImPortraitJob(IMEntity.IMBatchGetUserPortraitInfoParam param) {
        super(param);
    }

    @Override
    protected IMEntity.IMBatchGetUserPortraitInfoResult doExecute(Object param) {
        IMEntity.IMBatchGetUserPortraitInfoParam portraitParam = (IMEntity.IMBatchGetUserPortraitInfoParam) param;
        IMEntity.IMBatchGetUserPortraitInfoResult result = new IMEntity.IMBatchGetUserPortraitInfoResult();
        UserInfoEntity.BatchGetUserPortraitInfoResult res = BatchGetUserPortraitInfoJob.fetchUserPortraitInfo(portraitParam.param);
        result.fill(res);
        if (!res.isSucc) {
            return result;
        }
        result.userList = res.userList;
        Map<String, String> idByName = portraitParam.userIdNameMap;
        if (result.userList != null && idByName != null) {
            int epid = portraitParam.param.epid == null ? 0 : portraitParam.param.epid;
            for (UserInfoEntity.UserPortraitVo vo : result.userList) {
                String rongUserId = idByName.get(vo.userName);
                if (rongUserId != null) {
                    GroupUserPortraitJob.cacheRongUser(rongUserId, vo, epid);
                }
            }
        }
        return result;
    }
}
