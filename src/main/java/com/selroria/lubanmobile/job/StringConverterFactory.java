/*
 * Lets Retrofit return a String service result as the raw response body text, leaving every other
 * return type to the converter factories added after it.
 */
package com.selroria.lubanmobile.job;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class StringConverterFactory extends Converter.Factory{
    public static final StringConverterFactory instance = new StringConverterFactory();

    public static Converter.Factory getInstance() {
        return instance;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Matches only the exact String class. Returning null makes Retrofit try the next factory,
        // which RestMethod sets to Gson.
        if(type == String.class){
            return StringBodyConverter.INSTANCE;
        }
        return null;
    }

    public static  class StringBodyConverter implements Converter<ResponseBody, String>{
        public static final StringBodyConverter INSTANCE = new StringBodyConverter();
        @Override
        public String convert(ResponseBody value) throws IOException {
            // Reads the whole body into memory as one string.
            return value.string();
        }
    }
}
