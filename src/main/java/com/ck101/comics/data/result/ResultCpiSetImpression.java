/*
 * Parses a successful impression response into a CPI return object with Gson; the install and open
 * results share the same return type.
 */
package com.ck101.comics.data.result;

import android.util.Log;

import com.ck101.comics.data.ResultBase;
import com.ck101.comics.data.object.ObjCpiReturn;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ResultCpiSetImpression extends ResultBase {

    private ObjCpiReturn objCpiReturn;

    public ResultCpiSetImpression(boolean r, JSONObject response) {
        super(r, response);

        if (isSuccess()) {

            Gson gson = new Gson();

            try {
                objCpiReturn = gson.fromJson(response.toString(), ObjCpiReturn.class);
            } catch (Exception err) {
                Log.e("gw", "Exception:" + err.getMessage());
            }

        }

    }

    /**
     * Null when the base reported failure or the JSON did not parse.
     */
    public ObjCpiReturn getResult() {
        return objCpiReturn;
    }

}
