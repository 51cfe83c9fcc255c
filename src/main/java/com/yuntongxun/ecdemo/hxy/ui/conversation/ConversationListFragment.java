/*
 * Shows the chat conversation list. On resume, and whenever message, group, member or draft
 * storage reports a change, it reloads conversations from local storage into a swipeable list,
 * appends the muted-conversations entry last, and updates the unread and @-mention counters.
 * initData registers three broadcast actions and four storage observers and starts a group sync
 * whose callback also reloads the list; onDestroy unregisters the same four observers. A header
 * over a NestedScrollView fades between a white and a black icon set as the user scrolls. A banner
 * shows the SDK connection state and retries connecting when tapped.
 */
package com.yuntongxun.ecdemo.hxy.ui.conversation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.androidim.IMCaptureActivity;
import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.dialog.ECProgressDialog;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.common.view.CommonPoPWindow;
import com.yuntongxun.ecdemo.common.view.NetWarnBannerView;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.constant.LifecycleStatus;
import com.yuntongxun.ecdemo.hxy.data.base.ApiCallback;
import com.yuntongxun.ecdemo.hxy.data.base.ApiResult;
import com.yuntongxun.ecdemo.hxy.data.repository.GroupRepository;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.hxy.ui.contacts.ContactsFragment;
import com.yuntongxun.ecdemo.hxy.ui.org.OrgFragment;
import com.yuntongxun.ecdemo.hxy.ui.search.SearchFragment;
import com.yuntongxun.ecdemo.hxy.util.ToastUtil;
import com.yuntongxun.ecdemo.hxy.view.WeSwipe;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;
import com.yuntongxun.ecdemo.storage.GroupMemberSqlManager;
import com.yuntongxun.ecdemo.storage.GroupSqlManager;
import com.yuntongxun.ecdemo.storage.IMDraftSqlManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;
import com.yuntongxun.ecdemo.ui.ConversationAdapter;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.chatting.CustomerServiceHelper;
import com.yuntongxun.ecdemo.ui.chatting.model.Conversation;
import com.yuntongxun.ecdemo.ui.contact.ContactLogic;
import com.yuntongxun.ecdemo.ui.group.GroupService;
import com.yuntongxun.ecdemo.ui.group.SystemNoticeActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupOption;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends BaseFragment implements View.OnClickListener, OnMessageChange {
    private static final String TAG = "ConversationList";
    private View viewConversationTop;
    private ImageView ivBackWhite;
    private ImageView ivBackBlack;
    private TextView tvTitle;
    private TextView tvUnreadCount;
    private ImageView ivMenu;
    private ImageView ivMenuBlack;
    private ImageView ivSearch;
    private View viewSearch;
    private TextView tvSearch;
    private NestedScrollView nsvScroll;
    private RecyclerView mRecyclerView;

    private TextView tvAtMe;
    private TextView tvAtUnread;

    private CommonPoPWindow poPWindow;
    /**
     * Scroll distance in pixels over which the header fully fades. It stays 0 until initView reads
     * the dimension.
     */
    private int scrollHeight = 0;
    private ECProgressDialog mPostingdialog;
    private OnUpdateMsgUnreadCountsListener mAttachListener;
    private NetWarnBannerView mBannerView;
    private ConversationAdapter mAdapter;
    private GroupRepository groupRepository = new GroupRepository();
    /**
     * Static, so every instance writes the same field and the last lifecycle callback from any
     * instance wins. Other classes can read it.
     */
    public static int lifecycleStatus = LifecycleStatus.NONE;

    public static ConversationListFragment newInstance() {
        return new ConversationListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation_list;
    }
    @Override
    protected void initView() {
        viewConversationTop = rootView.findViewById(R.id.view_conversation_top);
        ivBackWhite = rootView.findViewById(R.id.iv_back_white);
        ivBackWhite.setOnClickListener(this);
        ivBackBlack = rootView.findViewById(R.id.iv_back_black);
        ivBackBlack.setOnClickListener(this);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvUnreadCount = rootView.findViewById(R.id.tv_unread_count);
        ivMenu = rootView.findViewById(R.id.iv_menu);
        ivMenu.setOnClickListener(this);
        ivMenuBlack = rootView.findViewById(R.id.iv_menu_black);
        ivMenuBlack.setOnClickListener(this);
        ivSearch = rootView.findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(this);
        viewSearch = rootView.findViewById(R.id.view_search);
        viewSearch.setOnClickListener(this);
        tvSearch = rootView.findViewById(R.id.tv_search);
        nsvScroll = rootView.findViewById(R.id.nsv_scroll);
        // Must be set before the scroll listener runs, because it is the divisor for the fade
        // ratio.
        scrollHeight = getResources().getDimensionPixelSize(R.dimen.dp62);
        nsvScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Worked example: with scrollHeight 186 and scrollY 93, alpha is 0.5, so both icon
                // sets are half visible. Past scrollHeight, alpha exceeds 1 and diffAlpha becomes
                // negative.
                float alpha = (float) scrollY / scrollHeight;
                float diffAlpha = 1 - alpha;
                viewConversationTop.setAlpha(diffAlpha);
                ivBackWhite.setAlpha(diffAlpha);
                ivBackBlack.setAlpha(alpha);
                ivMenu.setAlpha(diffAlpha);
                ivMenuBlack.setAlpha(alpha);
                viewSearch.setAlpha(diffAlpha);
                // The clamp is needed because diffAlpha is unbounded. At scrollY 0, rgb is 255 and
                // the title is white. At twice scrollHeight, rgb is -255, which is clamped to 0,
                // so the title is black.
                int rgb = (int) (255 * diffAlpha);
                if (rgb > 255) {
                    rgb = 255;
                }
                if (rgb < 0) {
                    rgb = 0;
                }
                int color = Color.rgb(rgb, rgb, rgb);
                tvTitle.setTextColor(color);
                tvUnreadCount.setTextColor(color);
                ivSearch.setAlpha(alpha);
            }
        });

        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);
        // With nested scrolling off, the RecyclerView does not consume scrolls, so the outer
        // NestedScrollView scrolls and reports the offsets that drive the header fade.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusableInTouchMode(false);

        mAdapter = new ConversationAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        WeSwipe.attach(mRecyclerView).setType(2);

        tvAtMe = rootView.findViewById(R.id.tv_at_me);
        tvAtMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentManager.goFragment(getContext(), AtConversationFragment.class);
            }
        });
        tvAtUnread = rootView.findViewById(R.id.tv_at_unread);

        // Child clicks are dispatched by the clicked view's id: the pin button, the delete button,
        // or the whole row.
        mAdapter.setOnChildItemClickListener(new BaseAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(View view, int i) {
                Conversation conversation = mAdapter.getDataByIndex(i);
                int id = view.getId();
                if (id == R.id.iv_top_btn) {
                    // The adapter must store the row's current pinned state as a Boolean in the
                    // button's tag. The state is flipped and the list reloaded so the row
                    // re-sorts.
                    boolean isTop = (boolean) view.getTag();
                    ConversationSqlManager.updateSessionToTop(conversation.getSessionId(), !isTop);
                    refreshConversationList();
                } else if (id == R.id.iv_delete) {
                    // Unlike the pin branch, no explicit reload follows the delete here.
                    IMessageSqlManager.deleteChattingMessage(conversation.getSessionId());
                } else if (id == R.id.cl_container) {
                    // The checks run in order. A conversation with msgType 1000 opens the notice
                    // screen even if it would also match a later test. A custom-service session is
                    // dispatched before the type 10000 test.
                    if (conversation.getMsgType() == 1000) {
                        Intent intent = new Intent(getActivity(), SystemNoticeActivity.class);
                        startActivity(intent);
                    } else if (ContactLogic.isCustomService(conversation.getSessionId())) {
                        // This progress dialog is dismissed in both the success and the error
                        // callback of dispatchCustomerService.
                        showProcessDialog(R.string.login_posting_submit);
                        dispatchCustomerService(conversation.getSessionId());
                    } else if (conversation.getType() == 10000) {
                        IntentManager.goFragment(getContext(), DontDisturbFragment.class);
                    } else {
                        // Ordinary chats pass the session id under "recipients" and the username
                        // under "contact_user".
                        Bundle bundle = new Bundle();
                        bundle.putString("recipients", conversation.getSessionId());
                        bundle.putString("contact_user", conversation.getUsername());
                        IntentManager.goChattingActivity(getContext(), bundle);
                    }
                }
            }
        });

        mBannerView = rootView.findViewById(R.id.view_net_warn);
        mBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reTryConnect();
            }
        });
    }

    /**
     * Starts a customer-service session for the given session id. On success it opens the service
     * screen with the returned group id. On error it only closes the dialog and shows nothing to
     * the user.
     */
    private void dispatchCustomerService(String text) {
        CustomerServiceHelper.startService(text, new CustomerServiceHelper.OnStartCustomerServiceListener() {
            @Override
            public void onServiceStart(String groupId) {
                dismissProcessDialog();
                CCPAppManager.startCustomerServiceAction(getActivity(), groupId);
            }

            @Override
            public void onError(ECError error) {
                dismissProcessDialog();
            }
        });
    }

    /**
     * Builds the long-press menu labels. The indices match handleContentMenuClick: 0 deletes, 1
     * toggles pinning, 2 toggles group notification. A null conversation or session id gets only
     * the delete item.
     */
    private String[] buildMenu(Conversation c) {
        String[] items = null;
        if (c == null || c.getSessionId() == null) {
            return new String[]{getString(R.string.main_delete)};
        }
        boolean isTop = ConversationSqlManager.querySessionisTopBySessionId(c.getSessionId());

        // Session ids starting with "g" in either case, such as "G123", take the group path. Only
        // a group found locally and still joined gets the third, notify item; any other group gets
        // delete only.
        if (c.getSessionId().toLowerCase().startsWith("g")) {
            ECGroup g = GroupSqlManager.getECGroup(c.getSessionId());
            if (g != null && GroupSqlManager.getJoinState(g.getGroupId())) {
                // The third item offers muting when the group currently notifies, and notifying
                // otherwise.
                if (g.isNotice()) {
                    if (isTop) {
                        items = new String[]{getString(R.string.main_delete), getString(R.string.cancel_top), getString(R.string.menu_mute_notify)};
                    } else {
                        items = new String[]{getString(R.string.main_delete), getString(R.string.set_top), getString(R.string.menu_mute_notify)};
                    }
                } else {
                    if (isTop) {
                        items = new String[]{getString(R.string.main_delete), getString(R.string.cancel_top), getString(R.string.menu_notify)};
                    } else {
                        items = new String[]{getString(R.string.main_delete), getString(R.string.set_top), getString(R.string.menu_notify)};
                    }
                }
            } else {
                items = new String[]{getString(R.string.main_delete)};
            }
        } else {
            if (isTop) {
                items = new String[]{getString(R.string.main_delete), getString(R.string.cancel_top)};
            } else {
                items = new String[]{getString(R.string.main_delete), getString(R.string.set_top)};
            }
        }
        return items;
    }

    /**
     * Unpins the session unless it appears in the given list. A session that is in the list is
     * left unchanged.
     */
    private void setcancelTopSession(ArrayList<String> sessions, String session) {
        if (!sessions.contains(session)) {
            ConversationSqlManager.updateSessionToTop(session, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order on resume: record the status, update the banner from the current state, reload the
        // list, then reconnect if needed.
        lifecycleStatus = LifecycleStatus.RESUME;
        updateConnectState();
        refreshConversationList();
        reTryConnect();
    }

    /**
     * The isAdded guard matters because group sync, observers and broadcasts can call this after
     * the fragment is detached. getString needs an attached host.
     */
    private void refreshConversationList() {
        if (isAdded()) {
            List<Conversation> list = ConversationSqlManager.getConversationWithDisturb();
            // The muted-conversations summary is appended after the normal list. A null list is
            // replaced so that the summary still shows on its own.
            Conversation conversation = ConversationSqlManager.getNewDontDisturbConversation();
            if (conversation != null) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(conversation);
            }
            mAdapter.setData(list);

            int unreadCount = IMessageSqlManager.getUnNotifyUnreadCount();
            // The unread label is hidden at zero, but its text is updated regardless.
            tvUnreadCount.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            tvUnreadCount.setText(getString(R.string.unread_message_count, unreadCount));

            int atUnreadCount = IMessageSqlManager.getUnreadAtItemsCount();
            tvAtUnread.setVisibility(atUnreadCount > 0 ? View.VISIBLE : View.GONE);
            tvAtUnread.setText(String.valueOf(atUnreadCount));
            // The @ icon switches to its highlighted drawable whenever at least one unread mention
            // exists.
            int drawableId = atUnreadCount > 0 ? R.drawable.icon_at_c : R.drawable.icon_at;
            tvAtMe.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleStatus = LifecycleStatus.PAUSE;
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleStatus = LifecycleStatus.STOP;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleStatus = LifecycleStatus.DESTORY;
        // Releases exactly the four observers registered in initData, then clears the repository
        // used by syncOwnGroup.
        IMessageSqlManager.unregisterMsgObserver(this);
        GroupSqlManager.unregisterGroupObserver(this);
        GroupMemberSqlManager.unregisterChangeObserver(this);
        IMDraftSqlManager.unregisterChangeObserver(this);
        if (groupRepository != null) {
            groupRepository.onClear();
        }
    }

    /**
     * CommonPoPWindow calls this with its inflated menu view, so the click listeners are bound
     * each time a popup is built.
     */
    private CommonPoPWindow.PopCallback popCallback = new CommonPoPWindow.PopCallback() {
        @Override
        public View getPopWindowChildView(View mMenuView) {
            return initPopWindowView(mMenuView);
        }
    };

    private View initPopWindowView(View mMenuView) {
        mMenuView.findViewById(R.id.tv_create_group).setOnClickListener(myOnPopClickListener);
        mMenuView.findViewById(R.id.tv_pop_scan).setOnClickListener(myOnPopClickListener);
        mMenuView.findViewById(R.id.tv_pop_contact).setOnClickListener(myOnPopClickListener);
        return mMenuView;
    }

    @Override
    protected void initData() {
        // Runs before the observers are registered.
        IMessageSqlManager.fixErrorMessageData();
        // These action strings must match the comparisons in handleReceiver character for
        // character. The third one is spelled "yuntonxun" in both places.
        registerReceiver(new String[]{"com.yuntongxun.Intent_Action_SDK_CONNECT",
                "com.yuntongxun.ecdemo.ACTION_SYNC_GROUP", "com.yuntonxun.ecdemo.ACTION_SESSION_DEL"});

        IMessageSqlManager.registerMsgObserver(this);
        GroupSqlManager.registerGroupObserver(this);
        GroupMemberSqlManager.registerChangeObserver(this);
        IMDraftSqlManager.registerChangeObserver(this);

        // The sync callback reloads the list whatever the result.
        syncOwnGroup();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back_white || id == R.id.iv_back_black) {
            finish();
        } else if (id == R.id.iv_menu || id == R.id.iv_menu_black) {
            showFunctionPop();
        } else if (id == R.id.view_search || id == R.id.iv_search) {
            IntentManager.goFragment(getContext(), SearchFragment.class);
        }
    }

    /**
     * Dismisses the popup before navigating. poPWindow is set only in showFunctionPop, so this
     * listener assumes a popup has been shown.
     */
    private View.OnClickListener myOnPopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            poPWindow.dismiss();
            switch (v.getId()) {
                case R.id.tv_create_group: {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    IntentManager.goFragment(getContext(), OrgFragment.class, bundle);
                    break;
                }
                case R.id.tv_pop_scan: {
                    IntentManager.startActivity(getContext(), IMCaptureActivity.class);
                    break;
                }
                case R.id.tv_pop_contact: {
                    IntentManager.goFragment(getContext(), ContactsFragment.class);
                    break;
                }
                default: {
                }
            }

        }
    };

    private void showFunctionPop() {
        // A new popup is built on every tap. It is anchored to ivMenu even when the black menu
        // icon was tapped, shifted left by dp88 and down 25 pixels.
        poPWindow = new CommonPoPWindow(getContext(), popCallback, R.layout.popwindow_function);
        int width = getResources().getDimensionPixelSize(R.dimen.dp88);
        poPWindow.showAsDropDown(ivMenu, -width, 25);
    }

    private void reTryConnect() {
        // Re-initialises the SDK only when all three hold: not connected, not kicked off, and a
        // cached client user exists. Calls from onResume and banner taps are therefore ignored
        // once connected.
        if (ECDevice.ECConnectState.CONNECT_SUCCESS != SDKCoreHelper.getConnectState() && !SDKCoreHelper.isKickOff()
                && !TextUtils.isEmpty(CCPAppManager.getCacheClientUser())) {
            SDKCoreHelper.init(getActivity());
        }
    }

    /**
     * Connecting shows the connecting text with reconnect(true), failure shows the error text with
     * reconnect(false), and success hides the banner. Any other state leaves the banner as it is
     * but is still logged.
     */
    public void updateConnectState() {
        if (isAdded()) {
            ECDevice.ECConnectState connect = SDKCoreHelper.getConnectState();
            if (connect == ECDevice.ECConnectState.CONNECTING) {
                mBannerView.setNetWarnText(getString(R.string.connecting_server));
                mBannerView.reconnect(true);
            } else if (connect == ECDevice.ECConnectState.CONNECT_FAILED) {
                mBannerView.setNetWarnText(getString(R.string.connect_server_error));
                mBannerView.reconnect(false);
            } else if (connect == ECDevice.ECConnectState.CONNECT_SUCCESS) {
                mBannerView.hideWarnBannerView();
            }
            LogUtil.d(TAG, "updateConnectState connect :" + connect.name());
        }
    }

    private void syncOwnGroup() {
        groupRepository.syncOwnGroup(new ApiCallback<List<ECGroup>>() {
            @Override
            public void onCallback(ApiResult<List<ECGroup>> result) {
                refreshConversationList();
            }
        });
    }

    @Override
    public void onChanged(String conversationId) {
        if (isAdded()) {
            refreshConversationList();
        }
    }

    /**
     * convresion is the adapter row index, and position is the menu item index laid out by
     * buildMenu. Positions outside 0 to 2 do nothing, and the method always returns null.
     */
    private Boolean handleContentMenuClick(int convresion, int position) {
        if (mAdapter != null) {
            Conversation conversation = mAdapter.getDataByIndex(convresion);
            switch (position) {
                case 0:
                    IMessageSqlManager.deleteChattingMessage(conversation.getSessionId());
                    refreshConversationList();
                    break;
                case 1: {
                    boolean queryTop = ConversationSqlManager.querySessionisTopBySessionId(conversation.getSessionId());
                    ConversationSqlManager.updateSessionToTop(conversation.getSessionId(), !queryTop);
                    refreshConversationList();
                    break;
                }
                case 2: {
                    showProcessDialog(R.string.login_posting_submit);
                    // Reads the current notify flag and requests the opposite rule: a notifying
                    // group becomes SILENCE, a silenced one NORMAL. The toast uses the pre-toggle
                    // flag to pick its message.
                    boolean notify = GroupSqlManager.isGroupNotify(conversation.getSessionId());
                    ECGroupOption option = new ECGroupOption();
                    option.setGroupId(conversation.getSessionId());
                    option.setRule(notify ? ECGroupOption.Rule.SILENCE : ECGroupOption.Rule.NORMAL);
                    GroupService.setGroupMessageOption(option, new GroupService.GroupOptionCallback() {
                        @Override
                        public void onComplete(String groupId) {
                            refreshConversationList();
                            ToastUtil.showMessage(notify ? R.string.new_msg_mute_notify : R.string.new_msg_notify);
                            dismissProcessDialog();
                        }

                        @Override
                        public void onError(ECError error) {
                            dismissProcessDialog();
                            ToastUtil.showMessage("设置失败");
                        }
                    });
                    break;
                }
            }
        }
        return null;
    }

    public interface OnUpdateMsgUnreadCountsListener {
        void OnUpdateMsgUnreadCounts();
    }


    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if (isAdded()) {
            String action = intent.getAction();
            if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(action)) {
                updateConnectState();
            } else if ("com.yuntongxun.ecdemo.ACTION_SYNC_GROUP".equals(action)
                    || "com.yuntonxun.ecdemo.ACTION_SESSION_DEL".equals(action)) {
                refreshConversationList();
            }
        }
    }
}
