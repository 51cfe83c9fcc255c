package loopback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvotor.epassbase.otp.TOTPUtils;
import com.garvotor.epassbase.util.SignUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the sign-in service (a remote service that is not rebuilt): a small HTTP server on
 * 127.0.0.1 that answers the endpoints named by the app's Retrofit interfaces (auth.AuthApi,
 * self.SelfApi, work.WorkService) and by FaceManager, checking what it gets against its user data
 * file stubs/loopback/signin-users.json. Passwords come RSA-encrypted with the key it hands out; an
 * SMS code (the user's code in the file: no SMS is sent) counts only after it was asked for, for a
 * few tries and minutes, once; a right password or code opens a session whose token (a signed JWT
 * that expires) goes back in the Authorization header. Every reply is HTTP 200 with
 * {code, status, message, data}: code "200" on success. State lives in memory.
 */
public class SignInServer {

    private static final String DATA_FILE = "stubs/loopback/signin-users.json";
    private static HttpServer server;

    private final JSONObject data;
    private final String clientId;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final KeyPair rsa;
    private final byte[] jwtSecret = new byte[32];
    private final SecureRandom random = new SecureRandom();
    /** Sent SMS codes by login name: {code, expires, tries}. */
    private final Map<String, JSONObject> sms = new HashMap<>();
    /** Face tokens (one use) and password-change tokens (one use), to the login name. */
    private final Map<String, String> bizTokens = new HashMap<>();
    private final Map<String, String> smsTokens = new HashMap<>();
    /** Open sessions by JWT. */
    private final Map<String, Session> sessions = new HashMap<>();

    private static final class Session {
        JSONObject user;
        String jwt;
        String usk;
        String userToken;
        long expires;
    }

    /** Starts the server once; a port already served (by an earlier start) is left as it is. */
    public static synchronized void start(int port) throws IOException, GeneralSecurityException {
        if (server != null) {
            return;
        }
        final SignInServer service = new SignInServer(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return;
        }
        s.createContext("/", service::handle);
        s.start();
        server = s;
    }

    SignInServer(String json) throws GeneralSecurityException {
        data = JSON.parseObject(json);
        clientId = data.getString("clientId");
        for (Object u : data.getJSONArray("users")) {
            users.put(((JSONObject) u).getString("loginName"), (JSONObject) u);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        rsa = generator.generateKeyPair();
        random.nextBytes(jwtSecret);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            reply = route(exchange);
        } catch (RuntimeException e) {
            reply = fail("400", "bad request: " + e.getMessage());
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject route(HttpExchange exchange) throws IOException {
        // The app joins some paths to a base that already ends with "/": "//" counts as "/" (a
        // request line "//a/b" reads as authority "a", path "/b").
        java.net.URI uri = exchange.getRequestURI();
        String path = ((uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "")
                + uri.getPath()).replaceAll("/+", "/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JSONObject body = "POST".equals(exchange.getRequestMethod()) ? body(exchange.getRequestBody()) : new JSONObject();
        Session session = session(exchange.getRequestHeaders().getFirst("Authorization"));
        switch (path) {
            case "/authCenterSdk/getJsPublicKey":
                return ok(Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded()));
            case "/authCenter/initApp":
                return ok(data.getJSONObject("app"));
            case "/authCenterSdk/getAuthChainCode":
                return authChainCode(query.get("entityId"));
            case "/authCenterSdk/authExecute":
                return login(body);
            case "/authn/authn/authExecute":
                return auxAuth(session, body);
            case "/authn/authn/queryAuthMethods":
                return authMethods(session, body);
            case "/authn/getOtpKey":
                return otpKey(session, query.get("userId"));
            case "/authn/authn/sendSmsMsg":
                return sendSms(users.get(query.get("loginName")));
            case "/bam-epass-service/api/user/sendSms":
                Session owner = byField("userToken", body.getString("userToken"));
                return owner == null || !owner.user.getString("loginName").equals(body.getString("username"))
                        ? fail("401", "not signed in") : sendSms(owner.user);
            case "/bam-epass-service/api/auth/commonAuth":
                return commonAuth(query.get("username"), body);
            case "/bam-epass-service/api/auth/getBizToken":
                return bizToken(body.getString("username"));
            case "/bam-epass-service/api/user/updatePassword":
                return updatePassword(body.getString("userToken"), body.getString("newPassword"));
            case "/bam-epass-service/api/user/logoutSession":
                return logout(body.getString("usk"));
            case "/bam-epass-service/api/user/getUserInfo":
                return session == null ? fail("401", "not signed in") : ok(userInfo(session.user));
            case "/bam-epass-service/api/user/addFace":
                return session == null ? fail("401", "not signed in") : ok(null);
            case "/api/jwt/verify":
                return verifyJwt(body.getString("appId"), body.getString("jwt"));
            case "/bam-epass-service/api/workbench/getApplicationList":
                return session == null ? fail("401", "not signed in")
                        : clientId.equals(exchange.getRequestHeaders().getFirst("appId")) ? ok(data.getJSONArray("applications"))
                        : fail("400", "unknown client");
            default:
                if (path.startsWith("/authCenterApp/workbench/openApp/")) {
                    return openApp(path.substring("/authCenterApp/workbench/openApp/".length()).split("/"));
                }
                return fail("404", "no such endpoint: " + path);
        }
    }

    private JSONObject authChainCode(String entityId) {
        if (!clientId.equals(entityId)) {
            return fail("400", "unknown client");
        }
        JSONObject chain = new JSONObject();
        chain.put("requestType", "LOGIN");
        chain.put("lck", token());
        chain.put("entityId", entityId);
        chain.put("authList", data.getJSONArray("loginChains"));
        return ok(chain);
    }

    /** A login step: the chain must be the module's, then the module checks the user's proof. */
    private JSONObject login(JSONObject req) {
        if (!clientId.equals(req.getString("entityId"))) {
            return fail("400", "unknown client");
        }
        String module = req.getString("authModuleCode");
        if (!chainOf("loginChains", req.getString("authChainCode"), module)) {
            return fail("400", "unknown auth chain");
        }
        JSONObject para = req.getJSONObject("authPara");
        JSONObject user = para == null ? null : users.get(para.getString("loginName"));
        if (user == null) {
            return fail("401", "wrong login name or password");
        }
        String loginName = user.getString("loginName");
        switch (module) {
            case "userAndPwd":
                return user.getString("password").equals(decrypt(para.getString("password")))
                        ? ok(open(user)) : fail("401", "wrong login name or password");
            case "userAndSms":
            case "epassDeviceBind":
                JSONObject refused = checkSms(loginName, para.getString("smsCode"));
                return refused != null ? refused : ok(open(user));
            case "checkSms":
                refused = checkSms(loginName, para.getString("smsCode"));
                if (refused != null) {
                    return refused;
                }
                String smsToken = token();
                smsTokens.put(smsToken, loginName);
                JSONObject result = new JSONObject();
                result.put("smsToken", smsToken);
                return ok(result);
            case "changePwdByToken":
                if (!loginName.equals(smsTokens.remove(String.valueOf(para.getString("smsToken"))))) {
                    return fail("401", "SMS check needed first");
                }
                String newPassword = decrypt(para.getString("newPassword"));
                if (newPassword == null || newPassword.isEmpty()) {
                    return fail("400", "new password unreadable");
                }
                user.put("password", newPassword);
                // The app reads the data of every login step as an object.
                return ok(userInfo(user));
            case "sdkAuthFace":
                return faceMatches(loginName, para.getString("bizToken"), para.getString("faceKey"))
                        ? ok(open(user)) : fail("401", "face check failed");
            default:
                return fail("400", "unsupported module " + module);
        }
    }

    /** An auxiliary check of the signed-in user, signed with a time-based code over its fields. */
    private JSONObject auxAuth(Session session, JSONObject req) {
        if (session == null) {
            return fail("401", "not signed in");
        }
        JSONObject para = req.getJSONObject("authPara");
        String loginName = session.user.getString("loginName");
        String module = req.getString("authModuleCode");
        String chain = req.getString("authChainCode");
        if (para == null || !loginName.equals(para.getString("loginName")) || !clientId.equals(req.getString("entityId"))) {
            return fail("403", "not this user's check");
        }
        if (!chainOf("auxChains", chain, module) || !session.user.getJSONArray("authMethods").contains(module)) {
            return fail("400", "auth method not open to this user");
        }
        if (!signCodeMatches(para.getString("signCode"), module + chain + clientId + loginName)) {
            return fail("401", "bad sign code");
        }
        switch (module) {
            case "appFinger":
                return "true".equals(para.getString("fingerKey")) ? ok(null) : fail("401", "fingerprint not checked");
            case "appFace":
                return faceMatches(loginName, para.getString("bizToken"), para.getString("faceKey"))
                        ? ok(null) : fail("401", "face check failed");
            default:
                return fail("400", "unsupported module " + module);
        }
    }

    private JSONObject authMethods(Session session, JSONObject req) {
        if (session == null) {
            return fail("401", "not signed in");
        }
        if (!clientId.equals(req.getString("entityId"))) {
            return fail("400", "unknown client");
        }
        JSONArray methods = new JSONArray();
        for (Object chain : data.getJSONArray("auxChains")) {
            if (session.user.getJSONArray("authMethods").contains(((JSONObject) chain).getString("moduleCode"))) {
                methods.add(chain);
            }
        }
        return ok(methods);
    }

    private JSONObject otpKey(Session session, String userId) {
        if (session == null || !session.user.getString("userId").equals(userId)) {
            return fail("401", "not signed in");
        }
        String key = session.user.getString("otpKey");
        return key == null || key.isEmpty() ? fail("404", "no OTP key for this user") : ok(key);
    }

    /** Checks the user's password, face or SMS code outside a login. */
    private JSONObject commonAuth(String username, JSONObject req) {
        JSONObject user = users.get(username);
        if (user == null) {
            return fail("404", "unknown user");
        }
        String authPara = req.getString("authPara");
        switch (String.valueOf(req.getString("authType"))) {
            case "pwd":
                return user.getString("password").equals(authPara) ? ok(null) : fail("401", "wrong password");
            case "sdkFace":
                return faceMatches(username, req.getString("bizToken"), authPara) ? ok(null) : fail("401", "face check failed");
            case "smsCode":
                Session owner = byField("userToken", authPara);
                if (owner == null || owner.user != user) {
                    return fail("401", "not signed in");
                }
                JSONObject refused = checkSms(username, req.getString("verifyCode"));
                return refused != null ? refused : ok(null);
            default:
                return fail("400", "unsupported auth type");
        }
    }

    private JSONObject sendSms(JSONObject user) {
        if (user == null) {
            return fail("404", "unknown user");
        }
        JSONObject sent = new JSONObject();
        sent.put("code", user.getString("smsCode"));
        sent.put("expires", System.currentTimeMillis() + data.getLongValue("smsValidSeconds") * 1000);
        sent.put("tries", data.getIntValue("smsAttempts"));
        sms.put(user.getString("loginName"), sent);
        String phone = user.getString("phone");
        return ok(null, "SMS code sent to " + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
    }

    /** Null when the code is right (it is then used up), else the refusal. */
    private JSONObject checkSms(String loginName, String code) {
        JSONObject sent = sms.get(loginName);
        if (sent == null || sent.getLongValue("expires") < System.currentTimeMillis()) {
            sms.remove(loginName);
            return fail("403", "no valid SMS code: ask for one");
        }
        if (sent.getString("code").equals(code)) {
            sms.remove(loginName);
            return null;
        }
        int tries = sent.getIntValue("tries") - 1;
        if (tries <= 0) {
            sms.remove(loginName);
        } else {
            sent.put("tries", tries);
        }
        return fail("401", "wrong SMS code");
    }

    private JSONObject bizToken(String username) {
        if (!users.containsKey(username)) {
            return fail("404", "unknown user");
        }
        String bizToken = token();
        bizTokens.put(bizToken, username);
        JSONObject result = new JSONObject();
        result.put("bizToken", bizToken);
        return ok(result);
    }

    /** The face token was issued to this user (it is then used up) and the face result is bound to it. */
    private boolean faceMatches(String loginName, String bizToken, String faceKey) {
        if (bizToken == null || !loginName.equals(bizTokens.remove(bizToken)) || faceKey == null) {
            return false;
        }
        try {
            return new String(Base64.getMimeDecoder().decode(faceKey), StandardCharsets.UTF_8).contains(bizToken);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private JSONObject updatePassword(String userToken, String newPassword) {
        Session session = byField("userToken", userToken);
        if (session == null) {
            return fail("401", "not signed in");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return fail("400", "new password empty");
        }
        session.user.put("password", newPassword);
        return ok(null, "password changed");
    }

    private JSONObject logout(String usk) {
        Session session = byField("usk", usk);
        if (session == null) {
            return fail("401", "not signed in");
        }
        sessions.remove(session.jwt);
        return ok(null, "signed out");
    }

    private JSONObject verifyJwt(String appId, String jwt) {
        String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
        if (parts.length != 3 || !parts[2].equals(sign(parts[0] + "." + parts[1]))) {
            return fail("401", "bad signature");
        }
        JSONObject claims = JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        if (claims.getLongValue("exp") * 1000 < System.currentTimeMillis()) {
            return fail("401", "expired");
        }
        return clientId.equals(appId) && clientId.equals(claims.getString("aud")) ? ok(claims) : fail("403", "not for this client");
    }

    /** {android|check}/{usk}/{clientId}: the signed-in user's application. */
    private JSONObject openApp(String[] parts) {
        Session session = parts.length == 3 ? byField("usk", parts[1]) : null;
        if (session == null) {
            return fail("401", "not signed in");
        }
        for (Object app : data.getJSONArray("applications")) {
            if (((JSONObject) app).getString("clientId").equals(parts[2])) {
                return ok(app);
            }
        }
        return fail("404", "unknown application");
    }

    private JSONObject open(JSONObject user) {
        Session session = new Session();
        session.user = user;
        session.usk = token();
        session.userToken = token();
        long now = System.currentTimeMillis() / 1000;
        session.expires = now + data.getLongValue("sessionSeconds");
        JSONObject claims = new JSONObject(true);
        claims.put("userName", user.getString("loginName"));
        claims.put("uid", user.getString("userId"));
        claims.put("userToken", session.userToken);
        claims.put("aud", clientId);
        claims.put("jti", session.usk);
        claims.put("iat", now);
        claims.put("auth_time", now);
        claims.put("exp", session.expires);
        String unsigned = base64Url("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64Url(claims.toJSONString().getBytes(StandardCharsets.UTF_8));
        session.jwt = unsigned + "." + sign(unsigned);
        sessions.put(session.jwt, session);
        JSONObject result = userInfo(user);
        result.put("headerAuthorization", "Bearer " + session.jwt);
        result.put("usk", session.usk);
        result.put("userToken", session.userToken);
        return result;
    }

    private JSONObject userInfo(JSONObject user) {
        JSONObject info = new JSONObject(true);
        info.put("userId", user.getString("userId"));
        info.put("loginName", user.getString("loginName"));
        info.put("phone", user.getString("phone"));
        return info;
    }

    /** The open session of the Authorization header, or null; an expired one is closed. */
    private Session session(String authorization) {
        if (authorization == null) {
            return null;
        }
        Session session = sessions.get(authorization.replaceFirst("^Bearer ", ""));
        if (session != null && session.expires * 1000 < System.currentTimeMillis()) {
            sessions.remove(session.jwt);
            return null;
        }
        return session;
    }

    private Session byField(String field, String value) {
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            Session s = it.next();
            if (s.expires * 1000 < System.currentTimeMillis()) {
                it.remove();
            } else if (value != null && value.equals("usk".equals(field) ? s.usk : s.userToken)) {
                return s;
            }
        }
        return null;
    }

    private boolean chainOf(String list, String chainCode, String module) {
        for (Object chain : data.getJSONArray(list)) {
            JSONObject c = (JSONObject) chain;
            if (c.getString("authChainCode").equals(chainCode) && c.getString("moduleCode").equals(module)) {
                return true;
            }
        }
        return false;
    }

    /** The code of this time step or of the time 15 s before, as the app computes it (SignUtil). */
    private static boolean signCodeMatches(String code, String key) {
        long now = System.currentTimeMillis();
        for (long t : new long[]{now, now - TOTPUtils.FLEXIBILIT_TIME}) {
            String counter = Long.toHexString(t / (SignUtil.STEP * 1000L)).toUpperCase();
            if (TOTPUtils.generateTOTP(key, counter, 6).equals(code)) {
                return true;
            }
        }
        return false;
    }

    private String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtSecret, "HmacSHA256"));
            return base64Url(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return base64Url(bytes);
    }

    private static JSONObject ok(Object result) {
        return ok(result, "success");
    }

    private static JSONObject ok(Object result, String message) {
        JSONObject reply = fail("200", message);
        reply.put("data", result);
        return reply;
    }

    private static JSONObject fail(String code, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("status", code);
        reply.put("message", message);
        return reply;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static JSONObject body(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        String text = out.toString("UTF-8").trim();
        return text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
    }
}
