// Stand-in for the Mobvista SDK's com.mobvista.msdk.out.NativeListener (not served by Maven Central).
package com.mobvista.msdk.out;

import java.util.List;

public interface NativeListener {

    /**
     * Asks for adNum campaigns of one template type.
     */
    class Template {

        private final int id;
        private final int adNum;

        public Template(int id, int adNum) {
            this.id = id;
            this.adNum = adNum;
        }

        int getId() {
            return id;
        }

        int getAdNum() {
            return adNum;
        }
    }

    interface NativeAdListener {

        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);

        void onLoggingImpression(int adsourceType);
    }
}
