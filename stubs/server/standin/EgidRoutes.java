package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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
            return error("unreadable request");
        }
        String appId = body.optString("app_id");
        String features = body.optString("features");
        if (appId.isEmpty() || features.isEmpty()) {
            return error("missing app_id or features");
        }
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((appId + "|" + body.optString("package") + "|" + features).getBytes(StandardCharsets.UTF_8));
        StringBuilder egid = new StringBuilder("DFP");
        for (byte b : digest) {
            egid.append(String.format("%02X", b));
        }
        return new JSONObject().put("result", 1).put("egid", egid.substring(0, 64)).toString();
    }

    static String error(String message) throws Exception {
        return new JSONObject().put("result", 0).put("error_msg", message).toString();
    }
}
