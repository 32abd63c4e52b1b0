package com.fenbevex.gogym.category.custcat;

import java.io.Serializable;

/**
 * One customer category of the selected gym (view_custype.php row: id, cust_cat). Passed to
 * AddCustCat in the "custdata" extra for editing.
 */
public class CustCatModel implements Serializable {

    private String id;
    private String custCat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustCat() {
        return custCat;
    }

    public void setCustCat(String custCat) {
        this.custCat = custCat;
    }
}
