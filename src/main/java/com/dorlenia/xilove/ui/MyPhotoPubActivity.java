/*
 * Lets the user pick photos from the album or the camera, upload them, and publish them to their
 * profile with an optional paid-access flag. Picked paths live in photoPaths, which the grid
 * adapter shows; once more than one image is chosen, the list ends with an add-photo placeholder
 * URI whose tile opens the chooser. Submitting strips the placeholder and wraps each path in an
 * UploadBean. It then gets an UploadStrategy asynchronously from FileUploadManager, uploads, joins
 * the remote names and sends them with CommonHttp.setPhotos. The uploadBean field is shared state:
 * confirmBack checks it to decide whether to ask before leaving, and a successful publish empties
 * it.
 */
package com.dorlenia.xilove.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.bumptech.glide.Glide;
import com.dorlenia.xilove.adapter.PhotoPickerAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.FileListCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.imagepreview.ImageActionDialog;
import com.dorlenia.xilove.entity.ChatPriceBean;
import com.dorlenia.xilove.http.CommonHttp;
import com.dorlenia.xilove.http.HttpCallback;
import com.dorlenia.xilove.upload.FileUploadManager;
import com.dorlenia.xilove.upload.UploadBean;
import com.dorlenia.xilove.upload.UploadCallback;
import com.dorlenia.xilove.upload.UploadStrategy;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.MediaPickerHelper;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyPhotoPubActivity extends AbsActivity implements View.OnClickListener {

    private View submitView;
    private RecyclerView recyclerView;
    private PhotoPickerAdapter photoAdapter;
    private CheckBox authCheckBox;
    private TextView authTipView;
    /**
     * Starts as a fresh type-1 bean from initView and gets the camera file set on capture.
     * submitPhotos replaces it with the last bean it builds, and confirmBack decides from it
     * whether to ask before leaving.
     */
    private UploadBean uploadBean;
    // Local image paths; may contain the add-photo placeholder entry
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Rebuilt from photoPaths on every submit and handed whole to the upload strategy.
     */
    private ArrayList<UploadBean> uploadBeans = new ArrayList<>();
    private Dialog chooseImageDialog;
    private MediaPickerHelper mediaPickerHelper;
    private UploadStrategy uploadStrategy;
    private Dialog loadingDialog;
    private TextView priceView;
    /**
     * Sent to setPhotos only when the auth checkbox is ticked; otherwise "0" is sent.
     */
    private String price;
    private List<ChatPriceBean> chatPrices = new ArrayList();
    private View pointTypeView;
    private ImageView coverView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_photo_pub;
    }

    public void setupStatusBar() {
    }


    @Override
    protected void initView() {
        this.setTitleText(StringResUtils.getString(R.string.photo_pub_title));
        this.mediaPickerHelper = new MediaPickerHelper(this);
        // The helper reports album picks as a list of paths and a camera capture as a single file.
        this.mediaPickerHelper.setCallback(new FileListCallback() {
            @Override
            public void onSuccess(List<String> compressPaths) {
                photoPaths.clear();
                photoPaths.addAll(compressPaths);
                if (photoPaths.size() == 1) {
                    photoAdapter.notifyDataSetChanged();
                } else if (photoPaths.size() > 1) {
                    // keep the add-photo placeholder as the last entry
                    photoPaths.remove("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add");
                    photoPaths.add("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add");
                    photoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(File files) {
                if (files == null)
                    return;
                if (coverView != null && uploadBean != null) {
                    uploadBean.setOriginFile(files);
                    photoPaths.add(files.getAbsolutePath());
                    photoPaths.remove("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add");
                    photoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {
            }
        });
        // Created before any photo exists; its state is what confirmBack checks on the way out.
        uploadBean = new UploadBean();
        uploadBean.setType(1);
        coverView = findViewById(R.id.live_cover_view);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseImageDialog();
            }
        });
        this.findViewById(R.id.back_img).setOnClickListener(this);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(MyPhotoPubActivity.this, 3));
        photoAdapter = new PhotoPickerAdapter(photoPaths);
        photoAdapter.setOnItemClickListener(new PhotoPickerAdapter.PickerListener() {
            @Override
            public void onPhotoClick(int position) {
                if (photoPaths.size() == 0) {
                    photoPaths.add("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add");
                }
                if (photoPaths.get(position).equals("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add")) {
                    showChooseImageDialog();
                } else {
                    ImageActionDialog imageActionDialog = new ImageActionDialog();
                    imageActionDialog.setImagePath(photoPaths.get(position));
                    imageActionDialog.show(((AbsActivity) context).getSupportFragmentManager(), "ChatImagePrevDialog");
                }
            }

            @Override
            public void onDeleteClick(int i2) {
                // The adapter position is used directly as an index into photoPaths.
                photoPaths.remove(i2);
                photoAdapter.setData(photoPaths);
            }
        });
        recyclerView.setAdapter(photoAdapter);
        this.submitView = this.findViewById(R.id.tv_submit);
        this.submitView.setOnClickListener(this);
        this.authCheckBox = (CheckBox) findViewById(R.id.checkbox);
        this.authTipView = (TextView) findViewById(R.id.auth_tip);
        this.priceView = (TextView) findViewById(R.id.tv_price);
        this.pointTypeView = this.findViewById(R.id.point_type);
        this.setupStatusBar();

        // getResourceUri builds the android.resource URI from the resource's package, type and
        // entry names, so Glide can load the default cover image.
        Glide.with(this).load(getResourceUri(R.mipmap.icon_photo_cover)).into(this.coverView);
    }

    /**
     * The dialog is built once and reused. Taking a photo comes back through onSuccess(File) and
     * choosing from the album through onSuccess(List); the current photoPaths, placeholder
     * included, is passed as the existing selection.
     */
    public void showChooseImageDialog() {
        if (this.chooseImageDialog == null) {
            this.chooseImageDialog = DialogUtils.createItemDialog(this.context, new Integer[]{R.string.pick_take_photo, R.string.pick_from_album}, true, new DialogUtils.ItemClickListener() {
                @Override
                public void onItemClick(String content, int select_a) {
                    if (select_a == R.string.pick_take_photo) {
                        MyPhotoPubActivity.this.mediaPickerHelper.takePhoto(false);
                    } else {
                        MyPhotoPubActivity.this.mediaPickerHelper.chooseImages(false, photoPaths);
                    }
                }
            });
        }
        this.chooseImageDialog.show();
    }

    private void checkEmptyPrices() {
        // nothing is done for an empty price list
        if (chatPrices != null && chatPrices.size() == 0) {
        }
    }

    /**
     * Builds one upload bean per remaining path after dropping the placeholder. uploadBeans is
     * cleared first, so a second submit uploads only the current paths.
     */
    private void submitPhotos() {
        // The placeholder is only a display tile and is not uploaded; only its first occurrence is
        // removed.
        if (photoPaths.contains("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add")) {
            photoPaths.remove("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add");
        }
        this.uploadBeans.clear();
        for (int i = 0; i < photoPaths.size(); i++) {
            // Each iteration replaces the shared uploadBean, so after the loop it holds the bean
            // for the last path.
            this.uploadBean = new UploadBean();
            this.uploadBean.setType(1);
            String imagePath = photoPaths.get(i);
            this.uploadBean.setOriginFile(new File(imagePath));
            this.uploadBeans.add(this.uploadBean);
        }
        // Reached when the list held only the placeholder, or nothing.
        if (this.uploadBeans.size() == 0) {
            ToastUtils.showToast(R.string.photo_pub_none_selected);
            return;
        }
        // Created lazily once and reused by later submits. It is dismissed on each failure path
        // here and in publishPhotos' onFinish on the success path.
        if (this.loadingDialog == null) {
            this.loadingDialog = DialogUtils.createLoadingDialog(this.context);
        }
        this.loadingDialog.show();
        // The strategy arrives through a callback, so everything after this point runs later, and
        // the dialog stays up until a result comes back.
        FileUploadManager.getInstance().createUploadImpl(new ValueConsumer<UploadStrategy>() {
            @Override
            public void accept(UploadStrategy strategy) {
                // When no upload strategy is available the loading dialog is dismissed and a
                // toast is shown.
                if (strategy == null) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showToast(StringResUtils.getString(R.string.upload_unavailable));
                    return;
                }
                uploadStrategy = strategy;
                // The result list from this upload is what publishPhotos reads the remote names
                // from.
                uploadStrategy.upload(uploadBeans, true, new UploadCallback() {
                    @Override
                    public void onFinish(List<UploadBean> list, boolean success) {
                        // A failed or empty upload result does not publish and dismisses the
                        // loading dialog.
                        if (success && list != null && list.size() > 0) {
                            MyPhotoPubActivity.this.publishPhotos(list);
                        } else if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    private void publishPhotos(List<UploadBean> list) {
        // Joins remote names: one bean gives "a", and two give ";a;b", because every name gets a
        // ";" prefix when the list has more than one entry.
        String str = "";
        for (UploadBean bean : list) {
            if (list.size() == 1) {
                str = bean.getRemoteFileName();
            } else {
                str += ";" + bean.getRemoteFileName();
            }
        }
        CheckBox checkBox = this.authCheckBox;
        // Yields 1 when the auth box is ticked, and the stored price is then sent; 0 sends price
        // "0".
        int checkBox_i = (checkBox != null && checkBox.isChecked()) ? 1 : 0;
        CommonHttp.setPhotos(str, checkBox_i, checkBox_i != 0 ? this.price : "0", new HttpCallback() {
            @Override
            public void onFinish() {
                // Dismisses the loading dialog shown in submitPhotos, whatever the request
                // outcome.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int code, String msg, String[] strArr2) {
                // Code 0 empties uploadBean; the screen closes on any code and shows the server
                // message.
                if (code == 0) {
                    if (MyPhotoPubActivity.this.coverView != null && MyPhotoPubActivity.this.uploadBean != null) {
                        MyPhotoPubActivity.this.uploadBean.setEmpty();
                    }
                }
                // Calls the superclass method directly, so the discard prompt in confirmBack is
                // skipped after publishing.
                MyPhotoPubActivity.super.onBackPressed();
                ToastUtils.showToast(msg);
            }
        });
    }

    private void confirmBack() {
        // With no bean, or an empty one, the screen closes at once. Otherwise a one-item dialog
        // asks first, and tapping that item closes it.
        if (this.uploadBean == null || this.uploadBean.isEmpty()) {
            // super is used because this class's onBackPressed calls confirmBack, so calling it
            // here would recurse.
            super.onBackPressed();
            return;
        }
        DialogUtils.showItemDialogDefault(this.context, new Integer[]{R.string.photo_pub_discard}, new DialogUtils.ItemClickListener() {
            @Override
            public void onItemClick(String str, int i) {
                MyPhotoPubActivity.super.onBackPressed();
            }
        });
    }

    private String getResourceUri(int i) {
        Resources r = this.getResources();
        return Uri.parse("android.resource://" + r.getResourcePackageName(i) + "/" + r.getResourceTypeName(i) + "/" + r.getResourceEntryName(i)).toString();
    }

    @Override
    public void onBackPressed() {
        // A back press goes through the discard check instead of closing directly.
        this.confirmBack();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back_img) {
            this.confirmBack();
        } else if (i == R.id.tv_submit) {
            this.submitPhotos();
        } else if (i == R.id.point_type) {
            this.checkEmptyPrices();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the picker helper before the activity goes; the field is nulled so it cannot be
        // used afterwards.
        if (this.mediaPickerHelper != null) {
            this.mediaPickerHelper.onRelease();
        }
        this.mediaPickerHelper = null;
        super.onDestroy();
    }

    /**
     * Launches this screen with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyPhotoPubActivity.class));
    }
}
