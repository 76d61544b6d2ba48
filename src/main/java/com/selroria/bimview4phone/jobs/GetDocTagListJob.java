/*
 * Serves the document tags either from the shared DocTagCache or from the pdsdoc tag endpoint.
 * doExecute unboxes the refresh flag given to the constructor and passes it to fetchDocTags, which
 * other code can also call directly. When the network is used and succeeds, the fresh list is
 * written back to the cache, so later calls without refresh skip the request.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.DocTagEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import app.datacache.DocTagCache;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Loads the enterprise's document tags. Without refresh the cached tags are served when there are
 * any; a successful server answer replaces the cache.
 */
public class GetDocTagListJob extends ParamJob<DocTagEntity.GetDocTagListResult> {

    private interface GetDocTags {

        /**
         * 获取文档标签列表
         */
        @ServerName("pdsdoc")
        @GET("rs/tag")
        Call<List<DocTagEntity.TagInfo>> getDocTags() throws Exception;
    }

    public GetDocTagListJob(boolean refresh) {
        super(refresh);
    }

    @Override
    protected DocTagEntity.GetDocTagListResult doExecute(Object param) throws Throwable {
        return fetchDocTags((Boolean) param);
    }

    public static DocTagEntity.GetDocTagListResult fetchDocTags(boolean refresh) {
        DocTagEntity.GetDocTagListResult result = new DocTagEntity.GetDocTagListResult();
        // An empty cache counts as not loaded, so an enterprise that has no tags goes to the
        // server on every call, even without refresh.
        if (!refresh && !DocTagCache.getInstance().tags.isEmpty()) {
            result.isSucc = true;
            // The cached list is returned as a new ArrayList, so a caller that changes the result
            // leaves the cache as it is.
            result.result = new ArrayList<>(DocTagCache.getInstance().tags);
            return result;
        }
        Method method = RestMethod.getMethod(GetDocTags.class, "getDocTags", null);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(GetDocTags.class, method);
        result.fill(netRes);
        if (netRes.isSucc) {
            List<DocTagEntity.TagInfo> tags = (List<DocTagEntity.TagInfo>) netRes.result;
            // A successful answer with a null body becomes an empty list, so neither the caller
            // nor replaceTags receives null.
            result.result = tags != null ? tags : new ArrayList<DocTagEntity.TagInfo>();
            DocTagCache.getInstance().replaceTags(result.result);
        }
        return result;
    }
}
