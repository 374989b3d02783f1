/*
 * Thin HTTP client over OkHttp that joins a fixed base URL with each path, adds query parameters
 * through UrlBuilder and returns the response text. Every GET and JSON POST goes through request,
 * which merges headers, builds the User-Agent and turns failures into ApiException. fetch parses
 * that text with JsonParser into a ResponseType or a Class. observe and observeText wrap the
 * blocking calls in Observables that make the request once per subscription. postProtobuf is a
 * separate path that sends raw bytes and returns only the status code.
 */
package com.tapsdk.tapad.internal.http;

import com.tapsdk.tapad.internal.http.exception.ApiException;
import com.tapsdk.tapad.internal.http.util.JsonParser;
import com.tapsdk.tapad.internal.http.util.ResponseType;
import com.tapsdk.tapad.internal.http.util.UrlBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    private final String baseUrl;
    private final OkHttpClient httpClient;
    /**
     * Appended after a space to whichever User-Agent base request chooses.
     */
    private String userAgentSuffix;

    private ApiClient(final ApiClientBuilder builder) {
        this.baseUrl = builder.baseUrl;
        this.userAgentSuffix = builder.userAgentSuffix;
        this.httpClient = builder.httpClient;
    }

    private String request(String path, Map<String, String> parameters, final Map<String, String> header, final String method,
                           JSONObject body)
            throws IOException, ApiException {

        // Plain concatenation, so the slash must come from the base or the path: base .../api with
        // path /ads gives .../api/ads, while path ads gives .../apiads.
        path = this.baseUrl + path;
        String fullPath = UrlBuilder.buildUrl(path, parameters);
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder()
                .url(fullPath);

        String userAgent = "";
        if (header != null) {
            for (final Map.Entry<String, String> entry : header.entrySet()) {
                // The match is case-sensitive; the caller's User-Agent is held back so the suffix
                // can be added, while every other header, including Content-Type, is added as
                // given.
                if (entry.getKey().equals("User-Agent")) {
                    userAgent = entry.getValue();
                } else {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        String combinedUserAgent = "";
        // The platform's http.agent property is the default base, e.g. Dalvik/2.1.0 with suffix
        // Ad/1 gives Dalvik/2.1.0 Ad/1.
        String systemUserAgent = System.getProperty("http.agent");
        if (systemUserAgent != null && systemUserAgent.length() > 0) {
            combinedUserAgent = systemUserAgent + " " + this.userAgentSuffix;
        }

        // A caller-supplied agent wins over the system one, e.g. App/3 with suffix Ad/1 gives
        // App/3 Ad/1.
        if (userAgent != null && userAgent.length() > 0) {
            // 覆盖默认的 UserAgent
            combinedUserAgent = userAgent + " " + this.userAgentSuffix;
        }

        // When neither base is present, no User-Agent is set here; OkHttp matches header names
        // case-insensitively, so a differently cased caller entry added above is replaced as well.
        if (combinedUserAgent.length() > 0) {
            requestBuilder.removeHeader("User-Agent")
                    .addHeader("User-Agent", combinedUserAgent);
        }

        if (body == null) {
            // A null body means the request carries no body.
            requestBuilder.method(method, null);
        } else {
            String contentType = null;
            if (header != null && header.containsKey("Content-Type")) {
                contentType = header.get("Content-Type");
            }
            // A non-empty Content-Type from the caller's headers also becomes the body media type;
            // otherwise the JSON body is sent as application/json.
            requestBuilder.method(method, RequestBody.create(MediaType.parse(contentType != null && contentType.length() != 0
                    ? contentType
                    : "application/json"), body.toString()));
        }

        Response response = null;

        try {
            // Blocks the calling thread until the response arrives; anything thrown before this
            // try, such as from building the URL, reaches the caller unwrapped.
            response = this.httpClient.newCall(requestBuilder.build())
                    .execute();

            if (!response.isSuccessful()) {
                // The error body is read before throwing so it travels in the exception; this
                // throw is caught by the catch below, which closes the response and rethrows it.
                throw new ApiException(response.code(), response.message(),
                        response.body() != null ? response.body().string() : "");
            }

            // string() reads and closes the body; a successful response with no body yields an
            // empty string rather than null.
            return response.body() != null ? response.body().string() : "";
        } catch (Exception e) {
            // Closing here releases the connection when a failure came before the body was fully
            // read; close errors are ignored so the original failure is reported.
            if (response != null) {
                try {
                    response.close();
                } catch (Exception ce) {
                }
            }

            // a non-successful status keeps its code and error body; any other failure is code 9999
            if (e instanceof ApiException) {
                throw (ApiException) e;
            }
            // IOExceptions from the call land here too, so request's callers receive them as
            // ApiException rather than IOException.
            throw new ApiException(9999, e.getMessage(), "");
        }
    }

    /**
     * Returns only the status code; the response is closed without its body being read. Network
     * failures propagate as IOException.
     */
    public int postProtobuf(String path, final Map<String, String> parameters, final Map<String, String> headers, byte[] body)
            throws IOException {

        path = this.baseUrl + path;
        String fullPath = UrlBuilder.buildUrl(path, parameters);
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder()
                .url(fullPath);

        if (headers != null) {
            for (final Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        if (body == null) {
            requestBuilder.method("POST", null);
        } else {
            requestBuilder.method("POST", RequestBody.create(MediaType.parse("application/x-protobuf"), body));
        }
        try (Response response = this.httpClient.newCall(requestBuilder.build())
                .execute()) {
            // Non-2xx codes are returned, not thrown; try-with-resources closes the response
            // either way.
            return response.code();
        }
    }


    /**
     * Delegates with no query parameters and no headers, so the request is a GET.
     */
    public <T> Observable<T> observe(Class<T> type, String path) {
        return observe(type, path, (Map<String, String>) null);
    }

    public <T> T fetch(ResponseType<T> type, String path) throws IOException, JSONException, ApiException {
        return fetch(type, path, (Map<String, String>) null);
    }

    public <T> T fetch(ResponseType<T> type, String path, Map<String, String> parameters)
            throws IOException, JSONException, ApiException {
        return fetch(type, path, parameters, null);
    }

    /**
     * GET, then JSON parse. A JSONException from the parser passes straight to the caller, unlike
     * HTTP failures, which arrive as ApiException.
     */
    public <T> T fetch(ResponseType<T> type, String path, Map<String, String> parameters, final Map<String, String> headers)
            throws IOException, JSONException, ApiException {
        String body = get(path, parameters, headers);

        return JsonParser.parse(body, type);
    }

    public <T> T fetch(ResponseType<T> type, String path, Map<String, String> parameters, final Map<String, String> headers,
                       JSONObject data) throws IOException, JSONException, ApiException {
        // Passing data switches these overloads from GET to POST; the parse step stays the same.
        String body = post(path, parameters, headers, data);

        return JsonParser.parse(body, type);
    }

    public <T> T fetch(ResponseType<T> type, String path, JSONObject data) throws IOException, JSONException,
            ApiException {
        return fetch(type, path, null, null, data);
    }

    public <T> T fetch(Class<T> type, String path, Map<String, String> parameters) throws IOException, JSONException,
            ApiException {
        return fetch(type, path, parameters, null);
    }

    /**
     * The Class overloads mirror the ResponseType ones and differ only in which JsonParser.parse
     * they call.
     */
    public <T> T fetch(Class<T> type, String path, Map<String, String> parameters, final Map<String, String> headers)
            throws IOException, JSONException, ApiException {
        String body = get(path, parameters, headers);

        return JsonParser.parse(body, type);
    }

    public <T> T fetch(Class<T> type, String path, Map<String, String> parameters, final Map<String, String> headers, JSONObject data)
            throws IOException, JSONException, ApiException {
        String body = post(path, parameters, headers, data);

        return JsonParser.parse(body, type);
    }

    public <T> T fetch(Class<T> type, String path, JSONObject data) throws IOException, JSONException, ApiException {
        return fetch(type, path, null, null, data);
    }

    public String get(String path) throws IOException, ApiException {
        return get(path, null);
    }

    public String get(String path, Map<String, String> parameters) throws IOException, ApiException {
        return get(path, parameters, null);
    }

    public String get(String path, Map<String, String> parameters, final Map<String, String> headers) throws IOException, ApiException {
        return request(path, parameters, headers, "GET", null);
    }

    public String post(String path, Map<String, String> parameters, final Map<String, String> headers, JSONObject body)
            throws IOException, ApiException {
        return request(path, parameters, headers, "POST", body);
    }

    /**
     * Shortcut with no query parameters or headers, so the body is sent as application/json.
     */
    public String post(String path, JSONObject data) throws IOException, ApiException {
        return request(path, null, null, "POST", data);
    }


    public <T> Observable<T> observe(ResponseType<T> type, String path) {
        return observe(type, path, (Map<String, String>) null);
    }

    public <T> Observable<T> observe(ResponseType<T> type, String path, Map<String, String> parameters) {
        return observe(type, path, parameters, null);
    }

    public <T> Observable<T> observe(final ResponseType<T> type, final String path, final Map<String, String> parameters, final Map<String, String> headers) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> observableEmitter) throws Exception {
                try {
                    // Runs on whichever thread subscribes, once for each subscription; callers
                    // need subscribeOn to keep this blocking call off the main thread.
                    observableEmitter.onNext(fetch(type, path, parameters, headers));
                } catch (Exception | Error e) {
                    // Errors as well as exceptions are sent downstream, and the onComplete in
                    // finally is then ignored because the emitter has already terminated.
                    observableEmitter.onError(e);
                } finally {
                    observableEmitter.onComplete();
                }
            }
        });
    }

    public <T> Observable<T> observe(final ResponseType<T> type, final String path, final Map<String, String> parameters, final Map<String, String> headers,
                                     final JSONObject data) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> observableEmitter) throws Exception {
                try {
                    observableEmitter.onNext(fetch(type, path, parameters, headers, data));
                } catch (Exception | Error e) {
                    // The isDisposed checks stop a failure that arrives after the subscriber has
                    // gone from being passed to RxJavaPlugins as an undeliverable error.
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(e);
                    }
                } finally {
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onComplete();
                    }
                }
            }
        });
    }

    public <T> Observable<T> observe(final ResponseType<T> type, final String path, final JSONObject data) {
        return observe(type, path, null, null, data);
    }

    public <T> Observable<T> observe(final Class<T> type, final String path, final Map<String, String> parameters) {
        return observe(type, path, parameters, null);
    }

    public <T> Observable<T> observe(final Class<T> type, final String path, final Map<String, String> parameters, final Map<String, String> headers) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> observableEmitter) throws Exception {
                try {
                    observableEmitter.onNext(fetch(type, path, parameters, headers));
                } catch (Exception | Error e) {
                    observableEmitter.onError(e);
                } finally {
                    observableEmitter.onComplete();
                }
            }
        });
    }

    public <T> Observable<T> observe(final Class<T> type, final String path, final Map<String, String> parameters, final Map<String, String> headers,
                                     final JSONObject data) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> observableEmitter) throws Exception {
                try {
                    // Same flow as the ResponseType variant with a body: one POST for each
                    // subscription, then a parse.
                    observableEmitter.onNext(fetch(type, path, parameters, headers, data));
                } catch (Exception | Error e) {
                    observableEmitter.onError(e);
                } finally {
                    observableEmitter.onComplete();
                }
            }
        });
    }

    /**
     * With only data given, this is a POST with no query parameters or headers.
     */
    public <T> Observable<T> observe(final Class<T> type, final String path, final JSONObject data) {
        return observe(type, path, null, null, data);
    }

    public Observable<String> observeText(final String path) {
        return observeText(path, (Map<String, String>) null);
    }

    public Observable<String> observeText(String path, Map<String, String> parameters) {
        return observeText(path, parameters, null);
    }

    public Observable<String> observeText(final String path, final Map<String, String> parameters, final Map<String, String> headers) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                try {
                    // Emits the raw response text without parsing; an empty string means a
                    // successful response with no body.
                    observableEmitter.onNext(get(path, parameters, headers));
                } catch (Exception | Error e) {
                    observableEmitter.onError(e);
                } finally {
                    observableEmitter.onComplete();
                }
            }
        });
    }

    public Observable<String> observeText(final String path, final Map<String, String> parameters, final Map<String, String> headers,
                                          final JSONObject data) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                try {
                    // POST counterpart of the text observer above, sending data as the JSON body.
                    observableEmitter.onNext(post(path, parameters, headers, data));
                } catch (Exception | Error e) {
                    observableEmitter.onError(e);
                } finally {
                    observableEmitter.onComplete();
                }
            }
        });
    }

    public Observable<String> observeText(final String path, final JSONObject data) {
        return observeText(path, null, null, data);
    }


    /**
     * Collects the configuration for ApiClient; each setter returns the builder so calls can be
     * chained.
     */
    public static class ApiClientBuilder {
        private String baseUrl;
        private String userAgentSuffix;
        private OkHttpClient httpClient;

        public ApiClientBuilder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public ApiClientBuilder setHttpClient(OkHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public ApiClient build() {
            // Only baseUrl is checked, because request joins it into every URL; the HTTP client
            // and suffix are taken as set.
            if (this.baseUrl == null) {
                throw new IllegalStateException("baseUrl required");
            }
            return new ApiClient(this);
        }

        public ApiClientBuilder setUserAgentSuffix(String userAgentSuffix) {
            this.userAgentSuffix = userAgentSuffix;
            return this;
        }
    }
}
