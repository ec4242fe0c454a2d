/*
 * Stand-in for RxHttpPlugins (RxHttp is not served): setCache(...) sets the response cache (folder,
 * size, mode) and setExcludeCacheKeys(...) names the parameters left out of cache keys.
 */
package rxhttp;

import rxhttp.wrapper.cahce.CacheMode;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class RxHttpPlugins {
    static File cacheDir;
    static long cacheSize;
    static CacheMode cacheMode = CacheMode.ONLY_NETWORK;
    static final Set<String> excludeCacheKeys = new HashSet<>();

    private RxHttpPlugins() {
    }

    public static void setCache(File dir, long maxSize, CacheMode mode) {
        cacheDir = dir;
        cacheSize = maxSize;
        cacheMode = mode;
    }

    public static void setExcludeCacheKeys(String... keys) {
        excludeCacheKeys.addAll(Arrays.asList(keys));
    }

    /** Answer saved for this key by an earlier request, or null. */
    public static String readCache(String key) {
        File file = cacheFile(key);
        if (file == null || !file.isFile()) return null;
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public static void writeCache(String key, String body) {
        File file = cacheFile(key);
        byte[] bytes = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        if (file == null || bytes.length > cacheSize) return;
        try {
            cacheDir.mkdirs();
            java.nio.file.Files.write(file.toPath(), bytes);
        } catch (java.io.IOException ignored) {
        }
    }

    /** The cache key: the request's URL without the excluded parameters. */
    public static String cacheKey(okhttp3.HttpUrl url) {
        okhttp3.HttpUrl.Builder builder = url.newBuilder();
        for (String key : excludeCacheKeys) builder.removeAllQueryParameters(key);
        return builder.build().toString();
    }

    private static File cacheFile(String key) {
        if (cacheDir == null || cacheMode != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) return null;
        return new File(cacheDir, okio.ByteString.encodeUtf8(key).md5().hex());
    }
}
