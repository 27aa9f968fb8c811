/*
 * Wraps a volume list response: on success the body is parsed with Gson into a volume list return
 * object, read back by getResult.
 */
package com.ck101.comics.data.result;

import android.util.Log;

import com.ck101.comics.data.ResultBase;
import com.ck101.comics.data.object.retrun.ObjComicVolListReturn;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ResultComicVolList extends ResultBase {
    
    private ObjComicVolListReturn objComicVolListReturn;
    
    public ResultComicVolList(boolean r, JSONObject response) {
        super(r, response);
        
        if (isSuccess()) {
                
                Gson gson = new Gson();
                
                try {
                    objComicVolListReturn = gson.fromJson(response.toString(), ObjComicVolListReturn.class);
                } catch (Exception err) {
                    // Errors stop at this log line rather than reaching the caller, and the field
                    // is left null.
                    Log.e("gw", "Exception:" + err.getMessage());
                }
                
            }
        
    }
    
    public ObjComicVolListReturn getResult() {
        return objComicVolListReturn;
    }
    
}
