// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): login answers through the callback
// registered for it, once the host returns the login screen's result, as the user that system property
// facebook.user names (token derived from it), cancelled when unset, or FacebookException when
// property facebook.error is set; graph requests and shares answer from the logged-in user.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Graph API request, answered on the main thread from the request's user: "me" gives its id,
 * its name unless other fields are asked for, and token_for_business when asked for;
 * "me/friends" and "me/taggable_friends" give {data: []} (a stand-in user has no friends).
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.graphObject, response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answer());
            }
        });
    }

    private GraphResponse answer() {
        if (accessToken == null) {
            return new GraphResponse(graphPath, null, "An active access token must be used to query the current user.");
        }
        String user = accessToken.getUserId();
        String path = graphPath.split("\\?")[0].replaceFirst("^/", "");
        try {
            if (path.equals("me")) {
                String fields = parameters == null ? null : parameters.getString("fields");
                JSONObject me = new JSONObject().put("id", user);
                if (fields == null || fields.contains("name")) me.put("name", user);
                if (fields != null && fields.contains("token_for_business")) me.put("token_for_business", "business-" + user);
                return new GraphResponse(graphPath, me, null);
            } else if (path.equals("me/friends") || path.equals("me/taggable_friends")) {
                return new GraphResponse(graphPath, new JSONObject().put("data", new JSONArray()), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(graphPath, null, e.getMessage());
        }
        return new GraphResponse(graphPath, null, "Unknown path components: " + graphPath);
    }
}
