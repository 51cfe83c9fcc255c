/*
 * Lets the user tick conversations from the stored brief conversation list, then sends the chosen
 * session ids back as a SearchSelectEvent. selectedData is state shared by the fragment and its
 * adapter. It is seeded from the SELECT_ID_LIST argument, toggled by row clicks, read on every
 * bind to set each checkbox, and posted on confirm. Each toggle refreshes the two count labels and
 * rebinds the clicked row so that its checkbox matches the list.
 */
package com.yuntongxun.ecdemo.hxy.ui.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.base.BaseViewHolder;
import com.yuntongxun.ecdemo.hxy.bean.SearchSelectEvent;
import com.yuntongxun.ecdemo.hxy.util.ChatUtil;
import com.yuntongxun.ecdemo.hxy.util.ToastUtil;
import com.yuntongxun.ecdemo.hxy.view.RoundImageView;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;
import com.yuntongxun.ecdemo.ui.chatting.base.EmojiconTextView;
import com.yuntongxun.ecdemo.ui.chatting.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择会话
 */
public class SelectConversationFragment extends BaseFragment implements View.OnClickListener, BaseAdapter.OnItemClickListener {

    /**
     * Argument key for a string ArrayList of session ids to show as already selected.
     */
    public static final String SELECT_ID_LIST = "select_id_list";

    private ImageView ivBack;
    private TextView tvSelected;
    private RecyclerView mRecyclerView;
    private TextView tvConfirm;

    /**
     * Session ids in the order they were ticked. A row is shown checked when its id is in this
     * list.
     */
    private List<String> selectedData = new ArrayList<>();
    private SelectConversationAdapter selectConversationAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_conversation;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvSelected = (TextView) rootView.findViewById(R.id.tv_selected);

        tvConfirm = (TextView) rootView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void initData() {
        // If the arguments or the id list are missing, the selection simply starts empty.
        if (getArguments() != null) {
            List<String> selected = getArguments().getStringArrayList(SELECT_ID_LIST);
            if (selected != null) {
                selectedData.addAll(selected);
            }
        }

        selectConversationAdapter = new SelectConversationAdapter(getContext());
        selectConversationAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(selectConversationAdapter);

        List<Conversation> users = ConversationSqlManager.getConversationsBriefInfo();

        selectConversationAdapter.setData(users);
    }

    /**
     * 列表项被点击
     */
    @Override
    public void onItemClick(View view, int position) {
        // Toggling by session id, not by position, means a second click on the same row removes
        // the id it added.
        String sessionId = selectConversationAdapter.getDataByIndex(position).getSessionId();
        if (selectedData.contains(sessionId)) {
            selectedData.remove(sessionId);
        } else {
            selectedData.add(sessionId);
        }
        // Both labels take the selection size as a format argument, so after two rows are ticked
        // both show 2.
        tvSelected.setText(getString(R.string.org_selected, selectedData.size()));
        tvConfirm.setText(getString(R.string.org_confirm, selectedData.size()));
        // Rebinding only this row lets onBindViewHolder recompute its checkbox from selectedData.
        selectConversationAdapter.notifyItemChanged(position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_confirm) {
            // Confirming with nothing selected shows a toast and keeps the screen open.
            if (selectedData.size() < 1) {
                ToastUtil.showMessage("请选择会话");
            } else {
                // The event is posted under the key "SearchChatFragment", and then the screen
                // closes.
                SearchSelectEvent searchSelectEvent = new SearchSelectEvent();
                searchSelectEvent.setConversations(selectedData);
                postEvent("SearchChatFragment", searchSelectEvent);
                finish();
            }
        }
    }

    public class SelectConversationAdapter extends BaseAdapter<Conversation, SelectConversationViewHolder> {

        public SelectConversationAdapter(Context context) {
            super(context);
        }

        @Override
        public SelectConversationViewHolder createViewHolder(View view, int viewType) {
            SelectConversationViewHolder viewHolder = new SelectConversationViewHolder(view);
            return viewHolder;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_select_conversation;
        }

        @Override
        public void onBindViewHolder(SelectConversationViewHolder holder, int position) {
            Conversation user = data.get(position);
            // The checkbox is recomputed from selectedData on every bind, so a recycled row never
            // keeps a stale tick.
            holder.cbSelect.setChecked(selectedData.contains(user.getSessionId()));
            holder.viewName.setText(user.getUsername());
            // The type label is visible only when ChatUtil.isGroupChat is true for the session id.
            holder.tvType.setVisibility(ChatUtil.isGroupChat(user.getSessionId()) ? View.VISIBLE : View.GONE);
        }
    }

    public class SelectConversationViewHolder extends BaseViewHolder {
        private CheckBox cbSelect;
        private RoundImageView viewImage;
        private EmojiconTextView viewName;
        private TextView tvType;

        public SelectConversationViewHolder(View itemView) {
            super(itemView);
            // Rows fill the list width and wrap their content height.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);

            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
            viewImage = (RoundImageView) itemView.findViewById(R.id.riv_image);
            viewName = (EmojiconTextView) itemView.findViewById(R.id.etv_name);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }
}
