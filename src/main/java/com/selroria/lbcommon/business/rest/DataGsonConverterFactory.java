/*
 * Adapts Retrofit to a JSON envelope that carries code, msg, success and data. Every response body
 * becomes a ServerResponse, whatever type the service method declares, and request bodies are
 * written as UTF-8 JSON by Gson. For Integer, Long, Float and Double, the body is read through a
 * small typed holder class so the number keeps that exact Java type. For other types, the body is
 * checked for the four envelope keys. If all four appear, the envelope is parsed and its data
 * member is read again into the declared type; if not, the whole body is read as that type and
 * wrapped with code 200 and success true.
 */
package com.selroria.lbcommon.business.rest;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class DataGsonConverterFactory extends Converter.Factory {

    public static DataGsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Rejects null at creation, so both converters built from this factory always hold a Gson
     * instance.
     */
    public static DataGsonConverterFactory create(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new DataGsonConverterFactory(gson);
    }

    private final Gson gson;

    private DataGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Ignores the annotations and returns the envelope converter for any type, so callers cast
        // the body to ServerResponse; the declared type only decides how data is read.
        return new DataResponseConverter(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Looks up the Gson adapter for the declared parameter type; the request converter then
        // writes each value with it.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    static class DataResponseConverter implements Converter<ResponseBody, ServerResponse> {
        private final Gson gson;
        private final Type type;

        public DataResponseConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        @Override
        public ServerResponse convert(ResponseBody value) throws IOException {
            // Starts from a fresh ServerResponse, so code, msg and success keep their default
            // values when nothing fills them.
            ServerResponse res = new ServerResponse();
            // Integer、Long、Float、Double 类型的 data 按具体类型解析
            if (isBasicNumberType(type)) {
                DataResponseConverter.BasicNumRes basicNumRes = null;
                // Example: type Long.class and body
                // {"code":200,"msg":"ok","success":true,"data":5} parse into a LongNumRes, and its
                // data 5 is copied to res.data as a Long.
                if (type == Integer.class) {
                    basicNumRes = gson.fromJson(value.string(), DataResponseConverter.IntegerNumRes.class);
                    res.data = basicNumRes == null ? null : ((DataResponseConverter.IntegerNumRes) basicNumRes).data;
                } else if (type == Long.class) {
                    basicNumRes = gson.fromJson(value.string(), DataResponseConverter.LongNumRes.class);
                    res.data = basicNumRes == null ? null : ((DataResponseConverter.LongNumRes) basicNumRes).data;
                } else if (type == Float.class) {
                    basicNumRes = gson.fromJson(value.string(), DataResponseConverter.FloatNumRes.class);
                    res.data = basicNumRes == null ? null : ((DataResponseConverter.FloatNumRes) basicNumRes).data;
                } else if (type == Double.class) {
                    basicNumRes = gson.fromJson(value.string(), DataResponseConverter.DoubleNumRes.class);
                    res.data = basicNumRes == null ? null : ((DataResponseConverter.DoubleNumRes) basicNumRes).data;
                }

                // basicNumRes is always assigned by one of the four branches, since isBasicNumberType
                // admits only these classes. An empty body makes fromJson return null, and the
                // envelope fields then keep their defaults.
                if (basicNumRes != null) {
                    res.code = basicNumRes.code;
                    res.msg = basicNumRes.msg;
                    res.success = basicNumRes.success;
                }
            } else {
                // The body can be read only once, so it is kept as a string for both the key check
                // and the parses below.
                String str = value.string();
                // A plain substring test: all four quoted key names must appear somewhere in the
                // text, even nested, for the body to be treated as an envelope.
                if (str.contains("\"code\"") && str.contains("\"data\"") && str.contains("\"msg\"") && str.contains("\"success\"")) {
                    res = gson.fromJson(str, ServerResponse.class);
                    // Booleans and strings from the first parse are kept as they are; any other
                    // data is read again from the raw data element so that it ends up as the
                    // declared type.
                    if (res.data != null && !(res.data instanceof Boolean) && !(res.data instanceof String)) {

                        // Parses the body a second time as a tree, only to pull out the raw data
                        // element.
                        JsonElement element = gson.fromJson(str, JsonObject.class).get("data");
                        // Arrays and objects are written back as such; any other element, such as
                        // a bare number, is written back as it is.
                        if (element.isJsonArray()) {
                            JsonArray dataArray = element.getAsJsonArray();
                            str = gson.toJson(dataArray);
                        } else if (element.isJsonObject()) {
                            JsonObject dataObject = element.getAsJsonObject();
                            str = gson.toJson(dataObject);
                        } else {
                            str = gson.toJson(element);
                        }

                        // Example: an envelope whose data is {"id":1} has that object text read
                        // back here into the service's declared result class.
                        JsonReader reader = new JsonReader(new StringReader(str));
                        reader.setLenient(true);
                        res.data = gson.fromJson(reader, type);
                    }

                } else {
                    // A body without the envelope is taken as the data itself; code 200 and
                    // success true are filled in, while msg stays null.
                    res.data = gson.fromJson(str, type);
                    res.code = 200;
                    res.success = true;
                }
            }

            return res;
        }

        /**
         * Compares class objects exactly, so primitive classes such as int.class and any
         * parameterized type do not match.
         */
        private boolean isBasicNumberType(Type type) {
            return type == Integer.class || type == Long.class || type == Float.class || type == Double.class;
        }

        /**
         * Envelope fields shared by the four numeric holders; each subclass adds a data field of
         * one boxed type.
         */
        static class BasicNumRes {
            public int code;
            public String msg;
            public boolean success;
        }

        static class IntegerNumRes extends DataResponseConverter.BasicNumRes {
            public Integer data;
        }

        static class LongNumRes extends DataResponseConverter.BasicNumRes {
            public Long data;
        }

        static class FloatNumRes extends DataResponseConverter.BasicNumRes {
            public Float data;
        }

        static class DoubleNumRes extends DataResponseConverter.BasicNumRes {
            public Double data;
        }
    }

    static class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
        private static final Charset UTF_8 = Charset.forName("UTF-8");

        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            // Serializes into an in-memory okio buffer through a UTF-8 writer; closing the
            // JsonWriter flushes the writer into the buffer before the bytes are read out.
            Buffer buffer = new Buffer();
            OutputStreamWriter ow = new OutputStreamWriter(buffer.outputStream(), UTF_8);
            JsonWriter jsonWriter = gson.newJsonWriter(ow);
            adapter.write(jsonWriter, value);
            jsonWriter.close();
            // The buffered bytes are taken as one ByteString and sent with the JSON media type.
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }
    }
}
