/*
 * Wraps a Retrofit notices request in LiveData. fetchNotices makes a new holder, enqueues the call
 * and returns the holder at once; the callback later posts the response body to it, or null on
 * network failure. loadNotices stores that holder in notices, so getNotices returns null until
 * loadNotices has run. Each load replaces the holder, so observers of an earlier one never see
 * later results.
 */
package com.fenbevex.gogym.notice.activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.fenbevex.gogym.helper.ApiClient;
import com.fenbevex.gogym.helper.NoticeApi;
import com.fenbevex.gogym.notice.adapter.Notice;

import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

public class NoticeViewModel extends ViewModel {
    private MutableLiveData<List<Notice>> notices;
    MutableLiveData<List<Notice>> requestResult;
    public LiveData<List<Notice>> getNotices() {
        return notices;
    }

    public MutableLiveData<List<Notice>> fetchNotices(String viewTo, String startDate, String endDate) {
        // A new holder on each call keeps an earlier, slower response from landing in the holder
        // that the latest request returned.
        requestResult = new MutableLiveData<>();
        NoticeApi api = ApiClient.getInstance().create(NoticeApi.class);
        api.getNotices(viewTo,startDate,endDate).enqueue(new Callback<List<Notice>>() {
            @Override
            public void onFailure(retrofit2.Call<List<Notice>> call, Throwable t) {
                requestResult.postValue(null);
            }

            @Override
            public void onResponse(retrofit2.Call<List<Notice>> call, Response<List<Notice>> response) {
                // Retrofit gives a null body for a non-success HTTP status, so observers get null
                // both for that and for a failed call.
                requestResult.postValue(response.body());
            }
        });
        return requestResult;
    }

    public void loadNotices(String viewTo, String startDate, String endDate){
        notices = fetchNotices(viewTo,startDate,endDate);
    }
}
