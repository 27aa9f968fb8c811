/*
 * Wraps a server JSON reply together with whether the request itself went through. isSuccess is
 * true only when requestOk holds and the JSON's "result" reads as true; it is false if rawData is
 * null or the key is missing or unreadable.
 */
package com.ck101.comics.data;

import org.json.JSONObject;

public class ResultBase {

    protected static final String KEY_IS_SUCCESS = "result";
    public final boolean requestOk;
    public final JSONObject rawData;

    public ResultBase(boolean requestOk, JSONObject rawData) {
        this.requestOk = requestOk;
        this.rawData = rawData;
    }

    public boolean isSuccess() {
        try {
            return requestOk && rawData.getBoolean(KEY_IS_SUCCESS);
        } catch (Exception e) {
            return false;
        }
    }
}
