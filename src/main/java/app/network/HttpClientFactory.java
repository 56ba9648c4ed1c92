/*
 * Produces Retrofit builders for JSON APIs. Each one wraps an OkHttp client with 5-second connect,
 * read and write timeouts, an interceptor that turns \/ into / in response bodies, a disk cache
 * under the app's cache directory, and a Moshi converter. createBuilder is the public entry point:
 * it passes fixed cache settings to buildRetrofit, which configures the client, calls addCache and
 * addMoshiConverter, and returns the builder for the caller to finish. The singleton keeps one
 * shared Cache, which addCache reuses while the requested directory stays the same.
 */
package app.network;

import android.app.Application;

import app.message.MessageApplication;

import com.squareup.moshi.Moshi;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class HttpClientFactory {
    @NotNull
    public static final HttpClientFactory instance = new HttpClientFactory();
    /**
     * Base URL of the filament directory, read from the system property filament.directory.url at
     * each call; the default is the replacement server of stubs/ on this machine.
     */
    @NotNull
    public static String getFilamentDirectoryApiUrl() {
        return System.getProperty("filament.directory.url", "http://localhost:8765/");
    }
    /**
     * 5 seconds expressed as 5000 milliseconds, used for all three timeouts in buildRetrofit.
     */
    private static long timeoutMillis = TimeUnit.SECONDS.toMillis(5);
    /**
     * The one Cache on the cache directory, shared by every client built here: OkHttp allows a
     * single Cache instance per directory.
     */
    private Cache sharedCache;

    private HttpClientFactory() {
    }

    /**
     * synchronized because sharedCache is checked and replaced here; without it, two threads could
     * each create a Cache on the same directory.
     */
    private synchronized OkHttpClient.Builder addCache(OkHttpClient.Builder builder, String cacheName, long cacheSize) {
        Application application = MessageApplication.Companion.getInstance();
        Intrinsics.checkNotNull(application);
        File cacheDir = application.getCacheDir();
        File cache = new File(cacheDir, cacheName);
        // A new Cache is made only when none exists or a different directory is requested; for the
        // same directory the existing Cache keeps its size even if cacheSize differs.
        if (sharedCache == null || !sharedCache.directory().equals(cache)) {
            sharedCache = new Cache(cache, cacheSize);
        }
        builder.cache(sharedCache);
        return builder;
    }

    private Retrofit.Builder addMoshiConverter(Retrofit.Builder builder) {
        // A plain Moshi with no custom adapters, created afresh for each builder.
        Moshi moshi = new Moshi.Builder().build();
        Intrinsics.checkNotNullExpressionValue(moshi, "Builder().build()");
        Retrofit.Builder withConverter = builder.addConverterFactory(MoshiConverterFactory.create(moshi));
        Intrinsics.checkNotNullExpressionValue(withConverter, "builder.addConverterFactory(MoshiConverterFactory.create(moshi))");
        return withConverter;
    }

    private Interceptor createUnescapeInterceptor() {
        return new UnescapeSlashInterceptor();
    }

    private Retrofit.Builder buildRetrofit(String baseUrl, OkHttpClient.Builder builder, String cacheName, long cacheSize) {
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        long timeout = timeoutMillis;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        builder.connectTimeout(timeout, timeUnit);
        builder.readTimeout(timeoutMillis, timeUnit);
        builder.writeTimeout(timeoutMillis, timeUnit);
        // Added as an application interceptor, so it rewrites every response, cached or from the
        // network, before Moshi parses it.
        builder.addInterceptor(createUnescapeInterceptor());
        // A null cacheName falls back to OkHttpCache with 1 MiB (1048576 = 1024 × 1024 bytes).
        if (cacheName == null) {
            addCache(builder, "OkHttpCache", 1048576L);
        } else {
            addCache(builder, cacheName, cacheSize);
        }
        OkHttpClient.Builder clientBuilder = builder;
        // The OkHttpClient is built at this point, so later edits to the OkHttp builder do not
        // reach this Retrofit builder.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder().client(clientBuilder.build()).baseUrl(baseUrl);
        Intrinsics.checkNotNullExpressionValue(retrofitBuilder, "Builder()\n                .client(builder.build())\n                .baseUrl(baseUrl)");
        return addMoshiConverter(retrofitBuilder);
    }

    @NotNull
    public final Retrofit.Builder createBuilder(@NotNull String baseUrl) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        // Always the default name and 1 MiB, so every builder from this method shares one cache
        // directory and its one Cache.
        return buildRetrofit(baseUrl, null, "OkHttpCache", 1048576L);
    }

    // Replaces every escaped slash (\/) in the response body with a plain slash.
    public static final class UnescapeSlashInterceptor implements Interceptor {
        @Override
        @NotNull
        public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
            Intrinsics.checkNotNullParameter(chain, "chain");
            Response response = chain.proceed(chain.request());
            ResponseBody body = response.body();
            // With no body there is nothing to rewrite, and the response is rebuilt unchanged.
            if (body == null) {
                Response.Builder responseBuilder = response.newBuilder();
                Response result = responseBuilder.body(body).build();
                return result;
            }
            // string() reads and consumes the original body, which is why a new ResponseBody with
            // the same content type must replace it below.
            String content = body.string();
            // For example, {"u":"a\/b"} becomes {"u":"a/b"}; ignoreCase makes no difference
            // because the pattern has no letters.
            String contentReplaced = StringsKt.replace(content, "\\/", "/", true);
            ResponseBody bodyNew = ResponseBody.Companion.create(contentReplaced, body.contentType());
            Response.Builder responseBuilder = response.newBuilder();
            Response result = responseBuilder.body(bodyNew).build();
            return result;
        }
    }
}
