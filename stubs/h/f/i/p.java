/*
 * Stand-in for RxHttp's entry class (RxHttp is not served), under its obfuscated name:
 * m(client) sets the OkHttpClient, p(debug, ...) turns request logging on, n(url) starts a GET
 * request. Relative URLs are resolved against ApiConfig.baseUrl, RxHttp's default domain.
 *
 * Setting: the system property "calderex.backend" (e.g. http://127.0.0.1:8080) sends every request
 * to that scheme, host and port, paths and queries kept; unset, the code's own addresses are used.
 */
package h.f.i;

import okhttp3.OkHttpClient;

public final class p {
    public static final String BACKEND_PROPERTY = "calderex.backend";
    static OkHttpClient client;
    static boolean debug;

    private p() {
    }

    public static void m(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static void p(boolean debug, boolean segmentPrint) {
        p.debug = debug;
    }

    public static r n(String url) {
        return new r(url);
    }
}
