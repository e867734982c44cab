/*
 * Receives broadcasts and takes no action on them; onReceive has an empty body.
 */
package com.seltebex.texaspoker.ar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
