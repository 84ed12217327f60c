/*
 * Runs one form-encoded POST per request object. Callers add parameters and optionally a request
 * type, then call execute. execute notifies the listener, posts on a new worker thread, hands the
 * body to the subclass's parse and delivers either the parsed Payload or an ApiError. The url is
 * resolved through ClientConfig once, in the constructor, so the server property must be set
 * before the request is built. Parameters are read on the worker thread, so all should be added
 * before execute.
 */
package com.app.dcr.network;

import android.content.Context;

import com.app.dcr.model.Payload;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Base class of the api requests. A request collects its parameters, posts them to its url off the
 * main thread, parses the reply and hands the result to its ResponseListener.
 */
public abstract class ApiCallbacks {

    /**
     * Callback of the screens. Results and errors arrive on the request's worker thread.
     */
    public interface ResponseCallback<T extends Payload> {
        void onResponse(T payload, int requestType);

        /**
         * Called on the calling thread before the request starts.
         */
        void onRequestStart();

        void onError(ApiError error);
    }

    private final String url;
    private final ResponseListener responseListener;
    /**
     * LinkedHashMap keeps insertion order, so the form fields go out in the order added. Adding a
     * key twice keeps its first position but the last value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    /**
     * Handed back unchanged with the result so one listener can tell its requests apart; it is 0
     * unless set.
     */
    private int requestType;

    public ApiCallbacks(Context context, String url, ResponseListener responseListener) {
        this.url = ClientConfig.url(url);
        this.responseListener = responseListener;
    }

    public void addParam(String key, String value) {
        // A null value is sent as an empty field, e.g. key "a" with null becomes a=, rather than
        // being dropped.
        params.put(key, value == null ? "" : value);
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public abstract Payload parse(String response) throws JSONException;

    public void execute() {
        // This runs on the caller's thread before the worker starts, so a screen can show its
        // loading state first.
        responseListener.onRequestStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = post();
                } catch (IOException e) {
                    // Connection and read failures map to code 2 and parse failures to code 1.
                    // Each path returns, so exactly one of onError or onResult is called.
                    responseListener.onError(new ApiError(2, e.getMessage()));
                    return;
                }
                Payload payload;
                try {
                    payload = parse(body);
                } catch (JSONException e) {
                    responseListener.onError(new ApiError(1, e.getMessage()));
                    return;
                }
                // This runs on the worker thread, so a listener that touches views must move to
                // the main thread itself.
                responseListener.onResult(payload, requestType);
            }
        }).start();
    }

    private String post() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Pairs are joined with '&' and both key and value are URL-encoded, e.g. a=1 and b="x
            // y" give a=1&b=x+y.
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // A server's error page is read too: its body is the reply to parse.
            int status = connection.getResponseCode();
            InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                // With no readable body there is nothing to parse, so the status is reported as an
                // IO failure.
                throw new IOException("HTTP " + status);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    // Hooks the requests override; the base request does not use them.

    public void setProgress(int progress) {
    }

    public void setState(int state) {
    }

    public int getState() {
        return 0;
    }

    public Observable getObservable() {
        return null;
    }

    public int getRetryCount() {
        return 0;
    }
}
