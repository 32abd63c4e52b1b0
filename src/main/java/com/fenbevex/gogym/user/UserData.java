/*
 * Serializable holder for one user record, filled through setters and passed whole between screens
 * as the "uData" extra. UserAdapter reads every getter. Permissions must hold '~'-separated
 * sections, and a null value would make the adapter's split throw.
 */
package com.fenbevex.gogym.user;

import java.io.Serializable;

public class UserData implements Serializable {

    private String id;
    private String type;
    private String name;
    private String email;
    private String mobile;
    /**
     * Needs at least 16 '~' sections for any of UserAdapter's checkboxes to be checked.
     */
    private String permissions;

    public  void setReqOtp(String action)
    {

    }
    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPermissions() {
        return permissions;
    }

    public String getType() {
        return type;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public void setType(String type) {
        this.type = type;
    }
}
