/*
 * Callback object whose native counterpart is linked back to this Java instance, so a subclass can
 * override saveBeepUserInfo, clearBeepUserInfo, HttpRequest and logInfo and native code reaches
 * those overrides. IBeepManager.init receives it; the base methods only forward to beepJNI.
 * Ownership can move between Java and native code through swigReleaseOwnership and
 * swigTakeOwnership.
 */
package com.baidu.bpit.beepjni;

public class IBeepEventCallback {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected IBeepEventCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IBeepEventCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_IBeepEventCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Clears ownership first so the delete that follows only zeroes the pointer and never frees the
   * native object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // Updates the Java flag and then informs native code, so both sides agree on which one frees
    // the object.
    beepJNI.IBeepEventCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    beepJNI.IBeepEventCallback_change_ownership(this, swigCPtr, true);
  }

  public boolean saveBeepUserInfo(BIBPUserInfo userInfo) {
    return beepJNI.IBeepEventCallback_saveBeepUserInfo(swigCPtr, this, BIBPUserInfo.getCPtr(userInfo), userInfo);
  }

  public boolean clearBeepUserInfo(String userId, String deviceId) {
    return beepJNI.IBeepEventCallback_clearBeepUserInfo(swigCPtr, this, userId, deviceId);
  }

  public String HttpRequest(String url, StringMap headers, int type, int maxRetry, int retryDelay) {
    return beepJNI.IBeepEventCallback_HttpRequest(swigCPtr, this, url, StringMap.getCPtr(headers), headers, type, maxRetry, retryDelay);
  }

  public void logInfo(int level, String tag, String msg) {
    beepJNI.IBeepEventCallback_logInfo(swigCPtr, this, level, tag, msg);
  }

  public IBeepEventCallback() {
    this(beepJNI.new_IBeepEventCallback(), true);
    // Must run after this() has stored the pointer, since it passes swigCPtr and the ownership
    // flag to native code.
    beepJNI.IBeepEventCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
