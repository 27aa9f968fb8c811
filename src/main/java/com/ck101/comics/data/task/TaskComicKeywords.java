/*
 * Fetches the search keywords with a POST that carries no JSON body. On HTTP_STATUS_OK it posts
 * the parsed reply as a ResultComicKeywords event. The class keeps the default constructor, so
 * nothing in it calls exec().
 */
package com.ck101.comics.data.task;

import com.ck101.comics.data.TaskBase;
import com.ck101.comics.data.result.ResultComicKeywords;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskComicKeywords extends TaskBase {

    private String apiURL() {
        return getApiUri("api/keywords");
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRun() throws IOException, JSONException {
        StringBuilder response = new StringBuilder();
        // httpPost is used rather than httpPostJson because this request sends no parameters.
        if (HTTP_STATUS_OK != this.httpPost(this.apiURL(), response)) {
            return;
        }
        JSONObject responseJson = new JSONObject(response.toString());
        EventBus.getDefault().post(new ResultComicKeywords(true, responseJson));
    }
}
