/*
 * Sets or clears a follow on a problem marker on the boss server and returns a follow result.
 * doExecute casts the job data to the follow argument and delegates to the static followProblem,
 * which other code can also call directly without running the job.
 */
package com.selroria.libboss.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libboss.events.FollowProblemEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.LibBossCommonEvent;

import java.lang.reflect.Method;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Job:更改关注问题状态
 */
public class FollowProblemJob extends ParamJob<LibBossCommonEvent.FollowProblemResult> {

    public FollowProblemJob(Object param) {
        super(param);
    }

    @Override
    protected LibBossCommonEvent.FollowProblemResult doExecute(Object data) throws Throwable {
        FollowProblemEvent.Arg arg = (FollowProblemEvent.Arg)data;
        return followProblem(arg);
    }

    public static LibBossCommonEvent.FollowProblemResult followProblem(FollowProblemEvent.Arg arg)
    {
        LibBossCommonEvent.FollowProblemResult result = new LibBossCommonEvent.FollowProblemResult();
        Method method = RestMethod.getMethodEx(Rest.class,"follow",String.class,Integer.class,Boolean.class);
        // coid, markerid and follow fill the three path segments in that order, so coid "p1",
        // marker 7 and true give rs/problem/follow/p1/7/true.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(Rest.class,method,arg.coid,arg.markerid,arg.follow);
        result.fill(netRes);
        // The follow state and jump flag are copied from the argument only on success, so a failed
        // call leaves them at the new result's defaults.
        if(result.isSucc){
            result.isFollow = arg.follow;
            result.jump = arg.jump;
        }
        return result;
    }

    private interface Rest{
        /**
         * 更改关注状态
         * @param coid  项目coid
         * @param markerid  问题ID
         * @param follow    关注/取消关注
         */
        @ServerName("boss")
        @POST("rs/problem/follow/{coid}/{markerid}/{follow}")
        Call<ResponseBody> follow(@Path("coid") String coid, @Path("markerid") Integer markerid, @Path("follow")Boolean follow);
    }
}
