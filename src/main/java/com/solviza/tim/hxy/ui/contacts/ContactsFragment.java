/*
 * Contacts hub with entries for My groups, the file transfer assistant, the organization
 * structure, and a search box. Each entry opens its own screen through IntentManager. The org and
 * search screens both get a "type" of 3. The screen finishes itself whenever a CloseEvent arrives
 * on RxBus; ContactsInfoFragment posts one after starting a chat. The first use of the file
 * assistant shows a tip, then stores a preference flag so later taps go straight to the chat.
 */
package com.solviza.tim.hxy.ui.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.view.InfoItem;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.bean.CloseEvent;
import com.solviza.tim.hxy.dialog.TipsDialog;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.group.GroupFragment;
import com.solviza.tim.hxy.ui.org.OrgFragment;
import com.solviza.tim.hxy.ui.search.SearchFragment;
import com.solviza.tim.hxy.util.SPUtil;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.storage.ContactSqlManager;
import com.solviza.tim.ui.contact.ECContacts;

public class ContactsFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivBack;
    private InfoItem viewGroup,viewFileAssistant,viewOrg;
    private TextView tvSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        viewGroup = rootView.findViewById(R.id.view_group);
        viewGroup.setLeftTitle("我的群组");
        viewGroup.getIvLeft().setVisibility(View.VISIBLE);
        // All three entries share this styling: left icon shown, forward arrow hidden, transparent
        // background.
        viewGroup.getIvForward().setVisibility(View.GONE);
        viewGroup.getIvLeft().setImageResource(R.drawable.icon_my_group);
        viewGroup.getLlRoot().setBackgroundResource(R.color.transparent);
        viewGroup.setOnClickListener(this);

        viewFileAssistant = rootView.findViewById(R.id.view_file__assistant);
        viewFileAssistant.setLeftTitle("文件传输助手");
        viewFileAssistant.getIvLeft().setVisibility(View.VISIBLE);
        viewFileAssistant.getIvForward().setVisibility(View.GONE);
        viewFileAssistant.getIvLeft().setImageResource(R.drawable.ic_file_assistant);
        viewFileAssistant.getLlRoot().setBackgroundResource(R.color.transparent);
        viewFileAssistant.setOnClickListener(this);

        viewOrg = rootView.findViewById(R.id.view_org);
        viewOrg.setLeftTitle("组织架构");
        viewOrg.getIvLeft().setVisibility(View.VISIBLE);
        viewOrg.getIvForward().setVisibility(View.GONE);
        viewOrg.getIvLeft().setImageResource(R.drawable.icon_my_org);
        viewOrg.getLlRoot().setBackgroundResource(R.color.transparent);
        viewOrg.setOnClickListener(this);

        tvSearch = rootView.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The subscription closes this hub when another screen, such as ContactsInfoFragment after
        // sending a message, posts a CloseEvent.
        registerEvent(new RxBus.Callback<CloseEvent>() {
            @Override
            public void onEvent(CloseEvent closeEvent) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.view_group) {
            IntentManager.goFragment(getContext(), GroupFragment.class);
        } else if (id == R.id.view_org) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 3);
            IntentManager.goFragment(getContext(), OrgFragment.class, bundle);
        } else if (id == R.id.tv_search) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 3);
            IntentManager.goFragment(getContext(), SearchFragment.class, bundle);
        } else if (id == R.id.view_file__assistant) {
            // The stored value comes back as an Object and is cast to boolean. The default false
            // means the tip shows on the very first tap.
            boolean usedFileAssist = (boolean) SPUtil.getParam("usedFileAssist", false);
            if (usedFileAssist) {
                goFileAssistantChatting();
            } else {
                // The tip says the desktop client must be on its latest version before this
                // feature is used.
                TipsDialog.with().content("使用文件传输助手功能时，需要确保PC端已升级到最新版本。")
                        .button("知道了").onTipsClickListener(new TipsDialog.OnTipsClickListener() {
                    @Override
                    public void onTipsClick() {
                        // The flag is written only from the dialog's button callback, and then the
                        // chat opens.
                        SPUtil.setParam("usedFileAssist", true);
                        goFileAssistantChatting();
                    }
                }).build(getContext()).show();
            }
        }
    }

    private void goFileAssistantChatting() {
        ECContacts ecContacts = new ECContacts();
        // "~ytxfa" is the same id that ChattingActivity checks to hide the VoIP call entry.
        ecContacts.setContactid("~ytxfa");
        ecContacts.setNickname("文件传输助手");
        ContactSqlManager.insertContact(ecContacts);
        IntentManager.goChattingActivity(getContext(), "~ytxfa", "文件传输助手");
        // The hub closes after the chat is launched, so going back from the chat skips it.
        finish();
    }
}
