/*
 * One process-wide cache from host name to textual IP, filled in the background. parseHost queues
 * a lookup and returns at once, so getHostIp sees the result only after the resolver thread has
 * run it. The executor has a single thread, so lookups finish in the order they were queued, and
 * HttpClientInstTest relies on that order.
 */
package com.garnorio.ccpay.utils.http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Remembers the IP of each host that the pay SDK talks to, so that requests can go to the IP.
 * Resolution runs through the system resolver on a background thread.
 */
public class HttpDns {
    private static final HttpDns INSTANCE = new HttpDns();
    /**
     * Concurrent because the resolver thread writes while callers read; host keys must not be
     * null.
     */
    private final Map<String, String> mHostIps = new ConcurrentHashMap<>();
    private final ExecutorService mResolver = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "HttpDns");
        // A daemon thread, so a pending lookup never keeps the process alive.
        thread.setDaemon(true);
        return thread;
    });

    public static HttpDns getInstance() {
        return INSTANCE;
    }

    /**
     * @return the cached IP of the host, or null when there is none
     */
    public String getHostIp(String host) {
        return mHostIps.get(host);
    }

    /**
     * Resolves the host again; a host that no longer resolves loses its cached IP.
     */
    public void parseHost(final String host) {
        mResolver.execute(() -> {
            try {
                mHostIps.put(host, InetAddress.getByName(host).getHostAddress());
            } catch (UnknownHostException e) {
                mHostIps.remove(host);
            }
        });
    }

    /**
     * Resolves the host only when no IP is cached for it.
     */
    public void parseIpOnce(String host) {
        // The check and the queuing are separate steps, so two callers can both queue a lookup for
        // a host before either result is stored.
        if (!mHostIps.containsKey(host)) {
            parseHost(host);
        }
    }
}
