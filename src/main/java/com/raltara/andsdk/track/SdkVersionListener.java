/*
 * Receives the Adjust SDK version string when the SDK reports it and only writes it to the log.
 */
package com.raltara.andsdk.track;

import com.adjust.sdk.OnSdkVersionReadListener;
import com.raltara.andsdk.utils.CommonUtils;

public final class SdkVersionListener implements OnSdkVersionReadListener {
    @Override
    public void onSdkVersionRead(String sdkVersion) {
        CommonUtils.logFormat("Adjust sdk version: %s", sdkVersion);
    }
}
