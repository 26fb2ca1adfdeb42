/*
 * Integration tests that start a Python UAP stub on port 18099, wait until it accepts connections,
 * and run TMSClient calls against the data it serves. A shared client reaches the stub through a
 * Registry entry named "uap". Extra clients from clientAt target other addresses to check failure
 * paths. The stub process is destroyed after all tests.
 */
package com.talsaza.sso.client;

import com.talsaza.framework.exception.ServiceException;
import com.talsaza.registry.factory.Registry;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

/**
 * 描述:通过 UAP 替身 stubs/uap_stub.py 测试 TMSClient
 */
public class TMSClientTest {
    private static Process uap;
    /**
     * Created when the class loads, before startUap starts the stub.
     */
    private static TMSClient client = clientAt("http://localhost:18099");

    @BeforeClass
    public static void startUap() throws Exception {
        // inheritIO sends the stub's output to the test console, and the script path is resolved
        // against the working directory.
        uap = new ProcessBuilder("python3", "stubs/uap_stub.py", "18099").inheritIO().start();
        // The process starts asynchronously, so the port is polled up to 51 times, 100 ms apart,
        // about five seconds in all. On the last failure the connection error is rethrown.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("localhost", 18099)) {
                return;
            } catch (IOException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopUap() {
        // Stops the stub so the port is free for later runs.
        uap.destroy();
    }

    private static TMSClient clientAt(String address) {
        Properties services = new Properties();
        services.setProperty("uap", address);
        return new TMSClient(new Registry(services));
    }

    /**
     * Maps each item through field, keeping input order, to build the value list the assertions
     * compare.
     */
    private static <T> List<String> pick(List<T> items, Function<T, String> field) {
        List<String> values = new ArrayList<String>();
        for (T item : items) values.add(field.apply(item));
        return values;
    }

    @Test
    public void password() {
        assertTrue(client.isLegalUser("u1", "123456"));
        assertFalse(client.isLegalUser("u1", "abcdef"));
        // A null password must be rejected with false rather than an exception.
        assertFalse(client.isLegalUser("u1", null));
        // 地址不带协议时走 https,密码不会以明文发给只会 http 的替身
        assertFalse(clientAt("localhost:18099").isLegalUser("u1", "123456"));
    }

    @Test
    @SuppressWarnings("all")
    public void menusAndRights() throws Exception {
        // Flat mode gives TMSMenu objects, in the order m1, m2, m3 for u1.
        List<TMSMenu> flat = (List<TMSMenu>) client.getMenus("u1", "s1", false);
        assertEquals(asList("m1", "m2", "m3"), pick(flat, TMSMenu::getMenuId));
        // Tree mode gives maps; for u2 in s1 the first root holds m2 and m3 under its children
        // key.
        Map<String, List<Map<String, String>>> root = (Map) client.getMenus("u2", "s1", true).get(0);
        assertEquals(asList("m2", "m3"), pick(root.get("children"), m -> m.get("menuId")));
        assertEquals(asList("m5"), client.getRights("u3", "s2"));
        assertEquals("m4", client.getMenuId("s1", "审计日志"));
    }

    @Test
    public void users() throws Exception {
        assertEquals(asList("u1", "u2", "u3"), pick(client.getAllUsers(), TMSUser::getUserId));
        // Page 2 of size 2 over u1, u2, u3 leaves only u3, so pages are counted from 1.
        assertEquals(asList("u3"), pick(client.getUsersByPage(2, 2), TMSUser::getUserId));
        // The ids are asked for as u3, u1 but come back as u1, u3, so the result does not follow
        // the requested order.
        assertEquals(asList("u1", "u3"), pick(client.getUsersFromIds(asList("u3", "u1")), TMSUser::getUserId));
        assertEquals(asList("u1", "u2"), pick(client.getUsersLikeName("张"), TMSUser::getUserId));
        // Page 2 with one item per page over the matches u1, u2 picks u2, which fixes the argument
        // order as page, then size.
        assertEquals(asList("u2"), pick(client.getUsersLikeNameByPage("张", 2, 1), TMSUser::getUserId));
        assertEquals("李四", client.getUserByUserId("u3").getName());
    }

    @Test
    public void groupsAndRoles() throws Exception {
        assertEquals(asList("g1", "g2"), pick(client.getAllGroups(), TMSGroup::getGroupId));
        assertEquals("开发组", client.getGroupById("g2").getName());
        // The unknown id g9 is dropped rather than raising an error.
        assertEquals(asList("g2"), pick(client.getGroupsFromIds(asList("g2", "g9")), TMSGroup::getGroupId));
        assertEquals(asList("u1", "u2"), pick(client.getUsersByGroupId("g1"), TMSUser::getUserId));
        assertEquals(asList("g1"), pick(client.getGroupsByUserId("u2"), TMSGroup::getGroupId));
        assertEquals(asList("r1", "r2"), pick(client.getRolesByUserId("u1"), TMSRole::getRoleId));
    }

    @Test
    public void errors() throws Exception {
        try {
            // A null userId gets error code "1", which surfaces as ServiceException.
            client.getMenus(null, "s1", false);
            fail();
        } catch (ServiceException e) {
            assertEquals("1", e.getCode());
        }
        try {
            client.getRights("u1", null);
            fail();
        } catch (ServiceException e) {
            // A null systemId gives an error whose message names that parameter.
            assertTrue(e.getMessage().contains("systemId"));
        }
        // On port 18098 the stub does not listen, and the check must return false instead of
        // throwing.
        assertFalse(clientAt("localhost:18098").isLegalUser("u1", "123456"));
    }
}
