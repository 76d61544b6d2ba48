/*
 * Picks, from a module type string, between the quality and the security variant of titles,
 * resource ids, filter types, route ids, log group names and permission names. It also maps,
 * checks and compares check-item fields. Every method but newDefaultCheckItem tests only for the
 * quality category name, so any other value, null included, gets the security variant. The item
 * getters and setters share one field mapping. newDefaultCheckItem sets the defaults that
 * checkItemAddModified treats as unchanged.
 */
package com.selroria.libsecurity.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import app.enums.EditMode;
import app.module.ModuleType;
import app.permission.ChatConstants;
import app.permission.PermissionManager;
import util.CollectionUtils;
import app.util.TextCompareUtils;

import com.selroria.libsecurity.R;
import com.selroria.libsecurity.constants.SecurityConstants;
import com.selroria.libsecurity.jobparam.SecurityEntity;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.offline.data.OfflineManageEntity;

import java.util.ArrayList;
import java.util.UUID;

public class DiffConfig {

    /**
     * 根据 moduleType 获取 文本
     */

    public static String getCheckListTitle(String moduleType) {
        // Calling equals on the enum name means a null moduleType does not throw; it gets the
        // security title.
        String title = "安全检查";
        if (ModuleManager.ModuleCategory.quality.name().equals(moduleType)) {
            title = "质量检查";
        }
        return title;
    }

    public static String getModuleTypeName(String moduleType) {
        String module = "安全";
        if (ModuleManager.ModuleCategory.quality.name().equals(moduleType)) {
            module = "质量";
        }
        return module;
    }

    /**
     * Returns a string resource id, not text, so callers must resolve it through a Context or
     * Resources.
     */
    public static int getNoNetworkText(String moduleType) {
        int id = R.string.securitylist_no_network_text_add_securityinspect;
        if (ModuleManager.ModuleCategory.quality.name().equals(moduleType)) {
            id = R.string.qualitylist_no_network_text_add_qualityinspect;
        }
        return id;
    }

    public static OfflineManageEntity.OFFLINE_RECORD_TYPE getOfflineRecordTabType(String moduleType) {
        OfflineManageEntity.OFFLINE_RECORD_TYPE recordType = OfflineManageEntity.OFFLINE_RECORD_TYPE.OFFLINE_SECURITY_INSPECT;
        if (ModuleManager.ModuleCategory.quality.name().equals(moduleType)) {
            recordType = OfflineManageEntity.OFFLINE_RECORD_TYPE.OFFLINE_QUALITY_INSPECT;
        }
        return recordType;
    }

    /**
     * Builds the title in two parts. Example: quality with MODE_OFFLINE_EDIT gives 创建质量检查（离线）, and
     * security with an online mode gives 创建安全检查.
     */
    public static String getAddCheckTitle(String moduleType, EditMode addMode) {
        StringBuilder sb = new StringBuilder();
        if (ModuleManager.ModuleCategory.quality.name().equals(moduleType)) {
            sb.append("创建质量检查");
        } else {
            sb.append("创建安全检查");
        }
        if(addMode == EditMode.MODE_OFFLINE_ADD || addMode == EditMode.MODE_OFFLINE_EDIT){
            sb.append("（离线）");
        }
        return sb.toString();
    }

    public static String getOfflineListErrorText(String moduleType) {
        String errorText = "新建离线安全检查";
        if (ModuleManager.ModuleCategory.quality.name().equals(moduleType)) {
            errorText = "新建离线质量检查";
        }
        return errorText;
    }

    /**
     * The quality labels here stand for different entity fields than their security counterparts.
     * The getters below show which field each label displays.
     */
    public static String getCheckItemTitle(String moduleType) {
        String title = "检查分项";
        if (ModuleManager.ModuleCategory.quality.name().equals(moduleType)) {
            title = "检查项";
        }
        return title;
    }

    public static String getCheckDescTitle(String moduleType) {
        String title = "检查描述";
        if (ModuleManager.ModuleCategory.quality.name().equals(moduleType)) {
            title = "检查内容";
        }
        return title;
    }

    public static String getCheckLawsTitle(String moduleType) {
        String title = "法规依据";
        if (ModuleManager.ModuleCategory.quality.name().equals(moduleType)) {
            title = "检查说明";
        }
        return title;
    }

    public static String getCheckLawsMoreTitle(String moduleType) {
        String title = "查看更多";
        if (ModuleManager.ModuleCategory.quality.name().equals(moduleType)) {
            title = "参考文件";
        }
        return title;
    }

    /**
     * True for every type except quality, null included. This matches checkItemParam, whose
     * security branch alone requires securityGrade.
     */
    public static boolean isHaveSecurityRank(String moduleType) {
        return !ModuleManager.ModuleCategory.quality.name().equals(moduleType);
    }

    public static ModuleType getSecurityListFilterType(String type) {
        ModuleType moduleType = ModuleType.SECURITY_INSPECT;
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            moduleType = ModuleType.QUALITY_INSPECT;
        }
        return moduleType;
    }

    /**
     * The returned name is used as a screen route id, so it must match the route registered on the
     * receiving side.
     */
    public static String getCheckItemListRNRoute(String type) {
        String routId = "SecurityList";
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            routId = "QualityCheckList";
        }
        return routId;
    }

    /**
     * The item text is checkOptionContent for quality and checkSubentryContent for security. A
     * null item gives an empty string, but a null field is returned as null.
     */
    public static String getCheckItemText(String type, SecurityEntity.SecurityInspectItemEntity item) {
        if (item == null) return "";
        String text = item.checkSubentryContent;
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            text = item.checkOptionContent;
        }
        return text;
    }

    /**
     * checkSubentryContent holds the item text for security but the description for quality, so
     * the same field means different things in each module.
     */
    public static String getCheckDescText(String type, SecurityEntity.SecurityInspectItemEntity item) {
        if (item == null) return "";
        String text = item.checkDesc;
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            text = item.checkSubentryContent;
        }
        return text;
    }

    /**
     * The quality side reads checkDesc where the security side reads lawBasisContent, moving one
     * field along just as the description getter does.
     */
    public static String getLawsGistText(String type, SecurityEntity.SecurityInspectItemEntity item) {
        if (item == null) return "";
        String text = item.lawBasisContent;
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            text = item.checkDesc;
        }
        return text;
    }

    /**
     * Writes the same field that getCheckDescText reads for the same type, so a set followed by a
     * get returns the text. A null item is ignored without notice.
     */
    public static void setDescText(String type, SecurityEntity.SecurityInspectItemEntity item, String text) {
        if (item == null) return;
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            item.checkSubentryContent = text;
        } else {
            item.checkDesc = text;
        }
    }

    /**
     * Writes the same field that getLawsGistText reads: checkDesc for quality, lawBasisContent for
     * security.
     */
    public static void setLawsGistText(String type, SecurityEntity.SecurityInspectItemEntity item, String text) {
        if (item == null) return;
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            item.checkDesc = text;
        } else {
            item.lawBasisContent = text;
        }
    }

    /**
     * Security takes checkDescId and quality takes checkOptionId. The value is meant to be passed
     * as id to getLookMoreRNRouteParam.
     */
    public static String getLookMoreRNRouteId(String type, SecurityEntity.SecurityInspectItemEntity item) {
        if (item == null) return "";
        String id = item.checkDescId;
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            id = item.checkOptionId;
        }
        return id;
    }

    /**
     * Quality wraps the single id in a one-element list under idArray for RefDocument. Security
     * puts it as a plain string under id for SecurityRules. Example: quality with id a gives
     * RefDocument and a bundle whose idArray is [a].
     */
    public static Pair<String, Bundle> getLookMoreRNRouteParam(String type, String id) {
        Bundle bundle = new Bundle();
        String routId = "SecurityRules";
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(id);
            bundle.putStringArrayList("idArray", ids);
            routId = "RefDocument";
        } else {
            bundle.putString("id", id);
        }
        return new Pair<>(routId, bundle);
    }

    /**
     * 新增与编辑 检查项
     */
    public static boolean checkItemParam(String type, Context context, SecurityEntity.SecurityInspectItemEntity checkItem) {
        // A null item passes validation, so a true result does not mean an item exists.
        if (checkItem == null) {
            return true;
        }
        // Checks run in a fixed order and stop at the first missing value, so each call shows at
        // most one toast.
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            if (TextUtils.isEmpty(checkItem.checkOptionId)) {
                showToast(context, "【检查项】不能为空");
                return false;
            }
            if (TextUtils.isEmpty(checkItem.checkSubentryContent)) {
                showToast(context, "【检查内容】不能为空");
                return false;
            }
            // A reform requirement is needed only when checkResult is 1. Other results skip it.
            if (checkItem.checkResult == 1 && TextUtils.isEmpty(checkItem.reformRequest)) {
                showToast(context, "【整改要求】不能为空");
                return false;
            }
        } else {
            if (TextUtils.isEmpty(checkItem.checkSubentryId)) {
                showToast(context, "【检查分项】不能为空");
                return false;
            }
            if (TextUtils.isEmpty(checkItem.checkDescId)) {
                showToast(context, "【检查描述】不能为空");
                return false;
            }
            //不合格
            if (checkItem.checkResult == 1) {
                // Grade is checked before reform text, so a security item missing both reports
                // only the grade.
                if(checkItem.securityGrade == null){
                    showToast(context, "【安全级别】不能为空");
                    return false;
                }

                if (TextUtils.isEmpty(checkItem.reformRequest)) {
                    showToast(context, "【整改要求】不能为空");
                    return false;
                }
            }
        }

        // Shared by both modules and checked last. Example: a security item with subentry id and
        // description id set, result 0 and an empty position fails here.
        if (TextUtils.isEmpty(checkItem.checkPosition)) {
            showToast(context, "【检查部位】不能为空");
            return false;
        }
        return true;
    }

    /**
     * 是否修改过，新增
     */
    public static boolean checkItemAddModified(String type, SecurityEntity.SecurityInspectItemEntity checkItem) {
        // Compares an added item with the defaults from newDefaultCheckItem, which are result 1
        // and, for security, the first grade value. Any field that differs counts as a change.
        if (checkItem == null) {
            return false;
        }
        // New items start with result 1, so a result of 0 alone is a change, and no other field
        // needs checking.
        if (checkItem.checkResult == 0) {
            return true;
        }
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            if (!TextUtils.isEmpty(checkItem.checkOptionContent)) return true;
            if (!TextUtils.isEmpty(checkItem.checkSubentryContent)) return true;
            if (!TextUtils.isEmpty(checkItem.checkDesc)) return true;
        } else {
            if (!TextUtils.isEmpty(checkItem.checkSubentryContent)) return true;
            if (!TextUtils.isEmpty(checkItem.checkDesc)) return true;
            if (!TextUtils.isEmpty(checkItem.lawBasisContent)) return true;
            // A grade counts as a change only when it is set and differs from the first grade
            // value that newDefaultCheckItem assigns.
            if(checkItem.checkResult == 1
                    && checkItem.securityGrade != null
                    && checkItem.securityGrade.intValue() != SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_VALUES[0]){
                return true;
            }
        }
        // Reform text counts only while checkResult is 1. Position and attachments count for any
        // result.
        if (checkItem.checkResult == 1 && !TextUtils.isEmpty(checkItem.reformRequest)) return true;
        if (!TextUtils.isEmpty(checkItem.checkPosition)) return true;
        if (!CollectionUtils.isEmpty(checkItem.attachmentInfos)) return true;
        return false;
    }

    /**
     * 是否修改过，编辑
     */
    public static boolean checkItemEditModified(String type, SecurityEntity.SecurityInspectItemEntity srcItem, SecurityEntity.SecurityInspectItemEntity destItem) {
        // Both items must be non-null, since neither is checked. Fields shared by both modules
        // come first, and the first difference returns true.
        if (!TextCompareUtils.equalsOrBothEmpty(srcItem.itemId, destItem.itemId)) return true;
        if (srcItem.checkResult != destItem.checkResult) return true;
        if (!TextCompareUtils.equalsOrBothEmpty(srcItem.checkOptionId, destItem.checkOptionId)) return true;
        if (!TextCompareUtils.equalsOrBothEmpty(srcItem.checkOptionContent, destItem.checkOptionContent))
            return true;
        if (!TextCompareUtils.equalsOrBothEmpty(srcItem.checkSubentryId, destItem.checkSubentryId)) return true;
        if (!TextCompareUtils.equalsOrBothEmpty(srcItem.checkSubentryContent, destItem.checkSubentryContent))
            return true;

        // Reform text, and for security the grade, are compared only when destItem's result is 1.
        // Changes to them on an item whose new result is anything else are not reported.
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            if (!TextCompareUtils.equalsOrBothEmpty(srcItem.checkDesc, destItem.checkDesc)) return true;
            if (destItem.checkResult == 1 && !TextCompareUtils.equalsOrBothEmpty(srcItem.reformRequest, destItem.reformRequest))
                return true;
        } else {
            if (!TextCompareUtils.equalsOrBothEmpty(srcItem.checkDescId, destItem.checkDescId)) return true;
            if (!TextCompareUtils.equalsOrBothEmpty(srcItem.checkDesc, destItem.checkDesc)) return true;
            if (!TextCompareUtils.equalsOrBothEmpty(srcItem.lawBasisContent, destItem.lawBasisContent)) return true;
            if (destItem.checkResult == 1){
                if (!TextCompareUtils.equalsOrBothEmpty(srcItem.reformRequest, destItem.reformRequest))
                    return true;
                //安全级别
                if(srcItem.securityGrade == null ? destItem.securityGrade != null : !srcItem.securityGrade.equals(destItem.securityGrade)){
                    return true;
                }
            }
        }
        if (!TextCompareUtils.equalsOrBothEmpty(srcItem.checkPosition, destItem.checkPosition)) return true;
        return false;
    }

    private static void showToast(Context context, String string) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }

    /**
     * itemId is a random UUID with its four dashes removed, which leaves 32 hex characters.
     * checkResult starts at 1. Only the exact security name gets the first grade value, so null or
     * an unknown type leaves securityGrade null even though isHaveSecurityRank returns true for
     * it.
     */
    public static SecurityEntity.SecurityInspectItemEntity newDefaultCheckItem(String moduleName) {
        SecurityEntity.SecurityInspectItemEntity mSecurityInspectItemEntity = new SecurityEntity.SecurityInspectItemEntity();
        mSecurityInspectItemEntity.checkResult = 1;
        mSecurityInspectItemEntity.itemId = UUID.randomUUID().toString().replace("-", "");

        if(ModuleManager.ModuleCategory.security.name().equals(moduleName)){
            mSecurityInspectItemEntity.securityGrade = SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_VALUES[0];
        }
        return mSecurityInspectItemEntity;
    }

    /**
     * 查看质量/安全检查权限
     */
    public static boolean checkLookCheckPermission(String type) {
        // The look, edit and delete checks pass a function name built from type to
        // PermissionManager.isFunctionAllowed with no Activity. The praise checks below instead
        // pass the Activity to checkPermission.
        String function;
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            function = "查看质量检查";
        } else {
            function = "查看安全检查";
        }
        return PermissionManager.getInstance().isFunctionAllowed(function);
    }

    /**
     * 编辑质量/安全检查权限
     */
    public static boolean checkEditCheckPermission(String type) {
        String function;
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            function = "编辑质量检查";
        } else {
            function = "编辑安全检查";
        }
        return PermissionManager.getInstance().isFunctionAllowed(function);
    }

    /**
     * 删除质量/安全检查权限
     */
    public static boolean checkDeleteCheckPermission(String type) {
        String function;
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            function = "删除质量检查";
        } else {
            function = "删除安全检查";
        }
        return PermissionManager.getInstance().isFunctionAllowed(function);
    }

    //---------------------------------------------整改功能--------------------------------------

    /**
     * 质量整改/安全整改台账列表标题
     */
    public static String getReformListTitle(String type) {
        String title = "安全整改台账";
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            title = "质量整改台账";
        }
        return title;
    }

    /**
     * 质量整改/安全整改台账列表过滤器type
     */
    public static ModuleType getReformListFilterType(String type) {
        // Reform lists filter by SECURITY_REFORM or QUALITY_REFORM, just as
        // getSecurityListFilterType does for the inspect lists.
        ModuleType moduleType = ModuleType.SECURITY_REFORM;
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            moduleType = ModuleType.QUALITY_REFORM;
        }
        return moduleType;
    }

    //---------------------------------------------评优功能--------------------------------------

    /**
     * 质量评优/安全评优列表标题
     */
    public static String getPraiseListTitle(String type) {
        String title = "安全评优";
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            title = "质量评优";
        }
        return title;
    }

    public static String getPraiseListEmptyHintMsg(String type) {
        String emptyHintMsg = "暂无安全评优";
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            emptyHintMsg = "暂无质量评优";
        }
        return emptyHintMsg;
    }

    /**
     * 发起评优权限
     */
    public static boolean checkCreatePraisePermission(Activity activity, String type) {
        // Unlike the inspect permission checks, this one hands the caller's Activity to
        // PermissionManager.checkPermission with the chosen function name.
        String function;
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            function = "发起质量评优";
        } else {
            function = "发起安全评优";
        }
        return PermissionManager.getInstance().checkPermission(activity, function);
    }

    /**
     * 删除他人评优权限
     */
    public static boolean checkDeletePraisePermission(Activity activity, String type) {
        // The function name refers to deleting another person's praise record, one name per
        // module.
        String function;
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            function = "删除他人质量评优";
        } else {
            function = "删除他人安全评优";
        }
        return PermissionManager.getInstance().checkPermission(activity, function);
    }

    //---------------------------------------------统计功能--------------------------------------

    /**
     * 获取统计功能标题
     */
    public static String getStatisticsTitle(String type){
        String title = "安全管理统计";
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            title = "质量管理统计";
        }
        return title;
    }

    /**
     * 获取统计功能标签页标题
     */
    public static String[] getStatisticsTabTitles(String type){
        // Returns a new two-element array on each call, check tab first and reform tab second, so
        // the order must stay in step with the tabs it labels.
        String[] titles = new String[]{ "安全检查", "安全整改"};
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            titles = new String[]{ "质量检查", "质量整改"};
        }
        return titles;
    }

    /**
     * 获取统计功能检查项/分项的title
     */
    public static String getCheckItemChartTitle(String type){
        // Quality charts label by check item and security charts by check subitem, matching the
        // labels from getCheckItemTitle.
        String title = "检查分项分布";
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            title = "检查项分布";
        }
        return title;
    }

    /**
     * 获取统计功能检查项/分项排名的title
     */
    public static String getCheckItemRankChartTitle(String type){
        String title = "不合格检查分项排名";
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            title = "不合格检查项排名";
        }
        return title;
    }

    /**
     * 获取整改单标题
     */
    public static String getReformFormTitle(String type){
        String title = "安全整改单";
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            title = "质量整改单";
        }
        return title;
    }

    //---------------------------------------------日志功能--------------------------------------

    /**
     * 安全/质量大组名
     */
    public static String getLogBigGroupName(final String type) {
        // The big group name comes from ChatConstants.FunctionGroup. The subgroup methods below
        // take their names from ChatConstants.ChatType, and each uses the same quality test.
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            return ChatConstants.FunctionGroup.QUALITY.getValue();
        }
        return ChatConstants.FunctionGroup.SECURITY.getValue();
    }

    /**
     * 质量/安全, 检查小组名
     */
    public static String getLogGroupCheckName(final String type) {
        // Subgroup names come in quality and security pairs: inspect, reform, offline record,
        // praise and statistics. Each non-quality type maps to the security one.
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            return ChatConstants.ChatType.QUALITY_INSPECT.getValue();
        }
        return ChatConstants.ChatType.SECURITY_INSPECT.getValue();
    }

    /**
     * 质量/安全, 整改小组名
     */
    public static String getLogGroupReformName(final String type) {
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            return ChatConstants.ChatType.QUALITY_REFORM.getValue();
        }
        return ChatConstants.ChatType.SECURITY_REFORM.getValue();
    }

    /**
     * 质量/安全, 离线小组名
     */
    public static String getLogGroupOfflineRecordName(final String type) {
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            return ChatConstants.ChatType.QUALITY_OFFLINERECORD.getValue();
        }
        return ChatConstants.ChatType.SECURITY_OFFLINERECORD.getValue();
    }

    /**
     * 质量/安全, 评优小组名
     */
    public static String getLogGroupPraiseName(final String type) {
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            return ChatConstants.ChatType.QUALITY_PRAISE.getValue();
        }
        return ChatConstants.ChatType.SECURITY_PRAISE.getValue();
    }

    /**
     * 质量/安全, 统计小组名
     */
    public static String getLogGroupStatisticsName(final String type) {
        // Statistics logs go to the STATISTICS subgroup of the chosen module, with security as the
        // fallback for null or unknown types.
        if (ModuleManager.ModuleCategory.quality.name().equals(type)) {
            return ChatConstants.ChatType.QUALITY_STATISTICS.getValue();
        }
        return ChatConstants.ChatType.SECURITY_STATISTICS.getValue();
    }
}
