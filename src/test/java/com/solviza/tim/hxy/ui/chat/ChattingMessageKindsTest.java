package com.solviza.tim.hxy.ui.chat;

import static com.solviza.plugin.tim.ImTestSupport.await;
import static com.solviza.plugin.tim.ImTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solviza.plugin.tim.ImTestSupport;
import com.solviza.tim.R;
import com.solviza.tim.common.utils.MediaPlayTools;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.download.DownloadService;
import com.solviza.tim.hxy.view.NewMessageMaskView;
import com.solviza.tim.storage.IMessageSqlManager;
import com.solviza.tim.ui.chatting.ChattingListAdapter2;
import com.solviza.tim.ui.chatting.model.ChattingRowType;
import com.yuntongxun.ecsdk.ECMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.host.DevicePlayer;
import org.sytavik.wbpalmstar.host.ShadowMicrophone;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * The chat's message kinds and states: voice recorded and played, each kind a peer sends in its
 * row, a failed send and its resend, the new-message mask, and multi-select delete.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowMicrophone.class)
public class ChattingMessageKindsTest {

    /** Accounts of this run (the relay may be shared with other runs on the machine). */
    private final String me = String.valueOf(300000 + new java.util.Random().nextInt(600000));
    private final String peer = String.valueOf(Integer.parseInt(me) + 1);
    private ChattingActivity activity;
    private DownloadService service;

    @Before
    public void setUp() throws Exception {
        service = ImTestSupport.signInWithDownloads(me, "Alice");
    }

    private ChattingFragment open(String session, String name) {
        IntentManager.goChattingActivity(RuntimeEnvironment.getApplication(), session, name);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(ChattingActivity.class, started).setup().get();
        idle();
        return activity.mChattingFragment;
    }

    private RecyclerView list() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.chatting_history_lv);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 700);
        return list;
    }

    private View row(int position) {
        RecyclerView list = list();
        list.scrollToPosition(position);
        list.layout(0, 0, 480, 700);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static JSONArray pending(String account, String type) throws Exception {
        JSONArray all = ImTestSupport.get("/im/pending?account=" + account).getJSONArray("events");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.size(); i++) {
            if (type.equals(all.getJSONObject(i).getString("type"))) {
                found.add(all.getJSONObject(i));
            }
        }
        return found;
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    /** A take held for more than a second and let go where it began; waits until the relay holds the peer's sent voice messages. */
    private void holdAndLetGo(View talk, final int sent) throws Exception {
        pass(400);
        touch(talk, MotionEvent.ACTION_DOWN, 10, 10);
        pass(1200);
        touch(talk, MotionEvent.ACTION_UP, 10, 10);
        await(() -> pending(peer, "VOICE").size() == sent);
    }

    /** Time passes, on the device's clock and the wall clock alike. */
    private static void pass(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Runs the download service for each start the app asked for (as the device does). */
    private void runStartedServices() {
        Intent start;
        while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(start, 0, 1);
        }
    }

    private static String upload(String name, byte[] data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ImTestSupport.RELAY + "/im/file?name=" + name).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(data);
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                b.write(buf, 0, n);
            }
        }
        return com.alibaba.fastjson.JSON.parseObject(b.toString("UTF-8")).getString("url");
    }

    private void peerSends(String session, String type, String userData, String body) throws Exception {
        ImTestSupport.post("/im/send", "{\"session\":\"" + session + "\",\"to\":\"" + me + "\",\"type\":\"" + type
                + "\",\"userData\":" + (userData == null ? "null" : JSONObject.toJSONString(userData)) + ",\"body\":" + body + "}");
    }

    /**
     * Hold to talk in the footer's voice area: a press released at once is refused as too short
     * and sends nothing; a held press sends a voice message uploaded to the relay; sliding off the
     * button before letting go cancels it, and the next take is sent. A voice message the peer sends
     * comes down by itself and plays on a tap through the device's player, to its end.
     */
    @Test
    public void holdToTalkSendsVoiceRefusesShortOnesCancelsOnSlideAndPlaysReceivedVoice() throws Exception {
        // The device's storage has room (1 GB free).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        final ChattingFragment f = open(peer, "Bob");
        activity.findViewById(R.id.chatting_mode_btn).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_voice_area).getVisibility());
        View talk = activity.findViewById(R.id.voice_record_imgbtn);

        touch(talk, MotionEvent.ACTION_DOWN, 10, 10);
        touch(talk, MotionEvent.ACTION_UP, 10, 10);
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()), talk.isEnabled());
        pass(600);
        assertEquals(0, f.getChattingAdapter().getItemCount());

        // Held for more than a second: sent (after the too-short tip is gone).
        holdAndLetGo(talk, 1);
        JSONObject voice = pending(peer, "VOICE").getJSONObject(0);
        assertTrue(voice.getJSONObject("body").getString("url").startsWith(ImTestSupport.RELAY));
        assertEquals(1, JSONObject.parseObject(voice.getString("userData")).getIntValue("audioDuration"));
        assertEquals(1, f.getChattingAdapter().getItemCount());

        // Slid more than 60 px above the button before letting go: cancelled.
        pass(400);
        touch(talk, MotionEvent.ACTION_DOWN, 10, 10);
        pass(1200);
        touch(talk, MotionEvent.ACTION_MOVE, 10, -61);
        touch(talk, MotionEvent.ACTION_UP, 10, -61);
        pass(300);
        assertEquals(1, pending(peer, "VOICE").size());
        assertEquals(1, f.getChattingAdapter().getItemCount());

        // The next take, held without a move, is sent.
        holdAndLetGo(talk, 2);

        // The peer's voice message (three seconds of AMR frames): downloaded on arrival, a tap plays it.
        byte[] amr = new byte[156];
        java.util.Arrays.fill(amr, (byte) 0x7C);
        System.arraycopy("#!AMR\n".getBytes("US-ASCII"), 0, amr, 0, 6);
        String url = upload("hello.amr", amr);
        peerSends(ImTestSupport.webLogin(peer), "VOICE", "{\"newstype\":\"audioDurationFlag\",\"audioDuration\":3}",
                "{\"fileName\":\"hello.amr\",\"length\":156,\"url\":\"" + url + "\"}");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                runStartedServices();
                if (f.getChattingAdapter().getItemCount() != 3) {
                    return false;
                }
                String local = IMessageSqlManager.getLocalPath(f.getChattingAdapter().getItem(2).getMsgId());
                return local != null && new java.io.File(local).length() == 156;
            }
        });
        assertEquals(ChattingRowType.VOICE_ROW_RECEIVED.getId(), f.getChattingAdapter().getItemViewType(2));
        // A player that knows nothing of the file does not play it, and the row shows no ▶.
        row(2).findViewById(R.id.chat_content).performClick();
        idle();
        assertFalse(MediaPlayTools.getInstance().isPlaying());
        assertTrue(((TextView) row(2).findViewById(R.id.tv_text)).getText().toString().endsWith("3\""));
        // The device's player knows its length: it plays, and stops at its end, where the row drops its ▶.
        DevicePlayer.install();
        row(2).findViewById(R.id.chat_content).performClick();
        idle();
        assertTrue(MediaPlayTools.getInstance().isPlaying());
        assertTrue(((TextView) row(2).findViewById(R.id.tv_text)).getText().toString().endsWith("3\" ▶"));
        pass(3100);
        assertFalse(MediaPlayTools.getInstance().isPlaying());
        assertTrue(((TextView) row(2).findViewById(R.id.tv_text)).getText().toString().endsWith("3\""));
    }

    /** A hold to talk the system cancels (ACTION_CANCEL) ends the take: the button lets go and the record window goes. */
    @Test
    public void holdToTalkCancelledGestureEndsTheTake() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        open(peer, "Bob");
        activity.findViewById(R.id.chatting_mode_btn).performClick();
        idle();
        View talk = activity.findViewById(R.id.voice_record_imgbtn);
        touch(talk, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_voice_tip).getVisibility());
        pass(1200);
        touch(talk, MotionEvent.ACTION_CANCEL, 10, 10);
        assertEquals(R.drawable.circle_blue_light, shadowOf(talk.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_voice_tip).getVisibility());
    }

    /**
     * The peer's picture, video, place, rich text (a link), notice, a text it takes back and a call
     * record reach the chat through the relay and show in their rows: the picture opens in the image
     * viewer on a tap, the video downloads on one, the link is a link, the notice shows its title,
     * the taken-back text leaves a tip row.
     */
    @Test
    public void peerMessagesOfEachKindShowInTheirRows() throws Exception {
        final ChattingFragment f = open(peer, "Bob");
        String bob = ImTestSupport.webLogin(peer);
        String picture = upload("beach.png", new byte[64]);
        peerSends(bob, "IMAGE", null, "{\"fileName\":\"beach.png\",\"length\":64,\"url\":\"" + picture + "\",\"width\":80,\"height\":60}");
        peerSends(bob, "VIDEO", null, "{\"fileName\":\"clip.mp4\",\"length\":2048,\"url\":\"" + upload("clip.mp4", new byte[2048]) + "\"}");
        peerSends(bob, "LOCATION", null, "{\"lat\":39.9,\"lon\":116.4,\"title\":\"Main Station\"}");
        peerSends(bob, "RICH_TEXT", null, "{\"title\":\"Plan\",\"link\":\"http://example.org/plan\",\"fileName\":\"plan.png\",\"url\":\""
                + upload("plan.png", new byte[64]) + "\"}");
        peerSends(bob, "TXT", "tim_notice://{\"title\":\"Holiday\",\"content\":\"Closed on Friday\"}", "{\"text\":\"Holiday\"}");
        String taken = ImTestSupport.sendText(bob, me, "oops").getString("msgId");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return f.getChattingAdapter().getItemCount() == 6;
            }
        });
        ImTestSupport.post("/im/revoke", "{\"session\":\"" + bob + "\",\"msgId\":\"" + taken + "\"}");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChattingListAdapter2 a = f.getChattingAdapter();
                return a.getItemCount() == 6 && a.getItemViewType(5) == ChattingRowType.CHATTING_SYSTEM.getId();
            }
        });
        ChattingListAdapter2 a = f.getChattingAdapter();
        assertEquals(ChattingRowType.IMAGE_ROW_RECEIVED.getId(), a.getItemViewType(0));
        assertEquals(ChattingRowType.VIDEO_ROW_RECEIVED.getId(), a.getItemViewType(1));
        assertEquals(ChattingRowType.LOCATION_ROW_RECEIVED.getId(), a.getItemViewType(2));
        assertEquals(ChattingRowType.RICH_TEXT_ROW_RECEIVED.getId(), a.getItemViewType(3));
        assertEquals(ChattingRowType.NOTICE_ROW_RECEIVED.getId(), a.getItemViewType(4));
        assertNull(IMessageSqlManager.getMsg(taken));

        peerSends(bob, "CALL", null, "{\"text\":\"未接来电\"}");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return f.getChattingAdapter().getItemCount() == 7;
            }
        });
        assertEquals(ChattingRowType.CALL_ROW_RECEIVED.getId(), a.getItemViewType(6));
        assertEquals("[通话] 未接来电", ((TextView) row(6).findViewById(R.id.tv_text)).getText().toString());

        assertEquals(activity.getString(R.string.app_video) + " clip.mp4", ((TextView) row(1).findViewById(R.id.tv_file_name)).getText().toString());
        assertTrue(((TextView) row(2).findViewById(R.id.tv_text)).getText().toString().endsWith("Main Station"));
        TextView rich = (TextView) row(3).findViewById(R.id.tv_text);
        android.text.style.URLSpan[] links = ((android.text.Spanned) rich.getText()).getSpans(0, rich.length(), android.text.style.URLSpan.class);
        assertEquals("http://example.org/plan", links[0].getURL());
        assertEquals("Holiday", ((TextView) row(4).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Closed on Friday", ((TextView) row(4).findViewById(R.id.tv_content)).getText().toString());
        assertTrue(((TextView) ((ViewGroup) row(5).findViewById(R.id.tv_system_info)).getChildAt(0)).getText().toString().contains("撤回了一条消息"));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(0).findViewById(R.id.chat_content).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(picture, viewer.getDataString());

        // The video downloads on a tap.
        final String video = a.getItem(1).getMsgId();
        row(1).findViewById(R.id.chat_content).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String local = IMessageSqlManager.getLocalPath(video);
                return local != null && new java.io.File(local).length() == 2048;
            }
        });
    }

    /** A notice whose body after "tim_notice://" is not JSON still shows in its row, without a title. */
    @Test
    public void noticeWithAMalformedBodyShowsInItsRow() throws Exception {
        final ChattingFragment f = open(peer, "Bob");
        peerSends(ImTestSupport.webLogin(peer), "TXT", "tim_notice://{\"title\":", "{\"text\":\"Holiday\"}");
        await(() -> f.getChattingAdapter().getItemCount() == 1);
        assertEquals(ChattingRowType.NOTICE_ROW_RECEIVED.getId(), f.getChattingAdapter().getItemViewType(0));
        assertEquals("", ((TextView) row(0).findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * A text sent to a group that is not yet the user's fails and shows the failed mark; once the
     * peer has added the user, a tap on the mark sends it again. A message that comes while the
     * list is scrolled up lights the new-message mask, whose tap scrolls to it.
     */
    @Test
    public void failedSendIsResentFromItsMarkAndNewMessagesLightTheMask() throws Exception {
        final String bob = ImTestSupport.webLogin(peer);
        final String group = ImTestSupport.post("/im/group/create", "{\"session\":\"" + bob
                + "\",\"group\":{\"name\":\"Team\"}}").getJSONObject("group").getString("groupId");
        final ChattingFragment f = open(group, "Team");
        ((EditText) activity.findViewById(R.id.chatting_content_et)).setText("Hello team");
        activity.findViewById(R.id.chatting_send_btn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return f.getChattingAdapter().getItemCount() == 1
                        && f.getChattingAdapter().getItem(0).getMsgStatus() == ECMessage.MessageStatus.FAILED;
            }
        });
        final String sent = f.getChattingAdapter().getItem(0).getMsgId();
        View mark = row(0).findViewById(R.id.iv_status);
        assertEquals(View.VISIBLE, mark.getVisibility());

        ImTestSupport.post("/im/group/invite", "{\"session\":\"" + bob + "\",\"groupId\":\"" + group
                + "\",\"members\":[\"" + me + "\"],\"confirm\":false}");
        mark.performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ECMessage m = IMessageSqlManager.getMsg(sent);
                return m != null && m.getMsgStatus() == ECMessage.MessageStatus.SUCCESS && pending(peer, "TXT").size() == 1;
            }
        });
        assertEquals("Hello team", pending(peer, "TXT").getJSONObject(0).getJSONObject("body").getString("text"));

        // Enough messages to scroll; the user scrolls up, then one more comes.
        for (int i = 0; i < 15; i++) {
            ImTestSupport.post("/im/send", "{\"session\":\"" + bob + "\",\"to\":\"" + group
                    + "\",\"type\":\"TXT\",\"body\":{\"text\":\"line " + i + "\"}}");
        }
        // The device draws between arrivals (its clock runs), so the list keeps to the newest.
        for (int i = 0; i < 200 && !(IMessageSqlManager.queryIMessageList(group, 100, 0).size() >= 16
                && f.getChattingAdapter().getItemCount() == IMessageSqlManager.queryIMessageList(group, 100, 0).size()); i++) {
            pass(50);
        }
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.chatting_history_lv);
        list.scrollToPosition(0);
        pass(100);
        final NewMessageMaskView mask = (NewMessageMaskView) activity.findViewById(R.id.chatting_new_msg_mask);
        assertFalse(mask.isShow());
        ImTestSupport.post("/im/send", "{\"session\":\"" + bob + "\",\"to\":\"" + group
                + "\",\"type\":\"TXT\",\"body\":{\"text\":\"last\"}}");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mask.isShow();
            }
        });
        assertEquals(1, mask.getMsgCount());
        pass(100);
        android.support.v7.widget.LinearLayoutManager lm = (android.support.v7.widget.LinearLayoutManager) list.getLayoutManager();
        assertTrue(lm.findLastVisibleItemPosition() < f.getChattingAdapter().getItemCount() - 2);
        mask.performClick();
        pass(100);
        assertFalse(mask.isShow());
        assertEquals(f.getChattingAdapter().getItemCount() - 1, lm.findLastVisibleItemPosition());
    }

    /**
     * Multi-select from the message menu: two of three messages picked and deleted leave the list
     * and the database; the third stays and the footer comes back.
     */
    @Test
    public void multiSelectDeletesThePickedMessages() throws Exception {
        final ChattingFragment f = open(peer, "Bob");
        String bob = ImTestSupport.webLogin(peer);
        for (String text : new String[]{"one", "two", "three"}) {
            ImTestSupport.sendText(bob, me, text);
        }
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return f.getChattingAdapter().getItemCount() == 3;
            }
        });
        String one = f.getChattingAdapter().getItem(0).getMsgId();
        String three = f.getChattingAdapter().getItem(2).getMsgId();
        f.onMenu("多选", f.getChattingAdapter().getItem(0));
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.chatting_footer).getVisibility());
        row(0).findViewById(R.id.chat_content).performClick();
        row(2).findViewById(R.id.chat_content).performClick();
        assertEquals(2, f.getChattingAdapter().getCheckedItem().size());
        activity.findViewById(R.id.ll_delete).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return f.getChattingAdapter().getItemCount() == 1;
            }
        });
        assertNull(IMessageSqlManager.getMsg(one));
        assertNull(IMessageSqlManager.getMsg(three));
        assertEquals("two", f.getChattingAdapter().getItem(0).getBody().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chatting_footer).getVisibility());
    }
}
