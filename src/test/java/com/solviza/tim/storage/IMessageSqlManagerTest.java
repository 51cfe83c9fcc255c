package com.solviza.tim.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solviza.plugin.tim.ImTestSupport;
import com.solviza.tim.bean.FileTypeBean;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.core.ClientUser;
import com.solviza.tim.hxy.bean.SearchChat;
import com.solviza.tim.hxy.bean.SearchFile;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMessageSqlManagerTest {

    @Before
    public void setUp() throws Exception {
        ImTestSupport.reset();
        // The store is the signed-in user's; nobody signed in has none.
        CCPAppManager.setClientUser(new ClientUser("5000"));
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

    /** The chat search finds text by keyword; the file search keeps only the checked file types. */
    @Test
    public void searchFindsMessagesByKeywordAndFilesByType() {
        int receive = ECMessage.Direction.RECEIVE.ordinal();
        ECMessage chat = text("m4", "5003");
        chat.setBody(new ECTextMessageBody("Budget meeting at ten"));
        IMessageSqlManager.insertIMessage(chat, receive);
        IMessageSqlManager.insertIMessage(text("m5", "5003"), receive);
        IMessageSqlManager.insertIMessage(file("m6", "5003", "budget.pdf"), receive);
        IMessageSqlManager.insertIMessage(file("m7", "5003", "budget.docx"), receive);

        List<SearchChat> chats = IMessageSqlManager.getSearchChatsByKeyword("budget", null, null, null, 0, 20);
        assertEquals(1, chats.size());
        assertEquals("m4", chats.get(0).getMsgId());

        FileTypeBean pdfOnly = new FileTypeBean();
        pdfOnly.setExts(Arrays.asList("pdf"));
        pdfOnly.setFileTypeCount(1);
        List<SearchFile> files = IMessageSqlManager.getSearchFilesByKeyword("budget", "5003", pdfOnly, null, null);
        assertEquals(1, files.size());
        assertEquals("budget.pdf", files.get(0).getFilename());
        assertEquals(2, IMessageSqlManager.getSearchFilesByKeyword("budget", null, null, null, null).size());
    }

    private static ECMessage file(String msgId, String from, String name) {
        ECMessage m = text(msgId, from);
        m.setType(ECMessage.Type.FILE);
        ECFileMessageBody body = new ECFileMessageBody();
        body.setFileName(name);
        m.setBody(body);
        return m;
    }
}
