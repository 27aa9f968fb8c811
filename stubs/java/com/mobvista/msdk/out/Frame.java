// Stand-in for the Mobvista SDK's com.mobvista.msdk.out.Frame (not served by Maven Central).
package com.mobvista.msdk.out;

/**
 * A multi-ad frame. The stand-in loads single campaigns only, so it never makes one; the type
 * exists for NativeListener.NativeAdListener.onAdFramesLoaded.
 */
public class Frame {
}
