package com.selroria.bimview4phone.jobs;

import android.text.TextUtils;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Loads the document folder tree of a department, node or project. With a keyword only the folders
 * whose name holds it are kept, together with the folders above them.
 */
public class GetDocPathTreeJob extends ParamJob<DocPathEntity.GetDocPathTreeResult> {

    private final String keyword;

    public interface GetDocPathTree {
        @ServerName("pdsdoc")
        @POST("rs/doc/path/tree")
        Call<DocPathEntity.DocPathTreeResult> getDocPathTree(@Body DocPathEntity.DocPathTreeParam param) throws Exception;
    }

    public GetDocPathTreeJob(DocPathEntity.DocPathTreeParam param, String keyword) {
        super(param);
        this.keyword = keyword;
    }

    @Override
    protected DocPathEntity.GetDocPathTreeResult doExecute(Object param) throws Throwable {
        DocPathEntity.GetDocPathTreeResult result = fetchDocPathTree((DocPathEntity.DocPathTreeParam) param);
        if (result.isSucc && result.result != null && !TextUtils.isEmpty(keyword)) {
            result.result.pathList = filterByName(result.result.pathList, keyword);
        }
        return result;
    }

    public static DocPathEntity.GetDocPathTreeResult fetchDocPathTree(DocPathEntity.DocPathTreeParam param) {
        DocPathEntity.GetDocPathTreeResult result = new DocPathEntity.GetDocPathTreeResult();
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(GetDocPathTree.class,
                RestMethod.getMethod(GetDocPathTree.class, "getDocPathTree", param), param);
        result.fill(netRes);
        if (netRes.isSucc) {
            result.result = (DocPathEntity.DocPathTreeResult) netRes.result;
        }
        return result;
    }

    /**
     * The folders whose name holds the keyword, each with the matching part of its sub-folders;
     * a folder whose own name does not match is kept only for matching sub-folders.
     */
    public static List<DocPathEntity.DocPathTreeBaseResult> filterByName(List<DocPathEntity.DocPathTreeBaseResult> nodes, String keyword) {
        List<DocPathEntity.DocPathTreeBaseResult> kept = new ArrayList<>();
        if (nodes == null) {
            return kept;
        }
        for (DocPathEntity.DocPathTreeBaseResult node : nodes) {
            if (node.pathName != null && node.pathName.contains(keyword)) {
                kept.add(node);
                continue;
            }
            List<DocPathEntity.DocPathTreeBaseResult> subs = filterByName(node.subList, keyword);
            if (!subs.isEmpty()) {
                node.subList = subs;
                kept.add(node);
            }
        }
        return kept;
    }

    /** All folders of the tree whose name holds the keyword, at any depth. */
    public static List<DocPathEntity.DocPathTreeBaseResult> collectByName(List<DocPathEntity.DocPathTreeBaseResult> nodes, String keyword) {
        List<DocPathEntity.DocPathTreeBaseResult> found = new ArrayList<>();
        if (nodes == null) {
            return found;
        }
        for (DocPathEntity.DocPathTreeBaseResult node : nodes) {
            if (node.pathName != null && node.pathName.contains(keyword)) {
                found.add(node);
            }
            found.addAll(collectByName(node.subList, keyword));
        }
        return found;
    }
}
