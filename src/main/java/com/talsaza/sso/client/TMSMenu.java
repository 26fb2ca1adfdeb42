/*
 * Data holder for a menu entry with an id, a display name and the id of its parent menu.
 */
package com.talsaza.sso.client;

/**
 * 描述:UAP 菜单
 */
public class TMSMenu {
    private String menuId;
    private String menuName;
    private String parentId;

    public String getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getParentId() {
        return parentId;
    }
}
