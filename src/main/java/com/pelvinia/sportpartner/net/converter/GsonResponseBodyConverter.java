/*
 * Turns a response body into the requested type by reading the same text twice: first as a
 * BaseResponse envelope to check the server status, then by passing only the "object" member to
 * the type adapter. A failed status is thrown as an ApiException carrying the server code and a
 * message, and no conversion happens.
 */
package com.pelvinia.sportpartner.net.converter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.pelvinia.sportpartner.net.ApiException;
import com.pelvinia.sportpartner.net.BaseResponse;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return readBody(value);
    }

    public T readBody(ResponseBody responseBody) throws IOException {
        // The body stream is consumed once here, so the text is kept as a String and parsed twice
        // instead of reading the stream again.
        String jsonStr = responseBody.string();

        BaseResponse baseResponse = gson.fromJson(jsonStr, BaseResponse.class);
        if (!baseResponse.isOk()) { //服务器状态为异常
            String msg = baseResponse.getMsg();
            // The error text comes from getMsg and falls back to getMessage when getMsg is null or
            // empty.
            msg = TextUtils.isEmpty(msg) ? baseResponse.getMessage() : msg;
            throw new ApiException(baseResponse.getCode(), msg);
        }

        JsonElement jsonElement = new JsonParser().parse(jsonStr).getAsJsonObject().get("object");
        try {
            return adapter.fromJsonTree(jsonElement);
        } finally {
            responseBody.close();
        }
    }

}
