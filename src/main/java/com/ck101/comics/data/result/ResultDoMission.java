/*
 * Handles a mission response by keeping the caller's class and task label, parsing the body with
 * Gson on success, then refreshing credits on the user session and building a mission-remaining
 * task for the same user id.
 */
package com.ck101.comics.data.result;

import android.util.Log;

import com.ck101.comics.core.UserSession;
import com.ck101.comics.data.ResultBase;
import com.ck101.comics.data.object.retrun.ObjEasyReturn;
import com.ck101.comics.data.task.TaskUserMissionRemain;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ResultDoMission extends ResultBase {

    private ObjEasyReturn objEasyReturn;
    private Class cls;
    private String task;

    public ResultDoMission(boolean result, JSONObject response, long ckUid, Class cls, String task) {

        super(result, response);

        // Set before the success check, so getCls and getTask are available even for a failed
        // response.
        setCls(cls);
        setTask(task);
        
        if (isSuccess()) {

            Gson gson = new Gson();

            try {
                objEasyReturn = gson.fromJson(response.toString(), ObjEasyReturn.class);
                // Runs only after parsing succeeded; if it throws, the remaining-task build below
                // is skipped and the error is just logged.
                UserSession.getInstance().fetchUserCredits();

                new TaskUserMissionRemain.Builder()
                        .ck_uid(ckUid)
                        .build();
            } catch (Exception err) {
                Log.e("gw", "Exception:" + err.getMessage());
            }

        }

    }

    public ObjEasyReturn getResult() {
        return objEasyReturn;
    }

    public Class getCls() {
        return cls;
    }

    public void setCls(Class cls) {
        this.cls = cls;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

}
