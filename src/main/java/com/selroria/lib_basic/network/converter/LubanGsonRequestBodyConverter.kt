/*
 * Serializes a Retrofit request value to JSON with the given type adapter, writing into an
 * in-memory buffer that becomes the request body.
 */
package com.selroria.lib_basic.network.converter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

/**
 * Writes a request body as UTF-8 JSON with the factory's Gson.
 */
class LubanGsonRequestBodyConverter<T>(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>
) : Converter<T, RequestBody> {

    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing flushes the characters still held by the writer into the okio buffer. Reading
        // the buffer before this could give a short or empty body.
        jsonWriter.close()
        return buffer.readByteString().toRequestBody(MEDIA_TYPE)
    }

    companion object {
        /**
         * The content type of every body built here.
         */
        private val MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
    }
}
