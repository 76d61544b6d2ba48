/*
 * Keeps the user's permission codes in one process-wide instance and turns them into yes/no
 * answers for named features. loadPermissions fills both the raw code set and a map from feature
 * name to whether its code (or, for one feature, either of two codes) is present. Every later
 * check reads that map, so a check made before the first load, or for a name the map lacks, is
 * denied. The apply methods find a known button on a recognised fragment or activity by resource
 * name and, when its feature is denied, attach a click handler that opens the no-permission
 * dialog.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import clicks.ClickHandler;
import clicks.GuideClickListener;
import clicks.GuideManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 用户权限管理
 */
public class PermissionManager {
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it, so every caller shares the same code set and map.
     */
    private final static PermissionManager instance = new PermissionManager();
    /**
     * Feature name to allowed flag, rebuilt on each load. The keys are the exact strings callers
     * pass to isFunctionAllowed and checkPermission, so a spelling change on either side turns
     * that check into a denial.
     */
    private final Map<String,Boolean> functionPermissions = new HashMap<>();
    /**
     * Raw codes from the last load, kept apart from the map so containsAuthCode can test codes
     * that no feature name covers.
     */
    private final Set<String> authCodes = new HashSet<>();

    public static PermissionManager getInstance() {
        return instance;
    }

    private PermissionManager() {
    }

    /**
     * Replaces all earlier permissions rather than merging with them, so a second call with a
     * smaller set revokes whatever it leaves out.
     */
    public void loadPermissions(Set<String> authCodes) {
        // A null set is treated as empty, which leaves every feature below mapped to false instead
        // of failing on contains.
        if (authCodes == null) {
            authCodes = new HashSet<>();
        }
        // Copying into the field's own set means later changes to the caller's set do not alter
        // the stored codes.
        this.authCodes.clear();
        this.authCodes.addAll(authCodes);
        // Clearing first keeps only the names written below in the map; a name used by callers but
        // not listed here reads as denied.
        functionPermissions.clear();
        functionPermissions.put("编辑构件属性", authCodes.contains("27002001"));
        functionPermissions.put("定义状态", authCodes.contains("27003001"));
        functionPermissions.put("编辑构件状态", authCodes.contains("27003002"));
        functionPermissions.put("查看完成状态", authCodes.contains("27003003"));
        functionPermissions.put("删除构件状态", authCodes.contains("27003004"));
        functionPermissions.put("新建协作", authCodes.contains("27005001"));
        functionPermissions.put("添加更新", authCodes.contains("27005002"));
        functionPermissions.put("删除他人协作", authCodes.contains("27005003"));
        functionPermissions.put("管理协作", authCodes.contains("00011001"));
        functionPermissions.put("查看他人协作", authCodes.contains("00011002"));
        functionPermissions.put("上传资料", authCodes.contains("92035001"));
        functionPermissions.put("管理标签", authCodes.contains("92035003"));
        functionPermissions.put("添加消耗量", authCodes.contains("27007001"));
        functionPermissions.put("查看消耗量", authCodes.contains("27007002"));
        functionPermissions.put("编辑消耗量", authCodes.contains("27007003"));
        // The only entry that accepts either of two codes: a user holding only the second one is
        // still allowed.
        functionPermissions.put("监控查看", authCodes.contains("00010001") || authCodes.contains("00010002"));
        functionPermissions.put("新建话题", authCodes.contains("27009001"));
        functionPermissions.put("发表评论", authCodes.contains("27009002"));
        functionPermissions.put("查看巡检历史日志", authCodes.contains("27008001"));
        functionPermissions.put("上传照片", authCodes.contains("27010001"));
        functionPermissions.put("添加节点类型", authCodes.contains("27010002"));
        functionPermissions.put("删除节点类型", authCodes.contains("27010003"));
        functionPermissions.put("查看全部巡检点", authCodes.contains("27008003"));
        functionPermissions.put("删除巡检日志", authCodes.contains("27008002"));
        functionPermissions.put("发起交底", authCodes.contains("27011002"));
        functionPermissions.put("查看安全检查", authCodes.contains("27012001"));
        functionPermissions.put("编辑安全检查", authCodes.contains("27012002"));
        functionPermissions.put("删除安全检查", authCodes.contains("27012003"));
        functionPermissions.put("查看他人安全评优", authCodes.contains("27013001"));
        functionPermissions.put("删除他人安全评优", authCodes.contains("27013002"));
        functionPermissions.put("发起安全评优", authCodes.contains("27013003"));
        functionPermissions.put("查看安全管理统计", authCodes.contains("27014001"));
        functionPermissions.put("公告发起", authCodes.contains("27015001"));
        functionPermissions.put("删除他人公告", authCodes.contains("27015002"));
        functionPermissions.put("查看他人评分", authCodes.contains("27016001"));
        functionPermissions.put("删除他人评分", authCodes.contains("27016002"));
        functionPermissions.put("发起评分", authCodes.contains("27016003"));
        functionPermissions.put("查看质量检查", authCodes.contains("27017001"));
        functionPermissions.put("编辑质量检查", authCodes.contains("27017002"));
        functionPermissions.put("删除质量检查", authCodes.contains("27017003"));
        functionPermissions.put("查看他人质量评优", authCodes.contains("27018001"));
        functionPermissions.put("删除他人质量评优", authCodes.contains("27018002"));
        functionPermissions.put("发起质量评优", authCodes.contains("27018003"));
        functionPermissions.put("查看质量管理统计", authCodes.contains("27019001"));
        functionPermissions.put("查看审批统计", authCodes.contains("27021001"));
        //新版质量管理
        functionPermissions.put("编辑他人隐患检查（质量）", authCodes.contains("App-NewQuality-DangerCheck:Edit"));
        functionPermissions.put("删除他人隐患检查（质量）", authCodes.contains("App-NewQuality-DangerCheck:Delete"));
        functionPermissions.put("查看全部整改记录（质量）", authCodes.contains("App-NewQuality-RectificationRecord:View"));
        functionPermissions.put("查看他人隐患检查（质量）", authCodes.contains("App-NewQuality-DangerCheck:View"));
        functionPermissions.put("查看全部巡检任务（质量）", authCodes.contains("App-NewQuality-InspectionTask:View"));
        //新版安全管理
        functionPermissions.put("编辑他人隐患检查（安全）", authCodes.contains("App-NewSecurity-DangerCheck:Edit"));
        functionPermissions.put("删除他人隐患检查（安全）", authCodes.contains("App-NewSecurity-DangerCheck:Delete"));
        functionPermissions.put("查看全部整改记录（安全）", authCodes.contains("App-NewSecurity-RectificationRecord:View"));
        functionPermissions.put("查看他人隐患检查（安全）", authCodes.contains("App-NewSecurity-DangerCheck:View"));
        functionPermissions.put("查看全部巡检任务（安全）", authCodes.contains("App-NewSecurity-InspectionTask:View"));

        // From here the codes are textual rather than numeric, but they are still tested by exact
        // membership in the set.
        functionPermissions.put("新增安全考核", authCodes.contains("App-NewSecurity-SafetyAssessment:Add"));
        functionPermissions.put("删除安全考核", authCodes.contains("App-NewSecurity-SafetyAssessment:Delete"));
        functionPermissions.put("查看安全考核", authCodes.contains("App-NewSecurity-SafetyAssessment:View"));
        functionPermissions.put("编辑安全考核", authCodes.contains("App-NewSecurity-SafetyAssessment:Edit"));
        functionPermissions.put("身份证查看", authCodes.contains("App-NewSecurity-SafetyAssessment:PrivacyView"));
        functionPermissions.put("证书查看", authCodes.contains("App-NewSecurity-SafetyAssessment:CertificateView"));
        functionPermissions.put("查看教育考试", authCodes.contains("App-NewSecurity-EducationalExamination:View"));
        functionPermissions.put("查看人员信息", authCodes.contains("App-NewSecurity-PersonnelInformation:View"));
        functionPermissions.put("生成试卷", authCodes.contains("App-NewSecurity-Exam-Add"));
        functionPermissions.put("查看考试试卷", authCodes.contains("App-NewSecurity-Exam-View"));
        functionPermissions.put("编辑检测记录", authCodes.contains("App-NewSecurity-DeviceManagement-TestRecord:Edit"));
        functionPermissions.put("删除维修记录", authCodes.contains("App-NewSecurity-DeviceManagement-MaintenanceRecord:Delete"));
        functionPermissions.put("编辑维修记录", authCodes.contains("App-NewSecurity-DeviceManagement-MaintenanceRecord:Edit"));
        functionPermissions.put("删除检测记录", authCodes.contains("App-NewSecurity-DeviceManagement-TestRecord:Delete"));
        functionPermissions.put("新增检测记录", authCodes.contains("App-NewSecurity-DeviceManagement-TestRecord:Add"));
        functionPermissions.put("新增维修记录", authCodes.contains("App-NewSecurity-DeviceManagement-MaintenanceRecord:Add"));

        functionPermissions.put("新增岗前教育", authCodes.contains("App-NewSecurity-PreJobEducation:Add"));
        functionPermissions.put("编辑岗前教育", authCodes.contains("App-NewSecurity-PreJobEducation:Edit"));
        functionPermissions.put("删除岗前教育", authCodes.contains("App-NewSecurity-PreJobEducation:Delete"));
        functionPermissions.put("发起危险源检查", authCodes.contains("App-NewSecurity-DangerSource:AddCheck"));
    }

    /**
     * Yields false both when the name is missing from the map and when it maps to false, so
     * callers cannot tell an unknown name from a denied one.
     */
    public boolean isFunctionAllowed(String function) {
        return functionPermissions.get(function) != null ? functionPermissions.get(function) : false;
    }

    /**
     * Checks the raw code directly, independent of the feature-name map.
     */
    public boolean containsAuthCode(String authCode) {
        return authCodes.contains(authCode);
    }

    /**
     * 将权限码集合转换为字符串, 每个权限码以;分隔
     * @return 权限码
     */
    public String joinAuthCodes() {
        // Each code is followed by ";", including the last, so {"A","B"} gives "A;B;" or "B;A;"
        // and an empty set gives "". The order follows HashSet iteration, not load order.
        StringBuilder buffer = new StringBuilder();
        for (String authCode : authCodes) {
            buffer.append(authCode);
            buffer.append(";");
        }
        return buffer.toString();
    }

    /**
     * 控制Fragment对应的view显示和点击响应
     */
    public void applyFragmentPermissions(Fragment fragment, ClickHandler.Builder builder) {
        // Without a view yet (before onCreateView or after the view is destroyed) there is nothing
        // to attach to, so the method does nothing.
        View containerView = fragment.getView();
        if (containerView == null) {
            return;
        }
        // 构件属性的编辑按钮
        if (fragment.toString().startsWith("CompInfoFragment")) {
            // Looked up by resource name so the button can be found without a compile-time id;
            // getIdentifier yields 0 when no such id exists, and the > 0 test then skips the
            // screen.
            int editBtnId = findFragmentViewId(fragment, "ibtn_self");
            if (editBtnId > 0) {
                View editBtn = containerView.findViewById(editBtnId);
                boolean valid = isFunctionAllowed("编辑构件属性");
                applyPermissionView(valid, fragment.getActivity(), editBtn, builder, "编辑构件属性");
            }
        }
        if (fragment.toString().startsWith("CollaborationFragment")) {
            int addCollaborationBtnId = findFragmentViewId(fragment, "ibtn_self");
            if (addCollaborationBtnId > 0) {
                View addCollaborationBtn = containerView.findViewById(addCollaborationBtnId);
                // Either collaboration permission unlocks the add button, but a denied user's
                // dialog always names "新建协作".
                boolean valid = isFunctionAllowed("管理协作") || isFunctionAllowed("新建协作");
                applyPermissionView(valid, fragment.getActivity(), addCollaborationBtn, builder, "新建协作");
            }
        }
        if (fragment.toString().startsWith("CompStateFragment")) {
            int addStateBtnId = findFragmentViewId(fragment, "ibtn_self");
            if (addStateBtnId > 0) {
                View addStateBtn = containerView.findViewById(addStateBtnId);
                boolean valid = isFunctionAllowed("定义状态");
                applyPermissionView(valid, fragment.getActivity(), addStateBtn, builder, "定义状态");
            }
        }
        if (fragment.toString().startsWith("ProjDocFragment")) {
            int uploadBtnId = findFragmentViewId(fragment, "ibtn_self");
            if (uploadBtnId > 0) {
                View uploadBtn = containerView.findViewById(uploadBtnId);
                boolean valid = isFunctionAllowed("上传资料");
                applyPermissionView(valid, fragment.getActivity(), uploadBtn, builder, "上传资料");
            }
        }
        // This screen is gated by the same upload feature as ProjDocFragment, not by a label
        // feature.
        if (fragment.toString().startsWith("ProjLabelFragment")) {
            int uploadBtnId = findFragmentViewId(fragment, "ibtn_self");
            if (uploadBtnId > 0) {
                View uploadBtn = containerView.findViewById(uploadBtnId);
                boolean valid = isFunctionAllowed("上传资料");
                applyPermissionView(valid, fragment.getActivity(), uploadBtn, builder, "上传资料");
            }
        }
        if (fragment.toString().startsWith("ConsumeStatisticsFragment")) {
            int addBtnId = findFragmentViewId(fragment, "ibtn_self");
            if (addBtnId > 0) {
                View addBtn = containerView.findViewById(addBtnId);
                boolean valid = isFunctionAllowed("添加消耗量");
                applyPermissionView(valid, fragment.getActivity(), addBtn, builder, "添加消耗量");
            }
        }
    }

    /**
     * 控制Activity对应的view显示和点击响应
     */
    public void applyActivityPermissions(Activity activity, ClickHandler.Builder builder) {
        // The children of android.R.id.content are the activity's own layout; its first child is
        // used as the search root, and an activity with no layout set yet returns early.
        final ViewGroup windowDecor = (ViewGroup) activity.findViewById(android.R.id.content);
        View containerView = windowDecor.getChildAt(0);
        if (containerView == null) {
            return;
        }
        // 消耗量统计详情
        if (activity.toString().contains("ConsumeDetailActivity")) {
            // Activities are matched with contains on toString(), which by default holds the full
            // class name plus a hash, for example "app.x.ConsumeDetailActivity@1a2b"; any class
            // whose name includes the text also matches.
            int editBtnId = findActivityViewId(activity, "ibtn3_topbar");
            if (editBtnId > 0) {
                View editBtn = containerView.findViewById(editBtnId);
                boolean valid = isFunctionAllowed("编辑消耗量");
                applyPermissionView(valid, activity, editBtn, builder, "编辑消耗量");
            }
        }
        // 协作单
        if (activity.toString().contains("AllCooperationActivity")) {
            int addBtnId = findActivityViewId(activity, "ibtn2_topbar");
            if (addBtnId > 0) {
                View addBtn = containerView.findViewById(addBtnId);
                // As on the collaboration fragment, either permission allows the add button, and
                // the dialog names "新建协作".
                boolean valid = isFunctionAllowed("管理协作") || isFunctionAllowed("新建协作");
                applyPermissionView(valid, activity, addBtn, builder, "新建协作");
            }
        }
        // Here the gated view is a discussion view, not a topbar button, and the id name differs
        // from the other screens.
        if (activity.toString().contains("TopicDetailActivity")) {
            int commentBtnId = findActivityViewId(activity, "view_discuss");
            if (commentBtnId > 0) {
                View commentBtn = containerView.findViewById(commentBtnId);
                boolean valid = isFunctionAllowed("发表评论");
                applyPermissionView(valid, activity, commentBtn, builder, "发表评论");
            }
        }
        if (activity.toString().contains("ProgressDetailActivity")) {
            int commentBtnId = findActivityViewId(activity, "ibtn3_topbar");
            if (commentBtnId > 0) {
                View commentBtn = containerView.findViewById(commentBtnId);
                boolean valid = isFunctionAllowed("上传照片");
                applyPermissionView(valid, activity, commentBtn, builder, "上传照片");
            }
        }
        if (activity.toString().contains("SelectNodeActivity")) {
            int commentBtnId = findActivityViewId(activity, "ibtn3_topbar");
            if (commentBtnId > 0) { //添加节点
                View commentBtn = containerView.findViewById(commentBtnId);
                boolean valid = isFunctionAllowed("添加节点类型");
                applyPermissionView(valid, activity, commentBtn, builder, "添加节点类型");
            }
        }
        if (activity.toString().contains("PatrolLogActivity")) {
            int ibtn = findActivityViewId(activity, "ibtn3_topbar");
            if (ibtn > 0) {
                View commentBtn = containerView.findViewById(ibtn);
                boolean valid = isFunctionAllowed("删除巡检日志");
                applyPermissionView(valid, activity, commentBtn, builder, "删除巡检日志");
            }
        }
        if (activity.toString().contains("NoticeListActivity")) {
            int paiBtnId = findActivityViewId(activity, "ibtn2_topbar");
            if (paiBtnId > 0) {
                View paiBtn = containerView.findViewById(paiBtnId);
                boolean valid = isFunctionAllowed("公告发起");
                applyPermissionView(valid, activity, paiBtn, builder, "公告发起");
            }
        }
        if (activity.toString().contains("GradeListActivity")) {
            int addBtnId = findActivityViewId(activity, "ibtn2_topbar");
            if (addBtnId > 0) {
                View addBtn = containerView.findViewById(addBtnId);
                boolean valid = isFunctionAllowed("发起评分");
                applyPermissionView(valid, activity, addBtn, builder, "发起评分");
            }
        }
    }

    /**
     * 检查是否有该功能使用权限, 没有就显示对话框
     */
    public boolean checkPermission(Activity activity, String function) {
        // The dialog appears only on denial and the result is still returned, so a caller can stop
        // its action on false without showing anything itself.
        boolean allowed = isFunctionAllowed(function);
        if (!allowed) {
            showNoPermissionDialog(activity, function);
        }
        return allowed;
    }

    /**
     * 窥探是否有该功能使用权限
     */
    public boolean peekPermission(Activity activity, String function) {
        // Same answer as checkPermission with no dialog on denial; the activity argument is not
        // read.
        return isFunctionAllowed(function);
    }

    /**
     * Does nothing when the feature is allowed or the view is absent, leaving the view's own
     * behaviour as it is. The builder passed in is shared and gets its click listener replaced on
     * each denied call, so handlers built from it after this point carry the dialog listener.
     */
    private void applyPermissionView(boolean permissionAllowed,
                                     final Context context, View target, ClickHandler.Builder builder, final String function) {
        if (target == null) {
            return;
        }
        if (!permissionAllowed) {
            // 没有权限，点击响应显示提示对话框
            builder.setOnClickListener(new GuideClickListener() {
                @Override
                public void onGuideClick(View v) {
                    showNoPermissionDialog(context, function);
                }
            });
            // Builds the handler from the builder after the listener is set, so the built handler
            // opens the dialog for this function's name.
            GuideManager.getInstance().attachClickHandler(ClickHandler.fromBuilder(builder), target);
        }
    }

    /**
     * The message embeds the function name between full-width quotes, so the user sees exactly the
     * name the caller passed.
     */
    public void showNoPermissionDialog(Context context, String function) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("无“" + function + "”功能使用权限，请联系企业管理员")
                .setPositiveButton("确定", null)
                .show();
        // Set after show(), on the dialog that show() returns, so a tap outside the dialog also
        // closes it.
        alertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Same dialog as showNoPermissionDialog, with a callback when it closes, whether by the button
     * or by an outside tap.
     */
    public void showNoPermissionDialogWithListener(Context context, String function, DialogInterface.OnDismissListener listener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("无“" + function + "”功能使用权限，请联系企业管理员")
                .setPositiveButton("确定", null)
                .create();
        // The listener is set after create() and before show(), so it is in place for any
        // dismissal.
        alertDialog.setOnDismissListener(listener);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Needs the fragment to be attached, since the package name comes from its activity; 0 means
     * no id by that name.
     */
    private int findFragmentViewId(Fragment fragment, String idResName) {
        return fragment.getResources().getIdentifier(idResName, "id", fragment.getActivity().getPackageName());
    }

    /**
     * Uses the application context's package name, so the id is looked up in the app's own
     * resources.
     */
    private int findActivityViewId(Activity activity, String idResName) {
        return activity.getResources().getIdentifier(idResName, "id", activity.getApplicationContext().getPackageName());
    }
}
