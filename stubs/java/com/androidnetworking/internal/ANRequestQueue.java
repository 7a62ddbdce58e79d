// Stands in for Fast Android Networking's ANRequestQueue: sends requests off the main thread and
// hands the JSON answer or the error to the request's listener on the main thread
package com.androidnetworking.internal;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ANRequestQueue {

    private static final ANRequestQueue instance = new ANRequestQueue();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ANRequestQueue getInstance() {
        return instance;
    }

    // Enqueues the request
    public void addRequest(final ANRequest<?> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                ANError error = null;
                try {
                    // Every request goes out as a form POST and its answer is parsed as a JSON
                    // object, whatever responseType holds; Fast Android Networking picks the
                    // method and parser per request.
                    response = post(request);
                } catch (IOException | JSONException e) {
                    error = new ANError(e);
                }
                final JSONObject answer = response;
                final ANError failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            request.jsonObjectRequestListener.onError(failure);
                        } else {
                            request.jsonObjectRequestListener.onResponse(answer);
                        }
                    }
                });
            }
        });
    }

    // Posts the body fields form-urlencoded with the headers and parses the answer as a JSON object
    private static JSONObject post(ANRequest<?> request) throws IOException, JSONException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : request.body.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        byte[] bytes = form.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                // A non-2xx answer becomes an ANError that holds only this cause, while the
                // library's ANError also carries the status code and the error body.
                throw new IOException("HTTP " + code + " from " + request.url);
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    text.write(buffer, 0, n);
                }
            }
            return new JSONObject(text.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
