/*
 * Keeps, for the whole process, which project each model download task belongs to and the
 * OfflineModelProject row to store for it. It also builds those rows from the two project-info
 * shapes the project lists use. The single instance, created eagerly, holds two HashMaps keyed by
 * task id. The alias fields point at the same two maps, so an entry put under any name is seen
 * under the others, and clear() empties all six fields. The maps have no locking of their own.
 */
package app.datacache;

import com.selroria.mylubancommon.database.OfflineModelProject;
import com.selroria.mylubancommon.events.LibBimCommonEvent;

import java.util.HashMap;
import java.util.Map;

import app.session.UserSession;

/**
 * Model downloads in progress: each download task id maps to the project's ppid and to the
 * offline-project row to store once the files are in. The two maps go by several names
 * (taskPpids/taskPpidMap/ppidMap, taskInfos/taskInfoMap/projectMap); each set is one map.
 */
public class DownloadTaskRegistry {

    /**
     * Created when the class loads and final, so getInstance always returns the same object.
     */
    private static final DownloadTaskRegistry instance = new DownloadTaskRegistry();

    public final Map<String, Long> taskPpids = new HashMap<>();
    /**
     * Same map object as taskPpids, not a copy.
     */
    public final Map<String, Long> taskPpidMap = taskPpids;
    public final Map<String, Long> ppidMap = taskPpids;

    public final Map<String, OfflineModelProject> taskInfos = new HashMap<>();
    /**
     * Same map object as taskInfos, not a copy.
     */
    public final Map<String, OfflineModelProject> taskInfoMap = taskInfos;
    public final Map<String, OfflineModelProject> projectMap = taskInfos;

    public static DownloadTaskRegistry getInstance() {
        return instance;
    }

    /** The offline-project row for a recent project, downloaded state (3). */
    public OfflineModelProject buildTaskInfo(LibBimCommonEvent.RecentlyProjectBVMInfo info) {
        // newProject fills the id, name, enterprise, department and status, and the rest is copied
        // from the recent-project info.
        OfflineModelProject project = newProject(info.ppid, info.projName, info.deptId, info.deptName);
        project.setProjModel(info.projModle);
        project.setProjType(info.projType);
        project.setSubType(info.subType);
        project.setUpdateTime(info.updateTime);
        project.setProductId(info.productId);
        project.setModelFileUUID(info.modelFileUUID);
        // Missing picture infos become "" here, while the model and location-tree UUIDs are copied
        // as they are.
        project.setOriginalFileUUID(info.bigPicFileInfo == null ? "" : info.bigPicFileInfo.fileUUID);
        project.setThumbnailFileUUID(info.smallPicFileInfo == null ? "" : info.smallPicFileInfo.fileUUID);
        project.setBuweiFileUUID(info.buweiTreeFileUUID);
        project.setIsExtractLocationTree(info.isExtractLocationTree);
        project.setSectionId(info.sectionId);
        project.setSectionName(info.sectionName);
        return project;
    }

    /** The offline-project row for a project of the project list, downloaded state (3). */
    public OfflineModelProject buildTaskInfo(LibBimCommonEvent.ProjectBVMInfo info) {
        OfflineModelProject project = newProject(info.ppid, info.projName, info.deptId, info.deptName);
        project.setProjModel(info.projModle);
        project.setProjType(info.projType);
        project.setSubType(info.subType);
        project.setUpdateTime(info.updateTime);
        project.setProductId(info.productId);
        // This info shape nests its file infos, and any missing level gives "": a picFileInfo with
        // no bigPicFileInfo leaves the original UUID "".
        project.setModelFileUUID(info.modelInfo == null ? "" : info.modelInfo.fileUUID);
        project.setOriginalFileUUID(info.picFileInfo == null || info.picFileInfo.bigPicFileInfo == null ? "" : info.picFileInfo.bigPicFileInfo.fileUUID);
        project.setThumbnailFileUUID(info.picFileInfo == null || info.picFileInfo.smallPicFileInfo == null ? "" : info.picFileInfo.smallPicFileInfo.fileUUID);
        project.setBuweiFileUUID(info.treeFileInfo == null ? "" : info.treeFileInfo.fileUUID);
        project.setIsExtractLocationTree(info.isExtractLocationTree);
        LibBimCommonEvent.PathInfo section = info.getSection();
        // With no section, the section id and name are left unset on the row.
        if (section != null) {
            project.setSectionId(section.nodeId);
            project.setSectionName(section.nodeName);
        }
        return project;
    }

    private static OfflineModelProject newProject(Long ppid, String projName, String deptId, String deptName) {
        OfflineModelProject project = new OfflineModelProject();
        project.setProjId(ppid);
        project.setProjName(projName);
        // The enterprise is taken from the current session when the row is built, not from the
        // project info.
        project.setEnterpriseId(UserSession.getInstance().getEnterpriseId());
        project.setDeptId(deptId);
        project.setDeptName(deptName);
        // Status 3 is set on every row built through either buildTaskInfo.
        project.setStatus(3);
        return project;
    }

    /**
     * Clearing the two underlying maps also empties every alias.
     */
    public void clear() {
        taskPpids.clear();
        taskInfos.clear();
    }
}
