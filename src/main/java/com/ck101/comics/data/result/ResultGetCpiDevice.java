package com.ck101.comics.data.result;

import android.util.Log;

import com.ck101.comics.data.ResultBase;
import com.ck101.comics.data.object.ObjCpiDevice;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Builds a CPI device object from a successful response by handing the whole JSON text to Gson;
 * getResult returns it, or null if the request failed or parsing threw.
 */
public class ResultGetCpiDevice extends ResultBase {

    private ObjCpiDevice objCpiDevice;

    public ResultGetCpiDevice(boolean r, JSONObject response) {
        super(r, response);

        if (isSuccess()) {

            Gson gson = new Gson();

            try {
                objCpiDevice = gson.fromJson(response.toString(), ObjCpiDevice.class);
            } catch (Exception err) {
                Log.e("gw", "Exception:" + err.getMessage());
            }

        }

    }

    public ObjCpiDevice getResult() {
        return objCpiDevice;
    }

}
