/*
 * Loads the comic index. onRun reads the CPI record stored in the "cpi" preferences and sends
 * whether adult content is unlocked as the only body field. On HTTP_STATUS_OK it publishes the
 * parsed JSON as a ResultComicIndex event. Nothing in this class calls exec().
 */
package com.ck101.comics.data.task;

import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.data.TaskBase;
import com.ck101.comics.data.object.ObjCpiRecord;
import com.ck101.comics.data.result.ResultComicIndex;
import com.ck101.comics.utils.AppUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskComicIndex extends TaskBase {

    private String apiURL() {
        return getApiUri("api/comic/index");
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRun() throws IOException, JSONException {
        ObjCpiRecord cpiPrefer = AppUtils.getPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", ObjCpiRecord.class);

        JSONObject parameter = new JSONObject();
        // The flag is true only when a record exists and isCPIUnlock() returns true; a missing
        // record sends false. This task sends no is_only_adult key, unlike the category and list
        // tasks.
        parameter.put("is_unlock_adult", (cpiPrefer != null && cpiPrefer.isCPIUnlock()));

        StringBuilder response = new StringBuilder();
        if (HTTP_STATUS_OK != this.httpPostJson(this.apiURL(), parameter, response)) {
            return;
        }
        JSONObject responseJson = new JSONObject(response.toString());
        EventBus.getDefault().post(new ResultComicIndex(true, responseJson));
    }
}
