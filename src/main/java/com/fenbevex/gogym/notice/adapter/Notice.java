/*
 * Notice record whose fields Gson fills from the matching JSON keys; being Serializable lets it
 * travel as an Intent extra to the edit screen.
 */
package com.fenbevex.gogym.notice.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notice implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("notice")
    @Expose
    public String notice;
    @SerializedName("view_to")
    @Expose
    public String viewTo;
    @SerializedName("end_date")
    @Expose
    public String endDate;
    @SerializedName("start_date")
    @Expose
    public String startDate;

}
