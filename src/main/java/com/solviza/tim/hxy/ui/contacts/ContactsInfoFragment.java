/*
 * Shows a simple profile built only from arguments: imUserId, name, job and clearTop. No network
 * call is made. The user id is shown without a "sino-" prefix. The send-message button appears
 * only for other users. Tapping it saves the contact locally, opens a chat, posts a CloseEvent so
 * listening screens such as ContactsFragment finish, and then finishes itself.
 */
package com.solviza.tim.hxy.ui.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.bean.CloseEvent;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.view.RoundImageView;
import com.solviza.tim.storage.ContactSqlManager;
import com.solviza.tim.ui.contact.ECContacts;

public class ContactsInfoFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivBack;
    private RoundImageView viewHeadImage;
    private TextView tvName,tvUserId,tvJob,tvSendMessage;
    private String imUserId,name;
    boolean clearTop = true;
    String job;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts_info;
    }

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        viewHeadImage = rootView.findViewById(R.id.view_head_image);
        tvName = rootView.findViewById(R.id.tv_name);
        tvUserId = rootView.findViewById(R.id.tv_user_id);
        tvJob = rootView.findViewById(R.id.tv_job);

        tvSendMessage = rootView.findViewById(R.id.tv_send_message);
        tvSendMessage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            imUserId = bundle.getString("imUserId");
            // The 5-character "sino-" prefix is dropped for display, so "sino-1234" shows as
            // "1234". A null id is shown as is.
            if (imUserId != null && imUserId.startsWith("sino-")) {
                tvUserId.setText(imUserId.substring(5));
            } else {
                tvUserId.setText(imUserId);
            }
            job = bundle.getString("job");
            clearTop = bundle.getBoolean("clearTop");
            // Unlike isChatToSelf in ChattingActivity, this comparison is case-sensitive.
            if (!imUserId.equals(CCPAppManager.getUserId())) {
                tvSendMessage.setVisibility(View.VISIBLE);
            } else {
                tvSendMessage.setVisibility(View.GONE);
            }

            name = bundle.getString("name");
            tvName.setText(name);
            tvJob.setText(job);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_send_message) {
            ECContacts ecContacts = new ECContacts();
            ecContacts.setContactid(imUserId);
            ecContacts.setNickname(name);
            ContactSqlManager.insertContact(ecContacts);

            Bundle bundle = new Bundle();
            // "recipients" is the key that ChattingActivity.initData reads to decide whether to
            // hide the VoIP call entry.
            bundle.putString("recipients", imUserId);
            bundle.putString("contact_user", name);
            IntentManager.goChattingActivity(getContext(), bundle);
            // The event is posted before finish, so screens that subscribed to it, such as the
            // contacts hub, close as well.
            postEvent(new CloseEvent());
            finish();
        }
    }
}
