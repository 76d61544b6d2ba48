/*
 * Static helpers for the BIM phone client that clear local database tables, start asynchronous or
 * synchronous file downloads, convert event data into graph and query parameters, and store,
 * update and delete offline patrol points with their task rows. Most database helpers get their
 * DAOs from the BVPhoneDBHelper singleton, and many queries are scoped to the enterprise id in
 * UserSession. Multi-table deletes run inside DaoSession.runInTx. The static initializer builds an
 * AspectJ join-point description once, and recordFunctionUsage later reuses it to send
 * function-usage logs to UserLogManager. saveOfflinePatrolPoint must run before
 * saveOfflinePatrolTasks, because the id it returns is the foreign key written into every task
 * row.
 */
package app.compinfo;

import android.text.TextUtils;

import app.permission.ChatConstants;
import app.permission.UploadStatus;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.PatrolEntity;
import com.selroria.bimview4phone.events.ProLabelEvent;
import com.selroria.bimview4phone.events.ProjectEvent;
import com.selroria.lbcommon.network.download.LbDownloadAdapter;
import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.FileKeyInfo;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.FileInfoDao;
import com.selroria.mylubancommon.database.ModelCfgDao;
import com.selroria.mylubancommon.database.OfflineBusinessDataDao;
import com.selroria.mylubancommon.database.OfflineModelProject;
import com.selroria.mylubancommon.database.OfflineModelProjectDao;
import com.selroria.mylubancommon.database.OfflineResourceDataDao;
import com.selroria.mylubancommon.database.PatrolOfflinePoint;
import com.selroria.mylubancommon.database.PatrolOfflinePointDao;
import com.selroria.mylubancommon.database.PatrolOfflinePointTask;
import com.selroria.mylubancommon.database.PatrolOfflinePointTaskDao;
import com.selroria.mylubancommon.database.ProjDocDownloadDao;
import com.selroria.mylubancommon.database.ProjDocTagDao;
import com.selroria.mylubancommon.database.ProjTagDao;
import com.selroria.mylubancommon.database.RecentlyOpenedProject;
import com.selroria.mylubancommon.database.RecentlyOpenedProjectDao;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.graph.GraphFileHelper;
import com.selroria.mylubancommon.ui.view.CircleBtn;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import de.greenrobot.dao.query.QueryBuilder;

import download.DownloadJob2;
import download.DownloadManager;

import error.ExceptionHandler2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.session.UserSession;
import app.userlog.UserLogManager;
import util.CollectionUtils;
import app.util.ProjectHelper;
import app.util2.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * BIM 工具类
 */
public class BVPhoneTool {

    /**
     * Starts false and becomes true once the static block has built the join point.
     */
    private static boolean initialized = false;

    static {
        // Runs when the class is initialized, so joinPoint exists before any static method can
        // reach recordFunctionUsage.
        initLogJoinPoint();
        initialized = true;
    }

    /**
     * 彻底清除Project收藏与下载信息
     */
    public static void clearProjectTagsAndDownloads() {
        // Deletes every row of the three tables, with no enterprise filter, in one transaction.
        // Because there is no try/catch here, unlike the sibling clear methods, any failure
        // propagates to the caller.
        BVPhoneDBHelper.getInstance().getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                ProjDocTagDao projDocTagDao = BVPhoneDBHelper.getInstance().getProjDocTagDao();
                projDocTagDao.deleteAll();
                ProjTagDao projTagDao = BVPhoneDBHelper.getInstance().getProjTagDao();
                projTagDao.deleteAll();
                ProjDocDownloadDao projDocDownloadDao = BVPhoneDBHelper.getInstance().getProjDocDownloadDao();
                projDocDownloadDao.deleteAll();
            }
        });
    }

    /**
     * Deletes every model configuration row. Any exception is logged under the BVPhoneTool tag and
     * is not rethrown.
     */
    public static void clearModelCfgs() {
        try {
            ModelCfgDao modelCfgDao = BVPhoneDBHelper.getInstance().getModelCfgDao();
            modelCfgDao.deleteAll();
        } catch (Exception e) {
            Logger.error("BVPhoneTool", Logger.stackTraceToString(e));
        }
    }

    /**
     * Removes all offline business rows for every enterprise. Failures are logged and swallowed.
     */
    public static void clearOfflineBusinessData() {
        try {
            OfflineBusinessDataDao offlineBusinessDataDao = BVPhoneDBHelper.getInstance().getOfflineBusinessDataDao();
            offlineBusinessDataDao.deleteAll();
        } catch (Exception e) {
            Logger.error("BVPhoneTool", Logger.stackTraceToString(e));
        }
    }

    /**
     * Removes all offline resource rows. Failures are logged and swallowed, so callers cannot tell
     * whether the table was emptied.
     */
    public static void clearOfflineResourceData() {
        try {
            OfflineResourceDataDao offlineResourceDataDao = BVPhoneDBHelper.getInstance().getOfflineResourceDataDao();
            offlineResourceDataDao.deleteAll();
        } catch (Exception e) {
            Logger.error("BVPhoneTool", Logger.stackTraceToString(e));
        }
    }

    /**
     * 构建BV构件key
     * @param floorKey 楼层key
     * @param subClassKey 子类key
     * @param componentKey 构件key
     *
     */
    public static String formatComponentKey(String floorKey, String subClassKey, String componentKey) {
        // Joins the three keys with hyphens, e.g. "F1", "S2", "C3" give "F1-S2-C3". A null part is
        // formatted as the text "null".
        return String.format("%s-%s-%s", floorKey, subClassKey, componentKey);
    }

    /**
     * 执行文件下载
     *
     * @param fk 不能为null, 否则会抛出IllegalArgumentException
     * @return 任务标识
     */
    public static String startFileDownload(FileKeyInfo fk, String saveFileName, String fileType, boolean onlyNotWifyCheckFileSize) {
        // Logs the failure with a fresh Throwable so the caller's stack appears in the log, then
        // throws.
        if (fk == null) {
            String errorMsg = "fileKeyInfo can not be null in bv!";
            Logger.logExceptionWithMessage("zt", errorMsg, new Throwable());
            throw new IllegalArgumentException(errorMsg);
        }

        // Wraps the key and the target file name in a FileInfo, the form DownloadManager accepts.
        FileInfo fileInfo = new FileInfo();
        fileInfo.finalFileName = saveFileName;
        fileInfo.fileKeyInfo = fk;

        // fileType and the flag are passed straight to ProjectHelper, which turns them into the
        // size and network limits for this job.
        DownloadJob2.DownloadConfig downloadLimit = ProjectHelper.buildDownloadLimit(fileType, onlyNotWifyCheckFileSize);

        // Hands the job to DownloadManager with a new exception handler and metadata adapter. The
        // returned tag identifies the queued download to the caller.
        String jobTag = DownloadManager.getInstance().startDownload(fileInfo, new ExceptionHandler2(), new LbDownloadAdapter(), null, downloadLimit);

        return jobTag;
    }

    /**
     * 执行文件下载 同步下载
     *
     * @param fk 不能为null, 否则会抛出IllegalArgumentException
     * @return 下载结果
     */
    public static boolean downloadFileSync(FileKeyInfo fk, String saveFileName, String fileType,
                                           boolean onlyNotWifyCheckFileSize) throws Throwable {
        // Same null guard as startFileDownload, so both entry points fail identically on a missing
        // key.
        if (fk == null) {
            String errorMsg = "fileKeyInfo can not be null in bv!";
            Logger.logExceptionWithMessage("zt", errorMsg, new Throwable());
            throw new IllegalArgumentException(errorMsg);
        }

        FileInfo fileInfo = new FileInfo();
        fileInfo.finalFileName = saveFileName;
        fileInfo.fileKeyInfo = fk;

        DownloadJob2.DownloadConfig downloadLimit = ProjectHelper.buildDownloadLimit(fileType, onlyNotWifyCheckFileSize);

        // The tag comes from the file UUID alone, so the same UUID produces the same tag here.
        String tag = DownloadManager.getJobTag(fileInfo.fileKeyInfo.fileUUID, null);
        // Builds the DownloadJob2 directly instead of queueing it through DownloadManager, then
        // gives it the same exception handler, adapter and limits that startFileDownload uses.
        DownloadJob2 downloadJob = new DownloadJob2(tag, fileInfo);
        downloadJob.setExceptionHandler(new ExceptionHandler2());
        downloadJob.setMetaProvider(new LbDownloadAdapter());
        downloadJob.setConfig(downloadLimit);

        // The result and any Throwable come straight from the job's own startDownload.
        return downloadJob.startDownload();
    }

    /**
     * 修改条目的circlebtn的状态 颜色改变
     *
     * @param circleBtn
     * @param state 可见性, 0(可见) 选中 其他 未选中
     */
    public static void setCircleViewState(CircleBtn circleBtn, int state){
        // A null button is ignored.
        if(circleBtn == null) return;
        // state is passed unchanged to setVisibility for both circles. View.VISIBLE is 0, so 0
        // shows them, while for example View.GONE (8) hides them.
        circleBtn.findViewById(R.id.inside_circle).setVisibility(state);
        circleBtn.findViewById(R.id.outside_circle).setVisibility(state);
        // The button counts as selected only when state is 0, so selection follows visibility.
        circleBtn.setSelected(state == 0 ? true : false);
    }

    /**
     * Recursively copies a label tree: node.value becomes aliasName and node.name becomes rawVal.
     * Type 0 becomes 1 and any other type is kept, so a node of type 0 with two children yields an
     * alias node of type 1 with two converted children.
     */
    public static ArrayList<GraphDefine.AliasNode> toAliasNodes(List<ProLabelEvent.Node> nodes){
        ArrayList<GraphDefine.AliasNode> aliasList = new ArrayList<>();
        if (nodes == null || nodes.isEmpty()) {
            return aliasList;
        } else {
            for (ProLabelEvent.Node node: nodes) {
                GraphDefine.AliasNode aliasNode = new GraphDefine.AliasNode();
                aliasNode.aliasName = node.value;
                aliasNode.rawVal =node.name;
                if (node.type == 0) {
                    aliasNode.type = 1;
                } else {
                    aliasNode.type = node.type;
                }
                // child is always a non-null list, empty for leaves, so consumers can iterate it
                // without a null check.
                aliasNode.child = new ArrayList<>();
                if (node.children != null && !node.children.isEmpty()) {
                    aliasNode.child.addAll(toAliasNodes(node.children));
                }
                aliasList.add(aliasNode);
            }
            return aliasList;
        }
    }

    /**
     * Compares case-insensitively because the suffix is lowercased first, so "DWG" and "DwG" both
     * return true. Null or empty returns false.
     */
    public static boolean isDwgFile(String fileSuffixName){
        if(TextUtils.isEmpty(fileSuffixName)) return false;
        String suffixName = fileSuffixName.toLowerCase();
        if(suffixName.equals("dwg") || suffixName.equals("DWG")) return true;
        return false;
    }

    /**
     * 保存巡查点到数据库
     * @param rsLogParam
     * @return patrolOfflineId 巡查离线数据表ID
     */
    public static String saveOfflinePatrolPoint(PatrolEntity.RsLogParam rsLogParam){
        // Returns null for a null parameter and on any failure. Callers use the returned id as the
        // key for the task rows.
        if(rsLogParam == null) return null;
        try {
            // A random UUID becomes the row key, so repeated saves of the same patrol create
            // separate rows.
            String patrolOfflineId = UUID.randomUUID().toString();
            PatrolOfflinePoint patrolOfflinePoint = new PatrolOfflinePoint();
            patrolOfflinePoint.setId(patrolOfflineId);
            // Tags the row with the current enterprise. The later lookup, status update and clear
            // methods filter on this value.
            patrolOfflinePoint.setEnterpriseId(UserSession.getInstance().getEnterpriseId());
            patrolOfflinePoint.setRsPointId(Long.valueOf(rsLogParam.proxyId));
            patrolOfflinePoint.setLocalCreateTime(rsLogParam.clientCreateTime);
            // New points start in UploadStatus.DEFAULT. updatePatrolPointStatus moves them to
            // other states later.
            patrolOfflinePoint.setStatus(UploadStatus.DEFAULT.getValue());
            patrolOfflinePoint.setAddress(rsLogParam.address);
            patrolOfflinePoint.setLongitude(rsLogParam.longitude);
            patrolOfflinePoint.setLatitude(rsLogParam.latitude);
            PatrolOfflinePointDao patrolOfflinePointDao = BVPhoneDBHelper.getInstance().getPatrolOfflinePointDao();
            patrolOfflinePointDao.insert(patrolOfflinePoint);
            return patrolOfflineId;
        } catch (Exception e) {
            Logger.debug("zt", Logger.stackTraceToString(e));
            return null;
        }
    }

    /**
     * Does nothing when the id is empty or the list is null or empty.
     */
    public static void saveOfflinePatrolTasks(String patrolOfflineId, List<PatrolEntity.RsLogDataLocal> taskList){
        if(TextUtils.isEmpty(patrolOfflineId) || taskList == null || taskList.isEmpty()) return;
        try {
            List<PatrolOfflinePointTask> patrolOfflinePointTasks = new ArrayList<>();
            for (PatrolEntity.RsLogDataLocal task: taskList){
                PatrolOfflinePointTask patrolOfflinePointTask = new PatrolOfflinePointTask();
                patrolOfflinePointTask.setPatrolOfflineId(patrolOfflineId);
                // Any failure while building a task, such as rsMarkId failing Long.valueOf, aborts
                // the whole loop before the insert, so either no task rows are written or all of
                // them are.
                patrolOfflinePointTask.setRsMarkId(Long.valueOf(task.rsMarkId));
                patrolOfflinePointTask.setRsMarkName(task.rsMarkName);
                patrolOfflinePointTask.setResult(task.result);
                patrolOfflinePointTask.setRemark(task.remark);

                // Joins photo paths with commas and then drops the trailing comma, e.g. "a.jpg"
                // and "b.jpg" give "a.jpg,b.jpg". A task with no photos stores "".
                StringBuilder sb = new StringBuilder();
                for (AttachmentItem item: task.photoInfos){
                    sb.append(item.path).append(",");
                }
                patrolOfflinePointTask.setPicsArray(sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "");
                patrolOfflinePointTasks.add(patrolOfflinePointTask);
            }
            PatrolOfflinePointTaskDao patrolOfflinePointTaskDao = BVPhoneDBHelper.getInstance().getPatrolOfflinePointTaskDao();
            // Inserts all built tasks in one batch transaction.
            patrolOfflinePointTaskDao.insertInTx(patrolOfflinePointTasks);

        } catch (Exception e) {
            Logger.debug("zt", Logger.stackTraceToString(e));
        }
    }

    /**
     * Changes the status on the row reloaded from the database, not on the passed object, so the
     * caller's instance keeps its old status.
     */
    public static void updatePatrolPointStatus(PatrolOfflinePoint point, int status){
        if (point == null) return;
        try {
            PatrolOfflinePointDao patrolOfflinePointDao = BVPhoneDBHelper.getInstance().getPatrolOfflinePointDao();
            // Matches on both the current enterprise and the id. unique() returns null when
            // nothing matches and throws when more than one row does, and that exception is caught
            // below.
            PatrolOfflinePoint firstPoint = patrolOfflinePointDao.queryBuilder().where(PatrolOfflinePointDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId())).where(PatrolOfflinePointDao.Properties.Id.eq(point.getId())).unique();
            if (firstPoint != null) {
                firstPoint.setStatus(status);
                patrolOfflinePointDao.update(firstPoint);
            }
        } catch (Exception e) {
            Logger.debug("zt", Logger.stackTraceToString(e));
        }
    }

    /**
     * Deletes the point and its tasks in one transaction, so an exception leaves neither change
     * committed. runInTx rethrows it, and it is logged by the outer catch.
     */
    public static void deletePatrolPointWithTasks(final PatrolOfflinePoint point) {
        if (point == null) return;
        try {
            BVPhoneDBHelper.getInstance().getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    PatrolOfflinePointDao patrolOfflinePointDao = BVPhoneDBHelper.getInstance().getPatrolOfflinePointDao();
                    // Only a point that belongs to the current enterprise is deleted. A point from
                    // another enterprise is left untouched.
                    PatrolOfflinePoint firstPoint = patrolOfflinePointDao.queryBuilder().where(PatrolOfflinePointDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId())).where(PatrolOfflinePointDao.Properties.Id.eq(point.getId())).unique();
                    if (firstPoint != null) {
                        patrolOfflinePointDao.delete(firstPoint);

                        // Task rows are read through the entity's to-many relation and deleted in
                        // a batch. A null list skips that step.
                        List<PatrolOfflinePointTask> taskList = firstPoint.getPatrolOfflinePointTaskList();
                        if (taskList != null){
                            PatrolOfflinePointTaskDao patrolOfflinePointTaskDao = BVPhoneDBHelper.getInstance().getPatrolOfflinePointTaskDao();
                            patrolOfflinePointTaskDao.deleteInTx(taskList);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger.debug("zt", Logger.stackTraceToString(e));
        }
    }

    /**
     * Unlike the deleteAll clears above, this only removes the current enterprise's points and
     * their tasks, all inside one transaction.
     */
    public static void clearAllPatrolPoints(){
        try {
            BVPhoneDBHelper.getInstance().getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    PatrolOfflinePointDao patrolOfflinePointDao = BVPhoneDBHelper.getInstance().getPatrolOfflinePointDao();
                    List<PatrolOfflinePoint> pointList = patrolOfflinePointDao.queryBuilder().where(PatrolOfflinePointDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId())).list();
                    if (pointList != null) {
                        patrolOfflinePointDao.deleteInTx(pointList);
                        // Each point's tasks are collected and deleted one point at a time after
                        // the points themselves have been removed.
                        for(PatrolOfflinePoint point : pointList) {
                            List<PatrolOfflinePointTask> taskList = point.getPatrolOfflinePointTaskList();
                            if (taskList != null){
                                PatrolOfflinePointTaskDao patrolOfflinePointTaskDao = BVPhoneDBHelper.getInstance().getPatrolOfflinePointTaskDao();
                                patrolOfflinePointTaskDao.deleteInTx(taskList);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger.debug("zt", Logger.stackTraceToString(e));
        }
    }

    /**
     * Returns a list with one node of type 6 carrying the handle as rawVal, or an empty list for a
     * null handle.
     */
    public static ArrayList<GraphDefine.NValue> buildHandleNodes(String handle){
        ArrayList<GraphDefine.NValue> handleList = new ArrayList<>();
        if(handle != null) {
            GraphDefine.NValue nvalue = new GraphDefine.NValue();
            nvalue.rawVal = handle;
            nvalue.type = 6;
            handleList.add(nvalue);
        }
        return handleList;
    }

    /**
     * 拼接 年月日形式字符串
     * @param year 年
     * @param month 月
     * @param day 日
     * @return
     */
    public static String formatDate(int year, int month, int day){
        // No zero padding or month offset is applied, e.g. year 2000, month 3, day 5 give
        // "2000-3-5".
        return year + "-" + month + "-" + day;
    }

    /**
     * 解析日期 返回时间戳(毫秒数)
     * @param date_str 日期字符串
     * @param rexp 日期格式
     * @return
     */
    public static String parseDateToTimestamp(String date_str, String rexp){
        // Parses with the given pattern under Locale.CHINA and the default time zone, and returns
        // epoch milliseconds as a decimal string.
        try {
            SimpleDateFormat dtFormat = new SimpleDateFormat(rexp, Locale.CHINA);
            return String.valueOf(dtFormat.parse(date_str).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when parsing fails or the pattern is invalid, so callers must check for an
        // empty string rather than catch an exception.
        return "";
    }

    /**
     * 获取某日期往前N天内时间戳间隔
     * @param date_interval 需要获取的日期间隔
     * @return (当前时间戳-date_interval天前时间戳)
     */
    public static long getDateRangeMillis(int date_interval) {
        // The three set calls write back the values they read, so the calendar still holds the
        // current instant, including the time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        long date_end = calendar.getTimeInMillis();
        // The result is current time minus the same time N days earlier. For N = 7 this is
        // 604800000 ms unless a daylight-saving change falls inside the span.
        calendar.add(Calendar.DATE, -date_interval);
        long date_begin = calendar.getTimeInMillis();
        return date_end - date_begin;
    }

    /**
     * Numbers 1 to 6 map to numerals and 7 maps to 日, the character used for Sunday in weekday
     * names, so the output fits weekday labels. Every other input, including 0 and 8, returns "".
     */
    public static String toChineseNumeral(int number) {
        String numeral = "";
        switch (number) {
            case 1:
                numeral = "一";
                break;
            case 2:
                numeral = "二";
                break;
            case 3:
                numeral = "三";
                break;
            case 4:
                numeral = "四";
                break;
            case 5:
                numeral = "五";
                break;
            case 6:
                numeral = "六";
                break;
            case 7:
                numeral = "日";
                break;
        }
        return numeral;
    }

    /**
     * Both tables are emptied in sequence and not inside a transaction. If the first deleteAll
     * throws, the file table is left as it was.
     */
    public static void clearRecentProjectsAndFiles() {
        try {
            RecentlyOpenedProjectDao recentlyOpenedProjectDao = BVPhoneDBHelper.getInstance().getRecentlyOpenedProjectDao();
            recentlyOpenedProjectDao.deleteAll();
            FileInfoDao fileInfoDao = BVPhoneDBHelper.getInstance().getFileInfoDao();
            fileInfoDao.deleteAll();
        } catch (Exception e) {
            Logger.error("zt", Logger.stackTraceToString(e));
        }

    }

    /**
     * 生成动态组群参数
     */
    public static List<Common.DynamicGroupParam> buildDeptGroupParams(String deptId) {
        List<Common.DynamicGroupParam> groupParamList = new ArrayList<>();
        Common.DynamicGroupParam groupParam = new Common.DynamicGroupParam();
        // The group type 101 is written as given. The single item carries the dept id as its key
        // with no children.
        groupParam.type = 101;
        Common.DynamicItemParam itemParam = new Common.DynamicItemParam();
        // deptId is a String, so this resolves to String.valueOf(Object), and a null id becomes
        // the text "null".
        itemParam.key = String.valueOf(deptId);
        itemParam.child = null;
        groupParam.value = itemParam;

        groupParamList.add(groupParam);
        return groupParamList;
    }

    public static String downloadProjectModelFiles(String modelUUID, String buweiUUID) {
        String jobTag = null;

        // The tree configuration file is downloaded only when its UUID is given. Its job tag is
        // discarded, so only the model download is returned to the caller.
        if (!TextUtils.isEmpty(buweiUUID)) {
            FileKeyInfo buweiKey = new FileKeyInfo();
            buweiKey.fileUUID = buweiUUID;
            BVPhoneTool.startFileDownload(buweiKey,
                    GraphFileHelper.getXmlCfgFilePath(buweiUUID), "部位树配置文件", true);
        }
        String functionGroup = ChatConstants.buildFunctionGroup(ChatConstants.FunctionGroup.BIM.getValue(), ChatConstants.ChatType.BIM.getValue());
        String function = ChatConstants.ApproveAction.DOWMLOAD_BIM.getValue();
        // Usage is logged on every call, before the model download starts, whether or not that
        // download succeeds.
        recordFunctionUsage(functionGroup, function);

        FileKeyInfo modelKey = new FileKeyInfo();
        modelKey.fileUUID = modelUUID;

        // Both downloads pass true for onlyNotWifyCheckFileSize and are queued through
        // startFileDownload, which throws nothing here because both keys are non-null.
        jobTag = BVPhoneTool.startFileDownload(modelKey, GraphFileHelper.getLbgFilePath(modelUUID), "模型文件", true);

        return jobTag;
    }

    /**
     * 保存离线项目分组信息
     */
    public static void saveOfflineModelProject(OfflineModelProject project) {
        if (project == null) return;
        try {
            OfflineModelProjectDao offlineModelProjectDao = BVPhoneDBHelper.getInstance().getOfflineModelProjectDao();
            // insertOrReplace overwrites an existing row with the same key, so saving a project
            // again refreshes it instead of failing.
            offlineModelProjectDao.insertOrReplace(project);
        } catch (Exception e) {
            Logger.error("zt", Logger.stackTraceToString(e));
        }
    }

    /**
     * 获取离线模型项目列表
     * @param deptId 分组ID, 可为空
     * @param searchKey 项目名称, 可为空
     */
    public static List<OfflineModelProject> queryOfflineModelProjects(String deptId, String searchKey, String sectionId) {
        List<OfflineModelProject> projectList = new ArrayList<>();
        try {
            OfflineModelProjectDao offlineModelProjectDao = BVPhoneDBHelper.getInstance().getOfflineModelProjectDao();
            QueryBuilder<OfflineModelProject> queryBuilder = offlineModelProjectDao.queryBuilder();

            // Filters are combined with AND, starting with the current enterprise. Each optional
            // filter is skipped when its argument is empty.
            queryBuilder.where(OfflineModelProjectDao.Properties.EnterpriseId.eq(UserSession.getInstance().getEnterpriseId()));

            if (!TextUtils.isEmpty(deptId)) {
                queryBuilder.where(OfflineModelProjectDao.Properties.DeptId.eq(deptId));
            }

            if (!TextUtils.isEmpty(searchKey)) {
                // searchKey is wrapped in % for a substring LIKE match. Any % or _ it contains
                // also act as wildcards.
                queryBuilder.where(OfflineModelProjectDao.Properties.ProjName.like("%" + searchKey + "%"));
            }

            if (!TextUtils.isEmpty(sectionId)) {
                queryBuilder.where(OfflineModelProjectDao.Properties.SectionId.eq(sectionId));
            }

            // Newest downloads come first. On any exception the empty list created above is
            // returned.
            projectList = queryBuilder.orderDesc(OfflineModelProjectDao.Properties.DownloadTime).list();
        } catch (Exception e) {
            Logger.error("zt", Logger.stackTraceToString(e));
        }

        return projectList;
    }

    public static void deleteOfflineModelProjects(List<OfflineModelProject> projectList) {
        // A null or empty list returns without touching the database.
        if (CollectionUtils.isEmpty(projectList)) return;
        try {
            OfflineModelProjectDao offlineModelProjectDao = BVPhoneDBHelper.getInstance().getOfflineModelProjectDao();
            offlineModelProjectDao.deleteInTx(projectList);
        } catch (Exception e) {
            Logger.error("zt", Logger.stackTraceToString(e));
        }
    }

    /**
     * Clears the table for every enterprise, not only the current one.
     */
    public static void clearOfflineModelProjects() {
        try {
            OfflineModelProjectDao offlineModelProjectDao = BVPhoneDBHelper.getInstance().getOfflineModelProjectDao();
            offlineModelProjectDao.deleteAll();
        } catch (Exception e) {
            Logger.error("zt", Logger.stackTraceToString(e));
        }
    }

    /**
     * 更新项目信息
     */
    public static void updateProjectInfo(ProjectEvent.ProjectUpdateInfo project) {
        // A null update is ignored. A null ppid makes longValue throw, and that is caught and
        // logged below.
        if (project == null) return;

        try {
            // 离线模型列表
            OfflineModelProjectDao offlineModelProjectDao = BVPhoneDBHelper.getInstance().getOfflineModelProjectDao();
            // Loads by primary key ppid. Status and subtype are always overwritten, but each file
            // UUID is changed only when the update carries a non-empty value.
            OfflineModelProject offlineModelProject = offlineModelProjectDao.load(project.ppid.longValue());
            if (offlineModelProject != null) {
                offlineModelProject.setStatus(project.ppStatus);
                offlineModelProject.setSubType(project.subtype);
                if (project.modelInfo != null && !TextUtils.isEmpty(project.modelInfo.fileUUID)) {
                    offlineModelProject.setModelFileUUID(project.modelInfo.fileUUID);
                }
                if (project.picFileInfo != null) {
                    if (project.picFileInfo.bigPicFileInfo != null && !TextUtils.isEmpty(project.picFileInfo.bigPicFileInfo.fileUUID)) {
                        offlineModelProject.setOriginalFileUUID(project.picFileInfo.bigPicFileInfo.fileUUID);
                    }
                    if (project.picFileInfo.smallPicFileInfo != null && !TextUtils.isEmpty(project.picFileInfo.smallPicFileInfo.fileUUID)) {
                        offlineModelProject.setThumbnailFileUUID(project.picFileInfo.smallPicFileInfo.fileUUID);
                    }
                }
                if (project.treeFileInfo != null && !TextUtils.isEmpty(project.treeFileInfo.fileUUID)) {
                    offlineModelProject.setBuweiFileUUID(project.treeFileInfo.fileUUID);
                }
                offlineModelProjectDao.update(offlineModelProject);
            }

            // 最近项目列表
            RecentlyOpenedProjectDao recentlyOpenedProjectDao = BVPhoneDBHelper.getInstance().getRecentlyOpenedProjectDao();
            // Applies the same field rules to the recently opened row with the same ppid. If the
            // offline update threw first, this table is not updated.
            RecentlyOpenedProject recentlyOpenedProject = recentlyOpenedProjectDao.load(project.ppid.longValue());
            if (recentlyOpenedProject != null) {
                recentlyOpenedProject.setStatus(project.ppStatus);
                recentlyOpenedProject.setSubType(project.subtype);
                if (project.modelInfo != null && !TextUtils.isEmpty(project.modelInfo.fileUUID)) {
                    recentlyOpenedProject.setModelFileUUID(project.modelInfo.fileUUID);
                }
                if (project.picFileInfo != null) {
                    if (project.picFileInfo.bigPicFileInfo != null && !TextUtils.isEmpty(project.picFileInfo.bigPicFileInfo.fileUUID)) {
                        recentlyOpenedProject.setOriginalFileUUID(project.picFileInfo.bigPicFileInfo.fileUUID);
                    }
                    if (project.picFileInfo.smallPicFileInfo != null && !TextUtils.isEmpty(project.picFileInfo.smallPicFileInfo.fileUUID)) {
                        recentlyOpenedProject.setThumbnailFileUUID(project.picFileInfo.smallPicFileInfo.fileUUID);
                    }
                }
                if (project.treeFileInfo != null && !TextUtils.isEmpty(project.treeFileInfo.fileUUID)) {
                    recentlyOpenedProject.setBuweiFileUUID(project.treeFileInfo.fileUUID);
                }
                recentlyOpenedProjectDao.update(recentlyOpenedProject);
            }
        } catch (Exception e) {
            // Only the exception text is logged here, not the stack trace.
            Logger.error("zt", e.toString());
        }

    }

    // AspectJ 埋点: 功能使用日志的连接点
    private static JoinPoint.StaticPart joinPoint;

    /**
     * Builds the static part of a method-execution join point for collectLog(String functionGroup,
     * String function) returning void. joinPoint is declared after the static block without an
     * initializer, so the value set here is kept, and adding "= null" to that declaration would
     * reset it.
     */
    private static void initLogJoinPoint() {
        Factory factory = new Factory("BVPhoneTool.java", BVPhoneTool.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("a", "collectLog", "com.selroria.bimview4phone.tools.BVPhoneTool", "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 762);
    }

    private static void recordFunctionUsage(String functionGroup, String function) {
        // The this and target arguments are null because the logged method is static. The two
        // strings become the join-point arguments that UserLogManager records with the function
        // group and function.
        JoinPoint joinPoint = Factory.makeJP(BVPhoneTool.joinPoint, null, null, functionGroup, function);
        UserLogManager.getInstance().logFunction(joinPoint, functionGroup, function);
    }
}
