/*
 * On success, parses the config response with Gson, saves its data part through AppUtils.putPref,
 * then asks the user session to refresh credits.
 */
package com.ck101.comics.data.result;

import android.util.Log;

import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.core.UserSession;
import com.ck101.comics.data.ResultBase;
import com.ck101.comics.data.object.retrun.ObjComicConifgReturn;
import com.ck101.comics.utils.AppUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ResultGetConfig extends ResultBase {

    private ObjComicConifgReturn objComicConifgReturn;

    public ResultGetConfig(boolean r, JSONObject response) {
        super(r, response);

        if (isSuccess()) {

            Gson gson = new Gson();

            try {
                objComicConifgReturn = gson.fromJson(response.toString(), ObjComicConifgReturn.class);
                AppUtils.putPref(ComicsApp.getAppContext(), "config", "config", objComicConifgReturn.getData());
                // Reached only if parsing and the preference write did not throw; a throw from
                // either step skips the credit refresh and is only logged, though a parsed object
                // stays available from getResult.
                UserSession.getInstance().fetchUserCredits();
            } catch (Exception err) {
                Log.e("gw", "Exception:" + err.getMessage());
            }

        }

    }

    public ObjComicConifgReturn getResult() {
        return objComicConifgReturn;
    }

}
