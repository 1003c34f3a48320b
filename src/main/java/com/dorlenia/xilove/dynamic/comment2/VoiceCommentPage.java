/*
 * Records a voice comment while the hint view is held down, then uploads it and posts it as a
 * comment on a dynamic or as a reply. Pressing starts AudioRecorder writing a timestamped m4a file
 * and arms a 60-second timeout. Lifting the finger above screenBottom cancels the recording, and
 * lifting it inside the bottom strip finishes it. A finished recording shorter than 2000 ms is
 * discarded. A longer one goes to the upload strategy from FileUploadManager, and its remote file
 * name is then sent by submitComment together with the duration in seconds. The recording and
 * uploading flags are shared by the touch handler, the timeout and the async callbacks.
 * setDynamicId and setTargetUid must be called before a send, because submitComment returns early
 * without them.
 */
package com.dorlenia.xilove.dynamic.comment2;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.dynamic.AbsDynamicCommentActivity;
import com.dorlenia.xilove.entity.DynamicCommentBean;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.CommonHttp;
import com.dorlenia.xilove.http.HttpCallback;
import com.dorlenia.xilove.media.AudioRecorder;
import com.dorlenia.xilove.ui.DynamicDetailsActivity;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;
import com.dorlenia.xilove.upload.FileUploadManager;
import com.dorlenia.xilove.upload.UploadBean;
import com.dorlenia.xilove.upload.UploadCallback;
import com.dorlenia.xilove.upload.UploadStrategy;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.ScreenInfo;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.TimeStamps;
import com.dorlenia.xilove.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VoiceCommentPage extends BaseInflatedView implements View.OnClickListener {

    private TextView hintView;
    private View emptyView;
    private String idleHint, recordingHint;
    private AudioRecorder recorder;
    private File audioFile;
    private boolean recording, uploading;
    private Handler timeoutHandler;
    private long recordDuration;
    private UploadStrategy uploadStrategy;
    private List<UploadBean> uploadList;
    private String dynamicId;
    private String targetUid;
    private Dialog loadingDialog;
    private String hintText;
    private int screenBottom;
    private DynamicCommentBean replyTarget;

    public VoiceCommentPage(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dynamic_comment_voice_page_inflated;
    }

    @Override
    public void initViews() {
        // Bottom strip boundary in raw screen pixels: screen height minus 41 dp. With a 1920-pixel
        // screen and 41 dp converting to 123 px, the boundary is 1797. A release at y 1850 sends
        // the recording, and a release at y 1000 cancels it.
        screenBottom = ScreenInfo.getInstance().getScreenHeight() - DensityUtils.dpToPx(41);
        idleHint = StringResUtils.getString(R.string.press_to_record);
        recordingHint = StringResUtils.getString(R.string.record_release_send);
        findView(R.id.input_voice).setOnClickListener(this);
        findView(R.id.back_to_home).setOnClickListener(this);
        emptyView = findView(R.id.voice_empty_view);
        hintView = (TextView) findView(R.id.record_hint);
        // Returning true consumes every event, so this view keeps receiving the UP or CANCEL that
        // ends the press. A CANCEL is decided by position just like an UP.
        hintView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (event.getRawY() < screenBottom) {
                            // Releases while an upload is running are ignored, so the file being
                            // uploaded is neither stopped nor deleted.
                            if (recording && !uploading) {
                                cancelRecording();
                            }
                        } else {
                            if (recording && !uploading) {
                                finishRecording();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        startRecording();
                        break;
                    // 忽略其他事件
                }
                return true;
            }
        });
    }

    @Override
    public void release() {
        // Pending timeouts are dropped and the fields are nulled. A later startRecording then
        // builds a new recorder and handler, and release can cancel an in-flight upload through
        // the stored strategy.
        if (null != timeoutHandler) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        timeoutHandler = null;
        if (null != recorder) {
            recorder.release();
        }
        recorder = null;
        if (null != uploadStrategy) {
            uploadStrategy.cancelUpload();
        }
        uploadStrategy = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.input_voice) {
            // The voice button detaches this page. The home button requires the context to be a
            // DynamicDetailsActivity, since that cast is unchecked.
            detach();
        } else if (id == R.id.back_to_home) {
            ((DynamicDetailsActivity) context).closeDetails();
        }
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }

    /**
     * Picks the hint shown when the page attaches and after each recording ends. It is the idle
     * hint, or the reply prefix plus the target's nickname when replying to a user.
     */
    public void setReplyTarget(DynamicCommentBean target) {
        replyTarget = target;
        hintText = idleHint;
        if (null != target) {
            UserEntity userinfo = target.getUserinfo();
            if (null != userinfo) {
                hintText = StringResUtils.getString(R.string.recording_reply) + userinfo.getUserNickname();
            }
        }
    }

    @Override
    public void attachToParent() {
        super.attachToParent();
        if (null != hintView) {
            hintView.setText(hintText);
        }
        if (null != emptyView && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resetting the duration to 0 also makes submitComment return early if it runs after a
     * discard.
     */
    private void deleteAudioFile() {
        if (null != audioFile && audioFile.exists()) {
            audioFile.delete();
        }
        audioFile = null;
        recordDuration = 0L;
    }

    /**
     * Assumes startRecording already created the recorder. The timeout is removed first so it
     * cannot call finishRecording after this cancel.
     */
    private void cancelRecording() {
        if (null != hintView) {
            hintView.setText(hintText);
        }
        if (null != emptyView && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.INVISIBLE);
        }
        if (null != timeoutHandler) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        recorder.stopRecording();
        deleteAudioFile();
        ToastUtils.showToast(R.string.voice_record_cancel);
        recording = false;
        if (context instanceof AbsDynamicCommentActivity) {
            ((AbsDynamicCommentActivity) context).setRecording(false);
        }
        if (context instanceof DynamicDetailsActivity) {
            ((DynamicDetailsActivity) context).hideRecordingUi();
        }
    }

    private void finishRecording() {
        if (null != hintView) {
            hintView.setText(hintText);
        }
        if (null != emptyView && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.INVISIBLE);
        }
        // The recorder's return value is treated as milliseconds: it is compared with 2000 here
        // and divided by 1000 when submitted. 1999 is discarded, and 45300 is sent as 45 seconds.
        recordDuration = recorder.stopRecording();
        if (recordDuration < 2000) {
            ToastUtils.showToast(StringResUtils.getString(R.string.record_time_low));
            // 短时长的录音不处理
            deleteAudioFile();
            recording = false;
            uploading = false;
        } else {
            // The upload starts only when the file exists and has content. The uploading flag then
            // blocks further releases from acting until a callback clears it.
            if (null != audioFile && audioFile.length() > 0L) {
                if (null != loadingDialog) {
                    loadingDialog.show();
                }
                uploading = true;
                uploadAudio();
            }
        }
        // Removing the pending timeout here also covers the case where the timeout itself called
        // finishRecording.
        if (null != timeoutHandler) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        if (context instanceof AbsDynamicCommentActivity) {
            ((AbsDynamicCommentActivity) context).setRecording(false);
        }
        if (context instanceof DynamicDetailsActivity) {
            ((DynamicDetailsActivity) context).hideRecordingUi();
        }
    }

    private void startRecording() {
        // The progress dialog is created once and reused for the upload phase of every recording.
        if (null == loadingDialog) {
            loadingDialog = DialogUtils.createLoadingDialog(context);
        }
        if (null != hintView) {
            hintView.setText(recordingHint);
        }
        if (null != emptyView && emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (context instanceof AbsDynamicCommentActivity) {
            ((AbsDynamicCommentActivity) context).setRecording(true);
        }
        if (context instanceof DynamicDetailsActivity) {
            ((DynamicDetailsActivity) context).showRecordingUi();
        }
        if (null == recorder) {
            recorder = new AudioRecorder();
        }
        // Recordings are stored under the user's file dir in a "comment" folder, one file per
        // recording named by the current timestamp.
        File dir = new File(UserSession.fileDir + "comment");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        audioFile = new File(dir, TimeStamps.nowStamp() + ".m4a");
        recorder.startRecording(audioFile.getAbsolutePath());
        if (null == timeoutHandler) {
            // The handler is created once. Its message finishes the recording only if recording is
            // still true, so a message arriving after a release or cancel does nothing.
            timeoutHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (recording) {
                        try {
                            if (null != loadingDialog) {
                                loadingDialog.show();
                            }
                        } catch (Exception ignored) {}
                        // 1分钟录音时间到了
                        finishRecording();
                    }
                }
            };
        }
        // Hard limit of 60000 ms per recording. recording becomes true only after the recorder has
        // started and the timeout is armed.
        timeoutHandler.sendEmptyMessageDelayed(0, 60000L);
        recording = true;
    }

    private void uploadAudio() {

        // The list is reused across recordings and always holds exactly this one file.
        UploadBean audio = new UploadBean(audioFile, 3);
        if (null == uploadList) {
            uploadList = new ArrayList<>();
        }
        uploadList.clear();
        uploadList.add(audio);

        FileUploadManager.getInstance().createUploadImpl(new ValueConsumer<UploadStrategy>() {
            @Override
            public void accept(final UploadStrategy uploadStrategy) {

                // A null strategy means no uploader could be created. The user sees an auth
                // failure and both flags are cleared so a new recording can be made.
                if (uploadStrategy == null) {
                    ToastUtils.showToast(StringResUtils.getString(R.string.auth_failure));
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                    recording = false;
                    uploading = false;
                    return;
                }

                // The strategy is kept so that release can cancel the upload.
                VoiceCommentPage.this.uploadStrategy = uploadStrategy;
                VoiceCommentPage.this.uploadStrategy.upload(uploadList, false, new UploadCallback() {
                    @Override
                    public void onFinish(List<UploadBean> list, boolean success) {
                        if (!success) {    // 上传出错了
                            if (null != loadingDialog) {
                                loadingDialog.dismiss();
                            }
                            recording = false;
                            uploading = false;
                            return;
                        }
                        // On success the first and only bean carries the remote name, and that
                        // name becomes the voice value of the comment.
                        UploadBean bean = list.get(0);
                        String str = bean.getRemoteFileName();
                        submitComment(str);
                    }
                });
            }
        });
    }

    public void submitComment(String voice) {
        // A missing id, a missing uid or a zero duration makes this do nothing. The flags and the
        // progress dialog are then left as they are.
        if (TextUtils.isEmpty(dynamicId) || TextUtils.isEmpty(targetUid) || recordDuration == 0L) {
            return;
        }
        String commentId, replyId;
        String uid = targetUid;
        // A top-level comment uses "0" as both comment id and reply id and is addressed to
        // targetUid. A reply takes the target's uid, its parent comment id and its own id.
        if (null != replyTarget) {
            uid = replyTarget.getUid();
            commentId = replyTarget.getCommentid();
            replyId = replyTarget.getId();
        } else {
            commentId = "0";
            replyId = commentId;
        }
        CommonHttp.setDynamicComment(uid, dynamicId, commentId, replyId, voice,
                (int)(recordDuration / 1000), new HttpCallback() {

                    @Override
                    public Dialog createLoadingDialog() {
                        return DialogUtils.createLoadingDialog(context);
                    }

                    @Override
                    public boolean showLoadingDialog() {
                        return true;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                        // Clearing both flags here lets the next press start a fresh recording.
                        recording = false;
                        uploading = false;
                    }

                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            if (info.length > 0) {
                                JSONObject object = JSON.parseObject(info[0]);
                                String comments = object.getString("comments");
                                ToastUtils.showToast(msg);
                                // After a successful post the page detaches and asks the activity
                                // to reload the comments, so the new voice comment appears in the
                                // list.
                                detach();
                                ((AbsDynamicCommentActivity) context).refreshCommentPage();
                            }
                        }
                        if (null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }
}
