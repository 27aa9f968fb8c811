/*
 * Fetches the intro data for one comic. The nested Builder collects a comic id and an optional
 * user id, and build() makes the task, whose constructor calls exec(). onRun combines the non-zero
 * ids with the stored adult-unlock flag into a JSON body. When the status is HTTP_STATUS_OK it
 * posts the parsed reply as a ResultComicIntro event.
 */
package com.ck101.comics.data.task;

import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.data.TaskBase;
import com.ck101.comics.data.object.ObjCpiRecord;
import com.ck101.comics.data.result.ResultComicIntro;
import com.ck101.comics.utils.AppUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskComicIntro extends TaskBase {

    private String apiURL() {
        return getApiUri("api/comic/intro");
    }

    private int comic_id;
    private long ck_uid;

    private TaskComicIntro(Builder builder) {
        this.comic_id = builder.comic_id;
        this.ck_uid = builder.ck_uid;
        // Both ids are copied before exec(), so onRun sees the builder's values.
        this.exec();
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRun() throws IOException, JSONException {
        ObjCpiRecord cpiPrefer = AppUtils.getPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", ObjCpiRecord.class);

        JSONObject parameter = new JSONObject();
        // Zero ids are left out. For example, comic_id 7 with no ck_uid sends only comic_id 7 and
        // is_unlock_adult.
        if (this.comic_id != 0) {
            parameter.put("comic_id", this.comic_id);
        }
        if (this.ck_uid != 0) {
            parameter.put("ck_uid", this.ck_uid);
        }
        // This flag is always sent. It is false when no CPI record is stored or the record is not
        // unlocked.
        parameter.put("is_unlock_adult", (cpiPrefer != null && cpiPrefer.isCPIUnlock()));

        StringBuilder response = new StringBuilder();
        if (HTTP_STATUS_OK != this.httpPostJson(this.apiURL(), parameter, response)) {
            return;
        }
        JSONObject responseJson = new JSONObject(response.toString());
        EventBus.getDefault().post(new ResultComicIntro(true, responseJson));
    }

    /**
     * Fields that are never set stay zero, so they are dropped from the request.
     */
    public static final class Builder {
        private int comic_id;
        private long ck_uid;

        public Builder() {
        }

        public Builder comic_id(int val) {
            comic_id = val;
            return this;
        }

        public Builder ck_uid(long val) {
            ck_uid = val;
            return this;
        }

        public TaskComicIntro build() {
            return new TaskComicIntro(this);
        }
    }
}
