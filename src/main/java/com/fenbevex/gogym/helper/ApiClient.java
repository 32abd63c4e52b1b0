package com.fenbevex.gogym.helper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit instance for the interfaces in this package (NoticeApi): relative paths resolve
 * against the api_v1/ directory the other notice requests use, and replies are read with Gson.
 */
public class ApiClient {

    public static final String BASE_URL = "https://www.fitnessapp.example/api_v1/";

    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
