/*
 * Turns a raw response body into the requested type once the server's status envelope has passed.
 * The text is read once. The first of isData, isResult or hasCodeMsg that matches decides whether
 * it is checked as a ServerResponse or a ServerResultResponse. If none match, no status check runs
 * and the text is mapped directly.
 */
package com.selroria.lib_basic.network.converter

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.selroria.lib_basic.network.exception.ExceptionHandler
import com.selroria.lib_basic.network.exception.ServerErrorException
import com.selroria.lib_basic.network.response.ServerResponse
import com.selroria.lib_basic.network.response.ServerResultResponse
import com.selroria.lib_basic.network.hasCodeMsg
import com.selroria.lib_basic.network.isData
import com.selroria.lib_basic.network.isResult
import com.selroria.lib_basic.network.needExceptionHandle
import okhttp3.ResponseBody
import retrofit2.Converter
import java.lang.reflect.Type

/**
 * 对 Gson converter 进行了封装，先根据响应内容判断请求是否成功，失败时抛出 [ServerErrorException]，
 * 成功时转为目标类型。
 */
class LubanGsonResponseBodyConverter<T>(private val gson: Gson, private val type: Type) : Converter<ResponseBody, T?> {
    override fun convert(value: ResponseBody): T? {
        // string() consumes the body stream, so the text is kept here and reused for both the
        // status check and the final mapping.
        val jsonString = value.string()
        if (isData(jsonString)) {
            var dataResponse: ServerResponse<*>? = try {
                Gson().fromJson(jsonString, ServerResponse::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
            // Malformed JSON leaves null here; a default-constructed envelope takes its place so
            // that isSuccessful() still decides the outcome.
            if (dataResponse == null) {
                dataResponse = ServerResponse<Any?>()
            }
            if (!dataResponse.isSuccessful()) {
                // Codes selected by needExceptionHandle are passed to ExceptionHandler before the
                // exception is thrown; all other failures only throw.
                if (needExceptionHandle(dataResponse.code)) {
                    ExceptionHandler.handleException(dataResponse.code, dataResponse.getErrMsg())
                    // The true flag marks the error as already passed to ExceptionHandler.
                    throw ServerErrorException(dataResponse.getErrMsg(), true)
                } else {
                    throw ServerErrorException(dataResponse.getErrMsg())
                }
            }
        } else if (isResult(jsonString)) {
            var result: ServerResultResponse<*>? =
                try {
                    Gson().fromJson(
                        jsonString,
                        ServerResultResponse::class.java
                    )
                } catch (e: JsonSyntaxException) {
                    null
                }
            if (result == null) {
                result = ServerResultResponse<Any?>()
            }
            if (!result.isSuccessful()) {
                throw ServerErrorException(result.getErrMsg())
            }
        } else if (hasCodeMsg(jsonString)) {
            var result: ServerResponse<*>? = try {
                Gson().fromJson(jsonString, ServerResponse::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
            if (result == null) {
                result = ServerResponse<Any?>()
            }
            if (!result.isSuccessful()) {
                throw ServerErrorException(result.getErrMsg())
            }
        }

        // String targets get the raw text back without a second parse.
        return if (type === String::class.java) {
            value.close()
            return jsonString as T?

        } else {
            // The whole body, envelope included, is mapped with the injected Gson's adapter for
            // the requested type, so that type has to model the envelope itself.
            val jsonElement = gson.getAdapter(TypeToken.get(type)).fromJson(jsonString)
            value.close()
            return jsonElement as T?
        }
    }
}
