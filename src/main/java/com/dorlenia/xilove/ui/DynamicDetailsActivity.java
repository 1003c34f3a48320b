package com.dorlenia.xilove.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.dynamic.AbsDynamicCommentActivity;
import com.dorlenia.xilove.dynamic.comment.PhotoGridAdapter;
import com.dorlenia.xilove.dynamic.comment2.DynamicCommentPage;
import com.dorlenia.xilove.entity.DynamicEntity;
import com.dorlenia.xilove.views.view.VideoView;

/**
 * One dynamic with its comments and replies; the header's media is bound here, and voice comments
 * are recorded on the panel below the list.
 */
public class DynamicDetailsActivity extends AbsDynamicCommentActivity {

    private DynamicEntity dynamic;
    private View recordingHint;
    private boolean voicePlaying;

    public static void start(Context context, DynamicEntity dynamic) {
        start(context, dynamic, false);
    }

    /** From one's own lists {@code disableUserClick} is true: the header's user does not open. */
    public static void start(Context context, DynamicEntity dynamic, boolean disableUserClick) {
        Intent intent = new Intent(context, DynamicDetailsActivity.class);
        // The entity travels as a JSON string and is parsed back in initView. Only what fastjson
        // writes out reaches this screen.
        intent.putExtra("dynamic", JSON.toJSONString(dynamic));
        intent.putExtra("disableUserClick", disableUserClick);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_details;
    }

    @Override
    protected void initView() {
        super.initView();
        dynamic = JSON.parseObject(getIntent().getStringExtra("dynamic"), DynamicEntity.class);
        recordingHint = findViewById(R.id.recording_hint);
        commentPage = new DynamicCommentPage(context, (ViewGroup) findViewById(R.id.container), dynamic,
                getIntent().getBooleanExtra("disableUserClick", false));
        commentPage.attachToParent();
    }

    /** The photo grid of an image dynamic; a tap opens the photos full screen. */
    public void bindImages(FrameLayout container) {
        // A container that already has a child is left as is, so binding again adds no second
        // grid.
        if (container.getChildCount() > 0) {
            return;
        }
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 3));
        PhotoGridAdapter adapter = new PhotoGridAdapter(context);
        adapter.setPhotos(dynamic.getThumbs());
        adapter.setOnItemClickListener(new IndexedCallback<String>() {
            @Override
            public void onItemSelected(String url, int index) {
                // Passes the full list with the tapped index, so the preview opens on that photo.
                showPhotoPreview(dynamic.getThumbs(), index, null);
            }
        });
        grid.setAdapter(adapter);
        container.addView(grid);
    }

    /** The player of a video dynamic; it is the screen's videoView, paused and destroyed with it. */
    public void bindVideo(FrameLayout container) {
        // A non-null videoView means the player already exists. Keeping one player lets the
        // screen's pause and destroy reach it.
        if (videoView != null) {
            return;
        }
        // Inflated without attaching, then added by hand, so the layout params come from the
        // container.
        videoView = (VideoView) LayoutInflater.from(context).inflate(R.layout.view_video, container, false);
        container.addView(videoView);
        videoView.setPlayUrl(dynamic.getHref());
        videoView.play();
    }

    /** The length of a voice dynamic; a tap plays the clip, another tap stops it. */
    public void bindVoice(FrameLayout container) {
        if (container.getChildCount() > 0) {
            return;
        }
        final TextView lengthView = new TextView(context);
        // The length is in seconds, e.g. 12 shows as "12s".
        lengthView.setText(dynamic.getLength() + "s");
        lengthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips on each tap: odd taps play the clip and even taps stop it.
                voicePlaying = !voicePlaying;
                if (voicePlaying) {
                    showVoiceLength(dynamic.getLength(), lengthView);
                    playVoice(dynamic.getVoice());
                } else {
                    stopVoice();
                }
            }
        });
        container.addView(lengthView);
    }

    public void showRecordingUi() {
        recordingHint.setVisibility(View.VISIBLE);
    }

    public void hideRecordingUi() {
        recordingHint.setVisibility(View.GONE);
    }

    public void closeDetails() {
        finish();
    }
}
