/*
 * Holds one dashboard tile's title, count text and icon drawable id for DashboardAdapter.
 */
package com.fenbevex.gogym.dashboard;

import java.io.Serializable;

public class DashboardItem implements Serializable {

    private String count, title;
    private int imageRes;

    public DashboardItem() {
    }


    public String getCount() {
        return count;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The stored count is the fourth argument; the first is not kept.
     */
    public DashboardItem(String count, int imageRes, String title,String count1) {
        this.imageRes = imageRes;
        this.title = title;
        this.count = count1;

    }
}
