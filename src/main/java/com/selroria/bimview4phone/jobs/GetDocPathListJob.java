/*
 * Fetches the folder tree through GetDocPathTreeJob.fetchDocPathTree with file counts requested
 * and repackages it as a LabelListRes. The call status is copied first through fill, so callers
 * always get the success flag and message even when no folders come back.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.ProLabelEvent;
import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.lubanmobile.job.ParamJob;

/**
 * Loads the first-level document folders (with their sub-folders and file counts) of a
 * department, node or project for the document tab.
 */
public class GetDocPathListJob extends ParamJob<ProLabelEvent.LabelListRes> {

    public GetDocPathListJob(DocPathEntity.GetDocPathTreeParam param) {
        super(param);
    }

    @Override
    protected ProLabelEvent.LabelListRes doExecute(Object param) throws Throwable {
        DocPathEntity.GetDocPathTreeParam arg = (DocPathEntity.GetDocPathTreeParam) param;
        DocPathEntity.DocPathTreeParam treeParam = new DocPathEntity.DocPathTreeParam(arg.nodeType, arg.nodeId);
        treeParam.needFileNum = true;
        DocPathEntity.GetDocPathTreeResult treeResult = GetDocPathTreeJob.fetchDocPathTree(treeParam);
        ProLabelEvent.LabelListRes result = new ProLabelEvent.LabelListRes();
        result.fill(treeResult);
        // On failure or a null body, the result carries only the copied status, and docPathList
        // and allPathAuth keep their defaults.
        if (treeResult.isSucc && treeResult.result != null) {
            result.docPathList = treeResult.result.pathList;
            result.allPathAuth = treeResult.result.allPathAuth;
        }
        return result;
    }
}
