/*
 * Whenever Firebase issues a new instance ID token, sends it with the device ID to the config
 * endpoint by building a TaskGetConfig, whose construction starts the request; os_type and
 * notification are fixed at 1.
 */
package com.ck101.comics.service;

import com.ck101.comics.core.UserSession;
import com.ck101.comics.data.task.TaskGetConfig;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class InstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        new TaskGetConfig.Builder()
                .device_token(UserSession.getInstance().getDeviceId())
                .token(FirebaseInstanceId.getInstance().getToken())
                .os_type(1)
                .notification(1)
                .build();
    }
}
