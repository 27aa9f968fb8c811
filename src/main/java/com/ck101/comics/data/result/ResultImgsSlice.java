package com.ck101.comics.data.result;

import android.util.Log;

import com.ck101.comics.data.ResultBase;
import com.ck101.comics.data.object.ObjImgsSlice;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Turns a successful image-slice response into an object via Gson over the full body; getResult
 * gives that object, or null when isSuccess was false or the JSON failed to parse.
 */
public class ResultImgsSlice extends ResultBase {

    private ObjImgsSlice objImgsSlice;

    public ResultImgsSlice(boolean r, JSONObject response) {
        super(r, response);

        if (isSuccess()) {

            Gson gson = new Gson();

            try {
                objImgsSlice = gson.fromJson(response.toString(), ObjImgsSlice.class);
            } catch (Exception err) {
                Log.e("gw", "Exception:" + err.getMessage());
            }

        }

    }

    public ObjImgsSlice getResult() {
        return objImgsSlice;
    }

}
