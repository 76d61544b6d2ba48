/*
 * Supplies Retrofit with Gson-based converters for both directions, all sharing the one Gson given
 * to the constructor. Request bodies are written through a Gson type adapter wrapped in
 * LubanGsonRequestBodyConverter. Response bodies go to LubanGsonResponseBodyConverter, which
 * checks the server's status fields before mapping.
 */
package com.selroria.lib_basic.network.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class LubanGsonConverterFactory(private val gson: Gson) : Converter.Factory() {

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return LubanGsonRequestBodyConverter(gson, adapter)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Never returns null, so Retrofit hands every response type to this converter, and
        // response factories registered after this one are not reached.
        return LubanGsonResponseBodyConverter<Any>(gson, type)
    }

    companion object {
        fun create(): LubanGsonConverterFactory {
            return LubanGsonConverterFactory(Gson())
        }
    }
}
