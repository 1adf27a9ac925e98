/*
 * Creates unstarted threads named HttpRequest-1, HttpRequest-2 and so on. The atomic counter means
 * concurrent calls never get the same number.
 */
package com.raltara.andsdk.network;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工厂，创建带命名前缀的线程
 */
public final class HttpThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setName("HttpRequest-" + threadCounter.getAndIncrement());
        return thread;
    }
}
