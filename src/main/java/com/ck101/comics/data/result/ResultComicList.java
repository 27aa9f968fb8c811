/*
 * Parses a successful list response with Gson into a list return object, and pairs it with an
 * opaque sender reference supplied by the caller.
 */
package com.ck101.comics.data.result;

import android.util.Log;

import com.ck101.comics.data.ResultBase;
import com.ck101.comics.data.object.retrun.ObjComicListReturn;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ResultComicList extends ResultBase {
    
    private ObjComicListReturn objComicListReturn;
    /**
     * Stored as given, with no copy or type check; it is null if the caller passed null.
     */
    private Object sender;
    
    public ResultComicList(boolean r, JSONObject response, Object sender) {
        super(r, response);
        
        // The page that asked: pages stay registered under the one on top, and each takes only
        // its own answers.
        this.sender = sender;
        // sender is set before this check, so getSender works even when the request failed and
        // getResult is null.
        if (isSuccess()) {
                
                Gson gson = new Gson();
                
                try {
                    objComicListReturn = gson.fromJson(response.toString(), ObjComicListReturn.class);
                } catch (Exception err) {
                    Log.e("gw", "Exception:" + err.getMessage());
                }
                
            }
        
    }
    
    public ObjComicListReturn getResult() {
        return objComicListReturn;
    }

    public Object getSender() {
        return sender;
    }
    
}
