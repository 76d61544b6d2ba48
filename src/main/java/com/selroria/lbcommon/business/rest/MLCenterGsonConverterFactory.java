/*
 * Turns Retrofit response bodies into an MLCenterResponse envelope and request objects into JSON
 * request bodies. The factory passes every response type to MLCenterResponseConverter, which keeps
 * the call's declared type and uses it only for the envelope's result. Boxed Integer, Long, Float
 * and Double types are read through small holder classes. Other types are parsed once as the
 * envelope and, when the result is neither Boolean nor String, parsed again from the result
 * element alone. Requests go through GsonRequestBodyConverter, which writes the value with a Gson
 * type adapter into a UTF-8 JSON body.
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
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class MLCenterGsonConverterFactory extends Converter.Factory {

  /**
   * Shared instance; the factory has no instance fields, so one object can serve every Retrofit
   * builder.
   */
  private static final MLCenterGsonConverterFactory INSTANCE = new MLCenterGsonConverterFactory();

  public static MLCenterGsonConverterFactory create() {
    return INSTANCE;
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(
      Type type, Annotation[] annotations, Retrofit retrofit) {
    // Annotations are ignored and the declared type is passed on, so the converter always returns
    // an MLCenterResponse with the typed value placed in result.
    return new MLCenterResponseConverter(type);
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                        Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    // A default Gson builds the adapter for the parameter's declared type; the cast is unchecked
    // because the converter takes the value as Object.
    @SuppressWarnings("unchecked")
    TypeAdapter<Object> adapter =
        (TypeAdapter<Object>) new Gson().getAdapter(TypeToken.get(type));
    return new GsonRequestBodyConverter<>(new Gson(), adapter);
  }

  static class MLCenterResponseConverter implements Converter<ResponseBody, MLCenterResponse> {

    private Type type;

    public MLCenterResponseConverter(Type type) {
      this.type = type;
    }

    @Override
    public MLCenterResponse convert(ResponseBody value) throws IOException {
      Gson gson = new Gson();
      MLCenterResponse responseEntity = new MLCenterResponse();
      // Number types read a top-level data member, not result: with Integer,
      // {"code":0,"msg":"ok","data":5} gives result 5, code 0 and msg ok.
      if (isBasicNumberType(type)) {
        BasicNumRes basicNumRes = null;
        if (type == Integer.class) {
          basicNumRes = new Gson().fromJson(value.string(), IntegerNumRes.class);
          responseEntity.result = ((IntegerNumRes) basicNumRes).data;
        } else if (type == Long.class) {
          basicNumRes = new Gson().fromJson(value.string(), LongNumRes.class);
          responseEntity.result = ((LongNumRes) basicNumRes).data;
        } else if (type == Float.class) {
          basicNumRes = new Gson().fromJson(value.string(), FloatNumRes.class);
          responseEntity.result = ((FloatNumRes) basicNumRes).data;
        } else if (type == Double.class) {
          basicNumRes = new Gson().fromJson(value.string(), DoubleNumRes.class);
          responseEntity.result = ((DoubleNumRes) basicNumRes).data;
        }
        responseEntity.code = basicNumRes.code;
        responseEntity.msg = basicNumRes.msg;
      } else {
        // The body is kept as a string because a ResponseBody can be read only once, and this
        // branch parses it twice.
        String body = value.string();
        responseEntity = new Gson().fromJson(body, MLCenterResponse.class);
        // A null or absent result leaves the envelope as first parsed.
        if (responseEntity.result != null) {
          if(responseEntity.result instanceof Boolean){ //若返回Boolean类型
            return responseEntity;
          } else if(responseEntity.result instanceof String) { //若返回String类型
            return responseEntity;
          } else {
            // Take the raw result element from the body and parse it again as the target type
            JsonElement jsonElement = gson.fromJson(body, JsonObject.class).get("result");
            String resultJson;
            // Anything that is not an array or object, such as a number for another type, is
            // written back as it is.
            if (jsonElement.isJsonArray()) {
              JsonArray resultArray = jsonElement.getAsJsonArray();
              resultJson = gson.toJson(resultArray);
            } else if (jsonElement.isJsonObject()) {
              JsonObject resultObject = jsonElement.getAsJsonObject();
              resultJson = gson.toJson(resultObject);
            } else {
              resultJson = gson.toJson(jsonElement);
            }
            // Reading the element again with the call's declared type makes result that type
            // instead of whatever the envelope class parsed it as.
            JsonReader jsonReader = new JsonReader(new StringReader(resultJson));
            jsonReader.setLenient(true);
            // For example, {"id":1} is read into an int field id as 1.
            responseEntity.result = gson.fromJson(jsonReader, type);
          }
        }
      }
      return responseEntity;
    }

    /**
     * Compares by identity with the four boxed classes, so int.class or any parameterized type
     * takes the general branch.
     */
    private boolean isBasicNumberType(Type type) {
      return type == Integer.class || type == Long.class || type == Float.class || type == Double.class;
    }

    /**
     * Each holder only fixes the Java type of data, so Gson parses the number as that type; for
     * example, {"data":7} read into LongNumRes gives 7L.
     */
    static class IntegerNumRes extends BasicNumRes {
      public Integer data;
    }

    static class LongNumRes extends BasicNumRes {
      public Long data;
    }

    static class FloatNumRes extends BasicNumRes {
      public Float data;
    }

    static class DoubleNumRes extends BasicNumRes {
      public Double data;
    }

    /**
     * code is a primitive, so a body without code yields 0, while msg stays null.
     */
    static class BasicNumRes {
      public int code;
      public String msg;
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
      Buffer buffer = new Buffer();
      Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
      // Creating the writer through gson applies that Gson's writer settings, such as HTML
      // escaping.
      JsonWriter jsonWriter = gson.newJsonWriter(writer);
      adapter.write(jsonWriter, value);
      // Closing flushes the OutputStreamWriter into the buffer; reading the bytes before this
      // could lose characters still held in the writer.
      jsonWriter.close();
      return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
  }
}
