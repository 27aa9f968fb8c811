/*
 * Requests a page of comics filtered by tag, category, search text and user. The nested Builder
 * gathers the filters plus a sender object, and build() creates the task, whose constructor calls
 * exec(). onRun sends only the filters that are set and adds the adult flags from the stored CPI
 * record. On HTTP_STATUS_OK it posts the parsed reply, together with the sender, as a
 * ResultComicList event.
 */
package com.ck101.comics.data.task;

import android.text.TextUtils;

import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.data.TaskBase;
import com.ck101.comics.data.object.ObjCpiRecord;
import com.ck101.comics.data.result.ResultComicList;
import com.ck101.comics.utils.AppUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskComicList extends TaskBase {

    private String apiURL() {
        return getApiUri("api/comic/list");
    }

    private int tagId;
    private int cateId;
    private String search;
    private int page;
    private long ck_uid;
    /**
     * This field is never used to build the request; it is only passed through into the result
     * event.
     */
    private Object sender;

    private TaskComicList(Builder builder) {
        this.tagId = builder.tagId;
        this.cateId = builder.cateId;
        this.search = builder.search;
        this.page = builder.page;
        this.ck_uid = builder.ck_uid;
        this.sender = builder.sender;
        // exec() comes after every field is copied, since onRun reads all six.
        this.exec();
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRun() throws IOException, JSONException {
        ObjCpiRecord cpiPrefer = AppUtils.getPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", ObjCpiRecord.class);

        JSONObject parameter = new JSONObject();
        // Numeric filters use zero as unset. For example, tag 3 on page 2 with no category sends
        // tag_id 3 and page 2 but no cate_id.
        if (this.tagId != 0) {
            parameter.put("tag_id", this.tagId);
        }
        if (this.cateId != 0) {
            parameter.put("cate_id", this.cateId);
        }
        // TextUtils.isEmpty treats null and the empty string the same way, so a search that was
        // never set or is empty is left out.
        if (!TextUtils.isEmpty(this.search)) {
            parameter.put("search", this.search);
        }
        // A page of 0 is not sent at all, which is the same as leaving page unset.
        if (this.page != 0) {
            parameter.put("page", this.page);
        }
        if (this.ck_uid != 0) {
            parameter.put("ck_uid", this.ck_uid);
        }
        parameter.put("is_unlock_adult", (cpiPrefer != null && cpiPrefer.isCPIUnlock()));
        // Both adult flags come from the same test, so they are either both true or both false.
        parameter.put("is_only_adult", (cpiPrefer != null && cpiPrefer.isCPIUnlock()));

        StringBuilder response = new StringBuilder();
        if (HTTP_STATUS_OK != this.httpPostJson(this.apiURL(), parameter, response)) {
            return;
        }
        JSONObject responseJson = new JSONObject(response.toString());
        // The sender is returned unchanged with the result, so a receiver can compare it with the
        // object it gave the builder.
        EventBus.getDefault().post(new ResultComicList(true, responseJson, this.sender));
    }

    public static final class Builder {
        private int tagId;
        private int cateId;
        private String search;
        private int page;
        private long ck_uid;
        private Object sender;

        public Builder() {
        }

        public Builder tagId(int val) {
            tagId = val;
            return this;
        }

        public Builder cateId(int val) {
            cateId = val;
            return this;
        }

        public Builder search(String val) {
            search = val;
            return this;
        }

        public Builder page(int val) {
            page = val;
            return this;
        }

        public Builder ck_uid(long val) {
            ck_uid = val;
            return this;
        }

        /**
         * Any object is accepted. It is stored by reference and never inspected here.
         */
        public Builder sender(Object val) {
            sender = val;
            return this;
        }

        public TaskComicList build() {
            return new TaskComicList(this);
        }
    }
}
