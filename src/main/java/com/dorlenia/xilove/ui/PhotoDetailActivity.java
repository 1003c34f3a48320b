/*
 * Shows a single photo and offers owner actions on it: make it public, set it as the wall cover,
 * or delete it. launch passes the PhotoBean in the intent, initView attaches a
 * PhotoPreviewFragment, and the fragment's close event, received in onClose, opens the action
 * menu. Setting a cover is a chain across methods: a permission request, a thumbnail download, a
 * crop through MediaPickerHelper, an upload of the resulting file, and a request naming the
 * uploaded file. One lazily created loading dialog is shared by the download and upload steps.
 */
package com.dorlenia.xilove.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.ActionHandler;
import com.dorlenia.xilove.callback2.FileListCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.PhotoBean;
import com.dorlenia.xilove.feed.PhotoPreviewFragment;
import com.dorlenia.xilove.http.CommonHttp;
import com.dorlenia.xilove.http.HttpCallback;
import com.dorlenia.xilove.upload.FileUploadManager;
import com.dorlenia.xilove.upload.UploadBean;
import com.dorlenia.xilove.upload.UploadCallback;
import com.dorlenia.xilove.upload.UploadStrategy;
import com.dorlenia.xilove.util.ClickThrottle;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.FileDownloader;
import com.dorlenia.xilove.util.MediaPickerHelper;
import com.dorlenia.xilove.util.PermissionUtils;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoDetailActivity extends AbsActivity implements PhotoPreviewFragment.CloseListener {

    /**
     * Read from the "photoBean" extra. When it is null, initView stops early and imagePicker stays
     * null, and the menu and action methods then return at once.
     */
    private PhotoBean photo;
    private MediaPickerHelper imagePicker;
    /**
     * Created on first use by setAsCover or uploadPhotoFile and reused afterward. setAsCover hides
     * it rather than dismissing it after the download, and uploadPhotoFile shows it again for the
     * upload.
     */
    private Dialog loadingDialog;

    /**
     * Releases the picker and clears the field, so a download that finishes after destroy skips
     * cropImage through the null check in setAsCover's callback.
     */
    @Override
    protected void onDestroy() {
        if (imagePicker != null) {
            imagePicker.onRelease();
        }

        imagePicker = null;

        super.onDestroy();
    }

    @Override
    protected void initView() {
        photo = getIntent().getParcelableExtra("photoBean");
        if (photo == null) {
            return;
        }

        // The last argument is true only when the signed-in user's id equals the photo's uid, so
        // the fragment knows whether the viewer owns the photo.
        PhotoPreviewFragment previewFragment = new PhotoPreviewFragment(context, (ViewGroup) findViewById(R.id.container),
                photo.getThumb(), UserSession.getInstance().getUserId().equals(photo.getUid()));
        previewFragment.setCloseListener(this);
        previewFragment.registerToActivity();
        previewFragment.attachToParent();

        imagePicker = new MediaPickerHelper(this);
        // Only the single-file onSuccess does work: a non-null file goes on to uploadPhotoFile. A
        // null file is ignored, and the failure and list callbacks do nothing.
        imagePicker.setCallback(new FileListCallback() {
            @Override
            public void onSuccess(File file) {
                if (file == null) {
                    return;
                }

                uploadPhotoFile(file);
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(List<String> files) {

            }
        });
    }

    @Override
    public void onClose() {
        if (photo == null) {
            return;
        }

        // Builds a list of string resource ids that onItemClick later compares by id. A private
        // photo gives [photo_make_public, item_delete], a public one with status 1 gives
        // [photo_set_cover, item_delete], and any other public photo offers only delete.
        List<Integer> arrayList = new ArrayList<>();
        if (photo.isPrivate()) {
            arrayList.add(R.string.photo_make_public);
        } else if (photo.getStatus() == 1) {
            arrayList.add(R.string.photo_set_cover);
        }
        arrayList.add(R.string.item_delete);

        DialogUtils.showItemDialog(context, arrayList.toArray(new Integer[arrayList.size()]), false, new DialogUtils.ItemClickListener() {
            @Override
            public void onItemClick(String v, int id) {
                if (id == R.string.photo_set_cover) {
                    onSetCoverClicked();
                } else if (id == R.string.photo_make_public) {
                    makePhotoPublic();
                } else if (id == R.string.item_delete) {
                    deletePhoto();
                }
            }
        });
    }

    /**
     * Its only caller is the perform callback after image permissions are granted. It downloads
     * the photo's thumbnail into UserSession.downloadDir under the tag "setCoverTag", then hands
     * the file to the picker for cropping.
     */
    private void setAsCover() {
        if (photo == null) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(context);
        }
        loadingDialog.show();

        new FileDownloader().download("setCoverTag", UserSession.downloadDir, "setCoverTag",
                photo.getThumb(), new FileDownloader.DownloadCallback() {

                    @Override
                    public void onError(Throwable throwable) {
                        dismissLoadingWithError();
                    }

                    @Override
                    public void onProgress(int i) {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // hide keeps the dialog for uploadPhotoFile to show again; an error goes
                        // through dismissLoadingWithError instead.
                        if (loadingDialog != null) {
                            loadingDialog.hide();
                        }
                        if (imagePicker != null) {
                            imagePicker.cropImage(file);
                        }
                    }
                });
    }

    /**
     * The shared failure path for the download and the upload: it closes the loading dialog if one
     * exists and shows the generic failure toast.
     */
    private void dismissLoadingWithError() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ToastUtils.showToast(R.string.photo_action_failed);
    }

    private void makePhotoPublic() {
        if (photo == null) {
            return;
        }
        DialogUtils.showTitleDialog(context, StringResUtils.getString(R.string.photo_public_confirm),
                new DialogUtils.InputCallback() {
                    @Override
                    public void onInput(Dialog dialog, String string) {
                        // Runs once the confirm dialog reports input. The entered text is not
                        // used; only the confirmation matters.
                        CommonHttp.publicPhoto(photo.getId(), new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String msg, String[] info) {
                                // Code 0 means success, and only then is the local bean set to
                                // isprivate 0. The server's message is shown whatever the code.
                                if (code == 0) {
                                    if (photo != null) {
                                        photo.setIsprivate(0);
                                    }
                                }
                                ToastUtils.showToast(msg);
                            }
                        });
                    }
                });
    }

    private void onSetCoverClicked() {
        if (photo == null) {
            return;
        }
        requestCoverPermission();
    }

    private void requestCoverPermission() {
        if (imagePicker == null) {
            return;
        }
        // getImagePermissions supplies the list to request, and perform continues the cover chain
        // with setAsCover. No cancel handler is given here.
        imagePicker.requestPermissions(PermissionUtils.getImagePermissions(), new ActionHandler() {
            @Override
            public void perform() {
                setAsCover();
            }

        });
    }

    private void deletePhoto() {
        if (photo == null) {
            return;
        }
        CommonHttp.deletePhoto(photo.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // On code 0 the activity closes because the photo is gone; the message is shown in
                // both cases.
                if (code == 0) {
                    finish();
                }
                ToastUtils.showToast(msg);
            }
        });
    }

    private void uploadPhotoFile(File file) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(context);
        }
        loadingDialog.show();

        UploadBean uploadBean = new UploadBean(file);

        // createUploadImpl delivers the strategy asynchronously to accept, and a null strategy
        // ends the flow there.
        FileUploadManager.getInstance().createUploadImpl(new ValueConsumer<UploadStrategy>() {
            @Override
            public void accept(UploadStrategy upImpl) {
                // With no upload strategy, the loading dialog is closed and a toast is shown.
                if (upImpl == null) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showToast(StringResUtils.getString(R.string.upload_unavailable));
                    return;
                }

                // The first returned entry supplies the remote file name for setWallCover, and a
                // failed upload goes to dismissLoadingWithError.
                upImpl.upload(Arrays.asList(uploadBean), true, new UploadCallback() {
                    @Override
                    public void onFinish(List<UploadBean> files, boolean status) {
                        if (status) {
                            if (files != null && files.size() > 0) {
                                setWallCover(files.get(0).getRemoteFileName());
                            }
                        } else {
                            dismissLoadingWithError();
                        }
                    }
                });
            }
        });
    }

    private void setWallCover(String fileName) {
        CommonHttp.setWallCover(fileName, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onFinish() {
                // The dialog opened in uploadPhotoFile stays open through the upload and the cover
                // request, and is closed here.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public static void launch(Context context, PhotoBean photoBean) {
        // Launching goes ahead only when ClickThrottle.isFastClick() returns true; otherwise the
        // call does nothing.
        if (!ClickThrottle.isFastClick()) {
            return;
        }

        Intent intent = new Intent(context, PhotoDetailActivity.class);
        intent.putExtra("photoBean", photoBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_detail;
    }
}
