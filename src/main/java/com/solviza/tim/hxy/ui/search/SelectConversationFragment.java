/*
 * A conversation picker whose behaviour is chosen by the "type" argument: return selected session
 * IDs to a search screen, forward chat messages (one by one or merged), or forward a QR image.
 * Selection state lives in ConversationAdapter's selectedData list, toggled by row clicks. The
 * confirm button, results from the ChatSearchView overlay and ForwardMsgEvent bus events all lead
 * into the same handlers, handleForwardMsg and forwardQRImage, which open a send dialog or forward
 * directly. The fragment closes itself once the result is posted or the sending reports success.
 * initData relies on the views found in initView, so initView must run first.
 */
package com.solviza.tim.hxy.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.hxy.bean.ForwardMsgEvent;
import com.solviza.tim.hxy.bean.SearchSelectEvent;
import com.solviza.tim.hxy.dialog.ForwardDialog;
import com.solviza.tim.hxy.dialog.ForwardMsgDialog;
import com.solviza.tim.hxy.dialog.ForwardQRDialog;
import com.solviza.tim.hxy.manager.ForwardManager;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.DialogUtil;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.storage.ContactSqlManager;
import com.solviza.tim.storage.ConversationSqlManager;
import com.solviza.tim.ui.chatting.base.EmojiconTextView;
import com.solviza.tim.ui.chatting.model.Conversation;
import com.solviza.tim.hxy.ui.org.OrgFragment;
import com.solviza.tim.hxy.ui.group.JoinedGroupFragment;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;
import java.util.List;

public class SelectConversationFragment extends BaseFragment implements View.OnClickListener, BaseAdapter.OnItemClickListener, ForwardDialog.OnSendListener, ChatSearchView.OnChatSearchListener {
    public final static int TYPE_CONVERSATION_LIST = 0;
    public final static int TYPE_FORWARD_MSG = 1;
    public final static int TYPE_FORWARD_QR = 2;
    public final static String SELECT_ID_LIST = "select_id_list";
    /**
     * Read only in forward-message mode; true sends the messages as one merged forward instead of
     * through the per-message dialog.
     */
    boolean merge;

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvSearch;
    private TextView tvSelected;//已选择
    private TextView tvConfirm;
    private RecyclerView mRecyclerView;
    private LinearLayout llContainer;
    private TextView tvCreateChat;
    private TextView tvOwnGroup;
    private ChatSearchView chatSearchView;

    private ConversationAdapter conversationAdapter;
    private List<ECMessage> messages;
    private List<String> msgIds;
    private String qrImagePath;
    /**
     * Defaults to list mode; replaced in initData from the arguments.
     */
    private int type = TYPE_CONVERSATION_LIST;
    private String merge_title;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_conversation;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvSearch = (TextView) rootView.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);

        tvSelected = (TextView) rootView.findViewById(R.id.tv_selected);
        tvConfirm = (TextView) rootView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
        llContainer = (LinearLayout) rootView.findViewById(R.id.ll_container);
        tvCreateChat = (TextView) rootView.findViewById(R.id.tv_create_chat);
        tvCreateChat.setOnClickListener(this);
        tvOwnGroup = (TextView) rootView.findViewById(R.id.tv_own_group);
        tvOwnGroup.setOnClickListener(this);

        chatSearchView = (ChatSearchView) rootView.findViewById(R.id.view_search);
    }

    @Override
    protected void initData() {
        // Everything below reads the arguments, so without them the fragment just closes.
        if (getArguments() == null) {
            finish();
        } else {
            conversationAdapter = new ConversationAdapter(getContext());
            conversationAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(conversationAdapter);
            //参数
            type = getArguments().getInt("type", TYPE_CONVERSATION_LIST);
            // The search overlay receives the same mode so it can report results back through
            // onChatSearch.
            chatSearchView.initData(type);
            chatSearchView.setOnChatSearchListener(this);

            List<Conversation> conversations;
            if (type == TYPE_CONVERSATION_LIST) {
                //已经选择的id
                conversationAdapter.addSelectedData(getArguments().getStringArrayList(SELECT_ID_LIST));
                conversations = ConversationSqlManager.getSimpleSessionList(false);
            } else if (type == TYPE_FORWARD_MSG) {
                // Forward modes hide the group label on rows and show the extra entry container.
                conversationAdapter.setDismissType(true);
                tvTitle.setText("选择");
                llContainer.setVisibility(View.VISIBLE);
                // The merge title is read only when merging; both branches load the same "msgs"
                // list.
                merge=getArguments().getBoolean("merge",false);
                if(merge){
                    merge_title=getArguments().getString("merge_title");
                    messages = getArguments().getParcelableArrayList("msgs");
                    LogUtils.log("messages:"+messages.toString());
                }else{
                    messages = getArguments().getParcelableArrayList("msgs");
                }
                conversations = ConversationSqlManager.getSimpleSessionList(true);
            } else {
                conversationAdapter.setDismissType(true);
                tvTitle.setText("选择");
                llContainer.setVisibility(View.VISIBLE);
                qrImagePath = getArguments().getString("qrImagePath");
                conversations = ConversationSqlManager.getSimpleSessionList(true);
            }

            conversationAdapter.setData(conversations);

            // Conversations arriving through a ForwardMsgEvent are forwarded with the current
            // messages or QR path; in list mode the event is ignored.
            registerEvent(new RxBus.Callback<ForwardMsgEvent>() {
                @Override
                public void onEvent(ForwardMsgEvent event) {
                    if (type == TYPE_FORWARD_MSG) {
                        handleForwardMsg(event.getConversations(), messages);
                    } else if (type == TYPE_FORWARD_QR) {
                        forwardQRImage(event.getConversations(), qrImagePath);
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Toggles the clicked conversation, refreshes both counters with the new total and redraws
        // only that row so its checkbox reflects the change.
        Conversation conversation = conversationAdapter.getDataByIndex(position);
        conversationAdapter.addOrRemoveId(conversation);
        int selectedSize = conversationAdapter.getSelectedDataSize();
        tvSelected.setText(getString(R.string.conversation_selected, selectedSize));
        tvConfirm.setText(getString(R.string.org_confirm, selectedSize));
        conversationAdapter.notifyItemChanged(position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_confirm) {
            doSelectedConfirm();
        } else if (id == R.id.tv_create_chat) {
            Bundle bundle = new Bundle();
            // Opens the other picker screens with a type argument; the value is only passed on
            // here.
            bundle.putInt("type", 11);
            IntentManager.goFragment(getContext(), OrgFragment.class, bundle);
        } else if (id == R.id.tv_own_group) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            IntentManager.goFragment(getContext(), JoinedGroupFragment.class, bundle);
        } else if (id == R.id.tv_search) {
            chatSearchView.show();
        }
    }

    /**
     * Confirm behaviour by mode: list mode posts the selected IDs to SearchChatFragment and closes
     * even when none are selected, while both forward modes require at least one selection and
     * show a toast otherwise.
     */
    private void doSelectedConfirm() {
        if (type == TYPE_CONVERSATION_LIST) {
            SearchSelectEvent event = new SearchSelectEvent();
            event.setConversations(conversationAdapter.getSelectedId());
            postEvent("SearchChatFragment", event);
            finish();
        } else if (type == TYPE_FORWARD_MSG) {
            if (conversationAdapter.getSelectedDataSize() < 1) {
                ToastUtil.showMessage("请选择会话");
            } else {
                handleForwardMsg(conversationAdapter.getSelectedData(), messages);
            }
        } else if (type == TYPE_FORWARD_QR) {
            if (conversationAdapter.getSelectedDataSize() < 1) {
                ToastUtil.showMessage("请选择会话");
            } else {
                forwardQRImage(conversationAdapter.getSelectedData(), qrImagePath);
            }
        }
    }

    @Override
    public void onSend(boolean success) {
        if (success) {
            Toast.makeText(getContext(), "转发完成", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void handleForwardMsg(List<Conversation> conversations, List<ECMessage> messages) {
        if (conversations == null || conversations.size() < 1) {
            ToastUtil.showMessage("请选择联系人");
        } else if (!DialogUtil.showForwardConversationLimitTip(getContext(), conversations.size())) {

            // Each target is stored as a contact before forwarding, so this runs once per selected
            // conversation.
            for (int i = 0; i < conversations.size(); i++) {
                Conversation conversation = conversations.get(i);
                ContactSqlManager.insertContact(conversation.getSessionId(), conversation.getUsername());
            }
            if(merge){
                forwardMergeMsgs(conversations);
            }else {
                showforwardMsgDialog(conversations, messages);
            }
        }
    }

    /**
     * Returns silently when there are no targets or no messages; otherwise the dialog sends and
     * reports back through onSend.
     */
    public void showforwardMsgDialog(List<Conversation> conversations, List<ECMessage> messages) {
        if (conversations == null || conversations.size() < 1) {
            return;
        }
        if (messages == null || messages.size() < 1) {
            return;
        }
        ForwardMsgDialog forwardMsgDialog = new ForwardMsgDialog(getContext());
        forwardMsgDialog.setConversations(conversations);
        forwardMsgDialog.setMessages(messages);
        forwardMsgDialog.setOnSendListener(this);
        forwardMsgDialog.show();
    }
    /**
     * Uses the messages field and merge title read in initData, not a parameter; the fragment
     * closes only when the success callback fires.
     */
    public void forwardMergeMsgs(List<Conversation> conversations){
        ForwardManager.forwardMergeMsgs(conversations, messages, merge_title, new ForwardManager
                .ForwardMergeMsgListener() {
            @Override
            public void sucess() {
                ToastUtil.showMessage("已转发");
                SelectConversationFragment.this.finish();
            }
        });
    }
    /**
     * Does nothing when there are no targets or the image path is empty; the dialog reports its
     * result to onSend.
     */
    public void forwardQRImage(List<Conversation> conversations, String qrImagePath) {
        if (conversations != null && conversations.size() >= 1) {
            if (!TextUtils.isEmpty(qrImagePath)) {
                ForwardQRDialog dialog = new ForwardQRDialog(getContext());
                dialog.setConversations(conversations);
                dialog.setImagePath(qrImagePath);
                dialog.setOnSendListener(this);
                dialog.show();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (chatSearchView.isShow()) {
            chatSearchView.dismiss();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onChatSearch(List<Conversation> conversations) {
        if (type == TYPE_FORWARD_MSG) {
            handleForwardMsg(conversations, messages);
        } else if (type == TYPE_FORWARD_QR) {
            forwardQRImage(conversations, qrImagePath);
        } else if (type == TYPE_CONVERSATION_LIST) {
            SearchSelectEvent searchSelectEvent = new SearchSelectEvent();
            List<String> ids = new ArrayList<>();
            for (Conversation conversation : conversations) {
                ids.add(conversation.getSessionId());
            }
            searchSelectEvent.setConversations(ids);
            postEvent("SearchChatFragment", searchSelectEvent);
            finish();
        }
    }

    public static class ConversationAdapter extends BaseAdapter<Conversation, ConversationViewHolder> {
        /**
         * Read only when a view holder is created, so changing it later affects only holders made
         * afterwards.
         */
        private boolean dismissCheck = false;
        private boolean dismissType = false;
        /**
         * Shared selection state for the whole fragment; list order follows the order items were
         * selected.
         */
        private List<Conversation> selectedData = new ArrayList<>();

        public ConversationAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_select_conversation;
        }

        @Override
        public ConversationViewHolder createViewHolder(View view, int viewType) {
            return new ConversationViewHolder(view, dismissCheck);
        }

        @Override
        public void onBindViewHolder(ConversationViewHolder holder, int position) {
            Conversation data = this.data.get(position);
            boolean isGroupChat;
            String sessionId = data.getSessionId();
            // The checkbox state comes from List.contains, which compares with Conversation's
            // equals.
            holder.cbSelect.setChecked(selectedData.contains(data));
            isGroupChat = ChatUtil.isGroupChat(sessionId);
            boolean isFileAssistant = ChatUtil.isFileAssistant(sessionId);
            // File-assistant rows get a fixed name and icon; others load a group or personal head
            // depending on the session ID.
            if (isFileAssistant) {
                holder.viewName.setText("文件传输助手");
                holder.ivImage.setImageResource(R.drawable.ic_file_head);
            } else {
                //名称
                String userName = data.getUsername();
                holder.viewName.setText(userName);
                //头像
                if (isGroupChat) {
                    HeadImageUtils.loadGroupHead(sessionId, holder.ivImage);
                } else {
                    HeadImageUtils.loadPersonHead(ChatUtil.getEmail(sessionId), holder.ivImage);
                }
            }
            // The type label shows only when dismissType is false and ChatUtil.isGroupChat is true.
            // It is evaluated for file-assistant rows too.
            holder.tvType.setVisibility(dismissType ? View.GONE : (isGroupChat ? View.VISIBLE : View.GONE));
        }

        public void setDismissCheck(boolean dismissCheck) {
            this.dismissCheck = dismissCheck;
        }

        public void setDismissType(boolean dismissType) {
            this.dismissType = dismissType;
        }

        /**
         * Returns the live list itself, so callers see later toggles too.
         */
        public List<Conversation> getSelectedData() {
            return selectedData;
        }

        public List<String> getSelectedId() {
            List<String> ids = new ArrayList<>(getSelectedDataSize());
            for (Conversation conversation : selectedData) {
                ids.add(conversation.getSessionId());
            }
            return ids;
        }

        /**
         * A null list is ignored; IDs are appended without checking for duplicates.
         */
        public void addSelectedData(List<String> data) {
            if (data != null) {
                for (String datum : data) {
                    selectedData.add(new Conversation(datum));
                }
            }
        }

        /**
         * Toggles membership: present items are removed, absent ones are appended.
         */
        public void addOrRemoveId(Conversation id) {
            if (selectedData.contains(id)) {
                selectedData.remove(id);
            } else {
                selectedData.add(id);
            }
        }

        public int getSelectedDataSize() {
            return selectedData.size();
        }
    }

    public static class ConversationViewHolder extends BaseViewHolder {
        private CheckBox cbSelect;
        private ImageView ivImage;
        private EmojiconTextView viewName;
        private TextView tvType;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            viewName = (EmojiconTextView) itemView.findViewById(R.id.etv_name);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
        }

        /**
         * The checkbox is hidden when dismissCheck is true and shown otherwise.
         */
        public ConversationViewHolder(View itemView, boolean dismissCheck) {
            this(itemView);
            cbSelect.setVisibility(dismissCheck ? View.GONE : View.VISIBLE);
        }
    }
}
