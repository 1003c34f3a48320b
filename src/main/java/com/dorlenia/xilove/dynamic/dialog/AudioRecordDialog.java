/*
 * Records a voice clip of up to 60 seconds with a WavRecorder, plays it back with an AudioPlayer,
 * and hands the file and its length to the hosting DynamicPublishActivity. One Handler drives two
 * one-second timers: message 2 counts recording seconds, and message 1 moves the playback
 * progress. Tapping the wave image starts or stops recording. Each start sets a fresh output path
 * and raises needNewFile, so the segments are merged into recordFile only when the clip is first
 * played or sent. onActivityCreated must run before any click, and dismiss releases the player and
 * recorder and drops the handler.
 */
package com.dorlenia.xilove.dynamic.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.custom.DrawableTextView;
import com.dorlenia.xilove.dialog.BaseDialog;
import com.dorlenia.xilove.dynamic.WavRecorder;
import com.dorlenia.xilove.media.AudioPlayer;
import com.dorlenia.xilove.ui.DynamicPublishActivity;
import com.dorlenia.xilove.util.FileUtils2;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.io.File;

public class AudioRecordDialog extends BaseDialog implements View.OnClickListener {

    // message 1 ticks the playback progress, message 2 ticks the recording time
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Playback progress is capped at elapsedSeconds so the bar never passes the
                // recorded length. For a 5-second clip, the sixth and later ticks keep playSeconds
                // at 5. The tick keeps rescheduling itself until a pause or the play-end listener
                // removes message 1.
                case 1:
                    playSeconds++;
                    if (playSeconds > elapsedSeconds) {
                        playSeconds = elapsedSeconds;
                    }
                    progressBar.setProgress(playSeconds);
                    timerHandler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case 2:
                    elapsedSeconds++;
                    progressBar.setProgress(elapsedSeconds);
                    timeText.setText(elapsedSeconds + "s");
                    // At the 60-second limit, which matches the progress maximum, the
                    // stopped-state controls are shown and toggleRecording takes its stop branch,
                    // because elapsedSeconds is at least 3 by then. Message 2 is not rescheduled
                    // here, so counting ends.
                    if (elapsedSeconds == 60) {
                        if (playLayout != null) {
                            playLayout.setVisibility(View.VISIBLE);
                        }
                        if (waveImage != null) {
                            waveImage.setVisibility(View.INVISIBLE);
                        }
                        if (statusText != null) {
                            statusText.setVisibility(View.INVISIBLE);
                        }
                        if (resetButton != null) {
                            resetButton.setVisibility(View.VISIBLE);
                        }
                        if (sendButton != null) {
                            sendButton.setVisibility(View.VISIBLE);
                        }
                        toggleRecording();
                    } else {
                        timerHandler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
            }
        }
    };

    private AudioPlayer audioPlayer;
    private WavRecorder recorder;
    private ImageView waveImage;
    private ProgressBar progressBar;
    private View sendButton;
    private View resetButton;
    private View secondaryButton;
    private DrawableTextView playButton;
    private View playLayout;
    private TextView timeText;
    private TextView statusText;
    private String idleText, recordingText;
    private Drawable pauseIcon, playIcon;
    /**
     * Total recorded seconds across all segments. A new recording start does not clear it; only
     * resetRecording does. It is the progress value while recording and the upper bound for
     * playback progress.
     */
    private int elapsedSeconds;
    private int playSeconds;
    private boolean recording;
    private boolean playing;
    /**
     * True from any recording start until mergeSegments has produced an up-to-date recordFile.
     */
    private boolean needNewFile;

    private File recordFile;
    private AnimationDrawable waveAnimation;

    public AudioRecordDialog() {

    }

    /**
     * Releases the player, then stops and resets the recorder, and removes every pending tick so
     * no timer message reaches the closed dialog. The handler is then nulled, and toggleRecording
     * checks for that null.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        if (recorder != null) {
            recorder.stop();
            recorder.reset();
        }
        recorder = null;
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        timerHandler = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sendButton = findView(R.id.btnAudioRecordSend);
        playButton = (DrawableTextView) findView(R.id.btnPlay);
        playLayout = findView(R.id.audioPlay);
        timeText = (TextView) findView(R.id.time);
        progressBar = (ProgressBar) findView(R.id.seekBar);
        waveImage = (ImageView) findView(R.id.imgRecordWave);
        statusText = (TextView) findView(R.id.tvRecordStatus);
        secondaryButton = findView(R.id.btnRecordSecondary);
        resetButton = findView(R.id.deleteImg);
        sendButton.setOnClickListener(this);
        waveImage.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        findView(R.id.audioPlay).setOnClickListener(this);
        findView(R.id.btnRecordClose).setOnClickListener(this);
        // Recording and playback share this 0–60 second scale on the same bar.
        progressBar.setMax(60);
        idleText = StringResUtils.getString(R.string.audio_record_idle);
        recordingText = StringResUtils.getString(R.string.audio_record_recording);
        playIcon = context.getDrawable(R.mipmap.icon_audio_play);
        pauseIcon = context.getDrawable(R.mipmap.icon_audio_pause);
        recorder = WavRecorder.create(context);
        // The layout's wave image must hold an AnimationDrawable, or this cast fails. The
        // animation runs only while recording.
        waveAnimation = (AnimationDrawable) waveImage.getDrawable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRecordClose:
                dismiss();
                break;
            case R.id.btnAudioRecordSend:
                sendRecording();
                break;
            case R.id.audioPlay:
                togglePlayback();
                break;
            case R.id.imgRecordWave:
                toggleRecording();
                break;
            case R.id.deleteImg:
                resetRecording();
                break;
        }
    }

    /**
     * Pending segments are merged first so the activity receives one file covering every segment,
     * together with the total seconds as its duration. The host context must be a
     * DynamicPublishActivity.
     */
    private void sendRecording() {
        if (needNewFile) {
            recordFile = recorder.mergeSegments();
            needNewFile = false;
        }
        ((DynamicPublishActivity) context).onAudioRecorded(recordFile, elapsedSeconds);
        dismiss();
    }

    /**
     * Zeroes the counter and discards the recorder's segments and files, then returns the UI to
     * the empty state with play and send hidden. The recording flag, recordFile and needNewFile
     * are left as they are.
     */
    private void resetRecording() {
        elapsedSeconds = 0;
        recorder.reset();
        recorder.clearSegments();
        recorder.deleteNonMp3Files(recordFile);
        progressBar.setProgress(0);
        waveAnimation.stop();
        statusText.setText(idleText);
        timeText.setText(elapsedSeconds + "s");
        if (playLayout != null) {
            playLayout.setVisibility(View.INVISIBLE);
        }
        if (sendButton != null) {
            sendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Pausing keeps playSeconds, so a resumed play continues the bar from where it stopped.
     */
    private void togglePlayback() {
        if (playing) {
            playing = false;
            if (secondaryButton != null) {
                secondaryButton.setVisibility(View.VISIBLE);
            }
            if (resetButton != null) {
                resetButton.setVisibility(View.VISIBLE);
            }
            if (audioPlayer != null) {
                audioPlayer.pause();
            }
            playButton.setLeftDrawable(playIcon);
            playButton.setText(StringResUtils.getString(R.string.audio_play));
            timerHandler.removeMessages(1);
        } else {
            // Records whether a merge happens on this tap, so a freshly merged file is played from
            // its start instead of resuming a previous paused play.
            boolean merged = needNewFile;
            if (needNewFile) {
                recordFile = recorder.mergeSegments();
                needNewFile = false;
            }
            playButton.setLeftDrawable(pauseIcon);
            playButton.setText(StringResUtils.getString(R.string.audio_pause));
            if (secondaryButton != null) {
                secondaryButton.setVisibility(View.INVISIBLE);
            }
            if (resetButton != null) {
                resetButton.setVisibility(View.INVISIBLE);
            }
            // The player is created once and reused. Its end listener restores the play controls
            // and zeroes playSeconds so the next play's progress starts at 0.
            if (audioPlayer == null) {
                audioPlayer = new AudioPlayer(context);
                audioPlayer.setPlayEndListener(new AudioPlayer.PlayEndListener() {
                    @Override
                    public void onPlayEnd() {
                        playing = false;
                        if (secondaryButton != null) {
                            secondaryButton.setVisibility(View.VISIBLE);
                        }
                        if (resetButton != null) {
                            resetButton.setVisibility(View.VISIBLE);
                        }
                        playButton.setLeftDrawable(playIcon);
                        playButton.setText(StringResUtils.getString(R.string.audio_play));
                        timerHandler.removeMessages(1);
                        playSeconds = 0;
                    }
                });
            }
            playing = true;
            // Resumes a paused play of the same file; otherwise starts playing recordFile from the beginning.
            if (!merged && audioPlayer.canResume()) {
                audioPlayer.resume();
            }else {
                audioPlayer.play(recordFile.getAbsolutePath());
            }
            timerHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Each start uses a new file named by the current time in milliseconds inside the
     * "audioRecorderEx" directory. elapsedSeconds keeps counting from its previous value.
     */
    private void toggleRecording() {
        playSeconds = 0;
        if (!recording) {
            recorder.setOutputPath(FileUtils2.getDirectoryPath(context, "audioRecorderEx", System.currentTimeMillis() + ".mp3"));
            recorder.prepare();
            recorder.start2();
            recording = true;
            needNewFile = true;
            if (timerHandler != null) {
                timerHandler.sendEmptyMessageDelayed(2, 1000);
            }
            if (waveImage != null) {
                waveAnimation.start();
                statusText.setText(recordingText);
            }
            if (playLayout != null) {
                playLayout.setVisibility(View.INVISIBLE);
            }
            if (resetButton != null) {
                resetButton.setVisibility(View.INVISIBLE);
            }
            if (sendButton != null) {
                sendButton.setVisibility(View.GONE);
            }
        } else {
            // The 3-second minimum is checked against the cumulative count, not the current
            // segment. After a 5-second first segment, a second one can be stopped at once because
            // elapsedSeconds is already 5. Below the minimum the tap only shows a toast, and
            // recording and its timer go on.
            if (elapsedSeconds < 3) {
                //时间太短
                ToastUtils.showToast(StringResUtils.getString(R.string.audio_record_min_seconds));
                return;
            }
            if (timerHandler != null) {
                timerHandler.removeMessages(2);
            }
            recorder.stop();
            recorder.reset();
            waveAnimation.stop();
            statusText.setText(idleText);
            if (playLayout != null) {
                playLayout.setVisibility(View.VISIBLE);
            }
            if (resetButton != null) {
                resetButton.setVisibility(View.VISIBLE);
            }
            if (sendButton != null) {
                sendButton.setVisibility(View.VISIBLE);
            }
            recording = false;
        }
    }

    /**
     * Full-width, content-height window pinned to the bottom of the screen.
     */
    @Override
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_audio_record;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog;
    }

    @Override
    protected boolean shouldCancel() {
        return false;
    }

}
