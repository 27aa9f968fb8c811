package com.ck101.comics.data.result;

import android.util.Log;

import com.ck101.comics.data.ResultBase;
import com.ck101.comics.data.object.ObjCpiConfig;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Deserializes a successful response body into a CPI config object with Gson for getResult; a
 * failed base check or a parse error both leave it null, and the parse error is also logged.
 */
public class ResultGetCpiConfig extends ResultBase {

    private ObjCpiConfig objCpiConfig;

    public ResultGetCpiConfig(boolean r, JSONObject response) {
        super(r, response);

        if (isSuccess()) {

            Gson gson = new Gson();

            try {
                objCpiConfig = gson.fromJson(response.toString(), ObjCpiConfig.class);
            } catch (Exception err) {
                Log.e("gw", "Exception:" + err.getMessage());
            }

        }

    }

    public ObjCpiConfig getResult() {
        return objCpiConfig;
    }

}
