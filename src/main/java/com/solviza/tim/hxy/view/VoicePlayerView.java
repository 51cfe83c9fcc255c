/*
 * Shows a voice message row and plays its audio through the shared MediaPlayTools singleton,
 * mirroring playback on the seek bar. The child views are looked up in initView, so they stay null
 * until it has run. playVoice works as a toggle, stopping current playback or starting a new one.
 * stopVoice acts only after playVoice has stored the singleton.
 */
package com.solviza.tim.hxy.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.utils.MediaPlayTools;
import com.solviza.tim.hxy.base.BaseView;
import com.solviza.tim.hxy.util.log.LogUtils;

public class VoicePlayerView extends BaseView {
	public CheckBox voicePlay;
	/**
	 * Null until the first playVoice call assigns the singleton.
	 */
	private MediaPlayTools instance;
	public MySeekBar progressBar;
	public TextView tvDuration;
	public ConstraintLayout clContainer;


	public VoicePlayerView(Context context) {
		super(context);
	}

	public VoicePlayerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public VoicePlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getViewId() {
		return R.layout.merge_msg_voice_item;
	}

	@Override
	protected void initView() {
		super.initView();
		voicePlay = root.findViewById(R.id.cb_voice_play);
		progressBar = root.findViewById(R.id.pb_progress);
		tvDuration = root.findViewById(R.id.tv_duration);
		clContainer = root.findViewById(R.id.cl_container);
	}

	@Override
	protected void initData() {

	}

	public void setDuration(String duration) {
		// Appends a double quote as a seconds mark, so "12" shows as 12".
		tvDuration.setText(duration+"\"");
	}

	public void setDuration(long duration) {
		tvDuration.setText(duration+"\"");
	}

	/**
	 * 播放录音
	 */
	public void playVoice(String path) {
		instance = MediaPlayTools.getInstance();
		// Checks the shared player, so any playing audio, even another row's, is stopped instead
		// of this path starting.
		if (instance.isPlaying()) {
			instance.stop();
			progressBar.setProgress(0);
		} else {
			// Replaces any listener set earlier, so only this view receives progress and
			// completion events.
			instance.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {
				@Override
				public void onProgress(int progress) {
					progressBar.setProgress(progress);
					LogUtils.log("VoicePlay progress:"+progress);
				}

				@Override
				public void onVoicePlayCompletion() {
					progressBar.setProgress(0);
					LogUtils.log("onVoicePlayCompletion");

				}
			});
			instance.playVoice(path, false);
		}
	}

	/**
	 * 停止播放录音
	 */
	public void stopVoice() {
		// Skipped when playVoice was never called.
		if (instance != null) {
			instance.stop();
		}
	}
}
