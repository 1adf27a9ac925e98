package com.adjust.sdk;

/** Stand-in for Adjust's listener (see Adjust). */
public interface OnSdkVersionReadListener {
    void onSdkVersionRead(String sdkVersion);
}
