/*
 * Loads local images into a four-column grid, lets ChooseImageAdapter hold the selection, and on
 * confirm returns the selected file to the caller. The loader's result is appended to the images
 * list the adapter was built on, so adding to it and notifying is enough to show it. The loader is
 * released in onDestroy.
 */
package com.dorlenia.xilove.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter2.ChooseImageAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.entity.ChatChooseImageBean;
import com.dorlenia.xilove.util.LocalImageLoader;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one local image for the chat and returns its path as "selectedImagePath" (and as the
 * data Uri, which the cropper reads).
 */
public class ChatChooseImageActivity extends AbsActivity {

    private ChooseImageAdapter adapter;
    /**
     * The list handed to the adapter; it is appended to, never replaced, so the adapter keeps
     * reading the same list.
     */
    private List<ChatChooseImageBean> images = new ArrayList<>();
    private LocalImageLoader imageLoader;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_choose_img;
    }

    @Override
    protected void initView() {
        // The back and confirm buttons both go through this activity's onClick.
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
        emptyView = findViewById(R.id.empty_view);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));
        adapter = new ChooseImageAdapter(context, images);
        recyclerView.setAdapter(adapter);
        imageLoader = new LocalImageLoader();
        imageLoader.startLoad(new ValueConsumer<List<ChatChooseImageBean>>() {
            @Override
            public void accept(List<ChatChooseImageBean> value) {
                // An empty result shows the empty view and leaves the list untouched.
                if (value.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    images.addAll(value);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.sure) {
            File file = adapter.getSelectedFile();
            // With nothing selected, a hint is shown and the screen stays open.
            if (file == null) {
                ToastUtils.showToast(StringResUtils.getString(R.string.chat_select_image_tip));
                return;
            }
            onImageConfirmed(file.getAbsolutePath());
        }
    }

    /** Returns {@code path} to the caller and closes. */
    public void onImageConfirmed(String path) {
        Intent intent = new Intent();
        intent.putExtra("selectedImagePath", path);
        // The path goes both as an extra and as a file Uri in the data, so a caller reading either
        // gets the same image.
        intent.setData(Uri.fromFile(new File(path)));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the image loader started in initView before the activity is torn down.
        imageLoader.release();
        super.onDestroy();
    }
}
