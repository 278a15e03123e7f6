/*
 * Host-side abilities handed to IBPManager.init and thirdParty: getters for device, client and
 * user identifiers as strings, plus logging, app-dialog and EID-verification hooks.
 */
package com.baidu.bpit.beeplib;

public interface IBPBaseAbility {
    public String getCorpId();

    public String getSecId();

    public String getHiVersion();

    public String getNetworkType();

    public String getClientId();

    public String getClientType();

    public String getMAC();

    public String getIMEI();

    public String getDeviceId();

    public String getManufacturer();

    public String getSystemVersion();

    /**
     * The only getter that takes an argument: the value to return when the host has none.
     */
    public String getCUID(String _defaultCuid);

    public String getAppStatus();

    public void log(String _msg);

    public String getCurrentUsername();

    public void closeAppDialog(String _title);

    public void openAppDialog(String _title, String _desc, String _leftBtnTxt, String _rightBtnTxt, String _url);

    /**
     * _fromType is an int code, of the same type as the _fromType of
     * IBPManager.afterEIDAuthSuccess.
     */
    public void startEIDVerify(int _fromType);
}
