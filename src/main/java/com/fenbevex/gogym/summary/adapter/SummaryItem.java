package com.fenbevex.gogym.summary.adapter;

/**
 * One tile of a member summary strip: the count of one member category and the type that the
 * host loads when the tile is tapped.
 */
public class SummaryItem {

    private String id;
    private String title;
    private String count;
    private String type;

    public SummaryItem(String id, String title, String count, String type) {
        this.id = id;
        this.title = title;
        this.count = count;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public String getType() {
        return type;
    }
}
