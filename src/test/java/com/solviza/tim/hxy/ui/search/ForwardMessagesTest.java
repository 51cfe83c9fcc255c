package com.solviza.tim.hxy.ui.search;

import static com.solviza.plugin.tim.ImTestSupport.await;
import static com.solviza.plugin.tim.ImTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solviza.plugin.tim.ImTestSupport;
import com.solviza.tim.R;
import com.solviza.tim.hxy.base.FragmentContainerActivity;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.chat.ChattingActivity;
import com.solviza.tim.storage.IMessageSqlManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Forwarding from a chat's message menu through the conversation picker to a second conversation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForwardMessagesTest {

    private final String me = String.valueOf(300000 + new java.util.Random().nextInt(600000));
    private final String bob = String.valueOf(Integer.parseInt(me) + 1);
    private final String carol = String.valueOf(Integer.parseInt(me) + 2);
    private Application app;
    private ChattingActivity chat;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ImTestSupport.signInWithDownloads(me, "Alice");
    }

    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private View row(Activity screen, int listId, int position) {
        layOut(screen.getWindow().getDecorView());
        RecyclerView list = screen.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the chat row and picks the entry of the message menu. */
    private void menu(int position, String entry) {
        row(chat, R.id.chatting_history_lv, position).findViewById(R.id.chat_content).performLongClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        View content = pop.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        RecyclerView items = content.findViewById(R.id.mRecyclerView);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (entry.equals(((TextView) item.findViewById(R.id.tv_menu_name)).getText().toString())) {
                item.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    /** The picker the chat opened: picks Carol's conversation and confirms. */
    private void pickCarolAndConfirm() {
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SelectConversationFragment.class.getName(), started.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        Activity picker = Robolectric.buildActivity(FragmentContainerActivity.class, started).setup().get();
        layOut(picker.getWindow().getDecorView());
        // The search overlay opens only from its box.
        assertEquals(View.GONE, picker.findViewById(R.id.view_search).getVisibility());
        RecyclerView list = picker.findViewById(R.id.mRecyclerView);
        SelectConversationFragment.ConversationAdapter adapter = (SelectConversationFragment.ConversationAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (carol.equals(adapter.getDataByIndex(i).getSessionId())) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        picker.findViewById(R.id.tv_confirm).performClick();
        idle();
    }

    private static JSONArray pending(String account) throws Exception {
        return ImTestSupport.get("/im/pending?account=" + account).getJSONArray("events");
    }

    /** The texts and the merged records held for the account, in order. */
    private static List<String> received(String account) throws Exception {
        List<String> out = new ArrayList<>();
        JSONArray p = pending(account);
        for (int i = 0; i < p.size(); i++) {
            JSONObject e = p.getJSONObject(i);
            if ("TXT".equals(e.getString("type"))) {
                out.add(e.getJSONObject("body").getString("text"));
            } else if ("FILE".equals(e.getString("type")) && e.getString("userData") != null
                    && e.getString("userData").contains("\"501\"")) {
                out.add("merged " + e.getString("userData"));
            }
        }
        return out;
    }

    private void awaitReceived(final String account, final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return received(account).size() >= count;
            }
        });
    }

    /**
     * One message, then two (one by one), then two merged into one record reach Carol through the
     * relay; the single forwards are confirmed in the forward dialog, the merged one is sent at once.
     */
    @Test
    public void forwardSendsOneSeveralAndMergedMessagesToThePickedConversation() throws Exception {
        String bobSession = ImTestSupport.webLogin(bob);
        ImTestSupport.sendText(bobSession, me, "Hi Alice");
        ImTestSupport.sendText(bobSession, me, "Lunch at noon");
        ImTestSupport.sendText(ImTestSupport.webLogin(carol), me, "Hello");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IMessageSqlManager.getUnreadCount() == 3;
            }
        });
        IntentManager.goChattingActivity(app, bob, "Bob");
        chat = Robolectric.buildActivity(ChattingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();

        // One message: the dialog shows it, Send forwards it.
        menu(0, "转发");
        pickCarolAndConfirm();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(carol, ((TextView) dialog.findViewById(R.id.tv_forward_name)).getText().toString());
        assertEquals("Hi Alice", ((TextView) dialog.findViewById(R.id.tv_forward_content)).getText().toString());
        dialog.findViewById(R.id.tv_send).performClick();
        awaitReceived(carol, 1);
        assertEquals("Hi Alice", received(carol).get(0));

        // Several: multi-select both of Bob's messages, forward them one by one.
        menu(0, "多选");
        row(chat, R.id.chatting_history_lv, 0).findViewById(R.id.chat_content).performClick();
        row(chat, R.id.chatting_history_lv, 1).findViewById(R.id.chat_content).performClick();
        chat.findViewById(R.id.ll_forward).performClick();
        pickCarolAndConfirm();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        awaitReceived(carol, 3);
        assertTrue(received(carol).subList(1, 3).contains("Hi Alice"));
        assertTrue(received(carol).subList(1, 3).contains("Lunch at noon"));

        // Merged: both into one record titled after the chat.
        menu(0, "多选");
        row(chat, R.id.chatting_history_lv, 0).findViewById(R.id.chat_content).performClick();
        row(chat, R.id.chatting_history_lv, 1).findViewById(R.id.chat_content).performClick();
        chat.findViewById(R.id.ll_forward_merge).performClick();
        pickCarolAndConfirm();
        awaitReceived(carol, 4);
        String merged = received(carol).get(3);
        assertTrue(merged, merged.contains("Bob的聊天记录"));
        assertTrue(merged, merged.contains("Hi Alice") && merged.contains("Lunch at noon"));
    }
}
