/*
 * Wraps one native record behind a pointer, exposing six string fields and two int counters
 * through get/set pairs that each forward the pointer and this object to beepJNI, so no field
 * value is held on the Java side. The object either owns the native record, when made by the
 * public constructor, or only borrows it, as with wrappers returned by
 * BIBPPrivateRecordVector.get. delete frees native memory in the owning case alone and then zeroes
 * the pointer.
 */
package com.baidu.bpit.beepjni;

public class BIBPPrivateRecord {
  /**
   * When true, delete must free the native record; it is cleared before the free so a second
   * delete cannot free it again.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected BIBPPrivateRecord(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers pass this record to native calls; a null record becomes pointer 0.
   */
  protected static long getCPtr(BIBPPrivateRecord obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and repeatable: after the first call the pointer is 0, so later calls, including
   * the one from finalize, do nothing. Getters and setters called afterwards pass pointer 0 to
   * native code.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_BIBPPrivateRecord(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public BIBPPrivateRecord() {
    this(beepJNI.new_BIBPPrivateRecord(), true);
  }

  public void setFacetID(String value) {
    beepJNI.BIBPPrivateRecord_facetID_set(swigCPtr, this, value);
  }

  public String getFacetID() {
    return beepJNI.BIBPPrivateRecord_facetID_get(swigCPtr, this);
  }

  public void setAppid(String value) {
    beepJNI.BIBPPrivateRecord_appid_set(swigCPtr, this, value);
  }

  public String getAppid() {
    return beepJNI.BIBPPrivateRecord_appid_get(swigCPtr, this);
  }

  public void setAAID(String value) {
    beepJNI.BIBPPrivateRecord_AAID_set(swigCPtr, this, value);
  }

  public String getAAID() {
    return beepJNI.BIBPPrivateRecord_AAID_get(swigCPtr, this);
  }

  public void setSalt(String value) {
    beepJNI.BIBPPrivateRecord_salt_set(swigCPtr, this, value);
  }

  public String getSalt() {
    return beepJNI.BIBPPrivateRecord_salt_get(swigCPtr, this);
  }

  public void setKeyId(String value) {
    beepJNI.BIBPPrivateRecord_keyId_set(swigCPtr, this, value);
  }

  public String getKeyId() {
    return beepJNI.BIBPPrivateRecord_keyId_get(swigCPtr, this);
  }

  public void setEncPrivateKeyString(String value) {
    beepJNI.BIBPPrivateRecord_encPrivateKeyString_set(swigCPtr, this, value);
  }

  public String getEncPrivateKeyString() {
    return beepJNI.BIBPPrivateRecord_encPrivateKeyString_get(swigCPtr, this);
  }

  public void setRegCount(int value) {
    beepJNI.BIBPPrivateRecord_regCount_set(swigCPtr, this, value);
  }

  public int getRegCount() {
    return beepJNI.BIBPPrivateRecord_regCount_get(swigCPtr, this);
  }

  public void setSignCount(int value) {
    beepJNI.BIBPPrivateRecord_signCount_set(swigCPtr, this, value);
  }

  public int getSignCount() {
    return beepJNI.BIBPPrivateRecord_signCount_get(swigCPtr, this);
  }

}
