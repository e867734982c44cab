/*
 * Produces device identifiers: the Android ID with two listed values treated as missing, and an id
 * that is "android" plus the Android ID when one exists, otherwise a random UUID string.
 */
package com.seltebex.texaspoker.ar.aes;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class UniqueIdUtil {

    public static String getAndroidId(Context context) {
        String data = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null or empty setting and the two listed values all come back as "", so callers test
        // only for emptiness.
        if (TextUtils.isEmpty(data)) {
            data = "";
        } else {
            // 已知的无效Android ID
            if ("9774d56d682e549c".equals(data) || "0000000000000000".equals(data)) {
                data = "";
            }
        }
        return data;
    }

    public static String getAccounts(Context activity) {
        return "";
    }

    public static String getRandomUUID() {
        UUID uuid = UUID.randomUUID();
        String uuidString = uuid.toString();
        return uuidString;
    }

    /**
     * getAccounts returns "", so the result is "android" plus the Android ID, for example
     * "androidabc123" for ID abc123, or a 36-character random UUID when the ID is empty.
     */
    public static String getUUID(Activity activity) {
        String uuid = "";
        String androidId = "";
        String accounts = getAccounts(activity);
        if (!TextUtils.isEmpty(uuid)) {
            uuid = "android"+uuid;
        } else if (!TextUtils.isEmpty(accounts)) {
            uuid = "android"+accounts;
        } else if (!TextUtils.isEmpty(androidId = getAndroidId(activity))) {
            uuid = "android"+androidId;
        } else {
            uuid = getRandomUUID();
        }
        return uuid;
    }
}
