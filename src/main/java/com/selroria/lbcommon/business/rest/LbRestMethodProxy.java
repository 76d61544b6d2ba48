/*
 * Runs Retrofit service methods by reflection against the endpoint ServerAddrMgr gives for each
 * method, with one RestMethod subclass per server family. Each static entry point picks a subclass
 * and an exception handler, then calls run, which first waits for silent login when needed. Each
 * doExecute builds a fresh LbOKClient and Retrofit with the converter that matches that server's
 * reply format. It then invokes the service method to get a Call, executes it synchronously, and
 * copies success, result, code and message into the RestResult. The subclasses differ mainly in
 * what counts as success: code 200 with success true, code 200 alone, code 1, the body's success
 * flag, or the HTTP status alone.
 */
package com.selroria.lbcommon.business.rest;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.lbcommon.business.login.SilentLoginMgr;
import com.selroria.lbcommon.business.update.CheckAppUpdateParam;
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.lubanmobile.job.StringConverterFactory;

import de.greenrobot.event.EventBus;

import strings.AppStrings;
import handler.BaseExceptionHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * - 原理: Retrofit
 */

public class LbRestMethodProxy {

    /**
     * LUBAN 平台API
     */
    public static RestMethod.RestResult callMethod(Class<?> service, Method method, Object... methodParam) {

        // Uses BVRestMethod, whose success is the HTTP status alone, with a new ExceptionHandler2.
        RestMethod rm = new BVRestMethod(ServerAddrMgr.Instance().getRestEndpoint(method), new error.ExceptionHandler2());
        return rm.run(service, method, methodParam);
    }

    /**
     * LUBAN 平台API（不显示错误信息，infoCode 为 1000 时异常视为未处理）
     */
    public static RestMethod.RestResult callMethodV2(Class<?> service, Method method, Object... methodParam) {
        error.ExceptionHandler2 lbExceptionHandler = new error.ExceptionHandler2();
        lbExceptionHandler.setShowErrorMessage(false);

        RestMethod rm = new BVRestMethod(ServerAddrMgr.Instance().getRestEndpoint(method), lbExceptionHandler);
        RestMethod.RestResult res = rm.run(service, method, methodParam);
        // The RestMethod is new for this call, so its last exception belongs to this call; a null
        // result is returned unchanged.
        if (res != null && rm.getLastException() != null && rm.getLastException().infoCode == 1000) {
            res.isExceptionHandled = false;
        }
        return res;
    }

    /**
     * LUBAN 平台API（不处理异常）
     */
    public static RestMethod.RestResult callMethodWithoutHandleException(Class<?> service, Method method, Object... methodParam) {

        // Passes no handler at all, unlike the other entry points.
        RestMethod rm = new BVRestMethod(ServerAddrMgr.Instance().getRestEndpoint(method),null);
        return rm.run(service, method, methodParam);
    }

    /**
     * MylubanWebApi 平台API
     */
    public static RestMethod.RestResult callMLWebMethod(Class<?> service, Method method, Object... methodParam) {

        // A null token makes MlRestMethod send only the LBClient header.
        return callMLWebMethodWithToken(service, method, null, methodParam);
    }

    /**
     * MylubanWebApi 平台API
     */
    public static RestMethod.RestResult callMLWebMethodWithToken(Class<?> service, Method method, String token, Object... methodParam) {

        RestMethod rm = new MlRestMethod(ServerAddrMgr.Instance().getRestEndpoint(method), new error.ExceptionHandler2(), token);
        return rm.run(service, method, methodParam);
    }

    /**
     * MylubanCenterApi 平台API
     */
    public static RestMethod.RestResult callMLCenterMethod(Class<?> service, Method method, Object... methodParam) {

        // No extra headers; MLCenterRestMethod still adds sdktoken when LDNTokenMgr holds one.
        RestMethod rm = new MLCenterRestMethod(ServerAddrMgr.Instance().getRestEndpoint(method), new error.ExceptionHandler2(), null);
        return rm.run(service, method, methodParam);
    }

    /**
     * MylubanCenterApi 平台API
     */
    public static RestMethod.RestResult callMLCenterMethodWithHeaders(Class<?> service, Method method, List<LbOKClient.LbHeader> headers, Object... methodParam) {

        RestMethod rm = new MLCenterRestMethod(ServerAddrMgr.Instance().getRestEndpoint(method), new error.ExceptionHandler2(), headers);
        return rm.run(service, method, methodParam);
    }

    /**
     * 简单 API（返回结果串有特定格式）
     */
    public static RestMethod.RestResult callLubanMethod(Class<?> service, Method method, Object... methodParam) {

        // Replies are read with MylubanGsonConverterFactory and count as successful only for code
        // 200.
        RestMethod rm = new LubanMethod(ServerAddrMgr.Instance().getRestEndpoint(method), new error.ExceptionHandler2());
        return rm.run(service, method, methodParam);
    }

    public static RestMethod.RestResult callDataMethod(Class<?> service, Method method, Object... methodParam) {

        // Replies go through DataGsonConverterFactory, so the body is always a ServerResponse
        // envelope.
        RestMethod rm = new DataRestMethod(ServerAddrMgr.Instance().getRestEndpoint(method), new error.ExceptionHandler2());
        return rm.run(service, method, methodParam);
    }

    protected static class LBRestMethod extends RestMethod {
        /**
         * Kept from run so the login event handler can look up the endpoint again for the same
         * method.
         */
        private Method method;

        public LBRestMethod(String endpointIn) {
            super(endpointIn);
        }

        public LBRestMethod(String endpointIn, BaseExceptionHandler lbExceptionHandler) {
            super(endpointIn, lbExceptionHandler);
        }

        @Override
        public RestResult run(Class<?> service, Method method, Object... methodParam) {
            this.method = method;

            // May block this thread until silent login ends, before any request is built.
            checkLogin(this, method);
            return super.run(service, method, methodParam);
        }

        /**
         * 监听事件，以决定是否继续处理
         */
        public void onEventMainThread(LoginEvent.LoginStateEvent stateEvent) {

            // After a successful login, or a failed one with the login-failed message, the waiting
            // thread is released and the endpoint is fetched again; a forced update or any other
            // failure message skips both steps.
            if (stateEvent != null) {
                if (!stateEvent.loginSuccess) {
                    CheckAppUpdateParam.CheckAppUpdateRes checkAppUpdateRes = stateEvent.checkAppUpdateRes;

                    if ((checkAppUpdateRes != null) && checkAppUpdateRes.forced) {
                        //强制更新，不能进行后续操作
                    } else if (AppStrings.loginFailedMsg.equals(stateEvent.errMsg)) {
                        /*
                         * 需要重新设置请求接口地址
                         */
                        SilentLoginMgr.Instance().event_notify();
                        this.setEndpoint(ServerAddrMgr.Instance().getRestEndpoint(method));
                    }
                } else {
                    SilentLoginMgr.Instance().event_notify();
                    this.setEndpoint( ServerAddrMgr.Instance().getRestEndpoint(method));
                }
            }

            // Unregisters after handling the first login event, so later login events no longer
            // reach this object.
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 非登录接口在登录未完成时，等待静默登录结束
     */
    private static void checkLogin(RestMethod lbRestMethod, Method method) {
        // Calls to a login URL, and calls made after login has finished, go straight through
        // without waiting.
        if (!SilentLoginMgr.Instance().isLoginAPI(ServerAddrMgr.Instance().getRestUrl(method)) && !SilentLoginMgr.Instance().isLoginFinished()) {
            if (SilentLoginMgr.Instance().isLoginRunning()){//其他线程正在使用同一个登陆对象
                // Registering before event_wait lets the login event reach onEventMainThread,
                // which calls event_notify to end the wait; if another thread is already running
                // the login, this thread only waits, otherwise it starts silentLogin first.
                EventBus.getDefault().register(lbRestMethod);
                SilentLoginMgr.Instance().event_wait();
            }else{
                SilentLoginMgr.Instance().silentLogin();

                EventBus.getDefault().register(lbRestMethod);

                SilentLoginMgr.Instance().event_wait();
            }
        }
    }

    public static class DataRestMethod extends LBRestMethod {

        public DataRestMethod(String endpointIn, BaseExceptionHandler handler){
            super(endpointIn, handler);
        }

        @Override
        protected boolean doExecute(RestMethod.RestResult response, Class<?> service, Method method, Object... methodParam) throws Exception {

            // A fresh client per call with no caller headers, so no sdktoken header is added on
            // this path.
            LbOKClient client = new LbOKClient();

            Retrofit restAdapter = new Retrofit.Builder()
                    .baseUrl(toRelativeURL(endpoint))
                    .client(client.getOkHttpClient())
                    .addConverterFactory(DataGsonConverterFactory.create()) //解析converter
                    .build();

            Object serviceObj = restAdapter.create(service);

            Call call;

            // A zero-parameter method is invoked without arguments; otherwise the varargs array is
            // passed as the argument list.
            if (method.getParameterTypes().length == 0) {
                call = (Call) method.invoke(serviceObj);
            } else {
                call = (Call) method.invoke(serviceObj, methodParam);
            }

            // Executes synchronously on the calling thread.
            final Response netRes = call.execute();

            // Retrofit gives no body for non-2xx replies. Those HTTP errors are passed to
            // handleHttpException below.
            if (netRes.body() != null) {
                ServerResponse res = (ServerResponse) netRes.body();
                int code = res.code;
                // Example: code 200 with success false gives isSucc false, yet result, errCode and
                // errMsg are still filled from the envelope.
                response.isSucc = (code == 200 && res.success);
                response.result = res.data;
                response.errCode = code;
                response.errMsg = res.msg;
            }

            // For a non-2xx reply the return value is the opposite of what handleHttpException
            // returns.
            if (!netRes.isSuccessful()) {
                response.isSucc = false;
                return !handleHttpException(netRes, method, response);
            }
            return true;
        }

    }

    public static class LubanMethod extends LBRestMethod {

        public LubanMethod(String endpointIn, BaseExceptionHandler handler) {
            super(endpointIn, handler);
        }

        @Override
        protected boolean doExecute(RestResult response, Class<?> service, Method method, Object... methodParam) throws Exception {
            // Holding the class lock serializes every LubanMethod request across threads for the
            // whole round trip.
            synchronized (LubanMethod.class) {
                LbOKClient client = new LbOKClient();

                Retrofit restAdapter = new Retrofit.Builder()
                        .baseUrl(toRelativeURL(endpoint))
                        .client(client.getOkHttpClient())
                        .addConverterFactory(MylubanGsonConverterFactory.create()) //解析converter
                        .build();

                Object serviceObj = restAdapter.create(service);

                Call call;

                if (method.getParameterTypes().length == 0) {
                    call = (Call) method.invoke(serviceObj);
                } else {
                    call = (Call) method.invoke(serviceObj, methodParam);
                }
                final Response netRes = call.execute();

                if (null != netRes && netRes.body() != null) {

                    MlCommonRes myLubanRes = (MlCommonRes) netRes.body();
                    int code = myLubanRes.code;
                    // Success here is code 200 alone, read from the body cast to MlCommonRes.
                    response.isSucc = code == 200;
                    response.result = myLubanRes.data;
                    response.errCode = code;
                    response.errMsg = myLubanRes.msg;
                }

                if (!netRes.isSuccessful()) {
                    response.isSucc = false;
                    return !handleHttpException(netRes, method, response);
                }
            }

            return true;
        }
    }

    //---------------------------兼容 Mylublan APP 部分接口---------------------------

    public static class MlRestMethod extends LBRestMethod {
        /**
         * Sent as the token header when it is not null.
         */
        private String tokenValue;

        public MlRestMethod(String endpointIn, BaseExceptionHandler handler, String tokenValue) {
            super(endpointIn, handler);
            this.tokenValue = tokenValue;
        }

        @Override
        protected boolean doExecute(RestResult response, Class<?> service, Method method, Object... methodParam) throws Exception {
            synchronized (MlRestMethod.class) {
                List<LbOKClient.LbHeader> headers = new ArrayList<>();
                // Every request carries LBClient: mobile, plus token when one was given.
                headers.add(new LbOKClient.LbHeader("LBClient", "mobile"));
                if (null != tokenValue) {
                    headers.add(new LbOKClient.LbHeader("token", tokenValue));
                }

                LbOKClient client = new LbOKClient(headers);
                // crete retrofit service
                Retrofit restAdapter = new Retrofit.Builder()
                        .baseUrl(toRelativeURL(endpoint))
                        .client(client.getOkHttpClient())
                        .addConverterFactory(MylubanGsonConverterFactory.create()) //解析converter
                        .build();

                Object serviceObj = restAdapter.create(service);


                Call call;
                /**
                 * 如果方法参数个数为0，则需要调用method.invoke(serviceObj)
                 * 如果方法参数个数不为0，则需要调用method.invoke(serviceObj , methodParam)
                 */
                if (method.getParameterTypes().length == 0) {
                    call = (Call) method.invoke(serviceObj);
                } else {
                    call = (Call) method.invoke(serviceObj, methodParam);
                }
                final Response netRes = call.execute();

                if (null != netRes && netRes.body() != null) {

                    MlCommonRes myLubanRes = (MlCommonRes) netRes.body();
                    int code = myLubanRes.code;
                    // For these servers code 1 means success; for example, code 0 gives isSucc
                    // false with msg copied to errMsg.
                    response.isSucc = code == 1;
                    response.result = myLubanRes.data;
                    response.errCode = code;
                    response.errMsg = myLubanRes.msg;
                }

                if (!netRes.isSuccessful()) {
                    response.isSucc = false;
                    return !handleHttpException(netRes, method, response);
                }
            }

            return true;
        }
    }

    //---------------------------兼容 Mylublan Center 部分接口---------------------------

    public static class MLCenterRestMethod extends LBRestMethod {

        /**
         * Caller headers, added after sdktoken; null when the one-argument constructor is used.
         */
        List<LbOKClient.LbHeader> headers;

        public MLCenterRestMethod(String endpointIn) {
            super(endpointIn);
        }

        public MLCenterRestMethod(String endpointIn, BaseExceptionHandler handler, List<LbOKClient.LbHeader> headers) {
            super(endpointIn, handler);
            this.headers = headers;
        }

        @Override
        protected boolean doExecute(RestResult response, Class<?> service, Method method, Object... methodParam) throws Exception {
            // This local list shadows the field; it gets sdktoken first, then the caller headers.
            List<LbOKClient.LbHeader> headers = new ArrayList<>();

            if (!TextUtils.isEmpty(LDNTokenMgr.Instance().token)) {
                headers.add(new LbOKClient.LbHeader("sdktoken", LDNTokenMgr.Instance().token));
            }
            if (this.headers != null && !this.headers.isEmpty()) {
                headers.addAll(this.headers);
            }

            LbOKClient client = new LbOKClient(headers);

            Retrofit restAdapter = new Retrofit.Builder()
                    .baseUrl(toRelativeURL(endpoint))
                    .client(client.getOkHttpClient())
                    .addConverterFactory(MLCenterGsonConverterFactory.create())
                    .build();

            Object serviceObj = restAdapter.create(service);

            Call call;

            if (method.getParameterTypes().length == 0) {
                call = (Call) method.invoke(serviceObj);
            } else {
                call = (Call) method.invoke(serviceObj, methodParam);
            }

            final Response netRes = call.execute();
            if (netRes != null && netRes.body() != null) {
                MLCenterResponse res = (MLCenterResponse) netRes.body();
                // Success follows the body's success flag, and the payload is taken from its
                // result field, not from data.
                response.isSucc = res.success;
                response.result = res.result;
                response.errCode = res.code;
                response.errMsg = res.msg;
            }

            // handleHttpException is called for every reply, including 2xx; the override below
            // acts only when isSucc is false, so a reply whose body reports success returns true.
            boolean handleHttpException = handleHttpException(netRes, method, response);
            return handleHttpException == true ? false : true;

        }

        /*
         * 状态码 500 交给父类处理，其余状态码从错误响应体中解析结果
         */
        @Override
        public boolean handleHttpException(Response retrofitResponse, Method method, RestResult result) throws Exception {

            // For a failing code other than 500, a non-empty error body is parsed as
            // MLCenterResponse; for example, a 401 with body {"success":false,"msg":"expired"}
            // ends with errMsg expired and httpStatusCode 401.
            if (!result.isSucc) {
                if (retrofitResponse.code() == 500) {
                    return super.handleHttpException(retrofitResponse, method, result);
                } else {
                    okhttp3.Response httpResponse = retrofitResponse.raw();
                    ResponseBody resBody = (ResponseBody) retrofitResponse.errorBody();
                    if (httpResponse != null) {
                        String content = "";

                        if (resBody != null) {
                            content = resBody.string();
                        }

                        if (!TextUtils.isEmpty(content)) {
                            MLCenterResponse res = new Gson().fromJson(content, MLCenterResponse.class);

                            result.isSucc = res.success;
                            result.result = res.result;
                            result.errCode = res.code;
                            result.errMsg = res.msg;
                            result.httpStatusCode = httpResponse.code();

                            // Every path of this override except the 500 case returns false, which
                            // makes doExecute return true.
                            return false;
                        }
                    }
                }
            }

            return false;
        }
    }

    public static class BVRestMethod extends LBRestMethod {

        public BVRestMethod(String endpoint) {
            super(endpoint);
        }

        public BVRestMethod(String endpointIn, BaseExceptionHandler handler) {
            super(endpointIn, handler);
        }

        @Override
        protected boolean doExecute(RestResult response, Class<?> service, Method method, Object... methodParam) throws Exception {
            List<LbOKClient.LbHeader> headers = new ArrayList<>();

            // sdktoken is added only when LDNTokenMgr holds a non-empty token.
            if (!TextUtils.isEmpty(LDNTokenMgr.Instance().token)) {
                headers.add(new LbOKClient.LbHeader("sdktoken", LDNTokenMgr.Instance().token));
            }

            LbOKClient client = new LbOKClient(headers);

            Retrofit restAdapter = new Retrofit.Builder()
                    .baseUrl(toRelativeURL(endpoint))
                    .client(client.getOkHttpClient())
                    .addConverterFactory(StringConverterFactory.getInstance())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Object serviceObj = restAdapter.create(service);

            Call call;

            if (method.getParameterTypes().length == 0) {
                call = (Call) method.invoke(serviceObj);
            } else {
                call = (Call) method.invoke(serviceObj, methodParam);
            }

            final Response netRes = call.execute();
            // Success is the HTTP status alone, and the body is handed back without any envelope
            // check.
            response.isSucc = netRes.isSuccessful();
            if (response.isSucc) {
                response.result = netRes.body();
                return true;
            }

            return !handleHttpException(netRes, method, response);
        }
    }

}
