/*
 * Reports one ad impression to the CPI service by posting a body holding only ad_id. The reply is
 * parsed but no event is published, so callers get no result back.
 */
package com.ck101.comics.data.task;

import com.ck101.comics.data.TaskBase;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskCPISetImpression extends TaskBase {

    private String apiURL() {
        return getCpiApiUri("API/SetImpression");
    }

    private int ad_id;

    /**
     * Unlike the install and open tasks, this constructor only stores the id and does not call
     * exec().
     */
    public TaskCPISetImpression(int ad_id) {
        this.ad_id = ad_id;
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
        // Parsed only to validate the response; no result event is posted
        new JSONObject(response.toString());
    }
}
