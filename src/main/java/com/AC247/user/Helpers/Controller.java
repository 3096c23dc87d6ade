/*
 * Starts app-wide services when the process starts and exposes them through static accessors.
 * onCreate stores the application context and instance, sets up Fresco with a custom image
 * pipeline config, and builds one OkHttp client with a disk cache and long timeouts. A Volley
 * queue is created on first use. setCacheInstance builds a Retrofit service on that shared client.
 * It needs onCreate to have run first, and getCacheService returns null until setCacheInstance has
 * been called.
 */
package com.AC247.user.Helpers;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.multidex.MultiDex;

import com.AC247.user.Helpers.FrescoCache.ImagePipelineConfigFactory;
import com.AC247.user.Helpers.Retrofit.APIInterface;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Controller extends Application {

    public static final String TAG = Controller.class.getSimpleName();

    private RequestQueue mRequestQueue;
    private static Controller mInstance;
    private static Context mContextApplication;
    private static OkHttpClient okHttpClient;
    private static APIInterface cache_service;
    private static Retrofit instance;
    private static APIInterface service;

    @Override
    public void onCreate() {
        super.onCreate();
        mContextApplication = getApplicationContext();
        MultiDex.install(this);
        mInstance = this;

        Fresco.initialize(this,
                ImagePipelineConfigFactory.getImagePipelineConfig(this));

        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes (10 MiB) of responses, kept in the
        // app's cache directory.
        int cacheSize = 10 * 1024 * 1024;

        Cache cache = new Cache(getCacheDir(), cacheSize);

        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100,TimeUnit.SECONDS)
                .cache(cache)
                .build();

    }

    public static synchronized Controller getInstance() {
        return mInstance;
    }


    public static Context getAppContext() {
        return mContextApplication;
    }

    public RequestQueue getRequestQueue() {
        // The queue is built on the first call, with OkHttpStack as its transport, and the same
        // queue is returned afterwards.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new OkHttpStack());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every queued request shares this tag, so Volley can cancel them all together by tag.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }


    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * This reads okHttpClient, which is set in onCreate. Each call replaces the previous service,
     * so callers that got it earlier keep the old base URL.
     */
    public static synchronized void setCacheInstance(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        cache_service = retrofit.create(APIInterface.class);
    }

    public static APIInterface getCacheService() {

        return cache_service;
    }



}
