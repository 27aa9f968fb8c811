// Stand-in for the Mobvista SDK's com.mobvista.msdk.out.Campaign (not served by Maven Central).
package com.mobvista.msdk.out;

/**
 * One native ad as MvNativeHandler delivers it.
 */
public class Campaign {

    private final String appName;
    private final String appDesc;
    private final String iconUrl;
    private final String imageUrl;
    private final String adCall;

    Campaign(String appName, String appDesc, String iconUrl, String imageUrl, String adCall) {
        this.appName = appName;
        this.appDesc = appDesc;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.adCall = adCall;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAdCall() {
        return adCall;
    }
}
