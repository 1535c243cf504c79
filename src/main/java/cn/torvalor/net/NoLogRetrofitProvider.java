/*
 * Lazily builds one Retrofit shared by every caller of getInstance. Its OkHttp client has a single
 * interceptor that adds the token and application-name headers to each request, 20 s to connect
 * and 60 s to read or write. Retrofit is built on that client with the RxJava2 call adapter and
 * two converter factories.
 */
package cn.torvalor.net;

import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.utils.AppConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for uploads whose bodies must not be logged (the diagnostic log files): the same base
 * URL, headers and converters as RetrofitProvider, without the body-logging interceptor, and with
 * longer timeouts for large files.
 */
public class NoLogRetrofitProvider {

    private static volatile Retrofit retrofit;

    public static Retrofit getInstance() {
        // Double-checked locking: once the instance is built, the unlocked read is the fast path.
        // The volatile field means a thread that sees it non-null sees a fully built Retrofit. The
        // second check inside the lock stops two first callers from each building one.
        if (retrofit == null) {
            synchronized (NoLogRetrofitProvider.class) {
                if (retrofit == null) {
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    Request.Builder builder = chain.request().newBuilder();
                                    // Same headers as RetrofitProvider: the raw token only when
                                    // there is one.
                                    String token = TorvalorApplication.getInstance().getToken();
                                    // The token is read on every request, not when the client is
                                    // built, so a log-in or log-out after the first call still
                                    // changes the header.
                                    if (StringUtils.isNotEmpty(token)) {
                                        builder.addHeader("authorization", token);
                                    }
                                    builder.addHeader("x-application-name", "xdxh");
                                    return chain.proceed(builder.build());
                                }
                            })
                            .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                            .readTimeout(60000L, TimeUnit.MILLISECONDS)
                            .writeTimeout(60000L, TimeUnit.MILLISECONDS)
                            .build();
                    retrofit = new Retrofit.Builder()
                            .baseUrl(AppConfig.BASE_URL)
                            .client(okHttpClient)
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(new CustomConverterFactory())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }
}
