package com.lorratec.callend.util;

/**
 * The lock SDK's asynchronous GETs (getInstance, getAsync, IResultCallBack).
 */
public class OkHttpHelper extends com.lorratec.lock.util.OkHttpHelper {
    private OkHttpHelper() {
    }
}
