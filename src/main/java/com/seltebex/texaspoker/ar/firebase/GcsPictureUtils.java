/*
 * Caches, per player uid, the "fbuid" value returned by the picture function, and batches lookups
 * through FirebaseAuthUtils.CallFirebaseUserPicture. GetGcsPictures with a list requests only uids
 * neither cached nor pending in loadingList. parseGcsData, called from CallFirebase with the
 * reply, fills picturesMap and clears the matching loadingList entries. It then asks the table,
 * friends and world-rank views to refresh and posts Msg_FaceBookUserPicture to registered
 * handlers.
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

public class GcsPictureUtils {
    private static final String TAG = "GcsPictureUtils";

    public HashMap<String, String> picturesMap;
    public ArrayList<String> loadingList;

    private static GcsPictureUtils instance;

    private ArrayList<FirebaseCallback> callbacks;

    private GcsPictureUtils(){
        picturesMap = new HashMap<>();
        loadingList = new ArrayList<String>();
        callbacks = new ArrayList<>();
    }

    public static GcsPictureUtils getInstance(){
        if(instance == null){
            synchronized (TAG){
                if(null == instance){
                    instance = new GcsPictureUtils();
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
        CommonTools.DebugLog(TAG, "GcsPictureUtils parseGcsData :" + hashMap.toString());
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
                String newFacebookId = user.optString("fbuid");
                addUid(uid, newFacebookId);
                // A uid leaves loadingList only when a reply lists it, and until then
                // GetGcsPictures will not request it again.
                loadingList.remove(uid);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if(Game.getHomeModel().getTableInfo() != null){
            Game.getHomeModel().getTableInfo().gcsUpdatePictures();
        }
        Game.getHomeModel().gcsUpdatePicturesFriend();
        Game.getHomeModel().gcsUpdatePicturesWorldRank();

        for(FirebaseCallback callback : callbacks){
            Message message = callback.mHandler.obtainMessage(FirebaseCallback.Msg_FaceBookUserPicture);
            Bundle data = new Bundle();
            message.setData(data);
            callback.mHandler.sendMessage(message);
        }
    }

    /**
     * Example: ["5","7","5"] with "7" cached sends ["5"] once, because the first "5" enters
     * loadingList before the second is checked.
     */
    public void GetGcsPictures(ArrayList<String> loadUids){
        if(loadUids == null || loadUids.size() == 0){
            return;
        }

        ArrayList<String> loadRealUids = new ArrayList<>();
        for(String uid : loadUids){
            if(!picturesMap.containsKey(uid) && !loadingList.contains(uid)){
                loadRealUids.add(uid);
                loadingList.add(uid);
            }
        }

        if(loadRealUids.size() > 0){
            FirebaseAuthUtils.getInstance().CallFirebaseUserPicture(loadRealUids);
        }
    }

    /**
     * Returns "" for a uid not cached yet, and also for a cached uid whose reply lacked "fbuid".
     */
    public String GetGcsPictures(String uid){
        if(picturesMap.containsKey(uid)){
            return picturesMap.get(uid);
        }
        return "";
    }

    /**
     * The first value stored for a uid is kept, and later replies do not overwrite it.
     */
    private void addUid(String uid, String newFacebookId){
        if(!picturesMap.containsKey(uid)){
            picturesMap.put(uid, newFacebookId);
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
