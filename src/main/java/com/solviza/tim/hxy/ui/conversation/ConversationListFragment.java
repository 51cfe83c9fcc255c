package com.solviza.tim.hxy.ui.conversation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.client.androidim.IMCaptureActivity;
import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.bean.EventLoginFlag;
import com.solviza.tim.hxy.bean.SessionListEvent;
import com.solviza.tim.hxy.constant.LifecycleStatus;
import com.solviza.tim.hxy.receiver.OnDeviceOnlineReceiver;
import com.solviza.tim.hxy.ui.later.LaterDealFragment;
import com.solviza.tim.hxy.ui.login.WebLoginFragment;
import com.solviza.tim.hxy.ui.search.SearchFragment;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.contacts.ContactsFragment;
import com.solviza.tim.hxy.ui.org.OrgFragment;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.util.rxbus.RxEvent;
import com.solviza.tim.hxy.view.WeSwipe;
import com.solviza.tim.storage.ConversationSqlManager;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.storage.IMessageSqlManager;
import com.solviza.tim.storage.LaterDealSqlManager;
import com.solviza.tim.storage.OnMessageChange;
import com.solviza.tim.ui.ConversationAdapter;
import com.solviza.tim.ui.SDKCoreHelper;
import com.solviza.tim.ui.chatting.model.Conversation;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list: the sessions from the database with their last message, time, unread
 * count and top/no-disturb marks, one entry for all no-disturb sessions, a connection banner, the
 * messages that @ me, the later-deal list with its count, a bar while the account is signed in on
 * the web too, and a menu (create group, contacts). A tap opens the chat, a long press offers delete and top. It
 * refreshes on resume, on storage changes, on the SDK's connection broadcast (through
 * ConversationActivity) and on the events posted to its tag.
 */
public class ConversationListFragment extends BaseFragment implements View.OnClickListener, OnMessageChange {

    private static final String TAG = "ConversationListFragment";

    private TextView tvUnreadCount;
    private TextView tvBanner;
    private TextView tvLaterDeal;
    private TextView tvWebLogin;
    private RecyclerView mRecyclerView;
    private ConversationAdapter mAdapter;
    private PopupWindow poPWindow;
    private GroupRepository groupRepository = new GroupRepository();

    /** The state of the list screen: while it is in front, received messages show no notification. */
    public static int lifecycleStatus = LifecycleStatus.NONE;

    public static ConversationListFragment newInstance(Context context) {
        return new ConversationListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation_list;
    }

    @Override
    protected void initView() {
        rootView.findViewById(R.id.iv_back_white).setOnClickListener(this);
        rootView.findViewById(R.id.iv_menu).setOnClickListener(this);
        rootView.findViewById(R.id.view_search).setOnClickListener(this);
        rootView.findViewById(R.id.tv_at_me).setOnClickListener(this);
        tvLaterDeal = rootView.findViewById(R.id.tv_later_deal);
        tvLaterDeal.setOnClickListener(this);
        tvWebLogin = rootView.findViewById(R.id.tv_web_login);
        tvWebLogin.setOnClickListener(this);
        tvUnreadCount = rootView.findViewById(R.id.tv_unread_count);
        tvBanner = rootView.findViewById(R.id.view_net_warn);

        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ConversationAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        WeSwipe.attach(mRecyclerView).setType(2);

        mAdapter.setOnChildItemClickListener(new BaseAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(View view, int i) {
                Conversation conversation = mAdapter.getDataByIndex(i);
                int id = view.getId();
                if (id == R.id.iv_top_btn) {
                    boolean isTop = (boolean) view.getTag();
                    ConversationSqlManager.updateSessionToTop(conversation.getSessionId(), !isTop);
                    refreshConversationList();
                } else if (id == R.id.iv_delete) {
                    IMessageSqlManager.removeChattingMessage(conversation.getSessionId());
                } else if (id == R.id.cl_container) {
                    if (conversation.getType() == 10000) {
                        IntentManager.goFragment(getContext(), DontDisturbFragment.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("recipients", conversation.getSessionId());
                        bundle.putString("contact_user", conversation.getUsername());
                        IntentManager.goChattingActivity(getContext(), bundle);
                    }
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                Conversation c = mAdapter.getDataByIndex(position);
                if (c == null || c.getType() == 10000) {
                    return;
                }
                new AlertDialog.Builder(getContext()).setItems(buildMenu(c), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleContentMenuClick(position, which);
                    }
                }).show();
            }
        });
    }

    /** The long-press menu: 0 delete, 1 top or cancel top. */
    private String[] buildMenu(Conversation c) {
        boolean isTop = ConversationSqlManager.querySessionisTopBySessionId(c.getSessionId());
        return new String[]{getString(R.string.main_delete), getString(isTop ? R.string.cancel_top : R.string.set_top)};
    }

    private void handleContentMenuClick(int index, int position) {
        Conversation conversation = mAdapter.getDataByIndex(index);
        if (conversation == null) {
            return;
        }
        if (position == 0) {
            IMessageSqlManager.removeChattingMessage(conversation.getSessionId());
        } else if (position == 1) {
            boolean queryTop = ConversationSqlManager.querySessionisTopBySessionId(conversation.getSessionId());
            ConversationSqlManager.updateSessionToTop(conversation.getSessionId(), !queryTop);
        }
        refreshConversationList();
    }

    @Override
    protected void initData() {
        IMessageSqlManager.registerMsgObserver(this);
        ConversationSqlManager.registerMsgObserver(this);
        GroupSqlManager.registerGroupObserver(this);
        registerEvent(TAG, new RxBus.Callback<Object>() {
            @Override
            public void onEvent(Object event) {
                if (event == RxEvent.REFRESH) {
                    refreshConversationList();
                } else if (event instanceof EventLoginFlag) {
                    updateWebLoginState();
                }
            }
        });
        registerEvent(new RxBus.Callback<SessionListEvent>() {
            @Override
            public void onEvent(SessionListEvent event) {
                refreshConversationList();
            }
        });
        syncOwnGroup();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleStatus = LifecycleStatus.RESUME;
        updateConnectState();
        updateWebLoginState();
        refreshConversationList();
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
        IMessageSqlManager.unregisterMsgObserver(this);
        ConversationSqlManager.unregisterMsgObserver(this);
        GroupSqlManager.unregisterGroupObserver(this);
        groupRepository.onClear();
    }

    private void refreshConversationList() {
        if (!isAdded()) {
            return;
        }
        List<Conversation> list = ConversationSqlManager.getConversationWithDisturb();
        Conversation conversation = ConversationSqlManager.getNewDontDisturbConversation();
        if (conversation != null) {
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(conversation);
        }
        mAdapter.setData(list);

        int unreadCount = IMessageSqlManager.getUnreadCount();
        tvUnreadCount.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        tvUnreadCount.setText(getString(R.string.unread_message_count, unreadCount));

        int laterDealCount = LaterDealSqlManager.getLaterDealCount();
        tvLaterDeal.setText(laterDealCount > 0 ? "稍后处理 " + laterDealCount : "稍后处理");
    }

    /** The bar that tells the account is signed in on the web too (a tap opens its settings). */
    private void updateWebLoginState() {
        if (isAdded()) {
            tvWebLogin.setVisibility(OnDeviceOnlineReceiver.isWebOnline() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back_white) {
            finish();
        } else if (id == R.id.iv_menu) {
            showFunctionPop(v);
        } else if (id == R.id.view_search) {
            IntentManager.goFragment(getContext(), SearchFragment.class, null);
        } else if (id == R.id.tv_at_me) {
            IntentManager.goFragment(getContext(), AtConversationFragment.class, null);
        } else if (id == R.id.tv_later_deal) {
            IntentManager.goFragment(getContext(), LaterDealFragment.class);
        } else if (id == R.id.tv_web_login) {
            IntentManager.goFragment(getContext(), WebLoginFragment.class);
        } else if (id == R.id.tv_create_group) {
            poPWindow.dismiss();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            IntentManager.goFragment(getContext(), OrgFragment.class, bundle);
        } else if (id == R.id.tv_pop_contact) {
            poPWindow.dismiss();
            IntentManager.goFragment(getContext(), ContactsFragment.class);
        } else if (id == R.id.tv_pop_scan) {
            poPWindow.dismiss();
            IntentManager.startActivity(getContext(), IMCaptureActivity.class);
        }
    }

    private void showFunctionPop(View anchor) {
        View menu = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_function, null);
        menu.findViewById(R.id.tv_create_group).setOnClickListener(this);
        menu.findViewById(R.id.tv_pop_contact).setOnClickListener(this);
        menu.findViewById(R.id.tv_pop_scan).setOnClickListener(this);
        poPWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        poPWindow.showAsDropDown(anchor);
    }

    /** Shows the SDK's connection state: a banner while connecting or after a failure. */
    public void updateConnectState() {
        if (!isAdded()) {
            return;
        }
        ECDevice.ECConnectState connect = SDKCoreHelper.getConnectState();
        if (connect == ECDevice.ECConnectState.CONNECTING) {
            tvBanner.setText(R.string.connecting_server);
            tvBanner.setVisibility(View.VISIBLE);
        } else if (connect == ECDevice.ECConnectState.CONNECT_FAILED) {
            tvBanner.setText(R.string.connect_server_error);
            tvBanner.setVisibility(View.VISIBLE);
        } else {
            tvBanner.setVisibility(View.GONE);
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
        refreshConversationList();
    }
}
