/*
 * Holds one parsed config: versionCode, project and app ids, API key, functions region, function
 * names and feature switches. The no-argument constructor starts methods and enables as empty
 * holders rather than null. The full constructor stores the given objects by reference.
 */
package com.seltebex.texaspoker.ar.firebase;

public class FirebaseCfg {
    public int versionCode;
    public String project_id;
    public String mobilesdk_app_id;
    public String api_key;
    public String functionsRegion;

    public FirebaseMethod methods;
    public FirebaseMethodEnable enables;

    public FirebaseCfg(){
        this.methods = new FirebaseMethod();
        this.enables = new FirebaseMethodEnable();
    }

    public FirebaseCfg(int versionCode, String project_id, String mobilesdk_app_id, String api_key, String functionsRegion, FirebaseMethod firebaseMethod, FirebaseMethodEnable firebaseMethodEnable){
        this.versionCode = versionCode;
        this.project_id = project_id;
        this.mobilesdk_app_id = mobilesdk_app_id;
        this.api_key = api_key;
        this.functionsRegion = functionsRegion;

        this.methods = firebaseMethod;
        this.enables = firebaseMethodEnable;
    }
}
