package com.evlatra.qiyun.httpservice.a;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Wraps the next converter in line so that a body whose contentLength() is exactly 0 yields null
 * instead of reaching it. Any other length goes to the delegate.
 */
public class EmptyBodyConverterFactory extends Converter.Factory {


    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // nextResponseBodyConverter only searches factories registered after this one, so this
        // factory must be added to Retrofit before the converter it wraps.
        final Converter<ResponseBody, ?> delegate =
                retrofit.nextResponseBodyConverter(this, type, annotations);


        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                return convertNonEmpty(value);
            }

            public Object convertNonEmpty(ResponseBody value) throws IOException {
                if (value.contentLength() == 0) return null;

                // Convert response body, now non-empty, using wrapped converter
                return delegate.convert(value);
            }
        };
    }
}
