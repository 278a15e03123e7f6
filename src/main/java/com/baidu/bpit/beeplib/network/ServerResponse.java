/*
 * Holds the server's decoded reply, which NetworkService.sendRequest fills field by field. The
 * is-methods only compare code with fixed values, so a fresh instance, whose code is 0, counts as
 * success.
 */
package com.baidu.bpit.beeplib.network;

/**
 * The server's reply {"code","msg","data"}: code 0 is success.
 */
public class ServerResponse {
    public int code;
    public String msg;
    public String data;

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isSessionExpired() {
        return code == 1401;
    }

    public boolean isErrorCode1404() {
        return code == 1404;
    }

    public boolean isErrorCode2404() {
        return code == 2404;
    }

    public boolean isErrorCode1411() {
        return code == 1411;
    }

    public boolean isErrorCode1412() {
        return code == 1412;
    }
}
