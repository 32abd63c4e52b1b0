/*
 * Plain mutable holder for one slider's texts, image location and status, all kept as strings;
 * each field stays null until it is set.
 */
package com.fenbevex.gogym.slider;

import java.io.Serializable;

/**
 * Implements Serializable so SliderAdapter can put a whole instance into the edit intent. Any
 * field added later must also be serializable.
 */
public class SliderData implements Serializable {
    private String id;
    private String heading;
    private String subHeading;
    private String imageUrl;
    private String name;
    private String status;

    public String getId() {
        return id;
    }

    public String getHeading() {
        return heading;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }
    public String getStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setSubHeading(String subHeading) {
        this.subHeading = subHeading;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
