/*
 * Adds a comic to a user's recommendations. The nested Builder takes a user id and a comic id, and
 * build() creates the task, whose constructor calls exec(). onRun sends whichever ids are
 * non-zero. When the status is HTTP_STATUS_OK it posts the parsed reply as the same
 * ResultEasyComic event the collect tasks use.
 */
package com.ck101.comics.data.task;

import com.ck101.comics.data.TaskBase;
import com.ck101.comics.data.result.ResultEasyComic;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskComicRecommendAdd extends TaskBase {

    private String apiURL() {
        return getApiUri("api/user/recommend/add");
    }

    private long ck_uid;
    private int comic_id;

    private TaskComicRecommendAdd(Builder builder) {
        this.ck_uid = builder.ck_uid;
        this.comic_id = builder.comic_id;
        // exec() is called from the constructor, after both ids are copied.
        this.exec();
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRun() throws IOException, JSONException {
        JSONObject parameter = new JSONObject();
        // Zero ids are left out. For example, a builder given only comic_id 8 sends a body holding
        // just comic_id 8.
        if (this.ck_uid != 0) {
            parameter.put("ck_uid", this.ck_uid);
        }
        if (this.comic_id != 0) {
            parameter.put("comic_id", this.comic_id);
        }

        StringBuilder response = new StringBuilder();
        if (HTTP_STATUS_OK != this.httpPostJson(this.apiURL(), parameter, response)) {
            return;
        }
        // The collect and recommend add and delete tasks all post this event type, so the type
        // alone does not show which request the reply answers.
        JSONObject responseJson = new JSONObject(response.toString());
        EventBus.getDefault().post(new ResultEasyComic(true, responseJson));
    }

    public static final class Builder {
        private long ck_uid;
        private int comic_id;

        public Builder() {
        }

        public Builder ck_uid(long val) {
            ck_uid = val;
            return this;
        }

        public Builder comic_id(int val) {
            comic_id = val;
            return this;
        }

        public TaskComicRecommendAdd build() {
            return new TaskComicRecommendAdd(this);
        }
    }
}
