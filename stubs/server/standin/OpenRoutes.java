package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the open platform's account server. Users are derived from the request: a login
 * code (with the app id) gives the same user every time ("k..." game id), an anonymous login
 * the same tourist per device ("t..."). Game and refresh tokens are signed with the game id, so
 * any token can be checked without state. Whether a user is certificated and adult follows from
 * the game id's digest. The anchor's live token is given only to users who granted live on this
 * server. Missing or unknown arguments get error answers with the server codes the
 * client maps.
 */
class OpenRoutes {

    static final int PARAM_ERROR = 100200100;
    static final int LOGIN_EXPIRED = 100201001;
    static final int HAS_BOUND_OTHER = 100201101;

    private static final AtomicLong nonce = new AtomicLong(System.currentTimeMillis());

    static void register(Map<String, StandInServer.Route> routes) {
        routes.put("/game/login", r -> login(r.query.get("app_id"), code(r), "k"));
        routes.put("/game/anonymous", r -> login(r.form.get("app_id"), r.headers.get("device-id"), "t"));
        routes.put("/game/refresh_token", OpenRoutes::refresh);
        routes.put("/game/logout", r -> user(r.form) == null ? expired() : StandInServer.ok().toString());
        routes.put("/game/user_info", OpenRoutes::userInfo);
        routes.put("/game/bind", OpenRoutes::bind);
        routes.put("/game/watch-live/auth", r -> code(r).isEmpty() ? param() : live(user(r.query)));
        routes.put("/game/watch-live/token", r -> live(user(r.query)));
        Set<String> granted = ConcurrentHashMap.newKeySet();
        routes.put("/game/live/auth", r -> code(r).isEmpty() ? param() : grant(granted, r.query));
        routes.put("/game/live/token", r -> liveToken(granted, r.query));
    }

    /** The user's grant of live, with a code from the grant page, is kept by app id and game id. */
    private static String grant(Set<String> granted, Map<String, String> args) throws Exception {
        String gameId = user(args);
        if (gameId != null) {
            granted.add(args.get("app_id") + "|" + gameId);
        }
        return live(gameId);
    }

    private static String liveToken(Set<String> granted, Map<String, String> args) throws Exception {
        String gameId = user(args);
        if (gameId != null && !granted.contains(args.get("app_id") + "|" + gameId)) {
            return StandInServer.error("live not authorised");
        }
        return live(gameId);
    }

    private static String login(String appId, String secret, String kind) throws Exception {
        if (empty(appId) || empty(secret)) {
            return param();
        }
        String gameId = kind + StandInServer.digest(appId + "|" + secret).substring(0, 15);
        return token(gameId).put("game_id", gameId).put("refresh_token", refreshToken(gameId)).toString();
    }

    private static String refresh(StandInServer.Request r) throws Exception {
        String gameId = r.form.get("game_id");
        if (empty(r.form.get("app_id")) || empty(gameId) || empty(r.form.get("refresh_token"))) {
            return param();
        }
        return r.form.get("refresh_token").equals(refreshToken(gameId)) ? token(gameId).toString() : expired();
    }

    private static String userInfo(StandInServer.Request r) throws Exception {
        String gameId = user(r.query);
        if (gameId == null) {
            return expired();
        }
        byte[] d = MessageDigest.getInstance("SHA-256").digest(gameId.getBytes(StandardCharsets.UTF_8));
        boolean certificated = gameId.startsWith("k") && (d[1] & 3) != 0;
        return StandInServer.ok().put("user_name", "player_" + gameId.substring(1, 7))
                .put("certificated", certificated).put("adult", certificated && (d[0] & 1) == 0).toString();
    }

    private static String bind(StandInServer.Request r) throws Exception {
        if (user(r.query) == null) {
            return expired();
        }
        if (code(r).isEmpty()) {
            return param();
        }
        return r.query.get("game_id").startsWith("t") ? StandInServer.ok().toString() : error(HAS_BOUND_OTHER, "game account already bound");
    }

    private static String live(String gameId) throws Exception {
        if (gameId == null) {
            return expired();
        }
        return StandInServer.ok().put("uid", gameId.substring(1)).put("service_token", StandInServer.digest("live|" + gameId + "|" + nonce.incrementAndGet()))
                .put("ssecurity", StandInServer.digest("ssecurity|" + gameId).substring(0, 16)).put("user_head", "")
                .put("user_gender", "U").put("user_name", "player_" + gameId.substring(1, 7)).toString();
    }

    private static String code(StandInServer.Request r) {
        try {
            return new JSONObject(r.body).optString("code");
        } catch (Exception e) {
            return "";
        }
    }

    /** The game id whose valid token the arguments carry, or null. */
    private static String user(Map<String, String> args) throws Exception {
        String gameId = args.get("game_id");
        String token = args.get("game_token");
        if (empty(args.get("app_id")) || empty(gameId) || empty(token) || token.indexOf('.') < 0) {
            return null;
        }
        String n = token.substring(0, token.indexOf('.'));
        return token.equals(n + "." + sign(gameId + "|" + n)) ? gameId : null;
    }

    private static JSONObject token(String gameId) throws Exception {
        String n = Long.toString(nonce.incrementAndGet());
        String gameToken = n + "." + sign(gameId + "|" + n);
        return StandInServer.ok().put("ts", System.currentTimeMillis()).put("game_token", gameToken).put("token_sign", sign("sign|" + gameToken));
    }

    private static String refreshToken(String gameId) throws Exception {
        return "r" + sign("refresh|" + gameId);
    }

    private static String sign(String text) throws Exception {
        return StandInServer.digest("stand-in-secret|" + text).substring(0, 24);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String param() throws Exception {
        return error(PARAM_ERROR, "missing argument");
    }

    private static String expired() throws Exception {
        return error(LOGIN_EXPIRED, "login expired");
    }

    private static String error(int code, String message) throws Exception {
        return new JSONObject().put("result", code).put("error_msg", message).toString();
    }
}
