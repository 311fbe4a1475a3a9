/*
 * Serializes an argument map with Gson into a UTF-8 JSON request body for the POST endpoints.
 */
package com.transsion.topup_sdk.net;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class JsonRequestBody {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody toRequestBody(Map<String, Object> args) {
        return RequestBody.create(JSON, new Gson().toJson(args));
    }
}
