package com.fenbevex.gogym.member.activity;

import com.fenbevex.gogym.billing.MemberData;

import java.util.List;

class LoadMoreRunnable implements Runnable{
    LoadMoreListener loadMore;
    List<MemberData> memberItems;
    LoadMoreRunnable(LoadMoreListener loadMoreListener) {
        this.loadMore = loadMoreListener;
        memberItems = loadMoreListener.pageListener.memberManagment.memberItems;

    }
    @Override
    public void run() {
        // A type or search picked during the delay replaced the list; its own load pages it.
        if (memberItems != loadMore.pageListener.memberManagment.memberItems) {
            return;
        }
        //remove progress item
        loadMore.pageListener.memberManagment.memberItems.remove( loadMore.pageListener.memberManagment.memberItems.size() - 1);
        loadMore.pageListener.memberManagment.memberAdapter.notifyItemRemoved(loadMore.pageListener.memberManagment.memberItems.size());
        //load the next page
        loadMore. pageListener.memberManagment.currentPage++;
        // The next page uses the current member type and the search term of the listener that
        // started paging.
        loadMore. pageListener.memberManagment.loadMemberPage(loadMore.pageListener.memberManagment.memberType, loadMore.pageListener.memberManagment.currentPage,loadMore.pageListener.search);
    }
}
