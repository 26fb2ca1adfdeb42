/*
 * Data holder for a user group, read through getters for its id and name.
 */
package com.talsaza.sso.client;

/**
 * 描述:UAP 用户组
 */
public class TMSGroup {
    private String groupId;
    private String name;

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }
}
