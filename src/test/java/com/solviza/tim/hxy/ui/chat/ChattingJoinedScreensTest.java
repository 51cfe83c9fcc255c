package com.solviza.tim.hxy.ui.chat;

import static com.solviza.plugin.tim.ImTestSupport.await;
import static com.solviza.plugin.tim.ImTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solviza.plugin.tim.ImTestSupport;
import com.solviza.tim.R;
import com.solviza.tim.hxy.ChatMsgFactory;
import com.solviza.tim.hxy.base.FragmentContainerActivity;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.group.AtGroupMembersFragment;
import com.solviza.tim.hxy.ui.merge.MergeMsgDetailFragment;
import com.solviza.tim.hxy.ui.search.SelectConversationFragment;
import com.solviza.tim.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.sytavik.wbpalmstar.host.DeviceMediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** The screens the chat opens: the @ picker (typing @), the album (footer) and a merged record's detail (its row). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChattingJoinedScreensTest {

    /** Accounts of this run (the relay may be shared with other runs on the machine). */
    private final String me = String.valueOf(300000 + new Random().nextInt(600000));
    private final String peer = String.valueOf(Integer.parseInt(me) + 1);
    private ChattingActivity chat;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.signInWithDownloads(me, "Alice");
    }

    /** Opens the chat as the app does; gives its fragment. */
    private ChattingFragment open(String recipients, String name) {
        IntentManager.goChattingActivity(RuntimeEnvironment.getApplication(), recipients, name);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        chat = Robolectric.buildActivity(ChattingActivity.class, started).setup().get();
        idle();
        return chat.mChattingFragment;
    }

    /** The fragment screen the app started last, opened; checks it is the given fragment. */
    private FragmentContainerActivity openStarted(Class<?> fragment) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(fragment.getName(), started.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, started).setup().get();
        idle();
        return screen;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    private static JSONObject pendingOfType(String account, String type) throws Exception {
        JSONArray events = ImTestSupport.get("/im/pending?account=" + account).getJSONArray("events");
        for (int i = 0; i < events.size(); i++) {
            if (type.equals(events.getJSONObject(i).getString("type"))) {
                return events.getJSONObject(i);
            }
        }
        return null;
    }

    private static <T> T result(final AtomicReference<ApiResult<T>> ref) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ref.get() != null;
            }
        });
        return ref.get().data;
    }

    private static <T> ApiCallback<T> into(final AtomicReference<ApiResult<T>> ref) {
        return new ApiCallback<T>() {
            @Override
            public void onCallback(ApiResult<T> r) {
                ref.set(r);
            }
        };
    }

    /**
     * In a group chat a typed "@" opens the member picker; the member picked is put in the text
     * as "@name" and the message sent carries the member to the relay.
     */
    @Test
    public void typedAtPicksAMemberAndTheMessageCarriesIt() throws Exception {
        AtomicReference<ApiResult<ECGroup>> created = new AtomicReference<>();
        new GroupRepository().createGroup("Team", into(created));
        String groupId = result(created).getGroupId();
        AtomicReference<ApiResult<String>> invited = new AtomicReference<>();
        new GroupRepository().inviteGroupMembers(groupId, "", new String[]{peer}, into(invited));
        result(invited);
        AtomicReference<ApiResult<String>> synced = new AtomicReference<>();
        new GroupRepository().syncGroupMember(groupId, into(synced));
        result(synced);

        open(groupId, "Team");
        EditText field = (EditText) chat.findViewById(R.id.chatting_content_et);
        field.append("Hi ");
        field.append("@");
        FragmentContainerActivity picker = openStarted(AtGroupMembersFragment.class);
        ListView members = (ListView) picker.findViewById(R.id.mListView);
        layout(members);
        // Position 0 is the list's header; the one member besides me follows it.
        ECContacts member = (ECContacts) members.getItemAtPosition(1);
        assertEquals(peer, member.getContactid());
        members.performItemClick(null, 1, 0);
        idle();
        assertTrue(picker.isFinishing());
        assertEquals("Hi @" + member.getValidName() + "\u2005", field.getText().toString());

        field.append("lunch?");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        final String[] held = new String[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject m = pendingOfType(peer, "TXT");
                held[0] = m == null ? null : m.getJSONObject("body").toJSONString();
                return m != null;
            }
        });
        JSONObject body = JSONObject.parseObject(held[0]);
        assertEquals("Hi @" + member.getValidName() + "\u2005lunch?", body.getString("text"));
        assertEquals(Collections.singletonList(peer), body.getJSONArray("at").toJavaList(String.class));
    }

    /**
     * The footer's album lists the device's pictures; one picked and sent goes up to the relay as
     * an image message and shows in its row.
     */
    @Test
    public void albumPicturePickedIsSentAsAnImage() throws Exception {
        DeviceMediaStore.install();
        File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "beach.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream o = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, picture.getAbsolutePath());
        row.put("bucket_display_name", "Camera");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        final ChattingFragment f = open(peer, "Bob");
        chat.findViewById(R.id.chatting_album_btn).performClick();
        FragmentContainerActivity album = openStarted(AlbumFragment.class);
        final RecyclerView grid = (RecyclerView) album.findViewById(R.id.mRecyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == 1;
            }
        });
        layout(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("发送(1)", ((TextView) album.findViewById(R.id.tv_send)).getText().toString());
        album.findViewById(R.id.tv_send).performClick();
        idle();
        assertTrue(album.isFinishing());

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return pendingOfType(peer, "IMAGE") != null && f.getChattingAdapter().getItemCount() == 1
                        && f.getChattingAdapter().getItem(0).getMsgStatus() == ECMessage.MessageStatus.SUCCESS;
            }
        });
        String url = pendingOfType(peer, "IMAGE").getJSONObject("body").getString("url");
        assertTrue(url, url.startsWith(ImTestSupport.RELAY + "/im/file/"));
        assertEquals(ECMessage.Type.IMAGE, f.getChattingAdapter().getItem(0).getType());
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.chatting_history_lv);
        layout(list);
        View image = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_chatting_image);
        assertEquals(View.VISIBLE, image.getVisibility());

        // The sent picture opens in the viewer through the app's file provider, readable there.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_content).performClick();
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals("content", viewer.getData().getScheme());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * The footer's file entry opens the system's file picker; the file it gives back goes up to the
     * relay as a file message under its name and shows in the sent-file row; a second file of the
     * same name keeps its own copy.
     */
    @Test
    public void fileEntryPicksAFileAndSendsIt() throws Exception {
        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.pdf");
        try (FileOutputStream o = new FileOutputStream(doc)) {
            o.write(new byte[3000]);
        }
        final ChattingFragment f = open(peer, "Bob");
        chat.findViewById(R.id.chatting_file_btn).performClick();
        Intent picker = shadowOf(chat).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(chat).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(doc)));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return pendingOfType(peer, "FILE") != null && f.getChattingAdapter().getItemCount() > 0;
            }
        });
        JSONObject body = pendingOfType(peer, "FILE").getJSONObject("body");
        assertEquals("minutes.pdf", body.getString("fileName"));
        assertEquals(3000, body.getIntValue("length"));
        assertTrue(body.getString("url").startsWith(ImTestSupport.RELAY + "/im/file/"));
        assertEquals(com.solviza.tim.ui.chatting.model.ChattingRowType.FILE_ROW_TRANSMIT.getId(), f.getChattingAdapter().getItemViewType(0));

        // Another "minutes.pdf", from another folder, gets a free name: each row keeps its own file.
        File other = new File(RuntimeEnvironment.getApplication().getFilesDir(), "minutes.pdf");
        try (FileOutputStream o = new FileOutputStream(other)) {
            o.write(new byte[1000]);
        }
        chat.findViewById(R.id.chatting_file_btn).performClick();
        shadowOf(chat).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(other)));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return f.getChattingAdapter().getItemCount() == 2;
            }
        });
        assertEquals(3000, new File(((ECFileMessageBody) f.getChattingAdapter().getItem(0).getBody()).getLocalUrl()).length());
        assertEquals(1000, new File(((ECFileMessageBody) f.getChattingAdapter().getItem(1).getBody()).getLocalUrl()).length());
    }

    /** A merged record received from the peer: a tap on its row opens the detail listing its messages. */
    @Test
    public void mergedRecordRowOpensTheDetailWithItsMessages() throws Exception {
        // The peer forwards two of its messages to me merged into one record (as the app's
        // merge-forward builds it).
        final ChattingFragment f = open(peer, "Bob");
        java.util.List<ECMessage> picked = new java.util.ArrayList<>();
        for (String text : new String[]{"first line", "second line"}) {
            ECMessage m = ChatMsgFactory.buildTextMsg(me, text, null);
            m.setFrom(peer);
            m.setMsgTime(System.currentTimeMillis());
            picked.add(m);
        }
        ECMessage merged = ChatMsgFactory.buildMergeMsg(me, picked, "Bob的聊天记录");
        String bob = ImTestSupport.webLogin(peer);
        String url = upload(new File(((ECFileMessageBody) merged.getBody()).getLocalUrl()));
        JSONObject send = new JSONObject();
        send.put("session", bob);
        send.put("to", me);
        send.put("type", "FILE");
        JSONObject body = new JSONObject();
        body.put("fileName", "record.txt");
        body.put("url", url);
        send.put("body", body);
        send.put("userData", merged.getUserData());
        ImTestSupport.post("/im/send", send.toJSONString());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return f.getChattingAdapter().getItemCount() == 1;
            }
        });
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.chatting_history_lv);
        layout(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bob的聊天记录", ((TextView) row.findViewById(R.id.tv_merge_title)).getText().toString());
        row.findViewById(R.id.chat_content).performClick();

        FragmentContainerActivity detail = openStarted(MergeMsgDetailFragment.class);
        final RecyclerView messages = (RecyclerView) detail.findViewById(R.id.mRecyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.getAdapter().getItemCount() == 2;
            }
        });
        layout(messages);
        View first = messages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("first line", ((TextView) ((ViewGroup) first.findViewById(R.id.tv_dt)).getChildAt(0)).getText().toString());
    }

    /**
     * Two of the peer's messages, a place and a text, picked in multi-select and forwarded merged
     * to a conversation: one record goes up to the relay, with a preview line for each.
     */
    @Test
    public void mergeForwardOfAPlaceAndATextSendsOneRecord() throws Exception {
        final ChattingFragment f = open(peer, "Bob");
        String bob = ImTestSupport.webLogin(peer);
        ImTestSupport.post("/im/send", "{\"session\":\"" + bob + "\",\"to\":\"" + me
                + "\",\"type\":\"LOCATION\",\"body\":{\"lat\":39.9,\"lon\":116.4,\"title\":\"Main Station\"}}");
        ImTestSupport.sendText(bob, me, "meet here");
        await(() -> f.getChattingAdapter().getItemCount() == 2);
        f.onMenu("多选", f.getChattingAdapter().getItem(0));
        idle();
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.chatting_history_lv);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_content).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chat_content).performClick();
        chat.findViewById(R.id.ll_forward_merge).performClick();

        FragmentContainerActivity picker = openStarted(SelectConversationFragment.class);
        RecyclerView conversations = (RecyclerView) picker.findViewById(R.id.mRecyclerView);
        layout(conversations);
        conversations.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.tv_confirm).performClick();
        await(() -> pendingOfType(peer, "FILE") != null);
        JSONObject userData = JSONObject.parseObject(pendingOfType(peer, "FILE").getString("userData"));
        assertEquals(2, userData.getJSONObject("customData").getJSONArray("merge_messageDes").size());
    }

    private static String upload(File f) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(ImTestSupport.RELAY + "/im/file?name=record.txt").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (java.io.OutputStream o = c.getOutputStream()) {
            o.write(java.nio.file.Files.readAllBytes(f.toPath()));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                b.write(buf, 0, n);
            }
            return JSONObject.parseObject(b.toString("UTF-8")).getString("url");
        }
    }
}
