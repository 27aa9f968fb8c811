// Stand-in for the Mobvista SDK's com.mobvista.msdk.MobVistaSDK (not served by Maven Central).
package com.mobvista.msdk;

import android.util.Log;

import java.util.Map;

/**
 * The SDK object behind MobVistaSDKFactory. There is no ad network here, so a preload request
 * is only logged; MvNativeHandler answers each load itself.
 */
public class MobVistaSDK {

    public void preload(Map<String, Object> preloadMap) {
        Log.d("MobVistaSDK", "preload " + preloadMap);
    }
}
