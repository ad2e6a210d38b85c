/*
 * Retrofit converter factory that parses a whole response body with Gson into the declared type. A
 * blank body gives null, and the reader is lenient. Only response conversion is overridden;
 * request bodies are left to other factories.
 */
package com.milania.hdblite.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit 的 Gson 转换：整段响应按接口声明的类型解析，宽松模式；空响应得到 null
 */
public class CustomGsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The type adapter is looked up once per declared type and shared by every conversion.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // Reads the whole body into memory so blank bodies can be spotted before
                    // parsing.
                    String body = value.string();
                    if (body.trim().length() == 0) {
                        return null;
                    }
                    JsonReader reader = gson.newJsonReader(new StringReader(body));
                    // Lenient mode accepts non-strict JSON.
                    reader.setLenient(true);
                    return adapter.read(reader);
                } finally {
                    // Closes the body on success and on parse failure alike.
                    value.close();
                }
            }
        };
    }
}
