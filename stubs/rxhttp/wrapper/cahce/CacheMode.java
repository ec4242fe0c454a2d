/*
 * Stand-in for RxHttp's CacheMode (RxHttp is not served), in RxHttp's own package name.
 */
package rxhttp.wrapper.cahce;

public enum CacheMode {
    ONLY_NETWORK,
    REQUEST_NETWORK_FAILED_READ_CACHE
}
