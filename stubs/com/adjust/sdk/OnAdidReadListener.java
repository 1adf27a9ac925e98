package com.adjust.sdk;

/** Stand-in for Adjust's listener (see Adjust). */
public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
