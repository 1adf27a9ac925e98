/*
 * Keeps an ordered list of server domains, seeded from the manifest or a built-in default, and
 * tracks each domain's health. The constructor seeds the list and starts a loop on its own
 * single-thread executor, which runs checkAllDomains and then sleeps five minutes. checkAllDomains
 * probes only domains that already have a DomainStatus. It tries an HTTP HEAD request first, falls
 * back to a raw socket connect, and records the outcome through markDomainSuccess or
 * markDomainFailure. A success resets the failure count and moves the domain to the front of the
 * list; a failure raises the count and stamps the time.
 */
package com.raltara.andsdk.network;

import android.content.Context;
import android.content.pm.PackageManager;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.utils.CommonUtils;

/**
 * 域名管理器，负责多域名的管理、健康检查和自动切换
 */
public final class DomainManager {
    /**
     * The field is volatile so that the double-checked locking in getInstance hands other threads
     * a fully built instance.
     */
    public static volatile DomainManager instance;
    public final ArrayList<String> domains = new ArrayList<>();
    public final ConcurrentHashMap<String, DomainStatus> domainStatusMap = new ConcurrentHashMap<>();
    public final ExecutorService healthCheckExecutor = Executors.newSingleThreadExecutor();

    public DomainManager() {
        initializeDefaultDomains();
        startHealthCheck();
    }

    public static DomainManager getInstance() {
        if (instance == null) {
            synchronized (DomainManager.class) {
                if (instance == null) {
                    instance = new DomainManager();
                }
            }
        }
        return instance;
    }

    private void initializeDefaultDomains() {
        domains.clear();
        String server = sdkServer(AppContext.getContext());
        // sdkServer returns null when the meta-data key is absent or the lookup throws, and the
        // default address is used instead.
        domains.add(server != null ? server : "https://client.cloudriftgame.com");
        CommonUtils.logFormat("DomainManager：%s", "Initialized domains: " + domains);
    }

    /**
     * 清单 meta-data raltara_sdk_server 指定的服务器（如 http://127.0.0.1:18960），未设置时为 null
     */
    public static String sdkServer(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("raltara_sdk_server");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析所有域名的 DNS
     */
    public void prefetchDns() {
        // The loop resolves from a copy, so markDomainSuccess reordering the list cannot disturb
        // it; the returned addresses are discarded.
        ArrayList<String> domainsCopy = new ArrayList<>(domains);
        for (String domain : domainsCopy) {
            try {
                // 提取主机名
                String host = new URL(domain).getHost();
                InetAddress.getAllByName(host);
            } catch (Exception e) {
                // 忽略 DNS 解析失败
            }
        }
    }

    /**
     * 在后台线程中预解析 DNS
     */
    public void startDnsPrefetch() {
        new Thread(this::prefetchDns, "JoySdk-DnsPrefetch").start();
    }

    /**
     * 检查域名的可用性
     */
    public void checkAllDomains() {
        int size = domains.size();
        for (int i = 0; i < size; i++) {
            String domain = domains.get(i);
            DomainStatus status = domainStatusMap.get(domain);
            // 跳过尚无状态的域名，以及失败少于 3 次且距上次失败已满 5 分钟的域名
            if (status == null || status.failureCount.get() < 3 &&
                    System.currentTimeMillis() - status.lastFailureTime >= 300000) {
                continue;
            }

            boolean isHealthy = false;
            try {
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(domain).openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setInstanceFollowRedirects(true);

                int responseCode = connection.getResponseCode();
                connection.disconnect();

                // Any status of 200 or above counts as reachable, so 404 or 500 pass;
                // getResponseCode returns -1 for a reply that is not valid HTTP, and that fails.
                isHealthy = (responseCode >= 200);
            } catch (Exception e) {
                CommonUtils.logFormat("DomainManager：%s", "HTTP connectivity test failed for " + domain + ": " + e.getMessage());
                isHealthy = false;
            }

            if (!isHealthy) {
                try {
                    String host;
                    int port;

                    if (domain.startsWith("https://")) {
                        host = domain.substring(8);
                        port = 443;
                    } else if (domain.startsWith("http://")) {
                        host = domain.substring(7);
                        port = 80;
                    } else {
                        host = domain;
                        port = 80;
                    }

                    int slashIndex = host.indexOf('/');
                    if (slashIndex != -1) {
                        host = host.substring(0, slashIndex);
                    }

                    int colonIndex = host.indexOf(':');
                    if (colonIndex != -1) {
                        port = Integer.parseInt(host.substring(colonIndex + 1));
                        host = host.substring(0, colonIndex);
                    }

                    java.net.Socket socket = new java.net.Socket();
                    // One probed domain can take about 30 seconds: 10 s to connect and 10 s to
                    // read for HEAD, then 10 s for the socket.
                    socket.connect(new java.net.InetSocketAddress(host, port), 10000);
                    socket.close();

                    isHealthy = true;
                    CommonUtils.logFormat("DomainManager：%s", "Socket connectivity test successful for " + host + ":" + port);
                } catch (Exception e) {
                    CommonUtils.logFormat("DomainManager：%s", "Socket connectivity test failed for " + domain + ": " + e.getMessage());
                    isHealthy = false;
                }
            }

            if (isHealthy) {
                markDomainSuccess(domain);
            } else {
                markDomainFailure(domain);
            }
        }
    }

    /**
     * 启动健康检查
     */
    public void startHealthCheck() {
        healthCheckExecutor.execute(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    checkAllDomains();
                    // The 300000 ms sleep sets the five-minute cycle. If checkAllDomains throws,
                    // the sleep is skipped and the next check starts at once.
                    Thread.sleep(300000);
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag keeps the thread's interrupted state, and the
                    // break then ends the loop and the task.
                    Thread.currentThread().interrupt();
                    CommonUtils.logFormat("DomainManager：%s", "Health check thread interrupted");
                    break;
                } catch (Exception e) {
                    CommonUtils.logFormat("DomainManager：%s", "Health check error: " + e.getMessage());
                }
            }
            CommonUtils.logFormat("DomainManager：%s", "Health check thread exited");
        });
    }

    /**
     * 标记域名请求成功
     */
    public void markDomainSuccess(String domain) {
        DomainStatus status = domainStatusMap.get(domain);
        if (status == null) {
            status = new DomainStatus();
            domainStatusMap.put(domain, status);
        }
        status.failureCount.set(0);

        synchronized (domains) {
            // Remove followed by add(0) moves the domain to the front, e.g. [A, B, C] with B
            // succeeding becomes [B, A, C]; a domain not in the list is simply inserted at the
            // front.
            domains.remove(domain);
            domains.add(0, domain);
        }

        CommonUtils.logFormat("DomainManager：%s", "Domain success: " + domain);
    }

    /**
     * 标记域名请求失败
     */
    public void markDomainFailure(String domain) {
        DomainStatus status = domainStatusMap.get(domain);
        if (status == null) {
            status = new DomainStatus();
            domainStatusMap.put(domain, status);
        }
        status.failureCount.incrementAndGet();
        // This timestamp drives the five-minute window in checkAllDomains.
        status.lastFailureTime = System.currentTimeMillis();

        CommonUtils.logFormat("DomainManager：%s", "Domain failed: " + domain + ", failure count: " + status.failureCount.get());
    }
}
