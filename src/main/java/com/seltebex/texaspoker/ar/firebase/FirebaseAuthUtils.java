/*
 * Calls Firebase callable functions for Facebook login, profile pictures and nicknames.
 * parseFirebaseCfg turns a remote JSON config into firebaseCfg and registers a separate
 * FirebaseApp named "secondary". Until then firebaseCfg is null and every entry point returns
 * early. Each Call* method checks a feature switch and the current player, builds a request map
 * and passes it to CallFirebase, whose continuation routes the reply by FunctionMethod to
 * fbLoginCallback, GcsPictureUtils, GcsNickNameUtils or updateNickNameCallback. gcsFBLoginEnable
 * is a second login path that skips Facebook ids already tried in this process or saved in
 * SharedPreferences.
 */
package com.seltebex.texaspoker.ar.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.FirebaseFunctionsException;
import com.google.firebase.functions.HttpsCallableResult;
import com.seltebex.texaspoker.ar.model.FacebookLoginModel;
import com.seltebex.texaspoker.ar.util.CommonTools;
import com.seltebex.texaspoker.ar.util.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FirebaseAuthUtils {

    /**
     * Highest config versionCode this build accepts. enableFirebase turns everything off when the
     * downloaded config carries a larger one, e.g. versionCode 2 against 1.
     */
    public static final int VersionCode = 1;
    private static final String TAG = "FirebaseAuthUtils";

    /**
     * versionCode from the last parsed config. optInt yields 0 when the key is missing, and 0
     * still passes the check against VersionCode.
     */
    private int currentVersionCode;
    public FirebaseCfg firebaseCfg;
    private FirebaseFunctions mFunctions;
    private FirebaseApp firebaseApp;
    private Context mContext;

    /**
     * Context kept from firstLoginUpdateNickName so updateNickNameCallback can write the
     * per-player done flag once an update reply arrives.
     */
    private Context mContextUpdateNick;

    /**
     * accessToken and newFacebookId are not assigned in this class. Their values go out as "token"
     * and "fb_uid" in both login requests, and isSendFbLogin refuses to send while either is null.
     */
    public String accessToken;
    public String newFacebookId;
    /**
     * Last id that passed isSendFbLogin in this process. It is set before the request completes,
     * so the same id is not sent again even if that request fails.
     */
    private String lastFacebookId;

    /**
     * gcs_uid and gcs_login_token are filled from the login reply in fbLoginCallback. gcs_token is
     * the token the picture and nickname requests send, and UserIdIsNull requires it.
     */
    public String gcs_uid;
    public String gcs_login_token;
    public String gcs_token;

    /**
     * Handlers that get a Msg_FBLogin message after each parsed login reply. addLoginCallback
     * keeps the list free of duplicates.
     */
    private ArrayList<FirebaseCallback> fbLoginCallbacks;

    private static FirebaseAuthUtils instance;

    private FirebaseAuthUtils(){
        fbLoginCallbacks = new ArrayList<>();
    }

    public enum FunctionMethod{
        FBLogin,
        FaceBookUserPicture,
        GetNickName,
        UpdateNickName
    }

    /**
     * Creates the single shared instance on first use, checking again inside a lock on TAG.
     */
    public static FirebaseAuthUtils getInstance(){
        if(null == instance){
            synchronized (TAG){
                if(null == instance){
                    instance = new FirebaseAuthUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the context used for the SharedPreferences id cache. It then sends the login request
     * only when Firebase is enabled, the gcsLogin switch is off and isSendFbLogin allows it.
     */
    public void gcsFBLoginEnable(Context context){
        this.mContext = context;

        if(!enableFirebase()){
            return;
        }

        // When gcsLogin is true this path does nothing. CallFirebaseFbLogin is the login method
        // gated on that switch being true.
        if(firebaseCfg.enables.gcsLogin){
            return;
        }

        if(!isSendFbLogin()){
            return;
        }

        RequestFirebaseFbLogin();
    }

    /**
     * Sends the login call directly rather than through CallFirebase. The reply is only logged
     * and, on success, the Facebook id is saved; gcs_uid and gcs_login_token are not filled and no
     * login callbacks fire.
     */
    private void RequestFirebaseFbLogin(){
        CommonTools.DebugLog(TAG, "signInWithCredential:" + newFacebookId);
        String mRegion = firebaseCfg.functionsRegion;
        // The client is fetched for the "secondary" app and the configured region on each call, so
        // a region from a newly parsed config applies to the next request.
        mFunctions = FirebaseFunctions.getInstance(this.firebaseApp, mRegion);
        Map<String, Object> data = new HashMap<>();
        data.put("appid", "111");
        data.put("server_appid", "111");
        data.put("token", accessToken);
        data.put("fb_uid", newFacebookId);


        mFunctions.getHttpsCallable(firebaseCfg.methods.FBLogin)
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, String>() {
                    @Override
                    public String then(Task<HttpsCallableResult> task) throws Exception {
                        CommonTools.DebugLog(TAG, "HttpsCallableResult then");
                        try {
                            // getResult throws when the call failed. The catch turns that into a
                            // null result, so SaveFacebookId runs only after a successful reply.
                            HttpsCallableResult httpsCallableResult = task.getResult();
                            Object obj = httpsCallableResult.getData();
                            String string = obj.toString();
                            SaveFacebookId();
                            CommonTools.DebugLog(TAG, "HttpsCallableResult success:" + string);
                            return string;
                        }catch (Exception e){
                            CommonTools.DebugLog(TAG, "HttpsCallableResult Exception:" + e);
                        }
                        return null;
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // Exceptions from the call are caught in the continuation, so this stage
                        // normally sees a successful task, with null as its result when the call
                        // failed.
                        if (!task.isSuccessful()) {
                            Exception e = task.getException();
                            if (e instanceof FirebaseFunctionsException) {
                                FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                                FirebaseFunctionsException.Code code = ffe.getCode();
                                Object details = ffe.getDetails();
                                CommonTools.DebugLog(TAG, "addOnCompleteListener:" + details);
                            }
                        } else {
                            try {
                                String result = task.getResult();
                                CommonTools.DebugLog(TAG, "addOnCompleteListener success:" + result);
                            }catch (Exception exception){
                            }
                        }
                    }
                });
    }

    /**
     * Allows a login request once per Facebook id. Both values must be set, and the id must differ
     * from the last one tried in this process and from the one saved after the last successful
     * reply. Example: saved id "A" and new id "A" give false; new id "B" gives true and
     * lastFacebookId becomes "B".
     */
    private Boolean isSendFbLogin(){
        if(newFacebookId == null || accessToken == null){
            return false;
        }

        if(newFacebookId.equals(lastFacebookId)){
            return false;
        }

        String facebookId = GetSaveFacebookId();
        if(newFacebookId.equals(facebookId)){
            return false;
        }

        // Recorded here, before the request runs, so a second gcsFBLoginEnable for the same id
        // while the first is in flight sends nothing.
        lastFacebookId = newFacebookId;
        return true;
    }

    /**
     * Only starts the download of the config JSON through CommonTools with the given handler. The
     * JSON is turned into firebaseCfg by parseFirebaseCfg, not here.
     */
    public void GetFirebaseCfg(Handler handler){
        String url = "https://assets.example/m_assets/UnifiedResources/FirebaseArabConfigs.json";
        CommonTools.httpRequest(handler, url, 13);
    }

    /**
     * Persists the id from the successful login in the "FirebaseFacebookId" preferences file.
     * commit writes synchronously on the calling thread.
     */
    private void SaveFacebookId(){
        if(mContext == null){
            return;
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("FirebaseFacebookId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("FacebookId", newFacebookId).commit();
    }
    
    /**
     * Without a context there is no stored id to compare against, so isSendFbLogin falls back to
     * the in-process check.
     */
    private String GetSaveFacebookId(){
        if(mContext == null){
            return "";
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("FirebaseFacebookId", Context.MODE_PRIVATE);
        String facebookId = sharedPreferences.getString("FacebookId", "");
        return facebookId;
    }

    /**
     * True when a config has been parsed and its versionCode is at most VersionCode. The three
     * enableGcs* methods add their own switch on top of this.
     */
    private boolean enableFirebase(){
        if(VersionCode < currentVersionCode || firebaseCfg == null){
            return false;
        }

        return true;
    }

    public boolean enableGcsLogin(){
        if(!enableFirebase()){
            return false;
        }
        return firebaseCfg.enables.gcsLogin;
    }
    public boolean enableGcsPicture(){
        if(!enableFirebase()){
            return false;
        }
        return firebaseCfg.enables.gcsPicture;
    };
    public boolean enableGcsNickname(){
        if(!enableFirebase()){
            return false;
        }
        return firebaseCfg.enables.gcsNickname;
    };

    /**
     * Login through the shared CallFirebase path, used when gcsLogin is on. The reply fills
     * gcs_uid and gcs_login_token and notifies the login callbacks; unlike gcsFBLoginEnable, there
     * is no duplicate-id check and no saved id.
     */
    public void CallFirebaseFbLogin(){
        if(!enableGcsLogin()){
            return;
        }

        String functionMethod = firebaseCfg.methods.FBLogin;

        Map<String, Object> data = new HashMap<>();
        data.put("appid", "111");
        data.put("server_appid", "111");
        data.put("token", accessToken);
        data.put("fb_uid", newFacebookId);
        CallFirebase(functionMethod, data, FunctionMethod.FBLogin);
    }

    /**
     * Asks for picture data for the given uids. It returns without a call when pictures are off,
     * no player or gcs_token is known, or the list is null or empty. The reply is handed to
     * GcsPictureUtils.parseGcsData.
     */
    public void CallFirebaseUserPicture(List<String> uids){
        if(!enableGcsPicture()){
            return;
        }

        if(UserIdIsNull()){
            return;
        }

        if(uids == null || uids.size() == 0){
            return;
        }

        String functionMethod = firebaseCfg.methods.FaceBookUserPicture;

        Map<String, Object> data = new HashMap<>();
        data.put("appid", "111");
        // The player id becomes a string by concatenation, e.g. player 42 is sent as "42".
        data.put("uid", "" + Game.getHomeModel().getFacebookLoginModel().getPlayerId());
        data.put("token", gcs_token);
        data.put("uids", uids);
        CallFirebase(functionMethod, data, FunctionMethod.FaceBookUserPicture);
    }

    /**
     * Same checks and request shape as the picture call, but with the GetNickName function. The
     * reply goes to GcsNickNameUtils.parseGcsData.
     */
    public void CallFirebaseGetNickName(List<String> uids){
        if(!enableGcsNickname()){
            return;
        }

        if(UserIdIsNull()){
            return;
        }

        if(uids == null || uids.size() == 0){
            return;
        }

        String functionMethod = firebaseCfg.methods.GetNickName;

        Map<String, Object> data = new HashMap<>();
        data.put("appid", "111");
        data.put("uid", "" + Game.getHomeModel().getFacebookLoginModel().getPlayerId());
        data.put("token", gcs_token);
        data.put("uids", uids);
        CallFirebase(functionMethod, data, FunctionMethod.GetNickName);
    }

    /**
     * Sends a nickname change, and an empty or null name is dropped. A successful reply runs
     * updateNickNameCallback, which records something only once firstLoginUpdateNickName has
     * stored a context.
     */
    public void CallFirebaseUpdateNickname(String nickName, boolean nickNameType, boolean isInit){
        if(!enableGcsNickname()){
            return;
        }

        if(UserIdIsNull()){
            return;
        }

        if(TextUtils.isEmpty(nickName)){
            return;
        }

        String functionMethod = firebaseCfg.methods.UpdateNickName;

        Map<String, Object> data = new HashMap<>();
        data.put("appid", "111");
        data.put("uid", "" + Game.getHomeModel().getFacebookLoginModel().getPlayerId());
        data.put("token", gcs_token);
        data.put("nick_name", nickName);
        // Booleans go out as strings, e.g. nickNameType true and isInit false give "1" and "0".
        data.put("nick_name_type", nickNameType ? "1" : "0");
        data.put("is_init", isInit ? "1" : "0");
        CallFirebase(functionMethod, data, FunctionMethod.UpdateNickName);
    }

    /**
     * Sends the first-login nickname once per player. A preferences file and boolean key, both
     * named "FirebaseUpdateNicknameInit" plus the player id, record success; player 42 uses
     * "FirebaseUpdateNicknameInit42". The flag is written only in updateNickNameCallback, so calls
     * made before a successful reply send again.
     */
    public void firstLoginUpdateNickName(String nickName, Context context){
        mContextUpdateNick = context;
        String keyName = "FirebaseUpdateNicknameInit" + Game.getHomeModel().getFacebookLoginModel().getPlayerId();
        SharedPreferences sharedPreferences = context.getSharedPreferences(keyName, Context.MODE_PRIVATE);
        boolean init = sharedPreferences.getBoolean(keyName, false);
        if(init){
            return;
        }

        CommonTools.DebugLog(TAG, "firstLoginUpdateNickName");
        CallFirebaseUpdateNickname(nickName, true, true);
    }

    /**
     * Also true when gcs_token is unset; HttpReceive sets it from the PHP login reply.
     */
    private boolean UserIdIsNull(){
        FacebookLoginModel facebookLoginModel = Game.getHomeModel().getFacebookLoginModel();
        if(facebookLoginModel == null || facebookLoginModel.getPlayerId() == 0){
            return true;
        }

        if(gcs_token == null){
            return true;
        }

        return false;
    }

    /**
     * Reads gcs_uid and token from the reply's "data" object. Without "data" it returns before
     * notifying anyone. If parsing throws, the callbacks still get an empty Msg_FBLogin message.
     */
    private void fbLoginCallback(HashMap<String, Object> hashMap){
        try {
            JSONObject jsonObject = new JSONObject(hashMap);
            JSONObject data = jsonObject.optJSONObject("data");
            if(data == null){
                return;
            }

            String gcs_uid = data.optString("gcs_uid");
            String token = data.optString("token");
            this.gcs_uid = gcs_uid;
            this.gcs_login_token = token;
        }catch (Exception e){
            e.printStackTrace();
        }

        for(FirebaseCallback callback : fbLoginCallbacks){
            Message message = callback.mHandler.obtainMessage(FirebaseCallback.Msg_FBLogin);
            Bundle data = new Bundle();
            message.setData(data);
            callback.mHandler.sendMessage(message);
        }
    }

    /**
     * Marks the first-login nickname as done for the current player, using the same file and key
     * as firstLoginUpdateNickName. Once a context is stored, any successful UpdateNickName reply
     * sets the flag, not only the first-login one.
     */
    private void updateNickNameCallback(){
        if(mContextUpdateNick == null){
            return;
        }

        String keyName = "FirebaseUpdateNicknameInit" + Game.getHomeModel().getFacebookLoginModel().getPlayerId();
        SharedPreferences sharedPreferences = mContextUpdateNick.getSharedPreferences(keyName, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(keyName, true).commit();
    }

    /**
     * Shared request path. The continuation logs the reply, casts it to a HashMap and dispatches
     * by type. A reply that is not a HashMap makes the cast throw; the catch logs it and yields
     * null, so no handler runs.
     */
    private void CallFirebase(String method, Map<String, Object> data, FunctionMethod type){
        String mRegion = firebaseCfg.functionsRegion;
        mFunctions = FirebaseFunctions.getInstance(firebaseApp, mRegion);

        mFunctions.getHttpsCallable(method)
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, String>() {
                    @Override
                    public String then(Task<HttpsCallableResult> task) throws Exception {
                        CommonTools.DebugLog(TAG, "HttpsCallableResult then " + method);
                        try {
                            HttpsCallableResult httpsCallableResult = task.getResult();
                            Object obj = httpsCallableResult.getData();
                            String string = obj.toString();
                            CommonTools.DebugLog(TAG, "HttpsCallableResult success:" + method + ":" + string);

                            // Handlers run inside the try, so an exception from one of them is
                            // logged and the result becomes null, the same as a failed call.
                            if(type == FunctionMethod.FBLogin){
                                //fblogin
                                fbLoginCallback((HashMap<String, Object>) obj);
                            }else if(type == FunctionMethod.FaceBookUserPicture){
                                //userPicture
                                GcsPictureUtils.getInstance().parseGcsData((HashMap<String, Object>) obj);
                            }else if(type == FunctionMethod.GetNickName){
                                //getNickName
                                GcsNickNameUtils.getInstance().parseGcsData((HashMap<String, Object>) obj);
                            }else if(type == FunctionMethod.UpdateNickName){
                                //updateNickName
                                updateNickNameCallback();
                            }
                            return string;
                        }catch (Exception e){
                            CommonTools.DebugLog(TAG, "HttpsCallableResult Exception:" + e);
                        }
                        return null;
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Exception e = task.getException();
                            if (e instanceof FirebaseFunctionsException) {
                                FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                                FirebaseFunctionsException.Code code = ffe.getCode();
                                Object details = ffe.getDetails();
                                CommonTools.DebugLog(TAG, "addOnCompleteListener:" + details);
                            }
                        }
                    }
                });
    }

    /**
     * Builds firebaseCfg from the config JSON and then registers the Firebase app.
     * currentVersionCode is stored before the projectId check, so a config without projectId still
     * updates it but leaves the previous firebaseCfg in place.
     */
    public void parseFirebaseCfg(String jsonStr, Context context){
        try {
            JSONObject json = new JSONObject(jsonStr);
            currentVersionCode = json.optInt("versionCode");

            String project_id = json.optString("projectId");
            if(TextUtils.isEmpty(project_id)){
                return;
            }
            String mobilesdk_app_id = json.optString("mobilesdk_app_id");
            String api_key = json.optString("api_key");
            String functionsRegion = json.optString("functionsRegion");

            JSONObject methods = json.optJSONObject("methods");
            JSONObject enables = json.optJSONObject("enables");

            // A config without "methods" or "enables" makes these lookups throw; the catch then
            // leaves firebaseCfg unchanged and the app is not initialized. Missing names inside
            // give "", and missing switches give false.
            String FBLogin = methods.optString("FBLogin");
            String FaceBookUserPicture = methods.optString("FaceBookUserPicture");
            String GetNickName = methods.optString("GetNickName");
            String UpdateNickName = methods.optString("UpdateNickName");

            boolean gcsLogin = enables.optBoolean("gcsLogin");
            boolean gcsPicture = enables.optBoolean("gcsPicture");
            boolean gcsNickname = enables.optBoolean("gcsNickname");

            FirebaseMethod firebaseMethod = new FirebaseMethod(FBLogin, FaceBookUserPicture, GetNickName, UpdateNickName);
            FirebaseMethodEnable firebaseMethodEnable = new FirebaseMethodEnable(gcsLogin, gcsPicture, gcsNickname);

            // firebaseCfg is assigned before initializeFirebaseApp because that method checks it
            // through enableFirebase.
            firebaseCfg = new FirebaseCfg(currentVersionCode, project_id, mobilesdk_app_id, api_key, functionsRegion, firebaseMethod, firebaseMethodEnable);
            initializeFirebaseApp(context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Registers a FirebaseApp named "secondary" with the project, app id and API key from the
     * config, so Functions calls use this project rather than the default app. It returns early
     * when enableFirebase rejects the config.
     */
    public void initializeFirebaseApp(Context context){
        if(!enableFirebase()){
            return;
        }
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setProjectId(firebaseCfg.project_id)
                .setApplicationId(firebaseCfg.mobilesdk_app_id)// 填写应用中的Google App ID
                .setApiKey(firebaseCfg.api_key)// 填写API密钥
                .build();
        // 初始化FirebaseApp


        FirebaseApp.initializeApp(context, options, "secondary");
        // Looking the app up by name keeps firebaseApp pointing at the registered "secondary"
        // instance that both request paths use.
        this.firebaseApp = FirebaseApp.getInstance("secondary");
    }

    /**
     * Duplicates are matched by equals, which FirebaseCallback does not override, so only the same
     * object is skipped.
     */
    public void addLoginCallback(FirebaseCallback callback){
        if(!fbLoginCallbacks.contains(callback)){
            fbLoginCallbacks.add(callback);
        }
    }

    /**
     * Removing a callback that was never added does nothing.
     */
    public void removeLoginCallback(FirebaseCallback callback){
        if(fbLoginCallbacks.contains(callback)){
            fbLoginCallbacks.remove(callback);
        }
    }

}
