/*
 * Wraps a native string-to-string map. Each operation forwards the stored native address, plus
 * this wrapper, to a beepJNI native method, and the ownership flag decides whether delete frees
 * the map. Both public constructors own the new native map they create.
 */
package com.baidu.bpit.beepjni;

public class StringMap {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected StringMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(StringMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized and idempotent: the flag is cleared before the native free and the address is
   * zeroed after it, so a second call, or finalize after an explicit delete, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_StringMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public StringMap() {
    this(beepJNI.new_StringMap__SWIG_0(), true);
  }
  
  public StringMap(StringMap other) {
    this(beepJNI.new_StringMap__SWIG_1(StringMap.getCPtr(other), other), true);
  }
  
  public long size() {
    return beepJNI.StringMap_size(swigCPtr, this);
  }
  
  public boolean empty() {
    return beepJNI.StringMap_empty(swigCPtr, this);
  }
  
  public void clear() {
    beepJNI.StringMap_clear(swigCPtr, this);
  }
  
  public String get(String key) {
    return beepJNI.StringMap_get(swigCPtr, this, key);
  }
  
  public void set(String key, String x) {
    beepJNI.StringMap_set(swigCPtr, this, key, x);
  }
  
  public void del(String key) {
    beepJNI.StringMap_del(swigCPtr, this, key);
  }
  
  public boolean has_key(String key) {
    return beepJNI.StringMap_has_key(swigCPtr, this, key);
  }
  
}
