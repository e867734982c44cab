/*
 * Feature switches for login, pictures and nicknames, checked by the enableGcs* methods. Each is
 * false unless the constructor sets it.
 */
package com.seltebex.texaspoker.ar.firebase;

class FirebaseMethodEnable {
    public boolean gcsLogin;
    public boolean gcsPicture;
    public boolean gcsNickname;

    public FirebaseMethodEnable(){

    }

    public FirebaseMethodEnable(boolean gcsLogin, boolean gcsPicture, boolean gcsNickname){
        this.gcsLogin = gcsLogin;
        this.gcsPicture = gcsPicture;
        this.gcsNickname = gcsNickname;
    }
}
