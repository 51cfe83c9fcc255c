package com.solviza.tim.hxy.ui.org;

import static com.solviza.plugin.tim.ImTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solviza.plugin.tim.ImTestSupport;
import com.solviza.tim.R;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.base.FragmentContainerActivity;
import com.solviza.tim.hxy.bean.OrgMember;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.contacts.ContactsCardFragment;
import com.solviza.tim.storage.GroupMemberSqlManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The org tree (from the relay's directory), its search, the person card and group creation. */
@RunWith(RobolectricTestRunner.class)
public class OrgScreensTest {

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

    /** The screen the app started last, built from its intent. */
    private Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }

    private Activity open(Class<?> fragment, Bundle args) {
        IntentManager.goFragment(app, fragment, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }

    private static RecyclerView list(View parent, final int count) throws Exception {
        final RecyclerView list = parent.findViewById(R.id.mRecyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The company row opens its departments and people; a tap on a department adds its people below it. */
    @Test
    public void orgTreeShowsACompanyAndOpensADepartmentOneLevelDeeper() throws Exception {
        login("1041", "Alice");
        Bundle args = new Bundle();
        args.putInt("type", 3);
        Activity org = open(OrgFragment.class, args);
        org.findViewById(R.id.rl_our_company).performClick();
        Activity tree = next(org);

        RecyclerView list = list(tree.getWindow().getDecorView(), 3);
        assertEquals("Mallory", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("Sales", text(list.getChildAt(1), R.id.tv_group_name));
        list.getChildAt(2).performClick();
        list = list(tree.getWindow().getDecorView(), 7);
        assertEquals("IT", text(list.getChildAt(2), R.id.tv_group_name));
        assertEquals("Alice", text(list.getChildAt(3), R.id.tv_name));
        assertEquals("Oscar", text(list.getChildAt(6), R.id.tv_name));
        // The department's people are indented one level deeper than the department.
        assertTrue(list.getChildAt(3).findViewById(R.id.iv_head).getLeft()
                > list.getChildAt(2).findViewById(R.id.iv_more).getLeft());
    }

    /** A person's card shows the details from the directory, and "send message" opens the chat. */
    @Test
    public void personCardShowsTheDirectoryDetailsAndOpensTheChat() throws Exception {
        login("1042", "Alice");
        Bundle args = new Bundle();
        args.putParcelable("orgMember", new OrgMember("1002"));
        final Activity card = open(ContactsCardFragment.class, args);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Bob".equals(text(card.getWindow().getDecorView(), R.id.tv_name));
            }
        });
        assertEquals("bob@corp.example", text(card.getWindow().getDecorView(), R.id.tv_email));

        card.findViewById(R.id.iv_chat).performClick();
        Intent chat = shadowOf(card).getNextStartedActivity();
        assertEquals("com.solviza.tim.hxy.ui.chat.ChattingActivity", chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra("recipients"));
        assertEquals("Bob", chat.getStringExtra("contact_user"));
    }

    /** Confirming with nobody picked is refused; picked people become a new group at the relay, whose chat opens. */
    @Test
    public void pickedPeopleBecomeANewGroupAndAnEmptyPickIsRefused() throws Exception {
        login("1012", "Oscar");
        Bundle args = new Bundle();
        args.putInt("type", OrgListFragment.TYPE_CREATE_GROUP);
        args.putString("ParentCode", "hrmdepartment295776");
        Activity tree = open(OrgListFragment.class, args);
        RecyclerView list = list(tree.getWindow().getDecorView(), 4);

        tree.findViewById(R.id.tv_confirm).performClick();
        ImTestSupport.idle();
        assertEquals("请选择成员", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tree).getNextStartedActivity());

        assertFalse(list.getChildAt(3).isEnabled()); // Oscar, the user himself: not pickable
        list.getChildAt(1).performClick(); // Bob
        list.getChildAt(2).performClick(); // Dave
        assertEquals("确定(2/50)", text(tree.getWindow().getDecorView(), R.id.tv_confirm));
        tree.findViewById(R.id.tv_confirm).performClick();

        final Intent[] chat = new Intent[1];
        final Activity screen = tree;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                chat[0] = shadowOf(screen).getNextStartedActivity();
                return chat[0] != null;
            }
        });
        String groupId = chat[0].getStringExtra("recipients");
        assertEquals("Oscar、Bob、Dave", chat[0].getStringExtra("contact_user"));
        assertTrue(GroupMemberSqlManager.isExitGroupMember(groupId, "1002"));
        assertTrue(GroupMemberSqlManager.isExitGroupMember(groupId, "1004"));
        assertEquals(3, GroupMemberSqlManager.getGroupMemberCount(groupId));
    }

    /** The tree's search finds a person by name. */
    @Test
    public void treeSearchFindsAPersonByName() throws Exception {
        login("1043", "Alice");
        Bundle args = new Bundle();
        args.putInt("type", 3);
        Activity org = open(OrgFragment.class, args);
        org.findViewById(R.id.tv_search).performClick();
        View search = org.findViewById(R.id.view_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        TextView field = search.findViewById(R.id.et_search);
        field.setText("Eri");
        field.onEditorAction(field.getImeOptions());

        RecyclerView list = list(search, 1);
        assertEquals("Erin", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("Example Co Sales", text(list.getChildAt(0), R.id.tv_company));
    }
}
