/*
 * Names of the callable functions for login, pictures, get nickname and update nickname, read by
 * FirebaseAuthUtils when it builds each call. Names not set stay null.
 */
package com.seltebex.texaspoker.ar.firebase;

class FirebaseMethod {
    public String FBLogin;
    public String FaceBookUserPicture;
    public String GetNickName;
    public String UpdateNickName;

    public FirebaseMethod(){

    }

    public FirebaseMethod(String FBLogin, String FaceBookUserPicture, String GetNickName, String UpdateNickName){
        this.FBLogin = FBLogin;
        this.FaceBookUserPicture = FaceBookUserPicture;
        this.GetNickName = GetNickName;
        this.UpdateNickName = UpdateNickName;
    }
}
