package loopback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solviza.plugin.tim.ImTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImRelayServerTest {

    @Before
    public void setUp() throws Exception {
        ImRelayServer.start(18083);
    }

    private static JSONObject phoneLogin(String account, boolean force) throws Exception {
        return ImTestSupport.post("/im/login", "{\"account\":\"" + account + "\",\"device\":\"ANDROID_PHONE\",\"force\":" + force + "}");
    }

    private static JSONArray poll(String session) throws Exception {
        return ImTestSupport.get("/im/poll?session=" + session + "&wait=0").getJSONArray("events");
    }

    /** A plain sign-in is refused while the account's phone is online; a forced one kicks that phone off. */
    @Test
    public void autoLoginIsRefusedWhileOnlineAndForceKicksTheOtherOff() throws Exception {
        String first = phoneLogin("4001", false).getString("session");
        assertEquals(ImRelayServer.KICKED_OFF, phoneLogin("4001", false).getIntValue("code"));
        String second = phoneLogin("4001", true).getString("session");
        assertEquals(ImRelayServer.KICKED_OFF, ImTestSupport.get("/im/poll?session=" + first + "&wait=0").getIntValue("code"));
        assertEquals(ImRelayServer.OK, ImTestSupport.get("/im/poll?session=" + second + "&wait=0").getIntValue("code"));
    }

    /** A group message reaches the other members, not its sender; a non-member may not send to the group. */
    @Test
    public void groupMessagesReachOtherMembersOnly() throws Exception {
        String owner = phoneLogin("4011", false).getString("session");
        String member = phoneLogin("4012", false).getString("session");
        String outsider = phoneLogin("4013", false).getString("session");
        String groupId = ImTestSupport.post("/im/group/create", "{\"session\":\"" + owner + "\",\"group\":{\"name\":\"Ops\",\"permission\":\"AUTO_JOIN\"}}")
                .getJSONObject("group").getString("groupId");
        assertTrue(groupId.startsWith("g"));
        ImTestSupport.post("/im/group/invite", "{\"session\":\"" + owner + "\",\"groupId\":\"" + groupId + "\",\"members\":[\"4012\"],\"confirm\":false}");
        assertEquals("INVITE", poll(member).getJSONObject(0).getString("noticeType"));
        ImTestSupport.sendText(owner, groupId, "standup");
        JSONArray got = poll(member);
        assertEquals(1, got.size());
        assertEquals("standup", got.getJSONObject(0).getJSONObject("body").getString("text"));
        assertTrue(poll(owner).isEmpty());
        assertEquals(ImRelayServer.NOT_ALLOWED, ImTestSupport.sendText(outsider, groupId, "spam").getIntValue("code"));
    }

    /** The IM REST API answers only requests signed with the app's key and token. */
    @Test
    public void restApiRefusesABadSignature() throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(ImTestSupport.RELAY
                + "/2013-12-26/Application/YOUR_IM_APP_ID/IM/GetMsgMute?sig=BAD").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", java.util.Base64.getEncoder().encodeToString("YOUR_IM_APP_ID:20260101000000".getBytes("UTF-8")));
        c.getOutputStream().write("{\"userName\":\"4021\"}".getBytes("UTF-8"));
        java.util.Scanner s = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        assertEquals("111004", com.alibaba.fastjson.JSON.parseObject(s.next()).getString("statusCode"));
    }
}
