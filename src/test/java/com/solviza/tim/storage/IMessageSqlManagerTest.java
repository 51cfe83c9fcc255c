package com.solviza.tim.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solviza.plugin.tim.ImTestSupport;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMessageSqlManagerTest {

    @Before
    public void setUp() throws Exception {
        ImTestSupport.reset();
    }

    private static ECMessage text(String msgId, String from) {
        ECMessage m = ECMessage.createECMessage(ECMessage.Type.TXT);
        m.setMsgId(msgId);
        m.setFrom(from);
        m.setSessionId(from);
        m.setMsgTime(System.currentTimeMillis());
        m.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        m.setBody(new ECTextMessageBody("hello"));
        return m;
    }

    /** The same message received twice is stored and counted once; sent ones are not unread. */
    @Test
    public void aMessageIsStoredOnceAndOnlyReceivedOnesAreUnread() {
        int receive = ECMessage.Direction.RECEIVE.ordinal();
        assertTrue(IMessageSqlManager.insertIMessage(text("m1", "5001"), receive) > 0);
        assertEquals(-1, IMessageSqlManager.insertIMessage(text("m1", "5001"), receive));
        assertTrue(IMessageSqlManager.insertIMessage(text("m2", "5001"), ECMessage.Direction.SEND.ordinal()) > 0);
        assertEquals(1, IMessageSqlManager.getUnreadCount());
        ConversationSqlManager.setChattingSessionRead("5001");
        assertEquals(0, IMessageSqlManager.getUnreadCount());
    }

    /** A revoked message goes; the tip left in its place raises no unread number. */
    @Test
    public void revokeDeletesTheMessageAndItsTipIsNotUnread() {
        IMessageSqlManager.insertIMessage(text("m3", "5002"), ECMessage.Direction.RECEIVE.ordinal());
        ConversationSqlManager.setChattingSessionRead("5002");
        assertEquals(1, IMessageSqlManager.delSingleMsg("m3"));
        IMessageSqlManager.insertRevokeMessage("5002", "5002", "Bob", "Bob 撤回了一条消息", "Bob 撤回了一条消息", "1700000000000");
        assertNull(IMessageSqlManager.getMsg("m3"));
        assertEquals(0, IMessageSqlManager.getUnreadCount());
    }
}
