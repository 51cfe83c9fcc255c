package com.solviza.tim.hxy.ui.conversation;

import static com.solviza.plugin.tim.ImTestSupport.await;
import static com.solviza.plugin.tim.ImTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solviza.plugin.tim.ImTestSupport;
import com.solviza.tim.R;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.base.FragmentContainerActivity;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.chat.ChattingActivity;
import com.solviza.tim.hxy.ui.later.LaterDealFragment;
import com.solviza.tim.hxy.ui.login.WebLoginFragment;
import com.solviza.tim.storage.ConversationSqlManager;
import com.solviza.tim.storage.GroupNoticeSqlManager;
import com.solviza.tim.storage.IMessageSqlManager;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/** The screens the conversation list opens: @ me, no-disturb, later deal and the web sign-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationListScreensTest {

    private final String me = String.valueOf(300000 + new java.util.Random().nextInt(600000));
    private final String bob = String.valueOf(Integer.parseInt(me) + 1);
    private Application app;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        ImManager.getInstance().login(me, "Alice");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ECDevice.getECChatManager() != null;
            }
        });
    }

    private ConversationActivity conversationList() {
        ImManager.getInstance().conversationView();
        return Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The fragment screen the activity started, built; asserts its fragment class. */
    private Activity next(Activity from, Class<?> fragment) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(fragment.getName(), started.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        return Robolectric.buildActivity(FragmentContainerActivity.class, started).setup().get();
    }

    private static View row(Activity screen, int listId, int position) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        RecyclerView list = screen.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void awaitUnread(final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IMessageSqlManager.getUnreadCount() == count;
            }
        });
    }

    /** A group message that @s me is listed under "@我"; a tap opens the group chat at it. */
    @Test
    public void atMeListsTheGroupMessageThatNamesMeAndOpensItsChat() throws Exception {
        String session = ImTestSupport.webLogin(bob);
        String groupId = ImTestSupport.post("/im/group/create", "{\"session\":\"" + session
                + "\",\"group\":{\"name\":\"Budget team\"}}").getJSONObject("group").getString("groupId");
        ImTestSupport.post("/im/group/invite", "{\"session\":\"" + session + "\",\"groupId\":\"" + groupId
                + "\",\"members\":[\"" + me + "\"],\"confirm\":false}");
        ImTestSupport.post("/im/send", "{\"session\":\"" + session + "\",\"to\":\"" + groupId
                + "\",\"type\":\"TXT\",\"body\":{\"text\":\"@Alice please check\",\"at\":[\"" + me + "\"]}}");
        ImTestSupport.post("/im/send", "{\"session\":\"" + session + "\",\"to\":\"" + groupId
                + "\",\"type\":\"TXT\",\"body\":{\"text\":\"for all\"}}");
        final String group = groupId;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The invitation's notice and the two texts.
                return IMessageSqlManager.queryIMessageList(group, 10, 0).size() == 3;
            }
        });

        ConversationActivity list = conversationList();
        list.findViewById(R.id.tv_at_me).performClick();
        Activity atMe = next(list, AtConversationFragment.class);
        RecyclerView items = atMe.findViewById(R.id.mRecyclerView);
        assertEquals(1, items.getAdapter().getItemCount());
        View item = row(atMe, R.id.mRecyclerView, 0);
        assertEquals("@Alice please check", ((TextView) item.findViewById(R.id.tv_content)).getText().toString());
        item.performClick();
        Intent chat = shadowOf(atMe).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(groupId, chat.getStringExtra("recipients"));
        assertNotNull(chat.getStringExtra("select_msg_id"));
    }

    /** The group-notice session stays out of the list and of its unread total. */
    @Test
    public void theNoticeSessionIsLeftOutOfTheListAndItsUnreadTotal() throws Exception {
        String session = ImTestSupport.webLogin(bob);
        final String groupId = ImTestSupport.post("/im/group/create", "{\"session\":\"" + session
                + "\",\"group\":{\"name\":\"Budget team\"}}").getJSONObject("group").getString("groupId");
        ImTestSupport.post("/im/group/invite", "{\"session\":\"" + session + "\",\"groupId\":\"" + groupId
                + "\",\"members\":[\"" + me + "\"],\"confirm\":false}");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConversationSqlManager.getThreadId(GroupNoticeSqlManager.NOTICE_SESSION) > 0
                        && IMessageSqlManager.queryIMessageList(groupId, 10, 0).size() == 1;
            }
        });

        ConversationActivity list = conversationList();
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        assertEquals("(1)", ((TextView) list.findViewById(R.id.tv_unread_count)).getText().toString());
    }

    /** A session set to no-disturb (from another device) leaves the list for one entry that opens them. */
    @Test
    public void dontDisturbEntryOpensTheMutedSessions() throws Exception {
        ImTestSupport.sendText(ImTestSupport.webLogin(bob), me, "ping");
        awaitUnread(1);
        // The own web client sets Bob's session to no-disturb; the phone hears it as a command.
        ImTestSupport.post("/im/send", "{\"session\":\"" + ImTestSupport.webLogin(me) + "\",\"to\":\"" + me
                + "\",\"type\":\"CMD\",\"userData\":\"{\\\"newstype\\\":\\\"disturbFlag\\\",\\\"sessionId\\\":\\\"" + bob
                + "\\\",\\\"disturbFlag\\\":\\\"yes\\\"}\"}");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConversationSqlManager.getNewDontDisturbConversation() != null;
            }
        });

        ConversationActivity list = conversationList();
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        row(list, R.id.mRecyclerView, 0).findViewById(R.id.cl_container).performClick();
        Activity muted = next(list, DontDisturbFragment.class);
        assertEquals(1, ((RecyclerView) muted.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        assertEquals(bob, ((TextView) row(muted, R.id.mRecyclerView, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    /** "稍后处理" in a message's menu keeps it; the list counts it and opens the later-deal screen. */
    @Test
    public void laterDealFromTheChatMenuIsListedFromTheConversationList() throws Exception {
        ImTestSupport.sendText(ImTestSupport.webLogin(bob), me, "Send the report by Friday");
        awaitUnread(1);
        IntentManager.goChattingActivity(app, bob, "Bob");
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        row(chat, R.id.chatting_history_lv, 0).findViewById(R.id.chat_content).performLongClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        View content = pop.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        RecyclerView entries = content.findViewById(R.id.mRecyclerView);
        boolean picked = false;
        for (int i = 0; i < entries.getChildCount() && !picked; i++) {
            View entry = entries.getChildAt(i);
            if ("稍后处理".equals(((TextView) entry.findViewById(R.id.tv_menu_name)).getText().toString())) {
                entry.performClick();
                picked = true;
            }
        }
        assertTrue(picked);
        idle();

        ConversationActivity list = conversationList();
        TextView later = list.findViewById(R.id.tv_later_deal);
        assertEquals("稍后处理 1", later.getText().toString());
        later.performClick();
        Activity screen = next(list, LaterDealFragment.class);
        assertEquals(View.GONE, screen.findViewById(R.id.view_later_deal_search).getVisibility());
        View item = row(screen, R.id.rv_list, 0);
        assertEquals("Send the report by Friday", ((TextView) item.findViewById(R.id.tv_content)).getText().toString());
        // Marked as dealt with, it leaves the list and the count.
        item.findViewById(R.id.iv_dealed).performClick();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
        assertEquals("稍后处理", later.getText().toString());
    }

    /**
     * The same account signing in on the web shows the bar that opens the web sign-in screen; the
     * web client's sign-out command closes it.
     */
    @Test
    public void webSignInShowsTheBarThatOpensTheWebLoginScreen() throws Exception {
        final ConversationActivity list = conversationList();
        assertEquals(View.GONE, list.findViewById(R.id.tv_web_login).getVisibility());
        String web = ImTestSupport.webLogin(me);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewById(R.id.tv_web_login).getVisibility() == View.VISIBLE;
            }
        });
        list.findViewById(R.id.tv_web_login).performClick();
        final Activity webLogin = next(list, WebLoginFragment.class);
        assertNotNull(webLogin.findViewById(R.id.tv_login_out_web));

        ImTestSupport.post("/im/send", "{\"session\":\"" + web + "\",\"to\":\"" + me
                + "\",\"type\":\"CMD\",\"userData\":\"{\\\"newstype\\\":\\\"loginFlag\\\",\\\"status\\\":1}\"}");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return webLogin.isFinishing();
            }
        });
    }
}
