/*
 * Logs each attribution change that Adjust reports; nothing is stored or forwarded.
 */
package com.raltara.andsdk.track;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.raltara.andsdk.utils.CommonUtils;

public final class AttributionListener implements OnAttributionChangedListener {
    @Override
    public void onAttributionChanged(AdjustAttribution attribution) {
        CommonUtils.logFormat("Adjust attribution changed: %s", attribution);
    }
}
