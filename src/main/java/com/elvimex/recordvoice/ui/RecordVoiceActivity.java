package com.elvimex.recordvoice.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elvimex.recordvoice.core.RecordVoiceManager;

/**
 * The recording screen: holds RecordVoiceFragment.
 */
public class RecordVoiceActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecordVoiceManager.getInstance().setRecordVoiceView(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new RecordVoiceFragment())
                    .commit();
        }
    }
}
