/*
 * Wraps a Handler that the Firebase helpers post empty messages to. The message's what code names
 * which reply arrived.
 */
package com.seltebex.texaspoker.ar.firebase;

import android.os.Handler;

public class FirebaseCallback {

    public Handler mHandler;

    public static final int Msg_FBLogin = 1;
    public static final int Msg_FaceBookUserPicture = 2;
    public static final int Msg_GetNickName = 3;
    public static final int Msg_UpdateNickName = 4;

    public FirebaseCallback(Handler handler){
        mHandler = handler;
    }
}
