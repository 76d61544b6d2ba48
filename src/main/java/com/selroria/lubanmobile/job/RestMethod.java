/*
 * Calls a Retrofit service method by reflection and wraps the outcome in a RestResult holding a
 * success flag, error text and code, HTTP status and body. run makes up to maxTryCount attempts.
 * It repeats an attempt after a ConnectException, or when the RestExceptionHandler handles a
 * failed HTTP response. It stops on success, an unhandled HTTP error or any other exception. HTTP
 * 500 bodies are parsed as LbExceptionInfo, stored as lastException and offered to the handler.
 * The static getMethod helpers resolve the Method to pass in and return null when lookup fails.
 */
package com.selroria.lubanmobile.job;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selroria.lubanmobile.entity.LbExceptionInfo;
import com.selroria.lubanmobile.network.OkHttpClientMgr;

import handler.RestExceptionHandler;
import app.util2.Logger;
import strings.AppStrings;

import java.lang.reflect.Method;
import java.net.ConnectException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestMethod
{
	/**
	 * Fields are public and changed in place; reset restores these defaults before each attempt.
	 */
	public static class ResponseStatus{
		/**
		 * 是否已经处理了错误
		 */
		public boolean isExceptionHandled = false;
		/**
		 * 是否执行成功
		 */
		public boolean isSucc = false;
		/**
		 * 执行的错误消息
		 */
		public String errMsg = "";
		/**
		 * 错误代码
		 */
		public int errCode = 0;

		/**
		 * HTTP的结果。
		 */
		public int httpStatusCode = 200;

		public void MethodStatus()
		{
			reset();
		}

		public void reset()
		{
			isExceptionHandled = false;
			isSucc = false;
			errMsg = "";
			errCode = 0;
			httpStatusCode = 200;
		}

		public void fill(ResponseStatus res)
		{
			isExceptionHandled = res.isExceptionHandled;
			isSucc = res.isSucc;
			errMsg = res.errMsg;
			errCode = res.errCode;
			httpStatusCode = res.httpStatusCode;
		}
		/**
		 * Falls back to the shared default message when errMsg is null or empty.
		 */
		public String getErrMsg(){
			if (errMsg == null || errMsg.isEmpty())
				return AppStrings.defaultErrMsg;
			return errMsg;
		}
	}

	public static class RestResult extends ResponseStatus {
		public Object result;


		@Override
		public void reset(){
			super.reset();
			// Also clears the body, so a retry does not carry the previous attempt's result.
			result = null;
		}
	}

	protected static final String TAG = "RestMethod";

	 protected RestExceptionHandler exceptionHandler;
	 protected boolean enableHandleLbException;

	 protected String endpoint;

	 protected LbExceptionInfo lastException;

	 /**
	  * Upper bound on attempts in run, set to 3 by init.
	  */
	 protected int maxTryCount;

	public RestMethod(String endpointIn) {
		init(endpointIn, null);
	}

	public RestMethod(String endpointIn, RestExceptionHandler exceptionHandlerIn) {
		init(endpointIn, exceptionHandlerIn);
	}

	public void enableHandleException(Boolean isEnable){
		enableHandleLbException = isEnable;
	}

	public void init(String endpointIn, RestExceptionHandler exceptionHandlerIn) {
		// The handler flag and try count return to their defaults on every init. A null handler
		// leaves any earlier one in place, since setExceptionHandler rejects null.
		enableHandleLbException = true;
		maxTryCount = 3;
		setExceptionHandler(exceptionHandlerIn);
		setEndpoint(endpointIn);
	}

	public boolean setExceptionHandler(RestExceptionHandler newHandler){
		if (newHandler == null) {
			return false;
		}
		exceptionHandler = newHandler;
		return true;
	}

	public boolean setEndpoint(String endpointIn)
	{
		endpoint = endpointIn;
		return true;
	}

	public LbExceptionInfo getLastException(){
		return lastException;
	}

	public RestResult run(Class<?> service, Object methodParam, Method method){
		// Swaps argument order so the single parameter reaches the varargs overload as its only
		// element.
		return run(service, method, methodParam);
	}


	public static RestResult callMethod(String endpoint, Class<?> service, Object methodParam, Method method){
		// Builds a throwaway instance with a fresh handler, so lastException does not carry over
		// between calls.
		RestMethod proxy = new RestMethod(endpoint, new RestExceptionHandler());
		return proxy.run(service, methodParam, method);
	}

	public static Method getMethod(Class<?> service, String methodName,
			Object methodParam)
	{
		Method m = null;
		try
		{
			// Looks up by the argument's runtime class, so a method declared with a supertype or
			// interface parameter is not matched and null is returned.
			if (methodParam != null)
				m = service.getMethod(methodName, methodParam.getClass());
			else
				m = service.getMethod(methodName);
		} catch (Exception e)
		{
			String msg = e.toString();
		}
		return m;
	}

	public static Method getMethod(Class<?> service, String methodName, Class<?> methodParamClass){
		Method m = null;
		try
		{
			if (methodParamClass != null){
				m = service.getMethod(methodName, methodParamClass);
			}
			else{
				m = service.getMethod(methodName);
			}
		} catch (Exception e)
		{
			String msg = e.toString();
		}
		return m;
	}


	public static Method getMethodEx(Class<?> service, String methodName, Class<?> ... methodParamClass){
		Method m = null;
		try
		{
			// A null varargs array falls back to the no-argument lookup.
			if (methodParamClass != null){
				m = service.getMethod(methodName, methodParamClass);
			}
			else{
				m = service.getMethod(methodName);
			}
		} catch (Exception e)
		{
			String msg = e.toString();
		}
		return m;
	}


	public RestResult run(Class<?> service, Method method, Object... methodParam){
		RestResult response = new RestResult();
		response.isSucc = false;
		response.errMsg = "";
		response.result = null;

		if (service == null || method == null) {
			Logger.error(TAG, "the input param of 'service' or 'method' is null！\n"+Log.getStackTraceString(new Throwable()));
			response.errMsg = "传入的service或method对象为空！";
			return response;
		}
		// Many job interfaces are private nested types; their methods are invoked from the proxy's package.
		method.setAccessible(true);


		int retryCount = 0;
		while (true) {
			retryCount += 1;
			// With maxTryCount 3, attempts run at counts 1, 2 and 3. Count 4 ends the loop, and
			// the result keeps the last attempt's status.
			if (retryCount > maxTryCount) {
				Logger.error(TAG, "reach max retry count: " + maxTryCount);
				break;
			}
			try {
				// Each attempt starts from cleared status, so a success cannot inherit an earlier
				// error.
				response.reset();
				if (!doExecute(response, service, method, methodParam)) {
					// false means the handler dealt with an HTTP error, so the call is made again.
					continue;
				}
			} catch (ConnectException e) {
				Logger.error(TAG, method.getName() + " executed exception , reason:" + e.toString());
				response.errMsg = AppStrings.requestFailedMsg;
				// Connection failures are retried. Any other exception keeps the generic message
				// and breaks out without a retry.
				continue;
			} catch (Exception e) {
				Logger.error(TAG, method.getName() + " executed exception , reason:" + e.toString());
				response.errMsg = AppStrings.requestFailedMsg;
			}
			break;
		}
		if (!response.isSucc) {
			// A lastException already set, for example from a parsed 500 body, is kept. Otherwise
			// a record holding only the message is created.
			if (lastException == null) {
				lastException = new LbExceptionInfo();
				lastException.message = response.errMsg;
			}
		}
		else {
			Logger.debug(TAG, method.getName() + " executed ok.");
		}
		return response;
	}

	/**
	 * 内部执行方法
	 * @return 是否执行完毕（false表示需要重新执行）
	 */
	protected boolean doExecute(RestResult response, Class<?> service, Method
			method, Object ... methodParam) throws Exception
	{
		// A new Retrofit instance is built per attempt. The string converter is added before Gson,
		// so String return types are read as raw text and other types go to Gson.
		Retrofit restAdapter = new Retrofit.Builder().baseUrl(toRelativeURL(endpoint))
				.client(OkHttpClientMgr.Instance().getOkHttpClient())
				.addConverterFactory(StringConverterFactory.getInstance())
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		Object serviceObj = restAdapter.create(service);

		Call call = null;
		// Service methods receive either no arguments or the whole methodParam array as their
		// arguments.
		if (method.getParameterTypes().length == 0)
		{
			call = (Call)method
					.invoke(serviceObj);
		} else
		{
			call = (Call)method
					.invoke(serviceObj, methodParam);
		}

		retrofit2.Response netRes = call.execute();

		// The assignment records the success flag; a failed response goes on to
		// handleHttpException.
		if (response.isSucc = netRes.isSuccessful()) {
			response.result = netRes.body();
		}else if (handleHttpException(netRes, method, response)) {
				// A handled error comes back as true, which doExecute turns into false so run
				// makes another attempt.
				return false;
		}
		return true;
	}


	 /**
	 * 根据retrofitResponse进行异常处理
	 *
	 * @return 如果异常已被处理返回true，否则返回false。
	 */
	public boolean handleHttpException(
			retrofit2.Response retrofitResponse, Method method, RestResult response) throws Exception
	{
		if (retrofitResponse == null || response == null)
			return false;

		okhttp3.Response httpResponse = retrofitResponse.raw();
		ResponseBody resBody = retrofitResponse.errorBody();
		return handleHttpExceptionImpl(httpResponse, resBody, method, response);
	}

	public boolean handleHttpExceptionImpl(okhttp3.Response httpResponse,
											ResponseBody resBody,
										   Method method, RestResult response) throws Exception {
		if (httpResponse == null) {
			return false;
		}
		boolean retValue = false;
		int statusCode = httpResponse.code();

		response.errMsg = httpResponse.message();
		response.httpStatusCode = httpResponse.code();

		// string() consumes the error body, so it is read only here.
		String content=  (resBody != null) ? resBody.string() : "";

		Logger.error(TAG, "response of server:\n" + content);


		// Only status 500 is decoded. Other codes get the generic request-failed message and never
		// reach the handler, so run does not retry them.
		if(statusCode == 500) {
			try
			{
				LbExceptionInfo innerErrMsg = new Gson().fromJson(content,
						LbExceptionInfo.class);
				lastException = innerErrMsg;
				// An infoCode of -1 replaces the server message with the generic one; the code
				// itself is still copied.
				response.errMsg = innerErrMsg.infoCode != -1 ? innerErrMsg.message : AppStrings.requestFailedMsg;
				response.errCode = innerErrMsg.infoCode;
				if (enableHandleLbException
						&& exceptionHandler != null
						&& exceptionHandler.handleException(innerErrMsg, response))
				{
					retValue = true;
				}

			} catch (Exception e)
			{
				//服务器 500错误， 反序列化失败。
				Logger.error(TAG, "deserialize response of server to LbException object failed!\n" + e.getMessage());
			}
		}else {
			Logger.error(TAG, "unable to handle http status code: " + statusCode);
			response.errMsg = AppStrings.requestFailedMsg;
		}

		return retValue;
	}


	protected String toRelativeURL(String url) { // 确保以"/"结尾
		// Makes the base URL end in a slash: "api/v1" becomes "api/v1/", a URL already ending in
		// "/" is kept, and null or empty gives an empty string.
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		else if (url.endsWith("/")) {
			return url;
		}
		else {
			return url + "/";
		}
	}
}
