package com.lorsavia.android.TropicalFish.services;

import com.lorsavia.android.TropicalFish.GtxApplication;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a push token at the backend, with the app's device id and subscriber id.
 */
public class PushTokenService {

    public WSBase sendPushToken(String token) throws IOException, JSONException {
        GtxApplication app = GtxApplication.getInstance();
        JSONObject body = new JSONObject();
        body.put("token", token);
        body.put("deviceId", app.getAppDeviceId());
        // JSONObject.put with a null value removes the name, so a null subscriberId or token
        // leaves that key out of the body.
        body.put("subscriberId", app.getSubscriberId());
        // The reply's status is not checked here; a reply other than 200 has already thrown in
        // request.
        return new WSBase(WSBase.request("/pushtoken", body));
    }
}
