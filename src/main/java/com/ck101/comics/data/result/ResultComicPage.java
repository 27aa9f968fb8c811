/*
 * Holds the page payload of a successful response, parsed with Gson over the entire JSON body.
 */
package com.ck101.comics.data.result;

import android.util.Log;

import com.ck101.comics.data.ResultBase;
import com.ck101.comics.data.object.ObjComicPageReturn;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ResultComicPage extends ResultBase {
    
    private ObjComicPageReturn objComicPageReturn;
    
    public ResultComicPage(boolean r, JSONObject response) {
        super(r, response);
        
        if (isSuccess()) {
                
                Gson gson = new Gson();
                
                try {
                    objComicPageReturn = gson.fromJson(response.toString(), ObjComicPageReturn.class);
                } catch (Exception err) {
                    // Only the message is logged; the field stays null, and the caller sees the
                    // same null as for a failed request.
                    Log.e("gw", "Exception:" + err.getMessage());
                }
                
            }
        
    }
    
    public ObjComicPageReturn getResult() {
        return objComicPageReturn;
    }
    
}
