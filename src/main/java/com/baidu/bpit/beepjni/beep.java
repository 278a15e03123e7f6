/*
 * Static entry points: fetch the native manager, returning null when the native side yields
 * address 0, and fetch the native log key and IV strings.
 */
package com.baidu.bpit.beepjni;

public class beep implements beepConstants {
  public static IBeepManager getBeepManager() {
    long cPtr = beepJNI.getBeepManager();
    return (cPtr == 0) ? null : new IBeepManager(cPtr, false);
  }
  
  public static String getLogAesKey() {
    return beepJNI.getLogAesKey();
  }
  
  public static String getLogAesIV() {
    return beepJNI.getLogAesIV();
  }
  
}
