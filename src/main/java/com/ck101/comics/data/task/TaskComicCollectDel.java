/*
 * Removes one or more comics from a user's collection. The Builder gathers a user id and a list of
 * comic ids, and build() creates the task, whose constructor calls exec(). onRun sends ck_uid when
 * it is non-zero, plus the ids as a JSON array. On HTTP_STATUS_OK it posts the parsed reply as a
 * ResultEasyComic event.
 */
package com.ck101.comics.data.task;

import com.ck101.comics.data.TaskBase;
import com.ck101.comics.data.result.ResultEasyComic;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskComicCollectDel extends TaskBase {

    private String apiURL() {
        return getApiUri("api/user/collect/del");
    }

    private long ck_uid;
    private List<Integer> comic_id;

    private TaskComicCollectDel(Builder builder) {
        this.ck_uid = builder.ck_uid;
        // The list reference is stored as given, not copied, so the task sees any later change to
        // the caller's list.
        this.comic_id = builder.comic_id;
        this.exec();
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRun() throws IOException, JSONException {
        JSONObject parameter = new JSONObject();
        if (this.ck_uid != 0) {
            parameter.put("ck_uid", this.ck_uid);
        }
        // An empty list leaves the comic_id key out of the body. A list of [4, 9] sends comic_id
        // as the array [4, 9].
        if (this.comic_id.size() > 0) {
            JSONArray comicArray = new JSONArray();
            for (Integer comicID : comic_id) {
                // Each Integer is unboxed to int before it goes into the JSONArray, and list order
                // is kept.
                comicArray.put((int) comicID);
            }
            parameter.put("comic_id", comicArray);
        }

        StringBuilder response = new StringBuilder();
        if (HTTP_STATUS_OK != this.httpPostJson(this.apiURL(), parameter, response)) {
            return;
        }
        JSONObject responseJson = new JSONObject(response.toString());
        EventBus.getDefault().post(new ResultEasyComic(true, responseJson));
    }

    public static final class Builder {
        private long ck_uid;
        private List<Integer> comic_id;

        public Builder() {
        }

        public Builder ck_uid(long val) {
            ck_uid = val;
            return this;
        }

        /**
         * Stores the caller's list itself. onRun calls size() on it, so the list is needed before
         * the request runs.
         */
        public Builder comic_id(List<Integer> val) {
            comic_id = val;
            return this;
        }

        public TaskComicCollectDel build() {
            return new TaskComicCollectDel(this);
        }
    }
}
