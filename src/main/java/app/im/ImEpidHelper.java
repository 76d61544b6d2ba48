package app.im;

import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.IMGroupInfo;
import com.selroria.mylubancommon.database.IMGroupInfoDao;

import app.session.UserSession;
import rong.AppKeyConfig;

/**
 * Enterprise of an IM group. A group belongs to the enterprise it was created in; that id is kept
 * with the group in the IMGroupInfo table (app key + group id), which HomeActivity fills from the
 * MessageExtra of the group's messages.
 */
public class ImEpidHelper {

    /**
     * The enterprise id stored for the group targetId, or the session's enterprise id when the
     * group is not in the table yet.
     */
    public static Integer parseEpid(String targetId) {
        IMGroupInfoDao dao = BVPhoneDBHelper.getInstance().getIMGroupInfoDao();
        IMGroupInfo info = dao.queryBuilder().where(IMGroupInfoDao.Properties.AppKey.eq(AppKeyConfig.INSTANCE.appKey),
                IMGroupInfoDao.Properties.GroupId.eq(targetId)).unique();
        if (info != null && info.getEpid() != null) {
            return info.getEpid();
        }
        return UserSession.getInstance().getEnterpriseId();
    }
}
