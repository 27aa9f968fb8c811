/*
 * Reads the response's data entry into a member object with Gson, whatever the base class makes of
 * the result flag.
 */
package com.ck101.comics.data.result;

import com.ck101.comics.data.ResultBase;
import com.ck101.comics.data.object.ObjCKMember;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ResultCKMember extends ResultBase {
    
    private ObjCKMember objCKMember;
    
    public ResultCKMember(boolean result, JSONObject response) {
        
        super(result, response);
        
        Gson gson = new Gson();
        
        try {
            // A missing data key or bad JSON is swallowed without a log, leaving getMemberResult
            // returning null.
            objCKMember = gson.fromJson(response.getJSONObject("data")
                            .toString(), ObjCKMember.class);
        } catch (Exception err) {
        }
        
    }
    
    public ObjCKMember getMemberResult() {
        return objCKMember;
    }
    
}
