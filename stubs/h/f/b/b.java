/*
 * Stand-in for RxHttp's CacheMode (RxHttp is not served), under its obfuscated name.
 */
package h.f.b;

public enum b {
    ONLY_NETWORK,
    REQUEST_NETWORK_FAILED_READ_CACHE
}
