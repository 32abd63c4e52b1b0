package com.fenbevex.gogym.notice.activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.p;
import androidx.lifecycle.w;

import com.fenbevex.gogym.helper.ApiClient;
import com.fenbevex.gogym.helper.NoticeApi;
import com.fenbevex.gogym.notice.adapter.Notice;

import java.util.List;

import l.d_2;
import l.r;

public class NoticeViewModel extends w {
    private p<List<Notice>> notices;
    p<List<Notice>> requestResult;
    public LiveData<List<Notice>> getNotices() {
        return notices;
    }

    public p<List<Notice>> fetchNotices(String viewTo, String startDate, String endDate) {
        requestResult = new p<>();
        NoticeApi api = ApiClient.getInstance().create(NoticeApi.class);
        api.getNotices(viewTo,startDate,endDate).v0(new d_2<List<Notice>>() {
            @Override
            public void a(l.b_2<List<Notice>> call, Throwable t) {
                requestResult.l(null);
            }

            @Override
            public void b(l.b_2<List<Notice>> call, r<List<Notice>> response) {
                requestResult.l(response.a());
            }
        });
        return requestResult;
    }

    public void loadNotices(String viewTo, String startDate, String endDate){
        notices = fetchNotices(viewTo,startDate,endDate);
    }
}
