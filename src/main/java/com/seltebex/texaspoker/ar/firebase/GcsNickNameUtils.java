/*
 * Caches nicknames per player uid and batches lookups through FirebaseAuthUtils. GetGcsNickName
 * with a list sends only uids that are neither cached nor already requested, and marks them in
 * loadingList. parseGcsData, called from CallFirebase with the reply, fills nickNameMap and clears
 * those uids from loadingList. It then tells the table, chat, friends, world rank and profile
 * views to refresh and posts Msg_GetNickName to registered handlers. GetGcsNickName with a single
 * uid reads the cache.
 */
package com.seltebex.texaspoker.ar.firebase;

import android.os.Bundle;
import android.os.Message;

import com.seltebex.texaspoker.ar.util.CommonTools;
import com.seltebex.texaspoker.ar.util.Game;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GcsNickNameUtils {
    private static final String TAG = "GcsNickNameUtils";

    public HashMap<String, String> nickNameMap;
    public ArrayList<String> loadingList;

    private static GcsNickNameUtils instance;

    private ArrayList<FirebaseCallback> callbacks;

    private GcsNickNameUtils(){
        nickNameMap = new HashMap<>();
        loadingList = new ArrayList<String>();
        callbacks = new ArrayList<>();
    }

    public static GcsNickNameUtils getInstance(){
        if(null == instance){
            synchronized (TAG){
                if(null == instance){
                    instance = new GcsNickNameUtils();
                }
            }
        }
        return instance;
    }

    /**
     * A reply without "data" returns before any refresh or message. A missing "users" array throws
     * inside the try, and the refresh and messages still run.
     */
    public void parseGcsData(HashMap hashMap){
        CommonTools.DebugLog(TAG, "GcsNickNameUtils parseGcsData :" + hashMap.toString());
        try {
            JSONObject jsonObject = new JSONObject(hashMap);
            JSONObject data = jsonObject.optJSONObject("data");
            if(data == null){
                return;
            }

            JSONArray users = data.optJSONArray("users");
            for(int i = 0; i < users.length(); i++){
                JSONObject user = users.optJSONObject(i);
                String uid = user.optString("uid");
                String nickname = user.optString("nickname");
                addUid(uid, nickname);
                // A uid leaves loadingList only when a reply lists it, and until then
                // GetGcsNickName will not request it again.
                loadingList.remove(uid);
            }
        }catch (Exception e){
            CommonTools.DebugLog(TAG, "GcsNickNameUtils parseGcsData :" + e);
            e.printStackTrace();
        }

        if(Game.getHomeModel().getTableInfo() != null){
            Game.getHomeModel().getTableInfo().gcsUpdateNickName();
            Game.getHomeModel().getTableInfo().gcsUpdateNickNameChatInfo();
        }
        Game.getHomeModel().gcsUpdateNickNameFriend();
        Game.getHomeModel().gcsUpdateNickNameWorldRank();
        if(Game.getHomeModel().getPersionModel() != null){
            Game.getHomeModel().getPersionModel().gcsUpdateNickName();
        }

        for(FirebaseCallback callback : callbacks){
            Message message = callback.mHandler.obtainMessage(FirebaseCallback.Msg_GetNickName);
            Bundle data = new Bundle();
            message.setData(data);
            callback.mHandler.sendMessage(message);
        }
    }

    /**
     * Example: ["5","7","5"] with "7" cached sends ["5"] once, because the first "5" enters
     * loadingList before the second is checked. CallFirebaseGetNickName can still drop the request
     * through its own checks.
     */
    public void GetGcsNickName(ArrayList<String> loadUids){
        if(loadUids == null || loadUids.size() == 0){
            return;
        }

        ArrayList<String> loadRealUids = new ArrayList<>();
        for(String uid : loadUids){
            if(!nickNameMap.containsKey(uid) && !loadingList.contains(uid)){
                loadRealUids.add(uid);
                loadingList.add(uid);
            }
        }

        if(loadRealUids.size() > 0){
            FirebaseAuthUtils.getInstance().CallFirebaseGetNickName(loadRealUids);
        }
    }

    /**
     * Returns "" for a uid not cached yet. It also returns "" for a cached uid whose reply had no
     * nickname, since optString stores "" then.
     */
    public String GetGcsNickName(String uid){
        if(nickNameMap.containsKey(uid)){
            return nickNameMap.get(uid);
        }
        return "";
    }

    /**
     * The first nickname stored for a uid is kept, and later replies do not overwrite it.
     */
    private void addUid(String uid, String nickname){
        if(!nickNameMap.containsKey(uid)){
            nickNameMap.put(uid, nickname);
        }
    }

    public void addCallback(FirebaseCallback callback)
    {
        if(!callbacks.contains(callback))
        {
            callbacks.add(callback);
        }
    }

    public void removeCallback(FirebaseCallback callback)
    {
        if(callbacks.contains(callback))
        {
            callbacks.remove(callback);
        }
    }

}
