/*
 * Reacts to the member list's end-of-scroll callback by appending a null placeholder row and
 * scheduling the next page load three seconds later on the main thread through LoadMoreRunnable.
 */
package com.fenbevex.gogym.member.activity;

import android.os.Handler;

import com.fenbevex.gogym.billing.MemberListAdapter;

class LoadMoreListener implements MemberListAdapter.OnLoadMoreListener {
    MemberPageListener pageListener;

    LoadMoreListener(MemberPageListener memberPageListener) {
        this.pageListener = memberPageListener;
    }

    @Override
    public void onLoadMore() {
        // Fires only when at least 20 rows are loaded and the page token is empty; setting the
        // token blocks repeat calls while it stays set.
        if (pageListener.memberManagment.memberItems.size() > 19 && pageListener.memberManagment.pageToken.equals("")) {
            pageListener.memberManagment.pageToken = "one Time";
            //add progress item
            pageListener.memberManagment.memberItems.add(null);
            pageListener.memberManagment.memberAdapter.notifyItemInserted(pageListener.memberManagment.memberItems.size() - 1);
            new Handler().postDelayed(new LoadMoreRunnable(this), 3000);
        }

    }//onload more end
}
