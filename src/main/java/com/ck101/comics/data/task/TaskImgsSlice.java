/*
 * Asks an image service to slice a list of images for display and publishes its reply as a
 * ResultImgsSlice on the default EventBus. The Builder takes the target width and height, a zoom
 * ratio, a slice height and the image list, and the private constructor copies them and calls
 * exec. onRun puts all five into a JSON body and sends it with NoneCryptHttpPostJson rather than
 * the httpPostJson used by the other tasks. Only on HTTP 200 does it parse the reply and forward
 * it.
 */
package com.ck101.comics.data.task;

import com.ck101.comics.data.TaskBase;
import com.ck101.comics.data.result.ResultImgsSlice;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskImgsSlice extends TaskBase {

    private int width;
    private int height;
    private double zoomRatio;
    private double sliceHeight;
    private List<String> list;

    private TaskImgsSlice(Builder builder) {
        this.width = builder.width;
        this.height = builder.height;
        this.zoomRatio = builder.zoomRatio;
        this.sliceHeight = builder.sliceHeight;
        // The caller's list object itself is stored here, not a copy of it.
        this.list = builder.list;
        exec();
    }

    @Override
    public void onRun() throws IOException, JSONException {

        JSONObject jsonBody = new JSONObject();
        jsonBody.put("width", this.width);
        jsonBody.put("height", this.height);
        // org.json rejects NaN or infinite doubles with a JSONException, so zoomRatio and
        // sliceHeight must be finite numbers.
        jsonBody.put("zoomRatio", this.zoomRatio);
        jsonBody.put("sliceHeight", this.sliceHeight);
        // Each string in the list becomes one element of the "list" array, in the list's order.
        jsonBody.put("list", new JSONArray(this.list));

        StringBuilder jsonStr = new StringBuilder();
        // A non-200 reply ends the run with no event.
        if (HttpURLConnection.HTTP_OK != NoneCryptHttpPostJson(apiURL(), jsonBody, jsonStr)) {
            return;
        }
        JSONObject jsonObject = new JSONObject(jsonStr.toString());
        EventBus.getDefault().post(new ResultImgsSlice(true, jsonObject));
    }

    /**
     * An absolute URL that is not built with getApiUri, so it does not follow the base API address
     * used elsewhere. The system property comics.slice.url points it elsewhere.
     */
    private String apiURL() {
        // The property is read on each call, so setting it later still changes where the next
        // request goes.
        return System.getProperty("comics.slice.url", "https://image.example/api/imgs-slice");
    }

    @Override
    public void onRelease() {

    }

    public static final class Builder {
        private int width;
        private int height;
        private double zoomRatio;
        private double sliceHeight;
        private List<String> list;

        public Builder width(int val) {
            width = val;
            return this;
        }

        public Builder height(int val) {
            height = val;
            return this;
        }

        public Builder zoomRatio(double val) {
            zoomRatio = val;
            return this;
        }

        public Builder sliceHeight(double val) {
            sliceHeight = val;
            return this;
        }

        public Builder list(List<String> val) {
            list = val;
            return this;
        }

        public TaskImgsSlice build() {
            return new TaskImgsSlice(this);
        }
    }
}
