package com.ck101.comics.data.result;

import android.util.Log;

import com.ck101.comics.data.ResultBase;
import com.ck101.comics.data.object.retrun.ObjComicListReturn;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ResultComicList extends ResultBase {
    
    private ObjComicListReturn objComicListReturn;
    
    public ResultComicList(boolean r, JSONObject response) {
        super(r, response);
        
        if (isSuccess()) {
                
                Gson gson = new Gson();
                
                try {
                    // Maps the full response. A failed call or a parse error leaves
                    // objComicListReturn null, and the error is only logged, never rethrown.
                    objComicListReturn = gson.fromJson(response.toString(), ObjComicListReturn.class);
                } catch (Exception err) {
                    Log.e("gw", "Exception:" + err.getMessage());
                }
                
            }
        
    }
    
    public ObjComicListReturn getResult() {
        return objComicListReturn;
    }
    
}
