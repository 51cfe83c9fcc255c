/*
 * Shows a contact card for an OrgMember passed in the "orgMember" argument, then loads that
 * member's full details from OrgRepository. The server request uses the login id with the IM
 * prefix removed, plus the full IM id. A successful reply is stored in realOrgMember and fills the
 * text views, and an error is shown as a toast. The chat button appears only for someone other
 * than the current user. Tapping it needs realOrgMember from a successful load; it saves the
 * member as a local contact and opens a chat.
 */
package com.solviza.tim.hxy.ui.contacts;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.bean.OrgMember;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.OrgRepository;
import com.solviza.tim.hxy.manager.HxyManager;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.storage.ContactSqlManager;
import com.solviza.tim.ui.contact.ECContacts;

public class ContactsCardFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvName,tvCompany,tvDepartment,tvJob,tvMobile,tvPhone,tvEmail;
    private ImageView ivChat;
    private OrgRepository orgRepository;
    private OrgMember realOrgMember,fromOrgMember;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts_card;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setStatusBarColor needs API 21. The layout flags let the content draw behind the now
        // transparent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getActivity().getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // The window is set up before the base class runs its own onActivityCreated work.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        ivChat = rootView.findViewById(R.id.iv_chat);
        ivChat.setOnClickListener(this);

        tvName = rootView.findViewById(R.id.tv_name);
        tvCompany = rootView.findViewById(R.id.tv_company);
        tvDepartment = rootView.findViewById(R.id.tv_department);
        tvJob = rootView.findViewById(R.id.tv_job);
        tvMobile = rootView.findViewById(R.id.tv_mobile);
        tvPhone = rootView.findViewById(R.id.tv_phone);
        tvEmail = rootView.findViewById(R.id.tv_email);
    }

    @Override
    protected void initData() {
        fromOrgMember = getArguments().getParcelable("orgMember");
        if (fromOrgMember != null) {
            String userId = CCPAppManager.getUserId();
            // The file assistant id is swapped for the current user's id, so the card loads your
            // own details. In this branch the chat button stays at its layout default.
            if (TextUtils.equals("~ytxfa",fromOrgMember.getLoginId())) {
                fromOrgMember.setLoginId(userId);
            } else if (!TextUtils.equals(fromOrgMember.getLoginId(),userId)) {
                // Only a member who is not the current user gets a visible chat button.
                ivChat.setVisibility(View.VISIBLE);
            }

            orgRepository = new OrgRepository();
            String imUserId = fromOrgMember.getLoginId();
            // The first getPrefixLength characters are removed for the login id. For example, with
            // a prefix length of 3, "abc123" becomes "123". imUserId must be at least that long,
            // or substring throws.
            getPersonDetailByLoginId(imUserId.substring(HxyManager.getInstance().getPrefixLength()), imUserId);
        }
    }

    private void updateContactDetailInfo(OrgMember orgMember) {
        tvName.setText(orgMember.getName());
        tvCompany.setText(orgMember.getCompany());
        tvDepartment.setText(orgMember.getDepartment());
        tvMobile.setText(orgMember.getPhone());
        tvPhone.setText(orgMember.getTel());
        tvJob.setText(orgMember.getPost());
        tvEmail.setText(orgMember.getEmail());
    }

    private void getPersonDetailByLoginId(String loginId, String imUserId) {
        showProcessDialog(R.string.tab_loading);
        orgRepository.getPersonDetailByLoginId(loginId, imUserId, new ApiCallback<OrgMember>() {
            @Override
            public void onCallback(ApiResult<OrgMember> result) {
                // The dialog is closed before the status check, so it goes away on success, on
                // error and on any other status.
                dismissProcessDialog();
                switch (result.status) {
                    case SUCCESS:
                        // realOrgMember stays null until this point, and onClick relies on that to
                        // know whether the load succeeded.
                        realOrgMember = result.data;
                        updateContactDetailInfo(realOrgMember);
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_chat) {
            // Until a successful load, which also covers a failed or still-pending one, the tap
            // only shows a "member lookup failed, try again later" toast.
            if (realOrgMember != null) {
                ECContacts ecContacts = new ECContacts();
                ecContacts.setContactid(realOrgMember.getLoginId());
                ecContacts.setNickname(realOrgMember.getName());
                // The member's id and name are saved locally before the chat opens.
                ContactSqlManager.insertContact(ecContacts);
                IntentManager.goChattingActivity(getContext(), realOrgMember.getLoginId(), realOrgMember.getName());
            } else {
                ToastUtil.showMessage("查询成员失败，请稍后重试");
            }
        }
    }
}
