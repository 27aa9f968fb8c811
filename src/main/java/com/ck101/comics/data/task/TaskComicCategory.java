/*
 * Loads the comic category list. onRun reads the stored CPI record to decide whether adult content
 * is unlocked and sends that flag in a JSON body. On HTTP_STATUS_OK it publishes the parsed reply
 * as a ResultComicCategory event. Nothing in this class calls exec().
 */
package com.ck101.comics.data.task;

import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.data.TaskBase;
import com.ck101.comics.data.object.ObjCpiRecord;
import com.ck101.comics.data.result.ResultComicCategory;
import com.ck101.comics.utils.AppUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskComicCategory extends TaskBase {

    private String apiURL() {
        return getApiUri("api/cate");
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRun() throws IOException, JSONException {
        // The record is read from the "cpi" preferences under key "cpiPrefer". A null record
        // counts as locked.
        ObjCpiRecord cpiPrefer = AppUtils.getPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", ObjCpiRecord.class);

        JSONObject parameter = new JSONObject();
        parameter.put("is_unlock_adult", (cpiPrefer != null && cpiPrefer.isCPIUnlock()));
        // is_only_adult gets the same value as is_unlock_adult. Both are true only when a record
        // exists and isCPIUnlock() is true; otherwise both are false.
        parameter.put("is_only_adult", (cpiPrefer != null && cpiPrefer.isCPIUnlock()));

        StringBuilder response = new StringBuilder();
        if (HTTP_STATUS_OK != this.httpPostJson(this.apiURL(), parameter, response)) {
            return;
        }
        JSONObject responseJson = new JSONObject(response.toString());
        EventBus.getDefault().post(new ResultComicCategory(true, responseJson));
    }
}
