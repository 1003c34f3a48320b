/*
 * Records a voice signature in one or more segments, lets the user play it back, uploads it and
 * saves its remote name to the user's info. The first long press on the record button starts a
 * segment; the stop button or the time limit ends it, and each new segment sets needNewFile so
 * that play or submit first merges all segments into audioFile. Submit builds one UploadBean of
 * type 3, shows a loading dialog, gets an UploadStrategy asynchronously, uploads, and on success
 * posts the remote name through HttpUtils.updateInfo, fires the callback and dismisses. A single
 * Handler drives both the recording timer (what 2) and the playback timer (what 1).
 */
package com.dorlenia.xilove.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback.VarargsCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.dynamic.WavRecorder;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.media.AudioPlayer;
import com.dorlenia.xilove.upload.FileUploadManager;
import com.dorlenia.xilove.upload.UploadBean;
import com.dorlenia.xilove.upload.UploadCallback;
import com.dorlenia.xilove.upload.UploadStrategy;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.FileUtils2;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SignatureRecordDialog extends BaseDialog implements View.OnClickListener {

    private TextView hintText;
    private UploadStrategy uploadStrategy;
    private Dialog progressDialog;
    /**
     * Static, so setOptions on any instance changes the limit for every instance; open sets it to
     * 15, so a dialog shown through open stops at the fifteenth tick.
     */
    private static int maxRecordSeconds = 60;

    @Override
    public void dismiss() {
        super.dismiss();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
            if (player != null) {
                player.release();
            }
            if (recorder != null) {
                recorder.stop();
                recorder.reset();
            }
            recorder = null;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            handler = null;
    }

    // 更新计时器
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                recordSeconds++;
                timerText.setText(recordSeconds +"s" );
                // The stop fires once the count reaches or passes the limit; with the default of
                // 60 that is the sixtieth tick.
                if (recordSeconds >= maxRecordSeconds) {
                    // recording is true here, so this takes the stop branch, which removes the
                    // what 2 messages; no further tick is posted either way.
                    toggleRecord();
                } else {
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
            } else if (msg.what == 1) {
                playSeconds++;
                // Caps the playback count at the recorded length, e.g. with 5 s recorded it climbs
                // to 5 and stays there.
                if (playSeconds > recordSeconds) {
                    playSeconds = recordSeconds;
                }
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };
    //录音相关
    private WavRecorder recorder;
    private View recordButton, playButton, stopButton, submitButton, discardButton;
    private TextView timerText; // 显示录音时间
    /**
     * Not cleared when a new segment starts, so it totals all segments until reset; e.g. 10 s then
     * 4 s gives 14, and the limit and the 3-second minimum apply to that total.
     */
    private int recordSeconds = 0;
    private int playSeconds = 0;
    private boolean recording = false; // 录音状态
    private boolean playing = false;
    private File audioFile;
    /**
     * True after any recording start until the next merge in submit or togglePlay; while false,
     * audioFile is reused as is.
     */
    private boolean needNewFile = false;

    private AudioPlayer player;
    /**
     * Cleared in prepareUpload before each upload, so it holds exactly one bean.
     */
    private List<UploadBean> uploadBeans = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recorder = WavRecorder.create(getActivity().getApplicationContext());
        recordButton = findView(R.id.record_button);
        stopButton = findView(R.id.stop_button);
        timerText = (TextView) findView(R.id.timerText);
        hintText = (TextView) findView(R.id.hintText);
        discardButton = findView(R.id.discardButton);
        playButton = findView(R.id.playButton);
        submitButton = findView(R.id.submitButton);

        // Only record is visible at first; the long press swaps in stop and play.
        playButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);

        recordButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                recordButton.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                // recording is false on the first long press, so this starts the first segment.
                toggleRecord();
                return true;
            }
        });

        discardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discard first stops a running recording, whatever its length, and then clears
                // the counter and segments.
                if (recording) {
                    if (handler != null) {
                        // Removing what 2 stops the timer before the counter is cleared in reset.
                        handler.removeMessages(2);
                    }
                    recorder.stop();
                    recording = false;
                }
                reset();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecord();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; it only runs for views that have this dialog set as their
        // click listener.
        int id = v.getId();
         if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.submit) {
            submit();
        } else if (id == R.id.play) {
             togglePlay();
        } else if (id == R.id.btnTogger) {
            toggleRecord();
        } else if (id == R.id.btnReset) {
            reset();
        }
    }

    @Override
    public void onDestroy() {
        // Later calls that take context (new AudioPlayer, the output path, the loading dialog) get
        // null after this.
        context = null;
        super.onDestroy();
    }

    private void submit() {
        // Checks the total recorded seconds, so several short segments can add up past the
        // minimum.
        if (recordSeconds < 3) {
            ToastUtils.showToast(StringResUtils.getString(R.string.record_too_short));
            return;
        }
        // 上传音频
        if (recording) {
            toggleRecord();
        }
        if (needNewFile) {
            audioFile = recorder.mergeSegments();
            needNewFile = false;
        }
        // Type 3 makes startUpload send the remote name as the voice signature.
        prepareUpload(audioFile, 3); // 上传语音签名
    }

    private void reset() {
        recordSeconds = 0;
        // Clears the recorder's segments so the next recording starts a fresh set; needNewFile is
        // left as it is.
        recorder.reset();
        recorder.clearSegments();
        recorder.deleteNonMp3Files(audioFile);
        timerText.setText(recordSeconds + "秒");
    }

    private void togglePlay() {
        // Pausing keeps the player, so a later play can resume from the same point.
        if (playing) {
            playing = false;
            if (player != null) {
                player.pause();
            }
            handler.removeMessages(1);
        } else {
            // Captured before needNewFile is cleared, so the resume check below still knows
            // whether a new file was just merged.
            boolean merged = needNewFile;
            if (needNewFile) {
                audioFile = recorder.mergeSegments();
                needNewFile = false;
            }
            // Created once and reused; the end listener stops the playback timer and zeroes its
            // count.
            if (player == null) {
                player = new AudioPlayer(context);
                player.setPlayEndListener(new AudioPlayer.PlayEndListener() {
                    @Override
                    public void onPlayEnd() {
                        playing = false;
                        handler.removeMessages(1);
                        playSeconds = 0;
                    }
                });
            }
            playing = true;
            // A paused player resumes from where it stopped unless a new file was merged;
            // otherwise playback starts again from the start of audioFile.
            if (!merged && player.canResume()) {
                player.resume();
            } else {
                player.play(audioFile.getAbsolutePath());
            }
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private void toggleRecord() {
        // Any start or stop zeroes the playback count.
        playSeconds = 0;
        if (!recording) {
            // Each segment goes to its own file named by the current time in milliseconds.
            recorder.setOutputPath(FileUtils2.getDirectoryPath(context, "audioRecorderEx",
                    System.currentTimeMillis() + ".mp3"));
            recorder.prepare();
            recorder.start2();
            recording = true;
            needNewFile = true;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        } else {
            // Under 3 s the stop is refused and recording and its timer carry on; since the count
            // is cumulative, a second segment after a 5 s first one can be stopped at once.
            if (recordSeconds < 3) {
                ToastUtils.showToast(StringResUtils.getString(R.string.record_too_short));
                return;
            }
            if (handler != null) {
                handler.removeMessages(2);
            }
            recorder.stop();
            recorder.reset();
            recording = false;
        }
    }

    private void startUpload() {
        // The strategy arrives through a callback; a null strategy aborts with a toast and closes
        // the loading dialog.
        FileUploadManager fileUploadManager = FileUploadManager.getInstance();
        fileUploadManager.createUploadImpl(new ValueConsumer<UploadStrategy>() {
            @Override
            public void accept(UploadStrategy uploadStrategy) {
                if (uploadStrategy == null) {
                    ToastUtils.showToast(StringResUtils.getString(R.string.oss_get_fail));
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    return;
                }
                SignatureRecordDialog.this.uploadStrategy = uploadStrategy;
                // The flag is uploadType == 1, which is false for the types 2 and 3 used here.
                uploadStrategy.upload(uploadBeans, uploadType == 1, new UploadCallback() {
                    @Override
                    public void onFinish(List<UploadBean> uploadBeans, boolean success) {
                        // On success the loading dialog stays up until saveSignature's success
                        // calls dismiss.
                        if (success) {
                            if (uploadBeans != null && uploadBeans.size() > 0) {
                                if (uploadType == 2) {
                                    // Type 2 sends the first bean's remote name as the video
                                    // signature.
                                    String url = uploadBeans.get(0).getRemoteFileName();
                                    saveSignature(url, null);
                                } else if (uploadType == 3) {
                                    String url = uploadBeans.get(0).getRemoteFileName();
                                    saveSignature(null, url);
                                }
                            }
                        } else {
                            ToastUtils.showToast(StringResUtils.getString(R.string.upload_failed));
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Shows the dialog with a 15 s limit and an empty argument bundle, tagged with the class's
     * simple name.
     */
    public static void open(AbsActivity source, VarargsCallback callback) {
        SignatureRecordDialog recordDialog = new SignatureRecordDialog();
        Bundle bundle = new Bundle();
        recordDialog.setOptions(15, callback);
        recordDialog.setArguments(bundle);
        recordDialog.show(source.getSupportFragmentManager(), SignatureRecordDialog.class.getSimpleName());
    }

    @Override
    protected void configureWindow(Window window) {
        // Fixes the window at 300 by 280 dp, centred.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dpToPx(300);
        params.height = DensityUtils.dpToPx(280);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    private VarargsCallback callback;

    /**
     * Stores the callback on this instance but writes the limit to the shared static field.
     */
    public void setOptions(int maxSeconds, VarargsCallback callback) {
        this.callback = callback;
        maxRecordSeconds = maxSeconds;
    }

    @Override
    protected boolean shouldCancel() {
        return true;
    }

    @Override
    protected int getStyleRes() {
        return R.style.SlideUpDialog;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_signature;
    }

    private int uploadType;

    /**
     * Types 2 and 3 are copied to the bean; any other type leaves the bean's type unset.
     */
    protected void prepareUpload(File file, int type) {
        uploadType = type;
        UploadBean uploadBean = new UploadBean();
        if (type == 2) {
            uploadBean.setType(2);
        } else if (type == 3) {
            uploadBean.setType(3);
        }
        uploadBean.setOriginFile(file);
        uploadBeans.clear();
        uploadBeans.add(uploadBean);
        // The loading dialog is created once and shown again on later submits.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createLoadingDialog(context, StringResUtils.getString(R.string.loading_tip));
        }
        progressDialog.show();
        startUpload();
    }

    /**
     * Puts only the non-null fields into the JSON, so each call updates just the signature that
     * was uploaded.
     */
    private void saveSignature(String videoSignature, String voiceSignature) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        if (voiceSignature != null) {
            jsonObject.put("voice_signature", voiceSignature);
        }
        if (videoSignature != null) {
            jsonObject.put("video_signature", videoSignature);
        }
        HttpUtils.updateInfo(jsonObject, new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
            @Override
            public void onSuccess(BaseEntity<EmptyEntity> emptyEntityBaseEntity, String data) {
                ToastUtils.showToast("设置成功");
                if (callback != null) {
                    callback.dispatch();
                }
                // dismiss also closes the loading dialog, stops the recorder and clears the
                // handler.
                dismiss();
            }
        });
    }
}
