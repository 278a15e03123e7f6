/*
 * Java handle on a native manager object; with only a protected constructor, instances are built
 * from an existing pointer rather than by new. init takes a BeepConfig and an IBeepEventCallback,
 * and the register, verify, unregister, gesture, report and pull methods each take a BIBPUserInfo
 * and an IBeepManagerCallback and return an int from native code. Every method forwards this
 * object's pointer plus each wrapped argument's pointer and the argument itself to beepJNI.
 */
package com.baidu.bpit.beepjni;

public class IBeepManager {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected IBeepManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IBeepManager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_IBeepManager(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A null config or event is passed as pointer 0 through getCPtr; the boolean is whatever native
   * code returns.
   */
  public boolean init(BeepConfig config, IBeepEventCallback event) {
    return beepJNI.IBeepManager_init(swigCPtr, this, BeepConfig.getCPtr(config), config, IBeepEventCallback.getCPtr(event), event);
  }

  public void deInit() {
    beepJNI.IBeepManager_deInit(swigCPtr, this);
  }

  /**
   * Returns the native int unchanged; the callback is passed as pointer and object so native code
   * can hold it for later calls.
   */
  public int regBeepServer(BIBPUserInfo beepUI, IBeepManagerCallback callback) {
    return beepJNI.IBeepManager_regBeepServer(swigCPtr, this, BIBPUserInfo.getCPtr(beepUI), beepUI, IBeepManagerCallback.getCPtr(callback), callback);
  }

  /**
   * Same pattern as regBeepServer, with the payload string passed through unchanged.
   */
  public int verifyBeepServer(BIBPUserInfo beepUI, String payload, IBeepManagerCallback callback) {
    return beepJNI.IBeepManager_verifyBeepServer(swigCPtr, this, BIBPUserInfo.getCPtr(beepUI), beepUI, payload, IBeepManagerCallback.getCPtr(callback), callback);
  }

  public int verifyBeepURL(BIBPUserInfo beepUI, IBeepManagerCallback callback) {
    return beepJNI.IBeepManager_verifyBeepURL(swigCPtr, this, BIBPUserInfo.getCPtr(beepUI), beepUI, IBeepManagerCallback.getCPtr(callback), callback);
  }

  public int unRegBeepServer(BIBPUserInfo beepUI, IBeepManagerCallback callback) {
    return beepJNI.IBeepManager_unRegBeepServer(swigCPtr, this, BIBPUserInfo.getCPtr(beepUI), beepUI, IBeepManagerCallback.getCPtr(callback), callback);
  }

  public int modifyBeepGesture(BIBPUserInfo beepUI, IBeepManagerCallback callback) {
    return beepJNI.IBeepManager_modifyBeepGesture(swigCPtr, this, BIBPUserInfo.getCPtr(beepUI), beepUI, IBeepManagerCallback.getCPtr(callback), callback);
  }

  public int exceptionReport(BIBPUserInfo beepUI, int errorID, String errorMsg, IBeepManagerCallback callback) {
    // errorID and errorMsg go to native code as given, alongside the user info and callback.
    return beepJNI.IBeepManager_exceptionReport(swigCPtr, this, BIBPUserInfo.getCPtr(beepUI), beepUI, errorID, errorMsg, IBeepManagerCallback.getCPtr(callback), callback);
  }

  public int pullBeepRequest(BIBPUserInfo beepUI, IBeepManagerCallback callback) {
    return beepJNI.IBeepManager_pullBeepRequest(swigCPtr, this, BIBPUserInfo.getCPtr(beepUI), beepUI, IBeepManagerCallback.getCPtr(callback), callback);
  }

  /**
   * Takes no arguments, so its result depends only on state already held by the native manager.
   */
  public String decPlainURL() {
    return beepJNI.IBeepManager_decPlainURL(swigCPtr, this);
  }

  public String encryptGesture(String oldPin) {
    return beepJNI.IBeepManager_encryptGesture(swigCPtr, this, oldPin);
  }

  /**
   * Returns nothing, unlike the other methods that take a callback.
   */
  public void gestureOK(int termStatus, int pinLen, String oldPin, IBeepManagerCallback callback) {
    beepJNI.IBeepManager_gestureOK(swigCPtr, this, termStatus, pinLen, oldPin, IBeepManagerCallback.getCPtr(callback), callback);
  }

}
