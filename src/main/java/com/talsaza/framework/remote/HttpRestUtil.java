/*
 * Sends a map of parameters as a UTF-8 JSON body in a POST request and turns the JSON reply into a
 * ResponseResult. The reply must be a JSON object with code and message fields. A code other than
 * "0" becomes a ServiceException. Otherwise the data field is decoded with Gson into the caller's
 * type.
 */
package com.talsaza.framework.remote;

import com.talsaza.framework.bean.ResponseResult;
import com.talsaza.framework.exception.ServiceException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 描述:以 JSON 发送 POST 请求并解析应答的工具类
 */
public class HttpRestUtil {
    /**
     * One Gson instance both encodes the parameters and decodes the data field.
     */
    private static final Gson gson = new Gson();

    public static ResponseResult post(String url, Map<String, Object> params, Type dataType) throws ServiceException, IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(gson.toJson(params).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer;
        // For HTTP statuses of 400 and above, getInputStream throws IOException, so those replies
        // never reach the code check.
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            answer = JsonParser.parseReader(in).getAsJsonObject();
        }
        // If the code or message field is missing, get returns null and getAsString then fails
        // with a NullPointerException.
        String code = answer.get("code").getAsString();
        String message = answer.get("message").getAsString();
        if (!"0".equals(code)) {
            throw new ServiceException(code, message);
        }
        // If the data field is absent, fromJson receives null and the result holds null data.
        return new ResponseResult(code, message, gson.fromJson(answer.get("data"), dataType));
    }
}
