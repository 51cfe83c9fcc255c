/*
 * Searches groups by name through getJoinGroupByName and acts on the tapped group according to the
 * mode given to initData. onStartSearch queries the group store and feeds the adapter, whose
 * setData also toggles the section title and the empty-result message; editTextChange clears both
 * when the input empties. A tap in TYPE_GROUP_LIST mode opens the group's chat. A tap in
 * TYPE_FORWARD_SEARCH_GROUP mode posts a forward event and a close event. The view dismisses after
 * either tap.
 */
package com.solviza.tim.hxy.ui.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;
import com.solviza.tim.hxy.util.rxbus.SendEventUtils;
import com.solviza.tim.storage.GroupSqlManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.List;

public class GroupSearchView extends SearchView implements BaseAdapter.OnItemClickListener {

    /**
     * Mode values that onItemClick compares against the type field.
     */
    public static final int TYPE_GROUP_LIST = 1;
    public static final int TYPE_FORWARD_SEARCH_GROUP = 2;

    private GroupAdapter groupAdapter;

    public GroupSearchView(@NonNull Context context) {
        super(context);
    }

    public GroupSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initData(int type) {
        super.initData(type);

        tvClassName.setText("已有群组");

        groupAdapter = new GroupAdapter(getContext());
        groupAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(groupAdapter);
    }

    @Override
    protected void onStartSearch(String keyword) {
        List<ECGroup> ecGroups = null;
        // An empty keyword skips the query and leaves the list null, which hides the title and the
        // empty message.
        if (!TextUtils.isEmpty(keyword)) {
            ecGroups = GroupSqlManager.getJoinGroupByName(keyword);
        }

        // The keyword goes in before the data because setData reads it for the empty-result text.
        groupAdapter.setKeyword(keyword);
        groupAdapter.setData(ecGroups);
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (type) {
            case TYPE_GROUP_LIST:
                // ecGroup is declared in this case and reused by the next one, since both share
                // the switch block's scope.
                ECGroup ecGroup = groupAdapter.getDataByIndex(position);
                IntentManager.goChattingActivity(getContext(), ecGroup.getGroupId(), ecGroup.getName());
                break;

            case TYPE_FORWARD_SEARCH_GROUP:
                ecGroup = groupAdapter.getDataByIndex(position);
                // Posts the chosen group as the forward target, then a close event naming
                // JoinedGroupFragment.
                SendEventUtils.sendForwardMsgEvent(ecGroup.getGroupId(), ecGroup.getName());
                SendEventUtils.sendCloseEvent("JoinedGroupFragment");
                break;
        }
        // Dismissal follows every tap, including one in a mode that neither case matches.
        dismiss();
    }

    @Override
    protected void editTextChange(boolean isEmpty) {
        if (isEmpty) {
            groupAdapter.setKeyword(null);
            groupAdapter.setData(null);
        }
    }

    public class GroupAdapter extends BaseAdapter<ECGroup, GroupViewHolder> {

        private String keyword;

        public GroupAdapter(Context context) {
            super(context);
        }

        @Override
        public void setData(List<ECGroup> data) {
            super.setData(data);
            // Null or zero-size data hides the title. With keyword "dev" and no groups found, the
            // message shows and includes "dev"; after clearing, the keyword is null and the
            // message stays hidden.
            boolean isEmpty = data == null || data.size() < 1;
            tvClassName.setVisibility(isEmpty ? GONE : VISIBLE);
            if (isEmpty && !TextUtils.isEmpty(keyword)) {
                tvSearchEmpty.setVisibility(VISIBLE);
                tvSearchEmpty.setText(context.getString(R.string.search_result_empty, keyword));
            } else {
                tvSearchEmpty.setVisibility(GONE);
            }
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public GroupViewHolder createViewHolder(View v, int viewType) {
            return new GroupViewHolder(v);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.group_item;
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            ECGroup ecGroup = data.get(position);

            // The avatar is loaded by group id, and the name is highlighted against the keyword
            // stored by onStartSearch.
            HeadImageUtils.loadGroupHead(ecGroup.getGroupId(), holder.viewImage);

            holder.tvGroupName.setText(getKeywordSpannableString(ecGroup.getName(), keyword));
        }
    }

    public class GroupViewHolder extends BaseViewHolder {

        private ImageView viewImage;
        private TextView tvGroupName;

        public GroupViewHolder(View itemView) {
            super(itemView);
            viewImage = (ImageView) itemView.findViewById(R.id.view_image);
            tvGroupName = (TextView) itemView.findViewById(R.id.tv_group_name);
        }
    }
}
