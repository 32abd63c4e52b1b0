package com.fenbevex.gogym.bulk.segment;

/**
 * One group of members a bulk SMS can go to, built from the dashboard counts: a title, the member
 * count as text and the type sent to send_bulksms.php.
 */
public class MemberSegment {

    private String id;
    private String title;
    private String count;
    private String type;
    private boolean selected;

    public MemberSegment(String id, String title, String count, String type, boolean selected) {
        this.id = id;
        this.title = title;
        this.count = count;
        this.type = type;
        this.selected = selected;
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
