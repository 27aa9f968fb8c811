/*
 * Reduces a response to a boolean: mResult is true only when isSuccess held at construction, and
 * no body is parsed.
 */
package com.ck101.comics.data.result;

import com.ck101.comics.data.ResultBase;

import org.json.JSONObject;

public class ResultEasyComic extends ResultBase {
    
    private boolean mResult;
    
    public ResultEasyComic(boolean r, JSONObject response) {
        super(r, response);
        
        if (isSuccess()) {
            mResult = true;
        }
        
    }
    
    public boolean getResult() {
        return mResult;
    }
    
}
