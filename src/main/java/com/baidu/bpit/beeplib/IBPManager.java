/*
 * Contract implemented by BPSessionManager. It covers setup (init, thirdParty), the gesture-exists
 * check, and the verify flows for server, QR code, URL and local third-party apps. It also covers
 * gesture change, unregistering, post-EID registration, wiping data and pulling pending verify
 * requests. The interface also defines integer flow codes and two string key constants.
 */
package com.baidu.bpit.beeplib;

import android.content.Context;

public interface IBPManager {

    /**
     * Flow codes form two runs plus one extra: 125, 126 and 127 counting up from FROM_NORMAL; 223,
     * 224 and 225 around FROM_MODIFY; and 301 for unregistering.
     */
    public final static int FROM_NORMAL = 125;
    public final static int FROM_PUSH = FROM_NORMAL + 1;
    public final static int FROM_SETUP = FROM_PUSH + 1;
    public final static int FROM_MODIFY = 224;
    /**
     * Derived as 224 - 1 = 223, just below FROM_MODIFY.
     */
    public final static int FROM_VERIFY = FROM_MODIFY - 1;
    /**
     * Same value as FROM_MODIFY (224), so the two cannot be told apart by value, and a switch with
     * both as case labels would not compile.
     */
    public final static int FROM_LOCAL_THIRD_APP_VERIFY = FROM_MODIFY;
    public final static int FROM_E_AUTH_VERIFY = FROM_LOCAL_THIRD_APP_VERIFY + 1;
    public final static int FROM_UNREG = 301;

    //保存url、key、salt的常量值
    public final static String E_ID_URLINFO = "E_ID_URLINFO";
    //存储eid登录身份证密钥的常量值
    public final static String E_THIRD_APP_KEY = "E_THIRD_APP_KEY";

    public void thirdParty(IBPBaseAbility pAbility);

    public void verifyLocalThirdApp(final Context _ctx, final String _name,
                                    final String _authId,
                                    final BeepListener _listener) throws GestureNotFoundException;

    public void verifyBeepServer(final Context _ctx, final String _authId,
                                 final String _tip, final long
                                         _timestamp, final BeepListener _listener) throws GestureNotFoundException;


    public void verifyBeepServerWithQrCode(final Context _ctx, final String _authId,
                                           final String _tip, long _timestamp, final BeepListener _listener) throws GestureNotFoundException;

    public void verifyBeepUrl(final Context _ctx, BeepListener _listener) throws GestureNotFoundException;


    public void unRegBeepServer(final Context _ctx, BeepListener _listener) throws GestureNotFoundException;

    public void modifyBeepGesture(final Context _ctx, BeepListener _listener) throws GestureNotFoundException;

    public boolean init(Context context, boolean _debug, IBPBaseAbility pAbility);

    public boolean gestureExist();

    /**
     * Unlike the verify methods, this one, wipeBeepData and onAppDialogClosed declare no
     * GestureNotFoundException.
     */
    public void afterEIDAuthSuccess(final Context _ctx, final int _fromType, final String _beepUrl,
                                    final BeepListener _listener);

    public void wipeBeepData();

    public void pullBeepVerifyRequest(BeepListener listener) throws GestureNotFoundException;

    public void onAppDialogClosed(String appId);

}
