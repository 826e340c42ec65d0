/*
 * Sends JSON bodies by asynchronous HTTP POST through one lazily created, shared OkHttpClient.
 * postJson tags each request with a time-based id and returns that id. The response or failure
 * arrives only through the caller's Callback.
 */
package com.iflytek.flow.okhttp;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class JsonHttpSender {
    private static JsonHttpSender instance;
    private static final MediaType JSON_MEDIA_TYPE= MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient client;

    public static JsonHttpSender getInstance(){
        if(instance == null){
            synchronized(JsonHttpSender.class){
                if(instance == null){
                    instance = new JsonHttpSender();
                }
            }
        }
        return instance;
    }

    private JsonHttpSender(){
        client = new OkHttpClient();
    }

    /**
     * The id is the current time in milliseconds, so two posts started within the same millisecond
     * share an id. The bytes are sent unchanged under the JSON content type, and enqueue returns
     * before the request completes.
     */
    public long postJson(String url, byte[] bodyBytes, Callback callback){
        long taskId = System.currentTimeMillis();
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, bodyBytes);
        Request request = new Request.Builder()
                .url(url)
                .tag(Long.valueOf(taskId))
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
        return taskId;
    }
}
