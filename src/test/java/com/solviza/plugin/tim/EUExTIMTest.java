package com.solviza.plugin.tim;

import static com.solviza.plugin.tim.ImTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.common.utils.FileAccessor;
import com.solviza.tim.hxy.exception.CrashHandler;
import com.solviza.tim.hxy.manager.HxyManager;
import com.solviza.tim.hxy.push.PushClickActivity;
import com.solviza.tim.storage.IMessageSqlManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.sytavik.wbpalmstar.host.HostConsole;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EUExTIMTest {

    private final ByteArrayOutputStream text = new ByteArrayOutputStream();
    private HostConsole host;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.reset();
        host = new HostConsole(new PrintStream(text, true));
    }

    private void run(String lines) throws Exception {
        host.run(new BufferedReader(new StringReader(lines)));
    }

    private void awaitOutput(final String line) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                run("\n");
                return text.toString().contains(line);
            }
        });
    }

    /** The application's start readies the IM module: its folders and the crash handler. */
    @Test
    public void onApplicationCreateReadiesTheImModule() {
        assertNotNull(FileAccessor.TIM_IMAGE);
        assertTrue(new File(FileAccessor.TIM_IMAGE).isDirectory());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }

    /**
     * login signs 1001 in (each state reported), a text 1002 sends through the relay is stored and
     * the message listener reports the new unread count.
     */
    @Test
    public void loginReceivesAPeersTextAndReportsTheUnreadCount() throws Exception {
        run("uexTIM.registerLoginStatusListener 7\nuexTIM.registerMsgListener 8\nuexTIM.login 1001 Alice\n");
        awaitOutput("callbackToJs 7 true [\"SUCCESS\"]");
        String out = text.toString();
        assertTrue(out, out.contains("callbackToJs 8 true [0]"));
        assertTrue(out, out.contains("callbackToJs 7 true [\"CONNECTING\"]"));
        String msgId = ImTestSupport.sendText(ImTestSupport.webLogin("1002"), "1001", "Hello Alice").getString("msgId");
        awaitOutput("callbackToJs 8 true [1]");
        ECMessage stored = IMessageSqlManager.getMsg(msgId);
        assertEquals("1002", stored.getSessionId());
        assertEquals(ECMessage.Direction.RECEIVE, stored.getDirection());
        assertEquals("Hello Alice", ((ECTextMessageBody) stored.getBody()).getMessage());
    }

    /**
     * Each account keeps its own messages: nothing opens a store while nobody is signed in, and
     * the next account neither counts nor holds the last one's messages; the listener hears 0 at
     * sign-out and the account's own count at sign-in.
     */
    @Test
    public void theNextAccountDoesNotGetTheLastOnesMessages() throws Exception {
        run("uexTIM.registerMsgListener 8\nuexTIM.login 1041 Alice\n");
        awaitOutput("callbackToJs 8 true [0]");
        String msgId = ImTestSupport.sendText(ImTestSupport.webLogin("1042"), "1041", "for Alice").getString("msgId");
        awaitOutput("callbackToJs 8 true [1]");
        text.reset();
        run("uexTIM.loginOut\n");
        assertTrue(text.toString(), text.toString().contains("callbackToJs 8 true [0]"));
        run("uexTIM.registerMsgListener 9\nuexTIM.login 1043 Carol\n");
        assertTrue(text.toString(), text.toString().contains("callbackToJs 9 true [0]"));
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("null_FAST_Msg.db").exists());
        assertNull(IMessageSqlManager.getMsg(msgId));
        assertEquals(0, IMessageSqlManager.getUnreadCount());
        // Alice's sign-in again reports her stored unread message, with nothing new arriving.
        text.reset();
        run("uexTIM.loginOut\nuexTIM.login 1041 Alice\n");
        awaitOutput("callbackToJs 8 true [1]");
    }

    /** Reading a chat lowers the unread count the message listener reports. */
    @Test
    public void readingAChatLowersTheReportedUnreadCount() throws Exception {
        run("uexTIM.registerMsgListener 8\nuexTIM.login 1051 Alice\n");
        awaitOutput("callbackToJs 8 true [0]");
        String bob = ImTestSupport.webLogin("1052");
        ImTestSupport.sendText(bob, "1051", "one");
        ImTestSupport.sendText(bob, "1051", "two");
        awaitOutput("callbackToJs 8 true [2]");
        text.reset();
        run("uexTIM.chatView 1052 Bob\n");
        awaitOutput("callbackToJs 8 true [0]");
    }

    /** Signed in elsewhere, the account is kicked off; reconnect takes the session back. */
    @Test
    public void reconnectTakesTheSessionBackAfterAKickOff() throws Exception {
        run("uexTIM.registerLoginStatusListener 7\nuexTIM.login 1011 Dan\n");
        awaitOutput("SUCCESS");
        ImTestSupport.post("/im/login", "{\"account\":\"1011\",\"device\":\"ANDROID_PHONE\",\"force\":true}");
        awaitOutput("callbackToJs 7 true [\"KICK_OFF\"]");
        text.reset();
        run("uexTIM.reconnect\n");
        awaitOutput("callbackToJs 7 true [\"SUCCESS\"]");
    }

    /** loginOut closes the IM screens and signs the user out. */
    @Test
    public void loginOutClosesImScreensAndSignsOut() throws Exception {
        run("uexTIM.login 1021 Eve\n");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return com.yuntongxun.ecsdk.ECDevice.getECChatManager() != null;
            }
        });
        Activity screen = Robolectric.buildActivity(PushClickActivity.class).setup().get();
        run("uexTIM.loginOut\n");
        assertTrue(screen.isFinishing());
        assertNull(CCPAppManager.getClientUser());
        assertNull(com.yuntongxun.ecsdk.ECDevice.getECChatManager());
    }

    /** isImView tells whether an IM screen is open; closeImView closes them. */
    @Test
    public void isImViewFollowsTheOpenImScreens() throws Exception {
        run("uexTIM.isImView 3\n");
        Robolectric.buildActivity(PushClickActivity.class).setup();
        run("uexTIM.isImView 4\nuexTIM.closeImView\nuexTIM.isImView 5\n");
        String out = text.toString();
        assertTrue(out, out.contains("callbackToJs 3 false [false]"));
        assertTrue(out, out.contains("callbackToJs 4 false [true]"));
        assertTrue(out, out.contains("callbackToJs 5 false [false]"));
    }

    /** The settings are kept; too few parameters show the toast with the count. */
    @Test
    public void settingsAreKeptAndTooFewParamsShowTheToast() throws Exception {
        run("uexTIM.setAccountPrefix p_\nuexTIM.setHxyUserIdAndSid u7\nuexTIM.setHxyUserIdAndSid u7 s9\nuexTIM.toast done\n");
        assertEquals("p_", HxyManager.getInstance().getAccountPrefix());
        assertEquals("s9", HxyManager.getInstance().getHxySid());
        String out = text.toString();
        assertTrue(out, out.contains("toast 参数长度不够：1"));
        assertTrue(out, out.contains("toast done"));
        run("uexTIM.setHxyUserId u8\n");
        assertEquals("u8", HxyManager.getInstance().getHxyUserId());
    }

    /** A second status listener leaves the message listener working. */
    @Test
    public void loginStatusListenerKeepsTheMessageListener() throws Exception {
        run("uexTIM.registerMsgListener 8\nuexTIM.registerLoginStatusListener 7\nuexTIM.login 1031 Fay\n");
        awaitOutput("SUCCESS");
        ImTestSupport.sendText(ImTestSupport.webLogin("1032"), "1031", "hi");
        awaitOutput("callbackToJs 8 true [1]");
        assertFalse(text.toString().contains("error"));
    }
}
