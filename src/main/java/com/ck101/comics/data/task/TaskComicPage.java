/*
 * Fetches the pages of one comic volume. The nested Builder collects comic, volume and user ids,
 * and build() creates the task, whose constructor calls exec(). onRun sends the non-zero ids as a
 * JSON body and, on HTTP_STATUS_OK, posts the parsed reply as a ResultComicPage event. Unlike the
 * list and intro tasks, this one sends no adult-unlock flag.
 */
package com.ck101.comics.data.task;

import com.ck101.comics.data.TaskBase;
import com.ck101.comics.data.result.ResultComicPage;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskComicPage extends TaskBase {

    private String apiURL() {
        return getApiUri("api/comic/page");
    }

    private int comic_id;
    private int vol_id;
    private long ck_uid;

    private TaskComicPage(Builder builder) {
        this.comic_id = builder.comic_id;
        this.vol_id = builder.vol_id;
        this.ck_uid = builder.ck_uid;
        // exec() runs last, so onRun reads the ids already copied from the builder.
        this.exec();
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRun() throws IOException, JSONException {
        JSONObject parameter = new JSONObject();
        // Each zero id is left out. For example, comic_id 5 with vol_id 2 and no user sends just
        // those two keys.
        if (this.comic_id != 0) {
            parameter.put("comic_id", this.comic_id);
        }
        if (this.vol_id != 0) {
            parameter.put("vol_id", this.vol_id);
        }
        if (this.ck_uid != 0) {
            parameter.put("ck_uid", this.ck_uid);
        }

        StringBuilder response = new StringBuilder();
        // A status other than HTTP_STATUS_OK returns quietly with no event. A 200 body that is not
        // a JSON object throws JSONException out of onRun.
        if (HTTP_STATUS_OK != this.httpPostJson(this.apiURL(), parameter, response)) {
            return;
        }
        JSONObject responseJson = new JSONObject(response.toString());
        EventBus.getDefault().post(new ResultComicPage(true, responseJson));
    }

    /**
     * Setters chain, and any id never set stays zero, so it is left out of the request.
     */
    public static final class Builder {
        private int comic_id;
        private int vol_id;
        private long ck_uid;

        public Builder() {
        }

        public Builder comic_id(int val) {
            comic_id = val;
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

        public TaskComicPage build() {
            return new TaskComicPage(this);
        }
    }
}
