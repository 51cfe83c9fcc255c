/*
 * Shows one contact's details taken from the fragment arguments: name, job and a display form of
 * the IM user id. A send-message button appears only for someone other than the logged-in user.
 * Tapping it saves the contact to the local contact table, opens the chat with that id, posts a
 * CloseEvent so listening screens such as ContactsFragment finish, and then finishes itself.
 */
package com.yuntongxun.ecdemo.hxy.ui.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.bean.CloseEvent;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.hxy.view.RoundImageView;
import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;

public class ContactsInfoFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivBack;
    private RoundImageView viewHeadImage;
    private TextView tvName;
    private TextView tvUserId;
    private TextView tvJob;
    private TextView tvSendMessage;
    String job;
    /**
     * Starts true but is overwritten in initData whenever arguments exist, and Bundle.getBoolean
     * returns false when the key is absent.
     */
    boolean clearTop = true;
    private String imUserId;
    private String name;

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
        if(bundle != null){
            //显示的账号和格式化用户id
            imUserId = bundle.getString("imUserId");
            // The "sino-" prefix is five characters, so substring(5) drops it for display:
            // "sino-1001" shows as "1001". The imUserId field keeps the prefix for storage and
            // chat.
            if(imUserId != null && imUserId.startsWith("sino-")){
                tvUserId.setText(imUserId.substring(5));
            }else{
                tvUserId.setText(imUserId);
            }
            job = bundle.getString("job");
            clearTop = bundle.getBoolean("clearTop");

            // Hides the send button when the contact is the current user, so no chat is opened
            // with oneself.
            if(!imUserId.equals(CCPAppManager.getUserId())){
                tvSendMessage.setVisibility(View.VISIBLE);
            }else{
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
        if(id == R.id.iv_back){
            finish();
        }else if(id == R.id.tv_send_message){
            // 添加联系人
            ECContacts contacts = new ECContacts();
            contacts.setContactid(imUserId);
            contacts.setNickname(name);
            // The id and nickname are stored as a local contact before the chat opens, and the
            // same values then go to the chat as recipients and contact_user.
            ContactSqlManager.insertContact(contacts);
            Bundle bundle = new Bundle();
            bundle.putString("recipients", imUserId);
            bundle.putString("contact_user", name);
            IntentManager.goChattingActivity(getContext(), bundle);
            // Posting CloseEvent also finishes any registered listener such as ContactsFragment,
            // so both contact screens close once the chat is started.
            postEvent(new CloseEvent());
            finish();
        }
    }
}
