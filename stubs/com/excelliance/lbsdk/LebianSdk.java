package com.excelliance.lbsdk;

import android.app.Application;

/**
 * Stand-in for the Lebian (乐变) update SDK, which is not available: only the member the program calls.
 * This stand-in never downloads or applies updates, so accepting the privacy terms starts nothing.
 */
public class LebianSdk {

    public static void setPrivacyChecked(Application application) {
    }
}
