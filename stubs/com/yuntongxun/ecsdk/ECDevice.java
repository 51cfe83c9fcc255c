package com.yuntongxun.ecsdk;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.booter.ECNotifyReceiver;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the IM SDK's entry point (the SDK is not served by any registry). It signs an
 * account in at the relay server that initServer names, keeps one session, receives by polling the
 * relay and hands what arrives to the OnChatReceiveListener on the main thread.
 */
public class ECDevice {

    public enum ECConnectState {
        CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception e);
    }

    public interface OnECDeviceConnectListener {
        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    public interface OnGetPersonInfoListener {
        void onGetPersonInfoComplete(ECError error, PersonInfo info);
    }

    public interface OnSetDisturbListener {
        void onResult(ECError error);
    }

    public interface OnGetOnlineMultiDeviceListener {
        void onGetOnlineMultiDevice(ECError error, ECMultiDeviceState... states);
    }

    private static final String DEVICE = ECDeviceType.ANDROID_PHONE.name();

    private static Context context;
    private static boolean initialized;
    private static OnChatReceiveListener receiveListener;
    private static OnECDeviceConnectListener connectListener;
    private static ECConnectState connectState = ECConnectState.CONNECT_FAILED;
    private static volatile String account;
    private static volatile String session;
    private static String nickName;
    private static ECChatManager chatManager;
    private static ECGroupManager groupManager;
    private static Poller poller;

    public static void initial(Context ctx, InitListener listener) {
        context = ctx.getApplicationContext();
        initialized = true;
        listener.onInitialized();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Reads the IM server's address from the private-deployment XML (the Connector's host and
     * port). False when the XML names none.
     */
    public static boolean initServer(Context ctx, String xml) {
        Matcher m = Pattern.compile("<Connector>\\s*<server>\\s*<host>([^<]+)</host>\\s*<port>(\\d+)</port>").matcher(xml == null ? "" : xml);
        if (!m.find()) {
            return false;
        }
        RelayLink.base = "http://" + m.group(1).trim() + ":" + m.group(2);
        return true;
    }

    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        receiveListener = listener;
    }

    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        connectListener = listener;
    }

    public static ECConnectState getECConnectState() {
        return connectState;
    }

    public static String getAccount() {
        return account;
    }

    /** Null until an account is signed in. */
    public static ECChatManager getECChatManager() {
        return chatManager;
    }

    public static ECGroupManager getECGroupManager() {
        return groupManager;
    }

    /**
     * Signs in. AUTO fails while the account is online on another phone; FORCE_LOGIN takes the
     * session over (the other one is kicked off).
     */
    public static void login(final ECInitParams params) {
        if (!initialized || !params.validate()) {
            state(ECConnectState.CONNECT_FAILED, new ECError(ECError.NOT_LOGGED_IN, "not initialized or no account"));
            return;
        }
        stopPolling();
        final String resume = params.getUserid().equals(account) ? session : null;
        account = params.getUserid();
        nickName = params.getNickName();
        state(ECConnectState.CONNECTING, new ECError());
        RelayLink.IO.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject req = new JSONObject();
                req.put("account", params.getUserid());
                req.put("nickName", params.getNickName());
                req.put("appKey", params.getAppKey());
                req.put("device", DEVICE);
                req.put("force", params.getMode() == ECInitParams.LoginMode.FORCE_LOGIN);
                req.put("session", resume);
                final JSONObject a;
                try {
                    a = RelayLink.post("/im/login", req);
                } catch (Exception e) {
                    state(ECConnectState.CONNECT_FAILED, RelayLink.error(e));
                    return;
                }
                if (a.getIntValue("code") != ECError.OK) {
                    session = null;
                    state(ECConnectState.CONNECT_FAILED, RelayLink.error(a));
                    return;
                }
                RelayLink.main(new Runnable() {
                    @Override
                    public void run() {
                        signedIn(a);
                    }
                });
            }
        });
    }

    private static void signedIn(JSONObject a) {
        session = a.getString("session");
        chatManager = new ECChatManager(account, nickName, session);
        groupManager = new ECGroupManager(session);
        setState(ECConnectState.CONNECT_SUCCESS, new ECError());
        OnChatReceiveListener l = receiveListener;
        if (l != null) {
            l.onServicePersonVersion(a.getIntValue("personVersion"));
            JSONArray offline = a.getJSONArray("offline");
            int count = offline == null ? 0 : offline.size();
            l.onOfflineMessageCount(count);
            if (count > 0 && l.onGetOfflineMessage() != 0) {
                List<ECMessage> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(ECMessage.fromRelay(offline.getJSONObject(i), account));
                }
                l.onReceiveOfflineMessage(list);
            }
            l.onReceiveOfflineMessageCompletion();
        }
        poller = new Poller(session);
        poller.start();
    }

    public static void logout(final OnLogoutListener listener) {
        final String s = session;
        stopPolling();
        session = null;
        chatManager = null;
        groupManager = null;
        connectState = ECConnectState.CONNECT_FAILED;
        RelayLink.IO.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (s != null) {
                        JSONObject req = new JSONObject();
                        req.put("session", s);
                        RelayLink.post("/im/logout", req);
                    }
                } catch (Exception e) {
                    // signed out on this side anyway
                }
                if (listener != null) {
                    RelayLink.main(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLogout();
                        }
                    });
                }
            }
        });
    }

    public static void reportDeviceToken(final String token) {
        call("/im/token", with("token", token), null);
    }

    public static void setMuteNotification(String sessionId, boolean mute, final OnSetDisturbListener l) {
        JSONObject req = with("sessionId", sessionId);
        req.put("mute", mute);
        call("/im/mute", req, new Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                l.onResult(error);
            }
        });
    }

    public static void getOnlineMultiDevice(final OnGetOnlineMultiDeviceListener l) {
        call("/im/devices", new JSONObject(), new Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                l.onGetOnlineMultiDevice(error, states(a == null ? null : a.getJSONArray("devices")));
            }
        });
    }

    public static void getPersonInfo(String userId, final OnGetPersonInfoListener l) {
        call("/im/person", with("account", userId), new Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                PersonInfo info = null;
                if (error.errorCode == ECError.OK) {
                    info = new PersonInfo();
                    info.setNickName(a.getString("nickName"));
                    info.setSign(a.getString("sign"));
                    info.setBirth(a.getString("birth"));
                    info.setVersion(a.getIntValue("version"));
                    if ("FEMALE".equals(a.getString("sex"))) {
                        info.setSex(PersonInfo.Sex.FEMALE);
                    }
                }
                l.onGetPersonInfoComplete(error, info);
            }
        });
    }

    /** An answer of the relay, on the main thread. */
    interface Answer {
        void on(ECError error, JSONObject answer);
    }

    static JSONObject with(String key, Object value) {
        JSONObject o = new JSONObject();
        o.put(key, value);
        return o;
    }

    /** Posts a request of the signed-in session; the answer (or the failure) goes to the main thread. */
    static void call(final String path, final JSONObject req, final Answer answer) {
        final String s = session;
        RelayLink.IO.execute(new Runnable() {
            @Override
            public void run() {
                ECError error;
                JSONObject a = null;
                if (s == null) {
                    error = new ECError(ECError.NOT_LOGGED_IN, "not logged in");
                } else {
                    req.put("session", s);
                    try {
                        a = RelayLink.post(path, req);
                        error = RelayLink.error(a);
                    } catch (Exception e) {
                        error = RelayLink.error(e);
                    }
                }
                if (answer != null) {
                    final ECError e = error;
                    final JSONObject o = a;
                    RelayLink.main(new Runnable() {
                        @Override
                        public void run() {
                            answer.on(e, o);
                        }
                    });
                }
            }
        });
    }

    private static ECMultiDeviceState[] states(JSONArray devices) {
        if (devices == null) {
            return null;
        }
        ECMultiDeviceState[] states = new ECMultiDeviceState[devices.size()];
        for (int i = 0; i < states.length; i++) {
            JSONObject d = devices.getJSONObject(i);
            states[i] = new ECMultiDeviceState(ECDeviceType.valueOf(d.getString("device")), d.getBooleanValue("online"));
        }
        return states;
    }

    private static void stopPolling() {
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    /** Reports a state on the main thread. */
    private static void state(final ECConnectState state, final ECError error) {
        RelayLink.main(new Runnable() {
            @Override
            public void run() {
                setState(state, error);
            }
        });
    }

    private static void setState(ECConnectState state, ECError error) {
        connectState = state;
        if (state == ECConnectState.CONNECT_FAILED) {
            chatManager = null;
            groupManager = null;
        }
        if (connectListener != null) {
            connectListener.onConnectState(state, error);
        }
    }

    /** Hands one event of the relay to the app (main thread). */
    private static void dispatch(String s, JSONObject e) {
        if (!s.equals(session)) {
            return;
        }
        OnChatReceiveListener l = receiveListener;
        String kind = e.getString("event");
        if ("message".equals(kind)) {
            if (l != null) {
                l.OnReceivedMessage(ECMessage.fromRelay(e, account));
            }
        } else if ("notify".equals(kind)) {
            if (l != null) {
                l.onReceiveMessageNotify(ECMessageNotify.fromRelay(e));
            }
        } else if ("groupNotice".equals(kind)) {
            if (l != null) {
                l.OnReceiveGroupNoticeMessage(ECGroupNoticeMessage.fromRelay(e));
            }
        } else if ("devices".equals(kind) && context != null) {
            Intent intent = new Intent(ECNotifyReceiver.ACTION_MULTI_DEVICE);
            intent.setPackage(context.getPackageName());
            intent.putExtra(ECNotifyReceiver.EXTRA_DEVICES, e.getJSONArray("devices").toJSONString());
            context.sendBroadcast(intent);
        }
    }


    /** Long-polls the relay for the session's events while it lasts. */
    private static class Poller extends Thread {
        private final String s;

        Poller(String s) {
            super("ecsdk-poll");
            this.s = s;
            setDaemon(true);
        }

        @Override
        public void run() {
            boolean lost = false;
            while (!isInterrupted() && s.equals(session)) {
                JSONObject a;
                try {
                    a = RelayLink.get("/im/poll?session=" + RelayLink.q(s) + "&wait=1000");
                } catch (Exception ex) {
                    if (!lost) {
                        lost = true;
                        state(ECConnectState.CONNECTING, RelayLink.error(ex));
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        return;
                    }
                    continue;
                }
                if (a.getIntValue("code") == ECError.KICKED_OFF) {
                    if (s.equals(session)) {
                        session = null;
                        state(ECConnectState.CONNECT_FAILED, RelayLink.error(a));
                    }
                    return;
                }
                if (lost) {
                    lost = false;
                    state(ECConnectState.CONNECT_SUCCESS, new ECError());
                }
                final JSONArray events = a.getJSONArray("events");
                if (events != null && !events.isEmpty()) {
                    RelayLink.main(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < events.size(); i++) {
                                dispatch(s, events.getJSONObject(i));
                            }
                        }
                    });
                }
            }
        }
    }
}
