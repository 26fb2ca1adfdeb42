/*
 * Command-line demo that registers the first argument as the address of service "uap" and checks
 * the user's password. It then prints the user's name, groups, roles, rights and menu tree for the
 * given system. Arguments are address, userId, password and systemId, in that order.
 */
package com.talsaza.sso.client;

import com.talsaza.registry.factory.Registry;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 描述:示例,参数为 UAP 地址、userId、password、systemId
 */
public class TMSClientExample {
    public static void main(String[] args) throws Exception {
        Properties services = new Properties();
        services.setProperty("uap", args[0]);
        TMSClient client = new TMSClient(new Registry(services));
        String userId = args[1];
        if (!client.isLegalUser(userId, args[2])) {
            System.out.println("用户名或密码错误");
            return;
        }
        System.out.println("用户: " + client.getUserByUserId(userId).getName());
        for (TMSGroup group : client.getGroupsByUserId(userId)) {
            System.out.println("用户组: " + group.getName());
        }
        for (TMSRole role : client.getRolesByUserId(userId)) {
            System.out.println("角色: " + role.getName());
        }
        System.out.println("权限: " + client.getRights(userId, args[3]));
        System.out.println("菜单:");
        // With true the menus are read as nested maps with menuName and children keys, not as
        // TMSMenu objects.
        printMenus(client.getMenus(userId, args[3], true), "  ");
    }

    /**
     * Recurses with two more spaces of indent per level. Every node needs a children list, since a
     * null one would make the loop throw.
     */
    private static void printMenus(List<?> menus, String indent) {
        for (Object menu : menus) {
            Map<?, ?> node = (Map<?, ?>) menu;
            System.out.println(indent + node.get("menuName"));
            printMenus((List<?>) node.get("children"), indent + "  ");
        }
    }
}
