package com.selroria.bimview4phone.events;

/**
 * Project information from the BIM server.
 */
public class ProjectEvent {

    /** A file of a project, by its UUID. */
    public static class ProjectFileInfo {
        public String fileUUID;
    }

    /** The big and small preview pictures of a project. */
    public static class ProjectPicFileInfo {
        public ProjectFileInfo bigPicFileInfo;
        public ProjectFileInfo smallPicFileInfo;
    }

    /** The current state of a project, as returned by the project-update check. */
    public static class ProjectUpdateInfo {
        public Integer ppid;
        public Integer ppStatus;
        public String subtype;
        public ProjectFileInfo modelInfo;
        public ProjectPicFileInfo picFileInfo;
        public ProjectFileInfo treeFileInfo;
    }
}
