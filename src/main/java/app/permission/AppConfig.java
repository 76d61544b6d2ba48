package app.permission;

import java.util.HashSet;
import java.util.Set;

/**
 * 跨页面的刷新标记：一个页面改了数据就置位，另一个页面回到前台时读到后清掉并重新加载。
 * 换企业时 {@link #release()} 丢掉全部标记。
 */
public class AppConfig {

    private static AppConfig instance;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    /** 流程列表中待刷新的页签（写入方称 processRefreshTypes） */
    public final Set<Integer> pendingRefreshTabs = new HashSet<>();
    public final Set<Integer> processRefreshTypes = pendingRefreshTabs;

    /** 整改列表中待刷新的页签（写入方称 reformRefreshTypes） */
    public final Set<Integer> refreshPositions = new HashSet<>();
    public final Set<Integer> reformRefreshTypes = refreshPositions;
    /** 同一组页签：整改单详情写入方称 refreshListTypes，发起整改写入方称 pendingRefreshTypes */
    public final Set<Integer> refreshListTypes = refreshPositions;
    public final Set<Integer> pendingRefreshTypes = refreshPositions;

    public boolean attentionDeptChanged;
    public boolean attentionListChanged;
    public boolean consumptionChanged;
    public boolean deptChanged;
    public boolean downloadCancelled;
    public boolean dwgFileUploaded;
    public boolean dynamicDirty;
    public boolean followChanged;
    public boolean inspectListChanged;
    public boolean isNeedRefresh;
    public boolean mineFollowChanged;
    public boolean mineReformChanged;
    public boolean needRefresh;
    public boolean needRefreshCollaboration;
    public boolean needRefreshDetail;
    public boolean needRefreshDoc;
    public boolean needRefreshList;
    public boolean needRefreshPatrol;
    public boolean needRefreshPatrolDetail;
    public boolean needRefreshPatrolList;
    public boolean needRefreshPhotoDetail;
    public boolean needRefreshPhotoList;
    public boolean needRefreshPhotoStats;
    public boolean needRefreshPosition;
    public boolean needRefreshProgressList;
    public boolean needRefreshState;
    public boolean noticePublished;
    public boolean praiseListChanged;
    public boolean problemRefresh;
    public boolean processListChanged;
    public boolean qualityInspectChanged;
    public boolean qualityOfflineDataChanged;
    public boolean qualityOfflineListChanged;
    public boolean reformListChanged;
    public boolean refreshDisclosureList;
    public boolean refreshPatrolRecords;
    public boolean refreshPatrolStatistics;
    public boolean refreshPatrolTasks;
    public boolean refreshPending;
    public boolean refreshPhotoList;
    public boolean refreshPhotoStats;
    public boolean refreshProgressGeneral;
    public boolean refreshProgressHome;
    public boolean refreshProgressList;
    public boolean refreshProgressMine;
    public boolean refreshProgressStatistics;
    public boolean securityInspectChanged;
    public boolean securityOfflineDataChanged;
    public boolean securityOfflineListChanged;
    public boolean statisticsDirty;
    public boolean timelineRefreshPending;
    public boolean typeOneRefreshPending;
    public boolean typeTwoRefreshPending;
    public boolean uploadFinished;
}
