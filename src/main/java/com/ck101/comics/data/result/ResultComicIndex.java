/*
 * When the base result reports success, parses the full response body with Gson into an index
 * return object; otherwise, or when parsing throws, getResult yields null.
 */
package com.ck101.comics.data.result;

import android.util.Log;

import com.ck101.comics.data.ResultBase;
import com.ck101.comics.data.object.retrun.ObjComicIndexReturn;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ResultComicIndex extends ResultBase {
    
    private ObjComicIndexReturn homeListObject;
    
    public ResultComicIndex(boolean result, JSONObject response) {
        
        super(result, response);
        
        if (this.isSuccess()) {
            
            Gson gson = new Gson();
            
            try {
                homeListObject = gson.fromJson(response.toString(), ObjComicIndexReturn.class);
            } catch (Exception err) {
                // The exception is logged under tag gw and not rethrown, so callers must
                // null-check getResult.
                Log.e("gw", "Exception:" + err.getMessage());
            }
            
        }
    }
    
    public ObjComicIndexReturn getResult() {
        return homeListObject;
    }
    
}
