/*
 * Acts as the single process-wide IBPManager and forwards each call except thirdParty to
 * BeepInnerManager's singleton, which holds the real state and logic. Arguments pass through
 * unchanged, apart from init's debug flag, which is inverted. Callers obtain the object through
 * instance(). The private constructor and the nested holder class ensure one object is created, on
 * the first instance() call. Exceptions declared by the verify, modify, unregister and pull
 * methods are whatever the inner manager throws, passed straight through.
 */
package com.baidu.bpit.beeplib;

import android.content.Context;

import com.baidu.bpit.beeplib.inneruse.BeepInnerManager;

/**
 * 单例模式，提供具体能力的管理类
 */
public class BPSessionManager implements IBPManager {

    /**
     * Private so that InstanceHolder.INSTANCE is the only object of this class.
     */
    private BPSessionManager() {
    }

    public static IBPManager instance() {
        // The JVM initializes InstanceHolder only on this first access and does so once,
        // thread-safely, so no locking is needed here.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Empty, so the ability passed here is ignored; in this class only init hands an
     * IBPBaseAbility on to the inner manager.
     */
    @Override
    public void thirdParty(IBPBaseAbility pAbility) {
    }


    /**
     * 添加本地第三方的baepApp
     */
    @Override
    public void verifyLocalThirdApp(final Context _context, final String _name, final String
            _authId, BeepListener
                                            _listener) throws
            GestureNotFoundException {
        BeepInnerManager.getInstance().verifyLocalThirdApp(_context, _name, _authId,
                _listener);

    }


    /**
     * 身份证鉴权接口
     */
    @Override
    public void verifyBeepServer(final Context _ctx, final String _authId,
                                 final String _tip, final long
                                         _timestamp, final BeepListener _listener) throws
            GestureNotFoundException {
        BeepInnerManager.getInstance().verifyBeepServer(_ctx, _authId, _tip,
                _timestamp, _listener);
    }

    /**
     * BEEP接口
     */
    @Override
    public void verifyBeepServerWithQrCode(final Context _ctx, final String _authId,
                                           final String _tip, long _timestamp, final BeepListener _listener) throws
            GestureNotFoundException {
        BeepInnerManager.getInstance().verifyBeepServerWithQrCode(_ctx,
                _authId, _tip, _timestamp, _listener);
    }


    /**
     * URL接口
     */
    @Override
    public void verifyBeepUrl(final Context _ctx, BeepListener _listener) throws GestureNotFoundException {
        BeepInnerManager.getInstance().verifyBeepUrl(_ctx, _listener);
    }

    /**
     * 注销BeepServer
     */
    @Override
    public void unRegBeepServer(final Context _ctx, BeepListener _listener) throws GestureNotFoundException {
        BeepInnerManager.getInstance().unRegBeepServer(_ctx, _listener);
    }

    /**
     * 修改手势密码
     */
    @Override
    public void modifyBeepGesture(final Context _ctx, BeepListener _listener) throws GestureNotFoundException {
        BeepInnerManager.getInstance().modifyBeepGesture(_ctx, _listener);
    }

    /**
     * BIBP初始化
     */
    @Override
    public boolean init(Context context, boolean _debug, IBPBaseAbility pAbility) {
        // The flag is inverted before forwarding: init(ctx, true, ability) passes false, so the
        // inner parameter carries the opposite sense of _debug.
        return BeepInnerManager.getInstance().init(context, !_debug, pAbility);
    }

    /**
     * 判断是否已经设置手势
     */
    @Override
    public boolean gestureExist() {
        return BeepInnerManager.getInstance().gestureExist();
    }

    /**
     * _fromType is one of the FROM_ codes, the flow that asked for the registration.
     */
    @Override
    public void afterEIDAuthSuccess(final Context _ctx, final int _fromType, final String _beepUrl,
                                    final BeepListener _listener) {
        BeepInnerManager.getInstance().afterEIDAuthSuccess(_ctx, _fromType, _beepUrl, _listener);
    }

    @Override
    public void wipeBeepData() {
        BeepInnerManager.getInstance().wipeBeepData();
    }

    @Override
    public void pullBeepVerifyRequest(BeepListener listener) throws GestureNotFoundException {
        BeepInnerManager.getInstance().pullBeepVerifyRequest(listener);
    }

    @Override
    public void onAppDialogClosed(String appId) {
        BeepInnerManager.getInstance().onAppDialogClosed(appId);
    }


    /**
     * Lazy-holder idiom: this nested class loads, and builds INSTANCE, when instance() first reads
     * the field.
     */
    private static class InstanceHolder {
        private static final IBPManager INSTANCE = new
                BPSessionManager();
    }
}
