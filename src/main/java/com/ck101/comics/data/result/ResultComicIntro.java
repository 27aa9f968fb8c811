/*
 * Maps a successful response body onto an intro return object with Gson and exposes it through
 * getResult.
 */
package com.ck101.comics.data.result;

import android.util.Log;

import com.ck101.comics.data.ResultBase;
import com.ck101.comics.data.object.retrun.ObjComicIntroReturn;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ResultComicIntro extends ResultBase {
    
    private ObjComicIntroReturn objComicIntroReturn;
    
    public ResultComicIntro(boolean r, JSONObject response) {
        super(r, response);
        
        if (isSuccess()) {
                
                Gson gson = new Gson();
                
                try {
                    // The whole response goes to Gson, so the return type's fields are matched
                    // against top-level keys rather than a nested data entry.
                    objComicIntroReturn = gson.fromJson(response.toString(), ObjComicIntroReturn.class);
                } catch (Exception err) {
                    Log.e("gw", "Exception:" + err.getMessage());
                }
                
            }
        
    }
    
    public ObjComicIntroReturn getResult() {
        return objComicIntroReturn;
    }
    
}
