/*
 * Shows the pending "later deal" messages read from LaterDealSqlManager and lets the user mark one
 * done, mark all done after a confirm dialog, search through an overlay view, or open the chat at
 * a message. Every change goes through refreshLaterDealList, which reloads the whole list from
 * storage. Every change also posts SessionListEvent.LATER_DEAL. refreshLaterDealList uses views
 * found in initView and the adapter built in initData, so both must have run before it. Rows can
 * be swiped to uncover ivDealed, and LaterDealHolder supplies the swipe geometry.
 */
package com.solviza.tim.hxy.ui.later;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.utils.DateUtil;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.hxy.bean.LaterDeal;
import com.solviza.tim.hxy.bean.SessionListEvent;
import com.solviza.tim.hxy.dialog.ConfirmDialog;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.search.LaterDealSearchView;
import com.solviza.tim.hxy.util.DimenUtil;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.view.WeSwipe;
import com.solviza.tim.hxy.view.WeSwipeHelper;
import com.solviza.tim.storage.ContactSqlManager;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.storage.LaterDealSqlManager;

import java.util.List;

public class LaterDealFragment extends BaseFragment implements View.OnClickListener,
        BaseAdapter.OnChildItemClickListener, ConfirmDialog.OnConfirmSelectedListener, BaseAdapter.OnItemClickListener {

    private ImageView ivBack;
    private TextView tvAllComplete;
    private TextView tvSearch;
    private RecyclerView rvList;
    private LaterDealSearchView viewLaterDealSearch;
    private TextView tvEmpty;

    /**
     * Created in initData and null until then, so any refresh before initData ends in a
     * NullPointerException.
     */
    private LaterDealAdapter laterDealAdaper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_later_deal;
    }

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvAllComplete = rootView.findViewById(R.id.tv_all_complete);
        tvAllComplete.setOnClickListener(this);
        tvSearch = rootView.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        rvList = rootView.findViewById(R.id.rv_list);

        viewLaterDealSearch = rootView.findViewById(R.id.view_later_deal_search);
        viewLaterDealSearch.initData(0);
        viewLaterDealSearch.setOnLaterDealListener(new LaterDealSearchView.OnLaterDealListener() {
            @Override
            public void onDeal() {
                // 刷新待办
                refreshLaterDealList();
                // A deal finished from the search overlay gets the same reload and LATER_DEAL
                // event as the other completion paths, so this list and event subscribers stay in
                // step.
                postEvent(SessionListEvent.LATER_DEAL);
            }
        });

        tvEmpty = rootView.findViewById(R.id.tv_empty);
    }

    @Override
    protected void initData() {
        laterDealAdaper = new LaterDealAdapter(getContext());
        laterDealAdaper.setOnItemClickListener(this);
        laterDealAdaper.setOnChildItemClickListener(this);
        rvList.setAdapter(laterDealAdaper);
        WeSwipe.attach(rvList).setType(2);

        // The first load happens only after the adapter is attached, because refreshLaterDealList
        // feeds data into it.
        refreshLaterDealList();
    }

    /**
     * Replaces the adapter's data with a fresh query rather than patching single rows. A null list
     * counts as empty. With 3 entries, "all complete" is shown and tvEmpty hidden. With 0 entries
     * or null, it is the other way round.
     */
    private void refreshLaterDealList() {
        List<LaterDeal> list = LaterDealSqlManager.getLaterDealList();
        laterDealAdaper.setNewData(list);

        boolean hasData = list != null && list.size() > 0;
        tvAllComplete.setVisibility(hasData ? View.VISIBLE : View.GONE);
        tvEmpty.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_all_complete) {
            // The answer arrives in onConfirmSelected because this fragment registers itself as
            // the dialog's listener.
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
            confirmDialog.setTitle("确定消息全部已处理吗？");
            confirmDialog.setOnConfirmSelectedListener(this);
            confirmDialog.show();
        } else if (id == R.id.tv_search) {
            viewLaterDealSearch.show();
        }
    }

    /**
     * Child clicks come from ivDealed, the only view passed to addClickView in createViewHolder.
     * The position indexes the adapter's current data.
     */
    @Override
    public void onChildItemClick(View view, int position) {
        // 设为已完成
        LaterDeal laterDeal = laterDealAdaper.getDataByIndex(position);
        // Both the session id and the message id are passed to identify the entry to complete.
        LaterDealSqlManager.setLaterDealCompleted(laterDeal.getSessionId(), laterDeal.getMsgId());
        refreshLaterDealList();
        postEvent(SessionListEvent.LATER_DEAL);
    }

    @Override
    public void onConfirmSelected(boolean confirm) {
        // 全部已处理
        if (confirm) {
            LaterDealSqlManager.setAllLaterDealCompleted();
            refreshLaterDealList();
            postEvent(SessionListEvent.LATER_DEAL);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        LaterDeal laterDeal = laterDealAdaper.getDataByIndex(position);
        final String sessionId = laterDeal.getSessionId();
        // When isGroupChat is true, the session is treated as a group, the same way
        // onBindViewHolder reads its name from the group table. If the user is no longer a member,
        // a toast is shown and the chat is not opened.
        if (ChatUtil.isGroupChat(sessionId) && !GroupSqlManager.getJoinState(sessionId)) {
            ToastUtil.showMessage("用户不在群内");
        } else {
            // Opens the chat with a null name plus the message id taken from the deal.
            IntentManager.goChattingActivity(getContext(), sessionId, null, laterDeal.getMsgId());
        }
    }

    /**
     * An inner, non-static class that reads the group and contact tables for each row it binds.
     */
    public class LaterDealAdapter extends BaseAdapter<LaterDeal, LaterDealHolder> {

        public LaterDealAdapter(Context context) {
            super(context);
        }

        @Override
        public LaterDealHolder createViewHolder(View view, int viewType) {
            LaterDealHolder holder = new LaterDealHolder(view);
            addClickView(holder, holder.ivDealed);
            return holder;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_later_deal;
        }

        @Override
        public void onBindViewHolder(LaterDealHolder holder, int position) {
            // data is the list last given to setNewData.
            LaterDeal laterDeal = data.get(position);
            holder.tvContent.setText(laterDeal.getMsgTxt());
            // The display name comes from the group table for group sessions and from the contact
            // table otherwise.
            if (ChatUtil.isGroupChat(laterDeal.getSessionId())) {
                holder.tvName.setText(GroupSqlManager.getGroupNameById(laterDeal.getSessionId()));
            } else {
                holder.tvName.setText(ContactSqlManager.getContactNameById(laterDeal.getSessionId()));
            }
            // The formatted date is trimmed before display.
            holder.tvTime.setText(DateUtil.getDateString(laterDeal.getCreateTime(), 5).trim());
        }
    }

    /**
     * Besides holding the row views, it answers WeSwipeHelper: the swipe width, the layout that
     * moves, and the view kept on screen.
     */
    public static class LaterDealHolder extends BaseViewHolder implements WeSwipeHelper.SwipeLayoutTypeCallBack {

        public TextView tvContent;
        public TextView tvName;
        public TextView tvTime;
        public RelativeLayout rootContainer;
        public LinearLayout llContainer;
        public ImageView ivDealed;

        public LaterDealHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            // Size and colour are set in code, overriding whatever the item layout declares for
            // tv_content.
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvContent.setTextColor(Color.parseColor("#1F2329"));
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            rootContainer = itemView.findViewById(R.id.root_container);
            llContainer = itemView.findViewById(R.id.ll_container);
            ivDealed = itemView.findViewById(R.id.iv_dealed);
        }

        @Override
        public float getSwipeWidth() {
            // 78 dp converted to pixels with the application context, so it does not depend on an
            // attached activity.
            return DimenUtil.dip2px(ImManager.getApp(), 78);
        }

        @Override
        public View needSwipeLayout() {
            return rootContainer;
        }

        @Override
        public View onScreenView() {
            return llContainer;
        }
    }

}
