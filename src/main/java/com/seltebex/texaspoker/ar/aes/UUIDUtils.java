/*
 * Keeps a persistent device id. A JSON map of uuid, Android ID and the token in
 * SplashView.gcmRegisteId is AES-encrypted to hex by AESUtil, prefixed with a 32-character MD5
 * checksum of that hex, and stored through SaveUtil. getUUID reads the shared-preferences copy
 * first, then the SaveUtil sdcard value. parseUUID verifies the checksum, decrypts, and returns
 * the stored uuid, re-saving the record when the Android ID or token has changed. If no source
 * yields a uuid, a new one comes from UniqueIdUtil.getUUID and is saved.
 */
package com.seltebex.texaspoker.ar.aes;

import android.app.Activity;
import android.text.TextUtils;

import com.seltebex.texaspoker.ar.activity.SplashView;
import com.seltebex.texaspoker.ar.util.CommonTools;

import java.util.HashMap;

public class UUIDUtils {

    private static String getJson(Activity activity,HashMap<String, String> maps) {
        String data = JsonUtil.createJson(maps);
        return data;
    }
    private static String getJson(Activity activity, String uuid){
        HashMap<String, String> maps = new HashMap<String, String>();

        String androidid = UniqueIdUtil.getAndroidId(activity);
        String token = SplashView.gcmRegisteId;

        // Empty values are left out of the map, so an empty Android ID or token is simply absent
        // from the JSON.
        if (!TextUtils.isEmpty(uuid)) {
            maps.put("uuid", uuid);
        }
        if (!TextUtils.isEmpty(androidid)) {
            maps.put("androidid", androidid);
        }
        if (!TextUtils.isEmpty(token)) {
            maps.put("token", token);
        }
        return getJson(activity,maps);
    }

    private static String getAESJson(Activity activity, String json) {
        // Returns null for empty input or when encryption throws, which makes getMd5Json and
        // saveUUID skip storing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        String data = null;
        try {
            data = AESUtil.encrypt(json);
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    // 存储格式：32位MD5校验 + AES密文
    private static String getMd5Json(Activity activity, String json) {
        String data = getAESJson(activity, json);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String md5 = "";
        md5 = MD5Util.getMD5Str(data);
        // Layout is checksum then ciphertext: a hex ciphertext C is stored as MD5(C) followed by
        // C, and parseUUID splits at character 32.
        return md5 + data;
    }

    public static void saveUUID(Activity activity) {
        String json = getJson(activity, UniqueIdUtil.getUUID(activity));
        saveUUID(activity,json);
    }
    private static void saveUUID(Activity activity,String json){
        String data = getMd5Json(activity,json);
        // Nothing is written when encryption failed or the JSON was empty.
        if(TextUtils.isEmpty(data)){
            return;
        }
        CommonTools.DebugLog("UnityPlugin","saveUUID:" + data );
        SaveUtil.saveSharedPreferencesUUID(activity,data);
    }


    private static String parseUUID(Activity activity, String json) {
        String uuid = null;
        // Input shorter than 32 characters throws here, outside the try block, so the exception
        // reaches the caller of getUUID.
        String hc = json.substring(0, 32);
        String data = json.substring(32);

        String hc2 = MD5Util.getMD5Str(data);
        // A checksum mismatch skips decryption and returns null, which makes getUUID generate and
        // save a fresh id.
        if (hc.equals(hc2)) {
            try {
                String decrypt = AESUtil.decrypt(data);
                if(TextUtils.isEmpty(decrypt)){
                    return null;
                }
                HashMap<String, String> map = JsonUtil.parseJson(decrypt);
                String curAndroidId = UniqueIdUtil.getAndroidId(activity);
                String curToken = SplashView.gcmRegisteId;

                boolean isNeedReAdd = false;
                if (map != null) {
                    if (map.containsKey("androidid")) {
                        // A changed value triggers a re-save; if the current value is empty, the
                        // old stored value stays in the map but the record is still re-saved.
                        if (!map.get("androidid").equals(curAndroidId)) {
                            isNeedReAdd = true;
                            if (!TextUtils.isEmpty(curAndroidId)) {
                                map.put("androidid", curAndroidId);
                            }
                        }
                    }
                    if (map.containsKey("token")) {
                        if (!map.get("token").equals(curToken)) {
                            isNeedReAdd = true;
                            if (!TextUtils.isEmpty(curToken)) {
                                map.put("token", curToken);
                            }
                        }
                    }
                    if (map.containsKey("uuid")) {
                        uuid = map.get("uuid");
                    }

                    // The whole updated map is re-saved, so the stored uuid is kept.
                    if (isNeedReAdd) {
                        String jsonR = getJson(activity,map);
                        saveUUID(activity,jsonR);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uuid;
    }

    public static String getUUID(Activity activity) {
        String jsonData = null;
        String jsonSourceData=null;
        jsonSourceData = SaveUtil.getSharedPreferencesUUID(activity);
        String id = null;
        // Shared preferences take precedence; the sdcard copy is read only when preferences hold
        // nothing.
        if (!TextUtils.isEmpty(jsonSourceData)) {
            id = parseUUID(activity, jsonSourceData);
            if (TextUtils.isEmpty(id)) {
                id = UniqueIdUtil.getUUID(activity);
                saveUUID(activity, getJson(activity, id));
            }
        } else {
            jsonData = SaveUtil.getSdcardValue(activity);
            if (!TextUtils.isEmpty(jsonData)) {
                id = parseUUID(activity, jsonData);
                if (TextUtils.isEmpty(id)) {
                    id = UniqueIdUtil.getUUID(activity);
                    saveUUID(activity, getJson(activity, id));
                }
            } else {
                id = UniqueIdUtil.getUUID(activity);
                saveUUID(activity, getJson(activity, id));
            }
        }
        return id;
    }

}
