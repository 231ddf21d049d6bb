package standin;

import org.json.JSONObject;

import java.util.Map;

/** Stand-in for the device-id (egid) service: the egid is derived from the app id and the device's features. */
class EgidRoutes {

    static void register(Map<String, StandInServer.Route> routes) {
        routes.put("/egid/query", EgidRoutes::query);
    }

    private static String query(StandInServer.Request request) throws Exception {
        JSONObject body;
        try {
            body = new JSONObject(request.body);
        } catch (Exception e) {
            return StandInServer.error("unreadable request");
        }
        String appId = body.optString("app_id");
        String features = body.optString("features");
        if (appId.isEmpty() || features.isEmpty()) {
            return StandInServer.error("missing app_id or features");
        }
        String egid = "DFP" + StandInServer.digest(appId + "|" + body.optString("package") + "|" + features).toUpperCase();
        return StandInServer.ok().put("egid", egid.substring(0, 64)).toString();
    }
}
