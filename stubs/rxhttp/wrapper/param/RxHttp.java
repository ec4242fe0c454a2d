/*
 * Stand-in for RxHttp's entry class (RxHttp is not served): init(client) sets the OkHttpClient,
 * setDebug(debug, ...) turns request logging on, get(url) starts a GET request. Relative URLs are resolved against ApiConfig.baseUrl, RxHttp's default domain.
 *
 * Setting: the system property "calderex.backend" (e.g. http://127.0.0.1:8080) sends every request
 * to that scheme, host and port, paths and queries kept; unset, the code's own addresses are used.
 */
package rxhttp.wrapper.param;

import okhttp3.OkHttpClient;

public final class RxHttp {
    public static final String BACKEND_PROPERTY = "calderex.backend";
    static OkHttpClient client;
    static boolean debug;

    private RxHttp() {
    }

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(url);
    }
}
