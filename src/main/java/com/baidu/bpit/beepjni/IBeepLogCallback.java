/*
 * Same linked-callback pattern as IBeepEventCallback, for log calls: d, i, w and e each take a tag
 * and an integer ID and, in this class, forward them to beepJNI. A subclass overrides them so
 * native calls reach Java, and the constructor links the native object to this instance.
 */
package com.baidu.bpit.beepjni;

public class IBeepLogCallback {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected IBeepLogCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IBeepLogCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_IBeepLogCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Ownership is dropped before delete, so only the Java pointer is cleared and the native object
   * stays.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Sets the flag and informs native code together, keeping both sides' view of ownership the
   * same.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    beepJNI.IBeepLogCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    beepJNI.IBeepLogCallback_change_ownership(this, swigCPtr, true);
  }

  public void d(String tag, int infoID) {
    beepJNI.IBeepLogCallback_d(swigCPtr, this, tag, infoID);
  }

  public void i(String tag, int infoID) {
    beepJNI.IBeepLogCallback_i(swigCPtr, this, tag, infoID);
  }

  public void w(String tag, int warnID) {
    beepJNI.IBeepLogCallback_w(swigCPtr, this, tag, warnID);
  }

  public void e(String tag, int errorID) {
    beepJNI.IBeepLogCallback_e(swigCPtr, this, tag, errorID);
  }

  public IBeepLogCallback() {
    this(beepJNI.new_IBeepLogCallback(), true);
    // Runs after this() so swigCPtr is already set when passed to the connect call.
    beepJNI.IBeepLogCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
