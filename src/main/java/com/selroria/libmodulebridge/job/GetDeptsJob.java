/*
 * Loads the enterprise's branch and project node list from the database, the in-memory session
 * cache or the server, and stores server results in the database. It also groups the nodes into
 * DeptTreeData groups for display and search. loadDepts and searchDepts are the entry points. Node
 * lists come from toBranchCompNodes or the Rest interface and pass through buildDeptGroups, which
 * orders branches via buildTreeList and addTreeNodes and attaches projects with addDeptGroup.
 * SessionCache.getInstance2() holds the shared state, a flat node list and the grouped tree, which
 * later calls reuse instead of reloading. Followed projects are shown as a synthetic group with
 * orgId "my attention project" placed ahead of the other nodes.
 */
package com.selroria.libmodulebridge.job;

import app.cache.SessionCache;
import core.AppContext;
import app.permission.DeptTreeData;
import app.session.UserSession;
import util.CollectionUtils;
import app.util.DeptOrgInfoHelper;
import app.util2.NetworkUtils2;

import android.text.TextUtils;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.libmodulebridge.events.ColligateSearchEvent;
import com.selroria.libmodulebridge.events.DeptsEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.DeptOrgInfo;
import com.selroria.mylubancommon.database.DeptOrgInfoDao;
import com.selroria.mylubancommon.events.BranchCompNode;
import com.selroria.mylubancommon.events.GetDeptsEvent;
import com.selroria.mylubancommon.module.GetModuleJob;
import com.selroria.mylubancommon.module.ModuleEntity;
import com.selroria.mylubancommon.module.ModuleManager;

import org.PendingSyncHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Job wrapper whose execution delegates to loadDepts; the param given to the constructor must be a
 * GetDeptsEvent.Arg.
 */
public class GetDeptsJob extends ParamJob<GetDeptsEvent> {

    public GetDeptsJob(Object param) {
        super(param);
    }

    @Override
    protected GetDeptsEvent doExecute(Object param) throws Throwable {
        // The cast throws ClassCastException if the job was built with any other param type.
        return loadDepts((GetDeptsEvent.Arg) param);
    }

    /**
     * 加载项目部节点：isLoadDb 时读取数据库，
     * 否则非刷新且内存有数据时使用内存数据，其余情况请求网络
     *
     * @param arg
     */
    public static GetDeptsEvent loadDepts(GetDeptsEvent.Arg arg) {
        // Three paths follow, in priority order: the database when isLoadDb is set, the session
        // cache when not refreshing and it is non-empty, otherwise the network.
        boolean isRefresh = arg.isRefresh;
        int epid = UserSession.getInstance().getEnterpriseId();
        GetDeptsEvent event = new GetDeptsEvent();
        // isLoadDb is copied onto the event so the receiver can tell a database load from a
        // network load.
        event.isLoadDb = arg.isLoadDb;

        if (event.isLoadDb) {
            // Modules for the same enterprise are loaded before departments are read; the network
            // path instead fetches them through GetModuleJob.
            ModuleManager.getInstance().loadModules(epid);
            List<DeptOrgInfo> deptOrgInfos = DeptOrgInfoHelper.queryByEpid(epid);
            // An empty table is reported as success with an empty result, and the session cache is
            // left untouched.
            if (deptOrgInfos == null || deptOrgInfos.isEmpty()) {
                event.isSucc = true;
                return event;
            }
            List<BranchCompNode> nodeList = toBranchCompNodes(deptOrgInfos);
            // In database rows the root is the node of type -1. If none exists, this placeholder
            // node stays and the attention group gets the placeholder's orgId as its parent.
            BranchCompNode rootBranchCompNode = new BranchCompNode();
            for (BranchCompNode branchCompNode : nodeList) {
                if (branchCompNode.type == -1) {
                    rootBranchCompNode = branchCompNode;
                    break;
                }
            }
            // Followed projects are rebuilt from database rows flagged as attended and converted
            // to the same AttentionDepartment shape the server returns, so buildAttentionNodes
            // serves both paths.
            List<DeptOrgInfo> attentionDeptInfos = DeptOrgInfoHelper.queryAttended(epid);
            List<DeptsEvent.AttentionDepartment> attentionDepts = toAttentionDepartments(attentionDeptInfos);
            List<BranchCompNode> branchCompNodes = buildAttentionNodes(attentionDepts, rootBranchCompNode.orgId);
            if (!branchCompNodes.isEmpty()) {
                // Inserting at index 0 puts the attention header and its projects before the other
                // nodes, so addTreeNodes visits the attention group before the root's other
                // children.
                nodeList.addAll(0, branchCompNodes);
            }
            // Groups are built from the list that already contains the attention nodes, and both
            // cache entries are replaced from that same list.
            SessionCache.getInstance2().setDeptGroups(buildDeptGroups(nodeList));
            SessionCache.getInstance2().setBranchCompNodes(nodeList);
            event.isSucc = true;
            event.result.addAll(SessionCache.getInstance2().getBranchCompNodes());
            return event;
        }

        // A refresh request always skips this shortcut and goes to the network.
        if (!isRefresh && !SessionCache.getInstance2().getBranchCompNodes().isEmpty()) {//非刷新且内存有数据时使用内存数据
            event.isSucc = true;
            event.result.addAll(SessionCache.getInstance2().getBranchCompNodes());
            return event;
        }

        // Modules are fetched first; if that fails, the event carries the module failure and no
        // department request is made.
        ModuleEntity.ModuleResult moduleResult = GetModuleJob.fetchModules();
        event.fill(moduleResult);
        if (!moduleResult.isSucc) {
            return event;
        }

        // The Rest method is looked up by its name given as a string, so this string must stay
        // equal to the method name declared in Rest.
        RestMethod.RestResult res = LbRestMethodProxy.callMethodV2(
                Rest.class, RestMethod.getMethod(Rest.class, "getBranchCompNodeList", null));
        event.fill(res);

        if (event.isSucc) {
            List<BranchCompNode> nodeList = (List<BranchCompNode>) res.result;
            // The raw server list is saved before the attention nodes are inserted, so the
            // synthetic header never reaches saveDeptOrgInfos; followed projects are stored
            // separately by saveAttentionDepts.
            saveDeptOrgInfos(nodeList, epid);
            BranchCompNode rootBranchCompNode = new BranchCompNode();
            for (BranchCompNode branchCompNode : nodeList) {
                // In server data the root is the node that is its own parent, with the attention
                // id excluded. Example: a node with orgId "A" and parentId "A" becomes the root.
                if (branchCompNode.orgId.equals(branchCompNode.parentId) && !"my attention project".equals(branchCompNode.orgId)) {
                    rootBranchCompNode = branchCompNode;
                    break;
                }
            }
            // The attention request is made only after the node request succeeded, and its failure
            // does not turn the event into a failure.
            RestMethod.RestResult resA = LbRestMethodProxy.callMethodV2(
                    Rest.class, RestMethod.getMethod(Rest.class, "getAttentionDepartments", null));

            List<DeptsEvent.AttentionDepartment> attentionDepts = (List<DeptsEvent.AttentionDepartment>) resA.result;
            // A successful response with a null or empty list still reaches saveAttentionDepts,
            // which then clears the attention flag on the stored followed rows of this enterprise.
            if (resA.isSucc)
                saveAttentionDepts(attentionDepts, epid);
            //关注项目
            if (resA.isSucc) {
                if (attentionDepts != null && !attentionDepts.isEmpty()) {
                    List<BranchCompNode> branchCompAttenNodes = buildAttentionNodes(attentionDepts, rootBranchCompNode.orgId);
                    nodeList.addAll(0, branchCompAttenNodes);
                }
            }
            // A failed attention request keeps the department list and records its message in
            // getAtteProjListErrMsg instead of errMsg.
            if (!resA.isSucc)
                event.getAtteProjListErrMsg = resA.errMsg;
            // From here the cache is refreshed in the same way as on the database path.
            SessionCache.getInstance2().setDeptGroups(buildDeptGroups(nodeList));
            SessionCache.getInstance2().setBranchCompNodes(nodeList);
            event.result.addAll(SessionCache.getInstance2().getBranchCompNodes());
        } else {
            // On failure the session cache keeps whatever it held before.
            event.errMsg = res.errMsg;
        }
        return event;
    }

    /**
     * 保存关注项目节点（数据库相关）
     * @param attentionDepts
     * @param epid
     */
    private static void saveAttentionDepts(List<DeptsEvent.AttentionDepartment> attentionDepts, int epid) {
        // Each followed project is upserted as a type-1 row keyed by epid and orgId. A null or
        // empty list instead marks every attended type-1 row of the enterprise as not attended.
        DeptOrgInfoDao dao = BVPhoneDBHelper.getInstance().getDeptOrgInfoDao();
        if (attentionDepts != null && !attentionDepts.isEmpty()) {
            DeptOrgInfo dbInfo;
            String currentId;
            for (DeptsEvent.AttentionDepartment dept : attentionDepts) {
                // greenDAO's unique() throws if more than one row matches epid, orgId and type 1,
                // so at most one such row is expected.
                dbInfo = dao.queryBuilder().where(
                        DeptOrgInfoDao.Properties.Epid.eq(epid),
                        DeptOrgInfoDao.Properties.OrgId.eq(dept.deptId),
                        DeptOrgInfoDao.Properties.Type.eq(1)
                ).unique();
                if (dbInfo == null) {
                    dbInfo = new DeptOrgInfo();
                    // 项目ID
                    // 保证关注项目的唯一性
                    currentId = epid + (TextUtils.isEmpty(dept.deptId) ? "" : dept.deptId) + 1;
                    dbInfo.setId(currentId);
                    dbInfo.setEpid(epid);
                    // 项目，子项，关注项目ID
                    dbInfo.setType(1);
                    // 项目ID
                    dbInfo.setOrgId(dept.deptId);
                }
                // 项目名字
                dbInfo.setOrgName(dept.deptName);
                // 项目code
                dbInfo.setUuid(dept.uuid);
                dbInfo.setHasAuth(dept.hasAuth);
                // 是否关注
                dbInfo.setAttention(true);
                // 项目看板，关注有更新
                dbInfo.setHasNew(dept.hasNew);
                //关注时间
                dbInfo.setAttentionTime(dept.attentionTime);
                dbInfo.setDeptDataType(dept.deptDataType);
                // insertOrReplace writes by primary key, so a new row whose id is already in use
                // replaces the stored row.
                dao.insertOrReplace(dbInfo);
            }
        } else {
            // Only rows currently flagged as attended are loaded; they are rewritten with
            // attention false and are not deleted.
            List<DeptOrgInfo> list = dao.queryBuilder().where(
                    DeptOrgInfoDao.Properties.Epid.eq(epid),
                    DeptOrgInfoDao.Properties.Type.eq(1),
                    DeptOrgInfoDao.Properties.Attention.eq(true)
                    ).list();
            if (list != null && !list.isEmpty()) {
                //更新项目为不关注状态
                for (DeptOrgInfo info : list) {
                    if (info != null) {
                        info.setAttention(false);
                        dao.insertOrReplace(info);
                    }
                }
            }
        }
    }

    /**
     * 构建项目部、项目节点数据入库
     * @param nodeList
     * @param epid
     */
    private static void saveDeptOrgInfos(List<BranchCompNode> nodeList, int epid) {
        // Flattens each server node and its unitInfoList sections into DeptOrgInfo rows. Sections
        // become type-2 rows whose parent is the owning node, which is the shape that
        // toBranchCompNodes and buildAttentionNodes read back.
        List<DeptOrgInfo> deptOrgInfos = new ArrayList<>();
        if (nodeList != null && !nodeList.isEmpty()) {
            DeptOrgInfo deptOrgInfo;
            BranchCompNode.DeptInfo deptInfo;
            for (BranchCompNode node : nodeList) {
                deptOrgInfo = new DeptOrgInfo();
                deptOrgInfo.setEpid(epid);
                deptOrgInfo.setOrgId(node.orgId);
                deptOrgInfo.setParentId(node.parentId);
                deptOrgInfo.setOrgName(node.orgName);
                deptOrgInfo.setType(node.type);
                deptInfo = node.deptInfo;
                // Nodes without deptInfo get defaults: not attended, attentionTime -1, authorized
                // and nothing new, while uuid and deptDataType stay unset.
                if (deptInfo == null) {
                    deptOrgInfo.setAttention(false);
                    deptOrgInfo.setAttentionTime(-1L);
                    deptOrgInfo.setHasAuth(true);
                    deptOrgInfo.setHasNew(false);
                } else {
                    deptOrgInfo.setUuid(deptInfo.uuid);
                    deptOrgInfo.setAttention(deptInfo.attention);
                    deptOrgInfo.setAttentionTime(deptInfo.attentionTime);
                    deptOrgInfo.setHasAuth(deptInfo.hasAuth);
                    deptOrgInfo.setHasNew(deptInfo.hasNew);
                    deptOrgInfo.setDeptDataType(deptInfo.deptDataType);
                }
                deptOrgInfos.add(deptOrgInfo);
                // Sections get the same fixed defaults plus deptDataType 2 and no uuid.
                List<BranchCompNode.SectionInfo> sectionInfos = node.unitInfoList;
                if (!CollectionUtils.isEmpty(sectionInfos)) {
                    for (BranchCompNode.SectionInfo sectionInfo : sectionInfos) {
                        deptOrgInfo = new DeptOrgInfo();
                        deptOrgInfo.setEpid(epid);
                        deptOrgInfo.setOrgId(sectionInfo.nodeId);
                        deptOrgInfo.setParentId(node.orgId);
                        deptOrgInfo.setOrgName(sectionInfo.name);
                        deptOrgInfo.setType(2);
                        deptOrgInfo.setAttention(false);
                        deptOrgInfo.setAttentionTime(-1L);
                        deptOrgInfo.setHasAuth(true);
                        deptOrgInfo.setHasNew(false);
                        deptOrgInfo.setDeptDataType(2);
                        deptOrgInfos.add(deptOrgInfo);
                    }
                }
            }
            // Both branches pass the list to PendingSyncHelper; a null or empty node list is
            // passed on as an empty list for this epid.
            PendingSyncHelper.saveDeptOrgInfos(deptOrgInfos, epid);
        } else {
            PendingSyncHelper.saveDeptOrgInfos(deptOrgInfos, epid);
        }
    }

    /**
     * 构建 关注项目分组显示
     * @param attentionDepts 接口返回的 关注项目列表
     * @param rootNodeOrgId 关注项目分组的父节点ID
     */
    private static List<BranchCompNode> buildAttentionNodes(List<DeptsEvent.AttentionDepartment> attentionDepts, String rootNodeOrgId) {
        // Returns an empty list when nothing is followed. Otherwise it returns a type-0 header
        // with orgId "my attention project" under rootNodeOrgId, then one type-1 node per
        // department whose parent is that header. Example: two followed departments under root "R"
        // give three nodes, with the header first.
        List<BranchCompNode> branchCompList = new ArrayList<>();
        if (attentionDepts != null && !attentionDepts.isEmpty()) {
            BranchCompNode branchComp = new BranchCompNode();
            branchComp.orgId = "my attention project";
            branchComp.orgName = "我关注的项目";
            branchComp.parentId = rootNodeOrgId;
            branchComp.type = 0;
            branchCompList.add(branchComp);
            for (DeptsEvent.AttentionDepartment attentionDepartment : attentionDepts) {
                BranchCompNode branchCompNode = new BranchCompNode();
                branchCompNode.parentId = "my attention project";
                branchCompNode.orgId = attentionDepartment.deptId;
                branchCompNode.orgName = attentionDepartment.deptName;
                branchCompNode.type = 1;

                BranchCompNode.DeptInfo deptInfo = new BranchCompNode.DeptInfo();
                deptInfo.attention = true;
                deptInfo.uuid = attentionDepartment.uuid;
                deptInfo.hasNew = attentionDepartment.hasNew;
                deptInfo.hasAuth = attentionDepartment.hasAuth;
                // isRead is the inverse of hasNew, the same relation buildDeptGroups derives for
                // non-null hasNew.
                deptInfo.isRead = !attentionDepartment.hasNew;
                deptInfo.attentionTime = attentionDepartment.attentionTime;
                deptInfo.deptDataType = attentionDepartment.deptDataType;

                branchCompNode.deptInfo = deptInfo;

                List<BranchCompNode.SectionInfo> sectionInfoList = new ArrayList<>();
                // The whole enterprise table is queried again for each followed department, using
                // the enterprise id from the session. Type-2 rows whose parent is this department
                // become its sections.
                List<DeptOrgInfo> deptInfoList = DeptOrgInfoHelper.queryByEpid(UserSession.getInstance().enterpriseId);
                for (DeptOrgInfo info : deptInfoList) {
                    if (TextUtils.equals(info.getParentId(), branchCompNode.orgId) && info.getType().intValue() == 2) {
                        BranchCompNode.SectionInfo section = new BranchCompNode.SectionInfo();
                        section.nodeId = info.getOrgId();
                        section.name = info.getOrgName();
                        section.nodeType = 1;
                        sectionInfoList.add(section);
                    }
                }
                branchCompNode.unitInfoList = sectionInfoList;
                branchCompList.add(branchCompNode);
            }
        }
        return branchCompList;
    }

    /**
     * 转换为DeptsEvent.AttentionDepartment
     * 构建关注项目的节点信息
     * @param deptOrgInfos 根据epid从数据库读取关注项目
     */
    private static List<DeptsEvent.AttentionDepartment> toAttentionDepartments(List<DeptOrgInfo> deptOrgInfos) {
        // Maps stored attended rows back to the server's AttentionDepartment shape and skips null
        // rows; null or empty input yields an empty list.
        List<DeptsEvent.AttentionDepartment> attentionDeptList = new ArrayList<>();
        if (deptOrgInfos != null && !deptOrgInfos.isEmpty()) {
            for (DeptOrgInfo deptOrgInfo : deptOrgInfos) {
                if (deptOrgInfo == null)
                    continue;
                DeptsEvent.AttentionDepartment dept = new DeptsEvent.AttentionDepartment();
                dept.deptId = deptOrgInfo.getOrgId();
                dept.deptName = deptOrgInfo.getOrgName();
                dept.uuid = deptOrgInfo.getUuid();
                dept.hasAuth = deptOrgInfo.getHasAuth();
                dept.hasNew = deptOrgInfo.getHasNew();
                dept.attentionTime = deptOrgInfo.getAttentionTime();
                dept.deptDataType = deptOrgInfo.getDeptDataType();
                attentionDeptList.add(dept);
            }
        }
        return attentionDeptList;
    }

    /**
     * 构建数据库中的项目部信息
     * 转换为BranchCompNode
     * @param deptOrgInfos 根据epid从数据库读取项目部信息
     */
    private static List<BranchCompNode> toBranchCompNodes(List<DeptOrgInfo> deptOrgInfos) {
        // Rows without authorization and type-2 section rows are not emitted as nodes; sections
        // are attached to their type-1 parent further down.
        List<BranchCompNode> branchCompNodes = new ArrayList<>();
        if (CollectionUtils.isEmpty(deptOrgInfos))
            return branchCompNodes;
        BranchCompNode node;
        for (DeptOrgInfo deptOrgInfo : deptOrgInfos) {
            if (deptOrgInfo == null)
                continue;
            if (!deptOrgInfo.getHasAuth()) {
                continue;
            }
            if (deptOrgInfo.getType().intValue() == 2) {
                continue;
            }
            node = new BranchCompNode();
            node.orgId = deptOrgInfo.getOrgId();
            node.parentId = deptOrgInfo.getParentId();
            node.orgName = deptOrgInfo.getOrgName();
            node.type = deptOrgInfo.getType();
            BranchCompNode.DeptInfo deptInfo = new BranchCompNode.DeptInfo();
            // Nullable stored flags get defaults: attention and hasNew are false, hasAuth is true
            // and deptDataType is 0, and a null or empty uuid becomes an empty string.
            deptInfo.attention = deptOrgInfo.getAttention() != null && deptOrgInfo.getAttention();
            deptInfo.attentionTime = deptOrgInfo.getAttentionTime();
            deptInfo.uuid = TextUtils.isEmpty(deptOrgInfo.getUuid()) ? "" : deptOrgInfo.getUuid();
            deptInfo.hasNew = deptOrgInfo.getHasNew() != null && deptOrgInfo.getHasNew();
            deptInfo.hasAuth = deptOrgInfo.getHasAuth() == null || deptOrgInfo.getHasAuth();
            deptInfo.deptDataType = deptOrgInfo.getDeptDataType() == null ? 0 :  deptOrgInfo.getDeptDataType();
            node.deptInfo = deptInfo;

            List<BranchCompNode.SectionInfo> sectionInfoList = new ArrayList<>();
            // Only project nodes (type 1) scan the whole input for child sections, which costs one
            // pass over all rows per project; other types get an empty section list.
            if (node.type == 1) {
                for (DeptOrgInfo info : deptOrgInfos) {
                    if (TextUtils.equals(info.getParentId(), node.orgId) && info.getType().intValue() == 2) {
                        BranchCompNode.SectionInfo section = new BranchCompNode.SectionInfo();
                        section.nodeId = info.getOrgId();
                        section.name = info.getOrgName();
                        section.nodeType = 1;
                        sectionInfoList.add(section);
                    }
                }
            }
            node.unitInfoList = sectionInfoList;

            branchCompNodes.add(node);
        }
        return branchCompNodes;
    }

    /**
     * Searches the cached groups when present. Otherwise it rebuilds them from the network when
     * connected, or from the database when offline, and then filters by searchKey. Unlike
     * loadDepts, the rebuilt groups have no attention group, and the flat node cache is not set.
     */
    public static ColligateSearchEvent.GetDeptListResult searchDepts(String searchKey) {
        ColligateSearchEvent.GetDeptListResult event = new ColligateSearchEvent.GetDeptListResult();

        if (SessionCache.getInstance2().getDeptGroups()!=null && !SessionCache.getInstance2().getDeptGroups().isEmpty()) {
            event.isSucc = true;
            event.departmentInfoList.addAll(filterDeptEntities(SessionCache.getInstance2().getDeptGroups(), searchKey));
            return event;
        }

        boolean isNetworkConnect = NetworkUtils2.isNetworkAvailable(AppContext.getContext());
        int epid = UserSession.getInstance().getEnterpriseId();
        if (isNetworkConnect) {
            RestMethod.RestResult res = LbRestMethodProxy.callMethodV2(
                    Rest.class, RestMethod.getMethod(Rest.class, "getBranchCompNodeList", null));
            event.fill(res);
            if (event.isSucc) {
                List<BranchCompNode> result = (List<BranchCompNode>) res.result;
                saveDeptOrgInfos(result, epid);
                SessionCache.getInstance2().setDeptGroups(buildDeptGroups(result));
                event.departmentInfoList.addAll(filterDeptEntities(SessionCache.getInstance2().getDeptGroups(), searchKey));
            } else {
                event.errMsg = res.getErrMsg();
            }
        } else {
            List<DeptOrgInfo> deptOrgInfos = DeptOrgInfoHelper.queryByEpid(epid);
            if (deptOrgInfos == null || deptOrgInfos.isEmpty()) {
                // Offline with no stored rows is the only path that returns an error message
                // without making a request.
                event.errMsg = "项目部数据为空";
                return event;
            }
            List<BranchCompNode> nodeList = toBranchCompNodes(deptOrgInfos);
            SessionCache.getInstance2().setDeptGroups(buildDeptGroups(nodeList));
            event.departmentInfoList.addAll(filterDeptEntities(SessionCache.getInstance2().getDeptGroups(), searchKey));
        }
        return event;
    }

    /**
     * 搜索，包含匹配
     * @param cache
     * @param searchKey
     */
    private static List<GetDeptsEvent.DeptEntityWeb> filterDeptEntities(List<DeptTreeData> cache, String searchKey) {
        // Flattens matching projects from every group except the attention group, in group order.
        // Matching is a case-insensitive substring test on deptName, and the reused DeptNode
        // fields are mapped back the way addDeptGroup filled them.
        GetDeptsEvent.DeptEntityWeb deptEntityWeb;
        List<GetDeptsEvent.DeptEntityWeb> deptList = new ArrayList<>();
        if (cache!=null && !cache.isEmpty()) {
            for (DeptTreeData groupInfo : cache) {
                if (groupInfo == null || TextUtils.equals(groupInfo.deptCode, "my attention project")) {//关注项目不参与搜索
                    continue;
                }
                List<DeptTreeData.DeptNode> depts = groupInfo.depts;
                if (depts !=null && !depts.isEmpty()) {
                    for (DeptTreeData.DeptNode deptInfo : groupInfo.depts) {
                        if (deptInfo == null) {
                            continue;
                        }
                        boolean isSelected = containsIgnoreCase(deptInfo.deptName, searchKey);
                        if (isSelected) {
                            deptEntityWeb = new GetDeptsEvent.DeptEntityWeb();
                            deptEntityWeb.deptName = deptInfo.deptName;
                            deptEntityWeb.deptId = String.valueOf(deptInfo.deptId);
                            deptEntityWeb.uuid = deptInfo.deptCode;
                            deptEntityWeb.hasNew = deptInfo.selectable;
                            deptEntityWeb.deptDataType = deptInfo.level;
                            deptEntityWeb.attention = deptInfo.expanded;
                            deptEntityWeb.hasAuth = deptInfo.selected;
                            deptList.add(deptEntityWeb);
                        }
                    }
                }
            }
        }
        return deptList;
    }

    /**
     * A null value never matches and a null key matches everything. Example: value "North Site"
     * and key "site" become "north site" and "site", which is a match.
     */
    private static boolean containsIgnoreCase(String value, String key){
        if (value == null)
            return false;
        if (key == null)
            return true;
        String valueLower = value.toLowerCase();
        String keyLower = key.toLowerCase();
        return valueLower.contains(keyLower);
    }

    //=================================================================================
    // 构建数据方法
    //=================================================================================

    /**
     * 构建项目部树
     * @param serverData 服务器返回的节点数据
     */
    private static List<DeptTreeData> buildDeptGroups(List<BranchCompNode> serverData){
        // Splits the nodes into projects (type 1) and all other nodes, orders the others by
        // walking the tree from the type -1 root, then gives each tree node a group of the
        // projects whose parentId equals its orgId. Tree nodes without projects get no group, and
        // non-project nodes not reachable from the root are dropped.
        List<DeptTreeData> deptGroupInfos = new ArrayList<>();
        if (serverData !=null && !serverData.isEmpty()){
            List<BranchCompNode> tempBranchComps = new ArrayList<>();
            List<BranchCompNode> tempDepts = new ArrayList<>();
            for (BranchCompNode branchCompNode : serverData){
                if (branchCompNode.type == 1){
                    BranchCompNode.DeptInfo deptInfo = branchCompNode.deptInfo;
                    Boolean hasNew = deptInfo.hasNew;
                    // isRead is false when hasNew is null, so it is true only for an explicit
                    // hasNew of false; this sets the flag on the node's own deptInfo.
                    deptInfo.isRead = (hasNew != null && !hasNew);
                    tempDepts.add(branchCompNode);
                    continue;
                }
                tempBranchComps.add(branchCompNode);
            }
            List<BranchCompNode> branchCompDepts = buildTreeList(tempBranchComps);
            for (BranchCompNode branchCompDept: branchCompDepts){
                List<BranchCompNode> childDepts = new ArrayList<>();
                for (BranchCompNode tempDept : tempDepts){
                    // Grouping is by direct parent only: a project under a sub-branch appears in
                    // that sub-branch's group, not in the root's.
                    if (tempDept.parentId.equals(branchCompDept.orgId)){
                        childDepts.add(tempDept);
                    }
                }
                if (!childDepts.isEmpty()){
                    addDeptGroup((List) deptGroupInfos, branchCompDept, childDepts);
                }
            }
        }
        // (The list was declared with a DeptGroupInfo type that stands in the tree as DeptTreeData;
        // the raw casts are kept as they were.)
        return (List<DeptTreeData>) (List) deptGroupInfos;
    }

    /**
     * 根据部、项（BranchCompNode）构建树
     *
     * @param sourceDataList
     */
    private static List<BranchCompNode> buildTreeList(List<BranchCompNode> sourceDataList) {
        // Returns an empty list when no node has type -1, because addTreeNodes stops on a null
        // node.
        BranchCompNode rootBranchCompNode = null;
        for (BranchCompNode branchCompNode : sourceDataList) {
            if (branchCompNode.type == -1) {
                rootBranchCompNode = branchCompNode;
                break;
            }
        }
        List<BranchCompNode> treeDataList = new ArrayList<>();
        addTreeNodes(treeDataList, sourceDataList, rootBranchCompNode);
        return treeDataList;
    }

    /**
     * 递归构建树结构
     *
     * @param treeDataList
     * @param sourceDataList
     * @param node
     */
    private static void addTreeNodes(List<BranchCompNode> treeDataList, List<BranchCompNode> sourceDataList, BranchCompNode node) {
        if (node == null) {
            return;
        }
        if (sourceDataList.isEmpty()) {
            return;
        }
        // Nodes are added in preorder: a node first, then each child's subtree in source order.
        // Example: root R with children A and B, and C under A, yields R, A, C, B.
        treeDataList.add(node);
        for (BranchCompNode branchCompNode : sourceDataList) {
            //此处使用orgId防止根结点进入死循环
            if (!branchCompNode.orgId.equals(branchCompNode.parentId) && branchCompNode.parentId.equals(node.orgId)) {
                addTreeNodes(treeDataList, sourceDataList, branchCompNode);
            }
        }
    }

    /**
     *
     * @param deptGroupInfos 部或项目部树
     * @param branchCompDept 部或项目部
     * @param tempDepts 部、项目部下的项、子项
     */
    private static void addDeptGroup(List<DeptTreeData> deptGroupInfos, BranchCompNode branchCompDept, List<BranchCompNode> tempDepts){
        // Converts one branch and its projects into a DeptTreeData group. The group's deptName and
        // deptId both take the branch orgName, and deptCode takes the branch orgId, which is the
        // key later lookups match on. A group left with no projects is not added.
        if (deptGroupInfos.isEmpty()) {
            DeptTreeData deptGroupInfo = new DeptTreeData();
            deptGroupInfo.deptName = deptGroupInfo.deptId =branchCompDept.orgName;
            deptGroupInfo.deptCode = branchCompDept.orgId;
            for (BranchCompNode tempDept : tempDepts) {
                //关注项目 过滤掉没有权限的项目
                if (branchCompDept.orgId.equals("my attention project") && !tempDept.deptInfo.hasAuth) {
                    continue;
                }
                DeptTreeData.DeptNode deptInfo = new DeptTreeData.DeptNode();
                deptInfo.deptName = tempDept.orgName;
                deptInfo.deptId = tempDept.orgId;
                deptInfo.deptCode = tempDept.deptInfo.uuid;
                // DeptNode fields carry project data: selectable holds hasNew, level holds
                // deptDataType, expanded holds attention and selected holds hasAuth;
                // filterDeptEntities reads them back the same way.
                deptInfo.selectable = tempDept.deptInfo.hasNew;

                deptInfo.parentDeptId = tempDept.parentId;
                deptInfo.level = tempDept.deptInfo.deptDataType;

                deptInfo.expanded = tempDept.deptInfo.attention;
                deptInfo.selected = tempDept.deptInfo.hasAuth;
                deptGroupInfo.depts.add(deptInfo);
            }
            if (!deptGroupInfo.depts.isEmpty()) {
                deptGroupInfos.add(deptGroupInfo);
            }
        } else {
            List<DeptTreeData> deptGroupInfosTemp = new ArrayList<>();
            boolean isHave = false;
            DeptTreeData deptGroupInfoHave = null;
            for (DeptTreeData deptGroupInfoTemp : deptGroupInfos) {
                // An existing group is found by comparing its deptCode with the branch orgId; when
                // found, every project in tempDepts is appended to that group.
                if (deptGroupInfoTemp.deptCode!=null && deptGroupInfoTemp.deptCode.equals(branchCompDept.orgId)) {
                    deptGroupInfoHave = deptGroupInfoTemp;
                    isHave = true;
                    break;
                }
            }
            if (isHave) {
                for (BranchCompNode tempDept : tempDepts) {
                    DeptTreeData.DeptNode deptInfo = new DeptTreeData.DeptNode();
                    deptInfo.deptName = tempDept.orgName;
                    deptInfo.deptId = tempDept.orgId;
                    deptInfo.deptCode = tempDept.deptInfo.uuid;
                    deptInfo.selectable = tempDept.deptInfo.hasNew;

                    deptInfo.parentDeptId = tempDept.parentId;
                    deptInfo.expanded = tempDept.deptInfo.attention;
                    deptInfo.selected = tempDept.deptInfo.hasAuth;
                    deptInfo.level = tempDept.deptInfo.deptDataType;
                    deptGroupInfoHave.depts.add(deptInfo);
                }
            } else {
                // A new group is staged in a temporary list and appended after the existing
                // groups, so groups keep the order in which branches arrive.
                DeptTreeData deptGroupInfo = new DeptTreeData();
                deptGroupInfo.deptName = deptGroupInfo.deptId =branchCompDept.orgName;
                deptGroupInfo.deptCode = branchCompDept.orgId;
                for (BranchCompNode tempDept : tempDepts) {
                    //关注项目 过滤掉没有权限的项目
                    if (branchCompDept.orgId.equals("my attention project") && !tempDept.deptInfo.hasAuth) {
                        continue;
                    }
                    DeptTreeData.DeptNode deptInfo = new DeptTreeData.DeptNode();
                    deptInfo.deptName = tempDept.orgName;
                    deptInfo.deptId = tempDept.orgId;
                    deptInfo.deptCode = tempDept.deptInfo.uuid;
                    deptInfo.selectable = tempDept.deptInfo.hasNew;

                    deptInfo.parentDeptId = tempDept.parentId;
                    deptInfo.expanded = tempDept.deptInfo.attention;
                    deptInfo.selected = tempDept.deptInfo.hasAuth;
                    deptInfo.level = tempDept.deptInfo.deptDataType;
                    deptGroupInfo.depts.add(deptInfo);
                }
                if (!deptGroupInfo.depts.isEmpty()) {
                    ((List) deptGroupInfosTemp).add(deptGroupInfo);
                }
            }
            if (!deptGroupInfosTemp.isEmpty()) {
                deptGroupInfos.addAll((List) deptGroupInfosTemp);
            }
        }
    }

    /**
     * Retrofit GET endpoints called by method name elsewhere in this class; the names must stay
     * equal to the strings passed to RestMethod.getMethod.
     */
    public interface Rest {

        @GET("rs/bvm/projectinfo/listEpOrgInfo")
        Call<List<BranchCompNode>> getBranchCompNodeList();

        @GET("rs/bvm/attentionDepartment/getAttentionDepartments")
        Call<List<DeptsEvent.AttentionDepartment>> getAttentionDepartments();
    }
}
