// Stand-in for the Facebook SDK (login/share/Graph part): com.facebook.GraphRequest.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the /me request for the local user of the token: "id" is the token's user id, "name"
 * the name of the user running the process. Other asked fields are left out, as for a user who
 * has not granted them. Without a token the answer carries no object.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = accessToken == null ? null : me();
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse());
                }
            }
        });
    }

    private JSONObject me() {
        String fields = parameters.getString("fields", "id,name");
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                if ("id".equals(field.trim())) {
                    me.put("id", accessToken.getUserId());
                } else if ("name".equals(field.trim())) {
                    me.put("name", System.getProperty("user.name"));
                }
            }
        } catch (JSONException e) {
            Log.e("GraphRequest", "me", e);
        }
        return me;
    }
}
