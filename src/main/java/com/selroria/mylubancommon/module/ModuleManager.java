/*
 * Keeps the home-page and component module lists of the session's current enterprise in step
 * between a server reply, the greenDAO Module table and in-memory lists, and opens a module when
 * it is tapped. syncFromServer turns the reply into Module rows. The home-page and component
 * merges then combine those rows with stored ones, keeping the user's arrangement where one
 * exists, and hand the result to saveModules, which writes the rows and reloads the in-memory list
 * from the table. loadModules fills the same lists from the table alone. openModule routes by
 * module id or module kind, and the upgrade dialog starts an update check whose reply comes back
 * through a private event bus to onEventMainThread.
 */
package com.selroria.mylubancommon.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import app.permission.PermissionManager;

import com.blankj.utilcode.util.ToastUtils;
import com.selroria.lbcommon.business.login.AccountSetEvent;
import com.selroria.lbcommon.business.update.CheckAppUpdateJob;
import com.selroria.lbcommon.business.update.CheckAppUpdateParam;
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.Module;
import com.selroria.mylubancommon.database.ModuleDao;
import com.selroria.mylubancommon.events.RNJumpEvent;
import com.selroria.mylubancommon.module.ModuleEntity.ModuleParent;
import com.selroria.mylubancommon.module.ModuleEntity.ModuleResult;
import com.selroria.mylubancommon.module.ModuleEntity.ModuleServer;
import com.selroria.mylubancommon.module.ModuleEntity.RecommendModule;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.CollectionUtils;
import app.util.ProjectHelper;
import app.util.AppConfig;

import app.util2.Logger;

import app.session.UserSession;
import app.cache.SessionCache;

import core.AppContext;

import router.Router;

/**
 * 模块管理器：
 * 1. 从服务器同步模块信息
 * 2. 首页模块及构件的增删改查
 * 3. 模块的显示、跳转逻辑
 */
public class ModuleManager {

    /**
     * Built eagerly when the class loads, so the id lists and the bus registration from the
     * constructor exist before any caller can get the instance.
     */
    private final static ModuleManager instance = new ModuleManager();

    /**
     * Ids treated as already known: in the unordered merges, a freshly created row with one of
     * these ids starts with its new flag false, and any other id starts flagged new. Filled once
     * in initDefaultIds and only read afterwards.
     */
    private final List<String> knownModuleIds = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Ids whose entries may enter availableServerModules: in syncFromServer when the entry is
     * visible and authorized, and in loadModules when the stored row has permission. The same
     * seven ids open the main activity in openModule.
     */
    private final List<String> defaultModuleIds = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Home-page modules in display order. The getters hand out this live list, so readers see
     * every clear and refill. synchronizedList only locks single calls, which is why the
     * iterations here go over a copy.
     */
    private final List<Module> mainPageModules = Collections.synchronizedList(new ArrayList<Module>());

    /**
     * Component modules, laid out in fixed slot order by mergeComponentUnordered or in stored
     * order after the reload in saveModules.
     */
    private final List<Module> componentModules = Collections.synchronizedList(new ArrayList<Module>());

    /**
     * Parent modules the user is not authorized for but that the server recommends, one entry per
     * parent id. Only syncFromServer fills it; loadModules leaves it empty.
     */
    private final List<RecommendModule> recommendModules = Collections.synchronizedList(new ArrayList<RecommendModule>());

    /**
     * Raw server entries for default-list modules the user may use; getAvailableMainPageModules
     * filters them against mainPageModules.
     */
    private final List<ModuleEntity.ModuleServer> availableServerModules = Collections.synchronizedList(new ArrayList<ModuleServer>());

    /**
     * A private bus, not the default one, so onEventMainThread only receives events from jobs
     * given this bus, such as the update check in showUpgradeDialog.
     */
    private final EventBus eventBus;

    /**
     * 单例类的构造方法是私有的，防止被外部构造；内部维护了一套所有模块的默认缓存。
     */
    private ModuleManager() {
        // Fills both id lists before anything can read them, because nothing adds to them later.
        initDefaultIds();
        eventBus = EventBus.builder().build();
        // Registering lets onEventMainThread receive CheckAppUpdateResV2 replies on the main
        // thread, since greenrobot EventBus matches handlers by that method name.
        eventBus.register(this);
    }

    public static ModuleManager getInstance() {
        return instance;
    }

    public List<Module> getMainPageModules() {
        return mainPageModules;
    }

    public List<Module> getComponentModules() {
        return componentModules;
    }

    public List<RecommendModule> getRecommendModules() {
        return recommendModules;
    }

    /**
     * Returns the server entries of home-page modules the user may use, in home-page order. The
     * map is keyed by module id, so if the server list repeats an id, the later entry wins.
     * Example: availableServerModules holds A and C, mainPageModules is C, B, A, and the result is
     * C, A.
     */
    public synchronized List<ModuleServer> getAvailableMainPageModules() {
        List<ModuleServer> availableBaseModules = new ArrayList<>();
        Map<String, ModuleServer> availableBaseMainPageModuleMap = new HashMap<>();

        for (ModuleServer server : new ArrayList<>(availableServerModules)) {
            availableBaseMainPageModuleMap.put(server.moduleId, server);
        }

        for (Module module : new ArrayList<>(mainPageModules)) {
            if (availableBaseMainPageModuleMap.containsKey(module.getModuleId())) {
                availableBaseModules.add(availableBaseMainPageModuleMap.get(module.getModuleId()));
            }
        }
        return availableBaseModules;
    }

    /**
     * #1 动态模块保存及更新到数据库
     *
     * @param modules    模块数据
     * @param isUpdate   是否更新已有的对象集合
     * @param moduleType 模块类型
     */
    public void saveModules(List<Module> modules, boolean isUpdate, int moduleType) {
        // A null or empty list writes nothing and reloads nothing, so the in-memory list of that
        // type keeps its old contents.
        if (modules == null || modules.isEmpty()) {
            return;
        }

        // 模块的企业ID
        int enterpriseId = UserSession.getInstance().enterpriseId;

        // Writing and reloading sit in separate try blocks that each log their own exception, so a
        // failed write still refreshes the in-memory list from whatever the table then holds.
        try {
            ModuleDao dao = BVPhoneDBHelper.getInstance().getModuleDao();

            // Stored rows of this type for the current enterprise. They are used only to find rows
            // that the incoming list no longer holds.
            List<Module> includeModuleIds = dao.queryBuilder()
                    .where(ModuleDao.Properties.Type.eq(moduleType), ModuleDao.Properties.EnterpriseId.eq(enterpriseId)).list();

            // 是否是用户行为
            if (isUpdate) {
                // 初始化防重复提示标识
                for (Module module : modules) {
                    // Arms the removal prompt only on modules that are currently shown;
                    // mergeMainPageOrdered reads this flag to decide whether to name a module once
                    // its permission is gone.
                    module.setNeedPromptRemoved(module.getIsShow());
                }
                // 检测模块有更新或移除
                if (includeModuleIds.size() > modules.size()) {
                    Map<String, Module> dbModuleMap = new HashMap<>(); // 主页模块
                    for (Module module : includeModuleIds) {
                        dbModuleMap.put(module.getModuleId(), module);
                    }

                    // 筛选出在数据库而不在服务器数据中的模块
                    for (Module module : modules) {
                        dbModuleMap.remove(module.getModuleId());
                    }

                    // 将这类模块更新为不显示
                    for (Map.Entry<String, Module> entry : dbModuleMap.entrySet()) {
                        entry.getValue().setIsShow(false);
                    }

                    // Only the left-over rows are updated, with isShow false, so they stay stored
                    // but hidden; the insert below does not include them.
                    dao.updateInTx(dbModuleMap.values());
                }
            }

            // 更新所有模块的数据集合
            dao.insertOrReplaceInTx(modules);
        } catch (Exception e) {
            Logger.error("zt", e.toString());
        }

        try {
            ModuleDao dao = BVPhoneDBHelper.getInstance().getModuleDao();

            // 确定是否为有序模块
            boolean isOrdered = false;
            // Picks the reload order from the incoming list. Any order other than null or 1000
            // means the user arranged the modules, so the Order column is used; otherwise
            // ServerOrder keeps the server ranking. Example: orders 1000, 1000, 3 pick Order.
            // Component rows built in this class carry order 0, so they take the Order branch.
            for (Module module : modules) {
                if (module.getOrder() != null && module.getOrder() != 1000) {
                    isOrdered = true;
                    break;
                }
            }
            // 数据库中的排序模块
            QueryBuilder<Module> qb = dao.queryBuilder()
                    .where(ModuleDao.Properties.Type.eq(moduleType),
                            ModuleDao.Properties.EnterpriseId.eq(enterpriseId));
            if (isOrdered) {
                qb.orderAsc(ModuleDao.Properties.Order);
            } else {
                qb.orderAsc(ModuleDao.Properties.ServerOrder);
            }
            // The reload reads every stored row of this type and enterprise, so the in-memory list
            // ends up as exactly what the table holds, including rows that were not in the passed
            // list.
            List<Module> dbModules = qb.list();

            // Type 1 refreshes the home-page list and type 2 the component list; rows of any other
            // type are written but no list is refreshed. A failed query throws before the clear,
            // which leaves the list untouched.
            if (moduleType == 1) {
                mainPageModules.clear();
                mainPageModules.addAll(dbModules);
            } else if (moduleType == 2) {
                componentModules.clear();
                componentModules.addAll(dbModules);
            }
        } catch (Exception e) {
            Logger.error("zt", e.toString());
        }
    }

    /**
     * #2 从数据库加载动态模块
     */
    public synchronized void loadModules(int epId) {
        // Reads stored rows of every type for the given enterprise, with no ordering requested,
        // and rebuilds the lists from them alone.
        ModuleDao dao = BVPhoneDBHelper.getInstance().getModuleDao();
        List<Module> moduleList = dao.queryBuilder()
                .where(ModuleDao.Properties.EnterpriseId.eq(epId)).list();
        // All four lists are cleared even when the table has nothing, so an enterprise with no
        // stored rows leaves every list empty; recommendModules is never refilled here.
        recommendModules.clear();
        availableServerModules.clear();
        mainPageModules.clear();
        componentModules.clear();

        if (moduleList == null || moduleList.isEmpty()) {
            return;
        }

        for (Module module : moduleList) {
            // Stored rows carry no parent or recommendation data, so availability here rests only
            // on the default id list and the stored permission flag.
            if (defaultModuleIds.contains(module.getModuleId()) && module.getHasPermission()) {
                availableServerModules.add(toModuleServer(module));
            }

            // Rows of other types are skipped. The lists follow the order in which the query
            // returns rows.
            if (module.getType() == 1) {
                mainPageModules.add(module);
            } else if (module.getType() == 2) {
                componentModules.add(module);
            }
        }
    }

    /**
     * Builds a server-shaped entry from a stored row, so that loadModules can fill
     * availableServerModules without a server reply. A null row yields an empty entry with no
     * parent. The parent is marked authorized according to the row's permission and is never
     * marked as recommended.
     */
    private static ModuleServer toModuleServer(Module module) {
        ModuleServer moduleServer = new ModuleServer();
        if (module == null) {
            return moduleServer;
        }
        moduleServer.moduleId = module.getModuleId();
        moduleServer.moduleName = module.getName();
        moduleServer.iconUrl = module.getIconUuid();
        moduleServer.visible = module.getHasPermission();

        ModuleParent parent = new ModuleParent();
        parent.isAuth = module.getHasPermission();
        parent.isRecommend = false;

        moduleServer.parentModule = parent;

        return moduleServer;
    }

    /**
     * #3 从服务器加载动态模块
     */
    public synchronized void syncFromServer(ModuleResult result) {
        // 模块的企业ID
        int enterpriseId = UserSession.getInstance().enterpriseId;
        // Reply entries first become Module rows with type -1. The two sync steps below build
        // their own typed copies from them, so this list is never stored as it is.
        List<Module> modules = new ArrayList<>();
        // Only these two lists are cleared here; the home-page and component lists are cleared
        // inside their own sync steps.
        recommendModules.clear();
        availableServerModules.clear();
        List<String> recommendParentIds = new ArrayList<>();

        for (ModuleServer module : result.modules) {
            // moduleType 2 entries need no parent: shown and permitted both come from visible, the
            // parent name is fixed text, and the server orders are 0 and 10000. Types 0, 1 and 3
            // need a parent; entries of any other type are dropped.
            if (module.moduleType == 2) {
                // 定制模块
                modules.add(new Module(null, enterpriseId, module.moduleId, -1, module.moduleName, module.iconUrl,
                        false, module.visible, module.visible, false, 1000, false, module.moduleType, module.url,
                        "定制模块", 0, 10000, module.loginApi, module.errorCode, module.errorDetail));
            } else if (module.moduleType == 0
                    || module.moduleType == 1
                    || module.moduleType == 3) {
                // An entry of type 0, 1 or 3 without a parent is dropped completely; it is neither
                // stored nor recommended.
                if (module.parentModule == null) {
                    continue;
                }
                // A parent the user lacks but the server recommends is offered once;
                // recommendParentIds stops several children of the same parent from adding it
                // again. Example: children X and Y of parent P give one RecommendModule for P.
                if (!module.parentModule.isAuth && module.parentModule.isRecommend) {
                    if (!recommendParentIds.contains(module.parentModule.moduleId)) {
                        recommendModules.add(new RecommendModule(module.parentModule.moduleId, module.parentModule.moduleName,
                                module.parentModule.iconUrl, module.parentModule.recommendUrl));

                        recommendParentIds.add(module.parentModule.moduleId);
                    }
                }

                // These rows start hidden. Permission needs both the entry's visible flag and the
                // parent's authorization, and order 1000 marks the row as not arranged by the
                // user.
                modules.add(new Module(null, enterpriseId, module.moduleId, -1, module.moduleName, module.iconUrl,
                        false, false, module.visible && module.parentModule.isAuth, false, 1000, false,
                        module.moduleType, module.url, module.parentModule.moduleName, module.sort,
                        module.parentModule.sort, module.loginApi, module.errorCode, module.errorDetail));

                // availableServerModules gets the raw server entry, not a Module, and only for
                // default ids that are both visible and authorized.
                if (defaultModuleIds.contains(module.moduleId)) {
                    if (module.visible && module.parentModule.isAuth) {
                        availableServerModules.add(module);
                    }
                }
            }
        }

        // The home-page sync runs first. Both steps read the same converted list, but each writes
        // only its own type.
        syncMainPageModules(modules);

        syncComponentModules(modules);
    }

    /**
     * 复制动态模块
     *
     * @param module 目标模块
     * @return Module
     */
    public Module copyModule(Module module) {
        // 模块的企业ID
        int enterpriseId = UserSession.getInstance().enterpriseId;

        // The copy keeps the source's row id, so a write keyed by id targets the same row, but its
        // enterprise id comes from the current session rather than from the source. A null source
        // gives an empty Module.
        Module copy;
        if(module == null){
            copy = new Module();
        } else{
            copy = new Module(module.getId(), enterpriseId, module.getModuleId(), module.getType(),
                    module.getName(), module.getIconUuid(), module.getIsNew(), module.getIsShow(), module.getHasPermission(),
                    module.getIsParent(), module.getOrder(), module.getNeedPromptRemoved(), module.getModuleType(), module.getUrl(),
                    module.getParentName(), module.getServerOrder(), module.getParentServerOrder(), module.getLoginApi(),
                    module.getErrorCode(), module.getErrorDetail());
        }

        return copy;
    }


    /**
     * #4 动态模块跳转
     *
     * @param module 目标模块
     */
    public void openModule(Module module) {
        // Does nothing when no activity is on top. When the session has no current organization,
        // it shows a toast and stops before any flag is cleared.
        Activity topActivity = AppContext.getInstance().getTopActivity();
        if (topActivity == null) {
            return;
        }

        if (null == SessionCache.getInstance().getCurrentOrg()) {
            Toast.makeText(topActivity, "没有项目权限", Toast.LENGTH_SHORT).show();
            return;
        }


        // 模块的企业ID
        int enterpriseId = UserSession.getInstance().enterpriseId;

        // Opening a module clears its new flag both in the table and in the in-memory home-page
        // list. If the table lookup throws, that is only logged, and the in-memory flag is still
        // cleared.
        if (module.getIsNew()) {
            // 清除模块的新模块标记
            try {
                ModuleDao dao = BVPhoneDBHelper.getInstance().getModuleDao();
                Module mainPageModule = dao.queryBuilder()
                        .where(ModuleDao.Properties.Type.eq(1),
                                ModuleDao.Properties.ModuleId.eq(module.getModuleId()),
                                ModuleDao.Properties.EnterpriseId.eq(enterpriseId)).uniqueOrThrow();
                if (mainPageModule != null) {
                    mainPageModule.setIsNew(false);
                    dao.update(mainPageModule);
                }
            } catch (Exception e) {
                Logger.error("zt", e.toString());
            }

            // Only the first home-page entry with this id and type 1 is changed.
            for (Module mainPageModule : mainPageModules) {
                if (mainPageModule.getModuleId().equals(module.getModuleId())
                        && mainPageModule.getType() == 1) {
                    mainPageModule.setIsNew(false);
                    break;
                }
            }
        }

        // An entry whose error code matches MODULE_TYPE_MORE is not opened; the upgrade dialog
        // shows its error detail instead. Its new flag has already been cleared by this point.
        if (ModuleEntity.MODULE_TYPE_MORE.equals(module.getErrorCode())) {
            showUpgradeDialog(module.getErrorDetail());
            return;
        }

        // Listed module ids go to fixed routes. Ids that are not listed fall to the default
        // branch, which picks a page by moduleType.
        switch (module.getModuleId()) {
            case "7fa8d73408014fe07008fa8cdb8a067b":
            case "1252fee17d57208c4f4e7377c7f9ae59":
            case "1cf31d872d7091e3cc6cf8e2ea593f27":
            case "d21d98a3eee4b75f907417b240b47d42":
            case "5dd6709021f5cf203ec9730fd85fab56":
            case "1becfeaa01fbaa3807d32bbbbd01d635":
            case "d64cbf9bb028050c45474f0c11259883":
                // These seven ids, the same ones as in defaultModuleIds, share one screen, which
                // receives the id through the module_id extra.
                Router.getInstance().build("/Main/MainActivity").withString("module_id", module.getModuleId()).navigation();
                break;

            case "4d52308506ce498f06a4ca12cb6a2fff":
                Router.getInstance().build("/Boss/BossGeneralActivity").navigation();
                break;

            case "c2ec828ec6b0de1d29ecdbafdc767015":
                Router.getInstance().build("/Boss/OutPutGeneralActivity").navigation();
                break;

            case "41dc4a48fde84326c497316e2709c6fe":
                Router.getInstance().build("/Boss/RectificationGeneralActivity").navigation();
                break;

            case "94:rentatro:module":
                Router.getInstance().build("/process_inspection/PIMainActivity").navigation();
                break;

            case "e1dd11404161375fbec288e6c445c0df":
                Router.getInstance().build("/Boss/ProgressGeneralActivity").navigation();
                break;

            case "27c77e68f8205725c1a27180b0c83862":
                Router.getInstance().build("/Co/ProcessListActivity").navigation();
                break;

            case "45acc5d6f6b3a2ea5a4851427080ccb4":
                Router.getInstance().build("/Disclosure/DisclosurePageActivity").navigation();
                break;

            case "ec71f5d1195c80da2f8482f1c4b387d3":
                // The security and quality screens reuse the same routes and differ only in the
                // type extra, which is the ModuleCategory constant name.
                Router.getInstance().build("/Security/SecurityListActivity").withString("type", ModuleCategory.security.name()).navigation();
                break;

            case "77240b39688565f5bf25fd8696979197":
                Router.getInstance().build("/Security/ReformListActivity").withString("type", ModuleCategory.security.name()).navigation();
                break;

            case "409a8ea6a014a938b2325f46ca90d000":
                Router.getInstance().build("/Praise/PraiseListActivity").withString("type", ModuleCategory.security.name()).navigation();
                break;

            case "6d51e131864731d498a7dd33eb037ad2":
                // When the permission check fails, the method ends without navigating.
                if (!PermissionManager.getInstance().checkPermission(topActivity, "查看安全管理统计")) {
                    return;
                }
                // 安全统计
                Router.getInstance().build("/Statistics/StatisticsActivity").withString("type", ModuleCategory.security.name()).navigation();
                break;

            case "87eabc2e2aa3bb144a59121d5fb1c83c":
                Router.getInstance().build("/Security/SecurityListActivity").withString("type", ModuleCategory.quality.name()).navigation();
                break;

            case "53513daf8640d551a2e0925f3d7ddd44":
                Router.getInstance().build("/Security/ReformListActivity").withString("type", ModuleCategory.quality.name()).navigation();
                break;

            case "7392ab47d701817c6a975ac46d636c73":
                Router.getInstance().build("/Praise/PraiseListActivity").withString("type", ModuleCategory.quality.name()).navigation();
                break;

            case "58d1b2d5cdca15ca2cbb8ef04ae14beb":
                if (!PermissionManager.getInstance().checkPermission(topActivity, "查看质量管理统计")) {
                    return;
                }
                // 质量统计
                Router.getInstance().build("/Statistics/StatisticsActivity").withString("type", ModuleCategory.quality.name()).navigation();
                break;

            case "46c8f16f58a1b8ebb521392a0b9ac948":
                Router.getInstance().build("/Notice/NoticeListActivity").navigation();
                break;

            case "9594037696457c44371000be13984bb7":
                // This id opens no native screen. It posts a jump request on the app-wide default
                // bus, not on this class's private one.
                EventBus.getDefault().post(new RNJumpEvent("SecurityGradeType"));
                break;

            case "App-NewQuality-NewQuality":
                // Web modules build their address from the res-baseurl server entry plus a fixed
                // hash route, and open it in the shared business web screen.
                Router.getInstance().build("/common/BusinessWebActivity").withString("businessUrl", ServerAddrMgr.Instance().get("res-baseurl") + "/sphere-h5/#/safety/home/QUALITY").navigation();
                break;
            case "App-NewSecurity-NewSecurity":
                Router.getInstance().build("/common/BusinessWebActivity").withString("businessUrl", ServerAddrMgr.Instance().get("res-baseurl") + "/sphere-h5/#/safety/home/SECURITY").navigation();
                break;
            // 审批统计
            case "7c1b38c0e2eb5bb4f71b7bc36f7bf24c":
                if (!PermissionManager.getInstance().checkPermission(topActivity, "查看审批统计")) {
                    return;
                }
                navigateToActivity("/Co/ProcessStatisticsActivity");
                break;
            // 人员管理
            case "App-NewSecurity-PersonnelManagement":
                navigateToActivity("/person/PersonManagerMainActivity");
                break;
            //安全设备
            case "App-NewSecurity-DeviceManagement":
                Router.getInstance().build("/common/BusinessWebActivity").withString("businessUrl", ServerAddrMgr.Instance().get("res-baseurl") + "/sphere-h5/#/safety/equipment").navigation();

                break;
            case "App-NewSecurity-PreJobEducation":
                Router.getInstance().build("/common/BusinessWebActivity").withString("businessUrl", ServerAddrMgr.Instance().get("res-baseurl") + "/sphere-h5/#/safety/preEducation").navigation();

                break;
            case "App-NewSecurity-DangerSource":
                Router.getInstance().build("/common/BusinessWebActivity").withString("businessUrl", ServerAddrMgr.Instance().get("res-baseurl") + "/sphere-h5/#/safety/danger").navigation();

                break;
            // 配电箱
            case "App-NewSecurity-PowerManage":
                Router.getInstance().build("/common/BusinessWebActivity").withString("businessUrl", ServerAddrMgr.Instance().get("res-baseurl") + "/sphere-h5/#/safety/electricBox").navigation();

                break;
            default:
                // For ids that are not listed: moduleType 2 opens its own url in a web screen, or
                // shows a toast when the url is empty; moduleType 3 opens the things screen; any
                // other type gets the upgrade dialog with its default text.
                if (module.getModuleType() == 2) {
                    // 跳转到业务页面
                    if (!TextUtils.isEmpty(module.getUrl())) {
                        Router.getInstance().build("/LDN/LBWebDevActivity").withString("url", module.getUrl()).navigation();
                    } else {
                        Toast.makeText(topActivity, "参数异常", Toast.LENGTH_SHORT).show();
                    }
                } else if (module.getModuleType() == 3) {
                    // A null url, loginApi or name is passed as an empty string, and the top bar
                    // is shown for only one module id.
                    Router.getInstance().build("/Things/ThingsMainActivity")
                            .withString("index", module.getUrl() != null ? module.getUrl() : "")
                            .withString("loginApi", module.getLoginApi() != null ? module.getLoginApi() : "")
                            .withString("moduleName", module.getName() != null ? module.getName() : "")
                            .withBoolean("showTopBar", "5ecfb1c310f752d1d1266ed72e31ebb5".equals(module.getModuleId()))
                            .navigation();
                } else {
                    showUpgradeDialog(null);
                }
                break;
        }
    }

    public static void navigateToActivity(String path) {
        Router.getInstance().build(path).navigation();
    }

    /**
     * Shows a prompt that touching outside does not close, using the given text, or a default
     * upgrade text when that is null or empty. Choosing upgrade queues the update check in the
     * background and, when the top activity is an LbBaseActivity, shows a busy indicator that
     * onEventMainThread later hides.
     */
    private void showUpgradeDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(AppContext.getInstance().getTopActivity())
                .setTitle("提示")
                .setMessage(TextUtils.isEmpty(message) ? "当前版本过低，请升级客户端" : message)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CheckAppUpdateParam.CheckAppUpdatArg arg = ProjectHelper.buildUpdateArg();

                        ParamJob<AccountSetEvent.CheckAppUpdateResV2> job = new CheckAppUpdateJob(arg);
                        // The job must post on this private bus, because it is the bus that
                        // onEventMainThread is registered with.
                        job.setEventBus(eventBus);
                        AppContext.getJobManager().addJobInBackground(job);

                        Activity activity = AppContext.getInstance().getTopActivity();
                        if (activity instanceof LbBaseActivity) {
                            ((LbBaseActivity) AppContext.getInstance().getTopActivity()).showBusyIndicator("正在检查版本更新");
                        }
                    }
                }).setNegativeButton("暂不升级", null).show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 判断主页是否含有相应模块
     */
    public boolean hasMainPageModule(String moduleId) {
        // A null or empty id is never reported as present on the home page.
        if (TextUtils.isEmpty(moduleId)) {
            return false;
        }

        // Checks the stored rows rather than mainPageModules, and counts a row as present whether
        // it is shown or hidden; the requested order does not affect the answer.
        ModuleDao moduleDao = BVPhoneDBHelper.getInstance().getModuleDao();
        List<Module> dbModules = moduleDao.queryBuilder()
                .where(ModuleDao.Properties.Type.eq(1),
                        ModuleDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId()))
                .orderAsc(ModuleDao.Properties.Order).list();
        if (!CollectionUtils.isEmpty(dbModules)) {
            for (Module module : dbModules) {
                if (moduleId.equals(module.getModuleId())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Handles the update-check reply on the main thread. The busy indicator is dismissed first,
     * whatever the outcome.
     */
    public void onEventMainThread(AccountSetEvent.CheckAppUpdateResV2 result) {
        Activity activity = AppContext.getInstance().getTopActivity();
        if (activity instanceof LbBaseActivity) {
            ((LbBaseActivity) AppContext.getInstance().getTopActivity()).dismissBusyIndicator();
        }

        if (result.success) {
            // The upgrade flag is set when the reply carries update data and cleared when it
            // carries none.
            UserSession.getInstance().setUpgradeFlag(result.data != null);
            if (result.data != null) {
                ProjectHelper.doAppUpgrade(result.data);
            } else {
                Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, result.errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isModuleAvailable(String moduleId) {
        // The single-argument form never shows a hint.
        return isModuleAvailable(moduleId, false);
    }

    /**
     * 判断主页是否对应的模块并可用
     */
    public synchronized boolean isModuleAvailable(String moduleId, boolean isHint) {
        // A module is available only when its id is on the home-page list and its error code does
        // not match MODULE_TYPE_MAIN; isHint only decides whether a toast is shown.
        Module target = null;

        // No break, so if an id appears twice the last match decides. A copy is read, since the
        // module load fills the list on another thread; loadModules and syncFromServer hold this
        // lock while they clear and refill it, so a reload under way is waited for, not read empty.
        for (Module module : new ArrayList<>(mainPageModules)) {
            if (TextUtils.equals(module.getModuleId(), moduleId)) {
                target = module;
            }
        }
        if (target == null) {
            return false;
        }

        // A matching error code makes the module unavailable. With isHint, its error detail is
        // shown as a short toast, if it has one.
        if (ModuleEntity.MODULE_TYPE_MAIN.equals(target.getErrorCode())) {
            if (isHint && !TextUtils.isEmpty(target.getErrorDetail())) {
                ToastUtils.showShort(target.getErrorDetail());
            }
            return false;
        }

        return true;
    }

    /**
     * Seeds the two fixed id lists: nine known ids and seven default ids. The third default id is
     * not among the known ones, so a freshly created row for it in the unordered merges is flagged
     * new.
     */
    private void initDefaultIds() {
        knownModuleIds.add("7fa8d73408014fe07008fa8cdb8a067b");
        knownModuleIds.add("1252fee17d57208c4f4e7377c7f9ae59");
        knownModuleIds.add("d21d98a3eee4b75f907417b240b47d42");
        knownModuleIds.add("5dd6709021f5cf203ec9730fd85fab56");
        knownModuleIds.add("1becfeaa01fbaa3807d32bbbbd01d635");
        knownModuleIds.add("d64cbf9bb028050c45474f0c11259883");
        knownModuleIds.add("8000f187a5d4f41f098c85c81d0d83d7");
        knownModuleIds.add("7e6c8d00bb53871e96d70c6a84cc1968");
        knownModuleIds.add("3bf3c0a8d631d93aee55e4e47e2b2109");

        defaultModuleIds.add("7fa8d73408014fe07008fa8cdb8a067b");
        defaultModuleIds.add("1252fee17d57208c4f4e7377c7f9ae59");
        defaultModuleIds.add("1cf31d872d7091e3cc6cf8e2ea593f27");
        defaultModuleIds.add("d21d98a3eee4b75f907417b240b47d42");
        defaultModuleIds.add("5dd6709021f5cf203ec9730fd85fab56");
        defaultModuleIds.add("1becfeaa01fbaa3807d32bbbbd01d635");
        defaultModuleIds.add("d64cbf9bb028050c45474f0c11259883");
    }

    /**
     * 首页模块的持久化
     */
    private void saveMainPageModules(List<Module> modules) {
        // Writes without the update pass, so no stored row is hidden, and then reloads
        // mainPageModules from the table.
        saveModules(modules, false, 1);
    }

    /**
     * 构件模块的持久化
     */
    private void saveComponentModules(List<Module> modules) {
        // Does the same as the home-page save for type 2; afterwards componentModules holds every
        // stored type-2 row of the enterprise.
        saveModules(modules, false, 2);
    }

    /**
     * Chooses the home-page merge from the stored rows. No stored rows means a first build. Stored
     * orders that are all 1000 or null mean the server order still rules. Any other order means
     * the user arranged the modules, and that arrangement is kept.
     */
    private void syncMainPageModules(List<Module> modules) {
        // 模块的企业ID
        int enterpriseId = UserSession.getInstance().enterpriseId;
        //主页模块
        mainPageModules.clear();

        //数据库
        ModuleDao dao = BVPhoneDBHelper.getInstance().getModuleDao();
        List<Module> dbModules = dao.queryBuilder()
                .where(ModuleDao.Properties.Type.eq(1),
                        ModuleDao.Properties.EnterpriseId.eq(enterpriseId))
                .orderAsc(ModuleDao.Properties.Order).list();

        if(dbModules == null || dbModules.isEmpty()) {
            // 首次加载或数据被清空
            mergeMainPageUnordered(modules, null);
        } else {
            // 数据库已有模块
            boolean isOrdered = false;

            for (Module module : dbModules) {
                if (module.getOrder() != null && module.getOrder() != 1000) {
                    isOrdered = true;
                    break;
                }
            }

            // 未自定义排序
            if (!isOrdered) {
                mergeMainPageUnordered(modules, dbModules);
            } else {
                mergeMainPageOrdered(modules, dbModules);
            }
        }
    }

    /**
     * 主页模块未定制
     */
    private void mergeMainPageUnordered(List<Module> serverModules, List<Module> dbModules) {
        // 模块的企业ID
        int enterpriseId = UserSession.getInstance().enterpriseId;
        // With no stored rows, every server module gets a new row. AppConfig.getFlavorLogo() caps
        // how many are shown, and parents or modules without permission do not use up a place.
        // Example: a cap of 2 with P (a permitted parent) and permitted B, C, D shows P, B and C
        // and hides D.
        if (dbModules == null) {
            int showCount = 0;
            for (Module module : serverModules) {
                // 新的模块
                boolean isNew = !knownModuleIds.contains(module.getModuleId());
                // 是否可见(是否有权限)
                boolean isShow = (showCount < AppConfig.getFlavorLogo() && module.getHasPermission());
                // Type 1 marks a home-page row. The row id is null, so the save inserts a new row.
                mainPageModules.add(new Module(null, enterpriseId, module.getModuleId(), 1,
                        module.getName(), module.getIconUuid(), isNew, isShow, module.getHasPermission(), module.getIsParent(),
                        module.getOrder(), false, module.getModuleType(), module.getUrl(), module.getParentName(),
                        module.getServerOrder(), module.getParentServerOrder(), module.getLoginApi(),
                        module.getErrorCode(), module.getErrorDetail()));

                if (module.getIsParent() || !module.getHasPermission()) {
                    continue;
                }

                showCount++;
            }
        } else {
            // 主页模块
            Map<String, Module> dbModuleMap = new HashMap<>();
            Set<Long> dbModuleIds = new HashSet<>();
            for (Module module : dbModules) {
                dbModuleMap.put(module.getModuleId(), module);
                dbModuleIds.add(module.getId());
            }

            int showCount = 0;
            for (Module module : serverModules) {
                boolean isShow;
                if (dbModuleMap.containsKey(module.getModuleId())) {
                    // 更新模块
                    Module dbModule = dbModuleMap.get(module.getModuleId());
                    if (dbModule == null) {
                        continue;
                    }
                    isShow = (showCount < AppConfig.getFlavorLogo() && module.getHasPermission());
                    // An existing row keeps its row id and new flag, so the save replaces it in
                    // place. Every other field comes from the server, and visibility is recounted
                    // from scratch.
                    mainPageModules.add(new Module(dbModule.getId(), enterpriseId, module.getModuleId(), 1,
                            module.getName(), module.getIconUuid(), dbModule.getIsNew(), isShow, module.getHasPermission(), module.getIsParent(),
                            module.getOrder(), false, module.getModuleType(), module.getUrl(), module.getParentName(),
                            module.getServerOrder(), module.getParentServerOrder(), module.getLoginApi(),
                            module.getErrorCode(), module.getErrorDetail()));
                    // 从map中删除已处理的元素
                    dbModuleMap.remove(module.getModuleId());
                    dbModuleIds.remove(dbModule.getId());
                } else {
                    // 新的模块
                    boolean isNew = !knownModuleIds.contains(module.getModuleId());
                    isShow = (showCount < AppConfig.getFlavorLogo() && module.getHasPermission());
                    mainPageModules.add(new Module(null, enterpriseId, module.getModuleId(), 1,
                            module.getName(), module.getIconUuid(), isNew, isShow, module.getHasPermission(), module.getIsParent(),
                            module.getOrder(), false, module.getModuleType(), module.getUrl(), module.getParentName(),
                            module.getServerOrder(), module.getParentServerOrder(), module.getLoginApi(),
                            module.getErrorCode(), module.getErrorDetail()));
                }

                // Only shown non-parent modules use up a place. This gives the same result as the
                // first-build branch, because below the cap every permitted module is shown.
                if (module.getIsParent() || !isShow) {
                    continue;
                }

                showCount++;
            }

            // 删除数据库中已停用的模块数据
            ModuleDao dao = BVPhoneDBHelper.getInstance().getModuleDao();
            // Rows for modules the server dropped are deleted before the save, so the reload in
            // saveModules does not bring them back.
            dao.deleteByKeyInTx(dbModuleIds);
        }
        // saveModules reads this list before it clears and refills it from the table, so passing
        // the list itself works.
        saveMainPageModules(mainPageModules);
    }

    /**
     * 主页模块已经定制
     */
    private void mergeMainPageOrdered(List<Module> serverModules, List<Module> dbModules) {
        // 模块的企业ID
        int enterpriseId = UserSession.getInstance().enterpriseId;
        // Collects the names of shown modules whose permission was withdrawn, each in 【】 brackets,
        // for a single dialog after the save.
        StringBuilder promptMessage = new StringBuilder();

        Map<String, Module> serverModuleMap = new HashMap<>();
        for (Module module : serverModules) {
            serverModuleMap.put(module.getModuleId(), module);
        }

        // The stored order drives the result. Rows keep their id, type, order, visibility, new
        // flag, url, login api and error fields, and take only name, icon, permission, parent name
        // and server orders from the server.
        for (Module module : dbModules) {
            Module serverModule = serverModuleMap.get(module.getModuleId());
            if (serverModule != null) {
                // 有可能被管理员移除权限
                boolean needPrompt = false;
                if (module.getIsShow() && !serverModule.getHasPermission()) {
                    needPrompt = true;
                }
                Module copy = new Module(module.getId(), enterpriseId, module.getModuleId(), module.getType(),
                        serverModule.getName(), serverModule.getIconUuid(), module.getIsNew(), module.getIsShow(), serverModule.getHasPermission(),
                        module.getIsParent(), module.getOrder(), module.getNeedPromptRemoved(), module.getModuleType(), module.getUrl(),
                        serverModule.getParentName(), serverModule.getServerOrder(), serverModule.getParentServerOrder(),
                        module.getLoginApi(), module.getErrorCode(), module.getErrorDetail());

                serverModuleMap.remove(module.getModuleId());
                // The prompt fires once per withdrawal. The flag is armed while the module is
                // shown and permitted, cleared when its name is added, and armed again when
                // permission returns. Example: shown X with the flag set loses permission, is
                // named, and is saved with the flag false; the next sync without permission does
                // not name it again.
                if (needPrompt && module.getNeedPromptRemoved()) {
                    promptMessage.append("【").append(serverModule.getName()).append("】");
                    copy.setNeedPromptRemoved(false);
                }
                // 主页模块变更
                if (module.getIsShow() && serverModule.getHasPermission() && !module.getNeedPromptRemoved()) {
                    copy.setNeedPromptRemoved(true);
                }

                mainPageModules.add(copy);
            } else {
                // 移除失效模块
                ModuleDao dao = BVPhoneDBHelper.getInstance().getModuleDao();
                // A stored row that the server no longer lists is deleted at once and left out of
                // the list.
                dao.deleteByKey(module.getId());
            }
        }

        // Server modules with no stored row are appended after the user's arrangement, flagged
        // new, hidden and at order 1000.
        for (Map.Entry<String, Module> entry : serverModuleMap.entrySet()) {
            Module module = entry.getValue();
            // 新增的模块默认不显示
            mainPageModules.add(new Module(null, enterpriseId, module.getModuleId(), 1,
                    module.getName(), module.getIconUuid(), true, false, module.getHasPermission(), module.getIsParent(),
                    1000, false, module.getModuleType(), module.getUrl(), module.getParentName(),
                    module.getServerOrder(), module.getParentServerOrder(), module.getLoginApi(),
                    module.getErrorCode(), module.getErrorDetail()));
        }

        saveMainPageModules(mainPageModules);

        if (!TextUtils.isEmpty(promptMessage)) {
            promptMessage.append("模块被管理员移除，请联系系统管理员！");

            // The dialog is posted to the main handler one second later, after the save, and uses
            // whatever activity is on top at that time.
            AppContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlertDialog dialog = new AlertDialog.Builder(AppContext.getInstance().getTopActivity())
                            .setTitle("提示")
                            .setMessage(promptMessage)
                            .setPositiveButton("确定", null).show();
                    dialog.setCanceledOnTouchOutside(false);
                }
            }, 1000);
        }
    }

    /**
     * 同步构件模块
     */
    private void syncComponentModules(List<Module> modules) {
        // 模块的企业ID
        int enterpriseId = UserSession.getInstance().enterpriseId;

        // Clears the component list before choosing its merge. For components, a stored order of
        // null or 0, rather than the home page's 1000, counts as not arranged.
        componentModules.clear();
        ModuleDao dao = BVPhoneDBHelper.getInstance().getModuleDao();
        // 数据库的构件模块
        List<Module> dbModules = dao.queryBuilder()
                .where(ModuleDao.Properties.Type.eq(2),
                        ModuleDao.Properties.EnterpriseId.eq(enterpriseId))
                .orderAsc(ModuleDao.Properties.Order).list();

        if(dbModules == null || dbModules.isEmpty()) {
            // 首次加载或数据被清空
            mergeComponentUnordered(modules, null);
        } else {
            // 数据库已有模块
            boolean isOrdered = false;

            for (Module module : dbModules) {
                if (module.getOrder() != null && module.getOrder() != 0) {
                    isOrdered = true;
                    break;
                }
            }
            // 未自定义排序
            if (!isOrdered) {
                mergeComponentUnordered(modules, dbModules);
            } else {
                mergeComponentOrdered(modules, dbModules);
            }
        }
    }

    /**
     * 构件模块未定制
     */
    private void mergeComponentUnordered(List<Module> serverModules, List<Module> dbModules) {
        // 服务器的模块集合
        Map<String, Module> serverModuleMap = new HashMap<>();
        // 数据库的模块集合
        Map<String, Module> dbModuleMap = new HashMap<>();

        // Builds the component list in a fixed slot order rather than the server's: three fixed
        // slots that are always added, and six server slots that are added only when the server
        // sends them. Server modules with any other id are not placed here.
        for (Module module : serverModules) {
            serverModuleMap.put(module.getModuleId(), module);
        }

        if (dbModules != null) {
            for (Module module : dbModules) {
                dbModuleMap.put(module.getModuleId(), module);
            }
        }

        String moduleId;
        int showCount = 0;

        // Fixed slots reuse a stored row id when one exists, so the save replaces that row instead
        // of adding another.
        Long modelId = dbModuleMap.containsKey("8000f187a5d4f41f098c85c81d0d83d7") ? dbModuleMap.get("8000f187a5d4f41f098c85c81d0d83d7").getId() : null;
        showCount = addFixedComponent(modelId, "8000f187a5d4f41f098c85c81d0d83d7", "模型", showCount);

        moduleId = "7e6c8d00bb53871e96d70c6a84cc1968";
        Long componentId = dbModuleMap.containsKey(moduleId) ? dbModuleMap.get(moduleId).getId() : null;
        showCount = addFixedComponent(componentId, moduleId, "构件", showCount);

        moduleId = "1252fee17d57208c4f4e7377c7f9ae59";
        // Fixed slots always use up a place under the AppConfig.getFlavorName() cap, but server
        // slots do so only when permitted. Example with a cap of 4: the first two fixed slots take
        // places 1 and 2, a permitted server slot takes 3, an unpermitted one is hidden without
        // using a place, the next permitted one takes 4, and everything after that is hidden.
        showCount = addComponentIfAvailable(serverModuleMap, dbModuleMap, moduleId, showCount);

        moduleId = "1cf31d872d7091e3cc6cf8e2ea593f27";
        showCount = addComponentIfAvailable(serverModuleMap, dbModuleMap, moduleId, showCount);

        moduleId = "d21d98a3eee4b75f907417b240b47d42";
        showCount = addComponentIfAvailable(serverModuleMap, dbModuleMap, moduleId, showCount);

        moduleId = "5dd6709021f5cf203ec9730fd85fab56";
        showCount = addComponentIfAvailable(serverModuleMap, dbModuleMap, moduleId, showCount);

        moduleId = "d64cbf9bb028050c45474f0c11259883";
        showCount = addComponentIfAvailable(serverModuleMap, dbModuleMap, moduleId, showCount);

        Long nodeId = dbModuleMap.containsKey("3bf3c0a8d631d93aee55e4e47e2b2109") ? dbModuleMap.get("3bf3c0a8d631d93aee55e4e47e2b2109").getId() : null;
        showCount = addFixedComponent(nodeId, "3bf3c0a8d631d93aee55e4e47e2b2109", "节点", showCount);

        moduleId = "1becfeaa01fbaa3807d32bbbbd01d635";
        // The count is not needed after the last slot, so its return value is dropped.
        addComponentIfAvailable(serverModuleMap, dbModuleMap, moduleId, showCount);

        saveComponentModules(componentModules);
    }

    /**
     * Appends a fixed component row that is permitted, not new, has order 0 and moduleType 1 and
     * an empty icon, and is shown only while showCount is below AppConfig.getFlavorName(). Returns
     * showCount plus one.
     */
    private int addFixedComponent(Long contentId, String moduleId, String moduleName, int showCount) {
        int enterpriseId = UserSession.getInstance().enterpriseId;

        this.componentModules.add(new Module(contentId, enterpriseId, moduleId, 2,
                moduleName, "", false, showCount < AppConfig.getFlavorName(), true, false, 0, false, 1, null, "", 0, 0, null, 0, ""));
        return showCount += 1;
    }

    /**
     * Appends the server's module for this id, keeping the stored row id and new flag when a row
     * exists; otherwise the module is flagged new unless its id is known. When the server does not
     * send the id, any stored row is deleted and nothing is added. Returns showCount, raised by
     * one only for a permitted module.
     */
    private int addComponentIfAvailable(Map<String, Module> serverModuleMap, Map<String, Module> dbModuleMap, String moduleId, int showCount) {
        // 模块的企业ID
        int enterpriseId = UserSession.getInstance().enterpriseId;
        if (serverModuleMap.containsKey(moduleId)) {
            Module serverModule = serverModuleMap.get(moduleId);
            // 使用数据库的模块ID，保证更新
            Module dbModule = dbModuleMap.get(moduleId);
            boolean isShow = showCount < AppConfig.getFlavorName();
            componentModules.add(new Module(dbModule == null ? null : dbModule.getId(), enterpriseId, moduleId, 2,
                    serverModule.getName(), serverModule.getIconUuid(),
                    dbModule == null ? !knownModuleIds.contains(moduleId) : dbModule.getIsNew(),
                    isShow && serverModule.getHasPermission(), serverModule.getHasPermission(), false, 0, false, serverModule.getModuleType(),
                    serverModule.getUrl(), serverModule.getParentName(), serverModule.getServerOrder(),
                    serverModule.getParentServerOrder(), serverModule.getLoginApi(), serverModule.getErrorCode(), serverModule.getErrorDetail()));
            if (serverModule.getHasPermission()) {
                showCount++;
            }
        } else if (dbModuleMap.containsKey(moduleId)) {
            // 服务器没有该模块，但数据库有
            ModuleDao dao = BVPhoneDBHelper.getInstance().getModuleDao();
            dao.delete(dbModuleMap.get(moduleId));
        }
        return showCount;
    }

    /**
     * 构件模块已经定制
     */
    private void mergeComponentOrdered(List<Module> serverModules, List<Module> dbModules) {
        // 模块的企业ID
        int enterpriseId = UserSession.getInstance().enterpriseId;

        // 服务器的模块集合
        Map<String, Module> serverModuleMap = new HashMap<>();
        // Keeps the stored order and refreshes only name, icon and permission from the server.
        // Stored rows the server no longer lists are neither added nor deleted, and server modules
        // without a stored row are not added. Because saveModules then reloads every stored type-2
        // row, those stored rows still end up in componentModules.
        for (Module module : serverModules) {
            serverModuleMap.put(module.getModuleId(), module);
        }

        for (Module module : dbModules) {
            Module serverModule = serverModuleMap.get(module.getModuleId());
            if (serverModule != null) {
                componentModules.add(new Module(module.getId(), enterpriseId, module.getModuleId(), module.getType(),
                        serverModule.getName(), serverModule.getIconUuid(), module.getIsNew(), module.getIsShow(), serverModule.getHasPermission(),
                        module.getIsParent(), module.getOrder(), module.getNeedPromptRemoved(), module.getModuleType(), module.getUrl(),
                        module.getParentName(), module.getServerOrder(), module.getParentServerOrder(),
                        module.getLoginApi(), module.getErrorCode(), module.getErrorDetail()));

                serverModuleMap.remove(module.getModuleId());
            }
        }

        saveComponentModules(componentModules);
    }

    /**
     * Constant names are sent as the type extra that tells the shared security and quality routes
     * apart.
     */
    public enum ModuleCategory {
        security, quality
    }
}
