package com.solviza.tim.hxy.ui.chat;

import static com.solviza.plugin.tim.ImTestSupport.await;
import static com.solviza.plugin.tim.ImTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdetec.bqmmsdk.span.image.ImageEmojiSpan;
import com.solviza.plugin.tim.ImTestSupport;
import com.solviza.tim.R;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.manager.IntentManager;
import com.valnezo.store.widget.DTStoreMessageView;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/** The chat rows' emoji path: stickers, emoji text and custom pictures the relay serves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChattingEmojiRowsTest {

    private final String me = String.valueOf(300000 + new java.util.Random().nextInt(600000));
    private final String peer = String.valueOf(Integer.parseInt(me) + 1);
    private ChattingActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.reset();
        ImManager.getInstance().login(me, "Alice");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ECDevice.getECChatManager() != null;
            }
        });
    }

    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean stickerLoaded(int position) {
        TextView text = (TextView) ((DTStoreMessageView) row(position).findViewById(R.id.chatting_content_itv)).getChildAt(0);
        Spanned s = (Spanned) text.getText();
        ImageEmojiSpan[] spans = s.getSpans(0, s.length(), ImageEmojiSpan.class);
        return spans.length == 1 && spans[0].getDrawable() instanceof BitmapDrawable;
    }

    /**
     * The peer sends a sticker, emoji text and a custom picture through the relay (user data
     * txt_msgType bigfacetype / facetype / dtimagetype): each received row shows its content; a
     * sticker sent from the chat screen's input shows in the own row and reaches the peer.
     */
    @Test
    public void emojiMessagesShowTheirStickerTextAndPictureInTheRows() throws Exception {
        IntentManager.goChattingActivity(RuntimeEnvironment.getApplication(), peer, "Bob");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(ChattingActivity.class, started).setup().get();
        idle();
        list = (RecyclerView) activity.findViewById(R.id.chatting_history_lv);
        final ChattingFragment f = activity.mChattingFragment;

        String bob = ImTestSupport.webLogin(peer);
        send(bob, "[grin01]", "{\"txt_msgType\":\"bigfacetype\",\"msg_data\":[\"grin01\"],\"emoji_text\":\"[grin01]\"}");
        send(bob, "hi \uD83D\uDE00", "{\"txt_msgType\":\"facetype\",\"msg_data\":[],\"emoji_text\":\"hi \uD83D\uDE00\"}");
        send(bob, "[pic]", "{\"txt_msgType\":\"dtimagetype\",\"msg_data\":[],\"id\":\"pic03\",\"image\":\""
                + ImTestSupport.RELAY + "/emoji/pic03.png\",\"emoji_text\":\"[pic]\"}");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return f.getChattingAdapter().getItemCount() == 3;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stickerLoaded(0);
            }
        });
        assertEquals("grin01", ((DTStoreMessageView) row(0).findViewById(R.id.chatting_content_itv)).getStickerCode());
        DTStoreMessageView face = (DTStoreMessageView) row(1).findViewById(R.id.chatting_content_itv);
        assertEquals(View.VISIBLE, face.getVisibility());
        assertEquals("hi \uD83D\uDE00", ((TextView) face.getChildAt(0)).getText().toString());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ImageView pic = (ImageView) row(2).findViewById(R.id.chat_item_content_dt_image);
                return pic.getVisibility() == View.VISIBLE && pic.getDrawable() instanceof BitmapDrawable;
            }
        });
        Bitmap shown = ((BitmapDrawable) ((ImageView) row(2).findViewById(R.id.chat_item_content_dt_image)).getDrawable()).getBitmap();
        assertEquals(0xFF0F9D58, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // The chat screen's own send path: emoji content (as the emoji keyboard puts it) in the input.
        ((EditText) activity.findViewById(R.id.chatting_content_et)).setText(
                "{\"txt_msgType\":\"bigfacetype\",\"msg_data\":[\"wave02\"],\"emoji_text\":\"[wave02]\"}");
        activity.findViewById(R.id.chatting_send_btn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return f.getChattingAdapter().getItemCount() == 4 && stickerLoaded(3);
            }
        });
        JSONArray held = ImTestSupport.get("/im/pending?account=" + peer).getJSONArray("events");
        JSONObject sent = held.getJSONObject(held.size() - 1);
        assertEquals("[wave02]", sent.getJSONObject("body").getString("text"));
        assertTrue(sent.getString("userData").contains("\"bigfacetype\""));
    }

    /** The peer sends a text message with the user data through the relay by plain HTTP. */
    private void send(String session, String text, String userData) throws Exception {
        JSONObject req = new JSONObject();
        req.put("session", session);
        req.put("to", me);
        req.put("type", "TXT");
        JSONObject body = new JSONObject();
        body.put("text", text);
        req.put("body", body);
        req.put("userData", userData);
        ImTestSupport.post("/im/send", req.toJSONString());
    }
}
