/*
 * Shows a contacts menu with a back button and two entries, one opening the group list and one
 * opening the organization tree, each launched as a fragment through IntentManager. It also closes
 * itself when a CloseEvent arrives on the RxBus, so a screen further along the flow can dismiss it
 * after starting a chat.
 */
package com.yuntongxun.ecdemo.hxy.ui.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.view.InfoItem;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.bean.CloseEvent;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.hxy.ui.group.GroupFragment;
import com.yuntongxun.ecdemo.hxy.ui.org.OrgFragment;
import com.yuntongxun.ecdemo.hxy.util.rxbus.RxBus;

public class ContactsFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivBack;
    private InfoItem viewGroup;
    private InfoItem viewOrg;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        viewGroup = rootView.findViewById(R.id.view_group);
        viewGroup.setLeftTitle("群组");
        viewGroup.setOnClickListener(this);

        viewOrg = rootView.findViewById(R.id.view_org);
        viewOrg.setLeftTitle("组织架构");
        viewOrg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Any CloseEvent posted while this fragment is registered finishes it;
        // ContactsInfoFragment posts one after opening a chat.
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
        if(id == R.id.iv_back){
            finish();
        }else if(id == R.id.view_group){
            IntentManager.goFragment(getContext(), GroupFragment.class);
        }else if(id == R.id.view_org){
            Bundle bundle = new Bundle();
            // The org screen receives type 3 in its arguments, while the group screen is opened
            // with no arguments at all.
            bundle.putInt("type", 3);
            IntentManager.goFragment(getContext(), OrgFragment.class, bundle);
        }
    }
}
