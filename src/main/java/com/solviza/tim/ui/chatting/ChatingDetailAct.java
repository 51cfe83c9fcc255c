package com.solviza.tim.ui.chatting;

import android.text.TextUtils;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseActivity;
import com.solviza.tim.storage.ContactSqlManager;

/** The settings of a one-to-one chat (extra "extra_sessionid", the peer's account): the peer's name and account. */
public class ChatingDetailAct extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chating_detail;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        String sessionId = getIntent().getStringExtra("extra_sessionid");
        String name = ContactSqlManager.getContactNameById(sessionId);
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(name) ? sessionId : name + "  (" + sessionId + ")");
    }
}
