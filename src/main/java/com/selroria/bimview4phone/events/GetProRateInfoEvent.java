package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

/**
 * A project's overview pictures (model picture, sand-table thumbnail, progress picture).
 */
public class GetProRateInfoEvent {

    /** Which project to ask for. */
    public static class GetProRateInfoArg {
        public Integer ppid;
    }

    /** One picture file of a project. */
    public static class BVProjFileInfo {
        public String fileUuid;
        public String fileName;
        public String updateTime;
    }

    /** The pictures of a project; a missing picture is null. */
    public static class ProjectTotalFileInfo extends RestMethod.ResponseStatus {
        public BVProjFileInfo projPic_big;
        public BVProjFileInfo projPic_small;
        public BVProjFileInfo state_thumb;
        public BVProjFileInfo state_progress;
    }
}
