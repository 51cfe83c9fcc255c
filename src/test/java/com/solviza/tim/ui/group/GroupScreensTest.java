package com.solviza.tim.ui.group;

import static com.solviza.plugin.tim.ImTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.androidim.IMCaptureActivity;
import com.google.zxing.common.HybridBinarizer;
import com.solviza.plugin.tim.ImTestSupport;
import com.solviza.tim.common.utils.Base64;
import com.solviza.tim.hxy.ui.chat.ChattingActivity;
import com.solviza.tim.hxy.ui.group.CreateScheduleFragment;
import com.solviza.tim.hxy.ui.group.JoinCheckFragment;
import com.solviza.tim.hxy.ui.group.JoinGroupFragment;
import com.solviza.tim.hxy.ui.group.GroupTransferFragment;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.search.SearchFragment;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.storage.GroupNoticeSqlManager;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.storage.IMessageSqlManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.solviza.tim.R;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.base.FragmentContainerActivity;
import com.solviza.tim.hxy.ui.group.JoinedGroupFragment;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.im.ECGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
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

        final GroupInfoActivity screen = settings(groupId);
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

    private interface Call<T> {
        void run(ApiCallback<T> callback);
    }

    /** Runs a repository call and waits for its answer. */
    private static <T> ApiResult<T> result(Call<T> call) throws Exception {
        final AtomicReference<ApiResult<T>> answer = new AtomicReference<>();
        call.run(new ApiCallback<T>() {
            @Override
            public void onCallback(ApiResult<T> result) {
                answer.set(result);
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.get() != null;
            }
        });
        return answer.get();
    }

    private static void login(String account, String name) throws Exception {
        ImManager.getInstance().login(account, name);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return com.yuntongxun.ecsdk.ECDevice.getECChatManager() != null;
            }
        });
    }

    /** A group of the signed-in user with the invited members, stored here as the settings screen finds it. */
    private static String group(final String name, final String... members) throws Exception {
        final String groupId = result(new Call<ECGroup>() {
            @Override
            public void run(ApiCallback<ECGroup> callback) {
                new GroupRepository().createGroup(name, callback);
            }
        }).data.getGroupId();
        if (members.length > 0) {
            result(new Call<String>() {
                @Override
                public void run(ApiCallback<String> callback) {
                    new GroupRepository().inviteGroupMembers(groupId, "", members, callback);
                }
            });
        }
        syncMembers(groupId);
        return groupId;
    }

    private static void syncMembers(final String groupId) throws Exception {
        result(new Call<String>() {
            @Override
            public void run(ApiCallback<String> callback) {
                new GroupRepository().syncGroupMember(groupId, callback);
            }
        });
    }

    /** A group that Alice (owner) makes with Bob (member), seen from Bob's device, where he is then signed in. */
    private static String groupOfAliceWithBob(String alice, String bob, String name) throws Exception {
        login(alice, "Alice");
        final String groupId = group(name, bob);
        com.solviza.tim.ui.SDKCoreHelper.logout();
        login(bob, "Bob");
        syncMembers(groupId);
        await(() -> GroupSqlManager.getAllGroupIdBy(true).contains(groupId));
        return groupId;
    }

    private static String relaySession;

    /** A web client's session at the relay (signed in once; a second sign-in on the same device is refused while it is online). */
    private static String relaySession() throws Exception {
        if (relaySession == null) {
            relaySession = ImTestSupport.webLogin("1099");
        }
        return relaySession;
    }

    /** The accounts the relay holds as members of the group (asked by plain HTTP as another client). */
    private static List<String> relayMembers(String groupId) throws Exception {
        String session = relaySession();
        JSONArray members = ImTestSupport.post("/im/group/members", "{\"session\":\"" + session + "\",\"groupId\":\"" + groupId + "\"}")
                .getJSONArray("members");
        List<String> accounts = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            accounts.add(members.getJSONObject(i).getString("account"));
        }
        return accounts;
    }

    private static JSONObject relayGroup(String groupId) throws Exception {
        String session = relaySession();
        return ImTestSupport.post("/im/group/detail", "{\"session\":\"" + session + "\",\"groupId\":\"" + groupId + "\"}").getJSONObject("group");
    }

    /** The settings screens a test opened; they are closed after it, as the app closes a finished screen, so none of them hears later tests' events. */
    private final List<ActivityController<GroupInfoActivity>> opened = new ArrayList<>();

    @After
    public void closeSettings() {
        for (ActivityController<GroupInfoActivity> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private GroupInfoActivity settings(String groupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class).putExtra(GroupInfoActivity.GROUP_ID, groupId);
        ActivityController<GroupInfoActivity> c = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The fragment screen the activity started last, built from its intent. */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }

    /** Taps the grid tile of the settings screen whose contact is the given id (a member, or the add/remove tile). */
    private static void tapTile(GroupInfoActivity screen, final String contactId) throws Exception {
        final GridView grid = screen.findViewById(R.id.gv_member);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() > 0
                        && contactId.equals(((ECContacts) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1)).getContactid())
                        || grid.getAdapter().getCount() > 0 && contactId.startsWith("add");
            }
        });
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (contactId.equals(((ECContacts) grid.getAdapter().getItem(i)).getContactid())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no tile " + contactId);
    }

    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    private static RecyclerView list(final View parent, final int count) throws Exception {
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

    private static void awaitMembers(final String groupId, final boolean present, final String account) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return relayMembers(groupId).contains(account) == present;
            }
        });
    }

    /** The chat's side panel opens from the title bar; its settings row opens the group's settings, its search row the chat search. */
    @Test
    public void groupChatSidePanelOpensTheGroupSettingsAndTheChatSearch() throws Exception {
        login("1061", "Alice");
        String groupId = group("Side");
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra("recipients", groupId).putExtra("contact_user", "Side");
        ChattingActivity screen = Robolectric.buildActivity(ChattingActivity.class, chat).setup().get();
        View side = screen.findViewById(R.id.chatting_side);
        assertEquals(View.GONE, side.getVisibility());
        screen.findViewById(R.id.chatting_more).performClick();
        assertEquals(View.VISIBLE, side.getVisibility());

        screen.findViewById(R.id.ll_setting).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(groupId, opened.getStringExtra(GroupInfoActivity.GROUP_ID));
        assertEquals(View.GONE, side.getVisibility());

        screen.findViewById(R.id.chatting_more).performClick();
        screen.findViewById(R.id.ll_search).performClick();
        opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchFragment.class.getName(), opened.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        assertEquals(2, opened.getIntExtra("type", 0));
        assertEquals(groupId, opened.getStringExtra("conversationId"));
    }

    /** The owner publishes a group to-do from the side panel's schedule row: it goes to the members as an @all text. */
    @Test
    public void ownerPublishesAScheduleToTheGroup() throws Exception {
        login("1063", "Alice");
        String groupId = group("Todo", "1064");
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class).putExtra("recipients", groupId);
        ChattingActivity screen = Robolectric.buildActivity(ChattingActivity.class, chat).setup().get();
        screen.findViewById(R.id.chatting_more).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_schedule).getVisibility());
        screen.findViewById(R.id.ll_schedule).performClick();
        Activity schedule = next(screen);
        assertEquals(CreateScheduleFragment.class.getName(), schedule.getIntent().getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));

        ((EditText) schedule.findViewById(R.id.et_content)).setText("Send the report");
        schedule.findViewById(R.id.tv_confirm).performClick();
        confirmDialog();
        ImTestSupport.idle();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ImTestSupport.get("/im/pending?account=1064").getJSONArray("events").toJSONString().contains("Send the report");
            }
        });
    }

    /** The add tile picks a person in the org tree, who becomes a member at the relay and in the grid. */
    @Test
    public void addTileAddsAPickedPersonToTheGroup() throws Exception {
        login("1001", "Alice");
        String groupId = group("Add");
        GroupInfoActivity screen = settings(groupId);
        tapTile(screen, "add@yuntongxun.com");
        Activity org = next(screen);
        org.findViewById(R.id.rl_our_company).performClick();
        Activity tree = next(org);
        RecyclerView rows = list(tree.getWindow().getDecorView(), 3);
        rows.getChildAt(2).performClick(); // IT
        rows = list(tree.getWindow().getDecorView(), 7);
        assertEquals("Bob", ((TextView) rows.getChildAt(4).findViewById(R.id.tv_name)).getText().toString());
        rows.getChildAt(4).performClick();
        tree.findViewById(R.id.tv_confirm).performClick();

        awaitMembers(groupId, true, "1002");
        final GridView grid = screen.findViewById(R.id.gv_member);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 4;
            }
        });
        assertEquals("1002", ((ECContacts) grid.getAdapter().getItem(1)).getContactid());
    }

    /** The remove tile lists the members; the picked one is removed at the relay after the confirmation. */
    @Test
    public void removeTileRemovesThePickedMember() throws Exception {
        login("1065", "Alice");
        final String groupId = group("Remove", "1066", "1067");
        GroupInfoActivity screen = settings(groupId);
        tapTile(screen, "del@yuntongxun.com");
        Activity members = next(screen);
        android.widget.ListView list = members.findViewById(R.id.mListView);
        int row = -1;
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if ("1066".equals(((ECContacts) list.getAdapter().getItem(i)).getContactid())) {
                row = i;
            }
        }
        list.performItemClick(null, row, row);
        members.findViewById(R.id.tv_confirm).performClick();
        confirmDialog();

        awaitMembers(groupId, false, "1066");
        assertTrue(relayMembers(groupId).contains("1067"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !GroupMemberSqlManager.isExitGroupMember(groupId, "1066");
            }
        });
    }

    /** The owner renames the group: the relay and the settings header have the new name. */
    @Test
    public void ownerRenamesTheGroup() throws Exception {
        login("1068", "Alice");
        String groupId = group("Old name");
        final GroupInfoActivity screen = settings(groupId);
        screen.findViewById(R.id.name).performClick();
        Activity edit = next(screen);
        ((EditText) edit.findViewById(R.id.et_text_content)).setText("New name");
        edit.findViewById(R.id.tv_confirm).performClick();

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "New name".equals(((TextView) screen.findViewById(R.id.tv_group_name)).getText().toString());
            }
        });
        assertEquals("New name", relayGroup(groupId).getString("name"));
    }

    /** A published notice becomes the group's notice at the relay and is listed in the group chat as an @all text. */
    @Test
    public void publishedNoticeIsTheGroupsNoticeAndListedInTheChat() throws Exception {
        login("1069", "Alice");
        final String groupId = group("Notice");
        GroupInfoActivity screen = settings(groupId);
        screen.findViewById(R.id.notice).performClick();
        Activity notice = next(screen);
        ImTestSupport.idle();
        ((EditText) notice.findViewById(R.id.et_notice_content)).setText("Meeting at ten");
        notice.findViewById(R.id.tv_confirm).performClick();
        confirmDialog();

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "Meeting at ten".equals(relayGroup(groupId).getString("declare"));
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ECMessage m : IMessageSqlManager.queryIMessageList(groupId, 20, 0)) {
                    if (m.getBody() instanceof ECTextMessageBody
                            && ((ECTextMessageBody) m.getBody()).getMessage().endsWith("\nMeeting at ten")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** The QR code the group's QR screen shows, as a scanner reads it. */
    private static String shownQrCode(GroupInfoActivity screen) throws Exception {
        screen.findViewById(R.id.qr).performClick();
        Activity qr = next(screen);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** The second account scans the code: the scanner opens the join screen. */
    private static Activity scan(String code) {
        final IMCaptureActivity scanner = Robolectric.buildActivity(IMCaptureActivity.class).setup().get();
        ((EditText) scanner.findViewById(R.id.et_code)).setText(code);
        scanner.findViewById(R.id.tv_scan).performClick();
        final Activity[] join = new Activity[1];
        try {
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(scanner).peekNextStartedActivity() != null;
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        join[0] = next(scanner);
        assertEquals(JoinGroupFragment.class.getName(), join[0].getIntent().getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        return join[0];
    }

    /** The group's QR code holds a join code for the group; a second account scans it and joins through the relay, and the join screen closes. */
    @Test
    public void shownQrCodeJoinsASecondAccount() throws Exception {
        login("1071", "Alice");
        String groupId = group("Scan");
        String code = shownQrCode(settings(groupId));
        JSONObject qr = JSON.parseObject(code);
        assertEquals("join_group", qr.getString("action"));
        assertEquals(groupId, JSON.parseObject(new String(Base64.decode(qr.getString("data")))).getString("groupId"));

        com.solviza.tim.ui.SDKCoreHelper.logout();
        login("1072", "Bob");
        Activity join = scan(code);
        assertEquals("Scan", ((TextView) join.findViewById(R.id.tv_group_name)).getText().toString());
        join.findViewById(R.id.tv_join_group).performClick();

        awaitMembers(groupId, true, "1072");
        assertNotNull(GroupSqlManager.getECGroup(groupId));
        await(join::isFinishing);
        ImTestSupport.idle();
    }

    /** A code that is no join code is refused by the scanner. */
    @Test
    public void scannerRefusesACodeThatIsNoJoinCode() throws Exception {
        login("1073", "Bob");
        IMCaptureActivity scanner = Robolectric.buildActivity(IMCaptureActivity.class).setup().get();
        ((EditText) scanner.findViewById(R.id.et_code)).setText("http://example.com/");
        scanner.findViewById(R.id.tv_scan).performClick();
        ImTestSupport.idle();
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    /** The join screen opened without a group (its arguments hold none): the join button does nothing and the screen stays. */
    @Test
    public void joinButtonOfAJoinScreenWithoutAGroupDoesNothing() throws Exception {
        login("1104", "Bob");
        IntentManager.goFragment(RuntimeEnvironment.getApplication(), JoinGroupFragment.class);
        Activity join = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        join.findViewById(R.id.tv_join_group).performClick();
        ImTestSupport.idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(join.isFinishing());
    }

    /** The groups screen lists the owned group on its first tab and the joined one on its second, also after the activity is rebuilt. */
    @Test
    public void groupsScreenKeepsItsTabsWhenRebuilt() throws Exception {
        groupOfAliceWithBob("1105", "1106", "Theirs");
        group("Mine");
        IntentManager.goFragment(RuntimeEnvironment.getApplication(), com.solviza.tim.hxy.ui.group.GroupFragment.class);
        ActivityController<FragmentContainerActivity> c = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertEquals("Mine", groupName(c.get(), 0));
        assertEquals("Theirs", groupName(c.get(), 1));

        c.recreate();
        assertEquals("Theirs", groupName(c.get(), 1));
        c.pause().stop().destroy();
    }

    /** The one group the given tab of the groups screen lists (its page is found by the tag its pager gives it, in whichever manager holds it). */
    private static String groupName(FragmentContainerActivity screen, int tab) throws Exception {
        ImTestSupport.idle();
        String tag = "android:switcher:" + R.id.mViewPager + ":" + tab;
        android.support.v4.app.Fragment page = screen.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .getChildFragmentManager().findFragmentByTag(tag);
        if (page == null) {
            page = screen.getSupportFragmentManager().findFragmentByTag(tag);
        }
        return ((TextView) list(page.getView(), 1).getChildAt(0).findViewById(R.id.tv_group_name)).getText().toString();
    }

    /** A group that needs approval asks the joining account for a reason, which goes to the owner as a request; the owner's approval makes the member. */
    @Test
    public void joiningAGroupThatNeedsApprovalWaitsForTheOwnersApproval() throws Exception {
        login("1074", "Alice");
        final String groupId = group("Closed");
        final ECGroup closed = GroupSqlManager.getECGroup(groupId);
        closed.setPermission(ECGroup.Permission.NEED_AUTH);
        result(new Call<ECGroup>() {
            @Override
            public void run(ApiCallback<ECGroup> callback) {
                new GroupRepository().modifyGroupInfo(closed, callback);
            }
        });
        String code = shownQrCode(settings(groupId));

        com.solviza.tim.ui.SDKCoreHelper.logout();
        login("1075", "Bob");
        Activity join = scan(code);
        join.findViewById(R.id.tv_join_group).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_reason)).setText("From sales");
        confirmDialog();

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "申请加入群组成功，等待管理员通过".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(relayMembers(groupId).contains("1075"));

        // The owner (signed out here) has the request with the reason waiting at the relay.
        JSONArray held = ImTestSupport.get("/im/pending?account=1074").getJSONArray("events");
        assertEquals(1, held.size());
        assertEquals("PROPOSE", held.getJSONObject(0).getString("noticeType"));
        assertEquals("From sales", held.getJSONObject(0).getString("declared"));

        // Back on the owner's device the request is listed for approval with its reason; accepting it makes Bob a member.
        com.solviza.tim.ui.SDKCoreHelper.logout();
        login("1074", "Alice");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GroupNoticeSqlManager.getUnconfirmJoinNoticeList(groupId).size() == 1;
            }
        });
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        IntentManager.goFragment(RuntimeEnvironment.getApplication(), JoinCheckFragment.class, args);
        Activity check = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView requests = list(check.getWindow().getDecorView(), 1);
        assertEquals(JoinCheckFragment.class.getName(), check.getIntent().getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        assertTrue(((TextView) requests.getChildAt(0).findViewById(R.id.tv_reason)).getText().toString().contains("From sales"));
        requests.getChildAt(0).findViewById(R.id.iv_accept).performClick();
        awaitMembers(groupId, true, "1075");
    }

    /** The member row of the given account in a members list screen (row 0 is the list header). */
    private static int memberRow(Activity members, String account) {
        android.widget.ListView list = members.findViewById(R.id.mListView);
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (account.equals(((ECContacts) list.getAdapter().getItem(i)).getContactid())) {
                return i;
            }
        }
        throw new AssertionError("no member " + account);
    }

    private static void tapMember(Activity members, String account) {
        int row = memberRow(members, account);
        ((android.widget.ListView) members.findViewById(R.id.mListView)).performItemClick(null, row, row);
    }

    private static JSONObject relayMember(String groupId, String account) throws Exception {
        JSONArray members = ImTestSupport.post("/im/group/members", "{\"session\":\"" + relaySession() + "\",\"groupId\":\"" + groupId + "\"}")
                .getJSONArray("members");
        for (int i = 0; i < members.size(); i++) {
            if (account.equals(members.getJSONObject(i).getString("account"))) {
                return members.getJSONObject(i);
            }
        }
        return null;
    }

    /** The own nickname row edits the user's name in the group: the relay and the row hold the new name. */
    @Test
    public void ownNicknameInTheGroupIsSetAtTheRelay() throws Exception {
        login("1081", "Alice");
        final String groupId = group("Nick");
        final GroupInfoActivity screen = settings(groupId);
        screen.findViewById(R.id.group_nickname).performClick();
        Activity edit = next(screen);
        ((EditText) edit.findViewById(R.id.et_text_content)).setText("Ali");
        edit.findViewById(R.id.tv_confirm).performClick();

        await(() -> "Ali".equals(relayMember(groupId, "1081").getString("displayName")));
        await(() -> "Ali".equals(((TextView) screen.findViewById(R.id.group_nickname).findViewById(R.id.tv_right_content)).getText().toString()));
        assertEquals("Ali", GroupMemberSqlManager.getGroupMemberById(groupId, "1081").getDisplayName());
    }

    /** The pin row pins the group chat at the relay (as the user's other devices see it) and ticks. */
    @Test
    public void pinRowPinsTheGroupChatAtTheRelay() throws Exception {
        login("1082", "Alice");
        final String groupId = group("Pin");
        final GroupInfoActivity screen = settings(groupId);
        final com.solviza.tim.common.view.SettingItem pin = screen.findViewById(R.id.view_set_top);
        assertFalse(pin.isChecked());
        pin.getCheckedTextView().performClick();

        await(pin::isChecked);
        final String web = ImTestSupport.webLogin("1082");
        assertTrue(ImTestSupport.post("/im/tops", "{\"session\":\"" + web + "\"}").getJSONArray("sessions").contains(groupId));
        assertTrue(com.solviza.tim.storage.ConversationSqlManager.querySessionisTopBySessionId(groupId));
    }

    /** The no-disturb row mutes the group at the relay: the stored notify flag says so and the row ticks. */
    @Test
    public void muteRowSetsTheGroupToNoDisturb() throws Exception {
        login("1083", "Alice");
        final String groupId = group("Mute");
        final GroupInfoActivity screen = settings(groupId);
        final com.solviza.tim.common.view.SettingItem mute = screen.findViewById(R.id.info_msg_notify);
        mute.getCheckedTextView().performClick();

        await(mute::isChecked);
        assertTrue(com.solviza.tim.storage.ConversationSqlManager.queryIsNoticeBySessionId(groupId));
    }

    /** The clear-history row deletes the group chat's stored messages after the confirmation. */
    @Test
    public void clearHistoryRowDeletesTheGroupsMessages() throws Exception {
        login("1084", "Alice");
        final String groupId = group("Clear", "1085");
        ImTestSupport.sendText(ImTestSupport.webLogin("1085"), groupId, "hello");
        await(() -> IMessageSqlManager.queryIMessageList(groupId, 20, 0).size() > 0);
        GroupInfoActivity screen = settings(groupId);
        screen.findViewById(R.id.clear_msg).performClick();
        confirmDialog();
        ImTestSupport.idle();

        assertEquals("已清空聊天记录", ShadowToast.getTextOfLatestToast());
        assertTrue(IMessageSqlManager.queryIMessageList(groupId, 20, 0).isEmpty());
    }

    /** An owner with members quits through the transfer screen: the picked member becomes the owner at the relay. */
    @Test
    public void ownerTransfersTheGroupToAPickedMember() throws Exception {
        login("1086", "Alice");
        final String groupId = group("Transfer", "1087");
        GroupInfoActivity screen = settings(groupId);
        screen.findViewById(R.id.btn_group_quit).performClick();
        Activity transfer = next(screen);
        assertEquals(GroupTransferFragment.class.getName(), transfer.getIntent().getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        transfer.findViewById(R.id.tv_transfer).performClick();
        Activity members = next(transfer);
        tapMember(members, "1087");
        confirmDialog();

        await(() -> "OWNER".equals(relayMember(groupId, "1087").getString("role")));
        assertEquals("MEMBER", relayMember(groupId, "1086").getString("role"));
        await(members::isFinishing);
    }

    /** The owner adds managers from the manage screen's manager list: the relay has the roles and the list shows each manager. */
    @Test
    public void ownerAddsAGroupManager() throws Exception {
        login("1088", "Alice");
        final String groupId = group("Managers", "1089", "1090");
        GroupInfoActivity screen = settings(groupId);
        screen.findViewById(R.id.view_group_manage).performClick();
        Activity manage = next(screen);
        manage.findViewById(R.id.view_group_manager).performClick();
        Activity managers = next(manage);
        list(managers.getWindow().getDecorView(), 0);
        managers.findViewById(R.id.tv_add_manager).performClick();
        Activity pick = next(managers);
        tapMember(pick, "1090");
        tapMember(pick, "1089");
        pick.findViewById(R.id.tv_confirm).performClick();

        await(() -> "MANAGER".equals(relayMember(groupId, "1090").getString("role")));
        await(() -> "MANAGER".equals(relayMember(groupId, "1089").getString("role")));
        // Each manager has its row on the screen.
        RecyclerView listed = list(managers.getWindow().getDecorView(), 2);
        assertEquals(2, listed.getChildCount());
        assertEquals("1089", ((TextView) listed.getChildAt(0).findViewById(R.id.etv_name)).getText().toString());
        assertEquals("1090", ((TextView) listed.getChildAt(1).findViewById(R.id.etv_name)).getText().toString());
    }

    /** The card row lists every member's card; a member tile opens that member's own card. */
    @Test
    public void memberCardsListTheMembersAndATileOpensTheMembersCard() throws Exception {
        login("1091", "Alice");
        String groupId = group("Cards", "1092");
        GroupInfoActivity screen = settings(groupId);
        screen.findViewById(R.id.card).performClick();
        Intent cards = shadowOf(screen).getNextStartedActivity();
        GroupMemberCardActivity card = Robolectric.buildActivity(GroupMemberCardActivity.class, cards).setup().get();
        android.widget.ListView rows = card.findViewById(R.id.mListView);
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(String.valueOf(rows.getAdapter().getItem(1)).contains("1092"));

        final GridView grid = screen.findViewById(R.id.gv_member);
        await(() -> grid.getAdapter().getCount() == 4);
        grid.performItemClick(null, 1, 1);
        Intent person = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(person);
        assertEquals("com.solviza.tim.hxy.ui.contacts.ContactsInfoFragment", person.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        assertEquals("1092", person.getStringExtra("imUserId"));
    }

    /** The member list's search finds a member by name; the result opens the member's card. */
    @Test
    public void memberListSearchFindsAMemberByName() throws Exception {
        login("1093", "Alice");
        String groupId = group("Search", "1094", "1095");
        GroupInfoActivity screen = settings(groupId);
        screen.findViewById(R.id.info_count).performClick();
        Activity members = next(screen);
        members.findViewById(R.id.tv_search).performClick();
        com.solviza.tim.hxy.ui.search.GroupMemberSearchView search = members.findViewById(R.id.view_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        EditText field = search.findViewById(R.id.et_search);
        field.setText("1095");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = list(search, 1);
        assertEquals("1095", ((TextView) found.getChildAt(0).findViewById(R.id.etv_name)).getText().toString());
    }

    /** A member picked in the search of the manager picker is ticked in the list, and a tap on the list row unticks the same member. */
    @Test
    public void memberPickedInTheSearchIsTheSameMemberInTheList() throws Exception {
        login("1101", "Alice");
        String groupId = group("Picked", "1102", "1103");
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        args.putInt("type", 3);
        IntentManager.goFragment(RuntimeEnvironment.getApplication(), com.solviza.tim.hxy.ui.group.GroupMembersFragment.class, args);
        Activity pick = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        pick.findViewById(R.id.tv_search).performClick();
        com.solviza.tim.hxy.ui.search.GroupMemberSearchView search = pick.findViewById(R.id.view_search);
        EditText field = search.findViewById(R.id.et_search);
        field.setText("1103");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        list(search, 1).getChildAt(0).performClick();
        search.findViewById(R.id.tv_confirm).performClick();

        TextView selected = pick.findViewById(R.id.tv_selected);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.org_selected, 1), selected.getText().toString());
        tapMember(pick, "1103");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.org_selected, 0), selected.getText().toString());
    }

    /** A group message text of the stored chat that holds the given words. */
    private static boolean chatHolds(String groupId, String words) {
        for (ECMessage m : IMessageSqlManager.queryIMessageList(groupId, 20, 0)) {
            if (m.getBody() instanceof ECTextMessageBody && ((ECTextMessageBody) m.getBody()).getMessage().contains(words)) {
                return true;
            }
        }
        return false;
    }

    /** Another member quits (on the web): the owner's device gets the notice, drops the member and lists the quit in the chat. */
    @Test
    public void anotherMembersQuitNoticeIsListedInTheGroupChat() throws Exception {
        login("1096", "Alice");
        final String groupId = group("Notices", "1097");
        assertTrue(GroupMemberSqlManager.isExitGroupMember(groupId, "1097"));
        ImTestSupport.post("/im/group/quit", "{\"session\":\"" + ImTestSupport.webLogin("1097") + "\",\"groupId\":\"" + groupId + "\"}");

        await(() -> chatHolds(groupId, "退出了群聊"));
        assertFalse(GroupMemberSqlManager.isExitGroupMember(groupId, "1097"));
    }

    /** The owner dismisses the group (on the web): a member's open settings screen closes and the group is no longer one the member is in. */
    @Test
    public void ownersDismissRemovesTheGroupForAMember() throws Exception {
        final String groupId = groupOfAliceWithBob("1098", "1100", "Dismissed");
        final GroupInfoActivity screen = settings(groupId);
        ImTestSupport.post("/im/group/dismiss", "{\"session\":\"" + ImTestSupport.webLogin("1098") + "\",\"groupId\":\"" + groupId + "\"}");

        await(screen::isFinishing);
        assertFalse(GroupSqlManager.getAllGroupIdBy(true).contains(groupId));
        assertTrue(chatHolds(groupId, "解散了"));
    }

    /** A member quits from the settings screen: the relay and the device no longer hold the membership, and the screen closes. */
    @Test
    public void memberQuitsTheGroup() throws Exception {
        login("1076", "Alice");
        final String groupId = group("Quit", "1077");
        com.solviza.tim.ui.SDKCoreHelper.logout();
        login("1077", "Bob");
        syncMembers(groupId);
        await(() -> GroupSqlManager.getECGroup(groupId) != null);
        final GroupInfoActivity screen = settings(groupId);
        screen.findViewById(R.id.btn_group_quit).performClick();
        confirmDialog();

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertFalse(relayMembers(groupId).contains("1077"));
        assertNull(GroupSqlManager.getECGroup(groupId));
    }
}
