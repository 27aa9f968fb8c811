/*
 * Parses a successful mission-remaining response with Gson and, unlike the config result, saves
 * the whole return object rather than a data part through AppUtils.putPref.
 */
package com.ck101.comics.data.result;

import android.util.Log;

import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.data.ResultBase;
import com.ck101.comics.data.object.retrun.ObjUserMissionRemainReturn;
import com.ck101.comics.utils.AppUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ResultUserMissionRemain extends ResultBase {

    private ObjUserMissionRemainReturn objUserMissionRemainReturn;

    public ResultUserMissionRemain(boolean r, JSONObject response) {
        super(r, response);

        if (isSuccess()) {

            Gson gson = new Gson();

            try {
                objUserMissionRemainReturn = gson.fromJson(response.toString(), ObjUserMissionRemainReturn.class);
                // Runs only after a successful parse; a throw here is logged, and getResult still
                // returns the parsed object.
                AppUtils.putPref(ComicsApp.getAppContext(), "config", "remain", objUserMissionRemainReturn);
            } catch (Exception err) {
                Log.e("gw", "Exception:" + err.getMessage());
            }

        }

    }

    public ObjUserMissionRemainReturn getResult() {
        return objUserMissionRemainReturn;
    }

}
