/*
 * On a successful response, deserializes the whole JSON body with Gson into a category return
 * object that getResult hands back.
 */
package com.ck101.comics.data.result;

import android.util.Log;

import com.ck101.comics.data.ResultBase;
import com.ck101.comics.data.object.retrun.ObjComicCategoryReturn;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ResultComicCategory extends ResultBase {
    
    private ObjComicCategoryReturn objComicCategoryReturn;
    
    public ResultComicCategory(boolean r, JSONObject response) {
        super(r, response);
        
        if (isSuccess()) {
                
                Gson gson = new Gson();
                
                try {
                    objComicCategoryReturn = gson.fromJson(response.toString(), ObjComicCategoryReturn.class);
                } catch (Exception err) {
                    // A parse failure is only logged, so getResult returns null here just as it
                    // does when isSuccess is false.
                    Log.e("gw", "Exception:" + err.getMessage());
                }
                
            }
        
    }
    
    public ObjComicCategoryReturn getResult() {
        return objComicCategoryReturn;
    }
    
}
