/*
 * Builds one shared Retrofit instance against AppConstants.BASE_URL, backed by its own
 * OkHttpClient and a Gson converter. getInstance creates that instance lazily on first use, and
 * createService then turns an interface such as PhotoApi into a working client.
 */
package com.cymezo.VisaIDPhoto.network;

import android.content.Context;

import com.cymezo.VisaIDPhoto.config.AppConstants;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private Retrofit retrofit;
    private OkHttpClient httpClient = new OkHttpClient();
    private static volatile RetrofitClient instance;
    private Context context;

    private RetrofitClient(){
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())  //解析json数据
                .client(httpClient)
                .build();
    }

    /**
     * Double-checked lazy init; instance is volatile, so the outer unsynchronised read sees a
     * fully built object.
     */
    public static RetrofitClient getInstance(){
        if (instance == null){
            synchronized (RetrofitClient.class){
                if (instance == null){
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new proxy, but all of them share this client's OkHttpClient and
     * connection pool. Retrofit.create throws IllegalArgumentException if service is not an
     * interface.
     */
    public <T>T createService(Class<T> service){
        return retrofit.create(service);
    }


}
