package com.solviza.tim.ui.group;

import static com.solviza.plugin.tim.ImTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.solviza.plugin.tim.ImTestSupport;
import com.solviza.tim.R;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.base.FragmentContainerActivity;
import com.solviza.tim.hxy.ui.group.JoinedGroupFragment;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.im.ECGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** The group settings screen over the relay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupScreensTest {

    @Before
    public void setUp() throws Exception {
        ImTestSupport.reset();
    }

    /** A created group with an invited member: the grid shows owner, member and the add/remove tiles. */
    @Test
    public void groupSettingsShowTheOwnerTheInvitedMemberAndTheAddAndRemoveTiles() throws Exception {
        ImManager.getInstance().login("1051", "Alice");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return com.yuntongxun.ecsdk.ECDevice.getECChatManager() != null;
            }
        });
        final AtomicReference<ApiResult<ECGroup>> created = new AtomicReference<>();
        new GroupRepository().createGroup("Team", new ApiCallback<ECGroup>() {
            @Override
            public void onCallback(ApiResult<ECGroup> result) {
                created.set(result);
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return created.get() != null;
            }
        });
        final String groupId = created.get().data.getGroupId();
        final AtomicReference<ApiResult<String>> invited = new AtomicReference<>();
        new GroupRepository().inviteGroupMembers(groupId, "", new String[]{"1052"}, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                invited.set(result);
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return invited.get() != null;
            }
        });

        final AtomicReference<ApiResult<String>> synced = new AtomicReference<>();
        new GroupRepository().syncGroupMember(groupId, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                synced.set(result);
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return synced.get() != null;
            }
        });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class).putExtra(GroupInfoActivity.GROUP_ID, groupId);
        org.robolectric.android.controller.ActivityController<GroupInfoActivity> controller =
                Robolectric.buildActivity(GroupInfoActivity.class, intent).setup();
        final GroupInfoActivity screen = controller.get();
        final GridView grid = screen.findViewById(R.id.gv_member);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 4;
            }
        });
        assertEquals("1051", ((ECContacts) grid.getAdapter().getItem(0)).getContactid());
        assertEquals("1052", ((ECContacts) grid.getAdapter().getItem(1)).getContactid());
        assertEquals("del@yuntongxun.com", ((ECContacts) grid.getAdapter().getItem(3)).getContactid());
        // Closed, so its member observer does not outlive the test (the next test signs in anew).
        controller.destroy();
    }

    /** The forward target list of groups shows the groups the user created. */
    @Test
    public void joinedGroupsListTheOwnGroup() throws Exception {
        ImManager.getInstance().login("1053", "Carol");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return com.yuntongxun.ecsdk.ECDevice.getECChatManager() != null;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, JoinedGroupFragment.class.getName());
        new GroupRepository().createGroup("Forward", new ApiCallback<ECGroup>() {
            @Override
            public void onCallback(ApiResult<ECGroup> result) {
            }
        });
        final FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        final RecyclerView own = screen.findViewById(R.id.rv_own_group);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return own.getAdapter().getItemCount() == 1;
            }
        });
    }
}
