/*
 * Holds one user's data in a native object: identifiers, TLS data, gesture, URL fields and a
 * vector of BIBPPrivateRecord entries, each read and written through forwarding getters and
 * setters. Besides field access, reset, parseJson, serializeToString and getUserInfoKeys act on
 * the whole object in native code. IBeepManager and IBeepEventCallback take instances of it,
 * receiving both its pointer and the object.
 */
package com.baidu.bpit.beepjni;

public class BIBPUserInfo {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected BIBPUserInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(BIBPUserInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_BIBPUserInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public BIBPUserInfo() {
    this(beepJNI.new_BIBPUserInfo__SWIG_0(), true);
  }

  /**
   * Differs from the three-argument constructor only by the tls argument; each overload calls its
   * own native constructor.
   */
  public BIBPUserInfo(String userId, String deviceId, String facetId, String tls) {
    this(beepJNI.new_BIBPUserInfo__SWIG_1(userId, deviceId, facetId, tls), true);
  }

  public BIBPUserInfo(String userId, String deviceId, String facetId) {
    this(beepJNI.new_BIBPUserInfo__SWIG_2(userId, deviceId, facetId), true);
  }

  public void reset() {
    beepJNI.BIBPUserInfo_reset(swigCPtr, this);
  }

  /**
   * Only the raw pointer of serString is handed over, not the Java object, and nothing is
   * returned, so any output has to go through that native string.
   */
  public void serializeToString(SWIGTYPE_p_std__string serString) {
    beepJNI.BIBPUserInfo_serializeToString(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(serString));
  }

  /**
   * The boolean from native parsing is the only success or failure signal visible to the caller.
   */
  public boolean parseJson(String json) {
    return beepJNI.BIBPUserInfo_parseJson(swigCPtr, this, json);
  }

  public String getUserInfoKeys() {
    return beepJNI.BIBPUserInfo_getUserInfoKeys(swigCPtr, this);
  }

  public void setUserId(String value) {
    beepJNI.BIBPUserInfo_userId_set(swigCPtr, this, value);
  }

  public String getUserId() {
    return beepJNI.BIBPUserInfo_userId_get(swigCPtr, this);
  }

  public void setDeviceID(String value) {
    beepJNI.BIBPUserInfo_deviceID_set(swigCPtr, this, value);
  }

  public String getDeviceID() {
    return beepJNI.BIBPUserInfo_deviceID_get(swigCPtr, this);
  }

  public void setFacetID(String value) {
    beepJNI.BIBPUserInfo_facetID_set(swigCPtr, this, value);
  }

  public String getFacetID() {
    return beepJNI.BIBPUserInfo_facetID_get(swigCPtr, this);
  }

  public void setTlsData(String value) {
    beepJNI.BIBPUserInfo_tlsData_set(swigCPtr, this, value);
  }

  public String getTlsData() {
    return beepJNI.BIBPUserInfo_tlsData_get(swigCPtr, this);
  }

  public void setGesture(String value) {
    beepJNI.BIBPUserInfo_gesture_set(swigCPtr, this, value);
  }

  public String getGesture() {
    return beepJNI.BIBPUserInfo_gesture_get(swigCPtr, this);
  }

  public void setEncryptedUrl(String value) {
    beepJNI.BIBPUserInfo_encryptedUrl_set(swigCPtr, this, value);
  }

  public String getEncryptedUrl() {
    return beepJNI.BIBPUserInfo_encryptedUrl_get(swigCPtr, this);
  }

  public void setEncUrlSalt(String value) {
    beepJNI.BIBPUserInfo_encUrlSalt_set(swigCPtr, this, value);
  }

  public String getEncUrlSalt() {
    return beepJNI.BIBPUserInfo_encUrlSalt_get(swigCPtr, this);
  }

  public void setOriginalUrl(String value) {
    beepJNI.BIBPUserInfo_originalUrl_set(swigCPtr, this, value);
  }

  public String getOriginalUrl() {
    return beepJNI.BIBPUserInfo_originalUrl_get(swigCPtr, this);
  }

  public void setRecords(BIBPPrivateRecordVector value) {
    // Passes the vector's pointer and the vector itself; a null vector becomes pointer 0 through
    // getCPtr.
    beepJNI.BIBPUserInfo_records_set(swigCPtr, this, BIBPPrivateRecordVector.getCPtr(value), value);
  }

  public BIBPPrivateRecordVector getRecords() {
    // A zero pointer from native code is mapped to null; otherwise the wrapper is non-owning, so
    // deleting it never frees the native vector.
    long cPtr = beepJNI.BIBPUserInfo_records_get(swigCPtr, this);
    return (cPtr == 0) ? null : new BIBPPrivateRecordVector(cPtr, false);
  }

}
