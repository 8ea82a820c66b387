/*
 * Plain holder for one platform account's id, name and platform name. All three are nullable
 * strings, read and set through getters and setters.
 */
package com.wa.sdk.user.model;

/**
 * An account of a platform.
 */
public class WAUser {

    private String id;
    private String name;
    private String platform;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
