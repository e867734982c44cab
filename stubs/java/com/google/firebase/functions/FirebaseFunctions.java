// Stands in for Firebase Functions' FirebaseFunctions: names the callable endpoint
// https://REGION-PROJECT.cloudfunctions.net/NAME of the app's project.
package com.google.firebase.functions;

import com.google.firebase.FirebaseApp;

public class FirebaseFunctions {
    private final String baseUrl;

    private FirebaseFunctions(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static FirebaseFunctions getInstance(FirebaseApp app, String region) {
        return new FirebaseFunctions("https://" + region + "-" + app.getOptions().getProjectId() + ".cloudfunctions.net/");
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(baseUrl + name);
    }
}
