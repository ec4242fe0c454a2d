/*
 * Stand-in for RxHttp's request builder (RxHttp is not served): add(key, value) adds a query
 * parameter, asClass(type) runs the request on the IO scheduler and parses the JSON answer into that
 * type with Gson.
 */
package rxhttp.wrapper.param;

import android.util.Log;

import com.calderex.beauty.camera.model.ApiConfig;
import com.google.gson.Gson;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;

public final class RxHttpNoBodyParam {
    private final HttpUrl.Builder url;

    RxHttpNoBodyParam(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) parsed = HttpUrl.get(ApiConfig.baseUrl).resolve(url);
        String backend = System.getProperty(RxHttp.BACKEND_PROPERTY);
        if (backend != null && !backend.isEmpty()) {
            HttpUrl target = HttpUrl.get(backend);
            parsed = parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        }
        this.url = parsed.newBuilder();
    }

    public RxHttpNoBodyParam add(String key, Object value) {
        url.addQueryParameter(key, value == null ? null : String.valueOf(value));
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> new Gson().fromJson(execute(), type)).subscribeOn(Schedulers.io());
    }

    private String execute() throws IOException {
        HttpUrl httpUrl = url.build();
        String key = RxHttpPlugins.cacheKey(httpUrl);
        OkHttpClient client = RxHttp.client != null ? RxHttp.client : new OkHttpClient();
        if (RxHttp.debug) Log.d("RxHttp", "GET " + httpUrl);
        try (Response response = client.newCall(new Request.Builder().url(httpUrl).build()).execute()) {
            // A non-2xx answer becomes a plain IOException in this stub, where RxHttp throws its
            // HttpStatusCodeException.
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + httpUrl);
            String body = response.body().string();
            RxHttpPlugins.writeCache(key, body);
            return body;
        } catch (IOException e) {
            String cached = RxHttpPlugins.readCache(key);
            if (cached == null) throw e;
            return cached;
        }
    }
}
