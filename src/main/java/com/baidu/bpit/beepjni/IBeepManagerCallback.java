/*
 * Result callback passed to IBeepManager operations; native code can reach a Java override of
 * onResult because the constructor links the native object to this instance. The base onResult
 * only forwards result and payload to beepJNI, and ownership handling matches the other callback
 * classes.
 */
package com.baidu.bpit.beepjni;

public class IBeepManagerCallback {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected IBeepManagerCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IBeepManagerCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_IBeepManagerCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Dropping ownership before delete leaves the native object in place and only zeroes the Java
   * pointer.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    beepJNI.IBeepManagerCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    beepJNI.IBeepManagerCallback_change_ownership(this, swigCPtr, true);
  }

  public void onResult(int result, String payload) {
    beepJNI.IBeepManagerCallback_onResult(swigCPtr, this, result, payload);
  }

  public IBeepManagerCallback() {
    this(beepJNI.new_IBeepManagerCallback(), true);
    // Connects after the pointer is stored, passing the current ownership flag, which is true
    // here.
    beepJNI.IBeepManagerCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
