package com.solviza.tim.ui.chatting.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solviza.tim.R;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.chat.AlbumFragment;
import com.solviza.tim.hxy.view.ChatVoiceAreaView;
import com.solviza.tim.ui.contact.ECContacts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat screen's footer: the text field with its send button, and the voice area (hold to
 * talk) behind the voice button. The @ members put in the text are kept until it is sent.
 */
public class CCPChattingFooter2 extends LinearLayout {

    /** What the footer asks of the chat screen: sending text and the steps of a voice recording. */
    public interface OnChattingFooterLinstener {
        void OnSendTextMessageRequest(CharSequence text, String[] atMembers);

        void OnVoiceRcdInitReuqest();

        void OnVoiceRcdStartRequest();

        void OnVoiceRcdCancelRequest();

        void OnVoiceRcdStopRequest(boolean normal);

        void onVoiceChangeRequest(int position);

        void stopVoicePlay();

        void onPause();
    }

    public ChatVoiceAreaView chatVoiceAreaView;
    public EditText mEditText;
    public Button mChattingSend;
    private ImageButton mVoiceButton;
    private OnChattingFooterLinstener mListener;
    /** The @ members by their display name ("@name" in the text). */
    private final Map<String, ECContacts> atMembers = new LinkedHashMap<>();

    public CCPChattingFooter2(Context context) {
        this(context, null);
    }

    public CCPChattingFooter2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ccp_chatting_footer2, this, true);
        mEditText = (EditText) findViewById(R.id.chatting_content_et);
        mChattingSend = (Button) findViewById(R.id.chatting_send_btn);
        mVoiceButton = (ImageButton) findViewById(R.id.chatting_mode_btn);
        chatVoiceAreaView = (ChatVoiceAreaView) findViewById(R.id.view_chatting_voice_area);
        chatVoiceAreaView.setVisibility(GONE);
        mChattingSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditText.getText().toString();
                if (mListener != null) {
                    mListener.OnSendTextMessageRequest(text, getAtMembers(text));
                }
            }
        });
        // The album: the pictures and videos picked there come back to the chat screen to be sent.
        findViewById(R.id.chatting_album_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentManager.goFragment(getContext(), AlbumFragment.class);
            }
        });
        mVoiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = findViewById(R.id.ll_voice_area).getVisibility() != VISIBLE;
                chatVoiceAreaView.setVisibility(show ? VISIBLE : GONE);
            }
        });
    }

    public void setOnChattingFooterLinstener(OnChattingFooterLinstener l) {
        mListener = l;
        chatVoiceAreaView.setOnChattingFooterLinstener(l);
        chatVoiceAreaView.setListener();
    }

    /** The ids of the kept @ members whose "@name" is still in the text; null when none. */
    private String[] getAtMembers(String text) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, ECContacts> e : atMembers.entrySet()) {
            if (text.contains("@" + e.getKey())) {
                ids.add(e.getValue().getContactid());
            }
        }
        return ids.isEmpty() ? null : ids.toArray(new String[0]);
    }

    public String getLastText() {
        return mEditText.getText().toString();
    }

    /** Puts the text in the field, the cursor at its end. */
    public void setLastText(String text) {
        mEditText.setText(text);
        mEditText.setSelection(mEditText.getText().length());
    }

    /** Puts a text taken back in the field again. */
    public void setEditText(String text) {
        setLastText(text == null ? "" : text);
        mEditText.requestFocus();
    }

    public void putSomebody(ECContacts contact) {
        if (contact != null) {
            atMembers.put(contact.getValidName(), contact);
        }
    }

    public void putSomebody(List<ECContacts> contacts) {
        if (contacts != null) {
            for (ECContacts c : contacts) {
                putSomebody(c);
            }
        }
    }

    /** After a send: the field and the @ members are cleared. */
    public void clearEditText() {
        mEditText.setText("");
        atMembers.clear();
    }

    public void hideChatFooterPanel() {
        chatVoiceAreaView.setVisibility(GONE);
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mEditText.getText());
    }
}
