package com.baidu.bpit.beeplib.inneruse;

/**
 * The server failed on its side (HTTP 5xx).
 */
public class ServerException extends Exception {
    /**
     * NetworkService throws this for HTTP status 500 and above. Logger only logs it.
     */
    public ServerException(String message) {
        super(message);
    }
}
