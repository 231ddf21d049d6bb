package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game SDK's own service: option config, A/B config, user status actions,
 * device activation, order creation, push registration and acks, the update check and reports.
 * Answers are derived from the request; a request missing what the service needs gets its error
 * answer.
 */
class AllInRoutes {

    /** The size of a release's package. */
    static final int APK_SIZE = 1024 * 1024;

    /**
     * The newest release of the app the service knows (setting LATEST_VERSION_CODE) and the oldest
     * one it still lets in (MIN_VERSION_CODE); 1 unless set.
     */
    static int version(String name) {
        return Integer.parseInt(setting(name, "1"));
    }

    /** A setting of the stand-in: a system property or else an environment variable of that name, read at each request. */
    static String setting(String name, String otherwise) {
        return System.getProperty(name, System.getenv().getOrDefault(name, otherwise));
    }

    static void register(Map<String, StandInServer.Route> routes) {
        routes.put("/allin/option_config", AllInRoutes::optionConfig);
        routes.put("/allin/ab_config", AllInRoutes::abConfig);
        routes.put("/allin/user_status", AllInRoutes::userStatus);
        routes.put("/allin/active", AllInRoutes::active);
        routes.put("/allin/order", AllInRoutes::order);
        routes.put("/allin/push/register", AllInRoutes::pushRegister);
        routes.put("/allin/push/ack_arrive", AllInRoutes::pushAck);
        routes.put("/allin/push/ack_click", AllInRoutes::pushAck);
        routes.put("/allin/update", AllInRoutes::update);
        routes.put("/allin/apk/", AllInRoutes::apk);
        routes.put("/allin/report", AllInRoutes::report);
    }

    private static boolean missing(Map<String, String> values, String... keys) {
        for (String key : keys) {
            String value = values.get(key);
            if (value == null || value.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every switch of the app is on, except the certification ones and the game's own anti-addiction
     * tips; certification is forced when the setting CERT_FORCE is true.
     */
    private static String optionConfig(StandInServer.Request request) throws Exception {
        if (missing(request.query, "app_id")) {
            return StandInServer.error("missing app_id");
        }
        return StandInServer.ok().put("app_id", request.query.get("app_id"))
                .put("cert_force", Boolean.parseBoolean(setting("CERT_FORCE", "false"))).put("cert_required", false)
                .put("anti_addiction", true).put("anti_addiction_custom_ui", false)
                .put("abtest_enable", true).put("feedback_enable", true)
                .put("hardware_decoding", true).put("identifier_collection", true)
                .put("live_mode", 0).toString();
    }

    /** The user's group ("A" or "B") follows from the game id, for one key of each policy. */
    private static String abConfig(StandInServer.Request request) throws Exception {
        if (missing(request.query, "app_id", "game_id", "game_token")) {
            return StandInServer.error("missing app_id, game_id or game_token");
        }
        String group = group(request.query.get("game_id"));
        JSONObject config = new JSONObject();
        String[] keys = {"ab_group", "ab_launch_group", "ab_login_group"};
        for (int i = 0; i < keys.length; i++) {
            config.put(keys[i], new JSONObject().put("value", group).put("policy", i + 1));
        }
        return StandInServer.ok().put("config", config).toString();
    }

    static String group(String gameId) {
        return (gameId.hashCode() & 1) == 0 ? "A" : "B";
    }

    /** A device whose id's digest starts below "8" is asked for the game's log ("upload_log"), others for nothing. */
    private static String userStatus(StandInServer.Request request) throws Exception {
        if (missing(request.query, "app_id") || missing(request.headers, "device_id")) {
            return StandInServer.error("missing app_id or device_id");
        }
        JSONObject actions = new JSONObject();
        if (StandInServer.digest(request.headers.get("device_id")).charAt(0) < '8') {
            actions.put("upload_log", true);
        }
        return StandInServer.ok().put("actions", actions).toString();
    }

    /** The identifier must be an md5 digest; anything else is refused with an HTTP error. */
    private static String active(StandInServer.Request request) throws Exception {
        String imei = new JSONObject(request.body).optString("imei");
        if (missing(request.query, "app_id") || !imei.matches("[0-9a-f]{32}")) {
            throw new IllegalArgumentException("bad activation");
        }
        return StandInServer.ok().put("device", imei).toString();
    }

    private static String order(StandInServer.Request request) throws Exception {
        if (missing(request.form, "app_id", "game_id", "role_id", "product_id", "money", "notify_url")
                || Integer.parseInt(request.form.get("money")) <= 0) {
            return new JSONObject().put("code", 3004).put("message", "params lose").toString();
        }
        String tradeNo = UUID.nameUUIDFromBytes((request.form.get("app_id") + request.form.get("game_id")
                + request.form.get("product_id") + System.nanoTime()).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        JSONObject bizContent = new JSONObject().put("out_trade_no", tradeNo)
                .put("total_amount", request.form.get("money")).put("subject", request.form.get("product_name"));
        JSONObject data = new JSONObject().put("biz_content", bizContent.toString())
                .put("merchant_id", "M" + request.form.get("app_id"))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("sign", Integer.toHexString(bizContent.toString().hashCode()))
                .put("version", "1.0").put("format", "JSON");
        return new JSONObject().put("code", 1).put("message", "ok").put("data", data.toString()).toString();
    }

    private static String pushRegister(StandInServer.Request request) throws Exception {
        JSONObject tokens = new JSONObject(request.body).optJSONObject("token");
        if (missing(request.query, "app_id", "game_id", "game_token") || tokens == null || tokens.length() == 0) {
            return StandInServer.error("missing user or token");
        }
        return StandInServer.ok().put("registered", tokens.length()).toString();
    }

    private static String pushAck(StandInServer.Request request) throws Exception {
        String callback = new JSONObject(request.body).optString("callback");
        if (callback.isEmpty()) {
            return StandInServer.error("missing callback");
        }
        return StandInServer.ok().put("callback", callback).toString();
    }

    /** An older app is offered the latest release, forced below the oldest one let in. */
    private static String update(StandInServer.Request request) throws Exception {
        if (missing(request.query, "app_id", "version_code")) {
            return StandInServer.error("missing app_id or version_code");
        }
        int versionCode = Integer.parseInt(request.query.get("version_code"));
        int latest = version("LATEST_VERSION_CODE");
        JSONObject answer = StandInServer.ok().put("has_update", versionCode < latest);
        if (versionCode < latest) {
            answer.put("version_name", "1." + latest)
                    .put("url", "http://allin.test-server.example/allin/apk/" + request.query.get("app_id") + ".apk")
                    .put("size", APK_SIZE).put("force", versionCode < version("MIN_VERSION_CODE"))
                    .put("desc", "新版本 1." + latest);
        }
        return answer.toString();
    }

    /** The latest release's package for the app the path names (/allin/apk/<app_id>.apk), APK_SIZE bytes. */
    private static String apk(StandInServer.Request request) {
        String name = request.path.substring("/allin/apk/".length());
        if (!name.endsWith(".apk") || name.equals(".apk")) {
            return null;
        }
        String release = name.substring(0, name.length() - 4) + " 1." + version("LATEST_VERSION_CODE") + "\n";
        return release.repeat(APK_SIZE / release.length() + 1).substring(0, APK_SIZE);
    }

    private static String report(StandInServer.Request request) throws Exception {
        JSONObject report = new JSONObject(request.body);
        if (report.optString("event").isEmpty() || report.optJSONObject("params") == null) {
            return StandInServer.error("missing event");
        }
        return StandInServer.ok().put("event", report.getString("event")).toString();
    }
}
