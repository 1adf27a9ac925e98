/*
 * Turns a behavior-events response into BehaviorEvent objects for a BehaviorEventsListener.
 * onSuccess expects response.data to be a List of JSONObject items and keeps each item with a
 * non-empty eventName. It then reports the list as a success. A failed response, a null list, a
 * parse exception or a transport error each reach the listener as a false result with a message.
 */
package com.raltara.andsdk.network;

import java.util.ArrayList;
import java.util.List;

import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.track.BehaviorEventsListener;

import org.json.JSONObject;

/**
 * 行为事件API回调
 */
public final class BehaviorEventsCallback implements ResultCallback {
    public final BehaviorEventsListener listener;

    public BehaviorEventsCallback(BehaviorEventsListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        if (response.success) {
            try {
                // 解析行为事件列表数据
                List<Object> eventList = (List<Object>) response.data;
                if (eventList != null) {
                    List<BehaviorEvent> events = new ArrayList<>();
                    // Null items, non-JSONObject items and items without eventName are skipped
                    // silently, so three items where one lacks eventName give two events. An empty
                    // input list still reports success with an empty list.
                    for (Object item : eventList) {
                        // 类型检查：确保是JSONObject类型
                        if (item != null && item instanceof JSONObject) {
                            JSONObject eventJson = (JSONObject) item;
                            String eventName = eventJson.optString("eventName", "");
                            eventJson.optLong("eventTime", 0L);
                            boolean isUnique = eventJson.optBoolean("unique", false);

                            if (!eventName.isEmpty()) {
                                events.add(new BehaviorEvent(isUnique, eventName));
                            }
                        }
                    }
                    listener.onResult(true, events, null);
                } else {
                    listener.onResult(false, null, "Invalid behavior events format");
                }
            } catch (Exception e) {
                String errorMessage = "Error parsing behavior events: " + e.getMessage();
                listener.onResult(false, null, errorMessage);
            }
        } else {
            String errorMessage = (response.error != null)
                    ? response.error.getMessage()
                    : "Unknown error";
            listener.onResult(false, null, errorMessage);
        }
    }

    @Override
    public final void onError(String error) {
        listener.onResult(false, null, error);
    }
}
