/*
 * Collects the post's content and publishes it in two steps. publish picks one media type and its
 * files and uploads them through the strategy FileUploadManager supplies. Only after a successful
 * upload does it call addDynamic with the remote names. Local images are loaded into localImages,
 * which UploadPickerAdapter shows, and the checked entries make up getSelected. The voice clip and
 * the video arrive through callbacks from AudioRecordDialog and the video chooser and are held in
 * fields until publish. A text-only post skips the upload.
 */
package com.dorlenia.xilove.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.dynamic.comment.UploadPickerAdapter;
import com.dorlenia.xilove.dynamic.dialog.AudioRecordDialog;
import com.dorlenia.xilove.dynamic.dialog.ImageViewerDialog;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ChatChooseImageBean;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.upload.FileUploadManager;
import com.dorlenia.xilove.upload.UploadBean;
import com.dorlenia.xilove.upload.UploadCallback;
import com.dorlenia.xilove.upload.UploadStrategy;
import com.dorlenia.xilove.util.LocalImageLoader;
import com.dorlenia.xilove.util.ToastUtils;
import com.dorlenia.xilove.video.LocalVideoChooseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts a dynamic: text with up to 9 local images, a video or a voice clip (in that order of
 * precedence: video, voice, images). The files are uploaded first, then the dynamic is added.
 */
public class DynamicPublishActivity extends AbsActivity {

    private EditText titleEdit;
    private TextView mediaInfo;
    private UploadPickerAdapter pickerAdapter;
    /**
     * Owned by this screen and shared with pickerAdapter; the loader's callback appends each found
     * file to it, wrapped in an UploadBean.
     */
    private final List<UploadBean> localImages = new ArrayList<>();
    private LocalImageLoader imageLoader;
    private File voiceFile;
    private int voiceLength;
    private File videoFile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_publish;
    }

    @Override
    protected void initView() {
        titleEdit = findViewById(R.id.edit);
        mediaInfo = findViewById(R.id.media_info);
        bindClickById(R.id.btn_publish);
        bindClickById(R.id.btn_preview);
        bindClickById(R.id.btn_voice);
        bindClickById(R.id.btn_video);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // The adapter is built on localImages, so notifyDataSetChanged after appending is enough
        // to show the new files.
        pickerAdapter = new UploadPickerAdapter(context, localImages, 0);
        recyclerView.setAdapter(pickerAdapter);
        imageLoader = new LocalImageLoader();
        imageLoader.startLoad(new ValueConsumer<List<ChatChooseImageBean>>() {
            @Override
            public void accept(List<ChatChooseImageBean> images) {
                for (ChatChooseImageBean image : images) {
                    localImages.add(new UploadBean(image.getImageFile()));
                }
                pickerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_publish) {
            publish();
        } else if (id == R.id.btn_voice) {
            new AudioRecordDialog().show(getSupportFragmentManager(), "AudioRecordDialog");
        } else if (id == R.id.btn_video) {
            // Registers a new result callback on each tap of the video button; the chosen path
            // comes back as the videoPath extra.
            registerForResult(new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A cancelled choice or a result without data keeps any earlier video.
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        videoFile = new File(result.getData().getStringExtra("videoPath"));
                        mediaInfo.setText(videoFile.getName());
                    }
                }
            }).launch(new Intent(context, LocalVideoChooseActivity.class));
        } else if (id == R.id.btn_preview) {
            ArrayList<String> paths = new ArrayList<>();
            for (UploadBean bean : pickerAdapter.getSelected()) {
                // Preview covers only checked images; with none checked the tap does nothing.
                paths.add(bean.getOriginFile().getAbsolutePath());
            }
            if (paths.isEmpty()) {
                return;
            }
            ImageViewerDialog dialog = new ImageViewerDialog();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("img_list", paths);
            bundle.putString("dynamicUid", UserSession.getInstance().getUserId());
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "ImageViewerDialog");
        }
    }

    /** The clip recorded in AudioRecordDialog, {@code seconds} long. */
    public void onAudioRecorded(File file, int seconds) {
        // A later recording replaces the earlier one. seconds is sent as the length only when the
        // post ends up as a voice post.
        voiceFile = file;
        voiceLength = seconds;
        mediaInfo.setText(seconds + "s");
    }

    /** ImageViewerDialog deleted the selected image at {@code index}. */
    public void onImageDeleted(int index) {
        List<UploadBean> selected = pickerAdapter.getSelected();
        // An index outside the selected list is ignored.
        if (index >= 0 && index < selected.size()) {
            // Removes the entry from the list getSelected returns, unchecks the bean itself, then
            // redraws the grid.
            selected.remove(index).setChecked(false);
            pickerAdapter.notifyDataSetChanged();
        }
    }

    private void publish() {
        final String title = titleEdit.getText().toString().trim();
        final List<UploadBean> files = new ArrayList<>();
        final int type;
        // Only one media type is posted. With a video chosen, any voice clip and checked images
        // are dropped; with a voice clip, images are dropped. The types are 2 video, 3 voice, 1
        // images and 0 text only.
        if (videoFile != null) {
            type = 2;
            // The second argument carries the same 2 or 3 as the dynamic type.
            files.add(new UploadBean(videoFile, 2));
        } else if (voiceFile != null) {
            type = 3;
            files.add(new UploadBean(voiceFile, 3));
        } else if (pickerAdapter.getSelected().size() > 0) {
            type = 1;
            files.addAll(pickerAdapter.getSelected());
        } else {
            type = 0;
        }
        // Only type 0 arrives here with no files; the post is sent at once with empty media
        // fields.
        if (files.isEmpty()) {
            addDynamic(title, type, files);
            return;
        }
        FileUploadManager.getInstance().createUploadImpl(new ValueConsumer<UploadStrategy>() {
            @Override
            public void accept(UploadStrategy strategy) {
                // With a null strategy the auth_failure message is shown and nothing is posted.
                if (strategy == null) {
                    ToastUtils.showToast(R.string.auth_failure);
                    return;
                }
                strategy.upload(files, true, new UploadCallback() {
                    @Override
                    public void onFinish(List<UploadBean> list, boolean success) {
                        // A failed upload posts nothing and the screen stays open, so publish can
                        // be tapped again.
                        if (success) {
                            addDynamic(title, type, list);
                        }
                    }
                });
            }
        });
    }

    /** Adds the dynamic with the uploaded files' URLs; images go as one comma-separated thumb. */
    private void addDynamic(String title, int type, List<UploadBean> uploaded) {
        List<String> urls = new ArrayList<>();
        for (UploadBean bean : uploaded) {
            urls.add(bean.getRemoteFileName());
        }
        // Video and voice posts carry exactly one file, so the first URL is theirs; with no files
        // it is the empty string.
        String url = urls.isEmpty() ? "" : urls.get(0);
        // Each media field is filled only for its own type. For example, type 1 with remote names
        // a and b sends thumbs "a,b" and empty video and voice fields. Type 3 sends the clip URL
        // and voiceLength; every other type sends length 0.
        HttpUtils.addDynamic(title, type == 1 ? TextUtils.join(",", urls) : "", "", type == 2 ? url : "",
                type == 3 ? url : "", type, type == 3 ? voiceLength : 0,
                new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<EmptyEntity> entity, String msg) {
                        ToastUtils.showToast(msg);
                        // RESULT_OK tells the opener that a post was added.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Releases the image loader started in initView.
        imageLoader.release();
        super.onDestroy();
    }
}
