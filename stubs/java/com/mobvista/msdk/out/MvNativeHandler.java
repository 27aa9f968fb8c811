// Stand-in for the Mobvista SDK's com.mobvista.msdk.out.MvNativeHandler (not served by Maven Central).
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Native ad requests. There is no ad network behind this stand-in: load() answers, later on the
 * main thread as the SDK does, with placeholder campaigns whose images lie on the local
 * replacement server (system property comics.website.url).
 */
public class MvNativeHandler {

    private static final String UNIT_ID = "unit_id";

    private final Map<String, Object> properties;
    private final List<NativeListener.Template> templates = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NativeListener.NativeAdListener adListener;

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(UNIT_ID, unitId);
        return properties;
    }

    public void addTemplate(NativeListener.Template template) {
        templates.add(template);
    }

    public void setAdListener(NativeListener.NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void load() {
        final Object unitId = properties == null ? null : properties.get(UNIT_ID);
        final int templateId = templates.isEmpty() ? 0 : templates.get(0).getId();
        // The system property mobvista.native.ads sets how many campaigns an answer holds (0: no fill).
        final int adNum = Integer.getInteger("mobvista.native.ads", templates.isEmpty() ? 1 : templates.get(0).getAdNum());
        // The system property mobvista.native.error makes the load fail with that message.
        final String error = System.getProperty("mobvista.native.error");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (unitId == null || TextUtils.isEmpty(unitId.toString())) {
                    adListener.onAdLoadError("unit id is empty");
                    return;
                }
                if (error != null) {
                    adListener.onAdLoadError(error);
                    return;
                }
                String imageUrl = System.getProperty("comics.website.url", "https://comics.example/") + "images/ad.png";
                List<Campaign> campaigns = new ArrayList<>();
                for (int i = 1; i <= adNum; i++) {
                    campaigns.add(new Campaign("Ad " + i, "Placeholder ad " + i + " of unit " + unitId,
                            imageUrl, imageUrl, "Open"));
                }
                adListener.onAdLoaded(campaigns, templateId);
            }
        });
    }

    /**
     * A click on the view is reported to the ad listener.
     */
    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClick(campaign);
                }
            }
        });
    }
}
