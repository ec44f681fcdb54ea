/*
 * Stand-in for an HTTP client library that no registry serves (com.eltator.http): cache modes.
 * Only NO_CACHE is used, and this client keeps no cache.
 */
package com.eltator.http.cache;

public enum CacheMode {
    NO_CACHE
}
