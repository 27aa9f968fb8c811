// Stand-in for the Mobvista SDK's com.mobvista.msdk.out.MVRewardVideoHandler (not served by Maven Central).
package com.mobvista.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Reward video. There is no video here: load() reports a loaded video, show() reports that it
 * was shown and then closed before the end, so the view never counts as completed and no reward
 * is given. Callbacks come later on the main thread, as from the SDK.
 */
public class MVRewardVideoHandler {

    private final String unitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardVideoListener rewardVideoListener;
    private boolean ready;

    public MVRewardVideoHandler(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.rewardVideoListener = listener;
    }

    public void load() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (rewardVideoListener != null) {
                    rewardVideoListener.onVideoLoadSuccess(unitId);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * A loaded video is used up by showing it; the next show needs a new load.
     */
    public void show(final String rewardId) {
        final boolean wasReady = ready;
        ready = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rewardVideoListener == null) {
                    return;
                }
                if (!wasReady) {
                    rewardVideoListener.onShowFail("no video loaded");
                    return;
                }
                rewardVideoListener.onAdShow();
                rewardVideoListener.onAdClose(false, rewardId, 0F);
            }
        });
    }
}
