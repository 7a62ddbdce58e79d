// Stands in for Fast Android Networking's ANRequest: a form POST that ANRequestQueue sends
package com.androidnetworking.common;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.LinkedHashMap;

public class ANRequest<T> {

    public final String url;
    public final LinkedHashMap<String, String> headers;
    public final LinkedHashMap<String, String> body;
    // Response type; 2 is a JSON object, the only kind the callers ask for
    public int responseType;
    public JSONObjectRequestListener jsonObjectRequestListener;

    public ANRequest(PostRequestBuilder<?> builder) {
        this.url = builder.url;
        this.headers = builder.headers;
        this.body = builder.bodyParameterMap;
    }

    public static class PostRequestBuilder<T> {

        public final String url;
        public final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        // Body fields, sent form-urlencoded
        public final LinkedHashMap<String, String> bodyParameterMap = new LinkedHashMap<>();
        public Priority priority;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        // Adds a request header
        public void addHeaders(String name, String value) {
            headers.put(name, value);
        }
    }
}
