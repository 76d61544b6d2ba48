package router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面路由：按路径（如 "/Main/MainActivity"）打开页面，并把路由参数注入目标页面。
 * 路由表按类名登记，用到时才加载类，所以尚未编入的页面不影响其他路由。
 */
public class Router {

    private static final String TAG = "Router";
    private static final Router instance = new Router();

    /**
     * 路径 -> 页面类名。代码里还会打开 /LBIM/FormListActivity，这个页面类不在本代码中，没有登记。
     * /process_inspection/PIFJ*、PIBatchDetailActivity、PISupervisionBatchDetailActivity 的页面在本代码中另有类名。
     */
    private static final Map<String, String> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/Main/MainActivity", "com.selroria.myluban.main.MainActivity");
        ROUTES.put("/Main/ModifyPasswordActivity", "com.selroria.myluban.ui.activity.ModifyPasswordActivity");
        ROUTES.put("/common/BusinessWebActivity", "com.selroria.mylubancommon.ui.activity.BusinessWebActivity");
        ROUTES.put("/common_new/BusinessWebActivity", "com.selroria.lib_common.ui.activity.BusinessWebActivity");
        ROUTES.put("/common_new/DocDownloadActivity", "com.selroria.lib_common.business.doc.download.DocDownloadActivity");
        ROUTES.put("/common_new/DocPreviewActivity", "com.selroria.lib_common.business.doc.DocPreviewActivity");
        ROUTES.put("/common_new/FlowChartActivity", "com.selroria.lib_common.business.flow_chart.FlowChartActivity");
        ROUTES.put("/module_bridge/DeptSectionDetailInfoActivity", "com.selroria.libmodulebridge.business.dept_section.DeptSectionDetailInfoActivity");
        ROUTES.put("/Mine/MineAccountActivity", "com.selroria.mine.ui.activity.MineAccountActivity");
        ROUTES.put("/Mine/MineFollowActivity", "com.selroria.mine.ui.activity.MineAttentionActivity");
        ROUTES.put("/Mine/OfflineManageActivity", "com.selroria.mine.ui.activity.OfflineManageActivity");
        ROUTES.put("/Mine/OfflineRecordActivity", "com.selroria.mine.ui.activity.OfflineRecordActivity");
        ROUTES.put("/Notice/NoticeListActivity", "com.selroria.notice.ui.activity.NoticeListActivity");
        ROUTES.put("/BIM/UploadDoc", "com.selroria.bimview4phone.ui.activity.UpLoadDocActivity");
        ROUTES.put("/Boss/BossGeneralActivity", "com.selroria.libboss.ui.activity.BossGeneralActivity");
        ROUTES.put("/Boss/EditProgressPhotoActivity", "com.selroria.libboss.ui.activity.EditProgressPhotoActivity");
        ROUTES.put("/Boss/OutPutGeneralActivity", "com.selroria.libboss.ui.activity.OutPutGeneralActivity");
        ROUTES.put("/Boss/ProgressGeneralActivity", "com.selroria.libboss.ui.activity.ProgressGeneralActivity");
        ROUTES.put("/Boss/RectificationGeneralActivity", "com.selroria.libboss.ui.activity.RectificationGeneralActivity");
        ROUTES.put("/Boss/UploadProgressPhotoActivity", "com.selroria.libboss.ui.activity.UploadProgressPhotoActivity");
        ROUTES.put("/Co/ProcessListActivity", "com.selroria.libco.ui.activity.ProcessListActivity");
        ROUTES.put("/Co/ProcessStatisticsActivity", "com.selroria.libco.ui.activity.ProcessStatisticsActivity");
        ROUTES.put("/Process/AddProcessActivity", "com.selroria.libco.ui.activity.AddProcessActivity");
        ROUTES.put("/Process/ProcessDetailActivity", "com.selroria.libco.ui.activity.ProcessDetailActivity");
        ROUTES.put("/Disclosure/DisclosurePageActivity", "com.selroria.libdisclosure.ui.activity.DisclosurePageActivity");
        ROUTES.put("/Praise/PraiseListActivity", "com.selroria.libsecurity.ui.activity.PraiseListActivity");
        ROUTES.put("/Statistics/StatisticsActivity", "com.selroria.libsecurity.ui.activity.StatisticsActivity");
        ROUTES.put("/Security/AddReformProcessActivity", "com.selroria.libsecurity.ui.activity.AddReformProcessActivity");
        ROUTES.put("/Security/AddSecurityGradeActivity", "com.selroria.libsecurity.ui.activity.AddSecurityGradeActivity");
        ROUTES.put("/Security/GradeListActivity", "com.selroria.libsecurity.ui.activity.GradeListActivity");
        ROUTES.put("/Security/OfflineAddSecurityInspectActivity", "com.selroria.libsecurity.ui.activity.OfflineAddSecurityInspectActivity");
        ROUTES.put("/Security/OnlineAddSecurityInspectActivity", "com.selroria.libsecurity.ui.activity.OnlineAddSecurityInspectActivity");
        ROUTES.put("/Security/ReformFormDetailActivity", "com.selroria.libsecurity.ui.activity.ReformFormDetailActivity");
        ROUTES.put("/Security/ReformListActivity", "com.selroria.libsecurity.ui.activity.ReformListActivity");
        ROUTES.put("/Security/SecurityInspectDetailActivity", "com.selroria.libsecurity.ui.activity.SecurityInspectDetailActivity");
        ROUTES.put("/Security/SecurityListActivity", "com.selroria.libsecurity.ui.activity.SecurityListActivity");
        ROUTES.put("/Things/ThingsMainActivity", "com.selroria.lib_things.ui.activity.ThingsMainActivity");
        ROUTES.put("/LBIM/ApprovalActivity", "com.selroria.lib_lbim.business.approval.ApprovalActivity");
        ROUTES.put("/LDN/LBWebDevActivity", "com.selroria.libldn.LBWebDevActivity");
        ROUTES.put("/LBIM/FlowChartActivity", "com.selroria.lib_lbim.business.todo.FlowChartActivity");
        ROUTES.put("/person/ChooseOperatorActivity", "com.selroria.lib_person.ui.activity.ChooseOperatorActivity");
        ROUTES.put("/person/EditPersonBaseInfoActivity", "com.selroria.lib_person.ui.activity.EditPersonBaseInfoActivity");
        ROUTES.put("/person/EditPersonOtherInfoActivity", "com.selroria.lib_person.ui.activity.EditPersonOtherInfoActivity");
        ROUTES.put("/person/EditPersonWorkInfoActivity", "com.selroria.lib_person.ui.activity.EditPersonWorkInfoActivity");
        ROUTES.put("/person/PersonManagerMainActivity", "com.selroria.lib_person.ui.activity.PersonManagerMainActivity");
        ROUTES.put("/person/PersonRewardOrPunishmentActivity", "com.selroria.lib_person.ui.activity.PersonRewardOrPunishmentActivity");
        ROUTES.put("/process_inspection/AddBatchEbsActivity", "com.selroria.lib_process_inspection.business.batch.add.ebs.AddBatchEbsActivity");
        ROUTES.put("/process_inspection/AddBatchWbsActivity", "com.selroria.lib_process_inspection.business.batch.add.wbs.AddBatchWbsActivity");
        ROUTES.put("/process_inspection/AddInspectionActivity", "com.selroria.lib_process_inspection.business.inspection.add.AddInspectionActivity");
        ROUTES.put("/process_inspection/ChooseBatchActivity", "com.selroria.lib_process_inspection.business.batch.list.ChooseBatchActivity");
        ROUTES.put("/process_inspection/PIApprovalActivity", "com.selroria.lib_process_inspection.business.approval.PIApprovalActivity");
        ROUTES.put("/process_inspection/PIEBSTreeActivity", "com.selroria.lib_process_inspection.business.tree.ebs.PIEBSTreeActivity");
        ROUTES.put("/process_inspection/PIWBSTreeActivity", "com.selroria.lib_process_inspection.business.tree.wbs.PIWBSTreeActivity");
        ROUTES.put("/process_inspection/PIFormXmlVarGroupActivity", "com.selroria.lib_process_inspection.business.form.PIFormXmlVarGroupActivity");
        ROUTES.put("/process_inspection/PIFormXmlVarTitleActivity", "com.selroria.lib_process_inspection.business.form.PIFormXmlVarTitleActivity");
        ROUTES.put("/process_inspection/PIListActivity", "com.selroria.lib_process_inspection.business.list.PIListActivity");
        ROUTES.put("/process_inspection/PIMainActivity", "com.selroria.lib_process_inspection.business.main.PIMainActivity");
        ROUTES.put("/process_inspection/PIBatchDetailActivity", "com.selroria.lib_process_inspection.business.inspection.detail.InspectionDetailActivity");
        ROUTES.put("/process_inspection/PIFJAddSupervisionBatchActivity", "com.selroria.lib_process_inspection.business.inspection.add.AddSupervisionInspectionActivity");
        ROUTES.put("/process_inspection/PIFJBatchDetailActivity", "com.selroria.lib_process_inspection.business.inspection.detail.InspectionDetailActivity");
        ROUTES.put("/process_inspection/PIFJEditBatchActivity", "com.selroria.lib_process_inspection.business.inspection.edit.EditInspectionActivity");
        ROUTES.put("/process_inspection/PIFJFormXmlActivity", "com.selroria.lib_process_inspection.business.form.FormXmlActivity");
        ROUTES.put("/process_inspection/PIFJSupervisionBatchDetailActivity", "com.selroria.lib_process_inspection.business.inspection.detail.SupervisionInspectionDetailActivity");
        ROUTES.put("/process_inspection/PISupervisionBatchDetailActivity", "com.selroria.lib_process_inspection.business.inspection.detail.SupervisionInspectionDetailActivity");
    }

    private Context context;

    public static Router getInstance() {
        return instance;
    }

    public static void init(Application application) {
        instance.context = application;
    }

    public Context getContext() {
        return context;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** 路径登记的页面类，未登记或类不在本包中时为 null。 */
    public Class<?> findClass(String path) {
        String className = ROUTES.get(path);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** 路由服务（如 SerializationService）；本应用没有登记服务，返回 null。 */
    public <T> T navigation(Class<? extends T> service) {
        return null;
    }

    /** 把 intent 里的路由参数注入 target 的 @Autowired 字段（调用生成的 *$$ARouter$$Autowired 类）。 */
    public void inject(Object target) {
        String name = target.getClass().getName();
        for (String suffix : new String[]{"$$ARouter$$Autowired", "ARouterAutowired", "Autowired"}) {
            try {
                Class<?> injectorClass = Class.forName(name + suffix);
                Object injector = injectorClass.getDeclaredConstructor().newInstance();
                Method method = injectorClass.getMethod("inject", Object.class);
                method.invoke(injector, target);
                return;
            } catch (ClassNotFoundException e) {
                // try the next naming form
            } catch (Exception e) {
                Log.w(TAG, "inject " + name + " failed", e);
                return;
            }
        }
    }

    public void register(Object target) {
        inject(target);
    }

    /** 一次路由请求：路径、参数和 intent 标志。 */
    public static class Postcard {
        private final String path;
        private final Bundle extras = new Bundle();
        private int flags;

        Postcard(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public Bundle getExtras() {
            return extras;
        }

        public Postcard withString(String key, String value) {
            extras.putString(key, value);
            return this;
        }

        public Postcard withInt(String key, int value) {
            extras.putInt(key, value);
            return this;
        }

        public Postcard withLong(String key, long value) {
            extras.putLong(key, value);
            return this;
        }

        public Postcard withId(String key, long value) {
            return withLong(key, value);
        }

        public Postcard withDouble(String key, double value) {
            extras.putDouble(key, value);
            return this;
        }

        public Postcard withStringArrayList(String key, java.util.ArrayList<String> value) {
            extras.putStringArrayList(key, value);
            return this;
        }

        public Postcard withBoolean(String key, boolean value) {
            extras.putBoolean(key, value);
            return this;
        }

        public Postcard withSerializable(String key, Serializable value) {
            extras.putSerializable(key, value);
            return this;
        }

        public Postcard withParcelable(String key, Parcelable value) {
            extras.putParcelable(key, value);
            return this;
        }

        public Postcard with(String key, Parcelable value) {
            return withParcelable(key, value);
        }

        public Postcard withFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Postcard addFlags(int flags) {
            this.flags |= flags;
            return this;
        }

        public Object navigation() {
            return navigation(null);
        }

        public Object navigation(Context context) {
            return navigation(context, -1);
        }

        /**
         * 打开页面；context 为空时用 Application 并加 NEW_TASK；requestCode >= 0 且 context 是 Activity 时
         * 等待页面结果。返回 false 表示路径没有可用页面。
         */
        public Object navigation(Context context, int requestCode) {
            Class<?> target = instance.findClass(path);
            if (target == null) {
                Log.w(TAG, "no route for " + path);
                return false;
            }
            Context from = context != null ? context : instance.context;
            Intent intent = new Intent(from, target);
            intent.putExtras(extras);
            if (flags != 0) {
                intent.setFlags(flags);
            }
            if (!(from instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (requestCode >= 0 && from instanceof Activity) {
                ((Activity) from).startActivityForResult(intent, requestCode);
            } else {
                from.startActivity(intent);
            }
            return true;
        }

        public Object navigate() {
            return navigation(null);
        }

        public Object navigate(Context context) {
            return navigation(context);
        }
    }
}
