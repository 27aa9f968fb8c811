/*
 * Reports an install for one ad to the CPI service. The constructor stores the ad id and calls
 * exec() at once. onRun posts a body holding only ad_id and, on a 200 reply, publishes the parsed
 * JSON as a ResultGetCpiInstall event.
 */
package com.ck101.comics.data.task;

import com.ck101.comics.data.TaskBase;
import com.ck101.comics.data.result.ResultGetCpiInstall;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskCPISetInstall extends TaskBase {

    private String apiURL() {
        return getCpiApiUri("API/SetInstall");
    }

    private int ad_id;

    public TaskCPISetInstall(int ad_id) {
        this.ad_id = ad_id;
        // exec() comes after ad_id is assigned, because onRun reads that field to build the body.
        this.exec();
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRun() throws IOException, JSONException {
        JSONObject parameter = new JSONObject();
        parameter.put("ad_id", this.ad_id);

        StringBuilder response = new StringBuilder();
        if (200 != this.httpPostJson(true, this.apiURL(), parameter, response)) {
            return;
        }
        JSONObject responseJson = new JSONObject(response.toString());
        EventBus.getDefault().post(new ResultGetCpiInstall(true, responseJson));
    }
}
