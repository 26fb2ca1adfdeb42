/*
 * Holds the code, message and decoded data of a remote call's reply; only the data is exposed
 * through a getter.
 */
package com.talsaza.framework.bean;

/**
 * 描述:远程调用的应答结果
 */
public class ResponseResult {
    private String code;
    private String message;
    private Object data;

    public ResponseResult(String code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
