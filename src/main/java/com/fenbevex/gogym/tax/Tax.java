/*
 * Serializable tax record holding an id, a name and a percentage as strings. TaxAdapter shows the
 * percentage text as stored and passes whole records to the edit screen under the "tData" extra.
 */
package com.fenbevex.gogym.tax;

import java.io.Serializable;

public class Tax implements Serializable {
    private String id;
    private String name;
    private String percentage;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPercentage() {
        return percentage;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }


}
