/*
 * Requests the volume list of a comic from the api/vol/list endpoint and publishes the parsed
 * reply on the default EventBus. The Builder collects the four parameters, and build() hands them
 * to the private constructor, which copies them and then calls exec, so a built task needs no
 * further call to start it. onRun puts the nonzero parameters into a JSON body and posts it. Only
 * on HTTP 200 does it parse the reply and post a ResultComicVolList.
 */
package com.ck101.comics.data.task;

import com.ck101.comics.data.TaskBase;
import com.ck101.comics.data.result.ResultComicVolList;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskComicVolList extends TaskBase {

    private int comic_id;
    private int vol_type;
    private int vol_id;
    private long ck_uid;

    private TaskComicVolList(final Builder builder) {
        this.comic_id = builder.comic_id;
        this.vol_type = builder.volType;
        this.vol_id = builder.vol_id;
        this.ck_uid = builder.ck_uid;
        // exec comes last so that all four fields are set before it runs.
        exec();
    }

    private String apiURL() {
        return getApiUri("api/vol/list");
    }

    @Override
    public void onRun() throws IOException, JSONException {

        // Zero doubles as "not given": each parameter is added only when it is nonzero, so
        // Builder().comic_id(12).build() sends just {"comic_id":12}.
        JSONObject jsonBody = new JSONObject();
        if (comic_id != 0) {
            jsonBody.put("comic_id", comic_id);
        }
        if (vol_type != 0) {
            jsonBody.put("type", vol_type);
        }
        if (vol_id != 0) {
            jsonBody.put("vol_id", vol_id);
        }
        if (ck_uid != 0) {
            jsonBody.put("ck_uid", ck_uid);
        }

        StringBuilder jsonStr = new StringBuilder();
        // Any status other than 200 returns without posting, so subscribers get no event at all
        // rather than a failure result.
        if (HttpURLConnection.HTTP_OK != httpPostJson(apiURL(), jsonBody, jsonStr)) {
            return;
        }

        // A reply that is not a JSON object makes this throw JSONException out of onRun.
        JSONObject jsonObject = new JSONObject(jsonStr.toString());
        EventBus.getDefault().post(new ResultComicVolList(true, jsonObject));

    }

    @Override
    public void onRelease() {

    }

    public static final class Builder {

        private int comic_id;
        private int volType;
        private int vol_id;
        private long ck_uid;

        public Builder comic_id(int val) {
            comic_id = val;
            return this;
        }

        public Builder volType(int val) {
            volType = val;
            return this;
        }

        public Builder vol_id(int val) {
            vol_id = val;
            return this;
        }

        public Builder ck_uid(long val) {
            ck_uid = val;
            return this;
        }

        public TaskComicVolList build() {
            return new TaskComicVolList(this);
        }
    }
}
