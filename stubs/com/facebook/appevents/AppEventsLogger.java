package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents), which is not available
 * here: only the members the program calls. It sends nothing: each event is recorded in events, for a
 * test to read, as a copy of its parameters with its name under "_eventName"; a purchase is recorded
 * as "purchase" with "_valueToSum" and "_currency".
 */
public class AppEventsLogger {
    public static final List<Bundle> events = new CopyOnWriteArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Bundle event = parameters == null ? new Bundle() : new Bundle(parameters);
        event.putString("_eventName", eventName);
        events.add(event);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle event = parameters == null ? new Bundle() : new Bundle(parameters);
        event.putString("_valueToSum", purchaseAmount.toPlainString());
        event.putString("_currency", currency.getCurrencyCode());
        logEvent("purchase", event);
    }
}
