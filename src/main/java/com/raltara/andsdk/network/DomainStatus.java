/*
 * Health record for one domain: failures since the last success, and when the most recent failure
 * happened.
 */
package com.raltara.andsdk.network;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 域名状态
 */
public final class DomainStatus {
    public final AtomicInteger failureCount = new AtomicInteger(0);
    public volatile long lastFailureTime = 0;
}
