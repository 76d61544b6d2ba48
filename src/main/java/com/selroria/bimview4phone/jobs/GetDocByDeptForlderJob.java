/*
 * A job whose doExecute first calls the pdsdoc list endpoint and fills its result from the network
 * result. On failure it returns at once with no page. On success it stores the page, then for a
 * keyword search with a non-empty docName and an org relation it fetches that node's folder tree
 * through GetDocPathTreeJob and keeps the folders matched by name. A failed tree fetch leaves
 * folderNodes null but keeps the page and the success outcome.
 */
package com.selroria.bimview4phone.jobs;

import android.text.TextUtils;

import com.selroria.bimview4phone.events.GetProjDocEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Loads one page of documents of a department, node, project or folder (filters, keyword and
 * paging in the GetDocListParam). For a keyword search the folders whose name holds the keyword
 * come back too, in folderNodes.
 */
public class GetDocByDeptForlderJob extends ParamJob<GetProjDocEvent.ProjDocRes> {

    /**
     * Fixed at construction, so one job instance either always or never runs the folder search.
     */
    private final boolean keywordSearch;

    public interface GetDocList {
        @ServerName("pdsdoc")
        @POST("rs/doc/list")
        Call<DocPathEntity.DocInfoPage> getDocList(@Body DocPathEntity.GetDocListParam param) throws Exception;
    }

    public GetDocByDeptForlderJob(DocPathEntity.GetDocListParam param, boolean keywordSearch) {
        super(param);
        this.keywordSearch = keywordSearch;
    }

    @Override
    protected GetProjDocEvent.ProjDocRes doExecute(Object param) throws Throwable {
        DocPathEntity.GetDocListParam listParam = (DocPathEntity.GetDocListParam) param;
        GetProjDocEvent.ProjDocRes result = new GetProjDocEvent.ProjDocRes();
        // The interface method is looked up by the name "getDocList", so renaming getDocList in
        // the interface breaks the lookup at run time.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(GetDocList.class,
                RestMethod.getMethod(GetDocList.class, "getDocList", listParam), listParam);
        // The result is filled before the success check, so even the early return below carries
        // the network outcome.
        result.fill(netRes);
        if (!netRes.isSucc) {
            return result;
        }
        // The cast relies on the endpoint returning a DocInfoPage, as the interface declares.
        result.docInfoPage = (DocPathEntity.DocInfoPage) netRes.result;

        // All three must hold: with keywordSearch true, docName "plan" and an org relation, the
        // tree for that relation's nodeType and nodeId is fetched; an empty docName or a null
        // relation skips it and folderNodes stays null.
        if (keywordSearch && !TextUtils.isEmpty(listParam.docName) && listParam.docOrgRelationParam != null) {
            DocPathEntity.DocPathTreeParam treeParam = new DocPathEntity.DocPathTreeParam(
                    listParam.docOrgRelationParam.nodeType, listParam.docOrgRelationParam.nodeId);
            // Set before the fetch so the request asks for file counts with the tree.
            treeParam.needFileNum = true;
            DocPathEntity.GetDocPathTreeResult treeResult = GetDocPathTreeJob.fetchDocPathTree(treeParam);
            // A failed or empty tree fetch is ignored here and does not change the result's
            // outcome.
            if (treeResult.isSucc && treeResult.result != null) {
                result.folderNodes = GetDocPathTreeJob.collectByName(treeResult.result.pathList, listParam.docName);
            }
        }
        return result;
    }
}
