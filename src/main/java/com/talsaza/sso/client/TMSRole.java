/*
 * Data holder for a role, exposing its id and name.
 */
package com.talsaza.sso.client;

/**
 * 描述:UAP 角色
 */
public class TMSRole {
    private String roleId;
    private String name;

    public String getRoleId() {
        return roleId;
    }

    public String getName() {
        return name;
    }
}
