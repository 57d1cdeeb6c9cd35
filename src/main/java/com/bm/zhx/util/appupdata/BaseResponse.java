/*
 * Carries a status code and message describing a request's outcome.
 */
package com.bm.zhx.util.appupdata;

public class BaseResponse {

    public int code;
    public String msg;
}
