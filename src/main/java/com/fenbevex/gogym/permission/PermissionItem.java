/*
 * Serializable holder for a permission's name, which the adapter formats into a checkbox label.
 */
package com.fenbevex.gogym.permission;

import java.io.Serializable;

public class PermissionItem  implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Intentionally does nothing.
    public void setId(String permission) {
    }
}
