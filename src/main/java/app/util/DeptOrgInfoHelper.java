/*
 * Reads and updates stored department records of an enterprise through the DAO from
 * BVPhoneDBHelper's shared instance. updateAttention looks up one record by enterprise and org id.
 * It rewrites that record only when its attention flag actually changes, stamping the time when
 * attention is turned on. updateAttentionBatch repeats this for each id under the session's
 * enterprise, and queryAttended lists the flagged records.
 */
package app.util;

import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.DeptOrgInfo;
import com.selroria.mylubancommon.database.DeptOrgInfoDao;

import app.session.UserSession;

import java.util.List;

/**
 * 功能描述：记录部门信息表
 */
public class DeptOrgInfoHelper {

    /**
     * 功能描述:查询企业下的部门信息
     *
     * @param $epid :企业ID.
     */
    public static List<DeptOrgInfo> queryByEpid(Integer $epid) {
        BVPhoneDBHelper dbHelper = BVPhoneDBHelper.getInstance();
        DeptOrgInfoDao deptOrgInfoDao = dbHelper.getDeptOrgInfoDao();

        return deptOrgInfoDao.queryBuilder()
            .where(DeptOrgInfoDao.Properties.Epid.eq($epid)).list();
    }


    /**
     * 功能描述: 查询企业下的收藏的部门信息
     */
    public static List<DeptOrgInfo> queryAttended(Integer $epid) {
        BVPhoneDBHelper dbHelper = BVPhoneDBHelper.getInstance();
        DeptOrgInfoDao deptOrgInfoDao = dbHelper.getDeptOrgInfoDao();

        // Most recently attended first.
        return deptOrgInfoDao.queryBuilder()
            .where(DeptOrgInfoDao.Properties.Epid.eq($epid),
                DeptOrgInfoDao.Properties.Attention.eq(true))
            .orderDesc(DeptOrgInfoDao.Properties.AttentionTime).list();
    }

    /**
     * 更新收藏状态
     */
    public static void updateAttention(Integer $epid, String $orgId, final boolean $attend) {
        BVPhoneDBHelper dbHelper = BVPhoneDBHelper.getInstance();
        final DeptOrgInfoDao deptOrgInfoDao = dbHelper.getDeptOrgInfoDao();

        DeptOrgInfo dbInfo = deptOrgInfoDao.queryBuilder().where(
            DeptOrgInfoDao.Properties.Epid.eq($epid),
            DeptOrgInfoDao.Properties.OrgId.eq($orgId))
            .unique();

        if (null != dbInfo) {
            // A record whose flag was never set is left untouched, even when attending.
            if (dbInfo.getAttention() == null) {
                return;
            }

            // No write when the flag already matches, so an existing attention time is kept.
            if (dbInfo.getAttention().booleanValue() == $attend) {
                return;
            }

            // Turning attention off keeps the previous time; only turning it on refreshes it.
            if ($attend) {
                dbInfo.setAttentionTime(System.currentTimeMillis());
            }
            dbInfo.setAttention($attend);
            deptOrgInfoDao.insertOrReplace(dbInfo);
        }
    }

    /**
     * 功能描述：收藏列表收藏
     */
    public static void updateAttentionBatch(List<String> $orgIds, boolean $attend) {
        if (null == $orgIds || $orgIds.isEmpty()) return;
        for (int i = 0; i < $orgIds.size(); i++) {
            // Each id is a separate lookup and write; ids with no stored record are skipped
            // silently.
            DeptOrgInfoHelper.updateAttention(UserSession.getInstance().getEnterpriseId(),
                $orgIds.get(i),
                $attend
            );
        }
    }
}
