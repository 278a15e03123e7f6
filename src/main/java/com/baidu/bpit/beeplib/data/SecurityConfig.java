/*
 * Holds gesture and EID-screen security limits plus log-upload switches, each with a default. It
 * converts units for callers: authExpireTime from seconds and gestLockTime from minutes, both to
 * milliseconds.
 */
package com.baidu.bpit.beeplib.data;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityConfig {
    public int gestMiniNum = 4;     //设置的最小手势顶点数
    public int gestRetryNum = 5;    //设置或验证手势最大的重试次数
    public int gestLockTime = 10;   //验证手势错误过多时，锁定的时间，单位：分钟
    public int gestMaxRetry = 15;   //验证手势最大错误次数
    private int gestExpireDate = 0;   //验证有效期
    private int authExpireTime = 30;  //Eid验证界面的倒计时时间，单位：秒
    public int logUpload = 1;       //是否上传日志
    public int logUploadDirect = 0;

    /**
     * Seconds to milliseconds: the default 30 gives 30000.
     */
    public int getAuthExpireMillis() {
        return this.authExpireTime * 1000;
    }


    /**
     * If the text is not valid JSON, the exception comes from the JSONObject constructor before
     * any field is set, so all defaults stay. Otherwise each field takes optInt's value, and a
     * missing key yields 0 rather than the field's default.
     */
    public static SecurityConfig fromJson(String json) {
        SecurityConfig config = new SecurityConfig();

        try {
            JSONObject configJson = new JSONObject(json);
            config.gestMiniNum = configJson.optInt("gestMiniNum");
            config.gestRetryNum = configJson.optInt("gestRetryNum");
            config.gestLockTime = configJson.optInt("gestLockTime");
            config.gestMaxRetry = configJson.optInt("gestMaxRetry");
            config.gestExpireDate = configJson.optInt("gestExpireDate");
            config.authExpireTime = configJson.optInt("authExpireTime");
            config.logUpload = configJson.optInt("logUpload");
            config.logUploadDirect= configJson.optInt("logUploadDirect");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return config;
    }

    public boolean isLogUploadEnabled() {
        return 0 != logUpload;
    } public boolean isLogUploadDirectEnabled() {
        return 0 != logUploadDirect;
    }
    /**
     * Minutes to milliseconds: the default 10 gives 10 * 60 * 1000 = 600000.
     */
    public int getGestLockMillis() {
        return gestLockTime * 60 * 1000;
    }
}
