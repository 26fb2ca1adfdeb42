/*
 * Fetches users, groups, roles, menus, rights and login checks from a remote service over HTTP
 * POST. Each public method puts its arguments into a parameter map, picks the type the response
 * data should be decoded into, builds the endpoint with getUapUrl, posts through HttpRestUtil and
 * casts ResponseResult.getData() to its return type. getUapUrl looks up the "uap" host in the
 * injected Registry on every call, so each request uses whatever host the registry returns at that
 * moment. Only isLegalUser catches remote failures and turns them into false; the other methods
 * pass ServiceException and IOException to the caller.
 */
package com.talsaza.sso.client;

import com.talsaza.framework.bean.ResponseResult;
import com.talsaza.framework.exception.ServiceException;
import com.talsaza.framework.remote.HttpRestUtil;
import com.talsaza.registry.factory.Registry;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述:对外发布接口调用客户端
 */
public class TMSClient {
    private static final Logger logger = LoggerFactory.getLogger(TMSClient.class);
    /**
     * Path segment for the user and menu endpoints, and for getRights.
     */
    private final String tmsIntrUserService = "tmsIntrUserService";
    /**
     * Path segment for the group endpoints; getRolesByUserId also goes through this service.
     */
    private final String tmsIntrGroupService = "tmsIntrGroupService";
    /**
     * Queried on every request and never checked for null, so a null registry fails on the first
     * remote call rather than in the constructor.
     */
    private Registry registry;

    public TMSClient(Registry registry) {
        this.registry = registry;
    }

    /**
     * Answers false, without a remote call, when either argument is null, and also when the call
     * throws ServiceException or IOException. Both failures are only logged at info level, so
     * callers cannot tell a rejected login from an unreachable service.
     */
    public boolean isLegalUser(String userId, String password) {
        if (userId != null && password != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", userId);
            params.put("password", password);
            ResponseResult result = null;
            try {
                // Boolean.class makes HttpRestUtil decode the data field as a Boolean, which the
                // cast on the return line depends on.
                result = HttpRestUtil.post(getUapUrl(tmsIntrUserService, "isLegalUser"), params, Boolean.class);
            } catch (ServiceException | IOException e) {
                logger.info("远程调用服务出现异常",e);
                return false;
            }
            return (Boolean) result.getData();
        } else {
            logger.info("请传入参数");
            return false;
        }
    }

    /**
     * needTreeFormated is sent to the server and also chooses the local decode type: false gives
     * TMSMenu elements, true gives Map<String, Object> elements. The return type is List<?>, so
     * the caller must cast the elements to match the flag it passed. A null userId throws
     * ServiceException with code "1" before any request is made.
     */
    @SuppressWarnings("all")
    public List<?> getMenus(String userId, String systemId, boolean needTreeFormated) throws ServiceException, IOException {
        if (userId == null) {
            throw new ServiceException("1", "参数userId为空");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("systemId", systemId);
        params.put("needTreeFormated", needTreeFormated);
        ResponseResult result = null;
        if (!needTreeFormated) {
            // The anonymous TypeToken subclass keeps the full generic type List<TMSMenu>, which a
            // plain class literal cannot express, so the elements are built as TMSMenu objects.
            Type type = new TypeToken<List<TMSMenu>>() {
            }.getType();
            result = HttpRestUtil.post(getUapUrl(tmsIntrUserService, "getMenus"), params, type);
            return (List) result.getData();
        } else {
            // Tree-formatted menus come back as generic maps
            Type type = new TypeToken<List<Map<String, Object>>>() {
            }.getType();
            result = HttpRestUtil.post(getUapUrl(tmsIntrUserService, "getMenus"), params, type);
            return (List) result.getData();
        }
    }

    /**
     * A null userId throws code "2". The id is sent under the key "systemUserId", not "userId" as
     * getMenus does, so the two methods are not interchangeable on the server side.
     */
    public List<String> getRights(String userId, String systemId) throws ServiceException, IOException {
        if (userId == null) {
            throw new ServiceException("2", "参数userId为空");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("systemUserId", userId);
        params.put("systemId", systemId);
        Type type = new TypeToken<List<String>>() {
        }.getType();
        ResponseResult result = HttpRestUtil.post(getUapUrl(tmsIntrUserService, "getRights"), params, type);

        return (List) result.getData();
    }

    public List<TMSUser> getAllUsers() throws ServiceException, IOException {
        Type type = new TypeToken<List<TMSUser>>() {
        }.getType();
        // Posts with a null parameter map because this endpoint takes no arguments.
        ResponseResult result = HttpRestUtil.post(getUapUrl(tmsIntrUserService, "getAllUsers"), null, type);
        return (List) result.getData();

    }

    /**
     * pageIndex and pageSize are passed through unchecked; whether the first page is 0 or 1 is
     * decided by the server.
     */
    public List<TMSUser> getUsersByPage(int pageIndex, int pageSize) throws ServiceException, IOException {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        Type type = new TypeToken<List<TMSUser>>() {
        }.getType();
        ResponseResult result = HttpRestUtil.post(getUapUrl(tmsIntrUserService, "getUsersByPage"), params, type);
        return (List) result.getData();
    }

    /**
     * A null list throws code "3". An empty list is not rejected and is still posted.
     */
    public List<TMSUser> getUsersFromIds(List<String> idList) throws ServiceException, IOException {
        if (idList == null) {
            throw new ServiceException("3", "参数为空");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("idList", idList);
        Type type = new TypeToken<List<TMSUser>>() {
        }.getType();
        ResponseResult result = HttpRestUtil.post(getUapUrl(tmsIntrUserService, "getUsersFromIds"), params, type);
        return (List) result.getData();
    }

    public List<TMSUser> getUsersLikeName(String name) throws ServiceException, IOException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        Type type = new TypeToken<List<TMSUser>>() {
        }.getType();
        ResponseResult result = HttpRestUtil.post(getUapUrl(tmsIntrUserService, "getUsersLikeName"), params, type);
        return (List) result.getData();
    }

    public List<TMSUser> getUsersLikeNameByPage(String name, int pageIndex, int pageSize) throws ServiceException, IOException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        Type type = new TypeToken<List<TMSUser>>() {
        }.getType();
        ResponseResult result = HttpRestUtil.post(getUapUrl(tmsIntrUserService, "getUsersLikeNameByPage"), params, type);
        return (List) result.getData();
    }

    /**
     * Single-object responses are decoded with a plain class literal instead of a TypeToken. The
     * lookup key is "systemUserId", the same key getRights uses.
     */
    public TMSUser getUserByUserId(String systemUserId) throws ServiceException, IOException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("systemUserId", systemUserId);
        ResponseResult result = HttpRestUtil.post(getUapUrl(tmsIntrUserService, "getUserByUserId"), params, TMSUser.class);
        return (TMSUser) result.getData();
    }

    public String getMenuId(String systemId, String menuName) throws ServiceException, IOException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("systemId", systemId);
        params.put("menuName", menuName);
        ResponseResult result = HttpRestUtil.post(getUapUrl(tmsIntrUserService, "getMenuId"), params, String.class);
        return (String) result.getData();
    }

    public List<TMSGroup> getAllGroups() throws ServiceException, IOException {
        Type type = new TypeToken<List<TMSGroup>>() {
        }.getType();
        // Same no-argument pattern as getAllUsers, but sent to the group service.
        ResponseResult result = HttpRestUtil.post(getUapUrl(tmsIntrGroupService, "getAllGroups"), null, type);
        return (List) result.getData();
    }

    public TMSGroup getGroupById(String groupId) throws ServiceException, IOException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        ResponseResult result = HttpRestUtil.post(getUapUrl(tmsIntrGroupService, "getGroupById"), params, TMSGroup.class);
        return (TMSGroup) result.getData();
    }

    /**
     * A null list throws code "4". As with getUsersFromIds, an empty list is still sent to the
     * server.
     */
    public List<TMSGroup> getGroupsFromIds(List<String> idList) throws ServiceException, IOException {
        if (idList == null) {
            throw new ServiceException("4", "参数为空");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("idList", idList);
        Type type = new TypeToken<List<TMSGroup>>() {
        }.getType();
        ResponseResult result = HttpRestUtil.post(getUapUrl(tmsIntrGroupService, "getGroupsFromIds"), params, type);
        return (List) result.getData();
    }

    public List<TMSUser> getUsersByGroupId(String groupId) throws ServiceException, IOException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        Type type = new TypeToken<List<TMSUser>>() {
        }.getType();
        ResponseResult result = HttpRestUtil.post(getUapUrl(tmsIntrGroupService, "getUsersByGroupId"), params, type);
        return (List) result.getData();
    }

    public List<TMSGroup> getGroupsByUserId(String userId) throws ServiceException, IOException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        Type type = new TypeToken<List<TMSGroup>>() {
        }.getType();
        ResponseResult result = HttpRestUtil.post(getUapUrl(tmsIntrGroupService, "getGroupsByUserId"), params, type);
        return (List) result.getData();
    }

    /**
     * Roles are read from the group service endpoint, not the user service.
     */
    public List<TMSRole> getRolesByUserId(String userId) throws ServiceException, IOException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        Type type = new TypeToken<List<TMSRole>>() {
        }.getType();
        ResponseResult result = HttpRestUtil.post(getUapUrl(tmsIntrGroupService, "getRolesByUserId"), params, type);
        return (List) result.getData();
    }

    private String getUapUrl(String serviceName, String methodName) {
        String url = "/uap/internalservice/";
        String domain = registry.getInstance("uap");
        // Logs the resolved host on every request, which shows which instance each call reached.
        logger.info("访问IP:{}", domain);
        url = (domain.contains("://") ? "" : "https://") + domain + url + serviceName + "/" + methodName ;
        return url;
    }
}
