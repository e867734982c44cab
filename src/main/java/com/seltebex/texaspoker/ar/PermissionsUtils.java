/*
 * Starts a permission request by attaching a PermissionFragment that carries the permission name
 * as its PermissionKey argument. The fragment then asks the system and removes itself.
 */
package com.seltebex.texaspoker.ar;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;

public class PermissionsUtils {

    public static void requestPermission(String permissionKey, Activity activity) {
        // A null or empty key adds no fragment.
        if (TextUtils.isEmpty(permissionKey)) return;
        FragmentManager fragmentManager = activity.getFragmentManager();
        PermissionFragment permissionsFragment = new PermissionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PermissionKey", permissionKey);
        permissionsFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Container id 0 adds the fragment without a view, so it exists only to handle the request
        // callback.
        fragmentTransaction.add(0, permissionsFragment);
        fragmentTransaction.commit();
    }

    public static boolean isPermissionGranted(String permission, Activity activity) {
        return false;
    }

    public static boolean hasPermission(String permission, Activity activity) {
        return false;
    }
}
