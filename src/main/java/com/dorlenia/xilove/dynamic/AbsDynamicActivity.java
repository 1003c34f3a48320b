package com.dorlenia.xilove.dynamic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.OperationCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.dialog.MobSelectDialog;
import com.dorlenia.xilove.dynamic.dialog.ImageViewerDialog;
import com.dorlenia.xilove.entity.DynamicEntity;
import com.dorlenia.xilove.http.CommonHttp;
import com.dorlenia.xilove.http.HttpCallback;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.media.AudioPlayer;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.ui.DynamicDetailsActivity;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.ShareHelper;
import com.dorlenia.xilove.util.ToastUtils;
import com.dorlenia.xilove.views.view.VideoView;

import java.util.ArrayList;

/**
 * Base of the screens that show dynamics: the feed adapters cast their context to it for the feed
 * actions (like, follow, report, menu, comment, share, large video, photo preview) and the one
 * voice player the screen shares.
 */
public abstract class AbsDynamicActivity extends AbsActivity {

    /** The screen's own video player; subclasses pause, resume and destroy it with the screen. */
    protected VideoView videoView;

    private AudioPlayer voicePlayer;
    private TextView voiceLengthView;
    private int voiceLength;
    private int voiceLeft;
    /**
     * Bound to the main looper, so voiceTick may touch the length view directly.
     */
    private final Handler voiceHandler = new Handler(Looper.getMainLooper());
    private PlaybackListener playbackListener;
    private VoicePlayCallBack voicePlayCallBack;
    private boolean recording;

    private FrameLayout largeLayer;
    private ViewGroup largeParent;
    private VideoView largePlayer;

    /** Counts the shown voice length down once a second while the clip plays. */
    private final Runnable voiceTick = new Runnable() {
        @Override
        public void run() {
            // Stops at 0 without reposting, so the text stays at 0s until resetVoiceLength runs.
            if (voiceLeft > 0) {
                voiceLeft--;
            }
            if (voiceLengthView != null) {
                voiceLengthView.setText(voiceLeft + "s");
            }
            if (voiceLeft > 0) {
                voiceHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // init runs after the base setup, so subclasses can use views created there.
        init();
    }

    /** Runs after initView; subclasses set up what the feed actions need. */
    protected void init() {
    }

    /** Screens that may be opened without a login return false. */
    protected boolean isLoginRequired() {
        return true;
    }

    /** Likes or unlikes the dynamic; the entity takes the like state and count the server answers. */
    public void addLike(final DynamicEntity entity) {
        // A user's own dynamic cannot be liked, and no request is sent for it.
        if (entity.getUid().equals(UserSession.getInstance().getUserId())) {
            ToastUtils.showToast(R.string.cannot_like_to_yourself);
            return;
        }
        CommonHttp.addLike(entity.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only a code 0 reply with at least one info item changes the entity. Otherwise
                // the server's message is shown.
                if (code == 0 && info.length > 0) {
                    JSONObject result = JSON.parseObject(info[0]);
                    entity.setIsLike(result.getIntValue("islike"));
                    entity.setLikes(result.getIntValue("nums"));
                } else {
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    /** Told after an adapter has sent a like itself. */
    public void onLikeClick(DynamicEntity entity) {
    }

    /** Told after an adapter has sent a follow itself. */
    public void onFollowClick(DynamicEntity entity) {
    }

    /** Follows or unfollows the author; the feeds update from the AttentEntity event. */
    public void followUser(DynamicEntity entity) {
        // No callback is passed, so nothing here reacts to the result.
        HttpUtils.setAttent(context, entity.getUid(), null);
    }

    /** Opens the report screen for the author. */
    public void report(DynamicEntity entity) {
        // Missing user info gives an empty name rather than a crash.
        String name = entity.getUserInfo() == null ? "" : entity.getUserInfo().getUserNickname();
        ActivityNavigator.toReport(context, entity.getUid(), name);
    }

    /** The app has no request that deletes a dynamic, so nothing is sent. */
    public void delDynamic(DynamicEntity entity) {
    }

    /** The more-menu of a dynamic: another user's dynamic can be reported. */
    public void showMenu(final DynamicEntity entity) {
        // Own dynamics get no menu at all, since reporting is its only entry.
        if (entity.getUid().equals(UserSession.getInstance().getUserId())) {
            return;
        }
        // The list has one entry, so any click reports.
        DialogUtils.showItemDialog(context, new Integer[]{R.string.report_user}, false, new DialogUtils.ItemClickListener() {
            @Override
            public void onItemClick(String text, int val) {
                report(entity);
            }
        });
    }

    /** Opens the dynamic with its comments. */
    public void openComment(DynamicEntity entity) {
        DynamicDetailsActivity.start(context, entity);
    }

    /** Lets the user pick a platform and shares the dynamic there; a failed share is told in a toast. */
    public void onShareClick(final DynamicEntity entity) {
        MobSelectDialog dialog = new MobSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        dialog.setArguments(bundle);
        dialog.setOnSelectListener(new MobSelectDialog.OnSelectListener() {
            @Override
            public void onSelected(String name) {
                JSONObject data = new JSONObject();
                data.put("dynamicId", entity.getId());
                ArrayList<String> thumbs = entity.getThumbs();
                ShareHelper.share(name, data, entity.getTitle(),
                        thumbs != null && thumbs.size() > 0 ? thumbs.get(0) : null, new OperationCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                ToastUtils.showToast(R.string.share_failed);
                            }
                        });
            }
        });
        dialog.show(getSupportFragmentManager(), "CommonShareDialogFragment");
    }

    /** Moves the row's player into a full-screen layer; back puts it back into its row. */
    public void openLargeVideo(FrameLayout container, View cover, VideoView player) {
        // Only one large video at a time. A player without a parent cannot be moved.
        if (largeLayer != null || player.getParent() == null) {
            return;
        }
        // The row's parent is kept so back can put the player into it again.
        largeParent = (ViewGroup) player.getParent();
        largeParent.removeView(player);
        largePlayer = player;
        largeLayer = new FrameLayout(context);
        largeLayer.setBackgroundColor(0xFF000000);
        largeLayer.addView(player, new FrameLayout.LayoutParams(-1, -1));
        ((ViewGroup) getWindow().getDecorView()).addView(largeLayer, new FrameLayout.LayoutParams(-1, -1));
        player.setBack(false);
        player.resumePlay();
    }

    @Override
    public void onBackPressed() {
        if (largeLayer == null) {
            super.onBackPressed();
            return;
        }
        // The player must leave the layer before it is added back, because a view can have only
        // one parent.
        largeLayer.removeView(largePlayer);
        ((ViewGroup) largeLayer.getParent()).removeView(largeLayer);
        largeParent.addView(largePlayer);
        largePlayer.setBack(true);
        // Clearing the layer lets the next back press finish normally and another video open.
        largeLayer = null;
    }

    /** Shows the photos full screen from {@code position}; the callback gets true when the viewer closes. */
    public void showPhotoPreview(ArrayList<String> photos, int position, ValueConsumer<Boolean> callback) {
        ImageViewerDialog dialog = new ImageViewerDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("img_list", photos);
        bundle.putInt("img_pos", position);
        dialog.setArguments(bundle);
        dialog.setCloseCallback(callback);
        dialog.show(getSupportFragmentManager(), "ImageViewerDialog");
    }

    /** The text view that shows the length (in seconds) of the clip about to play. */
    public void showVoiceLength(int length, TextView lengthView) {
        // A different view taking over gets its previous clip's full length shown again.
        if (voiceLengthView != null && voiceLengthView != lengthView) {
            voiceLengthView.setText(voiceLength + "s");
        }
        // The countdown restarts from the new length. Call this before playVoice.
        voiceLength = length;
        voiceLeft = length;
        voiceLengthView = lengthView;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    public void setVoicePlayCallBack(VoicePlayCallBack callBack) {
        voicePlayCallBack = callBack;
    }

    /** While a voice comment is recorded, playback is stopped. */
    public void setRecording(boolean recording) {
        this.recording = recording;
        if (recording) {
            stopVoice();
        }
    }

    public void playVoice(String url) {
        // While recording, nothing plays.
        if (recording) {
            return;
        }
        // One player is created lazily and reused, so the end listener is set only once.
        if (voicePlayer == null) {
            voicePlayer = new AudioPlayer(context);
            voicePlayer.setPlayEndListener(new AudioPlayer.PlayEndListener() {
                @Override
                public void onPlayEnd() {
                    resetVoiceLength();
                    if (playbackListener != null) {
                        playbackListener.onPlayEnd();
                    }
                    if (voicePlayCallBack != null) {
                        voicePlayCallBack.onPlayAutoEnd();
                    }
                }
            });
        }
        voicePlayer.play(url);
        // Removing any pending tick first keeps a replay from running two countdowns at once.
        voiceHandler.removeCallbacks(voiceTick);
        voiceHandler.postDelayed(voiceTick, 1000);
        if (playbackListener != null) {
            playbackListener.onPlayStart();
        }
        if (voicePlayCallBack != null) {
            voicePlayCallBack.onPlayStart();
        }
    }

    public void pauseVoice() {
        if (voicePlayer == null) {
            return;
        }
        voicePlayer.pause();
        voiceHandler.removeCallbacks(voiceTick);
        if (playbackListener != null) {
            playbackListener.onPlayPause();
        }
        if (voicePlayCallBack != null) {
            voicePlayCallBack.onPlayPause();
        }
    }

    /** Resumes the paused clip, or plays {@code url} when nothing can be resumed. */
    public void resumeVoice(String url) {
        // With no player or nothing to resume, the clip starts over from the beginning.
        if (voicePlayer == null || !voicePlayer.canResume()) {
            playVoice(url);
            return;
        }
        voicePlayer.resume();
        // The countdown goes on from voiceLeft, which pausing left unchanged.
        voiceHandler.postDelayed(voiceTick, 1000);
        if (playbackListener != null) {
            playbackListener.onPlayResume();
        }
        if (voicePlayCallBack != null) {
            voicePlayCallBack.onPlayResume();
        }
    }

    public void stopVoice() {
        if (voicePlayer == null) {
            return;
        }
        voicePlayer.stop();
        // Stopping shows the full length again.
        resetVoiceLength();
        if (playbackListener != null) {
            playbackListener.onPlayStop();
        }
        if (voicePlayCallBack != null) {
            // voicePlayCallBack gets onPlayEnd for a stop and onPlayAutoEnd for a natural end.
            voicePlayCallBack.onPlayEnd();
        }
    }

    private void resetVoiceLength() {
        voiceHandler.removeCallbacks(voiceTick);
        voiceLeft = voiceLength;
        if (voiceLengthView != null) {
            voiceLengthView.setText(voiceLength + "s");
        }
    }

    @Override
    protected void onDestroy() {
        // The tick is removed so it cannot update a view after destroy. Release and null mean a
        // later play builds a new player.
        voiceHandler.removeCallbacks(voiceTick);
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
        super.onDestroy();
    }
}
