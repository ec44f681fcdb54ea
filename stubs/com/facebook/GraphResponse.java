// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): login answers through the callback
// registered for it, once the host returns the login screen's result, as the user that system property
// facebook.user names (token derived from it), cancelled when unset, or FacebookException when
// property facebook.error is set; graph requests and shares answer from the logged-in user.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final String graphPath;
    final JSONObject graphObject;
    private final String error;

    GraphResponse(String graphPath, JSONObject graphObject, String error) {
        this.graphPath = graphPath;
        this.graphObject = graphObject;
        this.error = error;
    }

    @Override
    public String toString() {
        return "{Response:  request: " + graphPath + ", graphObject: " + graphObject + ", error: " + error + "}";
    }
}
