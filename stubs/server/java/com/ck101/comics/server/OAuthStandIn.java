package com.ck101.comics.server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's OAuth sign-in server, which is not rebuilt; the app reaches it through
 * comics.oauth.url. Plain HTTP, no encryption. It signs in one local user (the name of the user
 * running the server, uid computed from it):
 * GET /?app_id&redirect_uri... (the authorization page) redirects at once to redirect_uri?code=;
 * POST /access_token (grant_type=authorization_code, app_id, code, redirect_uri) answers
 * {"result":true,"data":{"access_token","refresh_token","expires_in"}};
 * GET /api/user_info (Authorization: Bearer token) answers the user's uid, username, avatar and
 * credit5, the points the comic API's missions gave that uid;
 * POST /api/short_login_token (app_id, access_token, refresh_token) answers {"token","expires_in"}.
 * Failures answer {"result":false,"errMsg":...}.
 */
class OAuthStandIn {

    private static final int EXPIRES_IN = 3600;

    private final ComicsApi api;
    private final SecureRandom random = new SecureRandom();
    /** code, access and refresh token -> uid */
    private final Map<String, Long> codes = new HashMap<>();
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Map<String, Long> refreshTokens = new HashMap<>();

    OAuthStandIn(ComicsApi api) {
        this.api = api;
    }

    static boolean handles(String method, String path, String query) {
        return ("GET".equals(method) && path.isEmpty() && query != null)
                || ("POST".equals(method) && (path.equals("access_token") || path.equals("api/short_login_token")))
                || ("GET".equals(method) && path.equals("api/user_info"));
    }

    /**
     * The redirect of the authorization page (a Location), or null if it has no redirect_uri.
     */
    synchronized String authorize(String query) {
        String redirect = form(query).get("redirect_uri");
        if (redirect == null) {
            return null;
        }
        String code = token();
        codes.put(code, localUid());
        return redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code;
    }

    /**
     * The answer to the token exchange, user info or short-login token.
     */
    synchronized JsonObject answer(String path, String body, String authorization, String base) {
        Map<String, String> form = form(body);
        JsonObject data = new JsonObject();
        if (path.equals("access_token")) {
            Long uid = codes.remove(String.valueOf(form.get("code")));
            if (uid == null || !"authorization_code".equals(form.get("grant_type"))) {
                return fail("invalid grant");
            }
            String access = token();
            String refresh = token();
            accessTokens.put(access, uid);
            refreshTokens.put(refresh, uid);
            data.addProperty("access_token", access);
            data.addProperty("refresh_token", refresh);
            data.addProperty("expires_in", EXPIRES_IN);
        } else if (path.equals("api/user_info")) {
            Long uid = authorization == null ? null : accessTokens.get(authorization.replaceFirst("^Bearer ", ""));
            if (uid == null) {
                return fail("invalid access token");
            }
            data.addProperty("uid", uid);
            data.addProperty("username", System.getProperty("user.name"));
            data.addProperty("avatar", base + "images/avatar.png");
            data.addProperty("credit5", api.credits(uid));
        } else {
            Long uid = accessTokens.get(String.valueOf(form.get("access_token")));
            if (uid == null || !uid.equals(refreshTokens.get(String.valueOf(form.get("refresh_token"))))) {
                return fail("invalid tokens");
            }
            data.addProperty("token", token());
            data.addProperty("expires_in", EXPIRES_IN);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        answer.add("data", data);
        return answer;
    }

    private static long localUid() {
        return (System.getProperty("user.name").hashCode() & 0xfffffffL) + 1;
    }

    private String token() {
        return new BigInteger(128, random).toString(16);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> form = new HashMap<>();
        for (String pair : (text == null ? "" : text).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", false);
        answer.addProperty("errMsg", message);
        return answer;
    }
}
