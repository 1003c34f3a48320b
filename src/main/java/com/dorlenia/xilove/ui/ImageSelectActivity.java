/*
 * Lets the user pick images from the device's local images in a four-column grid and returns the
 * chosen paths to the caller. Paths already chosen arrive in the "imgList" extra and go to the
 * adapter along with the image list. LocalImageLoader fills that list later through a callback.
 * Confirming sends the adapter's selected paths back under "selectedImagePath" with RESULT_OK. The
 * loader is released in onDestroy.
 */
package com.dorlenia.xilove.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.adapter2.ChooseImageAdapter2;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.custom.SpaceItemDecoration;
import com.dorlenia.xilove.entity.ChatChooseImageBean;
import com.dorlenia.xilove.util.LocalImageLoader;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectActivity extends AbsActivity implements View.OnClickListener{

    private RecyclerView recyclerView;
    private View emptyView;
    private ChooseImageAdapter2 adapter;
    /**
     * Stays an empty list when the intent has no "imgList" extra, so the adapter is never given
     * null.
     */
    private ArrayList<String> imagePaths = new ArrayList<>(); // 传入的图片路径
    private List<ChatChooseImageBean> chooseImages = new ArrayList<>(); // 相册的所有图片
    private LocalImageLoader imageLoader;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_choosed_img;
    }

    /**
     * Finishes with RESULT_OK only when at least one path is selected; an empty selection keeps
     * the screen open with a hint toast. The adapter is assigned only in initView, so a null
     * adapter means the view was never built, and an error toast is shown instead.
     */
    private void returnSelectedImages() {
        ChooseImageAdapter2 imageAdapter = adapter;
        if (imageAdapter != null) {
            List<String> selectedImages = imageAdapter.getSelectedPaths();
            if (selectedImages.size() > 0) {
                Intent intent = new Intent();
                // 将选择的图片路径集合传递给目标页面
                intent.putExtra("selectedImagePath", (Serializable) selectedImages);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtils.showToast(StringResUtils.getString(R.string.chat_select_image_tip));
            }
        } else {
            ToastUtils.showToast(StringResUtils.getString(R.string.private_chat_on_error_tip));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.sure) {
            returnSelectedImages();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the loader started in initView before the activity is torn down.
        imageLoader.release();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // If the extra is absent, the field keeps its empty default instead of being set to null.
        if (getIntent().getStringArrayListExtra("imgList") != null) {
            imagePaths = getIntent().getStringArrayListExtra("imgList");
        }
        chooseImages.clear();
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Four columns that scroll vertically, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(context, 0, 1.0F, 1.0F);
        // Applies the spacing on the outer edges of the grid as well as between cells.
        spaceItemDecoration.setIncludeEdge(true);
        recyclerView.addItemDecoration(spaceItemDecoration);

        emptyView = findViewById(R.id.empty_view);
        imageLoader = new LocalImageLoader();
        adapter = new ChooseImageAdapter2(context, chooseImages, imagePaths);

        recyclerView.setAdapter(adapter);

        // The callback appends each non-empty result to chooseImages and then refreshes the whole
        // adapter, so images fill in after the grid is already showing.
        imageLoader.startLoad(new ValueConsumer<List<ChatChooseImageBean>>() {
            @Override
            public void accept(List<ChatChooseImageBean> value) {
                if (value.size() == 0) {
                    // 没有图片时显示空视图
                    if (emptyView.getVisibility() != View.VISIBLE) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    chooseImages.addAll(value);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
