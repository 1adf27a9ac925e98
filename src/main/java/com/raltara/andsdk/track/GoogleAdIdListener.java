/*
 * Receives the Google advertising ID that the Adjust SDK reads and only writes it to the log.
 */
package com.raltara.andsdk.track;

import com.adjust.sdk.OnGoogleAdIdReadListener;
import com.raltara.andsdk.utils.CommonUtils;

public final class GoogleAdIdListener implements OnGoogleAdIdReadListener {
    @Override
    public void onGoogleAdIdRead(String googleAdId) {
        CommonUtils.logFormat("Adjust googleAdId: %s", googleAdId);
    }
}
