/*
 * A headless fragment that requests one runtime permission when it starts and removes itself once
 * the result comes back. The permission name comes from the PermissionKey argument, which
 * PermissionsUtils sets before attaching the fragment. If the user denied it and the system will
 * no longer ask, the app's details screen in Settings opens so the user can grant it there.
 */
package com.seltebex.texaspoker.ar;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class PermissionFragment extends Fragment {

    public static final int PERMISSIONS_REQUEST_CODE = 1;// 申请权限的回调码

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so the request is made again if the fragment restarts before
        // it is removed.
        requestPermissions(new String[]{getArguments().getString("PermissionKey")}, PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        if (permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0) {
            return;
        }
        boolean hasPermissionDismiss = false;
        // Only the first permission is examined. A false rationale after a denial means the user
        // chose not to be asked again.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && !this.shouldShowRequestPermissionRationale(permissions[0])) {//权限被拒绝且不再询问
            hasPermissionDismiss = true;
        }
        if (hasPermissionDismiss) {//如果有权限已经被拒绝，直接跳转APP详细设置界面
            Intent intent = new Intent();
            // NEW_TASK lets the Settings screen start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
        //移除该Fragment
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Removal follows both outcomes, but the early returns above leave the fragment attached.
        fragmentTransaction.remove(this);
        fragmentTransaction.commit();
    }
}
