/*
 * Java view of a native sequence of BIBPPrivateRecord values, with size, capacity, reserve,
 * isEmpty, clear, add, get and set each forwarded to beepJNI with this vector's pointer. Ownership
 * follows the record wrapper's rule: a vector made by a public constructor is owned and freed by
 * delete, while one returned by BIBPUserInfo.getRecords is borrowed.
 */
package com.baidu.bpit.beepjni;

public class BIBPPrivateRecordVector {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected BIBPPrivateRecordVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(BIBPPrivateRecordVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_BIBPPrivateRecordVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public BIBPPrivateRecordVector() {
    this(beepJNI.new_BIBPPrivateRecordVector__SWIG_0(), true);
  }

  /**
   * size goes unchanged to the native constructor, which decides the initial contents.
   */
  public BIBPPrivateRecordVector(long size) {
    this(beepJNI.new_BIBPPrivateRecordVector__SWIG_1(size), true);
  }

  public long size() {
    return beepJNI.BIBPPrivateRecordVector_size(swigCPtr, this);
  }

  public long capacity() {
    return beepJNI.BIBPPrivateRecordVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    beepJNI.BIBPPrivateRecordVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return beepJNI.BIBPPrivateRecordVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    beepJNI.BIBPPrivateRecordVector_clear(swigCPtr, this);
  }

  public void add(BIBPPrivateRecord x) {
    // Passes both the record's pointer and the record itself; a null record becomes pointer 0
    // through getCPtr.
    beepJNI.BIBPPrivateRecordVector_add(swigCPtr, this, BIBPPrivateRecord.getCPtr(x), x);
  }

  public BIBPPrivateRecord get(int i) {
    // The wrapper is built with ownership false, so deleting or finalizing it never frees the
    // element; it holds only the pointer native code returned for index i.
    return new BIBPPrivateRecord(beepJNI.BIBPPrivateRecordVector_get(swigCPtr, this, i), false);
  }

  public void set(int i, BIBPPrivateRecord val) {
    beepJNI.BIBPPrivateRecordVector_set(swigCPtr, this, i, BIBPPrivateRecord.getCPtr(val), val);
  }

}
