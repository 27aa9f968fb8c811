/*
 * Reports a completed user mission to api/user/task/do and publishes the reply as a
 * ResultDoMission on the default EventBus. The constructor first asks the UserSession singleton
 * how many runs of the named task remain, and starts the request with exec only when that count is
 * above zero. The reply event carries back the uid, task name and class given to the Builder, so a
 * subscriber can tell which request it answers.
 */
package com.ck101.comics.data.task;

import com.ck101.comics.core.UserSession;
import com.ck101.comics.data.TaskBase;
import com.ck101.comics.data.result.ResultDoMission;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDoMission extends TaskBase {

    private long ck_uid;
    private String task;
    private Class cls;

    private TaskDoMission(Builder builder) {
        this.ck_uid = builder.ck_uid;
        this.task = builder.task;
        this.cls = builder.cls;

        // With zero or fewer remaining runs the constructor returns before exec, so no request is
        // sent and no event is posted.
        if (UserSession.getInstance().findRemainTask(task).getRemain_times() <= 0) {
            return;
        }

        exec();
    }


    private String apiURL() {
        return getApiUri("api/user/task/do");
    }

    @Override
    public void onRun() throws IOException, JSONException {

        JSONObject jsonBody = new JSONObject();
        // A zero uid and an empty task name are left out of the body.
        if (ck_uid != 0) {
            jsonBody.put("ck_uid", ck_uid);
        }

        if (!this.task.isEmpty()) {
            jsonBody.put("task", task);
        }

        StringBuilder jsonStr = new StringBuilder();
        // A non-200 reply ends the run with no event.
        if (HttpURLConnection.HTTP_OK != httpPostJson(apiURL(), jsonBody, jsonStr)) {
            return;
        }

        JSONObject jsonObject = new JSONObject(jsonStr.toString());
        // cls is passed through unchanged; this class never reads it itself.
        EventBus.getDefault().post(new ResultDoMission(true, jsonObject, this.ck_uid, this.cls, this.task));


    }

    @Override
    public void onRelease() {

    }


    public static final class Builder {

        private long ck_uid;
        private String task;
        private Class cls;

        public Builder ck_uid(long val) {
            this.ck_uid = val;
            return this;
        }

        public Builder task(String val) {
            this.task = val;
            return this;
        }

        public Builder cls(Class val) {
            this.cls = val;
            return this;
        }

        public TaskDoMission build() {
            return new TaskDoMission(this);
        }
    }

}
