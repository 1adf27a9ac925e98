package com.raltara.andsdk.track;

import com.adjust.sdk.OnAdidReadListener;
import com.raltara.andsdk.utils.DeviceInfo;

/**
 * Adjust's device id becomes the tracking device id sent with the device info.
 */
public final class AdidListener implements OnAdidReadListener {
    @Override
    public void onAdidRead(String adid) {
        DeviceInfo.trackingDeviceId = adid;
    }
}
