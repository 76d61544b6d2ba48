/*
 * Converts Retrofit response bodies into an MlCommonRes envelope and request objects into UTF-8
 * JSON bodies. Every response type is handled by MylubanResponseConverter, which keeps the
 * declared call type for the envelope's data field. Boxed Integer, Long, Float and Double go
 * through holder classes. Other types are parsed once as MlCommonRes and then, unless data is
 * already a Boolean or String, parsed again from the raw data element. GsonRequestBodyConverter
 * serializes request values with a type adapter obtained from a default Gson.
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

public class MylubanGsonConverterFactory extends Converter.Factory {

  /**
   * Single shared factory; it has no instance fields, so reuse across Retrofit builders is
   * possible.
   */
  private static final MylubanGsonConverterFactory INSTANCE = new MylubanGsonConverterFactory();

  public static MylubanGsonConverterFactory create() {
    return INSTANCE;
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(
      Type type, Annotation[] annotations, Retrofit retrofit) {
    // The annotations play no part; the converter's output is always an MlCommonRes whatever the
    // declared type is, and that type only shapes data.
    return new MylubanResponseConverter(type);
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                        Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    // The unchecked cast lets one converter class accept the parameter as Object while the adapter
    // still follows its declared type.
    @SuppressWarnings("unchecked")
    TypeAdapter<Object> adapter =
        (TypeAdapter<Object>) new Gson().getAdapter(TypeToken.get(type));
    return new GsonRequestBodyConverter<>(new Gson(), adapter);
  }

  static class MylubanResponseConverter implements Converter<ResponseBody, MlCommonRes> {

    private Type type;

    public MylubanResponseConverter(Type type) {
      this.type = type;
    }

    @Override
    public MlCommonRes convert(ResponseBody value) throws IOException {
      Gson gson = new Gson();
      MlCommonRes mlCommonRes = new MlCommonRes();
      // For these four types the number is read from data together with code and msg; for example,
      // {"code":1,"msg":"x","data":2.5} with Double gives data 2.5, code 1 and msg x.
      if (isBasicNumberType(type)) {
        BasicNumRes basicNumRes = null;
        if (type == Integer.class) {
          basicNumRes = new Gson().fromJson(value.string(), IntegerNumRes.class);
          mlCommonRes.data = ((IntegerNumRes) basicNumRes).data;
        } else if (type == Long.class) {
          basicNumRes = new Gson().fromJson(value.string(), LongNumRes.class);
          mlCommonRes.data = ((LongNumRes) basicNumRes).data;
        } else if (type == Float.class) {
          basicNumRes = new Gson().fromJson(value.string(), FloatNumRes.class);
          mlCommonRes.data = ((FloatNumRes) basicNumRes).data;
        } else if (type == Double.class) {
          basicNumRes = new Gson().fromJson(value.string(), DoubleNumRes.class);
          mlCommonRes.data = ((DoubleNumRes) basicNumRes).data;
        }
        mlCommonRes.code = basicNumRes.code;
        mlCommonRes.msg = basicNumRes.msg;
      } else {
        // Stored as a string since the body stream can be consumed only once, and the text is
        // parsed twice below.
        String body = value.string();
        mlCommonRes = new Gson().fromJson(body, MlCommonRes.class);
        // When data is null or missing, the envelope is returned as parsed.
        if (mlCommonRes.data != null) {
          if(mlCommonRes.data instanceof Boolean){ //若返回Boolean类型
            return mlCommonRes;
          } else if(mlCommonRes.data instanceof String) { //若返回String类型
            return mlCommonRes;
          } else {
            // Take the raw data element from the body and parse it again as the target type
            JsonElement jsonElement = gson.fromJson(body, JsonObject.class).get("data");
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
            // Reading again with the declared type makes data that type instead of the type the
            // envelope class gave it.
            JsonReader jsonReader = new JsonReader(new StringReader(resultJson));
            jsonReader.setLenient(true);
            // For example, the value {"n":2} is re-read into an int field n as 2.
            mlCommonRes.data = gson.fromJson(jsonReader, type);
          }
        }
      }
      return mlCommonRes;
    }

    /**
     * Only exact matches with the four boxed classes count, so a primitive class or a
     * parameterized type is handled by the general branch.
     */
    private boolean isBasicNumberType(Type type) {
      return type == Integer.class || type == Long.class || type == Float.class || type == Double.class;
    }

    /**
     * The subclasses differ only in the boxed type of data, which tells Gson how to read the
     * number; for example, {"data":3} read into IntegerNumRes gives 3.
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
     * A missing code stays 0 because the field is a primitive int.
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
      // The writer comes from gson, so that instance's output settings apply to the request JSON.
      JsonWriter jsonWriter = gson.newJsonWriter(writer);
      adapter.write(jsonWriter, value);
      // Closing pushes any characters still held by the OutputStreamWriter into the buffer before
      // its bytes are read out.
      jsonWriter.close();
      return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
  }
}
