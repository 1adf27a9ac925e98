/*
 * sdkLog and ttRequest build JSON bodies on the calling thread and hand them to post. post reads
 * the server base from meta-data and queues the request on a single worker thread. Requests
 * therefore go out one at a time, in call order. Neither method returns a result or rethrows, and
 * every error ends in LogUtils.
 */
package com.ralvenor.common.base.http.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.MetadataHelper;
import com.ralvenor.platform.TZGamePlatform;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合层上报：sdkLog（行为日志）POST 到 /tz/log，ttRequest（激活上报）POST 到 /tz/tt，
 * 服务器为 manifest meta-data raltara_sdk_server；未配置时不上报。请求在后台线程发出，失败只记日志。
 */
public class TZHttpManager {

    /**
     * This is an eager singleton. The subclass in the juhesdk package inherits the static
     * getInstance, which still returns this base instance.
     */
    private static final TZHttpManager INSTANCE = new TZHttpManager();
    /**
     * 守护线程：上报不阻止进程退出
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        // The thread is named so its work can be told apart in thread dumps.
        Thread thread = new Thread(r, "TZHttpManager");
        thread.setDaemon(true);
        return thread;
    });

    protected TZHttpManager() {
    }

    public static TZHttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * action and msg are sent as given, while uuid and channel are looked up again on every call.
     */
    public void sdkLog(Context context, int action, String msg) {
        try {
            JSONObject body = new JSONObject();
            body.put("action", action);
            body.put("msg", msg);
            body.put("uuid", DeviceUtils.getUUID(context));
            body.put("channel", MetadataHelper.getChannelName(context));
            post(context, "/tz/log", body);
        } catch (JSONException e) {
            LogUtils.e("sdkLog err: " + e.getMessage());
        }
    }

    /**
     * 设备信息和 OAID（已获取时）
     */
    public void ttRequest(Context context) {
        try {
            // getEquipment must return JSON object text. Malformed text throws JSONException,
            // which is caught below, and nothing is posted.
            JSONObject body = new JSONObject(TZGamePlatform.getInstance()
                    .getEquipment(context, SDKDataConfig.getTzChannelid(context)));
            // "oaid" is always added, and it is "" when no OAID has been stored.
            body.put("oaid", SDKDataConfig.getOaid(context));
            post(context, "/tz/tt", body);
        } catch (JSONException e) {
            LogUtils.e("ttRequest err: " + e.getMessage());
        }
    }

    private void post(Context context, String path, JSONObject body) {
        // The meta-data is read on every post, and "" from MetadataHelper means the server is not
        // configured.
        String server = MetadataHelper.getMetaData(context, "raltara_sdk_server");
        if (TextUtils.isEmpty(server)) {
            return;
        }
        // The body is serialised on the worker thread when the task runs, not at the time of the
        // call.
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                // The URL is plain concatenation: a server value ending in "/" gives a path
                // starting "//tz/…".
                connection = (HttpURLConnection) new URL(server + path).openConnection();
                connection.setRequestMethod("POST");
                // The 10-second connect and read limits bound how long one stalled request can
                // hold the single worker.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // try-with-resources closes the stream, which finishes the body before the
                // response is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // getResponseCode sends the request and waits for the reply. The code is only
                // logged, so a 4xx or 5xx is neither retried nor reported.
                LogUtils.d("TZHttpManager " + path + " -> " + connection.getResponseCode());
            } catch (Exception e) {
                // Unreachable hosts, timeouts and bad URLs all land here and are dropped after
                // logging.
                LogUtils.e("TZHttpManager " + path + " err: " + e);
            } finally {
                if (connection != null) {
                    // disconnect runs in finally, so the connection is released on success and on
                    // failure.
                    connection.disconnect();
                }
            }
        });
    }
}
