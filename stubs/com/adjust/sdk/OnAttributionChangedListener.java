package com.adjust.sdk;

/** Stand-in for Adjust's listener (see Adjust); this stand-in has no attribution server, so it is never called. */
public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
