/*
 * Shows the type and data carried by a push notification that opened this screen, and lets the
 * user jump on from it. getData reads the launching Intent's data URI (only logged) and its
 * extras, stores pushType and pushData, and writes them to the text view. The button later
 * switches on the stored pushType.
 */
package com.solviza.tim.hxy.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseActivity;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.log.LogUtils;

public class PushClickActivity extends BaseActivity {

    private TextView tv_content;

    private String pushType;
    private String pushData;


    @Override
    protected int getLayoutId() {
        return R.layout.act_push_click;
    }

    @Override
    protected void initView() {
        // getData writes into this view, so the view must be looked up before initData runs.
        tv_content = findViewById(R.id.tv_content);

        findViewById(R.id.bt_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null type is mapped to an empty string because switching on a null String
                // throws; only "1" does anything.
                switch (pushType == null ? "" : pushType) {
                    case "1":
                        // Both stored values are passed on unchanged, so the conversation screen
                        // gets whatever strings the extras held, empty strings included.
                        Bundle bundle = new Bundle();
                        bundle.putString("pushType", pushType);
                        bundle.putString("pushData", pushData);
                        IntentManager.goConversationActivity(getBaseContext(), bundle);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Any exception while reading the Intent is only printed, leaving pushType and pushData as
        // they were.
        try {
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String huaWeiPushMessage = PushUtil.getHuaWeiPushMessage(intent);
        LogUtils.log("华为huaWeiPushMessage：" + huaWeiPushMessage);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            PushUtil.logBundle(bundle);
            // Missing keys default to empty strings, so a bundle without them shows "pushType:
            // pushData:".
            pushType = bundle.getString("pushType", "");
            pushData = bundle.getString("pushData", "");
            tv_content.setText("" + "pushType:" + pushType + " \n pushData:" + pushData);
        }
    }


}
