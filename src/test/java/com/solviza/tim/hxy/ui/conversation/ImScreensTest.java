package com.solviza.tim.hxy.ui.conversation;

import static com.solviza.plugin.tim.ImTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solviza.plugin.tim.ImTestSupport;
import com.solviza.tim.R;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.base.FragmentContainerActivity;
import com.solviza.tim.hxy.ui.contacts.ContactsFragment;
import com.solviza.tim.hxy.ui.group.GroupFragment;
import com.solviza.tim.storage.IMessageSqlManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/** The IM screens the plug-in opens: the conversation list, contacts, groups and the own profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private void login(String account, String name) throws Exception {
        ImManager.getInstance().login(account, name);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return com.yuntongxun.ecsdk.ECDevice.getECChatManager() != null;
            }
        });
    }

    /** The next screen the app started, built from its intent. */
    /** The screens a test opened; closed after it, so none of them hears later tests' events. */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @org.junit.After
    public void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static String fragmentOf(Activity container) {
        return container.getIntent().getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT);
    }

    /** conversationView lists the session a peer wrote in, and a tap on its row opens that chat. */
    @Test
    public void conversationViewListsTheSessionAndATapOpensItsChat() throws Exception {
        login("1031", "Alice");
        ImTestSupport.sendText(ImTestSupport.webLogin("1032"), "1031", "Hi there");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IMessageSqlManager.getUnreadCount() == 1;
            }
        });
        ImManager.getInstance().conversationView();
        ConversationActivity screen = startNext(ConversationActivity.class);
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("1032", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Hi there", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());

        row.findViewById(R.id.cl_container).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.solviza.tim.hxy.ui.chat.ChattingActivity", chat.getComponent().getClassName());
        assertEquals("1032", chat.getStringExtra("recipients"));
    }

    /** contactView opens the list screen, which opens the contacts screen on top. */
    @Test
    public void contactViewOpensTheContactsScreen() throws Exception {
        login("1033", "Bob");
        ImManager.getInstance().contactView();
        ConversationActivity conversations = startNext(ConversationActivity.class);
        Intent next = shadowOf(conversations).getNextStartedActivity();
        assertEquals(ContactsFragment.class.getName(), next.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        Activity contacts = Robolectric.buildActivity(FragmentContainerActivity.class, next).setup().get();
        assertNotNull(contacts.findViewById(R.id.view_org));
    }

    /** groupView opens the groups screen; personInfoView the signed-in user's profile. */
    @Test
    public void groupViewAndPersonInfoViewOpenTheirScreens() throws Exception {
        login("1034", "Carol");
        ImManager.getInstance().groupView();
        Activity groups = startNext(FragmentContainerActivity.class);
        assertEquals(GroupFragment.class.getName(), fragmentOf(groups));
        assertNotNull(groups.findViewById(R.id.rg_group));

        ImManager.getInstance().personInfoView();
        Activity profile = startNext(FragmentContainerActivity.class);
        assertEquals("Carol", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1034", ((TextView) profile.findViewById(R.id.tv_user_id)).getText().toString());
        assertTrue(profile.findViewById(R.id.tv_send_message).getVisibility() != View.VISIBLE);
    }
}
