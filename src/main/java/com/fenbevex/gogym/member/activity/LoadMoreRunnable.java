package com.fenbevex.gogym.member.activity;

class LoadMoreRunnable implements Runnable{
    LoadMoreListener loadMore;
    LoadMoreRunnable(LoadMoreListener loadMoreListener) {
        this.loadMore = loadMoreListener;

    }
    @Override
    public void run() {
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
