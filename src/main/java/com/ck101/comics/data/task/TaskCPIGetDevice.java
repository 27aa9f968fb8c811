/*
 * Looks up this device with the CPI service. onRun builds a JSON body from the device's
 * ANDROID_ID, its model and fixed type and publisher values, and posts it. On a 200 reply it
 * publishes the parsed JSON as a ResultGetCpiDevice event. Nothing in this class calls exec().
 */
package com.ck101.comics.data.task;

import android.os.Build;
import android.provider.Settings;

import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.data.TaskBase;
import com.ck101.comics.data.result.ResultGetCpiDevice;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskCPIGetDevice extends TaskBase {

    private String apiURL() {
        return getCpiApiUri("API/GetDevice");
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRun() throws IOException, JSONException {
        JSONObject parameter = new JSONObject();
        // The token is the Settings.Secure ANDROID_ID, read through the content resolver of the
        // application context from ComicsApp.
        parameter.put("token", Settings.Secure.getString(ComicsApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        parameter.put("type", "A");
        parameter.put("model", Build.MODEL);
        parameter.put("publisher_id", 1);

        StringBuilder response = new StringBuilder();
        // A non-200 status returns before parsing, so no event is posted. A 200 body that is not a
        // JSON object throws JSONException out of onRun.
        if (200 != this.httpPostJson(true, this.apiURL(), parameter, response)) {
            return;
        }
        JSONObject responseJson = new JSONObject(response.toString());
        EventBus.getDefault().post(new ResultGetCpiDevice(true, responseJson));
    }
}
