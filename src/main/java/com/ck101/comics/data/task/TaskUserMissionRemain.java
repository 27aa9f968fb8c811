/*
 * Fetches the remaining mission counts for one user from api/user/task/remain and publishes the
 * reply as a ResultUserMissionRemain on the default EventBus. The Builder's only field is the uid,
 * and build() calls the private constructor, which copies it and calls exec. onRun posts the body
 * and forwards the parsed reply only on HTTP 200.
 */
package com.ck101.comics.data.task;

import com.ck101.comics.data.TaskBase;
import com.ck101.comics.data.result.ResultUserMissionRemain;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskUserMissionRemain extends TaskBase {

    private long ck_uid;

    private TaskUserMissionRemain(Builder builder) {
        this.ck_uid = builder.ck_uid;
        exec();
    }

    private String apiURL() {
        return getApiUri("api/user/task/remain");
    }

    @Override
    public void onRun() throws IOException, JSONException {


        JSONObject jsonBody = new JSONObject();
        // ck_uid is always sent, even when it is 0, unlike the tasks that drop zero fields.
        jsonBody.put("ck_uid", ck_uid);

        StringBuilder jsonStr = new StringBuilder();
        // Any status but 200 ends the run without an event.
        if (HttpURLConnection.HTTP_OK != httpPostJson(apiURL(), jsonBody, jsonStr)) {
            return;
        }

        JSONObject jsonObject = new JSONObject(jsonStr.toString());
        EventBus.getDefault().post(new ResultUserMissionRemain(true, jsonObject));

    }

    @Override
    public void onRelease() {

    }


    public static final class Builder {

        private long ck_uid;

        public Builder ck_uid(long val) {
            ck_uid = val;
            return this;
        }

        public TaskUserMissionRemain build() {
            return new TaskUserMissionRemain(this);
        }
    }
}
