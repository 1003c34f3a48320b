/*
 * Records a voice clip in one or more segments, plays it back, and then uploads it and saves the
 * uploaded file name to the profile. A long press on the record area starts the first segment, and
 * tapping the timer toggles recording; mergeSegments joins the segments into mVoiceFile on
 * playback or confirm. One Handler drives once-a-second ticks for both the recording timer and the
 * playback counter. Confirm flows through UpLoad, uploadFile and doSubmit, and doSubmit's success
 * notifies the CallBack and dismisses. dismiss then releases the player, recorder and handler.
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

import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback.CallBack;
import com.dorlenia.xilove.dynamic.WavRecorder;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.media.AudioPlayer;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.upload.FileUploadManager;
import com.dorlenia.xilove.upload.UploadBean;
import com.dorlenia.xilove.upload.UploadCallback;
import com.dorlenia.xilove.upload.UploadStrategy;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.utils.DpUtil;
import com.dorlenia.xilove.util.FileUtils2;
import com.dorlenia.xilove.utils.ToastUtil;
import com.dorlenia.xilove.utils.WordUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SoundRecordingDialogFragment extends BaseDialog implements View.OnClickListener {
    private WavRecorder mAudioRecorderEx;
    private boolean mIsPlaying;
    private boolean mIsNeedMerge;
    private int mCurTime;
    private boolean mIsRecording;
    private File mVoiceFile;
    /**
     * This field is static and not final, so setInfo changes the limit for every instance. show
     * passes 15, so dialogs opened through it stop at 15 seconds.
     */
    private static int MAX_RECORD_TIME = 60;
    private Dialog mLoading;
    private UploadStrategy mUploadStrategy;
    private List<UploadBean> mUploadList = new ArrayList<>();
    private int mPublishType;
    private static final int VOICE_PLAYING = 1;
    private static final int VOICE_RECORD = 2;
    /**
     * One handler serves both timers. VOICE_RECORD ticks count recorded seconds into mCurTime and
     * the label, and VOICE_PLAYING ticks count playback seconds into mCurPlayTime. Each tick
     * reposts itself one second later until it is removed or, for recording, the limit is reached.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == VOICE_RECORD) {
                mCurTime++;
                sound_time.setText(mCurTime + "s");
                // Uses >= so a recording resumed at the limit stops again on its next tick;
                // recordAndPause stops the recorder when it is reached.
                if (mCurTime >= MAX_RECORD_TIME) {
                    recordAndPause();
                } else {
                    mHandler.sendEmptyMessageDelayed(VOICE_RECORD, 1000);
                }
            } else if (msg.what == VOICE_PLAYING) {
                mCurPlayTime++;
                // The playback count is capped at the recorded length: with 5 s recorded it stays
                // at 5 however many ticks arrive.
                if (mCurPlayTime > mCurTime) {
                    mCurPlayTime = mCurTime;
                }
                mHandler.sendEmptyMessageDelayed(VOICE_PLAYING, 1000);
            }
        }
    };
    private AudioPlayer mVoiceMediaPlayerUtil;
    private View audio_redry;
    private TextView sound_time;
    private View v;
    private TextView tv_show;
    private View btn_1;
    private View btn_2;
    private CallBack callBack;
    private View ll_btn;
    private int res;
    private View sound_time_ll;
    private int mCurPlayTime;

    /**
     * The argument bundle stays empty. setInfo sets the limit and callback on the instance before
     * show adds the fragment.
     */
    public static void show(final AbsActivity context, CallBack callBack) {
        SoundRecordingDialogFragment fragment = new SoundRecordingDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setInfo(15, callBack);
        fragment.setArguments(bundle);
        fragment.show(context.getSupportFragmentManager(), SoundRecordingDialogFragment.class.getSimpleName());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_sound_recording;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog;
    }

    @Override
    protected boolean shouldCancel() {
        return true;
    }

    @Override
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DpUtil.dp2px(300);
        params.height = DpUtil.dp2px(280);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAudioRecorderEx = WavRecorder.create(getActivity().getApplicationContext());
        audio_redry = findView(R.id.audio_redry);
        sound_time_ll = findView(R.id.sound_time_ll);
        sound_time = (TextView) findView(R.id.sound_time);
        tv_show = (TextView) findView(R.id.tv_show);
        btn_1 = findView(R.id.btn_1);
        ll_btn = findView(R.id.ll_btn);
        btn_2 = findView(R.id.btn_2);
        ll_btn.setVisibility(View.GONE);
        sound_time_ll.setVisibility(View.GONE);
        // A long press swaps the hint for the timer and buttons and starts the first segment,
        // since mIsRecording is still false.
        audio_redry.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                audio_redry.setVisibility(View.GONE);
                tv_show.setVisibility(View.GONE);
                sound_time_ll.setVisibility(View.VISIBLE);
                ll_btn.setVisibility(View.VISIBLE);
                recordAndPause();
                return true;
            }
        });
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While recording this stops first, whatever the length, then del discards
                // everything and resets the recorder.
                if (mIsRecording) {
                    if (mHandler != null) {
                        mHandler.removeMessages(VOICE_RECORD);
                    }
                    mAudioRecorderEx.stop();
                    mIsRecording = false;
                }
                del();
            }
        });
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm();
            }
        });
        // After the first segment, tapping the timer area stops or resumes recording through the
        // same toggle.
        sound_time_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordAndPause();
            }
        });
    }

    private void reload() {
        sound_time.setText(MAX_RECORD_TIME + "秒");
    }

    public void setInfo(int time, CallBack callBack) {
        this.callBack = callBack;
        MAX_RECORD_TIME = time;

    }

    public void setBtn(int res) {
        this.res = res;
    }

    /**
     * 开始或暂停录音
     */
    private void recordAndPause() {
        mCurPlayTime = 0;
        // Starting writes each segment to a new timestamped file and sets mIsNeedMerge, so the
        // next playback or confirm merges the segments. The first tick comes one second later.
        // mCurTime is not reset here, only in del, so it counts all segments together.
        if (!mIsRecording) {
            mAudioRecorderEx.setOutputPath(FileUtils2.getDirectoryPath(context, "audioRecorderEx",
                    System.currentTimeMillis() + ".mp3"));
            mAudioRecorderEx.prepare();
            mAudioRecorderEx.start2();
            mIsRecording = true;
            mIsNeedMerge = true;
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(VOICE_RECORD, 1000);
            }
        } else {
            // A stop below 3 seconds of total time is refused with a toast, and recording keeps
            // running. At 2 s nothing changes; at 4 s the recorder stops.
            if (mCurTime < 3) {
                ToastUtil.show(WordUtil.getString(R.string.im_record_audio_too_short));
                return;
            }
            if (mHandler != null) {
                mHandler.removeMessages(VOICE_RECORD);
            }
            mAudioRecorderEx.stop();
            mAudioRecorderEx.reset();
            mIsRecording = false;
        }
    }

    private void playVoice() {
        // Toggles playback: a second call pauses the player and its tick.
        if (mIsPlaying) {
            mIsPlaying = false;
            if (mVoiceMediaPlayerUtil != null) {
                mVoiceMediaPlayerUtil.pause();
            }
            mHandler.removeMessages(VOICE_PLAYING);
        } else {
            // Segments are merged only when new audio was recorded since the last merge, so
            // repeated plays reuse mVoiceFile.
            if (mIsNeedMerge) {
                mVoiceFile = mAudioRecorderEx.mergeSegments();
                mIsNeedMerge = false;
            }
            // The player is made once, and its end listener resets the playback state and tick.
            if (mVoiceMediaPlayerUtil == null) {
                mVoiceMediaPlayerUtil = new AudioPlayer(context);
                mVoiceMediaPlayerUtil.setPlayEndListener(new AudioPlayer.PlayEndListener() {
                    @Override
                    public void onPlayEnd() {
                        mIsPlaying = false;
                        mHandler.removeMessages(VOICE_PLAYING);
                        mCurPlayTime = 0;
                    }
                });
            }
            mIsPlaying = true;
            // A paused player resumes where it stopped; otherwise the merged file plays from the
            // start.
            if (mVoiceMediaPlayerUtil.canResume()) {
                mVoiceMediaPlayerUtil.resume();
            } else {
                mVoiceMediaPlayerUtil.play(mVoiceFile.getAbsolutePath());
            }
            mHandler.sendEmptyMessageDelayed(VOICE_PLAYING, 1000);
        }
    }

    private void confirm() {
        // The same 3 second minimum applies. Past it, an active recording is stopped, and that
        // stop cannot be refused because mCurTime is already at least 3. The segments are then
        // merged and the file is uploaded as voice, type 3.
        if (mCurTime < 3) {
            ToastUtil.show(WordUtil.getString(R.string.im_record_audio_too_short));
            return;
        }
        if (mIsRecording) {
            recordAndPause();
        }
        if (mIsNeedMerge) {
            mVoiceFile = mAudioRecorderEx.mergeSegments();
            mIsNeedMerge = false;
        }
        UpLoad(mVoiceFile, 3);
    }

    private void del() {
        // Discards the take: the counter returns to 0, the recorder is reset and its segments
        // cleared, and deleteNonMp3Files is given the current mVoiceFile.
        mCurTime = 0;
        mAudioRecorderEx.reset();
        mAudioRecorderEx.clearSegments();
        mAudioRecorderEx.deleteNonMp3Files(mVoiceFile);
        sound_time.setText(mCurTime + "秒");
    }

    @Override
    public void onClick(View v) {
        // Maps view ids to cancel, confirm, play, record and delete.
        int i = v.getId();
        if (i == R.id.btn_cancel) {
            dismiss();
        } else if (i == R.id.btn_confirm) {
            confirm();
        } else if (i == R.id.ll_play) {
            playVoice();
        } else if (i == R.id.btn_record) {
            recordAndPause();
        } else if (i == R.id.btn_del) {
            del();
        }
    }

    @Override
    public void dismiss() {
        // Tears down after the dialog closes: the loading dialog, player, recorder and handler are
        // released. The recorder and handler then become null, which is why several methods check
        // mHandler for null.
        super.dismiss();
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        if (mVoiceMediaPlayerUtil != null) {
            mVoiceMediaPlayerUtil.release();
        }
        if (mAudioRecorderEx != null) {
            mAudioRecorderEx.stop();
            mAudioRecorderEx.reset();
        }
        mAudioRecorderEx = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }

    @Override
    public void onDestroy() {
        // The shared context field is dropped on destroy, so anything that uses it, such as
        // creating the loading dialog, has to happen earlier.
        context = null;
        super.onDestroy();
    }

    /**
     * 上传文件
     *
     * @param type 2 视频 3 语音
     */
    protected void UpLoad(File file, int type) {
        // mPublishType is kept in a field because the upload callback reads it later to decide
        // where the remote name goes. Types other than 2 and 3 leave the bean's type unset.
        mPublishType = type;
        UploadBean voice = new UploadBean();
        if (type == 2) {
            voice.setType(2);
        } else if (type == 3) {
            voice.setType(3);
        }
        voice.setOriginFile(file);
        // The list is cleared first, so each upload sends exactly one file.
        mUploadList.clear();
        mUploadList.add(voice);
        // The loading dialog is created once and reused on later confirms.
        if (mLoading == null) {
            mLoading = DialogUtils.createLoadingDialog(context, WordUtil.getString(R.string.video_pub_ing));
        }
        mLoading.show();
        uploadFile();
    }

    private void uploadFile() {
        FileUploadManager.getInstance().createUploadImpl(new ValueConsumer<UploadStrategy>() {
            @Override
            public void accept(UploadStrategy strategy) {
                // With no upload strategy the loading dialog is closed.
                if (strategy == null) {
                    ToastUtil.show(WordUtil.getString(R.string.upload_type_error));
                    if (mLoading != null) {
                        mLoading.dismiss();
                    }
                    return;
                }
                mUploadStrategy = strategy;
                // The second argument is true only for publish type 1. confirm passes 3, so it is
                // false on that path.
                mUploadStrategy.upload(mUploadList, mPublishType == 1, new UploadCallback() {
                    @Override
                    public void onFinish(List<UploadBean> list, boolean success) {
                        if (success) {
                            if (list != null && list.size() > 0) {
                                //根据type分类处理
                                if (mPublishType == 2) {
                                    String videoPath = list.get(0).getRemoteFileName();
                                    doSubmit(videoPath, null);
                                } else if (mPublishType == 3) {
                                    String voicePath = list.get(0).getRemoteFileName();
                                    doSubmit(null, voicePath);
                                }
                            }
                        } else {
                            // A failed upload shows a toast and closes the loading dialog but
                            // leaves this dialog open for another confirm.
                            ToastUtil.show(WordUtil.getString(R.string.upload_fail));
                            if (mLoading != null) {
                                mLoading.dismiss();
                            }
                        }
                    }
                });
            }
        });
    }

    private void doSubmit(String video_signature, String voice_signature) {
        // Only non-null signatures go into the JSON, so a voice upload sends just voice_signature.
        JSONObject obj = new JSONObject();
        if (voice_signature != null) {
            obj.put("voice_signature", voice_signature);
        }
        if (video_signature != null) {
            obj.put("video_signature", video_signature);
        }
        HttpUtils.updateInfo(obj, new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
            @Override
            public void onSuccess(BaseEntity<EmptyEntity> emptyEntityBaseEntity, String msg) {
                // On success the caller's CallBack runs before dismiss, which also closes the
                // loading dialog and frees the recorder.
                ToastUtil.show("设置成功");
                if (callBack != null) {
                    callBack.onResult();
                }
                dismiss();
            }
        });
    }
}
