/*
 * Retrofit converter factory that pairs one Gson instance with per-type adapters. For each request
 * or response type it asks Gson for a TypeAdapter and wraps it in this package's request or
 * response converter, so request bodies are written as JSON and responses are unwrapped from the
 * server envelope. Annotations are not consulted, and both methods return a converter for any
 * type.
 */
package com.pelvinia.sportpartner.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class JsonConverterFactory extends Converter.Factory {

    /**
     * Uses a Gson with default settings.
     */
    public static JsonConverterFactory create() {
        return create(new Gson());
    }


    public static JsonConverterFactory create(Gson gson) {
        // Rejecting null here makes the failure appear when the factory is built rather than on
        // the first converted call.
        if (gson == null) throw new NullPointerException("gson == null");
        return new JsonConverterFactory(gson);
    }

    private final Gson gson;

    private JsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                        Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
