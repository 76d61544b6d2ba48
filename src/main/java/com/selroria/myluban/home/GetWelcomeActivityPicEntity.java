/*
 * Response types for the welcome picture request: a result wrapper holding a list of logo entries,
 * each with uuid, md5 and type.
 */
package com.selroria.myluban.home;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

public class GetWelcomeActivityPicEntity {

    public static class GetWelcomeActivityPicResult extends RestMethod.RestResult {
        public GetWelcomeActivityPic pic;
    }

    public static class GetWelcomeActivityPic {
        public List<Pic> logoList;
    }

    public static class Pic {
        public String uuid;
        public String md5;
        public int type;
    }

}
