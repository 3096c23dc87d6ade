/*
 * Builds the Retrofit instance lazily. It rebuilds it whenever Utils.BASE_URL no longer matches,
 * so a changed server root takes effect on the next getClient call.
 */
package com.AC247.user.Helpers.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.AC247.user.Helpers.Utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client for the app's server at Utils.BASE_URL; answers are delivered on the main
 * thread.
 */
public class APIClient {

    private static Retrofit retrofit;

    /**
     * synchronized keeps two threads from each building an instance at the same time.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(Utils.BASE_URL)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(Utils.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
