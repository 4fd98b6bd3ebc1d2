/*
 * Base for server replies; the status code is kept as a String, not as a number.
 */
package com.prinetix.www.bean;

/**
 * 通用返回：{"code":"0"}，"0" 表示成功
 */
public class BaseResponse {

    private String code;

    public String getCode() {
        return code;
    }
}
