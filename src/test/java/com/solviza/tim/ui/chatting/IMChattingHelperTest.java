package com.solviza.tim.ui.chatting;

import static com.solviza.plugin.tim.ImTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solviza.plugin.tim.ImTestSupport;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.ChatRepository;
import com.solviza.tim.hxy.util.Status;
import com.solviza.tim.storage.ConversationSqlManager;
import com.solviza.tim.storage.IMessageSqlManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class IMChattingHelperTest {

    @Before
    public void setUp() throws Exception {
        ImTestSupport.reset();
    }

    private void login(String account) throws Exception {
        ImManager.getInstance().login(account, account);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ECDevice.getECChatManager() != null;
            }
        });
    }

    private static JSONArray pending(String account) throws Exception {
        return ImTestSupport.get("/im/pending?account=" + account).getJSONArray("events");
    }

    /** A text sent as the chat screen sends it is stored, marked sent, and held by the relay for the peer. */
    @Test
    public void sentTextIsStoredAndHeldForThePeer() throws Exception {
        login("2001");
        assertTrue(IMChattingHelper.sendTextMessage("2002", "Hi Bob", null) > 0);
        final JSONObject held = heldFor("2002");
        assertEquals("2001", held.getString("from"));
        assertEquals("Hi Bob", held.getJSONObject("body").getString("text"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IMessageSqlManager.getMsg(held.getString("msgId")).getMsgStatus() == ECMessage.MessageStatus.SUCCESS;
            }
        });
        assertEquals(ECMessage.Direction.SEND, IMessageSqlManager.getMsg(held.getString("msgId")).getDirection());
        assertEquals(0, IMessageSqlManager.getUnreadCount());
    }

    /** The first message the relay holds for the account. */
    private static JSONObject heldFor(final String account) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !pending(account).isEmpty();
            }
        });
        return pending(account).getJSONObject(0);
    }

    /** A file is uploaded before it is sent; the peer can fetch the body from the URL the relay gave. */
    @Test
    public void sentFileIsUploadedAndItsRemoteUrlStored() throws Exception {
        login("2011");
        File f = new File(ImManager.getApp().getCacheDir(), "report.txt");
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write("quarterly".getBytes("UTF-8"));
        }
        assertTrue(IMChattingHelper.sendFileMessage("2012", f.getAbsolutePath()) > 0);
        final JSONObject held = heldFor("2012");
        final String url = held.getJSONObject("body").getString("url");
        assertEquals("report.txt", held.getJSONObject("body").getString("fileName"));
        assertEquals("quarterly", new String(readUrl(url), "UTF-8"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return url.equals(((ECFileMessageBody) IMessageSqlManager.getMsg(held.getString("msgId")).getBody()).getRemoteUrl());
            }
        });
    }

    private static byte[] readUrl(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                b.write(buf, 0, n);
            }
            return b.toByteArray();
        }
    }

    /** Setting a session to top sends the command to the user's own devices; its return marks the session top. */
    @Test
    public void topCommandComesBackAndMarksTheSessionTop() throws Exception {
        login("2021");
        IMessageSqlManager.insertIMessage(text("m-top", "2022"), ECMessage.Direction.RECEIVE.ordinal());
        final AtomicReference<ApiResult<String>> result = new AtomicReference<>();
        new ChatRepository().setSessionToTop("2022", true, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> apiResult) {
                result.set(apiResult);
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConversationSqlManager.querySessionisTopBySessionId("2022");
            }
        });
        assertEquals(Status.SUCCESS, result.get().status);
    }

    /** A message of a no-disturb session is stored but left out of the unread count. */
    @Test
    public void noDisturbSessionsStayOutOfTheUnreadCount() throws Exception {
        login("2031");
        ImTestSupport.sendText(ImTestSupport.webLogin("2032"), "2031", "one");
        ImTestSupport.sendText(ImTestSupport.webLogin("2033"), "2031", "two");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IMessageSqlManager.getUnreadCount() == 2;
            }
        });
        ConversationSqlManager.updateSessionIdNotify(ConversationSqlManager.NOTIFY_OFF, "2033");
        assertEquals(1, IMessageSqlManager.getUnreadCount());
    }

    private static ECMessage text(String msgId, String from) {
        ECMessage m = ECMessage.createECMessage(ECMessage.Type.TXT);
        m.setMsgId(msgId);
        m.setFrom(from);
        m.setSessionId(from);
        m.setMsgTime(System.currentTimeMillis());
        m.setBody(new com.yuntongxun.ecsdk.im.ECTextMessageBody("x"));
        return m;
    }
}
