/*
 * Runs each Volley request through OkHttp and returns the answer as a Volley HttpResponse.
 * executeRequest makes a client for this call from the shared one, using the request's timeout. It
 * then copies the URL, the request's own headers and then the extra headers, and picks the HTTP
 * method and body. Finally it runs the call on the calling thread, blocking until the answer
 * arrives, and converts the status, headers and body stream.
 */
package com.AC247.user.Helpers;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley's HTTP transport, carried out by OkHttp.
 */
public class OkHttpStack extends BaseHttpStack {

    // Indexed by Volley's Request.Method values.
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    /**
     * Base client. Each call derives a copy with its own timeouts, so this one is never changed.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Volley's single timeout applies to connect, read and write alike. For example, 2500 ms
        // allows up to 2500 ms for each phase.
        int timeoutMs = request.getTimeoutMs();
        OkHttpClient callClient = client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        // addHeader appends rather than replaces, so a name present in both maps is sent twice.
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        RequestBody requestBody = body == null ? null
                : RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
        int method = request.getMethod();
        // Volley's DEPRECATED_GET_OR_POST chooses the method by body: no body gives GET, a body
        // gives POST. Any other value indexes METHODS, so 1 gives "POST" and 7 gives "PATCH".
        String name = method == Request.Method.DEPRECATED_GET_OR_POST
                ? (body == null ? "GET" : "POST") : METHODS[method];
        // OkHttp rejects POST, PUT and PATCH without a body, so an empty one is supplied.
        if (requestBody == null && (name.equals("POST") || name.equals("PUT") || name.equals("PATCH"))) {
            requestBody = RequestBody.create(null, new byte[0]);
        }
        builder.method(name, requestBody);

        Response response = callClient.newCall(builder.build()).execute();
        List<Header> headers = new ArrayList<>();
        // Copies headers one at a time by index, so a repeated name stays as separate entries.
        for (int i = 0; i < response.headers().size(); i++) {
            headers.add(new Header(response.headers().name(i), response.headers().value(i)));
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return new HttpResponse(response.code(), headers);
        }
        // contentLength is -1 when the server gives no length, and that value is passed on as is.
        return new HttpResponse(response.code(), headers, (int) responseBody.contentLength(), responseBody.byteStream());
    }
}
