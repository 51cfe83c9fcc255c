package loopback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Loopback stand-in for the IM server (the SDK's relay), the IM REST API and the org directory,
 * on 127.0.0.1. It keeps accounts and their sessions, queues each account's messages and notices
 * until its device polls them, keeps groups with their members, file bodies, read receipts, top
 * and mute settings. Profiles, the REST API's app key/token and the directory come from the data
 * file stubs/loopback/im-relay.json.
 *
 * The SDK stand-in (com.yuntongxun.ecsdk) speaks JSON over POST to /im/*; another account can do
 * the same with plain HTTP, e.g. POST /im/login {"account":"1002","device":"WEB"} then
 * POST /im/send {"session":..., "to":"1001", "type":"TXT", "body":{"text":"hi"}}.
 * GET /im/pending?account=ID lists what is held for an account that has not fetched it yet.
 * The emoji SDK asks GET /emojis?app_id=..&codes=a,b for the data file's stickers and loads their
 * pictures from /emoji/CODE.png (solid squares in each sticker's colour).
 */
public class ImRelayServer {

    static final int OK = 200;
    static final int NETWORK = 171001;
    static final int KICKED_OFF = 175004;
    static final int NOT_LOGGED_IN = 170002;
    static final int GROUP_NOT_FOUND = 590010;
    static final int NOT_ALLOWED = 590020;
    /** A session that has not polled for this long is offline. */
    static final long ONLINE_MS = 3000;

    private static HttpServer server;
    private static final ImRelayServer STATE = new ImRelayServer();

    private final JSONObject data;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, JSONObject> messages = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int version;
    private int groupSeq = 8000;

    /**
     * Starts the server on the port (nothing when it already runs, here or in another loader of
     * this process, e.g. another test sandbox: that one serves the port).
     */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (java.net.BindException e) {
            return;
        }
        s.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                STATE.handle(ex);
            }
        });
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        server = s;
    }

    static class Session {
        final String token;
        final String account;
        final String device;
        long lastSeen = System.currentTimeMillis();
        boolean kicked;
        boolean polling;

        Session(String token, String account, String device) {
            this.token = token;
            this.account = account;
            this.device = device;
        }

        boolean online() {
            return !kicked && (polling || System.currentTimeMillis() - lastSeen < ONLINE_MS);
        }
    }

    static class Account {
        final String id;
        String nickName;
        final Map<String, String> deviceSessions = new HashMap<>();
        final List<JSONObject> queue = new ArrayList<>();
        final Set<String> tops = new LinkedHashSet<>();
        final Set<String> muted = new LinkedHashSet<>();
        String msgMute = "0";

        Account(String id) {
            this.id = id;
        }
    }

    static class Group {
        String id;
        JSONObject info;
        final Map<String, JSONObject> members = new LinkedHashMap<>();
    }

    ImRelayServer() {
        JSONObject d;
        try {
            File f = new File(System.getProperty("im.relay.data", "stubs/loopback/im-relay.json"));
            d = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            d = new JSONObject();
        }
        data = d;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/im/file")) {
                file(ex, path);
                return;
            }
            if (path.startsWith("/emoji/")) {
                picture(ex, path.substring(7));
                return;
            }
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            JSONObject req = "POST".equals(ex.getRequestMethod()) ? body(ex) : new JSONObject(new HashMap<String, Object>(query));
            Object answer;
            if (path.equals("/im/poll")) {
                answer = poll(query.get("session"), Long.parseLong(query.containsKey("wait") ? query.get("wait") : "0"));
            } else if (path.startsWith("/im/")) {
                synchronized (this) {
                    answer = im(path.substring(4), req, ex);
                }
            } else if (path.contains("/2013-12-26/Application/")) {
                synchronized (this) {
                    answer = rest(path, req, ex);
                }
            } else if (path.equals("/emojis")) {
                answer = emojis(query.get("codes"), ex);
            } else if (path.startsWith("/hxy/")) {
                answer = directory(path.substring(path.lastIndexOf('/') + 1), query);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json;charset=utf-8", err(NETWORK, String.valueOf(e)).toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject body(HttpExchange ex) throws IOException {
        byte[] b = read(ex.getRequestBody());
        return b.length == 0 ? new JSONObject() : JSON.parseObject(new String(b, StandardCharsets.UTF_8));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            o.write(buf, 0, n);
        }
        return o.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                try {
                    q.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(body);
            }
        }
        ex.close();
    }

    private static JSONObject ok() {
        return err(OK, "");
    }

    private static JSONObject err(int code, String msg) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    // ---------------------------------------------------------------- files

    private void file(HttpExchange ex, String path) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) {
            String name = query(ex.getRequestURI().getRawQuery()).get("name");
            String id = UUID.randomUUID().toString().replace("-", "");
            byte[] b = read(ex.getRequestBody());
            synchronized (this) {
                files.put(id, b);
            }
            JSONObject a = ok();
            a.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/im/file/" + id + "/" + (name == null ? "file" : name));
            send(ex, 200, "application/json", a.toJSONString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] parts = path.split("/");
        byte[] b;
        synchronized (this) {
            b = parts.length > 3 ? files.get(parts[3]) : null;
        }
        if (b == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/octet-stream", b);
        }
    }

    // ---------------------------------------------------------------- emoji stickers

    /** The data file's sticker of the code, or null. */
    private JSONObject sticker(String code) {
        JSONArray all = data.getJSONArray("stickers");
        for (int i = 0; all != null && i < all.size(); i++) {
            if (all.getJSONObject(i).getString("emo_code").equals(code)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The emoji SDK's look-up: the stickers of the codes (a,b), each with its picture's URL. */
    private Object emojis(String codes, HttpExchange ex) {
        JSONArray list = new JSONArray();
        for (String code : (codes == null ? "" : codes).split(",")) {
            JSONObject s = sticker(code);
            if (s != null) {
                JSONObject e = new JSONObject();
                e.put("emo_code", code);
                e.put("main_image", "http://" + ex.getRequestHeaders().getFirst("Host") + "/emoji/" + code + ".png");
                list.add(e);
            }
        }
        JSONObject o = new JSONObject();
        o.put("code", 0);
        o.put("data", list);
        return o;
    }

    /** A sticker's picture: a solid square in the colour the data file gives it. */
    private void picture(HttpExchange ex, String name) throws IOException {
        JSONObject s = sticker(name.endsWith(".png") ? name.substring(0, name.length() - 4) : name);
        if (s == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        int size = 96;
        int rgb = Integer.parseInt(s.getString("color").substring(1), 16);
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2);
        chunk(png, "IHDR", header.array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
            d.write(raw);
        }
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(12 + body.length);
        b.putInt(body.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(body).putInt((int) crc.getValue());
        png.write(b.array(), 0, b.capacity());
    }

    // ---------------------------------------------------------------- sessions

    private Account account(String id) {
        Account a = accounts.get(id);
        if (a == null) {
            a = new Account(id);
            JSONObject profile = data.getJSONObject("profiles") == null ? null : data.getJSONObject("profiles").getJSONObject(id);
            a.nickName = profile == null ? id : profile.getString("nickName");
            // An account with no profile goes by its name in the directory (e.g. a member invited from the org tree).
            JSONObject dir = data.getJSONObject("directory");
            for (Object p : profile != null || dir == null || dir.getJSONArray("persons") == null ? new JSONArray() : dir.getJSONArray("persons")) {
                if (id.equals(((JSONObject) p).getString("LoginId"))) {
                    a.nickName = ((JSONObject) p).getString("Name");
                }
            }
            accounts.put(id, a);
        }
        return a;
    }

    private Session session(JSONObject req) {
        Session s = sessions.get(req.getString("session"));
        return s == null || s.kicked ? null : s;
    }

    private void deliver(String accountId, JSONObject event) {
        Account a = account(accountId);
        synchronized (a.queue) {
            a.queue.add(event);
            a.queue.notifyAll();
        }
    }

    /** Long-polls the account's queue of the session; KICKED_OFF for a session taken over. */
    private Object poll(String token, long wait) {
        Session s;
        Account a;
        synchronized (this) {
            s = sessions.get(token);
            if (s == null) {
                return err(NOT_LOGGED_IN, "no session");
            }
            if (s.kicked) {
                sessions.remove(token);
                return err(KICKED_OFF, "signed in on another device");
            }
            a = account(s.account);
            s.polling = true;
        }
        List<JSONObject> events = new ArrayList<>();
        synchronized (a.queue) {
            long end = System.currentTimeMillis() + Math.min(wait, 10000);
            while (a.queue.isEmpty() && System.currentTimeMillis() < end && !s.kicked) {
                try {
                    a.queue.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
            if (!s.kicked) {
                events.addAll(a.queue);
                a.queue.clear();
            }
        }
        synchronized (this) {
            s.polling = false;
            s.lastSeen = System.currentTimeMillis();
        }
        if (s.kicked) {
            return err(KICKED_OFF, "signed in on another device");
        }
        JSONObject o = ok();
        o.put("events", events);
        return o;
    }

    private Object im(String op, JSONObject req, HttpExchange ex) {
        switch (op) {
            case "login":
                return login(req);
            case "pending":
                return pending(req.getString("account"));
            default:
                break;
        }
        Session s = session(req);
        if (s == null) {
            return err(NOT_LOGGED_IN, "not logged in");
        }
        s.lastSeen = System.currentTimeMillis();
        Account me = account(s.account);
        switch (op) {
            case "logout":
                // A poll still waiting for this session hands it nothing more.
                s.kicked = true;
                sessions.remove(s.token);
                me.deviceSessions.remove(s.device);
                devicesChanged(me, s);
                return ok();
            case "send":
                return send(me, req);
            case "read":
                return read(me, req.getString("msgId"));
            case "revoke":
                return revoke(me, req.getString("msgId"));
            case "top":
                if (req.getBooleanValue("top")) {
                    me.tops.add(req.getString("sessionId"));
                } else {
                    me.tops.remove(req.getString("sessionId"));
                }
                return ok();
            case "tops": {
                JSONObject a = ok();
                a.put("sessions", me.tops);
                return a;
            }
            case "mute":
                if (req.getBooleanValue("mute")) {
                    me.muted.add(req.getString("sessionId"));
                } else {
                    me.muted.remove(req.getString("sessionId"));
                }
                return ok();
            case "devices":
                return devices(me, s);
            case "person":
                return person(req.getString("account"));
            case "token":
                return ok();
            default:
                if (op.startsWith("group/")) {
                    return group(op.substring(6), me, req);
                }
                return err(NETWORK, "unknown call " + op);
        }
    }

    /** Signs in; AUTO is refused while another session of the account's device kind is online. */
    private Object login(JSONObject req) {
        String id = req.getString("account");
        if (id == null || id.isEmpty()) {
            return err(NOT_LOGGED_IN, "no account");
        }
        String device = req.getString("device") == null ? "ANDROID_PHONE" : req.getString("device");
        Account a = account(id);
        if (req.getString("nickName") != null) {
            a.nickName = req.getString("nickName");
        }
        String current = a.deviceSessions.get(device);
        Session old = current == null ? null : sessions.get(current);
        if (old != null && old.token.equals(req.getString("session"))) {
            return loggedIn(old);
        }
        if (old != null && old.online() && !req.getBooleanValue("force")) {
            return err(KICKED_OFF, "account online on another device");
        }
        if (old != null) {
            old.kicked = true;
            synchronized (a.queue) {
                a.queue.notifyAll();
            }
        }
        Session s = new Session(UUID.randomUUID().toString(), id, device);
        sessions.put(s.token, s);
        a.deviceSessions.put(device, s.token);
        devicesChanged(a, s);
        return loggedIn(s);
    }

    private Object loggedIn(Session s) {
        Account a = account(s.account);
        JSONObject o = ok();
        o.put("session", s.token);
        o.put("personVersion", 1);
        JSONArray offline = new JSONArray();
        if (!"WEB".equals(s.device)) {
            synchronized (a.queue) {
                for (JSONObject e : new ArrayList<>(a.queue)) {
                    if ("message".equals(e.getString("event"))) {
                        offline.add(e);
                        a.queue.remove(e);
                    }
                }
            }
        }
        o.put("offline", offline);
        return o;
    }

    /** Tells the account's phone whether its other devices are online. */
    private void devicesChanged(Account a, Session changed) {
        if (!"WEB".equals(changed.device)) {
            return;
        }
        JSONObject e = new JSONObject();
        e.put("event", "devices");
        e.put("devices", devices(a, null).getJSONArray("devices"));
        deliver(a.id, e);
    }

    private JSONObject devices(Account a, Session self) {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> d : a.deviceSessions.entrySet()) {
            if (self != null && d.getKey().equals(self.device)) {
                continue;
            }
            Session s = sessions.get(d.getValue());
            JSONObject o = new JSONObject();
            o.put("device", d.getKey());
            o.put("online", s != null && !s.kicked);
            list.add(o);
        }
        JSONObject o = ok();
        o.put("devices", list);
        return o;
    }

    private JSONObject person(String id) {
        Account a = account(id);
        JSONObject p = data.getJSONObject("profiles") == null ? null : data.getJSONObject("profiles").getJSONObject(id);
        JSONObject o = ok();
        o.put("nickName", a.nickName);
        o.put("version", 1);
        if (p != null) {
            o.put("sign", p.getString("sign"));
            o.put("birth", p.getString("birth"));
            o.put("sex", p.getString("sex"));
        }
        return o;
    }

    private JSONObject pending(String id) {
        Account a = account(id);
        JSONArray list = new JSONArray();
        synchronized (a.queue) {
            list.addAll(a.queue);
        }
        JSONObject o = ok();
        o.put("events", list);
        return o;
    }

    // ---------------------------------------------------------------- messages

    /**
     * Sends a message: to each other member of a group ("g..."), to the peer, or back to the sender
     * when it is addressed to itself (a command to the user's own devices).
     */
    private Object send(Account me, JSONObject req) {
        String to = req.getString("to");
        if (to == null || to.isEmpty()) {
            return err(NETWORK, "no recipient");
        }
        JSONObject m = new JSONObject();
        m.put("event", "message");
        m.put("msgId", req.getString("msgId") != null ? req.getString("msgId") : UUID.randomUUID().toString());
        m.put("type", req.getString("type") == null ? "TXT" : req.getString("type"));
        m.put("from", me.id);
        m.put("to", to);
        m.put("time", System.currentTimeMillis());
        m.put("version", ++version);
        m.put("nickName", req.getString("nickName") != null ? req.getString("nickName") : me.nickName);
        m.put("userData", req.getString("userData"));
        m.put("body", req.getJSONObject("body") == null ? new JSONObject() : req.getJSONObject("body"));
        List<String> targets = new ArrayList<>();
        if (to.startsWith("g") || to.startsWith("G")) {
            Group g = groups.get(to);
            if (g == null) {
                return err(GROUP_NOT_FOUND, "no group " + to);
            }
            if (!g.members.containsKey(me.id)) {
                return err(NOT_ALLOWED, "not a member of " + to);
            }
            for (String member : g.members.keySet()) {
                if (!member.equals(me.id)) {
                    targets.add(member);
                }
            }
        } else {
            targets.add(to);
        }
        messages.put(m.getString("msgId"), m);
        for (String t : targets) {
            deliver(t, m);
        }
        JSONObject a = ok();
        a.put("msgId", m.getString("msgId"));
        a.put("time", m.getLongValue("time"));
        a.put("version", m.getIntValue("version"));
        return a;
    }

    /** The sender takes a message back: each receiver gets a REVOKE notice. */
    private Object revoke(Account me, String msgId) {
        JSONObject m = messages.get(msgId);
        if (m == null || !me.id.equals(m.getString("from"))) {
            return err(NETWORK, "no message " + msgId);
        }
        String to = m.getString("to");
        List<String> targets = new ArrayList<>();
        if (to.startsWith("g") || to.startsWith("G")) {
            Group g = groups.get(to);
            if (g != null) {
                targets.addAll(g.members.keySet());
                targets.remove(me.id);
            }
        } else {
            targets.add(to);
        }
        for (String t : targets) {
            JSONObject n = new JSONObject();
            n.put("event", "notify");
            n.put("notifyType", "REVOKE");
            n.put("msgId", msgId);
            n.put("revoker", me.id);
            n.put("sessionId", to.startsWith("g") || to.startsWith("G") ? to : me.id);
            n.put("time", System.currentTimeMillis());
            deliver(t, n);
        }
        messages.remove(msgId);
        return ok();
    }

    /** Notes that the account read the message and tells its sender. */
    private Object read(Account me, String msgId) {
        JSONObject m = messages.get(msgId);
        if (m == null) {
            return err(NETWORK, "no message " + msgId);
        }
        JSONArray readers = m.getJSONArray("readers");
        if (readers == null) {
            readers = new JSONArray();
            m.put("readers", readers);
        }
        if (!readers.contains(me.id)) {
            readers.add(me.id);
            JSONObject n = new JSONObject();
            n.put("event", "notify");
            n.put("notifyType", "READ");
            n.put("msgId", msgId);
            n.put("time", System.currentTimeMillis());
            deliver(m.getString("from"), n);
        }
        return ok();
    }

    // ---------------------------------------------------------------- groups

    private JSONObject member(Group g, String account, String role) {
        JSONObject o = new JSONObject();
        o.put("groupId", g.id);
        o.put("account", account);
        o.put("displayName", account(account).nickName);
        o.put("role", role);
        o.put("ban", false);
        return o;
    }

    private boolean admin(Group g, String account) {
        JSONObject m = g.members.get(account);
        return m != null && !"MEMBER".equals(m.getString("role"));
    }

    private JSONObject info(Group g) {
        g.info.put("count", g.members.size());
        return g.info;
    }

    private void notice(Group g, String type, JSONObject fields, Iterable<String> to) {
        JSONObject n = new JSONObject();
        n.putAll(fields);
        n.put("event", "groupNotice");
        n.put("noticeType", type);
        n.put("msgId", UUID.randomUUID().toString());
        n.put("groupId", g.id);
        n.put("groupName", g.info.getString("name"));
        n.put("discuss", g.info.getBooleanValue("discuss"));
        n.put("time", System.currentTimeMillis());
        for (String a : to) {
            deliver(a, n);
        }
    }

    private JSONObject who(String key, Account a) {
        JSONObject o = new JSONObject();
        o.put(key, a.id);
        o.put("nickName", a.nickName);
        if ("admin".equals(key)) {
            o.put("adminNickName", a.nickName);
        }
        o.put("sender", a.id);
        return o;
    }

    private Object group(String op, Account me, JSONObject req) {
        if ("create".equals(op)) {
            Group g = new Group();
            g.id = "g" + (++groupSeq);
            g.info = req.getJSONObject("group");
            g.info.put("groupId", g.id);
            g.info.put("owner", me.id);
            g.info.put("time", System.currentTimeMillis());
            g.members.put(me.id, member(g, me.id, "OWNER"));
            groups.put(g.id, g);
            JSONObject a = ok();
            a.put("group", info(g));
            return a;
        }
        if ("own".equals(op)) {
            JSONArray list = new JSONArray();
            for (Group g : groups.values()) {
                if (g.members.containsKey(me.id)) {
                    list.add(info(g));
                }
            }
            JSONObject a = ok();
            a.put("groups", list);
            return a;
        }
        if ("card".equals(op)) {
            JSONObject card = req.getJSONObject("member");
            Group g = groups.get(card.getString("groupId"));
            if (g == null || !g.members.containsKey(me.id)) {
                return err(GROUP_NOT_FOUND, "no group");
            }
            g.members.get(me.id).put("displayName", card.getString("displayName"));
            return ok();
        }
        String id = "modify".equals(op) ? req.getJSONObject("group").getString("groupId") : req.getString("groupId");
        Group g = groups.get(id);
        if (g == null) {
            return err(GROUP_NOT_FOUND, "group dismissed or not found");
        }
        JSONObject a = ok();
        switch (op) {
            case "detail":
                a.put("group", info(g));
                return a;
            case "members":
                a.put("members", new ArrayList<>(g.members.values()));
                return a;
            case "join": {
                JSONObject f = who("member", me);
                f.put("declared", req.getString("reason"));
                if ("NEED_AUTH".equals(g.info.getString("permission"))) {
                    JSONObject p = who("proposer", me);
                    p.put("declared", req.getString("reason"));
                    List<String> admins = new ArrayList<>();
                    for (String m : g.members.keySet()) {
                        if (admin(g, m)) {
                            admins.add(m);
                        }
                    }
                    notice(g, "PROPOSE", p, admins);
                    return a;
                }
                g.members.put(me.id, member(g, me.id, "MEMBER"));
                notice(g, "JOIN", f, others(g, me.id));
                return a;
            }
            case "invite": {
                if (!g.members.containsKey(me.id)) {
                    return err(NOT_ALLOWED, "not a member");
                }
                boolean confirm = req.getBooleanValue("confirm");
                JSONObject f = who("admin", me);
                f.put("confirm", confirm ? 2 : 1);
                f.put("declared", req.getString("reason"));
                List<String> invited = new ArrayList<>();
                for (Object m : req.getJSONArray("members")) {
                    String acc = String.valueOf(m);
                    if (!g.members.containsKey(acc)) {
                        invited.add(acc);
                        if (!confirm) {
                            JSONObject j = who("member", account(acc));
                            notice(g, "JOIN", j, others(g, me.id));
                            g.members.put(acc, member(g, acc, "MEMBER"));
                        }
                    }
                }
                notice(g, "INVITE", f, invited);
                return a;
            }
            case "quit": {
                if ("OWNER".equals(role(g, me.id))) {
                    return err(NOT_ALLOWED, "the owner cannot quit");
                }
                g.members.remove(me.id);
                notice(g, "QUIT", who("member", me), g.members.keySet());
                return a;
            }
            default:
                break;
        }
        if (!admin(g, me.id)) {
            return err(NOT_ALLOWED, "not an owner or manager of the group");
        }
        switch (op) {
            case "role": {
                String acc = req.getString("member");
                String role = req.getString("role");
                if (!g.members.containsKey(acc) || !"OWNER".equals(role(g, me.id))) {
                    return err(NOT_ALLOWED, "only the owner sets roles of members");
                }
                int code = 3;
                if ("TRANSFER".equals(role)) {
                    g.members.get(me.id).put("role", "MEMBER");
                    g.members.get(acc).put("role", "OWNER");
                    g.info.put("owner", acc);
                    code = 1;
                } else {
                    g.members.get(acc).put("role", role);
                    code = "MANAGER".equals(role) ? 2 : 3;
                }
                JSONObject f = who("admin", me);
                f.put("member", acc);
                f.put("nickName", account(acc).nickName);
                f.put("roleMsg", "{\"role\":" + code + "}");
                notice(g, "CHANGE_MEMBER_ROLE", f, g.members.keySet());
                return a;
            }
            case "remove": {
                List<String> notify = new ArrayList<>(g.members.keySet());
                for (Object m : req.getJSONArray("members")) {
                    String acc = String.valueOf(m);
                    if (g.members.remove(acc) != null) {
                        JSONObject f = who("admin", me);
                        f.put("member", acc);
                        f.put("nickName", account(acc).nickName);
                        notice(g, "REMOVE_MEMBER", f, notify);
                    }
                }
                return a;
            }
            case "modify": {
                JSONObject changes = req.getJSONObject("group");
                for (String k : new String[]{"name", "declare", "permission"}) {
                    if (changes.getString(k) != null) {
                        g.info.put(k, changes.getString(k));
                    }
                }
                JSONObject f = who("member", me);
                f.put("modifyDoc", changes.toJSONString());
                notice(g, "MODIFY_GROUP", f, others(g, me.id));
                a.put("group", info(g));
                return a;
            }
            case "dismiss": {
                if (!"OWNER".equals(role(g, me.id))) {
                    return err(NOT_ALLOWED, "only the owner dismisses the group");
                }
                notice(g, "DISMISS", who("admin", me), others(g, me.id));
                groups.remove(g.id);
                return a;
            }
            case "ack": {
                boolean agree = req.getBooleanValue("agree");
                for (Object m : req.getJSONArray("members")) {
                    String acc = String.valueOf(m);
                    if (agree) {
                        g.members.put(acc, member(g, acc, "MEMBER"));
                    }
                    JSONObject f = who("admin", me);
                    f.put("member", acc);
                    f.put("nickName", account(acc).nickName);
                    f.put("confirm", agree ? 2 : 1);
                    List<String> to = new ArrayList<>(g.members.keySet());
                    if (!to.contains(acc)) {
                        to.add(acc);
                    }
                    notice(g, "REPLY_JOIN", f, to);
                }
                return a;
            }
            default:
                return err(NETWORK, "unknown group call " + op);
        }
    }

    private static String role(Group g, String account) {
        JSONObject m = g.members.get(account);
        return m == null ? null : m.getString("role");
    }

    private static List<String> others(Group g, String account) {
        List<String> list = new ArrayList<>(g.members.keySet());
        list.remove(account);
        return list;
    }

    // ---------------------------------------------------------------- IM REST API

    /**
     * .../Application/{appKey}/IM/{op}: the Authorization header is Base64 "appKey:timestamp"
     * and the query's sig the upper-case MD5 of appKey + token + timestamp.
     */
    private Object rest(String path, JSONObject req, HttpExchange ex) {
        String[] parts = path.split("/");
        String op = parts[parts.length - 1];
        JSONObject o = new JSONObject();
        JSONObject app = data.getJSONObject("restApp") == null ? new JSONObject() : data.getJSONObject("restApp");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String sig = query(ex.getRequestURI().getRawQuery()).get("sig");
        String decoded = auth == null ? "" : new String(Base64.getDecoder().decode(auth), StandardCharsets.UTF_8);
        int colon = decoded.indexOf(':');
        if (colon < 0 || !decoded.substring(0, colon).equals(app.getString("appKey")) || sig == null
                || !sig.equals(md5(app.getString("appKey") + app.getString("appToken") + decoded.substring(colon + 1)))) {
            o.put("statusCode", "111004");
            o.put("statusMsg", "authentication failed");
            return o;
        }
        o.put("statusCode", "000000");
        o.put("statusMsg", "");
        Account a = account(req.getString("userName") == null ? "" : req.getString("userName"));
        switch (op) {
            case "GetMsgMute":
                o.put("state", a.msgMute);
                return o;
            case "SetMsgMute":
                a.msgMute = req.getString("state");
                return o;
            case "GetDisturb":
                o.put("result", a.muted);
                return o;
            case "QueryGroup": {
                JSONArray list = new JSONArray();
                for (Group g : groups.values()) {
                    if (g.members.containsKey(a.id)) {
                        list.add(info(g));
                    }
                }
                o.put("result", list);
                return o;
            }
            case "GetReadStatus":
                return readStatus(o, req);
            default:
                o.put("statusCode", "111100");
                o.put("statusMsg", "unknown call " + op);
                return o;
        }
    }

    /** Who read (type 1) or has not read (otherwise) a message, a page of them and the counts. */
    private JSONObject readStatus(JSONObject o, JSONObject req) {
        JSONObject m = null;
        if (req.getString("msgId") != null) {
            m = messages.get(req.getString("msgId"));
        } else {
            for (JSONObject x : messages.values()) {
                if (x.getIntValue("version") == req.getIntValue("version")) {
                    m = x;
                }
            }
        }
        if (m == null) {
            o.put("statusCode", "111200");
            o.put("statusMsg", "no such message");
            return o;
        }
        List<String> receivers = new ArrayList<>();
        Group g = groups.get(m.getString("to"));
        if (g != null) {
            receivers.addAll(others(g, m.getString("from")));
        } else {
            receivers.add(m.getString("to"));
        }
        JSONArray readers = m.getJSONArray("readers") == null ? new JSONArray() : m.getJSONArray("readers");
        List<String> chosen = new ArrayList<>();
        for (String r : receivers) {
            if (readers.contains(r) == (req.getIntValue("type") == 1)) {
                chosen.add(r);
            }
        }
        int size = Math.max(1, req.getIntValue("pageSize"));
        int from = Math.max(0, req.getIntValue("pageNo") - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(chosen.size(), from + size); i++) {
            JSONObject r = new JSONObject();
            r.put("useracc", chosen.get(i));
            page.add(r);
        }
        int read = 0;
        for (String r : receivers) {
            if (readers.contains(r)) {
                read++;
            }
        }
        o.put("result", page);
        o.put("readCount", read);
        o.put("unReadCount", receivers.size() - read);
        o.put("totalSize", chosen.size());
        return o;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- org directory

    /** The directory calls: ResultCode "0" and Data from the data file's "directory". */
    private Object directory(String op, Map<String, String> q) {
        JSONObject dir = data.getJSONObject("directory") == null ? new JSONObject() : data.getJSONObject("directory");
        JSONObject o = new JSONObject();
        o.put("ResultCode", "0");
        o.put("ResultMsg", "");
        switch (op) {
            case "GetOrgListAjax": {
                JSONObject d = new JSONObject();
                d.put("group", children(dir.getJSONArray("groups"), q.get("ParentCode")));
                d.put("person", children(dir.getJSONArray("persons"), q.get("ParentCode")));
                o.put("Data", d);
                return o;
            }
            case "getPortalContactListByUserCode": {
                JSONObject my = dir.getJSONObject("myContacts");
                o.put("Data", my == null || my.getJSONArray(q.get("UserCode")) == null ? new JSONArray() : my.getJSONArray(q.get("UserCode")));
                return o;
            }
            case "searchContact": {
                String key = q.get("search") == null ? "" : q.get("search");
                JSONArray found = new JSONArray();
                JSONArray persons = dir.getJSONArray("persons") == null ? new JSONArray() : dir.getJSONArray("persons");
                for (int i = 0; i < persons.size(); i++) {
                    JSONObject p = persons.getJSONObject(i);
                    if (p.getString("Name").contains(key) || p.getString("LoginId").contains(key)) {
                        found.add(p);
                    }
                }
                o.put("Data", found);
                return o;
            }
            case "getPersonDetailByLoginId": {
                JSONArray persons = dir.getJSONArray("persons") == null ? new JSONArray() : dir.getJSONArray("persons");
                for (int i = 0; i < persons.size(); i++) {
                    if (persons.getJSONObject(i).getString("LoginId").equals(q.get("loginId"))) {
                        o.put("Data", persons.getJSONObject(i));
                        return o;
                    }
                }
                o.put("ResultCode", "1");
                o.put("ResultMsg", "no such person");
                return o;
            }
            default:
                o.put("ResultCode", "1");
                o.put("ResultMsg", "unknown call " + op);
                return o;
        }
    }

    private static JSONArray children(JSONArray all, String parent) {
        JSONArray list = new JSONArray();
        for (int i = 0; all != null && i < all.size(); i++) {
            if (all.getJSONObject(i).getString("ParentCode").equals(parent)) {
                list.add(all.getJSONObject(i));
            }
        }
        return list;
    }
}
