/*
 * Receives AuthResult data through onData and an overall success flag through onFinished.
 */
package com.baidu.bpit.beeplib;

import com.baidu.bpit.beeplib.data.AuthResult;

public interface AuthCallback {
    void onData(AuthResult result);

    void onFinished(boolean success);
}
