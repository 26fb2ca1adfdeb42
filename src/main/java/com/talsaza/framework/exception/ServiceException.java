/*
 * Checked exception that carries the reply's error code next to its message, so callers can branch
 * on the code.
 */
package com.talsaza.framework.exception;

/**
 * 描述:服务调用异常,带错误码
 */
public class ServiceException extends Exception {
    private final String code;

    public ServiceException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
