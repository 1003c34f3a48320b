package com.lzy.okgo.cache;

/**
 * Stand-in for OkGo 3.x {@code CacheMode}: only the mode the app sets (no caching: every call hits the network).
 */
public enum CacheMode {
    NO_CACHE
}
