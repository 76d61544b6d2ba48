/*
 * Counts the records still waiting to be submitted across three modules, and stores department
 * organisation records for an enterprise. Each count is read only when its module is available, so
 * an absent module counts as zero, and PendingCount bundles the three numbers with their sum.
 * saveDeptOrgInfos first removes the enterprise's rows that are not marked as attention, then
 * writes the new rows with ids built from their fields.
 */
package org;

import android.text.TextUtils;

import com.selroria.libmodulebridge.module.service.ISecurityService;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.DeptOrgInfo;
import com.selroria.mylubancommon.database.DeptOrgInfoDao;
import com.selroria.mylubancommon.module.ModuleManager;

import java.util.List;

import app.util.ProjectHelper;

/**
 * 待提交数据同步数据控制
 * */
public class PendingSyncHelper {

    /*
    * 获取待提交数据列表,这里主要是将待提交的数据列表组装在一起
    * */
    public static PendingCount pendingCount(){

        //提交问题未提交列表数
        int q_offline_qi_list = 0;

        // The service is fetched once, and the first two counts also require it to be non-null.
        ISecurityService securityService = ServiceLocator.getSecurityService();
        if (securityService != null && ModuleManager.getInstance().isModuleAvailable("ec71f5d1195c80da2f8482f1c4b387d3")) {
            q_offline_qi_list = securityService.getOfflineSIListSize();
        }

        //验收未提交列表数
        int q_offline_qi_check_list = 0;

        if (securityService != null && ModuleManager.getInstance().isModuleAvailable("87eabc2e2aa3bb144a59121d5fb1c83c")) {
            q_offline_qi_check_list = securityService.getOfflineQIListSize();
        }

        //巡检点流程未提交列表数
        int q_offline_patrol_point_list = 0;
        if(ModuleManager.getInstance().isModuleAvailable("1becfeaa01fbaa3807d32bbbbd01d635")) {
            q_offline_patrol_point_list = ProjectHelper.listOfflinePoints().size();
        }

        return new PendingCount(q_offline_qi_list, q_offline_qi_check_list, q_offline_patrol_point_list);
    }

    /*
    * 获取待提交数据总数
    * */
    public static int pendingTotal(){
        // Each call runs every count query again; nothing is cached.
        return pendingCount().total();
    }

    /*
     * 待提交数量信息描述对象
     * */
    public static class PendingCount{
        // 问题提交数量
        public int securityCount;
        // 验收提交数量
        public int qualityCount;
        // 检查点流程提交数
        public int patrolCount;

        public PendingCount(int securityCount, int qualityCount, int patrolCount){
            this.securityCount = securityCount;
            this.qualityCount = qualityCount;
            this.patrolCount = patrolCount;
        }
        // 获取总和
        public int total(){
            return securityCount + qualityCount + patrolCount;
        }
    }

    /*
     * 保存部门组织信息
     * */
    public static void saveDeptOrgInfos(List<DeptOrgInfo> infos, int epid) {

        // Rows of this enterprise that have attention set survive the delete below; all other rows
        // of that enterprise are dropped before the new list is written.
        DeptOrgInfoDao smpDeptOrgInfoDao = BVPhoneDBHelper.getInstance().getDeptOrgInfoDao();

        // 清除该企业下未关注的数据
        List<DeptOrgInfo> outDatedList = smpDeptOrgInfoDao.queryBuilder()
                .where(DeptOrgInfoDao.Properties.Epid.eq(epid), DeptOrgInfoDao.Properties.Attention.eq(false))
                .list();

        if (outDatedList != null && !outDatedList.isEmpty()) {
            smpDeptOrgInfoDao.deleteInTx(outDatedList);
        }

        // 插入数据
        if (infos != null && !infos.isEmpty()) {
            for (int i = 0; i < infos.size(); i++) {
                DeptOrgInfo info = infos.get(i);
                if (info != null) {
                    // The id joins epid, orgId and type with no separator, with nulls as empty
                    // text. For example, epid 12, orgId "A3" and type 1 give "12A31".
                    info.setId(intToString(info.getEpid()) + orEmpty(info.getOrgId()) + intToString(info.getType()) );
                }
            }
            // Insert-or-replace runs in one transaction, so a row whose id is already stored,
            // including a kept attention row, is overwritten rather than duplicated.
            smpDeptOrgInfoDao.insertOrReplaceInTx(infos);
        }
    }

    private static String orEmpty(String string) {
        return TextUtils.isEmpty(string) ? "" : string;
    }

    private static String intToString(Integer number) {
        // Null becomes empty text rather than the word "null".
        return number == null ? "" : number.toString() ;
    }
}
