/*
 * Serializable holder of a group's raw name and its item list, which PermissionAdapter formats for
 * display, compares by name and passes to PermissionAdapter2.
 */
package com.fenbevex.gogym.permission;

import java.io.Serializable;
import java.util.List;

public class PermissionGroup implements Serializable {

    private List<PermissionItem> items;
    private String name;

    public List<PermissionItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public void setItems(List<PermissionItem> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }
}
