/*
 * Data holder for a user, exposing its id and name.
 */
package com.talsaza.sso.client;

/**
 * 描述:UAP 用户
 */
public class TMSUser {
    private String userId;
    private String name;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
