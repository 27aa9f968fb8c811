// Stand-in for the popIn SDK's cc.popin.sdk.PopinWebView (the SDK is not served by Maven Central).
package cc.popin.sdk;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView that PopinRecommendView shows its recommendations in.
 */
public class PopinWebView extends WebView {

    public PopinWebView(Context context) {
        super(context);
    }
}
