/*
 * Checked exception with no message, declared by IBPManager's verify, modify, unregister and pull
 * methods.
 */
package com.baidu.bpit.beeplib;

public class GestureNotFoundException extends Exception {
    public GestureNotFoundException() {
        super();
    }
}
