package com.solviza.tim.hxy.ui.search;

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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solviza.plugin.tim.ImTestSupport;
import com.solviza.tim.R;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.base.FragmentContainerActivity;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.ui.chat.ChattingActivity;
import com.solviza.tim.hxy.ui.conversation.ConversationActivity;
import com.solviza.tim.hxy.view.FileTypeView;
import com.solviza.tim.storage.IMessageSqlManager;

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

/** The whole search, opened from the conversation list's search box. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchScreensTest {

    private final String me = String.valueOf(300000 + new java.util.Random().nextInt(600000));
    private final String peer = String.valueOf(Integer.parseInt(me) + 1);
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ImTestSupport.signInWithDownloads(me, "Alice");
    }

    private <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = from == null ? shadowOf(app).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /**
     * A file the peer sent is found by a part of its name in the file tab, and left out by a type
     * filter that does not hold it; the search box cleared lists nothing.
     */
    @Test
    public void fileTabFindsAReceivedFileByNameAndAnEmptyKeywordFindsNothing() throws Exception {
        String bob = ImTestSupport.webLogin(peer);
        ImTestSupport.post("/im/send", "{\"session\":\"" + bob + "\",\"to\":\"" + me
                + "\",\"type\":\"FILE\",\"body\":{\"fileName\":\"budget-2026.pdf\",\"length\":2048,\"url\":\""
                + ImTestSupport.RELAY + "/im/file/none/budget-2026.pdf\"}}");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IMessageSqlManager.getUnreadCount() == 1;
            }
        });

        ImManager.getInstance().conversationView();
        ConversationActivity list = startNext(null, ConversationActivity.class);
        list.findViewById(R.id.view_search).performClick();
        Activity search = startNext(list, FragmentContainerActivity.class);
        assertEquals(SearchFragment.class.getName(), search.getIntent().getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));

        // The tabs of a whole search: chat, file, contact, group; the second is the file tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) search.findViewById(R.id.smart_tab)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        assertEquals("文件", ((TextView) tabs.getChildAt(1).findViewById(R.id.patrol_text)).getText().toString());
        tabs.getChildAt(1).performClick();
        idle();

        EditText box = search.findViewById(R.id.et_search);
        box.setText("budget");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        RecyclerView files = filesOf(search);
        assertEquals(1, files.getAdapter().getItemCount());
        assertEquals("budget-2026.pdf", ((TextView) files.getChildAt(0).findViewById(R.id.tv_file_name)).getText().toString());

        // The type filter: Word files only leaves the PDF out; Reset brings it back.
        fileTab(search).findViewById(R.id.view_file_type).performClick();
        FileTypeView types = null;
        for (View v = search.findViewById(R.id.view_word_container); types == null; v = (View) v.getParent()) {
            types = v instanceof FileTypeView ? (FileTypeView) v : null;
        }
        types.findViewById(R.id.view_word_container).performClick();
        types.findViewById(R.id.tv_confirm).performClick();
        idle();
        assertEquals(0, filesOf(search).getAdapter().getItemCount());
        fileTab(search).findViewById(R.id.tv_reset).performClick();
        idle();
        assertEquals(1, filesOf(search).getAdapter().getItemCount());

        // A keyword the file name does not hold: the empty line names it.
        box.setText("invoice");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(0, filesOf(search).getAdapter().getItemCount());
        assertTrue(((TextView) fileTab(search).findViewById(R.id.tv_search_empty)).getText().toString().contains("invoice"));

        // An empty keyword searches nothing and shows no empty line.
        box.setText("");
        idle();
        assertEquals(0, filesOf(search).getAdapter().getItemCount());
        assertEquals(View.GONE, fileTab(search).findViewById(R.id.tv_search_empty).getVisibility());
    }

    /**
     * A keyword with a bracket, as typed: the group tab finds the group whose name holds it, and
     * the chat tab's hit on the peer's text opens the chat at that text.
     */
    @Test
    public void bracketKeywordFindsTheGroupAndOpensTheChatAtTheText() throws Exception {
        final AtomicReference<ApiResult<ECGroup>> created = new AtomicReference<>();
        new GroupRepository().createGroup("Team (QA)", created::set);
        ImTestSupport.sendText(ImTestSupport.webLogin(peer), me, "lunch (noon)");
        await(() -> created.get() != null && IMessageSqlManager.getUnreadCount() == 1);

        ImManager.getInstance().conversationView();
        ConversationActivity list = startNext(null, ConversationActivity.class);
        list.findViewById(R.id.view_search).performClick();
        Activity search = startNext(list, FragmentContainerActivity.class);
        EditText box = search.findViewById(R.id.et_search);
        box.setText("(");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) search.findViewById(R.id.smart_tab)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        idle();
        RecyclerView groups = listOfTab(search, R.id.view_keyword);
        assertEquals("Team (QA)", ((TextView) groups.getChildAt(0).findViewById(R.id.tv_group_name)).getText().toString());

        tabs.getChildAt(0).performClick();
        idle();
        listOfTab(search, R.id.view_conversation).getChildAt(0).performClick();
        ChattingActivity chat = startNext(search, ChattingActivity.class);
        idle();
        layOut(chat.getWindow().getDecorView());
        RecyclerView messages = chat.findViewById(R.id.chatting_history_lv);
        assertEquals("lunch (noon)", ((TextView) messages.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());
    }

    /** The list of the search tab that holds the given view, laid out. */
    private static RecyclerView listOfTab(Activity search, int id) {
        layOut(search.getWindow().getDecorView());
        ViewGroup pager = (ViewGroup) search.findViewById(R.id.mViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return (RecyclerView) pager.getChildAt(i).findViewById(R.id.mRecyclerView);
            }
        }
        throw new AssertionError("no such tab");
    }

    private static View fileTab(Activity search) {
        ViewGroup pager = (ViewGroup) search.findViewById(R.id.mViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (v.findViewById(R.id.view_file_type) != null) {
                return v;
            }
        }
        throw new AssertionError("no file tab");
    }

    private static RecyclerView filesOf(Activity search) {
        View tab = fileTab(search);
        layOut(search.getWindow().getDecorView());
        return (RecyclerView) tab.findViewById(R.id.mRecyclerView);
    }
}
