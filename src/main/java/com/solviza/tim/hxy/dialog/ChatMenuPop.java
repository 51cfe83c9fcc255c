/*
 * Popup menu of actions for one chat message, shown as a grid above an anchor view. The
 * constructor inflates the view and builds the action labels from the message's type, direction,
 * age and session, so the menu is fixed for that message. show places the popup higher the more
 * rows the grid has, and picking an item passes its label text to the listener and closes the
 * popup.
 */
package com.solviza.tim.hxy.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.ui.chatting.ChattingsRowUtils;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatMenuPop extends PopupWindow {

    private Context context;

    private RecyclerView mRecyclerView;

    private ChatMenuAdapter chatMenuAdapter;

    private OnItemSelectListener onItemSelectListener;

    /**
     * Height of one menu row in pixels, from the dp75 dimension; show multiplies it by the row
     * count to lift the popup above the anchor.
     */
    private int height;

    public ChatMenuPop(Context context, ECMessage message) {
        super(context);
        this.context = context;
        initView();
        initData(message);
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_chat_menu, null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // PopupWindow's outside-touch dismissal relies on a background being set; an empty
        // BitmapDrawable supplies one with nothing drawn.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        mRecyclerView = view.findViewById(R.id.mRecyclerView);
    }

    private void initData(ECMessage message) {
        chatMenuAdapter = new ChatMenuAdapter(context);
        chatMenuAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (onItemSelectListener != null) {
                    // The label string is passed, not the position, so the listener must match on
                    // the label text.
                    onItemSelectListener.onItemSelect(chatMenuAdapter.getDataByIndex(position));
                }
                dismiss();
            }
        });

        List<String> data = getChatMenuByMessage(message);
        chatMenuAdapter.setData(data);

        // Columns equal the item count, up to 5. Delete and multi-select are always added, so
        // there are at least 2 columns; e.g. 3 items give 3 columns in one row, while 6 items give
        // 5 columns and 2 rows.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                Math.min(data.size(), 5),
                StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.setAdapter(chatMenuAdapter);

        height = context.getResources().getDimensionPixelSize(R.dimen.dp75);
    }

    private List<String> getChatMenuByMessage(ECMessage message) {
        List<String> chatMenus = new ArrayList<>();
        // Copy and later-handling are offered only for text messages whose user data is not a
        // remote-file message.
        if (message.getType() == ECMessage.Type.TXT
                && !ChattingsRowUtils.isRemoteFileMsg(message.getUserData())) {
            chatMenus.add("复制");
        }
        if (message.getType() != ECMessage.Type.VOICE) {
            chatMenus.add("转发");
        }
        if (message.getType() == ECMessage.Type.TXT
                && !ChattingsRowUtils.isRemoteFileMsg(message.getUserData())) {
            chatMenus.add("稍后处理");
        }
        // Revoke needs a sent message that is still inside the time limit and whose session is not
        // the file assistant.
        if (message.getDirection() == ECMessage.Direction.SEND
                && isVail(message)
                && !ChatUtil.isFileAssistant(message.getSessionId())) {
            chatMenus.add("撤回");
        }
        // The size is 4 only when all four optional items were added; then multi-select comes
        // before delete, so in a 5-column grid delete is the sixth item and starts the second row.
        // Otherwise delete comes before multi-select.
        if (chatMenus.size() == 4) {
            chatMenus.add("多选");
            chatMenus.add("删除");
        } else {
            chatMenus.add("删除");
            chatMenus.add("多选");
        }
        return chatMenus;
    }

    // A message can only be revoked within two minutes of being sent
    private boolean isVail(ECMessage msg) {
        // Both times are taken as milliseconds since the epoch; 120000 ms is the limit and is
        // inclusive, so a message exactly 120000 ms old still counts.
        long delayTime = System.currentTimeMillis() - msg.getMsgTime();
        return delayTime <= 120000;
    }

    /**
     * getLocationInWindow fills the anchor's window x and y. rows is a ceiling division by 5, e.g.
     * 6 items give 1 + 1 = 2 rows, so the popup's top sits 2 * height above the anchor's top,
     * centered horizontally.
     */
    public void show(View parentView) {
        int[] location = new int[2];
        parentView.getLocationInWindow(location);
        int itemCount = chatMenuAdapter.getItemCount();
        int rows = itemCount / 5 + (itemCount % 5 > 0 ? 1 : 0);
        showAtLocation(parentView, Gravity.TOP | Gravity.CENTER, 0,
                location[1] - rows * height);
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public interface OnItemSelectListener {

        void onItemSelect(String menuName);
    }

    public class ChatMenuAdapter extends BaseAdapter<String, ChatMenuViewHolder> {

        public ChatMenuAdapter(Context context) {
            super(context);
        }

        @Override
        public ChatMenuViewHolder createViewHolder(View item, int viewType) {
            return new ChatMenuViewHolder(item);
        }

        @Override
        public int getLayoutId(int type) {
            return R.layout.item_chat_menu;
        }

        @Override
        public void onBindViewHolder(ChatMenuViewHolder holder, int position) {
            String menuName = data.get(position);
            holder.bindData(menuName);
        }
    }

    public class ChatMenuViewHolder extends BaseViewHolder {

        private ImageView ivIcon;

        private TextView tvMenuName;

        public ChatMenuViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvMenuName = itemView.findViewById(R.id.tv_menu_name);
        }

        public void bindData(String item) {
            tvMenuName.setText(item);
            // The icon is chosen by label prefix; any label with no match, in practice copy, gets
            // the copy icon.
            if (item.startsWith("删除")) {
                ivIcon.setImageResource(R.drawable.icon_delete);
            } else if (item.startsWith("撤回")) {
                ivIcon.setImageResource(R.drawable.icon_revoke);
            } else if (item.startsWith("多选")) {
                ivIcon.setImageResource(R.drawable.icon_select_more);
            } else if (item.startsWith("稍后处理")) {
                ivIcon.setImageResource(R.drawable.ic_add_later);
            }else if (item.startsWith("转发")) {
                ivIcon.setImageResource(R.drawable.ic_forward);
            } else {
                ivIcon.setImageResource(R.drawable.icon_copy);
            }
        }
    }
}
