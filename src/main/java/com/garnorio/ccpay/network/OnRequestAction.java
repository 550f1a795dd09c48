/*
 * T is the type of onSuccess's result; the tests expect start, then one result, then finish.
 */
package com.garnorio.ccpay.network;

/**
 * The callbacks of one HttpClientInst request.
 */
public interface OnRequestAction<T> {
    void onStart();

    void onFinish();

    void onSuccess(Object tag, T result);

    void onFailure(int code, String msg);

    void onProgress(int bytesWritten, int totalSize);
}
