/*
 * Retrofit service that posts type, muid and gym_id form-encoded to notice.php, relative to the
 * client's base URL, and expects a list of Notice back.
 */
package com.fenbevex.gogym.helper;

import com.fenbevex.gogym.notice.adapter.Notice;

import java.util.List;

public interface NoticeApi
{
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("notice.php")
    retrofit2.Call<List<Notice>> getNotices(@retrofit2.http.Field("type") String type, @retrofit2.http.Field("muid") String muid, @retrofit2.http.Field("gym_id") String gym_id);

}
