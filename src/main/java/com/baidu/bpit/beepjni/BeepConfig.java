/*
 * Native configuration object taken by IBeepManager.init: a set of URL strings, a client ID and a
 * log-disable flag, each read and written by a getter and setter that forward to beepJNI with this
 * object's pointer. Both public constructors create an owned native object, which delete frees
 * once and finalize frees if delete was never called. isValid returns the native verdict on the
 * current contents.
 */
package com.baidu.bpit.beepjni;

public class BeepConfig {
  /**
   * True for objects built by the public constructors; delete frees the native object only while
   * this is set.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected BeepConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(BeepConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_BeepConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * No check happens in Java; the result comes only from native code reading the fields as they
   * stand, so it reflects setters called before it.
   */
  public boolean isValid() {
    return beepJNI.BeepConfig_isValid(swigCPtr, this);
  }

  public BeepConfig() {
    this(beepJNI.new_BeepConfig__SWIG_0(), true);
  }

  /**
   * Passes disableLog and clientID unchanged to the native constructor; the object is owned just
   * like one from the default constructor.
   */
  public BeepConfig(boolean disableLog, String clientID) {
    this(beepJNI.new_BeepConfig__SWIG_1(disableLog, clientID), true);
  }

  /**
   * Each string setter passes the Java value straight to native code with no Java-side check, so
   * how null or empty input is handled is decided there.
   */
  public void setRegTriggerURL(String value) {
    beepJNI.BeepConfig_regTriggerURL_set(swigCPtr, this, value);
  }

  public String getRegTriggerURL() {
    return beepJNI.BeepConfig_regTriggerURL_get(swigCPtr, this);
  }

  public void setRegisterURL(String value) {
    beepJNI.BeepConfig_registerURL_set(swigCPtr, this, value);
  }

  public String getRegisterURL() {
    return beepJNI.BeepConfig_registerURL_get(swigCPtr, this);
  }

  public void setAuthTriggerURL(String value) {
    beepJNI.BeepConfig_authTriggerURL_set(swigCPtr, this, value);
  }

  public String getAuthTriggerURL() {
    return beepJNI.BeepConfig_authTriggerURL_get(swigCPtr, this);
  }

  public void setAuthenticateURL(String value) {
    beepJNI.BeepConfig_authenticateURL_set(swigCPtr, this, value);
  }

  public String getAuthenticateURL() {
    return beepJNI.BeepConfig_authenticateURL_get(swigCPtr, this);
  }

  public void setUnRegTriggerURL(String value) {
    beepJNI.BeepConfig_unRegTriggerURL_set(swigCPtr, this, value);
  }

  public String getUnRegTriggerURL() {
    return beepJNI.BeepConfig_unRegTriggerURL_get(swigCPtr, this);
  }

  public void setPushSDKURL(String value) {
    beepJNI.BeepConfig_pushSDKURL_set(swigCPtr, this, value);
  }

  public String getPushSDKURL() {
    return beepJNI.BeepConfig_pushSDKURL_get(swigCPtr, this);
  }

  public void setAuthToRegURL(String value) {
    beepJNI.BeepConfig_authToRegURL_set(swigCPtr, this, value);
  }

  public String getAuthToRegURL() {
    return beepJNI.BeepConfig_authToRegURL_get(swigCPtr, this);
  }

  public void setExptionReportURL(String value) {
    beepJNI.BeepConfig_exptionReportURL_set(swigCPtr, this, value);
  }

  public String getExptionReportURL() {
    return beepJNI.BeepConfig_exptionReportURL_get(swigCPtr, this);
  }

  public void setPullBeepRequsetURL(String value) {
    beepJNI.BeepConfig_pullBeepRequsetURL_set(swigCPtr, this, value);
  }

  public String getPullBeepRequsetURL() {
    return beepJNI.BeepConfig_pullBeepRequsetURL_get(swigCPtr, this);
  }

  public void setPullConfigURL(String value) {
    beepJNI.BeepConfig_pullConfigURL_set(swigCPtr, this, value);
  }

  public String getPullConfigURL() {
    return beepJNI.BeepConfig_pullConfigURL_get(swigCPtr, this);
  }

  public void setLogURL(String value) {
    beepJNI.BeepConfig_logURL_set(swigCPtr, this, value);
  }

  public String getLogURL() {
    return beepJNI.BeepConfig_logURL_get(swigCPtr, this);
  }

  public void setClientId(String value) {
    beepJNI.BeepConfig_clientId_set(swigCPtr, this, value);
  }

  public String getClientId() {
    return beepJNI.BeepConfig_clientId_get(swigCPtr, this);
  }

  /**
   * The flag crosses JNI as a plain boolean; getLogDisable reads the same native field back.
   */
  public void setLogDisable(boolean value) {
    beepJNI.BeepConfig_logDisable_set(swigCPtr, this, value);
  }

  public boolean getLogDisable() {
    return beepJNI.BeepConfig_logDisable_get(swigCPtr, this);
  }

}
