package com.adjust.sdk;

/** Stand-in for Adjust's listener (see Adjust). */
public interface OnGoogleAdIdReadListener {
    void onGoogleAdIdRead(String googleAdId);
}
