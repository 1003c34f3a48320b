/*
 * Shows a profile passed in the launching intent under the "user" extra: avatar, nickname,
 * per-minute price, gender badge, optional city, age, and either an intro video or a still image,
 * plus buttons that open chat or start a video or voice call with that user. initView reads the
 * extra once and fills every view from it. It also creates the player that onPause and onResume
 * control. Those callbacks check it for null because they can run while it is still unassigned.
 */
package com.dorlenia.xilove.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.entity.VideoEntity;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.util.CallInitiator;
import com.dorlenia.xilove.views.view.VideoView;

public class ShowUserActivity extends AbsActivity {

    /**
     * Set once in initView from the intent; the click handlers read it later.
     */
    private UserEntity user;
    private VideoView videoView;

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only a player that reports it is playing, so a paused or hidden player is left
        // alone.
        if (videoView != null && videoView.isPlaying()) {
            videoView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counterpart of onPause: resumes only when the player reports it is not playing.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.onResume();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Precondition: the caller must supply a UserEntity under "user", because the lines below
        // dereference it directly.
        user = getIntent().getParcelableExtra("user");
        ImageView imageView = (ImageView) findViewById(R.id.image);

        ImageLoader.loadCenterCrop(context, user.getAvatar(), imageView);

        TextView nicknameText = (TextView) findViewById(R.id.nickname);
        nicknameText.setText(user.getUserNickname());

        TextView textInfo = (TextView) findViewById(R.id.deposit);
        // A video value of 0 hides the price line entirely; any other value, say 30, is inserted
        // between the fixed prefix and the unit text.
        if (user.getVideoValue() == 0) {
            textInfo.setVisibility(View.GONE);
        } else {
            textInfo.setText("速配真实视频" + user.getVideoValue() + "钻石/分钟");
        }

        View sexBack = findViewById(R.id.hai_xila);
        ImageView sexImage = (ImageView) findViewById(R.id.xingbie);
        // Only sex 1 selects the male icon and background; every other value, including 0, takes
        // the female branch. Each view is null-checked, so a layout may omit either one.
        if (user.getSex() == 1) {
            //男
            if (sexImage != null) {
                sexImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_sex_man));
            }
            if (sexBack != null) {
                sexBack.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_gender_male));
            }
        } else {
            //女
            if (sexImage != null) {
                sexImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_sex_woman));
            }
            if (sexBack != null) {
                sexBack.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_gender_female));
            }
        }


        TextView cityText = findViewById(R.id.city);
        // The city shows only when showCity is 1; concatenation with "" turns the value into text,
        // so a null city appears as "null".
        if (user.getShowCity() == 1) {
            cityText.setVisibility(View.VISIBLE);
            if (cityText != null) {
                cityText.setText("" + user.getCity());
            }
        } else {
            cityText.setVisibility(View.GONE);
        }

        // The view with id age is held in a variable named distance but shows the age number.
        TextView distance = (TextView) findViewById(R.id.age);
        if (distance != null) {
            distance.setText("" + user.getAge());
        }

        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setVideoAutoWH();
        VideoEntity video = user.getVideo();
        // With a video, its URL is set and playback starts at once; without one, the player is
        // hidden and the avatar is loaded as a still into the separate image_video view.
        if (video != null) {
            videoView.setPlayUrl(video.getHref());
            videoView.play();
        } else {
            videoView.setVisibility(View.GONE);
            ImageView imageView1 = (ImageView) findViewById(R.id.image_video);
            ImageLoader.load(context, user.getAvatar(), imageView1);
        }

        findViewById(R.id.text_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                ActivityNavigator.toChatRoom(context, user, "FROM_USER_HOME");
            }
        });


        //视频通话
        findViewById(R.id.text_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                getSelf();
                CallInitiator.startVideoCall(ShowUserActivity.this, user.getId());
            }
        });

        ImageView img_self = (ImageView) findViewById(R.id.img_self);
        ImageView img_other = (ImageView) findViewById(R.id.img_other);

        // Places the signed-in user's avatar, taken from the UserSession singleton, beside the
        // viewed user's avatar, so a session user must exist here.
        ImageLoader.loadCenterCrop(context, UserSession.getInstance().getUser().getAvatar(), img_self);
        ImageLoader.loadCenterCrop(context, user.getAvatar(), img_other);

        findViewById(R.id.text_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelf();
                CallInitiator.startVoiceCall(ShowUserActivity.this, user.getId());
            }
        });

        // A second entry point that starts the same video call as text_video.
        findViewById(R.id.text_video2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelf();
                CallInitiator.startVideoCall(ShowUserActivity.this, user.getId());
            }
        });

    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id that initView looks up.
        return R.layout.activity_show_user;
    }
}
