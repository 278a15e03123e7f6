/*
 * Declares the static native entry points for the native layer and the static methods that native
 * code calls back into Java. Each wrapped native object is addressed by a long handle. Instance
 * calls pass that handle followed by the Java wrapper that holds it; new_ methods return a fresh
 * handle and delete_ methods release one. The SwigDirector_ methods run the other way, forwarding
 * a native call to the Java override on the given callback object. The static initializer runs
 * swig_module_init once, when the class is first initialized.
 */
package com.baidu.bpit.beepjni;

public class beepJNI {
  /**
   * Native constructor, destructor and hooks for the manager result callback; change_ownership and
   * director_connect take the Java object first and its handle second, the reverse of the other
   * instance calls.
   */
  public final static native long new_IBeepManagerCallback();
  public final static native void delete_IBeepManagerCallback(long jarg1);
  public final static native void IBeepManagerCallback_change_ownership(IBeepManagerCallback jarg1, long jarg1_, boolean jarg2);
  public final static native void IBeepManagerCallback_director_connect(IBeepManagerCallback jarg1, long jarg1_, boolean jarg2, boolean jarg3);
  /**
   * Calls onResult through the native object, passing the result code and an error text.
   */
  public final static native void IBeepManagerCallback_onResult(long jarg1, IBeepManagerCallback jarg1_, int jarg2, String jarg3);
  /**
   * Two constructor overloads: _0 takes no arguments and _1 takes a boolean and a string; both
   * return a new handle.
   */
  public final static native long new_BeepConfig__SWIG_0();
  public final static native long new_BeepConfig__SWIG_1(boolean jarg1, String jarg2);
  /**
   * Each config field below has a _get and _set pair that reads or writes the native struct
   * through the config handle.
   */
  public final static native boolean BeepConfig_isValid(long jarg1, BeepConfig jarg1_);
  public final static native String BeepConfig_registerURL_get(long jarg1, BeepConfig jarg1_);
  public final static native void BeepConfig_registerURL_set(long jarg1, BeepConfig jarg1_, String jarg2);
  public final static native String BeepConfig_pushSDKURL_get(long jarg1, BeepConfig jarg1_);
  public final static native void BeepConfig_pushSDKURL_set(long jarg1, BeepConfig jarg1_, String jarg2);
  public final static native String BeepConfig_regTriggerURL_get(long jarg1, BeepConfig jarg1_);
  public final static native void BeepConfig_regTriggerURL_set(long jarg1, BeepConfig jarg1_, String jarg2);
  public final static native String BeepConfig_authenticateURL_get(long jarg1, BeepConfig jarg1_);
  public final static native void BeepConfig_authenticateURL_set(long jarg1, BeepConfig jarg1_, String jarg2);
  public final static native String BeepConfig_authTriggerURL_get(long jarg1, BeepConfig jarg1_);
  public final static native void BeepConfig_authTriggerURL_set(long jarg1, BeepConfig jarg1_, String jarg2);
  public final static native String BeepConfig_exptionReportURL_get(long jarg1, BeepConfig jarg1_);
  public final static native void BeepConfig_exptionReportURL_set(long jarg1, BeepConfig jarg1_, String jarg2);
  public final static native String BeepConfig_unRegTriggerURL_get(long jarg1, BeepConfig jarg1_);
  public final static native void BeepConfig_unRegTriggerURL_set(long jarg1, BeepConfig jarg1_, String jarg2);
  public final static native String BeepConfig_pullConfigURL_get(long jarg1, BeepConfig jarg1_);
  public final static native void BeepConfig_pullConfigURL_set(long jarg1, BeepConfig jarg1_, String jarg2);
  public final static native String BeepConfig_logURL_get(long jarg1, BeepConfig jarg1_);
  public final static native void BeepConfig_logURL_set(long jarg1, BeepConfig jarg1_, String jarg2);
  public final static native String BeepConfig_authToRegURL_get(long jarg1, BeepConfig jarg1_);
  public final static native void BeepConfig_authToRegURL_set(long jarg1, BeepConfig jarg1_, String jarg2);
  /**
   * logDisable is the only boolean config field; every other field declared here is a String.
   */
  public final static native boolean BeepConfig_logDisable_get(long jarg1, BeepConfig jarg1_);
  public final static native void BeepConfig_logDisable_set(long jarg1, BeepConfig jarg1_, boolean jarg2);
  public final static native String BeepConfig_clientId_get(long jarg1, BeepConfig jarg1_);
  public final static native void BeepConfig_clientId_set(long jarg1, BeepConfig jarg1_, String jarg2);
  public final static native String BeepConfig_pullBeepRequsetURL_get(long jarg1, BeepConfig jarg1_);
  public final static native void BeepConfig_pullBeepRequsetURL_set(long jarg1, BeepConfig jarg1_, String jarg2);
  /**
   * Frees the native config; no other release call for it is declared in this class.
   */
  public final static native void delete_BeepConfig(long jarg1);
  /**
   * Map operations backing StringMap; size comes back as a long, not an int.
   */
  public final static native void StringMap_clear(long jarg1, StringMap jarg1_);
  public final static native void StringMap_del(long jarg1, StringMap jarg1_, String jarg2);
  public final static native long StringMap_size(long jarg1, StringMap jarg1_);
  public final static native boolean StringMap_empty(long jarg1, StringMap jarg1_);
  public final static native String StringMap_get(long jarg1, StringMap jarg1_, String jarg2);
  public final static native void StringMap_set(long jarg1, StringMap jarg1_, String jarg2, String jarg3);
  public final static native boolean StringMap_has_key(long jarg1, StringMap jarg1_, String jarg2);
  /**
   * _0 builds an empty map; StringMap's no-argument constructor takes ownership of the returned
   * handle.
   */
  public final static native long new_StringMap__SWIG_0();
  /**
   * Copy constructor: the source map's handle and wrapper go in, and a handle to a new map comes
   * out.
   */
  public final static native long new_StringMap__SWIG_1(long jarg1, StringMap jarg1_);
  public final static native void delete_StringMap(long jarg1);
  /**
   * The private record has six string fields and two int counters, each with a native getter and
   * setter.
   */
  public final static native long new_BIBPPrivateRecord();
  public final static native void delete_BIBPPrivateRecord(long jarg1);
  public final static native String BIBPPrivateRecord_salt_get(long jarg1, BIBPPrivateRecord jarg1_);
  public final static native void BIBPPrivateRecord_salt_set(long jarg1, BIBPPrivateRecord jarg1_, String jarg2);
  public final static native String BIBPPrivateRecord_AAID_get(long jarg1, BIBPPrivateRecord jarg1_);
  public final static native void BIBPPrivateRecord_AAID_set(long jarg1, BIBPPrivateRecord jarg1_, String jarg2);
  public final static native String BIBPPrivateRecord_keyId_get(long jarg1, BIBPPrivateRecord jarg1_);
  public final static native void BIBPPrivateRecord_keyId_set(long jarg1, BIBPPrivateRecord jarg1_, String jarg2);
  public final static native String BIBPPrivateRecord_facetID_get(long jarg1, BIBPPrivateRecord jarg1_);
  public final static native void BIBPPrivateRecord_facetID_set(long jarg1, BIBPPrivateRecord jarg1_, String jarg2);
  public final static native String BIBPPrivateRecord_appid_get(long jarg1, BIBPPrivateRecord jarg1_);
  public final static native void BIBPPrivateRecord_appid_set(long jarg1, BIBPPrivateRecord jarg1_, String jarg2);
  public final static native int BIBPPrivateRecord_regCount_get(long jarg1, BIBPPrivateRecord jarg1_);
  public final static native void BIBPPrivateRecord_regCount_set(long jarg1, BIBPPrivateRecord jarg1_, int jarg2);
  public final static native int BIBPPrivateRecord_signCount_get(long jarg1, BIBPPrivateRecord jarg1_);
  public final static native void BIBPPrivateRecord_signCount_set(long jarg1, BIBPPrivateRecord jarg1_, int jarg2);
  public final static native String BIBPPrivateRecord_encPrivateKeyString_get(long jarg1, BIBPPrivateRecord jarg1_);
  public final static native void BIBPPrivateRecord_encPrivateKeyString_set(long jarg1, BIBPPrivateRecord jarg1_, String jarg2);
  /**
   * Record vector: _0 takes no arguments and _1 takes one long; size and capacity come back as
   * long, while get and set index with an int.
   */
  public final static native long new_BIBPPrivateRecordVector__SWIG_0();
  public final static native long new_BIBPPrivateRecordVector__SWIG_1(long jarg1);
  public final static native void delete_BIBPPrivateRecordVector(long jarg1);
  public final static native long BIBPPrivateRecordVector_size(long jarg1, BIBPPrivateRecordVector jarg1_);
  public final static native boolean BIBPPrivateRecordVector_isEmpty(long jarg1, BIBPPrivateRecordVector jarg1_);
  public final static native void BIBPPrivateRecordVector_clear(long jarg1, BIBPPrivateRecordVector jarg1_);
  /**
   * add and set take the record as handle plus wrapper; get returns only a bare handle.
   */
  public final static native void BIBPPrivateRecordVector_add(long jarg1, BIBPPrivateRecordVector jarg1_, long jarg2, BIBPPrivateRecord jarg2_);
  public final static native long BIBPPrivateRecordVector_get(long jarg1, BIBPPrivateRecordVector jarg1_, int jarg2);
  public final static native void BIBPPrivateRecordVector_set(long jarg1, BIBPPrivateRecordVector jarg1_, int jarg2, long jarg3, BIBPPrivateRecord jarg3_);
  public final static native void BIBPPrivateRecordVector_reserve(long jarg1, BIBPPrivateRecordVector jarg1_, long jarg2);
  public final static native long BIBPPrivateRecordVector_capacity(long jarg1, BIBPPrivateRecordVector jarg1_);
  /**
   * Three user-info constructor overloads: no arguments, four strings, or three strings.
   */
  public final static native long new_BIBPUserInfo__SWIG_0();
  public final static native long new_BIBPUserInfo__SWIG_1(String jarg1, String jarg2, String jarg3, String jarg4);
  public final static native long new_BIBPUserInfo__SWIG_2(String jarg1, String jarg2, String jarg3);
  public final static native void delete_BIBPUserInfo(long jarg1);
  public final static native String BIBPUserInfo_originalUrl_get(long jarg1, BIBPUserInfo jarg1_);
  public final static native void BIBPUserInfo_originalUrl_set(long jarg1, BIBPUserInfo jarg1_, String jarg2);
  public final static native String BIBPUserInfo_encUrlSalt_get(long jarg1, BIBPUserInfo jarg1_);
  public final static native void BIBPUserInfo_encUrlSalt_set(long jarg1, BIBPUserInfo jarg1_, String jarg2);
  public final static native String BIBPUserInfo_tlsData_get(long jarg1, BIBPUserInfo jarg1_);
  public final static native void BIBPUserInfo_tlsData_set(long jarg1, BIBPUserInfo jarg1_, String jarg2);
  public final static native String BIBPUserInfo_gesture_get(long jarg1, BIBPUserInfo jarg1_);
  public final static native void BIBPUserInfo_gesture_set(long jarg1, BIBPUserInfo jarg1_, String jarg2);
  public final static native String BIBPUserInfo_encryptedUrl_get(long jarg1, BIBPUserInfo jarg1_);
  public final static native void BIBPUserInfo_encryptedUrl_set(long jarg1, BIBPUserInfo jarg1_, String jarg2);
  public final static native String BIBPUserInfo_deviceID_get(long jarg1, BIBPUserInfo jarg1_);
  public final static native void BIBPUserInfo_deviceID_set(long jarg1, BIBPUserInfo jarg1_, String jarg2);
  public final static native String BIBPUserInfo_facetID_get(long jarg1, BIBPUserInfo jarg1_);
  public final static native void BIBPUserInfo_facetID_set(long jarg1, BIBPUserInfo jarg1_, String jarg2);
  public final static native String BIBPUserInfo_userId_get(long jarg1, BIBPUserInfo jarg1_);
  public final static native void BIBPUserInfo_userId_set(long jarg1, BIBPUserInfo jarg1_, String jarg2);
  /**
   * records_get returns the vector as a bare handle, while records_set takes one as handle plus
   * wrapper.
   */
  public final static native long BIBPUserInfo_records_get(long jarg1, BIBPUserInfo jarg1_);
  public final static native void BIBPUserInfo_records_set(long jarg1, BIBPUserInfo jarg1_, long jarg2, BIBPPrivateRecordVector jarg2_);
  /**
   * serializeToString returns nothing and takes a second raw handle with no wrapper object.
   */
  public final static native void BIBPUserInfo_serializeToString(long jarg1, BIBPUserInfo jarg1_, long jarg2);
  /**
   * parseJson reports its outcome as a boolean; getUserInfoKeys and reset need only the user-info
   * handle.
   */
  public final static native boolean BIBPUserInfo_parseJson(long jarg1, BIBPUserInfo jarg1_, String jarg2);
  public final static native String BIBPUserInfo_getUserInfoKeys(long jarg1, BIBPUserInfo jarg1_);
  public final static native void BIBPUserInfo_reset(long jarg1, BIBPUserInfo jarg1_);
  /**
   * Event callback entry points; the four operations match the SwigDirector_IBeepEventCallback
   * methods at the end of this class.
   */
  public final static native long new_IBeepEventCallback();
  public final static native void delete_IBeepEventCallback(long jarg1);
  public final static native void IBeepEventCallback_change_ownership(IBeepEventCallback jarg1, long jarg1_, boolean jarg2);
  public final static native void IBeepEventCallback_director_connect(IBeepEventCallback jarg1, long jarg1_, boolean jarg2, boolean jarg3);
  public final static native boolean IBeepEventCallback_saveBeepUserInfo(long jarg1, IBeepEventCallback jarg1_, long jarg2, BIBPUserInfo jarg2_);
  public final static native boolean IBeepEventCallback_clearBeepUserInfo(long jarg1, IBeepEventCallback jarg1_, String jarg2, String jarg3);
  /**
   * HttpRequest passes a URL, a StringMap as handle plus wrapper, and three ints, and returns a
   * String.
   */
  public final static native String IBeepEventCallback_HttpRequest(long jarg1, IBeepEventCallback jarg1_, String jarg2, long jarg3, StringMap jarg3_, int jarg4, int jarg5, int jarg6);
  public final static native void IBeepEventCallback_logInfo(long jarg1, IBeepEventCallback jarg1_, int jarg2, String jarg3, String jarg4);
  /**
   * Log callback with four methods, each taking a message string and an int level.
   */
  public final static native long new_IBeepLogCallback();
  public final static native void delete_IBeepLogCallback(long jarg1);
  public final static native void IBeepLogCallback_change_ownership(IBeepLogCallback jarg1, long jarg1_, boolean jarg2);
  public final static native void IBeepLogCallback_director_connect(IBeepLogCallback jarg1, long jarg1_, boolean jarg2, boolean jarg3);
  public final static native void IBeepLogCallback_w(long jarg1, IBeepLogCallback jarg1_, String jarg2, int jarg3);
  public final static native void IBeepLogCallback_e(long jarg1, IBeepLogCallback jarg1_, String jarg2, int jarg3);
  public final static native void IBeepLogCallback_d(long jarg1, IBeepLogCallback jarg1_, String jarg2, int jarg3);
  public final static native void IBeepLogCallback_i(long jarg1, IBeepLogCallback jarg1_, String jarg2, int jarg3);
  /**
   * The manager has a destructor but no constructor here; the only source of its handle declared
   * in this class is getBeepManager.
   */
  public final static native void delete_IBeepManager(long jarg1);
  /**
   * init takes the config and event callback, each as handle followed by wrapper, and returns a
   * boolean; deInit takes only the manager.
   */
  public final static native boolean IBeepManager_init(long jarg1, IBeepManager jarg1_, long jarg2, BeepConfig jarg2_, long jarg3, IBeepEventCallback jarg3_);
  public final static native void IBeepManager_deInit(long jarg1, IBeepManager jarg1_);
  /**
   * Each flow call from here to pullBeepRequest, except gestureOK, encryptGesture and decPlainURL,
   * takes the user info and a result callback and returns an int; verifyBeepServer adds a string,
   * and exceptionReport adds an int and a string, before the callback.
   */
  public final static native int IBeepManager_regBeepServer(long jarg1, IBeepManager jarg1_, long jarg2, BIBPUserInfo jarg2_, long jarg3, IBeepManagerCallback jarg3_);
  public final static native int IBeepManager_modifyBeepGesture(long jarg1, IBeepManager jarg1_, long jarg2, BIBPUserInfo jarg2_, long jarg3, IBeepManagerCallback jarg3_);
  public final static native int IBeepManager_verifyBeepURL(long jarg1, IBeepManager jarg1_, long jarg2, BIBPUserInfo jarg2_, long jarg3, IBeepManagerCallback jarg3_);
  public final static native int IBeepManager_verifyBeepServer(long jarg1, IBeepManager jarg1_, long jarg2, BIBPUserInfo jarg2_, String jarg3, long jarg4, IBeepManagerCallback jarg4_);
  public final static native int IBeepManager_unRegBeepServer(long jarg1, IBeepManager jarg1_, long jarg2, BIBPUserInfo jarg2_, long jarg3, IBeepManagerCallback jarg3_);
  public final static native int IBeepManager_exceptionReport(long jarg1, IBeepManager jarg1_, long jarg2, BIBPUserInfo jarg2_, int jarg3, String jarg4, long jarg5, IBeepManagerCallback jarg5_);
  /**
   * gestureOK returns nothing and takes two ints and a string in place of user info.
   */
  public final static native void IBeepManager_gestureOK(long jarg1, IBeepManager jarg1_, int jarg2, int jarg3, String jarg4, long jarg5, IBeepManagerCallback jarg5_);
  /**
   * encryptGesture returns a String for a String argument; decPlainURL takes only the manager
   * handle.
   */
  public final static native String IBeepManager_encryptGesture(long jarg1, IBeepManager jarg1_, String jarg2);
  public final static native int IBeepManager_pullBeepRequest(long jarg1, IBeepManager jarg1_, long jarg2, BIBPUserInfo jarg2_, long jarg3, IBeepManagerCallback jarg3_);
  public final static native String IBeepManager_decPlainURL(long jarg1, IBeepManager jarg1_);
  /**
   * Module-level functions not tied to any handle; beep wraps all three.
   */
  public final static native long getBeepManager();
  public final static native String getLogAesKey();
  public final static native String getLogAesIV();

  /**
   * Forwards a native call of w to the Java override on self; the three log methods below follow
   * the same pattern.
   */
  public static void SwigDirector_IBeepLogCallback_w(IBeepLogCallback self, java.lang.String msg, int level) {
    self.w(msg, level);
  }

  public static void SwigDirector_IBeepLogCallback_e(IBeepLogCallback self, java.lang.String msg, int level) {
    self.e(msg, level);
  }

  public static void SwigDirector_IBeepLogCallback_d(IBeepLogCallback self, java.lang.String msg, int level) {
    self.d(msg, level);
  }

  public static void SwigDirector_IBeepLogCallback_i(IBeepLogCallback self, java.lang.String msg, int level) {
    self.i(msg, level);
  }

  /**
   * Forwards the result code and error text to the Java onResult override.
   */
  public static void SwigDirector_IBeepManagerCallback_onResult(IBeepManagerCallback self, int _return_val, java.lang.String errorinfo) {
    self.onResult(_return_val, errorinfo);
  }

  /**
   * Passes level, tag and content through unchanged and in the same order.
   */
  public static void SwigDirector_IBeepEventCallback_logInfo(IBeepEventCallback self, int level, java.lang.String tag, java.lang.String content) {
    self.logInfo(level, tag, content);
  }

  /**
   * Wraps the raw user-info address in a BIBPUserInfo with false as its flag, as HttpRequest below
   * does for its map, and returns the override's boolean to native code.
   */
  public static boolean SwigDirector_IBeepEventCallback_saveBeepUserInfo(IBeepEventCallback self, long jarg1) {
    return self.saveBeepUserInfo(new BIBPUserInfo(jarg1, false));
  }

  /**
   * Strings need no wrapping, so both ids go straight through to the override.
   */
  public static boolean SwigDirector_IBeepEventCallback_clearBeepUserInfo(IBeepEventCallback self, java.lang.String userId, java.lang.String deviceId) {
    return self.clearBeepUserInfo(userId, deviceId);
  }

  /**
   * The map address is wrapped with ownership false, so delete or finalize on this wrapper only
   * zeroes its address and leaves the native map for native code to free.
   */
  public static java.lang.String SwigDirector_IBeepEventCallback_HttpRequest(IBeepEventCallback self, java.lang.String url, long jarg1, int i, int t, int r) {
    return self.HttpRequest(url, new StringMap(jarg1, false), i, t, r);
  }

  /**
   * Native module setup, called only from the static block below.
   */
  private final static native void swig_module_init();

  static {
    // Runs when the class is initialized, before any other static use of beepJNI; the native
    // library must already be loaded, or this call throws UnsatisfiedLinkError.
    swig_module_init();
  }
}
