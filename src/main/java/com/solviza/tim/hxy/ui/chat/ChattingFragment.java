package com.solviza.tim.hxy.ui.chat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solviza.tim.hxy.bean.EventPhoto;
import com.solviza.tim.hxy.ui.group.AtGroupMembersFragment;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.photopicker.model.Photo;
import com.solviza.tim.storage.ImgInfoSqlManager;
import com.solviza.tim.ui.chatting.model.ImgInfo;
import com.solviza.tim.ui.contact.ECContacts;
import com.alibaba.fastjson.JSON;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.search.SelectConversationFragment;
import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.common.utils.FileAccessor;
import com.solviza.tim.hxy.util.download.DownloadTask;
import com.solviza.tim.common.utils.MediaPlayTools;
import com.solviza.tim.hxy.bean.AtEvent;
import com.solviza.tim.hxy.bean.LaterDeal;
import com.solviza.tim.hxy.bean.RevokeMessage;
import com.solviza.tim.hxy.bean.SessionListEvent;
import com.solviza.tim.hxy.dialog.ChatMenuPop;
import com.solviza.tim.hxy.view.ChatSideView;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.view.ChatMultiDelBottomView;
import com.solviza.tim.hxy.view.NewMessageMaskView;
import com.solviza.tim.storage.ConversationSqlManager;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.storage.IMessageSqlManager;
import com.solviza.tim.storage.LaterDealSqlManager;
import com.solviza.tim.storage.OnMessageChange;
import com.solviza.tim.ui.SDKCoreHelper;
import com.solviza.tim.ui.chatting.ChattingListAdapter2;
import com.solviza.tim.ui.chatting.IMChattingHelper;
import com.solviza.tim.ui.chatting.view.CCPChattingFooter2;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The chat with one peer or group ("recipients"; "contact_user" is its name): the stored messages
 * of the session, updated as messages are stored; the footer sends text and voice; a long press
 * opens the message menu (copy, forward, later deal, revoke, delete, multi-select). Others post to
 * it under the tag "ECSDK_Demo.ChattingFragment" (a refresh, a group change, the @ members picked).
 */
public class ChattingFragment extends BaseChattingFragment implements OnMessageChange {

    public static final String TAG = "ECSDK_Demo.ChattingFragment";
    /** Messages loaded at a time. */
    private static final int PAGE_SIZE = 20;
    /** A voice message shorter than this (ms) is not sent. */
    private static final int MIN_VOICE_MS = 1000;
    /** The system's file picker, opened from the footer's file entry. */
    private static final int REQUEST_FILE = 1;

    public CCPChattingFooter2 mChattingFooter;
    /** Set while an @ member is being put in the text (long press on an avatar). */
    public boolean mAtsomeone;
    /** Where the "@" that opened the member picker was typed; -1 when none. */
    private int mAtIndex = -1;

    private String mRecipients;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ChattingListAdapter2 mAdapter;
    private NewMessageMaskView mNewMessageMask;
    private ChatMultiDelBottomView mMultiDelBottom;
    private int mLoadedCount = PAGE_SIZE;
    private int mLastCount;

    private MediaRecorder mRecorder;
    private File mVoiceFile;
    private long mVoiceStart;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chatting;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mRecipients = args.getString("recipients");
        String name = args.getString("contact_user");
        ((TextView) rootView.findViewById(R.id.chatting_title)).setText(TextUtils.isEmpty(name) ? mRecipients : name);
        rootView.findViewById(R.id.chatting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The side panel (notice, schedule, search, settings) opens from the title bar and closes after a row.
        final ChatSideView side = (ChatSideView) rootView.findViewById(R.id.chatting_side);
        side.setSessionId(mRecipients);
        side.setOnChatSideClickListener(new ChatSideView.OnChatSideClickListener() {
            @Override
            public void onChatSideClick(View v) {
                side.setVisibility(View.GONE);
            }
        });
        rootView.findViewById(R.id.chatting_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                side.setVisibility(side.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.chatting_history_lv);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ChattingListAdapter2(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLongClickListener(new ChattingListAdapter2.OnLongClickListener() {
            @Override
            public void onLongClick(View v, int position) {
                showMenu(v, position);
            }
        });
        mAdapter.setOnSendStatusClickListener(new ChattingListAdapter2.OnSendStatusClickListener() {
            @Override
            public void onSendStatusClick(int position) {
                ECMessage msg = mAdapter.getItem(position);
                if (msg != null && msg.getMsgStatus() == ECMessage.MessageStatus.FAILED) {
                    IMChattingHelper.reSendECMessage(msg);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)
                        && mAdapter.getItemCount() >= mLoadedCount) {
                    mLoadedCount += PAGE_SIZE;
                    reload();
                }
                if (isAtBottom()) {
                    mNewMessageMask.hideMsgLayoutMask();
                }
            }
        });

        mNewMessageMask = (NewMessageMaskView) rootView.findViewById(R.id.chatting_new_msg_mask);
        mNewMessageMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNewMessageMask.hideMsgLayoutMask();
                scrollToBottom();
            }
        });

        mMultiDelBottom = (ChatMultiDelBottomView) rootView.findViewById(R.id.chatting_multidel_bottom);
        mMultiDelBottom.setOnClickListener(new ChatMultiDelBottomView.OnClickListener() {
            @Override
            public void clickCancle() {
                endMultiSelect();
            }

            @Override
            public void clickDelete() {
                for (ECMessage msg : mAdapter.getCheckedItem()) {
                    IMessageSqlManager.delSingleMsg(msg.getMsgId());
                }
                endMultiSelect();
            }

            @Override
            public void clickForward() {
                forward(mAdapter.getCheckedItem(), false);
                endMultiSelect();
            }

            @Override
            public void clickForwardMerge() {
                forward(mAdapter.getCheckedItem(), true);
                endMultiSelect();
            }
        });

        mChattingFooter = (CCPChattingFooter2) rootView.findViewById(R.id.chatting_footer);
        mChattingFooter.setOnChattingFooterLinstener(new FooterListener());
        rootView.findViewById(R.id.chatting_file_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                        .addCategory(Intent.CATEGORY_OPENABLE), REQUEST_FILE);
            }
        });
        if (ChatUtil.isGroupChat(mRecipients)) {
            mChattingFooter.mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An "@" typed in a group chat opens the member picker.
                    if (count == 1 && s.charAt(start) == '@') {
                        mAtIndex = start;
                        Bundle bundle = new Bundle();
                        bundle.putString("groupId", mRecipients);
                        IntentManager.goFragment(getContext(), AtGroupMembersFragment.class, bundle);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /** The members picked for the typed "@": "@name" each, in its place in the text, kept for the send. */
    private void putAtMembers(List<ECContacts> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        EditText et = mChattingFooter.mEditText;
        int start;
        int end;
        if (mAtIndex >= 0 && mAtIndex < et.length() && et.getText().charAt(mAtIndex) == '@') {
            start = mAtIndex;
            end = mAtIndex + 1;
        } else {
            start = end = et.getSelectionEnd() < 0 ? et.length() : et.getSelectionEnd();
        }
        mAtIndex = -1;
        StringBuilder names = new StringBuilder();
        for (ECContacts c : contacts) {
            names.append('@').append(c.getValidName()).append('\u2005');
        }
        et.getText().replace(start, end, names);
        et.setSelection(start + names.length());
        mChattingFooter.putSomebody(contacts);
    }

    /** Sends the pictures and videos picked in the album, each as its own message. */
    private void sendPhotos(EventPhoto event) {
        if (event.getPhotos() == null) {
            return;
        }
        for (Photo photo : event.getPhotos()) {
            if (photo.getType() == Photo.TYPE_VIDEO) {
                IMChattingHelper.sendVideoMessage(mRecipients, photo.getPath());
            } else {
                ImgInfo info = photo.getPath().toLowerCase().endsWith(".gif")
                        ? ImgInfoSqlManager.getInstance().createGIFImgInfo(photo.getPath())
                        : ImgInfoSqlManager.getInstance().createImgInfo(photo.getPath(), event.isOrigin());
                IMChattingHelper.sendImageMessage(mRecipients, info, event.isOrigin());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            sendFile(data.getData());
        }
    }

    /** Sends the file the picker gave: copied into the file folder under the name it shows. */
    private void sendFile(Uri uri) {
        ContentResolver resolver = getActivity().getContentResolver();
        String name = uri.getLastPathSegment();
        try (Cursor c = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                name = c.getString(0);
            }
        }
        name = new File(name).getName();
        File file = new File(FileAccessor.getFilePathName(), name);
        if (file.exists()) {
            file = new File(FileAccessor.getFilePathName(), DownloadTask.getUniqueFileName(file.getPath()));
        }
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            ToastUtil.showMessage(R.string.chatting_file_unreadable);
            return;
        }
        IMChattingHelper.sendFileMessage(mRecipients, file.getAbsolutePath());
    }

    @Override
    protected void initData() {
        IMessageSqlManager.registerMsgObserver(this);
        registerEvent(TAG, new RxBus.Callback<Object>() {
            @Override
            public void onEvent(Object event) {
                if (event instanceof AtEvent) {
                    putAtMembers(((AtEvent) event).getEcContacts());
                } else if (event instanceof EventPhoto) {
                    sendPhotos((EventPhoto) event);
                } else {
                    reload();
                }
            }
        });
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        initMessageList(args.getString("select_msg_id"), args.getString("select_keyword"));
    }

    /**
     * Loads the session's last messages; with a message id (from a search), loads back to that
     * message and marks the keyword in it.
     */
    public void initMessageList(String msgId, String keyword) {
        List<ECMessage> list = IMessageSqlManager.queryIMessageList(mRecipients, mLoadedCount, 0);
        if (!TextUtils.isEmpty(msgId)) {
            ECMessage target = IMessageSqlManager.getMsg(msgId);
            if (target != null) {
                list = IMessageSqlManager.queryIMessageList(mRecipients, Integer.MAX_VALUE, 0);
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.equals(list.get(i).getMsgId(), msgId)) {
                        mAdapter.setSearchIndexAndKeyword(i, keyword);
                        mLoadedCount = Math.max(mLoadedCount, list.size());
                        break;
                    }
                }
            }
        }
        mLastCount = list.size();
        mAdapter.setData(list);
        ConversationSqlManager.setChattingSessionRead(mRecipients);
        if (mAdapter.getSearchIndex() >= 0) {
            mRecyclerView.scrollToPosition(mAdapter.getSearchIndex());
        }
    }

    /** Reads the list again; messages that came while the user reads older ones light the mask. */
    private void reload() {
        if (mAdapter == null) {
            return;
        }
        boolean atBottom = isAtBottom();
        ECMessage last = mAdapter.getItemCount() > 0 ? mAdapter.getItem(mAdapter.getItemCount() - 1) : null;
        List<ECMessage> list = IMessageSqlManager.queryIMessageList(mRecipients, mLoadedCount, 0);
        int added = 0;
        if (last != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(list.get(i).getMsgId(), last.getMsgId())) {
                    added = list.size() - 1 - i;
                    break;
                }
            }
        }
        mLastCount = list.size();
        // The mask first, so that the new list keeps the place the user reads at.
        if (added > 0 && !atBottom) {
            mNewMessageMask.showMsgLayoutMask(added);
        }
        mAdapter.setData(list);
        ConversationSqlManager.setChattingSessionRead(mRecipients);
    }

    @Override
    public void onChanged(String sessionId) {
        if (sessionId == null || TextUtils.equals(sessionId, mRecipients)) {
            if (rootView != null) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        reload();
                    }
                });
            }
        }
    }

    private boolean isAtBottom() {
        return mLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 2;
    }

    private void scrollToBottom() {
        if (mAdapter.getItemCount() > 0) {
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /** After a change of the list: to the newest message, unless reading older ones or a search hit. */
    public void smoothScrollLitter() {
        if (mRecyclerView == null || mAdapter.getSearchIndex() >= 0 || mNewMessageMask.isShow()) {
            return;
        }
        scrollToBottom();
    }

    public CCPChattingFooter2 getChattingFooter() {
        return mChattingFooter;
    }

    public ChattingListAdapter2 getChattingAdapter() {
        return mAdapter;
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void showMenu(View anchor, final int position) {
        final ECMessage msg = mAdapter.getItem(position);
        if (msg == null) {
            return;
        }
        ChatMenuPop pop = new ChatMenuPop(getActivity(), msg);
        pop.setOnItemSelectListener(new ChatMenuPop.OnItemSelectListener() {
            @Override
            public void onItemSelect(String menuName) {
                onMenu(menuName, msg);
            }
        });
        pop.show(anchor);
    }

    /** One entry of the message menu (the labels ChatMenuPop offers). */
    void onMenu(String menuName, ECMessage msg) {
        if ("复制".equals(menuName) && msg.getBody() instanceof ECTextMessageBody) {
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("text", ((ECTextMessageBody) msg.getBody()).getMessage()));
            ToastUtil.showMessage(R.string.chatting_copied);
        } else if ("撤回".equals(menuName)) {
            revoke(msg);
        } else if ("删除".equals(menuName)) {
            IMessageSqlManager.delSingleMsg(msg.getMsgId());
        } else if ("转发".equals(menuName)) {
            forward(java.util.Collections.singletonList(msg), false);
        } else if ("稍后处理".equals(menuName)) {
            addLaterDeal(msg);
        } else if ("多选".equals(menuName)) {
            mAdapter.setShowChecked(true);
            mMultiDelBottom.setVisibility(View.VISIBLE);
            mChattingFooter.setVisibility(View.GONE);
        } else {
            ToastUtil.showMessage(R.string.chatting_forward_unavailable);
        }
    }

    /** Keeps the text to deal with later (once); the conversation list counts it. */
    private void addLaterDeal(ECMessage msg) {
        if (!LaterDealSqlManager.isExist(msg.getSessionId(), msg.getMsgId())) {
            LaterDeal laterDeal = new LaterDeal();
            laterDeal.setSessionId(msg.getSessionId());
            laterDeal.setMsgId(msg.getMsgId());
            laterDeal.setMsgType(msg.getType().ordinal());
            laterDeal.setMsgTxt(((ECTextMessageBody) msg.getBody()).getMessage());
            laterDeal.setSender(msg.getForm());
            laterDeal.setCreateTime(System.currentTimeMillis());
            LaterDealSqlManager.createLaterDeal(laterDeal);
            RxBus.getDefault().post(SessionListEvent.LATER_DEAL);
        }
        ToastUtil.showMessage("已添加到稍后处理");
    }

    /** Opens the conversation picker to forward the messages, one by one or merged into one record. */
    private void forward(List<ECMessage> msgs, boolean merge) {
        if (msgs.isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", SelectConversationFragment.TYPE_FORWARD_MSG);
        bundle.putParcelableArrayList("msgs", new java.util.ArrayList<>(msgs));
        if (merge) {
            bundle.putBoolean("merge", true);
            CharSequence title = ((TextView) rootView.findViewById(R.id.chatting_title)).getText();
            bundle.putString("merge_title", title + "的聊天记录");
        }
        IntentManager.goFragment(getContext(), SelectConversationFragment.class, bundle);
    }

    /**
     * Takes a sent message back: the peer gets a revoke notice, the message leaves the list and a
     * tip takes its place; a text can be edited again from the tip (for three minutes).
     */
    private void revoke(final ECMessage msg) {
        ECChatManager manager = SDKCoreHelper.getECChatManager();
        if (manager == null) {
            ToastUtil.showMessage(R.string.chatting_revoke_failed);
            return;
        }
        manager.revokeMessage(msg, new ECChatManager.OnRevokeMessageListener() {
            @Override
            public void onRevokeMessage(ECError error, ECMessage message) {
                if (error.errorCode != ECError.OK) {
                    ToastUtil.showMessage(R.string.chatting_revoke_failed);
                    return;
                }
                String tip = getString(R.string.chatting_you_revoked);
                if (msg.getBody() instanceof ECTextMessageBody) {
                    RevokeMessage revoked = new RevokeMessage();
                    revoked.setMessage(((ECTextMessageBody) msg.getBody()).getMessage());
                    revoked.setAtMembers(IMessageSqlManager.getAtMembersById(msg.getMsgId()));
                    tip += " @\u91cd\u65b0\u7f16\u8f91# " + JSON.toJSONString(revoked);
                }
                IMessageSqlManager.delSingleMsg(msg.getMsgId());
                IMessageSqlManager.insertRevokeMessage(msg.getSessionId(), CCPAppManager.getUserId(), CCPAppManager.getUserName(),
                        getString(R.string.chatting_you_revoked), tip, String.valueOf(System.currentTimeMillis()));
            }
        });
    }

    private void endMultiSelect() {
        mAdapter.clearCheckedItem();
        mAdapter.setShowChecked(false);
        mMultiDelBottom.setVisibility(View.GONE);
        mChattingFooter.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        if (ChattingListAdapter2.showChecked) {
            endMultiSelect();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A group renamed in its settings shows under its stored name when the chat shows again.
        String group = ChatUtil.isGroupChat(mRecipients) ? GroupSqlManager.getGroupNameById(mRecipients) : null;
        if (!TextUtils.isEmpty(group)) {
            ((TextView) rootView.findViewById(R.id.chatting_title)).setText(group);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        IMessageSqlManager.unregisterMsgObserver(this);
        stopRecorder();
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        super.onDestroy();
    }

    private void stopRecorder() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException ignored) {
                // nothing was recorded
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    /** The footer's requests: send the text; record, cancel or send a voice message. */
    private class FooterListener implements CCPChattingFooter2.OnChattingFooterLinstener {

        @Override
        public void OnSendTextMessageRequest(CharSequence text, String[] atMembers) {
            if (IMChattingHelper.sendTextMessage(mRecipients, text.toString(), atMembers) > 0) {
                mChattingFooter.clearEditText();
                mNewMessageMask.hideMsgLayoutMask();
            }
        }

        @Override
        public void OnVoiceRcdInitReuqest() {
            mVoiceFile = new File(FileAccessor.getVoicePathName(), "voice_" + System.currentTimeMillis() + ".amr");
            mRecorder = new MediaRecorder();
            try {
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
                mRecorder.prepare();
                mRecorder.start();
                mVoiceStart = System.currentTimeMillis();
                mChattingFooter.chatVoiceAreaView.showVoiceRecordWindow(mRecyclerView.getHeight());
                mChattingFooter.chatVoiceAreaView.showVoiceRecording();
            } catch (Exception e) {
                stopRecorder();
                ToastUtil.showMessage(R.string.chatting_record_failed);
            }
        }

        @Override
        public void OnVoiceRcdStartRequest() {
            MediaPlayTools.getInstance().stop();
        }

        @Override
        public void OnVoiceRcdCancelRequest() {
            stopRecorder();
            mChattingFooter.chatVoiceAreaView.dismissPopuWindow();
            if (mVoiceFile != null) {
                mVoiceFile.delete();
            }
        }

        @Override
        public void OnVoiceRcdStopRequest(boolean normal) {
            long duration = System.currentTimeMillis() - mVoiceStart;
            stopRecorder();
            if (duration < MIN_VOICE_MS || mVoiceFile == null || !mVoiceFile.exists()) {
                mChattingFooter.chatVoiceAreaView.tooShortPopuWindow();
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mChattingFooter.chatVoiceAreaView.dismissPopuWindow();
                        // Hold to talk takes touches again once the too-short tip is gone.
                        mChattingFooter.chatVoiceAreaView.mVoiceRecord.setEnabled(true);
                    }
                }, 500);
                if (mVoiceFile != null) {
                    mVoiceFile.delete();
                }
                return;
            }
            mChattingFooter.chatVoiceAreaView.dismissPopuWindow();
            IMChattingHelper.sendVoiceMessage(mRecipients, mVoiceFile.getAbsolutePath(), (int) (duration / 1000));
        }

        @Override
        public void onVoiceChangeRequest(int position) {
        }

        @Override
        public void stopVoicePlay() {
            MediaPlayTools.getInstance().stop();
        }

        @Override
        public void onPause() {
            if (mAdapter != null) {
                mAdapter.onPause();
            }
        }
    }
}
