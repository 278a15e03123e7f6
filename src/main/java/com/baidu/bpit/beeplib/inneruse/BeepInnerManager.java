/*
 * Acts as the single process-wide bridge between the host app, a native core loaded through JNI,
 * and the verification screens. init() must run first: it stores the application context and
 * ability object, starts the native manager with eventCallback, and pulls a security config in the
 * background. The native core then calls back through eventCallback to store or drop the user
 * profile and to send HTTP requests, getting status words such as "OK" or "WIPE" back. The public
 * verify, unregister and modify methods check that a gesture is stored, report device info, and
 * open an activity with the caller's listener. Per-user data lives in SharedPreferences keyed by
 * username plus device id.
 */
package com.baidu.bpit.beeplib.inneruse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.bpit.beepjni.BIBPUserInfo;
import com.baidu.bpit.beepjni.BeepConfig;
import com.baidu.bpit.beepjni.IBeepEventCallback;
import com.baidu.bpit.beepjni.IBeepManager;
import com.baidu.bpit.beepjni.IBeepManagerCallback;
import com.baidu.bpit.beepjni.StringMap;
import com.baidu.bpit.beepjni.beep;
import com.baidu.bpit.beeplib.BeepListener;
import com.baidu.bpit.beeplib.AuthCallback;
import com.baidu.bpit.beeplib.GestureNotFoundException;
import com.baidu.bpit.beeplib.IBPBaseAbility;
import com.baidu.bpit.beeplib.IBPManager;
import com.baidu.bpit.beeplib.R;
import com.baidu.bpit.beeplib.data.AuthList;
import com.baidu.bpit.beeplib.data.AuthResult;
import com.baidu.bpit.beeplib.data.SecurityConfig;
import com.baidu.bpit.beeplib.data.UserProfile;
import com.baidu.bpit.beeplib.network.NetworkService;
import com.baidu.bpit.beeplib.network.ServerResponse;
import com.baidu.bpit.beeplib.ui.ModifyActivity;
import com.baidu.bpit.beeplib.ui.RegActivity;
import com.baidu.bpit.beeplib.ui.UnRegActivity;
import com.baidu.bpit.beeplib.ui.VerifyActivity;
import com.baidu.bpit.beeplib.ui.VerifyThirdAppActivity;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeepInnerManager implements IBPManager{

    /**
     * Set once by the first successful init call and passed into the BeepConfig given to the
     * native core.
     */
    private boolean releaseMode;

    /**
     * Listeners handed to activities by integer id, because an Intent extra can carry the id but
     * not the listener object.
     */
    private Map<Integer,BeepListener> listeners = new HashMap<>();

    private BeepConfig beepConfig = new BeepConfig();
    /**
     * Fallback returned by getConfig when neither memory nor stored JSON gives a config.
     */
    private SecurityConfig defaultPulledConfig = new SecurityConfig();
    /**
     * Null until loadPulledConfig reads the stored JSON or a ConfigPullThread parses a fresh
     * server reply.
     */
    private SecurityConfig pulledConfig;
    /**
     * When true, HttpRequest answers "WIPE" after every request, even a successful one, because
     * the check runs after sending.
     */
    public  static boolean wiped = false;// 是否已经被擦除

    private AuthCallback callback;//返回给app的

    /**
     * Type codes written into the risk record when a response reports error 1411 or 1412
     * respectively.
     */
    public int riskTypeOne = 1411;
    public int riskTypeTwo = 1412;

    public void setCallback(AuthCallback back) {
        callback = back;
    }

    public void clearCallback(){
        if(callback!=null){
            callback=null;
        }
    }

    /**
     * The instance is built once, on the first call, when the JVM initializes InstanceHolder.
     */
    public static BeepInnerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static {
        // Runs when this class is initialized, which must happen before INSTANCE is constructed,
        // so the native library is loaded before the beepManager field calls into it.
        System.loadLibrary("beepcore-jni");
    }

    private static class InstanceHolder {
        private static final BeepInnerManager INSTANCE
                = new BeepInnerManager();
    }

    private BeepInnerManager() {
    }
    private NetworkService httpClient = new NetworkService();

    private int nextListenerId = 0;

    private boolean initialized = false;

    private Context context;

    /**
     * Obtained at construction through JNI, so it depends on the static block above having loaded
     * the library.
     */
    private IBeepManager beepManager = beep.getBeepManager();

    /**
     * Captured once in init and sent with every zid push, so a later network change is not
     * reflected.
     */
    private String localIp;

    /**
     * Ids count up from 0 and are never reused; the listener stays in the map until
     * unregisterListener removes it.
     */
    public int registerListener(BeepListener listener) {
        int id = nextListenerId++;
        listeners.put(id, listener);
        return id;
    }

    /**
     * Removing an id that is absent just leaves the map unchanged.
     */
    public void unregisterListener(int id) {
        try {
            listeners.remove(id);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns a do-nothing listener for an unknown or removed id, so a screen can call onResult
     * without a null check.
     */
    public BeepListener getListener(int id) {
        BeepListener l= listeners.get(id);
        if(l==null){
            return  new BeepListener() {
                @Override
                public void onResult(boolean success, Intent data) {

                }
            };
        }
        return l;
    }

    @Override
    public boolean init(Context context, boolean release,IBPBaseAbility abilityInterface) {
        // Repeat calls return true at once and ignore the new arguments, so the first context and
        // release flag stay in force.
        if(initialized){
            Logger.writeLogFile("BPInnerManager","beep has inited ");
            return true;
        }
        this.ability = abilityInterface;
        this.releaseMode=release;
        // The application context is kept instead of the caller's context, since this singleton
        // outlives any single activity.
        this.context = context.getApplicationContext();
        // The config must be built before the native init call below, which receives it together
        // with eventCallback.
        this.beepConfig = new BeepConfig(release, abilityInterface.getClientId());
        boolean result = this.beepManager.init(beepConfig, eventCallback);
        Logger.writeLogFile("BPInnerManager","beep init result:" + result);
        if(abilityInterface!=null){
            abilityInterface.log(formatLog("init"));
        }
        initialized=true;
        // Read after init so ZidPushThread has a target URL; it stays null before init.
        serverUrl = getBeepConfig().getPushSDKURL();
        // The config is pulled only when a user is already signed in, because the request is keyed
        // by username and device id.
        if(!TextUtils.isEmpty(abilityInterface.getCurrentUsername())) {
            pullConfig(abilityInterface.getCurrentUsername(), abilityInterface.getDeviceId(), ability.getCorpId());
        }
        localIp=getLocalIp();
        return result;
    }
    /**
     * Used as a precondition by every verify, unregister and modify entry point: no stored
     * profile, or one with an empty gesture, throws.
     */
    private void checkGesture() throws GestureNotFoundException {
        UserProfile profile = getUserInfo();
        if (profile==null||TextUtils.isEmpty(profile.getGesture())){
            throw new GestureNotFoundException();
        }
    }


    private IBPBaseAbility ability;

    public boolean isReleaseMode() {
        return releaseMode;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Drops the profile and the fail counters of whichever user the ability object currently
     * reports.
     */
    public void clearCurrentUser() {

        removeUserRecord(ability.getCurrentUsername(), ability.getDeviceId());
    }

    public BeepConfig getBeepConfig() {
        return beepConfig;
    }

    /**
     * Starts a new thread on every call; nothing stops two pulls from running at once, and the
     * later reply to arrive wins.
     */
    public void pullConfig(String userName,String deviceId,String corpId){
        new ConfigPullThread(userName,deviceId,corpId).start();
    }
    /**
     * Only queues the work; the fields are copied into a ZidPushThread and sent to serverUrl off
     * the calling thread.
     */
    public void pushZid(
                        String userName,
                        String deviceId,
                        String zid,
                        String corpId,
                        String HiVersion,
                        String SystemVersion,
                        String Manufacturer,
                        String ClientType,
                        String NetworkType,
                        String AppStatus,
                        String MAC,
                        String IMEI,
                        String ClientId){
        new ZidPushThread( userName,
                 deviceId,
                 zid,
                 corpId,
                 HiVersion,
                 SystemVersion,
                 Manufacturer,
                 ClientType,
                 NetworkType,
                 AppStatus,
                 MAC,
                 IMEI,
                 ClientId).start();
    }
    /**
     * Reads the stored JSON only on the first call, then returns the cached object; with no
     * context it parses an empty string instead.
     */
    private SecurityConfig loadPulledConfig() {
        if (pulledConfig == null) {
            if(context!=null) {
                SharedPreferences prefs = context.getSharedPreferences(".beep.pulledconfig", Context.MODE_PRIVATE);
                String configJson = prefs.getString("configJson", "");
                this.pulledConfig = SecurityConfig.fromJson(configJson);
            }else {
                this.pulledConfig=SecurityConfig.fromJson("");
            }
        }
        return pulledConfig;
    }

    /**
     * Callers always get a non-null config: a null result from the loader falls back to
     * defaultPulledConfig.
     */
    public SecurityConfig getConfig() {
        SecurityConfig config = loadPulledConfig();
        return config==null?this.defaultPulledConfig:config;
    }

    private String serverUrl;

    /**
     * Plain concatenation with no separator, e.g. user "u1" and device "dev9" give the key
     * "u1dev9".
     */
    public String getUserKey() {
        return ability.getCurrentUsername()+ability.getDeviceId();
    }

    /**
     * The fail counters are cleared under the current user's key, while the profile removed is the
     * one built from the given names.
     */
    private void removeUserRecord(String userName,String deviceId){
        clearFailCounts(context);
        getUserPrefs().edit().remove(userName+deviceId).apply();
    }

    /**
     * Returns null when nothing is stored for the current key, which checkGesture treats as having
     * no gesture.
     */
    public UserProfile getUserInfo() {
        SharedPreferences prefs = getUserPrefs();
        String userJson = prefs.getString(getUserKey(), "");
        if (userJson.isEmpty()) {
            return null;
        }
        return UserProfile.fromJson(userJson);
    }

    /**
     * Needs context, so calls made before init fail.
     */
    private synchronized SharedPreferences getUserPrefs() {
        return context.getSharedPreferences(".beep.userinfo", Context.MODE_PRIVATE);
    }


    /**
     * Hooks the native core calls back into; it is given to beepManager.init and lives as long as
     * this singleton.
     */
    private IBeepEventCallback eventCallback = new IBeepEventCallback() {
    @Override
    public boolean saveBeepUserInfo(BIBPUserInfo userInfo) {

        // The native struct is converted to a UserProfile and stored as JSON under the current
        // user's key, replacing any earlier profile.
        UserProfile user = UserProfile.fromNativeUserInfo(userInfo);
        //保存到本地存储
        return getUserPrefs().edit().putString(getUserKey(), user.toJson()).commit();
    }

    @Override
    public boolean clearBeepUserInfo(String username, String deviceId) {

        // The native core passes the user's device id, so the removed key is the one getUserKey
        // built.
        removeUserRecord(username,deviceId);
        return true;
    }

    @Override
    public String HttpRequest(String url, StringMap stringMap, int enumRequestType, int maxRetry, int timeoutSeconds) {
        // The return value is a status word for the native core: "" for an empty URL, a null
        // response or an unmatched error; "OK" or the response data on success; or an error word.
        Logger.writeLogFile("BPInnerManager","HttpRequest: requestType "+enumRequestType);
        Logger.logDebug("BPInnerManager","HttpRequest: client to server " + url + "\n" +
                "params " + (stringMap.has_key("jsonDataString")?stringMap.get("jsonDataString"):"no params")+" type "+enumRequestType);
        // An empty URL short-circuits before any body handling or network call.
        if (url.isEmpty()) {
            return "";
        }
        String requestBodyString = "";
        if (stringMap.has_key("jsonDataString")) {
            requestBodyString = stringMap.get("jsonDataString");
        }

        // BEEP_GET_REGISTER sends a bare JSON array: the "records" array is pulled out of the
        // wrapper object and corpId is added to each element. Any other type gets corpId added at
        // the top level. If parsing fails, the body is sent as received.
        if(enumRequestType == beep.BEEP_GET_REGISTER){
            // 记录列表请求：给每条记录补充corpId
            try {
                // Example: {"records":[{"a":1}]} with corpId C is sent as [{"a":1,"corpId":"C"}].
                JSONObject root = new JSONObject(requestBodyString);
                // Keeps the raw records text as the body in case getJSONArray below throws, so a
                // malformed array still goes out unchanged; without records the body stays whole.
                requestBodyString = root.optString("records", requestBodyString);
                JSONArray records =root.getJSONArray("records");
                if(ability!=null) {
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        record.put("corpId", ability.getCorpId());
                    }
                }
                requestBodyString = records.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else {
            // Without an ability object no corpId is known, so the body is sent unchanged.
            if (ability != null) {
                try {
                    JSONObject params = new JSONObject(requestBodyString);
                    params.put("corpId", ability.getCorpId());
                    requestBodyString = params.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ServerResponse resp = null;
        try {
            // A ServerException is reported separately from every other failure, such as a timeout
            // or parse error, which maps to "NETERROR".
            resp = httpClient.sendRequest(url, requestBodyString, timeoutSeconds);
        }catch (ServerException e){
            return "SERVERERROR";
        }catch (Exception e){
            return "NETERROR";
        }
        if(wiped){
            return "WIPE";
        }
        if (resp != null) {
            Logger.writeLogFile("BPInnerManager","HttpRequest: response " + resp.code + resp.msg );
            Logger.logDebug("BPInnerManager","HttpRequest: response \n" + resp.code + "\n" + resp.msg + "\n" + resp.data + "\n");
            if (resp.isSuccess()) {
                // For these three request types the native core only needs to know that the call
                // succeeded, so the data is dropped.
                if (enumRequestType == beep.BEEP_GET_REGISTER||enumRequestType == beep.BEEP_GET_VERIFY
                        ||enumRequestType == beep.BEEP_GET_AUTH_TO_REG){
                    return "OK";
                }
                return resp.data;
            } else {
                // The checks run in order and the first match wins; a session expiry is reported
                // as "WIPE" like a local wipe.
                if(resp.isSessionExpired()){
                    return "WIPE";
                }
                if(resp.isErrorCode1404()){
                    return "NOAPP";
                }
                if(resp.isErrorCode2404()){
                    return "QRCODE_INVALIDATE_ERROR";
                }
                // Risk codes first notify the app's AuthCallback, if one is set, then tell the
                // native core "RISKMANAGEMENT".
                if (resp.isErrorCode1411()) {
                    AuthResult risk = createRiskRecord(riskTypeOne,resp.msg);
                    reportRisk(risk);
                    return "RISKMANAGEMENT";
                }else if(resp.isErrorCode1412()){
                    AuthResult risk = createRiskRecord(riskTypeTwo,resp.msg);
                    reportRisk(risk);
                    return "RISKMANAGEMENT";
                }
            }
        }
        return "";
    }

    @Override
    public void logInfo(int level, String tag, String desc) {

        // Only error-level messages from the native core reach the log file; all others are
        // dropped.
        if(level == beep.BEEP_LOG_LEVEL_ERROR){
            Logger.writeLogFile("BPInnerManager", "BeepCore tag:" + tag +"  desc:"+ desc);
        }
    };
    };

    @Override
    public void afterEIDAuthSuccess(Context context, int fromType,String beepUrl, BeepListener listener) {
        Logger.writeLogFile("BPInnerManager","caller: afterEIDAuthSuccess fromType: "+fromType+ " beepUrl"+ beepUrl);
        // FROM_UNREG clears the stored user and reports success without opening registration.
        if(fromType==FROM_UNREG){
            BeepInnerManager.getInstance().clearCurrentUser();
            if(listener!=null){
                listener.onResult(true,null);
            }
        }else {
            if(ability!=null){
                // Device info is pushed, and only when the ability has a secId, before the
                // registration screen opens.
                reportAbilityInfo(ability,"注册");
                ability.log(formatLog("afterEIDAuthSuccess"));
            }
            RegActivity.start(context,fromType,beepUrl,listener);
        }

    }

    @Override
    public void wipeBeepData() {
        Logger.writeLogFile("BPInnerManager","caller: wipeBeepData ");
        if(ability!=null){
            ability.log(formatLog("wipeBeepData"));
        }
        // Only local data is removed; no server request is made here.
        this.clearCurrentUser();
    }

    @Override
    public void pullBeepVerifyRequest(final BeepListener listener) throws GestureNotFoundException {
        // A fresh native callback object is made per pull and holds the caller's listener.
        PullRequestCallback callback=new PullRequestCallback();
        callback.listener=listener;

        UserProfile user = BeepInnerManager.getInstance().getUserInfo();
        // Checked before the ownership hand-off below, so on this failure the Java wrapper still
        // owns its native object.
        if(user==null){
            throw new GestureNotFoundException();
        }
        // Hands the native object's lifetime to the native side, so the Java wrapper being
        // collected cannot free it while the pull is in progress.
        callback.swigReleaseOwnership();
        BIBPUserInfo info = user.toNativeUserInfo();
        beep.getBeepManager().pullBeepRequest(info,callback);
        if(ability!=null){
            ability.log(formatLog("pullBeepVerifyRequest"));
        }
    }

    /**
     * Reports pull success to the listener first, then walks any pending auth entries one screen
     * at a time.
     */
    private class PullRequestCallback extends IBeepManagerCallback {
        BeepListener listener;
        @Override
        public void onResult(int errCode, String jsonData) {
            Logger.writeLogFile("BPInnerManager","errcode: "+errCode+" desc:"+jsonData);
            if(listener!=null) {
                // The listener hears only whether the pull worked, before any verification screen
                // opens, not the result of verifying.
                listener.onResult(errCode == 0, null);
            }
            if(errCode==0){
                AuthList list = AuthList.parse(jsonData);
                // Only the first entry is opened here; VerifyQueueListener opens the rest as each
                // screen finishes.
                if(list!=null&& list.getItems().size()>0){
                    AuthList.AuthEntry entry = list.getItems().get(0);
                    try {
                        // Checked again because the profile can be cleared between the pull
                        // request and this reply; without a gesture the queue is skipped.
                        checkGesture();
                        verifyQueueListener =new VerifyQueueListener(list);
                        VerifyActivity.start(context,9091,entry.getAuthId(),entry.getAppName(),entry.getTime(),verifyQueueListener);
                    }catch (GestureNotFoundException e){
                        e.printStackTrace();
                    }
                }
            }
            // Takes the native object back under Java ownership so it can be freed once the reply
            // is handled.
            this.swigTakeOwnership();
        }

    }

    @Override
    public void thirdParty(IBPBaseAbility baseAbility) {
        // The info pushed comes from the given object, while the log line goes through the ability
        // stored by init.
        if(baseAbility!=null){
            reportAbilityInfo(baseAbility,"第三方");
            ability.log(formatLog("thirdParty"));
        }
    }

    @Override
    public void onAppDialogClosed(String appId) {
        if(callback!=null){
            // Reports true to the app whatever appId closed, and does nothing when no callback is
            // set.
            callback.onFinished(true);//不管点击的是什么都返回true
        }
    }

    private void reportAbilityInfo(IBPBaseAbility baseAbility,String type){
        // With no secId there is nothing to push; the type label is not sent with the data.
        if(!TextUtils.isEmpty(baseAbility.getSecId())){
            pushZid(baseAbility.getCurrentUsername(),baseAbility.getDeviceId(),baseAbility.getSecId(),
                    baseAbility.getCorpId(),baseAbility.getHiVersion(),baseAbility.getSystemVersion(),baseAbility.getManufacturer(),
                    baseAbility.getClientType(),baseAbility.getNetworkType(),baseAbility.getAppStatus(),
                    baseAbility.getMAC(),baseAbility.getIMEI(),baseAbility.getCUID("BEEPSDK"));
        }
    }




    @Override
    public void verifyLocalThirdApp(Context context, String name, String authId, BeepListener listener) throws GestureNotFoundException {
        Logger.writeLogFile("BPInnerManager","caller: verifyLocalThirdApp: "+name+" "+authId+" ");
        if(ability!=null){
            reportAbilityInfo(ability,"本地认证");
            ability.log(formatLog("verifyLocalThirdApp"));
        }
        // Info is reported and logged before the gesture check, so this happens even when the call
        // then throws.
        checkGesture();
        VerifyThirdAppActivity.start(context,name,authId,listener);
    }



    @Override
    public void verifyBeepServer(Context context, String authId, String tip, long timestamp, BeepListener listener) throws GestureNotFoundException {
        Logger.writeLogFile("BPInnerManager","caller: verifyBeepServer: "+tip+" "+timestamp+ " SystemCurrentTime "+System.currentTimeMillis());
        if(ability!=null){
            reportAbilityInfo(ability,"push认证");
            ability.log(formatLog("verifyBeepServer"));
        }
        checkGesture();
        // Example: if getAuthExpireMillis gives 60000 and the request was made 70000 ms ago, 70000
        // > 60000, so a timeout toast shows and the listener gets false.
        if (System.currentTimeMillis() - timestamp > getConfig().getAuthExpireMillis()) {
                Toast.makeText(context, tip + context.getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
                listener.onResult(false,null);
                return;
            }

        VerifyActivity.start(context,9091, authId, tip, timestamp, listener);

    }

    @Override
    public void verifyBeepServerWithQrCode(Context context, String authId, String tip, long timestamp, BeepListener listener) throws GestureNotFoundException {
        Logger.writeLogFile("BPInnerManager","caller: verifyBeepServerWithQrCode: "+tip+" "+timestamp+ " SystemCurrentTime "+System.currentTimeMillis());
        if(ability!=null){
            reportAbilityInfo(ability,"二维码认证");
            ability.log(formatLog("verifyBeepServerWithQrCode"));
        }
        checkGesture();
        // A null listener is swapped for a do-nothing one so the failure paths below can report
        // without null checks.
        BeepListener finalListener = listener;
        if(listener==null){
            finalListener = new BeepListener() {
                @Override
                public void onResult(boolean success, Intent data) {

                }
            };
        }
        // An auth id already present in VerifyActivity.pendingAuthIds is refused before the expiry
        // check, with an invalid-QR-code toast.
        if(VerifyActivity.pendingAuthIds.contains(authId)){
            finalListener.onResult(false,null);
            Toast.makeText(context, R.string.qrcde_invalidate_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (System.currentTimeMillis() - timestamp > getConfig().getAuthExpireMillis()) {
            Toast.makeText(context, tip + context.getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
            finalListener.onResult(false,null);
            return;
        }

        VerifyActivity.start(context,9091, authId, tip, timestamp,finalListener);


    }



    @Override
    public void verifyBeepUrl(Context context, BeepListener listener) throws GestureNotFoundException {
        Logger.writeLogFile("BPInnerManager","caller: verifyBeepUrl ");
        if(ability!=null){
            ability.log(formatLog("verifyBeepUrl"));
        }
        checkGesture();
        // Passes 9090 instead of the 9091 the other flows pass, with an empty auth id, empty tip
        // and zero timestamp.
        VerifyActivity.start(context,9090,"","",0,listener);
    }

    @Override
    public void unRegBeepServer(Context context, BeepListener listener) throws GestureNotFoundException {
        Logger.writeLogFile("BPInnerManager","caller: unRegBeepServer ");
        if(ability!=null){
            ability.log(formatLog("unRegBeepServer"));
        }
        checkGesture();
        // The listener id, not the listener, travels in the Intent; it stays in the map until
        // someone calls unregisterListener.
        int listenerId = registerListener(listener);
        Intent intent = new Intent(context, UnRegActivity.class);
        intent.putExtra("listenerId", listenerId);
        if(!(context instanceof Activity)){
            //非Activity的context需要新任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }



    @Override
    public void modifyBeepGesture(Context context, BeepListener listener) throws GestureNotFoundException {
        Logger.writeLogFile("BPInnerManager","caller: modifyBeepGesture ");
        if (ability != null) {
            ability.log(formatLog("modifyBeepGesture"));
        }
        checkGesture();
        // Same hand-off as unRegBeepServer: the listener is registered and only its id goes into
        // the Intent.
        int listenerId = registerListener(listener);
        Intent intent = new Intent(context, ModifyActivity.class);
        intent.putExtra("listenerId", listenerId);
        if(!(context instanceof Activity)){
            //非Activity的context需要新任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Turns the checkGesture exception into a boolean, so a missing profile or gesture gives
     * false.
     */
    @Override
    public boolean gestureExist() {
        Logger.writeLogFile("BPInnerManager","caller: gestureExist ");
        try{
            checkGesture();
            return true;
        }catch(GestureNotFoundException e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts the user, device, client and corp ids to the pull-config URL with a 30 second timeout
     * and caches the reply.
     */
    private class ConfigPullThread extends Thread {

        private String userName;
        private String deviceId;
        private String corpId;

        ConfigPullThread( String userName,
                          String deviceId,String  corpId){
            this.userName = userName;
            this.deviceId = deviceId;
            this.corpId = corpId;
        }

        @Override
        public void run() {
            Logger.writeLogFile("BPInnerManager","start pull config");
            // Builds the body before sending; a JSON error ends the thread without a request.
            JSONObject o = new JSONObject();

            try {
                o.put("timestamp", System.currentTimeMillis());
                o.put("userName", userName);
                o.put("deviceId", deviceId);
                o.put("clientId",getBeepConfig().getClientId());
                o.put("corpId", corpId);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.writeLogFile("BPInnerManager","pull config"+e.getLocalizedMessage());
                return;
            }

            try {
                ServerResponse response = httpClient.sendRequest(getBeepConfig().getPullConfigURL(), o.toString(),30);
                if(response!=null){
                    if(response.isSuccess()){
                        Logger.writeLogFile("BPInnerManager","pull config success");
                        SharedPreferences prefs = context.getSharedPreferences(".beep.pulledconfig", Context.MODE_PRIVATE);
                        // The raw reply is stored first so loadPulledConfig can rebuild the config
                        // after a restart.
                        prefs.edit().putString("configJson", response.data).apply();
                        // Replaces the in-memory config directly, so later getConfig calls see it
                        // without reading preferences again.
                        pulledConfig = SecurityConfig.fromJson(response.data);
                        // The fresh config chooses between uploading logs at once and scheduling
                        // an upload.
                        if(pulledConfig.isLogUploadDirectEnabled()){
                            Logger.writeLogFile("BPInnerManager","upload log direct");
                            Logger.uploadLogsAsync(context);
                        }else {
                            Logger.scheduleLogUpload(context);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.writeLogFile("BPInnerManager","pull config failed e"+e.getLocalizedMessage());
            }
        }
    }

    /**
     * Four counters are stored per user as the user key plus a suffix, e.g. "u1dev9.failCount";
     * all four are removed in one edit.
     */
    public void clearFailCounts(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(".beep.failcount", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(BeepInnerManager.getInstance().getUserKey() + ".recordday");
        editor.remove(BeepInnerManager.getInstance().getUserKey() + ".failCount");
        editor.remove(BeepInnerManager.getInstance().getUserKey() + ".failCountDay");
        editor.remove(BeepInnerManager.getInstance().getUserKey() + ".lastlocktime");
        editor.apply();
    }

    public IBPBaseAbility getAbility(){
        return ability;
    }

    public NetworkService getHttpClient(){
        return httpClient;
    }

    /**
     * Appends six spaces and the current time to the message, e.g. "init" followed by the
     * timestamp.
     */
    private String formatLog(String msg){
        return msg + new SimpleDateFormat("      yyyy-MM-dd hh:mm:ss").format(new Date());
    }

    /**
     * Returns null with no connected network, on a failed interface scan, or on any network type
     * other than mobile or Wi-Fi.
     */
    public String getLocalIp() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(activeNetwork!=null&&activeNetwork.isConnected()){
            if(activeNetwork.getType()==ConnectivityManager.TYPE_MOBILE){
                try{
                    // On mobile data the first non-loopback IPv4 address found on any interface is
                    // taken, whichever interface it belongs to.
                    for(Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();interfaces.hasMoreElements();){
                        NetworkInterface networkInterface = interfaces.nextElement();
                        for(Enumeration<InetAddress> ips =networkInterface.getInetAddresses();ips.hasMoreElements();){
                            InetAddress inetAddress = ips.nextElement();
                            if (!inetAddress.isLoopbackAddress()&&inetAddress instanceof Inet4Address){

                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                }catch (SocketException e){
                    e.printStackTrace();
                }
            }else if(activeNetwork.getType()==ConnectivityManager.TYPE_WIFI){
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // Wi-Fi reports the address as one int, which formatIpAddress turns into dotted
                // text.
                return formatIpAddress(wm.getConnectionInfo().getIpAddress());
            }
        }
        return null;
    }

    public static String formatIpAddress(int ipAddress){
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    public String getSdkIdentifier(){

        return "android:boudleID:com.baidu.beep:version:1.001";
    }

    /**
     * Packs the risk type and the server's message into an AuthResult for the app callback.
     */
    private AuthResult createRiskRecord(int type,String message){
        AuthResult result = new AuthResult();
        result.setType(type);
        result.setMessage(message);
        return result;
    }

    private void reportRisk(AuthResult result) {
        // With no callback set, the risk record is dropped; HttpRequest still answers
        // "RISKMANAGEMENT".
        if (callback != null) {
            callback.onData(result);
        }
    }

    private VerifyQueueListener verifyQueueListener;


    /**
     * Opens the remaining entries of one pulled list in order, one screen after the previous one
     * finishes.
     */
    class VerifyQueueListener implements BeepListener{

        AuthList resultList;
        int nextIndex;

        public VerifyQueueListener(AuthList resultList){
            this.resultList=resultList;
            // Starts at 1 because PullRequestCallback already opened entry 0.
            this.nextIndex=1;
        }

        @Override
        public void onResult(boolean success, Intent data) {
            // Moves on whether the last screen succeeded or failed. With 3 entries, two results
            // open entries 1 and 2, and the third result opens nothing.
            if(resultList.getItems().size()>nextIndex){
                AuthList.AuthEntry entry = resultList.getItems().get(nextIndex++);
                // Passes the shared verifyQueueListener field, not this, as the listener for the
                // next screen.
                VerifyActivity.start(context,9091,entry.getAuthId(),entry.getAppName(),entry.getTime(),verifyQueueListener);
            }
        }
    }
    /**
     * Sends the device-info report for one user to serverUrl with a 30 second timeout; the
     * response is ignored.
     */
    private class ZidPushThread extends Thread{

        private String userName;
        private String deviceId;
        private String zid;
        private String corpId;
        private String HiVersion;
        private String SystemVersion;
        private String Manufacturer;
        private String ClientType;
        private String NetworkType;
        private String AppStatus;
        private String MAC;
        private String IMEI;
        private String ClientId;

        public ZidPushThread(String userName,
                             String deviceId,
                             String zid, String corpId, String HiVersion, String SystemVersion, String Manufacturer, String ClientType, String NetworkType, String AppStatus, String MAC, String IMEI, String ClientId) {
            this.userName = userName;
            this.deviceId = deviceId;
            this.zid = zid;
            this.corpId=corpId;
            this.HiVersion=HiVersion;
            this.SystemVersion=SystemVersion;
            this.Manufacturer=Manufacturer;
            this.ClientType=ClientType;
            this.NetworkType=NetworkType;
            this.AppStatus=AppStatus;
            this.MAC=MAC;
            this.IMEI=IMEI;
            this.ClientId=ClientId;
        }

        @Override
        public void run() {
            // The user, device, zid, platform and corp id go at the top level, and device details
            // go in a nested hiInfo object.
            JSONObject root = new JSONObject();
            JSONObject hiInfo = new JSONObject();

            try {
                root.put("userName", userName);
                root.put("deviceId", deviceId);
                root.put("zid", zid);
                root.put("platform","android");
                root.put("corpId",corpId);

                hiInfo.put("HiVersion", HiVersion);
                hiInfo.put("SystemVersion", SystemVersion);//操作系统版本号
                hiInfo.put("Manufacturer", Manufacturer);//设备的生产厂商信息
                hiInfo.put("ClientType", ClientType);
                hiInfo.put("NetworkType", NetworkType);//网络类型
                hiInfo.put("AppStatus", AppStatus);
                hiInfo.put("MAC", MAC);//设备的mac地址
                hiInfo.put("IMEI", IMEI);//设备的IMEI号
                hiInfo.put("ClientId", ClientId);

                // Uses the address captured in init, which is null when no address was found.
                hiInfo.put("LocalIp",localIp);

                root.put("hiInfo", hiInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.writeLogFile("BPInnerManager","push zid"+e.getLocalizedMessage());

                return;
            }

            try {
                // Send failures are only printed, so a lost report is not retried.
                httpClient.sendRequest(serverUrl, root.toString(), 30);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
