/*
 * Carries the input and output of initialising a drawing list: InitArg bundles an update-check Arg
 * with one list request, and the result returns list entries as MultiItemEntity items along with
 * deptId, type and allPathAuth.
 */
package com.selroria.drawings.jobparam;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import java.util.List;

public class InitDwgListEvent extends RestMethod.ResponseStatus {

    public String deptId;
    public List<MultiItemEntity> result = new ArrayList<>();

    public boolean allPathAuth;

    public int type;

    public static class InitArg {
        public int type;
        public CheckDwgUpdateEvent.Arg checkUpdateArg;
        public GetDwgFileListEvent.Arg projDwgListArg;
        public GetDwgFileListEvent.DeptArg dwgListArg;
        public GetDwgFileListEvent.GetDwgListParam deptDwgListParam;

        /**
         * Each constructor sets checkUpdateArg and one list request; type stays 0, and neither
         * constructor sets dwgListArg.
         */
        public InitArg(CheckDwgUpdateEvent.Arg checkArg, GetDwgFileListEvent.Arg arg) {
            this.checkUpdateArg = checkArg;
            this.projDwgListArg = arg;
        }

        public InitArg(CheckDwgUpdateEvent.Arg checkArg, GetDwgFileListEvent.GetDwgListParam dwgListParam) {
            this.checkUpdateArg = checkArg;
            this.deptDwgListParam = dwgListParam;
        }
    }
}
