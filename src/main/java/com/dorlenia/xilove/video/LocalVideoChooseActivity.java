/*
 * Lets the user pick a local video and hands it back to the calling activity as a result. initView
 * sets up a four-column grid and starts a VideoScanner. When the scan callback fires, it either
 * shows the empty view or installs a VideoChooseAdapter whose item clicks come back to
 * onItemSelected. The scanner is kept in a field so onDestroy can release it.
 */
package com.dorlenia.xilove.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.custom.SpaceItemDecoration;
import com.dorlenia.xilove.entity.VideoChooseBean;
import com.dorlenia.xilove.util.StringResUtils;

import java.util.List;

public class LocalVideoChooseActivity extends AbsActivity implements IndexedCallback<VideoChooseBean> {

    private RecyclerView recyclerView;
    private VideoScanner videoScanner;
    private View emptyView;

    @Override
    protected void onDestroy() {
        // Releasing the scanner drops its callback and any pending messages, so a scan that
        // finishes after destruction does not reach this activity's views.
        if (videoScanner != null) {
            videoScanner.release();
        }
        videoScanner = null;
        // The scan callback checks these fields for null, so clearing them also turns a late
        // delivery into a no-op.
        recyclerView = null;
        emptyView = null;
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_choose;
    }

    @Override
    protected void initView() {
        setTitleText(StringResUtils.getString(R.string.video_choose));
        getIntent().getLongExtra("videoDuration", 15000L);
        emptyView = findViewById(R.id.empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The arguments are span count 4, orientation 1 (the vertical constant of the RecyclerView
        // layout managers) and no reversed layout.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4, 1, false));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(context, 0, 1f, 1f);
        spaceItemDecoration.setIncludeEdge(true);
        recyclerView.addItemDecoration(spaceItemDecoration);
        videoScanner = new VideoScanner();
        videoScanner.loadVideos(new ValueConsumer<List<VideoChooseBean>>() {
            @Override
            public void accept(List<VideoChooseBean> data) {
                // A null or empty result shows the empty view and leaves the grid without an
                // adapter; the visibility check skips the call when the view is already shown.
                if (data == null || data.size() == 0) {
                    if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                if (recyclerView != null) {
                    VideoChooseAdapter adapter = new VideoChooseAdapter(context, data);
                    adapter.setOnItemClickListener(LocalVideoChooseActivity.this);
                    recyclerView.setAdapter(adapter);
                }
            }
        });

    }

    @Override
    public void onItemSelected(VideoChooseBean bean, int position) {
        Intent intent = new Intent();
        // Callers read the choice from the "videoPath" and "videoDuration" extras; the duration is
        // the MediaStore value the scanner kept, which is always above zero.
        intent.putExtra("videoPath", bean.getVideoPath());
        intent.putExtra("videoDuration", bean.getDuration());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
