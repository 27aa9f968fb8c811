// Stand-in for the Mobvista SDK's com.mobvista.msdk.videocommon.download.NetStateOnReceive (not served by Maven Central).
package com.mobvista.msdk.videocommon.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The SDK's connectivity receiver for video downloads. The stand-in downloads no video, so it
 * only logs the change.
 */
public class NetStateOnReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NetStateOnReceive", "network changed: " + intent.getAction());
    }
}
