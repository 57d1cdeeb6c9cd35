/*
 * Receives a request's outcome as a BaseResponse, either success or failure.
 */
package com.bm.zhx.util.appupdata;

/**
 * 网络请求回调
 */

public interface ResultCallback {

    void success(BaseResponse baseResponse);

    void failed(BaseResponse baseResponse);
}
