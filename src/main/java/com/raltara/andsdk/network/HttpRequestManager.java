/*
 * Runs HTTP GET and POST calls on a shared thread pool and posts their outcome to the Android main
 * thread. The public request methods check connectivity on the caller's thread, then queue
 * executeRequest or sendPlainText on the executor. executeRequest either sends once to the URL as
 * given, or walks the domains known to domainManager. In that case it rebases the URL onto each
 * domain, retries attempts that throw and reports each domain's success or failure back to
 * domainManager. Each attempt passes through the sorted interceptors on the way out and back,
 * writes a JSON body for POST, and hands the body to deliverResponse with the caller's
 * ResponseParser. The singleton from getInstance owns the headers, interceptors and executor that
 * every request shares.
 */
package com.raltara.andsdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.network.base.ApiRequest;
import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.network.base.ResponseParser;
import com.raltara.andsdk.network.interceptor.Interceptor;
import com.raltara.andsdk.network.interceptor.LoggingInterceptor;
import com.raltara.andsdk.network.interceptor.RetryInterceptor;
import com.raltara.andsdk.network.interceptor.SignInterceptor;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.ResourceUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP请求管理器
 * 支持多域名：按域名状态依次尝试，失败时切换到下一个域名
 */
public final class HttpRequestManager {
    /**
     * Published only after its interceptors are registered and sorted; volatile so the unlocked
     * read in getInstance sees a fully built manager.
     */
    public static volatile HttpRequestManager instance;

    // 主线程Handler，用于在主线程处理回调
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Default headers copied onto every connection by configureConnection, which casts keys and
     * values to String, so only String entries may be added. Content-Type stays application/json
     * even for GET requests.
     */
    public final HashMap headers = new HashMap();
    /**
     * Run in list order for every request and response; getInstance sorts it by descending
     * priority.
     */
    public final ArrayList<Interceptor> interceptors = new ArrayList<>();
    // 域名管理器
    public final DomainManager domainManager = DomainManager.getInstance();
    /**
     * Shared by all requests, including trace requests. With a bounded queue of 1000, threads
     * beyond the 4 core ones start only once the queue is full. When 8 threads are busy and the
     * queue is full, DiscardOldestPolicy drops the oldest waiting task, so that request's callback
     * is never called.
     */
    public final ThreadPoolExecutor executor;

    public HttpRequestManager() {
        headers.put("Content-Type", "application/json");
        
        // 创建线程池
        executor = new ThreadPoolExecutor(
            4,      // 核心线程数
            8,      // 最大线程数
            60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue(1000),
            new HttpThreadFactory(),
            new ThreadPoolExecutor.DiscardOldestPolicy()
        );
        
        // Lets idle core threads also exit after the same 60 seconds, so the pool can shrink to
        // zero threads between bursts of requests.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a manager.
     */
    public static HttpRequestManager getInstance() {
        if (instance == null) {
            synchronized (HttpRequestManager.class) {
                if (instance == null) {
                    HttpRequestManager manager = new HttpRequestManager();

                    // 注册拦截器
                    manager.interceptors.add(new LoggingInterceptor());
                    manager.interceptors.add(new SignInterceptor());
                    manager.interceptors.add(new RetryInterceptor());
                    // Sorting after all three are added fixes the order every request and response
                    // passes through. Only then is the instance published to other threads.
                    manager.sortInterceptors();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    // 按优先级从高到低排序拦截器
    public final void sortInterceptors() {
        // List.sort exists only from API 24, so older devices use Collections.sort with the same
        // comparator. Comparing o2 to o1 gives descending order, e.g. priorities 1, 5, 3 become 5,
        // 3, 1. Both sorts are stable, so equal priorities keep their registration order.
        if (Build.VERSION.SDK_INT >= 24) {
            interceptors.sort((o1, o2) -> Integer.compare(o2.getPriority(), o1.getPriority()));
        } else {
            Collections.sort(interceptors, (o1, o2) -> {
                return Integer.compare(o2.getPriority(), o1.getPriority());
            });
        }
    }

    /**
     * The parser turns a top-level JSON array into an ArrayList of its elements; any other value
     * becomes an empty list rather than null. Elements whose read throws are skipped.
     */
    public final void requestJsonArray(final ApiRequest request, final ResultCallback callback) {
        // method为2表示POST请求
        dispatchRequest(request.url, request.params, new ResponseParser() {
            @Override
            public Object execute(Object value) {
                ArrayList list = new ArrayList();
                if (value instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) value;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            list.add(jsonArray.get(i));
                        } catch (Exception ignored) {
                        }
                    }
                }
                return list;
            }
        }, callback, request.method == 2 ? "POST" : "GET", request.direct);
    }

    /**
     * Same flow as requestJsonArray, but the parser passes a JSONObject through unchanged and
     * returns null for anything else, such as a JSON array.
     */
    public final void requestJsonObject(final ApiRequest request, final ResultCallback callback) {
        // method为2表示POST请求
        dispatchRequest(request.url, request.params, new ResponseParser() {
            @Override
            public Object execute(Object value) {
                if (value instanceof JSONObject) {
                    return value;
                }
                return null;
            }
        }, callback, request.method == 2 ? "POST" : "GET", request.direct);
    }

    /**
     * Checks connectivity on the calling thread, so an offline call fails fast with the localized
     * network error and is never queued. Otherwise the whole request runs on the executor, and the
     * callback is posted to the main thread either way.
     */
    public final void dispatchRequest(final String path, final HashMap params, final ResponseParser parser, final ResultCallback callback, final String method, final boolean direct) {
        Context context = AppContext.getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            postErrorMessage(callback, ResourceUtils.getString("error_network"));
        } else {
            // params is captured, not copied, and read later on a worker thread, so changes the
            // caller makes after this call can reach the request.
            executor.execute(() -> executeRequest(direct, path, params, parser, callback, method));
        }
    }

    /**
     * When direct is true, the request is sent once to path exactly as given, with no domain
     * rotation, retry or domain bookkeeping.
     */
    public final void executeRequest(final boolean direct,
                                     final String path,
                                     final Map params,
                                     final ResponseParser parser,
                                     final ResultCallback callback,
                                     final String method) {
        // The direct branch reports every failure, including a non-200 status, exactly once and
        // then returns.
        if(direct) {
            HttpURLConnection connection = null;
            try {
                String requestUrl = path;
                
                // GET请求需要拼接参数
                if ("GET".equals(method)) {
                    // GET sends params only in the query string; POST sends them only as the JSON
                    // body.
                    requestUrl = appendQuery(path, params);
                }

                // 执行拦截器链处理请求URL和参数
                for (Interceptor interceptor : interceptors) {
                    // requestUrl is not reassigned from the interceptors. The GET query is already
                    // built at this point, so changes an interceptor makes to params reach a POST
                    // body but not a GET URL.
                    interceptor.interceptRequest(requestUrl, params);
                }

                connection = (HttpURLConnection) new URL(requestUrl).openConnection();
                // Must run before getOutputStream or getResponseCode: those calls connect, and
                // request properties can no longer be set once connected.
                configureConnection(connection, method);

                // POST请求写入body
                if ("POST".equals(method)) {
                    JSONObject jsonObject = new JSONObject(params);
                    String requestBody = jsonObject.toString();

                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);
                    // Closing the writer also closes the request stream, which finishes the body
                    // before getResponseCode reads the reply.
                    try (BufferedWriter writer = new BufferedWriter(outputStreamWriter)) {
                        writer.write(requestBody);
                        writer.flush();
                    }
                }

                int responseCode = connection.getResponseCode();
                // Only 200 counts as success; any other status, including 201 or 204, takes the
                // error path.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String responseBody = readStream(connection.getInputStream());

                    // 执行拦截器链处理响应
                    for (Interceptor interceptor : interceptors) {
                        // Each interceptor receives the previous one's output, so their order
                        // decides the final body.
                        responseBody = interceptor.interceptResponse(requestUrl, responseBody);
                    }

                    // An empty body after the interceptors throws, so the catch below reports
                    // "Empty response" instead of delivering nothing.
                    if (responseBody.isEmpty()) {
                        throw new IOException("Empty response");
                    }

                    deliverResponse(callback, responseBody, parser);
                } else {
                    // 尝试读取错误响应体
                    String errorBody = readErrorStream(connection);

                    // 执行拦截器链处理错误响应
                    for (Interceptor interceptor : interceptors) {
                        errorBody = interceptor.interceptResponse(requestUrl, errorBody);
                    }

                    String errorMsg = "HTTP " + responseCode;
                    // Because a connection is passed, reportError builds the text from the status
                    // line, e.g. "HTTP 404: Not Found". The "HTTP n" message reaches the callback
                    // only if reading the status fails there.
                    reportError(connection, new IOException(errorMsg), callback);
                }
            } catch (Exception e) {
                CommonUtils.logFormat("HttpRequestImpl: %s", "Single request failed: " + e.getMessage());
                // Reported from the exception, as in the multi-domain loop: a live connection's
                // status line (e.g. 200 for an empty body) would not tell the failure.
                reportError(null, e, callback);
            } finally {
                // Releases the connection whether the request succeeded, got an error status or
                // threw.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return;
        }

        // 多域名尝试逻辑
        // 1. 获取可用域名列表：没有状态记录，或失败次数未达上限且已过冷却期
        List<String> availableDomains = new ArrayList<>();
        // A domain qualifies if it has no status yet, or if it has fewer than 3 failures and its
        // last failure is at least 300000 ms (5 minutes) old. Since && binds tighter than ||, a
        // domain with 1 failure recorded 2 minutes ago is skipped. A domain with 3 or more
        // failures is skipped whatever its age.
        for (String domain : domainManager.domains) {
            DomainStatus status = domainManager.domainStatusMap.get(domain);
            if (status == null
                    || status.failureCount.get() < 3
                    && System.currentTimeMillis() - status.lastFailureTime >= 300000L) {
                availableDomains.add(domain);
            }
        }

        // 2. 没有可用域名时尝试全部域名
        if (availableDomains.isEmpty()) {
            // Falls back to every domain so a request is still attempted when all are cooling
            // down. If domains is empty, nothing is tried.
            availableDomains.addAll(domainManager.domains);
        }

        // 3. 依次尝试域名
        Exception lastException = null;
        // Two attempts per domain, 500 ms apart, then a 1000 ms wait before the next domain. With
        // 3 domains that all fail at once, the sleeps alone add 3 × 500 + 2 × 1000 = 3500 ms
        // before the error is reported.
        final int maxRetries = 2;

        for (int i = 0; i < availableDomains.size(); i++) {
            final String domainToTry = availableDomains.get(i);

            for (int retry = 0; retry < maxRetries; retry++) {
                HttpURLConnection connection = null;
                try {
                    // 替换URL中的域名部分
                    String requestUrl = rebaseUrl(path, domainToTry);

                    // GET请求需要拼接参数
                    if ("GET".equals(method)) {
                        // The query is appended after rebasing, so params follow any query already
                        // present in path.
                        requestUrl = appendQuery(requestUrl, params);
                    }

                    // 执行拦截器链处理请求URL和参数
                    for (Interceptor interceptor : interceptors) {
                        interceptor.interceptRequest(requestUrl, params);
                    }

                    connection = (HttpURLConnection) new URL(requestUrl).openConnection();
                    configureConnection(connection, method);

                    // POST请求写入body
                    if ("POST".equals(method)) {
                        JSONObject jsonObject = new JSONObject(params);
                        String requestBody = jsonObject.toString();

                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);
                        try (BufferedWriter writer = new BufferedWriter(outputStreamWriter)) {
                            writer.write(requestBody);
                            writer.flush();
                        }
                    }

                    int responseCode = connection.getResponseCode();
                    // Only a 200 leads to markDomainSuccess and delivery. An exception, including
                    // the empty-body one below, falls through to a retry.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String responseBody = readStream(connection.getInputStream());

                        // 执行拦截器链处理响应
                        for (Interceptor interceptor : interceptors) {
                            responseBody = interceptor.interceptResponse(requestUrl, responseBody);
                        }

                        if (responseBody.isEmpty()) {
                            throw new IOException("Empty response");
                        }

                        // 成功，构建响应并返回
                        domainManager.markDomainSuccess(domainToTry);
                        deliverResponse(callback, responseBody, parser);
                        return;
                    } else {
                        // 尝试读取错误响应体
                        String errorBody = readErrorStream(connection);

                        // 执行拦截器链处理错误响应
                        for (Interceptor interceptor : interceptors) {
                            errorBody = interceptor.interceptResponse(requestUrl, errorBody);
                        }

                        String errorMsg = "HTTP " + responseCode;
                        reportError(connection, new IOException(errorMsg), callback);
                    }
                    // A non-200 reply is final. It is reported at once and returns without
                    // retrying, without trying another domain and without marking this domain as
                    // failed.
                    return;
                } catch (Exception e) {
                    // Only the latest failure is kept; it becomes the reported error if every
                    // domain fails.
                    lastException = e;
                    CommonUtils.logFormat("HttpRequestImpl: %s", "Request failed with domain " + domainToTry + " (retry " + retry + "): " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                // 重试间隔
                if (retry < maxRetries - 1) {
                    // The 500 ms pause happens only between the two attempts on one domain, never
                    // after the last attempt.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and stops retrying this domain, which is
                        // still marked failed below. If another domain remains, the next 1000 ms
                        // sleep throws at once and ends the domain loop as well.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }

            // 当前域名所有重试都失败，尝试下一个域名
            domainManager.markDomainFailure(domainToTry);
            // 等待一段时间再尝试下一个域名
            if (i < availableDomains.size() - 1) {
                // Reached only after every attempt on this domain threw, which is when
                // markDomainFailure runs. The wait is skipped after the last domain.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        // 所有域名都失败
        if (lastException != null) {
            // lastException is null only when there was no domain to try, since every attempt
            // either returns or records an exception. An UnknownHostException or
            // SocketTimeoutException is turned into the localized network error.
            reportError(null, lastException, callback);
        } else {
            postErrorMessage(callback, "All domains failed");
        }
    }

    /**
     * 替换URL中的域名部分
     * @param originalUrl 原始URL
     * @param newDomain 新域名
     * @return 新域名加上原始URL的路径、查询参数和锚点；解析失败时返回原始URL
     */
    public static String rebaseUrl(String originalUrl, String newDomain) {
        // newDomain must carry scheme and host with no trailing slash, since the path already
        // starts with "/". The original host, port and user info are dropped; path, query and
        // fragment are kept. A path-only originalUrl (empty base) is read against newDomain. An
        // unparsable originalUrl is returned unchanged, so the request goes to its own host.
        try {
            URL url = new URL(new URL(newDomain), originalUrl);
            String path = url.getPath();
            String query = url.getQuery();
            String ref = url.getRef();

            // 构建新的URL
            StringBuilder newUrl = new StringBuilder().append(newDomain);
            newUrl.append(path);
            if (query != null) {
                newUrl.append("?").append(query);
            }
            if (ref != null) {
                newUrl.append("#").append(ref);
            }
            return newUrl.toString();
        } catch (Exception e) {
            return originalUrl;
        }
    }

    public static String appendQuery(String url, Map params) {
        String result = url;
        if (params != null && !params.isEmpty()) {
            StringBuilder builder = new StringBuilder(url);
            builder.append(url.contains("?") ? "&" : "?");

            boolean first = true;
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                if (!first) builder.append("&");
                first = false;

                try {
                    // Keys and values are cast to String. A non-String entry or a null key or
                    // value throws here and is appended unencoded by the catch; for example, a
                    // null value gives "k=null".
                    String encodedKey = URLEncoder.encode((String) entry.getKey(), StandardCharsets.UTF_8.toString());
                    String encodedValue = URLEncoder.encode((String) entry.getValue(), StandardCharsets.UTF_8.toString());
                    builder.append(encodedKey).append("=").append(encodedValue);
                } catch (Exception e) {
                    CommonUtils.logFormat("HttpRequestImpl: %s", "URL encoding failed for " + entry.getKey() + "=" + entry.getValue());
                    builder.append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * A connect or read timeout surfaces as SocketTimeoutException. That leads to a retry in the
     * domain loop, and otherwise becomes the localized network error in reportError.
     */
    public final void configureConnection(HttpURLConnection connection, String method) throws ProtocolException {
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setDoInput(true);
        
        for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
            connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
        }
        
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
            connection.setUseCaches(false);
        }
    }

    /**
     * Reads with the platform default charset and drops line breaks, so a body "a\nb" comes back
     * as "ab". Closing the reader also closes the stream.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        }
        return builder.toString();
    }

    /**
     * 读取HTTP错误响应流
     * @param connection HTTP连接
     * @return 错误响应体内容
     */
    public static String readErrorStream(HttpURLConnection connection) {
        StringBuilder builder = new StringBuilder();
        try {
            // getErrorStream gives null when the server sent no error body, which yields an empty
            // string. Read failures become text instead of being thrown, so the caller's error
            // path continues.
            InputStream errorStream = connection.getErrorStream();
            if (errorStream != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                }
            }
        } catch (Exception e) {
            builder.append("Failed to read error response: ").append(e.getMessage());
        }
        return builder.toString();
    }

    /**
     * With a connection, the text is the status line, e.g. "HTTP 500: Internal Server Error", or
     * the exception's localized message if the status cannot be read. Without one, an unknown host
     * or a timeout gives the localized network error, and anything else gives the exception's
     * message, which may be null.
     */
    public static void reportError(final HttpURLConnection connection, final Exception exception, final ResultCallback callback) {
        String errorMsg;
        if (connection != null) {
            try {
                errorMsg = "HTTP " + connection.getResponseCode() + ": " + connection.getResponseMessage();
            } catch (Exception e) {
                errorMsg = exception.getLocalizedMessage();
            }
        } else {
            if (exception instanceof UnknownHostException || exception instanceof SocketTimeoutException) {
                postErrorMessage(callback, ResourceUtils.getString("error_network"));
                return;
            } else {
                errorMsg = exception.getMessage();
            }
        }

        postErrorMessage(callback, errorMsg);
    }

    /**
     * Posts even when callback is null; the check runs on the main thread, so onError is only ever
     * called there.
     */
    public static void postErrorMessage(final ResultCallback callback, final String errorMsg) {
        // 在主线程执行回调
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    callback.onError(errorMsg);
                }
            }
        });
    }

    /**
     * Parsing runs on the worker thread, and only the callback call reaches the main thread. A
     * null callback skips parsing entirely.
     */
    public static void deliverResponse(final ResultCallback callback,
                                       final String data,
                                       final ResponseParser parser) {
        if (null == callback) {
            return;
        }
        // A null result here becomes onError("Failed to parse response") instead of onSuccess.
        final NetworkResponse response = NetworkResponse.parse(data, parser);

        // 在主线程执行回调
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != response) {
                    callback.onSuccess(response);
                } else {
                    callback.onError("Failed to parse response");
                }
            }
        });
    }

    /**
     * Trace counterpart of dispatchRequest, with the same connectivity check. It always sends a
     * GET to request.url and never reads request.method or request.direct.
     */
    public final void requestTrace(final ApiRequest request, final CloudflareTraceCallback callback) {
        Context context = AppContext.getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            postTraceError(callback, ResourceUtils.getString("error_network"));
        } else {
            executor.execute(() -> sendPlainText(request, callback));
        }
    }

    /**
     * A single GET with no domain rotation or retry, with params always in the query string. The
     * body text after the interceptors goes to onTrace unparsed.
     */
    public final void sendPlainText(ApiRequest request, final BaseCallback callback) {
        HttpURLConnection connection = null;
        try {

            String requestUrl = appendQuery(request.url, request.params);
            // 执行拦截器链处理请求URL和参数
            for (Interceptor interceptor : interceptors) {
                interceptor.interceptRequest(requestUrl, request.params);
            }

            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            configureConnection(connection, "GET");

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String responseBody = readStream(connection.getInputStream());

                // 执行拦截器链处理响应
                for (Interceptor interceptor : interceptors) {
                    responseBody = interceptor.interceptResponse(requestUrl, responseBody);
                }

                // An empty body throws, so the catch reports "Empty response" through
                // postTraceError.
                if (responseBody.isEmpty()) {
                    throw new IOException("Empty response");
                }
                postTraceResponse(callback, responseBody);
            } else {
                // 尝试读取错误响应体
                String errorBody = readErrorStream(connection);

                // 执行拦截器链处理错误响应
                for (Interceptor interceptor : interceptors) {
                    errorBody = interceptor.interceptResponse(requestUrl, errorBody);
                }

                String errorMsg = "HTTP " + responseCode + ": " + connection.getResponseMessage();
                postTraceError(callback, errorMsg);
            }
        } catch (Exception e) {
            CommonUtils.logFormat("HttpRequestImpl: %s", "Single plain text request failed: " + e.getMessage());
            // getMessage may be null, in which case the listener receives "Network error: null".
            String errorMsg = e.getMessage();
            postTraceError(callback, errorMsg);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Runs on the main thread via postTraceError. The callback must be a CloudflareTraceCallback,
     * or the cast throws there. The listener gets a failed result with no data.
     */
    public static void deliverTraceError(BaseCallback callback, final String errorMsg) {
        CloudflareTraceCallback traceCallback = (CloudflareTraceCallback) callback;
        CommonUtils.logFormat("RaltaRaSDK.API: %s", "Cloudflare trace network error: " + errorMsg);
        traceCallback.listener.onResult(false, null, "Network error: " + errorMsg);
    }

    /**
     * Casts like deliverTraceError, so any other BaseCallback fails on the main thread instead of
     * here.
     */
    public static void postTraceResponse(BaseCallback callback, final String data) {
        if (null == callback) {
            return;
        }
        // 在主线程执行回调
        mainHandler.post(() -> ((CloudflareTraceCallback) callback).onTrace(data));
    }

    /**
     * A null callback is dropped before posting, so deliverTraceError neither logs nor notifies
     * for it.
     */
    public static void postTraceError(BaseCallback callback, String errorMsg) {
        if (null == callback) {
            return;
        }
        mainHandler.post(() -> deliverTraceError(callback,errorMsg));
    }
}
