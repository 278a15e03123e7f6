/*
 * Integer codes shared with the native layer, grouped in separate numeric blocks: a platform flag,
 * success and error results, log levels, request kinds and flow types. Classes implementing this
 * interface, such as beep, can use them unqualified.
 */
package com.baidu.bpit.beepjni;

public interface beepConstants {
  public final static int TARGET_OS_ANDROID = 1;
  /**
   * BEEP_OK is 0, while every error below is in 4000 to 4017, so an error code never equals
   * success.
   */
  public final static int BEEP_OK = 0;
  public final static int BEEP_UNDEFINED_ERROR = 4000;
  public final static int BEEP_PARSE_ERROR = 4001;
  public final static int BEEP_CHECK_INVALID_ERROR = 4002;
  public final static int BEEP_URL_VALUE_ERROR = 4003;
  public final static int BEEP_RETURN_VALUE_ERROR = 4004;
  public final static int BEEP_FROM_TYPE_ERROR = 4005;
  public final static int BEEP_TIMEOUT = 4006;
  public final static int BEEP_GESTURE_INVALID = 4007;
  public final static int BEEP_ARG_ERROR = 4008;
  public final static int BEEP_GESTURE_FAILED_TOO_MANY = 4009;
  public final static int BEEP_WIPE_DATA = 4010;
  public final static int BEEP_SAVE_USERINFO_FAILED = 4011;
  public final static int BEEP_DECRYPT_FAILED = 4012;
  public final static int BEEP_IOSERVICE_STOPPED = 4013;
  public final static int BEEP_NETERROR = 4014;
  public final static int BEEP_SERVERERROR = 4015;
  public final static int BEEP_NOAPP = 4016;
  public final static int BEEP_QRCODE_INVALIDATE_ERROR = 4017;
  /**
   * Log levels continue the 4000 block at 4018 to 4020, so no level value equals an error code.
   */
  public final static int BEEP_LOG_LEVEL_INFO = 4018;
  public final static int BEEP_LOG_LEVEL_ERROR = 4019;
  public final static int BEEP_LOG_LEVEL_DEBUG = 4020;
  /**
   * Request kinds run contiguously from 2000 to 2009, a block apart from results and flow types.
   */
  public final static int BEEP_GET_TOKEN = 2000;
  public final static int BEEP_GET_REG_TRIGGER = 2001;
  public final static int BEEP_GET_REGISTER = 2002;
  public final static int BEEP_GET_VERIFY_TRIGGER = 2003;
  public final static int BEEP_GET_VERIFY = 2004;
  public final static int BEEP_GET_UNREG_TRIGGER = 2005;
  public final static int BEEP_GET_UNREG = 2006;
  public final static int BEEP_GET_EXCEPTION_REPORT = 2007;
  public final static int BEEP_GET_AUTH_TO_REG = 2008;
  public final static int BEEP_GET_PULL_REQUEST = 2009;
  /**
   * Flow types run contiguously from 1000 to 1011, with FINISHED as the last value.
   */
  public final static int BEEP_TYPE_GESTUREREG = 1000;
  public final static int BEEP_TYPE_GESTUREREGWITHPUSH = 1001;
  public final static int BEEP_TYPE_GESTUREREGBYSETTING = 1002;
  public final static int BEEP_TYPE_GESTUREVerify = 1003;
  public final static int BEEP_TYPE_GESTUREListVerify = 1004;
  public final static int BEEP_TYPE_GESTUREDec = 1005;
  public final static int BEEP_TYPE_GESTUREDeReg = 1006;
  public final static int BEEP_TYPE_GESTUREModifyAuth = 1007;
  public final static int BEEP_TYPE_GESTUREModify = 1008;
  public final static int BEEP_TYPE_GESTUREResetURL = 1009;
  public final static int BEEP_TYPE_GESTUREReset = 1010;
  public final static int BEEP_TYPE_FINISHED = 1011;
}
