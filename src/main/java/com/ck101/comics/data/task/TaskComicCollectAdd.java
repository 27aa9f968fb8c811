/*
 * Adds a comic, optionally down to a volume and page, to a user's collection. Callers set ids on
 * the nested Builder, and build() creates the task, whose constructor copies the ids and calls
 * exec(). onRun then sends the non-zero ids as JSON. When the status is HTTP_STATUS_OK it posts
 * the parsed reply as a ResultEasyComic event.
 */
package com.ck101.comics.data.task;

import com.ck101.comics.data.TaskBase;
import com.ck101.comics.data.result.ResultEasyComic;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskComicCollectAdd extends TaskBase {

    private String apiURL() {
        return getApiUri("api/user/collect/add");
    }

    private long ck_uid;
    private int comic_id;
    private int vol_id;
    private int page_id;

    private TaskComicCollectAdd(Builder builder) {
        this.ck_uid = builder.ck_uid;
        this.comic_id = builder.comic_id;
        this.vol_id = builder.vol_id;
        this.page_id = builder.page_id;
        // exec() is the last step, so all four ids are copied before onRun can read them.
        this.exec();
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRun() throws IOException, JSONException {
        JSONObject parameter = new JSONObject();

        // Zero means unset, and each id is sent only when non-zero. For example,
        // Builder().comic_id(12).page_id(3).build() sends a body holding only comic_id 12 and
        // page_id 3, with no ck_uid or vol_id keys.
        if (this.ck_uid != 0) {
            parameter.put("ck_uid", this.ck_uid);
        }
        if (this.comic_id != 0) {
            parameter.put("comic_id", this.comic_id);
        }
        if (this.vol_id != 0) {
            parameter.put("vol_id", this.vol_id);
        }
        if (this.page_id != 0) {
            parameter.put("page_id", this.page_id);
        }

        StringBuilder response = new StringBuilder();
        if (HTTP_STATUS_OK != this.httpPostJson(this.apiURL(), parameter, response)) {
            return;
        }
        JSONObject responseJson = new JSONObject(response.toString());
        EventBus.getDefault().post(new ResultEasyComic(true, responseJson));
    }

    /**
     * Fields start at zero, and each setter returns the builder so calls chain. Any id never set
     * stays zero and is left out of the request.
     */
    public static final class Builder {
        private long ck_uid;
        private int comic_id;
        private int vol_id;
        private int page_id;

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

        public Builder vol_id(int val) {
            vol_id = val;
            return this;
        }

        public Builder page_id(int val) {
            page_id = val;
            return this;
        }

        /**
         * Each call builds a new task whose constructor calls exec(), so calling build() twice
         * creates two requests.
         */
        public TaskComicCollectAdd build() {
            return new TaskComicCollectAdd(this);
        }
    }
}
