/*
 * Builds and caches one Retrofit instance for the app's REST calls, using an OkHttp client that
 * logs full request and response bodies, adds authorization and application headers and uses
 * 20-second timeouts. getInstance creates it lazily under double-checked locking. destroy drops it
 * and calls ApiRequester.clear(), so the next getInstance call builds a fresh one.
 */
package cn.torvalor.net;

import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.mvp.ApiRequester;
import cn.torvalor.utils.AppConfig;

import com.socks.library.KLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {


    /**
     * volatile lets the unlocked read in getInstance see a fully built instance published by
     * another thread.
     */
    private static volatile Retrofit retrofit;

    private static final String TAG = "BMP";


    /**
     * Returned unbuilt so callers can add settings before build(); getInstance uses it as is.
     */
    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        //日志拦截器
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                KLog.e(message);
            }
        });
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        // The token is read on each request, so a login or logout takes effect
                        // without rebuilding the client; when it is empty, no authorization header
                        // is sent.
                        if (StringUtils.isNotEmpty(TorvalorApplication.getInstance().getToken())) {
                            builder.addHeader("authorization", TorvalorApplication.getInstance().getToken());
                        }
                        builder.addHeader("x-application-name", "xdxh");
                        return chain.proceed(builder.build());
                    }
                })
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                .readTimeout(20000L, TimeUnit.MILLISECONDS)
                .writeTimeout(20000L, TimeUnit.MILLISECONDS);
    }

    public static Retrofit getInstance() {
        if (retrofit == null) {
            synchronized (RetrofitProvider.class) {
                if (retrofit == null) {
                    OkHttpClient okHttpClient = getOkHttpClientBuilder().build();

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


    public static void destroy() {
        retrofit = null;
        ApiRequester.clear();
    }

}
