/*
 * Fetches the CPI configuration with a POST that carries no JSON body. When the server answers
 * 200, onRun parses the reply as a JSON object and posts it on the default EventBus as a
 * ResultGetCpiConfig. Nothing in this class calls exec().
 */
package com.ck101.comics.data.task;

import com.ck101.comics.data.TaskBase;
import com.ck101.comics.data.result.ResultGetCpiConfig;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskCPIGetConfig extends TaskBase {

    private String apiURL() {
        return getCpiApiUri("API/GetConfig");
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRun() throws IOException, JSONException {
        StringBuilder response = new StringBuilder();
        // Any status other than 200 ends the task quietly, and no event is posted.
        if (200 != this.httpPost(true, this.apiURL(), response)) {
            return;
        }
        JSONObject responseJson = new JSONObject(response.toString());
        EventBus.getDefault().post(new ResultGetCpiConfig(true, responseJson));
    }
}
