/*
 * Builds and caches Retrofit clients for three services, all sharing one OkHttpClient with
 * 60-second connect and read timeouts and a logging interceptor. Each getter creates its Retrofit
 * on the first call and returns the cached one afterwards. The create methods turn an interface
 * such as ApiInterface into a callable service. The ad and general services use the same base URL
 * but separate Retrofit objects, and consent uses its own host.
 */
package com.sg.synolia.datalayers.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {
    private static Retrofit retrofit;
    private static Retrofit adRetrofit;
    private static Retrofit retrofitConsent;
    private static OkHttpClient okHttpClient;

    /**
     * Level BODY passes the headers and bodies of every request and response to log(), which does
     * nothing with them here.
     */
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {

        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * Built on first use and then shared, so all three Retrofit instances reuse one connection
     * pool and one set of timeouts.
     */
    private static OkHttpClient getHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();
        }

        return okHttpClient;
    }

    private static Retrofit getAdRetrofit() {
        if (adRetrofit != null) return adRetrofit;
        adRetrofit = new Retrofit.Builder()
                .baseUrl("https://promo.example/")

                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return adRetrofit;
    }

    private static Retrofit getRetrofit() {
        if (retrofit != null) return retrofit;
        retrofit = new Retrofit.Builder()
                .baseUrl("https://promo.example/")
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    private static Retrofit getRetrofitForConsent() {
        if (retrofitConsent != null) return retrofitConsent;
        retrofitConsent = new Retrofit.Builder()
                .baseUrl("https://policy.example:8081/")
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofitConsent;

    }



    public static <S> S createConsentService(Class<S> serviceClass) {
        return getRetrofitForConsent().create(serviceClass);
    }



    public static <S> S createAdService(Class<S> serviceClass) {
        return getAdRetrofit().create(serviceClass);
    }


    /**
     * Unlike the other two factories, this is an instance method, so callers need a
     * RetrofitProvider object, though the Retrofit it uses is still static and shared.
     */
    public <S> S createService(Class<S> serviceClass) {
        return getRetrofit().create(serviceClass);
    }
}
