package com.solviza.tim.hxy.ui.chat;

import java.util.ArrayList;
import com.solviza.tim.ui.chatting.IMChattingHelper;
import com.solviza.tim.hxy.base.FragmentContainerActivity;
import com.solviza.tim.hxy.ui.search.SelectConversationFragment;
import static com.solviza.plugin.tim.ImTestSupport.await;
import static com.solviza.plugin.tim.ImTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solviza.plugin.tim.ImTestSupport;
import com.solviza.tim.R;
import com.solviza.tim.common.AudioManagerTools;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.download.DownloadService;
import com.solviza.tim.storage.IMessageSqlManager;
import com.solviza.tim.ui.chatting.ChattingListAdapter2;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import android.media.AudioManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChattingFragmentTest {

    private ChattingActivity activity;
    /** Accounts of this run (the relay may be shared with other runs on the machine). */
    private final String me = String.valueOf(300000 + new java.util.Random().nextInt(600000));
    private final String peer = String.valueOf(Integer.parseInt(me) + 1);
    private DownloadService service;

    @Before
    public void setUp() throws Exception {
        service = ImTestSupport.signInWithDownloads(me, "Alice");
    }

    /** Opens the chat with the peer as the app does (IntentManager.goChattingActivity). */
    private ChattingFragment open(String peer, String name) {
        IntentManager.goChattingActivity(RuntimeEnvironment.getApplication(), peer, name);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ChattingActivity> c = Robolectric.buildActivity(ChattingActivity.class, started).setup();
        activity = c.get();
        idle();
        return activity.mChattingFragment;
    }

    private static JSONArray pending(String account) throws Exception {
        return ImTestSupport.get("/im/pending?account=" + account).getJSONArray("events");
    }

    private ChattingListAdapter2 adapter(ChattingFragment f) {
        return f.getChattingAdapter();
    }

    /** The row's text (text rows: tv_text; file rows: the file name) at the adapter position. */
    private String rowText(int position, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.chatting_history_lv);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 700);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? null : ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    /**
     * The chat job end to end: a typed text goes to the peer through the relay (an empty one sends
     * nothing), the peer's text and file show as rows, the file downloads on a tap, the own text
     * is revoked (the peer gets the notice, a tip row takes its place) and a message is deleted.
     */
    @Test
    public void chatSendsReceivesDownloadsRevokesAndDeletes() throws Exception {
        final ChattingFragment f = open(peer, "Bob");
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.chatting_title)).getText().toString());

        activity.findViewById(R.id.chatting_send_btn).performClick();
        idle();
        assertEquals(0, adapter(f).getItemCount());

        ((EditText) activity.findViewById(R.id.chatting_content_et)).setText("Hello Bob");
        activity.findViewById(R.id.chatting_send_btn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !pending(peer).isEmpty();
            }
        });
        JSONObject held = pending(peer).getJSONObject(0);
        assertEquals("Hello Bob", held.getJSONObject("body").getString("text"));
        assertEquals("", ((EditText) activity.findViewById(R.id.chatting_content_et)).getText().toString());
        final String sentId = held.getString("msgId");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(f).getItemCount() == 1
                        && adapter(f).getItem(0).getMsgStatus() == ECMessage.MessageStatus.SUCCESS;
            }
        });
        assertEquals("Hello Bob", rowText(0, R.id.tv_text));

        // The peer answers by plain HTTP: a text, then a file it uploaded to the relay.
        String bob = ImTestSupport.webLogin(peer);
        ImTestSupport.sendText(bob, me, "Hi Alice");
        File doc = File.createTempFile("report", ".pdf");
        try (FileOutputStream o = new FileOutputStream(doc)) {
            o.write(new byte[2048]);
        }
        String url = uploadAsPeer(doc);
        ImTestSupport.post("/im/send", "{\"session\":\"" + bob + "\",\"to\":\"" + me + "\",\"type\":\"FILE\",\"body\":{\"fileName\":\"report.pdf\",\"length\":2048,\"url\":\"" + url + "\"}}");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(f).getItemCount() == 3;
            }
        });
        assertEquals("Hi Alice", rowText(1, R.id.tv_text));
        assertEquals("report.pdf", rowText(2, R.id.tv_file_name));

        Bitmap shot = shot();
        assertTrue(shot.getWidth() > 0);

        // A tap on the file row downloads it (unless it came down already on arrival).
        final String fileId = adapter(f).getItem(2).getMsgId();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.chatting_history_lv);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.chat_content).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The device starts the download service for each start the app asks for.
                Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                if (start != null) {
                    service.onStartCommand(start, 0, 1);
                }
                String local = IMessageSqlManager.getLocalPath(fileId);
                return local != null && new File(local).length() == 2048;
            }
        });

        // Revoke the own text: the peer is told, the row becomes a tip that offers to edit again.
        f.onMenu("撤回", IMessageSqlManager.getMsg(sentId));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return IMessageSqlManager.getMsg(sentId) == null && adapter(f).getItemCount() == 3;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONArray p = pending(peer);
                for (int i = 0; i < p.size(); i++) {
                    if ("REVOKE".equals(p.getJSONObject(i).getString("notifyType"))) {
                        return true;
                    }
                }
                return false;
            }
        });
        ECMessage tip = adapter(f).getItem(2);
        assertTrue(tip.getUserData().startsWith("yuntongxun009"));
        assertTrue(tip.getUserData().contains("Hello Bob"));
        // The conversation list shows the plain tip.
        assertEquals(activity.getString(R.string.chatting_you_revoked), ((ECTextMessageBody) tip.getBody()).getMessage());
        assertEquals(activity.getString(R.string.chatting_you_revoked),
                com.solviza.tim.storage.ConversationSqlManager.getSimpleSessionList(true).get(0).getContent());

        // Delete the peer's text.
        String hiId = adapter(f).getItem(0).getMsgId();
        f.onMenu("删除", adapter(f).getItem(0));
        idle();
        assertNull(IMessageSqlManager.getMsg(hiId));
        assertEquals(2, adapter(f).getItemCount());
        assertFalse(((ECTextMessageBody) adapter(f).getItem(1).getBody()).getMessage().isEmpty()
                && adapter(f).getItem(1).getBody() instanceof ECFileMessageBody);
    }

    /** Forward in the message menu opens the conversation picker in its forward mode with the message. */
    @Test
    public void forwardOpensThePickerWithTheMessage() {
        ChattingFragment f = open(peer, "Bob");
        IMChattingHelper.sendTextMessage(peer, "forward me", null);
        idle();
        ECMessage msg = adapter(f).getItem(adapter(f).getItemCount() - 1);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        f.onMenu("转发", msg);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectConversationFragment.class.getName(),
                started.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        assertEquals(SelectConversationFragment.TYPE_FORWARD_MSG, started.getIntExtra("type", -1));
        ArrayList<ECMessage> msgs = started.getParcelableArrayListExtra("msgs");
        assertEquals(msg.getMsgId(), msgs.get(0).getMsgId());
    }

    /** A volume key press (down and up) raises the music volume by one step, not two. */
    @Test
    public void volumeKeyPressChangesTheVolumeOnce() {
        open(peer, "Bob");
        AudioManager am = AudioManagerTools.getInstance().getAudioManager();
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        int step = Math.max(1, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 7);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(step, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private String uploadAsPeer(File f) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(ImTestSupport.RELAY + "/im/file?name=report.pdf").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (java.io.OutputStream o = c.getOutputStream()) {
            o.write(java.nio.file.Files.readAllBytes(f.toPath()));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return com.alibaba.fastjson.JSON.parseObject(new String(readAll(in), "UTF-8")).getString("url");
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    /** Draws the chat window and keeps it as target/chat.png. */
    private Bitmap shot() throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/chat.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return b;
    }
}
