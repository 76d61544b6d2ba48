/*
 * Resolves a user name to the download info of that user's portrait in two lookups. The batch
 * portrait service, queried for the session's enterprise, gives the portrait uuid, and the image
 * cache then turns that uuid into file info. The job runs fetchPortrait with its parameter, and
 * fetchPortrait can also be called directly.
 */
package com.selroria.lbcommon.ui.usericon;

import android.text.TextUtils;

import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.events.UserInfoEntity;
import com.selroria.mylubancommon.jobs.BatchGetUserPortraitInfoJob;

import java.util.Collections;
import java.util.List;

import app.image.loader.AppImageCache;
import app.session.UserSession;

/**
 * Looks up a user's portrait file: the portrait uuid from the user info service, then the file's
 * download info.
 */
public class GetHeadIconJob extends ParamJob<HeadIconEvent> {

    public GetHeadIconJob(HeadIconEvent.HeadIconParam param) {
        super(param);
    }

    @Override
    protected HeadIconEvent doExecute(Object param) throws Throwable {
        // The parameter is the HeadIconParam that the constructor received.
        return fetchPortrait((HeadIconEvent.HeadIconParam) param);
    }

    /**
     * Runs on the calling thread. Success with no fileMeta means the user has no portrait.
     */
    public static HeadIconEvent fetchPortrait(HeadIconEvent.HeadIconParam param) {
        HeadIconEvent event = new HeadIconEvent();
        UserInfoEntity.BatchGetUserPortraitInfoParam query = new UserInfoEntity.BatchGetUserPortraitInfoParam(
                UserSession.getInstance().getEnterpriseId(), Collections.singletonList(param.userName));
        UserInfoEntity.BatchGetUserPortraitInfoResult res = BatchGetUserPortraitInfoJob.fetchUserPortraitInfo(query);
        // The event takes its status from the portrait lookup. A failed or empty answer returns
        // with no fileMeta.
        event.isSucc = res.isSucc;
        event.errMsg = res.errMsg;
        event.isExceptionHandled = res.isExceptionHandled;
        if (!res.isSucc || res.userList == null || res.userList.isEmpty()) {
            return event;
        }
        // Only the first entry is read, since the query holds a single user name.
        String portraitUuid = res.userList.get(0).portraitUuid;
        if (TextUtils.isEmpty(portraitUuid)) {
            return event;
        }
        List<AppImageCache.ImagePath> paths = AppImageCache.getInstance()
                .queryImagePaths(Collections.singletonList(portraitUuid), 1, event);
        // The first path found becomes fileMeta. If none is found, fileMeta stays null while the
        // success status is kept.
        if (paths != null && !paths.isEmpty()) {
            event.fileMeta = paths.get(0);
        }
        return event;
    }
}
