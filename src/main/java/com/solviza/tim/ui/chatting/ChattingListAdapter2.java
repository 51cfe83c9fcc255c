/*
 * Feeds a RecyclerView with chat messages, choosing a row renderer for each message and handling
 * time headers and multi-select. ChattingsRowUtils classifies each message into a numeric type,
 * and getItemViewType adds a send or receive suffix to turn that into a row id. onCreateViewHolder
 * asks the matching BaseChattingRow in mRowItems to build the holder, and onBindViewHolder lets
 * that row fill in the data. The static showChecked flag makes taps toggle selection in
 * checkedMsgsMap instead of opening the content. The data mutators refresh the list and then ask
 * the hosting ChattingActivity's fragment to scroll, so the Context passed in must be that
 * activity.
 */
package com.solviza.tim.ui.chatting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSON;
import com.solviza.tim.common.utils.DateUtil;
import com.solviza.tim.common.utils.MediaPlayTools;
import com.solviza.tim.hxy.bean.RevokeMessage;
import com.solviza.tim.hxy.ui.chat.ChattingActivity;
import com.solviza.tim.hxy.ui.chat.ChattingFragment;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.ui.chatting.holder.BaseHolder;
import com.solviza.tim.ui.chatting.listener.ChattingListClickListener;
import com.solviza.tim.ui.chatting.model.BaseChattingRow;
import com.solviza.tim.ui.chatting.model.CallRxRow;
import com.solviza.tim.ui.chatting.model.CallTxRow;
import com.solviza.tim.ui.chatting.model.ChattingRowType;
import com.solviza.tim.ui.chatting.model.ChattingSystemRow;
import com.solviza.tim.ui.chatting.model.DescriptionRxRow;
import com.solviza.tim.ui.chatting.model.DescriptionTxRow;
import com.solviza.tim.ui.chatting.model.FileRxRow;
import com.solviza.tim.ui.chatting.model.FileTxRow;
import com.solviza.tim.ui.chatting.model.ImageRxRow;
import com.solviza.tim.ui.chatting.model.ImageTxRow;
import com.solviza.tim.ui.chatting.model.LocationRxRow;
import com.solviza.tim.ui.chatting.model.LocationTxRow;
import com.solviza.tim.ui.chatting.model.MergeRxRow;
import com.solviza.tim.ui.chatting.model.MergeTxRow;
import com.solviza.tim.ui.chatting.model.NoticeRxRow;
import com.solviza.tim.ui.chatting.model.NoticeTxRow;
import com.solviza.tim.ui.chatting.model.RedPacketAckRxRow;
import com.solviza.tim.ui.chatting.model.RedPacketAckTxRow;
import com.solviza.tim.ui.chatting.model.RedPacketRxRow;
import com.solviza.tim.ui.chatting.model.RedPacketTxRow;
import com.solviza.tim.ui.chatting.model.RemoteFileRxRow;
import com.solviza.tim.ui.chatting.model.RemoteFileTxRow;
import com.solviza.tim.ui.chatting.model.RichTextRxRow;
import com.solviza.tim.ui.chatting.model.RichTextTxRow;
import com.solviza.tim.ui.chatting.model.VideoRxRow;
import com.solviza.tim.ui.chatting.model.VideoTxRow;
import com.solviza.tim.ui.chatting.model.VoiceRxRow;
import com.solviza.tim.ui.chatting.model.VoiceTxRow;
import com.solviza.tim.ui.chatting.view.CCPChattingFooter2;
import com.solviza.tim.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChattingListAdapter2 extends RecyclerView.Adapter<BaseHolder> {

    /**
     * Adapter position of the voice message that is playing, or -1 when none is; onPause resets it
     * to -1 and stops playback.
     */
    public int mVoicePosition = -1; // 语音播放位置
    public int mVoiceProgress = 0;
    /**
     * Static, so every instance of this adapter shares it; the constructor resets it to false, and
     * while it is true, row taps toggle selection instead of acting on the message.
     */
    public static boolean showChecked = false;
    /**
     * Starting capacity of the backing list when it is first created.
     */
    private static final int INIT_SIZE = 120;
    private Context mContext;
    /**
     * The adapter's own list; the setters copy the given messages into it rather than keeping the
     * caller's list.
     */
    private List<ECMessage> data = null;
    /**
     * Maps each view type id from getItemViewType to the row object that builds and binds holders
     * of that type; initRowItems fills it once.
     */
    private HashMap<Integer, BaseChattingRow> mRowItems;
    /**
     * Message IDs in this list always show their time header in onBindViewHolder, whatever the gap
     * to the previous message.
     */
    private ArrayList<String> mShowTimePosition; // 控制时间显示的
    /**
     * Selected messages keyed by message ID, so toggling the same message twice removes it;
     * setItemChecked caps it at 50 entries.
     */
    private Map<String, ECMessage> checkedMsgsMap = new HashMap<>();
    protected OnLongClickListener onLongClickListener;
    private OnSendStatusClickListener onSendStatusClickListener;

    /**
     * Replaces all contents with a copy of the given list, and a null list leaves the adapter
     * empty. Resetting lastTopPosition to 0 means only the first row gets the forced time header.
     */
    public void setData(List<ECMessage> data) {
        if (this.data == null) {
            this.data = new ArrayList<ECMessage>(INIT_SIZE);
        }
        // 清除之前所有的数据
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        lastTopPosition = 0;
        notifyDataSetChangedBetter();
    }

    /**
     * 在原有集合后添加数据
     *
     * @param data
     */
    public void addDataAfter(List<ECMessage> data) {
        // A null list is ignored and triggers no refresh; otherwise the messages go after the
        // existing ones and the whole list is rebound.
        if (data != null) {
            if (this.data == null) {
                this.data = new ArrayList<ECMessage>(INIT_SIZE);
            }
            this.data.addAll(data);
            lastTopPosition = 0;
            notifyDataSetChangedBetter();
        }
    }

    /**
     * 在集合头插入数据
     *
     * @param data
     */
    public void addDataBefore(List<ECMessage> data) {
        // Inserts older history at the head. lastTopPosition records where the previous first
        // message now sits so that row keeps its time header. For example, inserting 20 messages
        // ahead of an existing list sets it to 20, and row 20 still shows its time.
        if (data != null) {
            if (this.data == null) {
                this.data = new ArrayList<ECMessage>(INIT_SIZE);
                this.data.addAll(data);
                lastTopPosition = 0;
            } else {
                this.data.addAll(0, data);
                lastTopPosition = data.size();
            }
            // Only the inserted range is announced, so the rows after it are not rebound and their
            // time headers stay as they were.
            notifyItemRangeInserted(0, data.size());
            LogUtils.log("size:" + this.data.size());
        }
    }

    public long getFirstItemTime() {
        // Time of the oldest loaded message, or 0 when nothing is loaded.
        return (data == null || data.size() <= 0) ? 0 : data.get(0).getMsgTime();
    }


    /**
     * The Context must be a ChattingActivity, because the click listener and the scroll and
     * keyboard helpers cast it. Resetting the static showChecked here keeps selection mode from
     * carrying over from an earlier adapter.
     */
    public ChattingListAdapter2(Context context) {
        this.mContext = context;
        mShowTimePosition = new ArrayList<String>();
        showChecked = false;
        initRowItems();
        mOnClickListener = new ChattingListClickListener((ChattingActivity) mContext);
        mOnClickListener.setChattingListAdapter2(this);
    }

    /**
     * 根据从数据库查找出来的结果定位到某个Item
     */
    private int searchIndex = -1;
    private String searchKeyword = null;

    /**
     * Stores a search hit's position and keyword so row code can read them back through the
     * getters; -1 means no hit is set.
     */
    public void setSearchIndexAndKeyword(int index, String keyword) {
        searchIndex = index;
        searchKeyword = keyword;
    }

    public int getSearchIndex() {
        return searchIndex;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public ECMessage getItem(int position) {
        // Returns null instead of throwing when the position is past the end or no data is set.
        return (data != null && data.size() > position) ? data.get(position) : null;
    }

    public interface OnLongClickListener {
        void onLongClick(View v, int position);
    }

    public interface OnSendStatusClickListener {
        void onSendStatusClick(int position);
    }

    /**
     * Shows the selection checkbox only in selection mode and only for messages whose type is
     * neither 110 nor 9000. The box is ticked when the message ID is already in checkedMsgsMap.
     * Holders without a checkbox are skipped.
     */
    private void setMsgChecked(ECMessage item, final BaseHolder baseHolder) {
        CheckBox checkedItem = baseHolder.cbSelect;
        if (checkedItem == null) {
            LogUtils.log("ChattingListAdapter checkedItem == null");
            return;
        }

        if (showChecked) {
            //所有人可点击。
            int chattingType = ChattingsRowUtils.getChattingMessageType(item, item.getUserData());
            if (110 == chattingType || 9000 == chattingType) {
                checkedItem.setVisibility(View.GONE);
            } else {
                checkedItem.setVisibility(View.VISIBLE);
                if (checkedMsgsMap.containsKey(item.getMsgId())) {
                    checkedItem.setChecked(true);
                } else {
                    checkedItem.setChecked(false);
                }
            }
        } else {
            checkedItem.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles one message's selection and rebinds that row. Removing always works, but adding is
     * refused with a toast once 50 are selected, so the 51st tap leaves the set unchanged.
     * Negative positions, such as the NO_POSITION of a detached holder, are only logged.
     */
    public void setItemChecked(final int position) {
        if (position < 0) {
            LogUtils.log("setItemChecked错误：" + position);
            return;
        }
        ECMessage item = data.get(position);
        if (checkedMsgsMap.containsKey(item.getMsgId())) {
            checkedMsgsMap.remove(item.getMsgId());

            notifyItemChangedBetter(position);
        } else {
            if (checkedMsgsMap.size() >= 50) {
                ToastUtil.showMessage("聊天消息最多选择50条");
                return;
            }
            checkedMsgsMap.put(item.getMsgId(), item);

            notifyItemChangedBetter(position);
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Looks up the row object registered under this view type in initRowItems and lets it
        // inflate the holder.
        BaseChattingRow chattingRow = mRowItems.get(viewType);
        final BaseHolder holder = chattingRow.buildChatView(inflater);
        // Type 9 is the ChattingSystemRow registered in initRowItems; its holders get none of the
        // tap or long-press handlers below.
        if (viewType != 9) {
            // A tap on the row outside the bubble either toggles selection or closes the chat
            // fragment's soft keyboard and footer panel.
            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.log("ChattingListAdapter viewType = " + viewType);
                    // The position comes from getLayoutPosition at tap time because holders are
                    // reused and rows shift when older messages are inserted at the top.
                    if (showChecked) {
                        //所有人可点击。
                        setItemChecked(holder.getLayoutPosition());
                    } else {
                        // Failures here, such as a missing fragment, are caught and printed so a
                        // tap does not crash the list.
                        try {
                            LogUtils.log("ChattingListAdapter2 show check false");
                            ChattingActivity chattingActivity = (ChattingActivity) mContext;
                            if (chattingActivity != null) {
                                ChattingFragment mChattingFragment = chattingActivity.mChattingFragment;
                                mChattingFragment.hideSoftKeyboard();
                                if (mChattingFragment.mChattingFooter != null) {
                                    mChattingFragment.mChattingFooter.hideChatFooterPanel();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            holder.rlChatContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.log("ChattingListAdapter rlChatContent" + holder.getLayoutPosition());
                    if (showChecked) {
                        //所有人可点击。
                        setItemChecked(holder.getLayoutPosition());
                    } else {
                        // Outside selection mode, bubble taps go to ChattingListClickListener with
                        // the row's current position.
                        mOnClickListener.onSingleClick(holder.getLayoutPosition());
                    }
                }
            });

            // Returns true, consuming the press, only when selection mode is off and a long-click
            // listener is set; otherwise the press is left unconsumed.
            holder.rlChatContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean status = false;
                    if (!showChecked) {
                        //弹出控制面板
                        if (null != onLongClickListener) {
                            onLongClickListener.onLongClick(v, holder.getLayoutPosition());
                            status = true;
                        }
                    } else {
                        status = false;
                    }
                    return status;
                }
            });
        }

        //设置消息发送状态
        if (!holder.receive && holder.ivStatus != null) {
            // Only sent-message holders that have a status icon get this handler; a tap reports
            // the row to onSendStatusClickListener if one is set.
            holder.ivStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onSendStatusClickListener) {
                        onSendStatusClickListener.onSendStatusClick(holder.getLayoutPosition());
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseHolder baseHolder, final int position) {
        ECMessage item = data.get(position);
        if (item == null) {
            return;
        }
        //格式化日期
        boolean showTimer = false;
        //第一条或者重新加载的第一条消息需要显示
        if (position == 0 || position == lastTopPosition) {
            showTimer = true;
        }
        // Otherwise the time shows when at least five minutes have passed since the previous
        // message. With the previous message at 1,000,000 ms and this one at 1,300,000 ms, the gap
        // is 300,000 ms, exactly the threshold, so the header shows.
        if (position != 0) {
            ECMessage previousItem = data.get(position - 1);
            //5分钟显示一次时间
            if (mShowTimePosition.contains(item.getMsgId()) ||
                    item.getMsgTime() - previousItem.getMsgTime() >= 5 * 60 * 1000L) {
                showTimer = true;
            }
        }

        // The checkbox is set on every bind because a recycled holder would otherwise keep another
        // message's state.
        setMsgChecked(item, baseHolder);

        if (showTimer) {
            baseHolder.tvDatetime.setVisibility(View.VISIBLE);
            baseHolder.tvDatetime.setText(DateUtil.getDateString(item.getMsgTime(), 6).trim());
        } else {
            baseHolder.tvDatetime.setVisibility(View.GONE);
        }

        // The row object stored on the holder fills in the message body.
        baseHolder.chattingRow.buildChattingBaseData(mContext, baseHolder, item, position);
    }

    /**
     * Position of the message that was first before the latest addDataBefore, or 0 otherwise;
     * onBindViewHolder reads it.
     */
    private int lastTopPosition = 0;

    @Override
    public int getItemViewType(int position) {
        // Builds a key from "C", the numeric type from ChattingsRowUtils, and "T" for sent or "R"
        // for received; a received voice message (type 60) gives C60R. Type 110 always gets "T"
        // whatever its direction. A key that ChattingRowType does not recognize falls back to 8,
        // the DescriptionTxRow view type.
        ECMessage msg = data.get(position);
        String uData = msg.getUserData();
        int type = ChattingsRowUtils.getChattingMessageType(msg, uData);
        StringBuilder sb = new StringBuilder("C").append(type);
        if (type == 110) {
            sb.append("T");
        } else {
            if (msg.getDirection() == ECMessage.Direction.SEND) {
                sb.append("T");
            } else {
                sb.append("R");
            }
        }
        ChattingRowType rowType = ChattingRowType.fromValue(sb.toString());
        return rowType != null ? rowType.getId() : 8;

    }

    /**
     * 重新编辑被撤回的消息（限时3分钟）
     */
    private ChattingSystemRow.OnReEditListener getReEditListener() {
        // Listener for the system row. It puts the text after the marker in the message's user
        // data back into the input footer, but only outside selection mode and only within 180,000
        // ms of the message time.
        return new ChattingSystemRow.OnReEditListener() {

            @Override
            public void onReEdit(int position) {
                if (!showChecked) {
                    ECMessage iMessage = getItem(position);
                    if (iMessage != null) {
                        String userData = iMessage.getUserData();
                        if (!TextUtils.isEmpty(userData) && userData.contains(" @\u91cd\u65b0\u7f16\u8f91# ")) {
                            // A message 200,000 ms old is past the limit, so only a toast is
                            // shown.
                            if (System.currentTimeMillis() - iMessage.getMsgTime() > 180000L) {
                                ToastUtil.showMessage("已超时，不可编辑");
                            } else {
                                // Takes the text after the first marker. It may be a JSON
                                // RevokeMessage or plain text, and plain text goes into the input
                                // as it is.
                                String msgStr = userData.split(" @\u91cd\u65b0\u7f16\u8f91# ")[1];
                                RevokeMessage msg = null;
                                if (JSON.isValidObject(msgStr)) {
                                    msg = JSON.parseObject(msgStr, RevokeMessage.class);
                                }
                                CCPChattingFooter2 footer2 = ((ChattingActivity) mContext).mChattingFragment.mChattingFooter;
                                if (msg != null) {
                                    msgStr = msg.getMessage();
                                    String atUsers = msg.getAtMembers();
                                    if (!TextUtils.isEmpty(atUsers)) {
                                        // The comma-separated member IDs are looked up among this
                                        // session's group members and passed to the footer along
                                        // with the restored text.
                                        String[] members = atUsers.split(",");
                                        List<ECContacts> contactses = GroupMemberSqlManager.getGroupMembersById(iMessage.getSessionId(), members);
                                        footer2.putSomebody(contactses);
                                    }
                                }

                                footer2.setEditText(msgStr);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * 初始化
     */
    void initRowItems() {
        // Keys must match the ids that getItemViewType returns. Type 9 is special-cased in
        // onCreateViewHolder, and 8 is the fallback type.
        mRowItems = new HashMap<Integer, BaseChattingRow>();
        mRowItems.put(1, new ImageRxRow(1));
        mRowItems.put(2, new ImageTxRow(mContext, 2));
        mRowItems.put(3, new FileRxRow(mContext, 3));
        mRowItems.put(4, new FileTxRow(mContext, 4));
        mRowItems.put(5, new VoiceRxRow(5));
        mRowItems.put(6, new VoiceTxRow(6));
        mRowItems.put(7, new DescriptionRxRow(7));
        mRowItems.put(8, new DescriptionTxRow(8));
        mRowItems.put(9, new ChattingSystemRow(9, getReEditListener()));
        mRowItems.put(10, new LocationRxRow(10));
        mRowItems.put(11, new LocationTxRow(11));
        mRowItems.put(12, new CallRxRow(12));
        mRowItems.put(13, new CallTxRow(13));
        mRowItems.put(14, new RichTextTxRow(14));
        mRowItems.put(15, new RichTextRxRow(15));
        mRowItems.put(16, new RedPacketRxRow(16));
        mRowItems.put(17, new RedPacketTxRow(17));
        mRowItems.put(18, new RedPacketAckRxRow(18));
        mRowItems.put(19, new RedPacketAckTxRow(19));
        mRowItems.put(20, new NoticeRxRow(20));
        mRowItems.put(21, new NoticeTxRow(21));
        mRowItems.put(22, new MergeRxRow(22));
        mRowItems.put(23, new MergeTxRow(23));
        mRowItems.put(24, new RemoteFileRxRow(mContext, 24));
        mRowItems.put(25, new RemoteFileTxRow(mContext, 25));
        mRowItems.put(26, new VideoRxRow(mContext, 26));
        mRowItems.put(27, new VideoTxRow(mContext, 27));

    }

    public void setVoicePosition(int position) {
        mVoicePosition = position;
    }

    protected ChattingListClickListener mOnClickListener;

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }


    /**
     * Stops any playing audio and clears the playing position.
     */
    public void onPause() {
        mVoicePosition = -1;
        MediaPlayTools.getInstance().stop();
    }

    /**
     * Releases the row table, the time list and the click listener; the adapter should not create
     * or bind rows after this.
     */
    public void onDestroy() {
        if (mShowTimePosition != null) {
            mShowTimePosition.clear();
            mShowTimePosition = null;
        }
        if (mRowItems != null) {
            mRowItems.clear();
            mRowItems = null;
        }
        mOnClickListener = null;
    }

    /**
     * Switching selection mode rebinds every row so checkboxes show or hide; the selected set is
     * kept.
     */
    public void setShowChecked(boolean isShowCheck) {
        showChecked = isShowCheck;
        notifyDataSetChangedBetter();
    }

    public List<ECMessage> getCheckedItem() {
        // Returns a new list, so changing it does not touch the selection; its order follows the
        // HashMap, not the chat.
        return new ArrayList<>(checkedMsgsMap.values());
    }

    public void clearCheckedItem() {
        checkedMsgsMap.clear();
        notifyDataSetChangedBetter();
    }

    /**
     * Every full refresh is followed by a scroll request to the chat fragment.
     */
    public void notifyDataSetChangedBetter() {
        notifyDataSetChanged();
        smoothScrollLitter();
    }

    public void notifyItemChangedBetter(int position) {
        notifyItemChanged(position);
        smoothScrollLitter();
    }

    private void smoothScrollLitter() {
        // Skipped when the activity has no fragment yet.
        if (((ChattingActivity) mContext).mChattingFragment != null) {
            ((ChattingActivity) mContext).mChattingFragment.smoothScrollLitter();
        }
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public void setOnSendStatusClickListener(OnSendStatusClickListener onSendStatusClickListener) {
        this.onSendStatusClickListener = onSendStatusClickListener;
    }

    /**
     * Empties the messages and the selection without notifying the RecyclerView, so a refresh is
     * left to the caller.
     */
    public void clear() {
        if (data != null) {
            data.clear();
        }
        if (checkedMsgsMap != null) {
            checkedMsgsMap.clear();
        }
    }
}
