/*
 * Sends the device's identifiers and settings to api/config and publishes the reply as a
 * ResultGetConfig on the default EventBus. The Builder gathers the device token, token, OS type
 * and notification flag, and build() calls the private constructor, which copies them and then
 * calls exec. onRun always puts all four keys and posts the body. Only on HTTP 200 does it parse
 * the reply and forward it.
 */
package com.ck101.comics.data.task;

import com.ck101.comics.data.TaskBase;
import com.ck101.comics.data.result.ResultGetConfig;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskGetConfig extends TaskBase {

    private String device_token;
    private String token;
    private int os_type;
    private int notification;

    private TaskGetConfig(Builder builder) {
        this.device_token = builder.device_token;
        this.token = builder.token;
        this.os_type = builder.os_type;
        this.notification = builder.notification;
        exec();
    }

    private String apiURL() {
        return getApiUri("api/config");
    }

    @Override
    public void onRun() throws IOException, JSONException {

        JSONObject jsonBody = new JSONObject();
        // Unlike the other tasks, nothing is skipped for zero values, so unset ints go out as 0.
        // With org.json, putting a null string removes the key, so a null token is simply absent
        // from the body.
        jsonBody.put("device_token", this.device_token);
        jsonBody.put("token", this.token);
        jsonBody.put("os_type", this.os_type);
        jsonBody.put("notification", this.notification);

        StringBuilder jsonStr = new StringBuilder();
        // A non-200 status returns without posting any event.
        if (HttpURLConnection.HTTP_OK != httpPostJson(apiURL(), jsonBody, jsonStr)) {
            return;
        }

        JSONObject jsonObject = new JSONObject(jsonStr.toString());
        EventBus.getDefault().post(new ResultGetConfig(true, jsonObject));

    }

    @Override
    public void onRelease() {

    }

    public static final class Builder {
        private String device_token;
        private String token;
        private int os_type;
        private int notification;

        public Builder device_token(String val) {
            device_token = val;
            return this;
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder os_type(int val) {
            os_type = val;
            return this;
        }

        public Builder notification(int val) {
            notification = val;
            return this;
        }

        public TaskGetConfig build() {
            return new TaskGetConfig(this);
        }
    }
}
