package com.ck101.comics.data.result;

import android.util.Log;

import com.ck101.comics.core.greendao.ComicDbManager;
import com.ck101.comics.data.ResultBase;
import com.ck101.comics.data.object.ObjComic;
import com.ck101.comics.data.object.retrun.ObjComicGetCollect;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ResultComicGetCollect extends ResultBase {
    
    private ObjComicGetCollect objComicGetCollect;
    
    public ResultComicGetCollect(boolean r, JSONObject response) {
        super(r, response);
        
        if (isSuccess()) {
                
                Gson gson = new Gson();
                
                try {
                    // Assigned before the loop, so getResult() still returns the parsed object
                    // even if saving fails partway.
                    objComicGetCollect = gson.fromJson(response.toString(), ObjComicGetCollect.class);

                    // Store the collected comics in the local database
                    for (ObjComic comic : objComicGetCollect.getData()) {
                        // Each comic is saved and then flagged collected. A throw mid-loop leaves
                        // earlier comics stored and later ones not, and a null data list throws
                        // here and is only logged.
                        ComicDbManager.saveComic(comic);
                        ComicDbManager.setInCollection(comic, true);
                    }
                } catch (Exception err) {
                    Log.e("gw", "Exception:" + err.getMessage());
                }
                
            }
        
    }
    
    public ObjComicGetCollect getResult() {
        return objComicGetCollect;
    }
    
}
