package com.yuntongxun.ecsdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;

import java.io.File;
import java.util.UUID;

/**
 * Stand-in for the IM SDK's chat manager of a signed-in session: sends through the relay (file
 * bodies are uploaded first), downloads file bodies, marks messages read and keeps the session's
 * top list. Answers come on the main thread.
 */
public class ECChatManager {

    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int totalByte, int progressByte);
    }

    public interface OnDownloadMessageListener {
        void onDownloadMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int totalByte, int progressByte);
    }

    public interface OnReadMessageListener {
        void onReadMessageResult(ECError error, ECMessage message);
    }

    public interface OnRevokeMessageListener {
        void onRevokeMessage(ECError error, ECMessage message);
    }

    public interface OnSetContactToTopListener {
        void onSetContactResult(ECError error, String contact);
    }

    public interface OnGetSessionsOfTopListener {
        void onGetSessionsOfTopResult(ECError error, String[] sessions);
    }

    private final String account;
    private final String nickName;
    private final String session;

    ECChatManager(String account, String nickName, String session) {
        this.account = account;
        this.nickName = nickName;
        this.session = session;
    }

    /** The relay session this manager sends in. */
    String getSession() {
        return session;
    }

    /**
     * Sends a message; gives its id at once (also set on the message) and reports the outcome to
     * the listener. A file body without a remote URL is uploaded first, with progress.
     */
    public String sendMessage(final ECMessage msg, final OnSendMessageListener l) {
        if (msg.getMsgId() == null || msg.getMsgId().isEmpty()) {
            msg.setMsgId(UUID.randomUUID().toString());
        }
        final String msgId = msg.getMsgId();
        msg.setFrom(account);
        if (msg.getNickName() == null) {
            msg.setNickName(nickName);
        }
        if (msg.getSessionId() == null) {
            msg.setSessionId(msg.getTo());
        }
        msg.setDirection(ECMessage.Direction.SEND);
        msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
        if (msg.getMsgTime() == 0) {
            msg.setMsgTime(System.currentTimeMillis());
        }
        RelayLink.IO.execute(new Runnable() {
            @Override
            public void run() {
                ECError error;
                try {
                    if (msg.getBody() instanceof ECFileMessageBody) {
                        ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
                        if (empty(body.getRemoteUrl()) && !empty(body.getLocalUrl())) {
                            File f = new File(body.getLocalUrl());
                            String name = empty(body.getFileName()) ? f.getName() : body.getFileName();
                            body.setRemoteUrl(RelayLink.upload(f, name, new RelayLink.Progress() {
                                @Override
                                public void onProgress(final int total, final int done) {
                                    if (l != null) {
                                        RelayLink.main(new Runnable() {
                                            @Override
                                            public void run() {
                                                l.onProgress(msgId, total, done);
                                            }
                                        });
                                    }
                                }
                            }));
                            if (body.getLength() == 0) {
                                body.setLength(f.length());
                            }
                        }
                    }
                    JSONObject req = msg.toRelay();
                    req.put("session", session);
                    JSONObject a = RelayLink.post("/im/send", req);
                    error = RelayLink.error(a);
                    if (error.errorCode == ECError.OK) {
                        msg.setMsgTime(a.getLongValue("time"));
                        msg.setVersion(a.getIntValue("version"));
                    }
                } catch (Exception e) {
                    error = RelayLink.error(e);
                }
                msg.setMsgStatus(error.errorCode == ECError.OK ? ECMessage.MessageStatus.SUCCESS : ECMessage.MessageStatus.FAILED);
                final ECError result = error;
                if (l != null) {
                    RelayLink.main(new Runnable() {
                        @Override
                        public void run() {
                            l.onSendMessageComplete(result, msg);
                        }
                    });
                }
            }
        });
        return msgId;
    }

    /** Downloads the remote file of a message to its local path (set on the body when done). */
    public void downloadMediaMessage(final ECMessage msg, final OnDownloadMessageListener l) {
        RelayLink.IO.execute(new Runnable() {
            @Override
            public void run() {
                ECError error = new ECError();
                ECFileMessageBody body = msg.getBody() instanceof ECFileMessageBody ? (ECFileMessageBody) msg.getBody() : null;
                try {
                    if (body == null || empty(body.getRemoteUrl()) || empty(body.getLocalUrl())) {
                        throw new IllegalArgumentException("no file to download");
                    }
                    RelayLink.download(body.getRemoteUrl(), new File(body.getLocalUrl()), new RelayLink.Progress() {
                        @Override
                        public void onProgress(final int total, final int done) {
                            RelayLink.main(new Runnable() {
                                @Override
                                public void run() {
                                    l.onProgress(msg.getMsgId(), total, done);
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    error = RelayLink.error(e);
                }
                final ECError result = error;
                RelayLink.main(new Runnable() {
                    @Override
                    public void run() {
                        l.onDownloadMessageComplete(result, msg);
                    }
                });
            }
        });
    }

    /** Tells the sender that the message was read. */
    public void readMessage(final ECMessage msg, final OnReadMessageListener l) {
        ECDevice.call("/im/read", ECDevice.with("msgId", msg.getMsgId()), new ECDevice.Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                if (error.errorCode == ECError.OK) {
                    msg.setIsRead(true);
                }
                l.onReadMessageResult(error, msg);
            }
        });
    }

    /** Takes a sent message back: its receivers get a REVOKE notice. */
    public void revokeMessage(final ECMessage msg, final OnRevokeMessageListener l) {
        ECDevice.call("/im/revoke", ECDevice.with("msgId", msg.getMsgId()), new ECDevice.Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                l.onRevokeMessage(error, msg);
            }
        });
    }

    public void setSessionToTop(final String sessionId, boolean top, final OnSetContactToTopListener l) {
        JSONObject req = ECDevice.with("sessionId", sessionId);
        req.put("top", top);
        ECDevice.call("/im/top", req, new ECDevice.Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                l.onSetContactResult(error, sessionId);
            }
        });
    }

    public void getSessionsOfTop(final OnGetSessionsOfTopListener l) {
        ECDevice.call("/im/tops", new JSONObject(), new ECDevice.Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                JSONArray tops = a == null ? null : a.getJSONArray("sessions");
                l.onGetSessionsOfTopResult(error, tops == null ? new String[0] : tops.toArray(new String[0]));
            }
        });
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
