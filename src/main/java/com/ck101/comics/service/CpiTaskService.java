/*
 * Watches the stored CPI unlock expiry in the background and clears the unlock once it has passed.
 * onHandleIntent loads the record from the "cpi" preferences, or starts from an empty one if none
 * is stored, then checks it once a second on the IntentService worker thread. When the expiry has
 * passed, it clears both flags, stores "0" as the expiry, saves the record back under the same
 * key, posts it on the default EventBus and leaves the loop.
 */
package com.ck101.comics.service;

import android.app.IntentService;
import android.content.Intent;

import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.data.object.ObjCpiRecord;
import com.ck101.comics.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;

public class CpiTaskService extends IntentService {

    /**
     * Cleared on the main thread in onDestroy and read by the worker thread's loop.
     */
    private volatile boolean running = true;
    private ObjCpiRecord cpiRecord;

    public CpiTaskService() {
        super("CpiTaskService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The file name "cpi" and key "cpiPrefer" must match the putPref call below so that the
        // reset overwrites the same record.
        cpiRecord = AppUtils.getPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", ObjCpiRecord.class); //紀錄CPI用的選項
        if (cpiRecord == null) {
            cpiRecord = new ObjCpiRecord();
        }

        while (running) {
            try {
                Thread.sleep(1000L);

                // Seconds since the epoch, to match the stored expiry; for example, an expiry of
                // 500 counts as passed once the current value reaches 501.
                Long currentTimeStamp = System.currentTimeMillis() / 1000L;
                Long cpiExpireTimeStamp = Long.valueOf(cpiRecord.getCPIExpireTimestamp());

                // An expiry of 0 means no unlock is pending.
                if (currentTimeStamp > cpiExpireTimeStamp && cpiExpireTimeStamp != 0) {
                    //解鎖時間過期，重設 sharePref
                    cpiRecord.setCPIPass(false);
                    cpiRecord.setCPIUnlock(false);
                    cpiRecord.setCPIExpireTimestamp("0");

                    AppUtils.putPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", cpiRecord);
                    EventBus.getDefault().post(cpiRecord);
                    // stop polling once the expired unlock has been reset
                    break;
                }

            } catch (InterruptedException ex) {
                // An interrupt skips the rest of this pass and goes back to the running check.
                continue;
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        stopSelf();
    }
}
