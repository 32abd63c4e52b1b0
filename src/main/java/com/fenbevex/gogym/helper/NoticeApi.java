package com.fenbevex.gogym.helper;

import com.fenbevex.gogym.notice.adapter.Notice;

import java.util.List;

/**
 * Each call posts type, muid and gym_id to notice.php under exactly those field names.
 */
public interface NoticeApi
{
    @l.y.e_2
    @l.y.o("notice.php")
    l.b_2<List<Notice>> getNotices(@l.y.c_2("type") String type, @l.y.c_2("muid") String muid, @l.y.c_2("gym_id") String gym_id);

}
