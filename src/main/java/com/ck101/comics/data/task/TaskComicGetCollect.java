/*
 * Fetches a user's collection by posting the given ck_uid. On HTTP_STATUS_OK it publishes the
 * parsed reply as a ResultComicGetCollect event. The constructor only stores the id, and nothing
 * in this class calls exec().
 */
package com.ck101.comics.data.task;

import com.ck101.comics.data.TaskBase;
import com.ck101.comics.data.result.ResultComicGetCollect;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskComicGetCollect extends TaskBase {

    private String apiURL() {
        return getApiUri("api/user/collect");
    }

    private long ck_uid;

    public TaskComicGetCollect(long ck_uid) {
        this.ck_uid = ck_uid;
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRun() throws IOException, JSONException {
        JSONObject parameter = new JSONObject();
        // Unlike the builder-based tasks, ck_uid is sent even when it is zero.
        parameter.put("ck_uid", this.ck_uid);
        StringBuilder response = new StringBuilder();
        if (HTTP_STATUS_OK != this.httpPostJson(this.apiURL(), parameter, response)) {
            return;
        }
        JSONObject responseJson = new JSONObject(response.toString());
        EventBus.getDefault().post(new ResultComicGetCollect(true, responseJson));
    }
}
