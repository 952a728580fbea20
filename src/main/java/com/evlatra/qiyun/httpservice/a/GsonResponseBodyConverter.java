package com.evlatra.qiyun.httpservice.a;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.io.Reader;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    @Override
    public T convert(ResponseBody value) throws IOException {
        return fromResponseBody(value);
    }

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public T fromResponseBody(ResponseBody value) throws IOException {
        Reader reader = value.charStream();
        JsonReader jsonReader = gson.newJsonReader(reader);
        // The body is closed even when parsing throws. The adapter's exception still propagates to
        // the caller.
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
