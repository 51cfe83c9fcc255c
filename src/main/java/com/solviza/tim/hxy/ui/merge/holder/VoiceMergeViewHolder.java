/*
 * Uses a VoicePlayerView as the row content, shows the entry's stored length, and plays a local
 * file when the click listener finds one.
 */
package com.solviza.tim.hxy.ui.merge.holder;

import android.content.Context;

import com.solviza.tim.hxy.bean.MergeMessage;
import com.solviza.tim.hxy.view.VoicePlayerView;

/**
 * describe: 合并消息里的语音
 */
public class VoiceMergeViewHolder extends BaseMergeViewHolder {

  private final VoicePlayerView voicePlayerView;

  public VoiceMergeViewHolder(Context context) {
    super(new VoicePlayerView(context), context);
    voicePlayerView=(VoicePlayerView)childView;
  }

  @Override
  public void buildData(MergeMessage mergeMessage) {
    // For voice entries, merge_fileSize is passed to the player view as the duration.
    voicePlayerView.setDuration(mergeMessage.merge_fileSize);
  }

  public void playVoice(String localPath) {
    voicePlayerView.playVoice(localPath);
  }
}
