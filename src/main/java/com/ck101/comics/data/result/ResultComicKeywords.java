/*
 * Converts a successful keyword response into a return object via Gson; getResult gives null on
 * base failure or on a parse error, which is only logged.
 */
package com.ck101.comics.data.result;

import android.util.Log;

import com.ck101.comics.data.ResultBase;
import com.ck101.comics.data.object.retrun.ObjComicKeywordsReturn;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ResultComicKeywords extends ResultBase {

    private ObjComicKeywordsReturn keywordsObject;

    public ResultComicKeywords(boolean result, JSONObject response) {

        super(result, response);

        // Parsing is skipped entirely when the base reports failure, so no Gson work is done for
        // error responses.
        if (this.isSuccess()) {

            Gson gson = new Gson();

            try {
                keywordsObject = gson.fromJson(response.toString(), ObjComicKeywordsReturn.class);
            } catch (Exception err) {
                Log.e("gw", "Exception:" + err.getMessage());
            }

        }
    }

    public ObjComicKeywordsReturn getResult() {
        return keywordsObject;
    }

}
