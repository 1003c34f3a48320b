/*
 * Lets a screen capture or pick images and videos and receive the files through callbacks. Each
 * public entry point stores its options and asks for permissions through the inherited
 * requestPermissions. Once they are granted, it launches the camera, the video camera or an in-app
 * picker with startForResult and one of the result handlers. With cropEnabled set, photo and
 * single-pick results go through startCrop, which runs UCrop and later hands cropFile to callback;
 * without it, files go to callback directly. Recorded videos go to cropCallback. photoFile,
 * videoFile, cropFile and cropEnabled link each launch to its result, so overlapping requests
 * overwrite one another.
 */
package com.dorlenia.xilove.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCrop;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.ActionHandler;
import com.dorlenia.xilove.callback2.ActivityResultHandler;
import com.dorlenia.xilove.callback2.FileListCallback;
import com.dorlenia.xilove.callback2.FileProgressCallback;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.ui.ChatChooseImageActivity;
import com.dorlenia.xilove.ui.ImageSelectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体选择助手类
 * 提供与相册选择、相机拍照 获取视频 和拍照的接口
 */

public class MediaPickerHelper extends ActivityHelper {
    /**
     * Output file of the latest photo capture, set in capturePhoto before the camera starts and
     * read back by photoResultHandler.
     */
    private File photoFile;
    /**
     * Destination of the latest crop, created fresh by startCrop and handed to callback by
     * cropResultHandler.
     */
    private File cropFile;
    /**
     * Output file of the latest recording, set in startVideoCapture and passed to cropCallback by
     * videoResultHandler.
     */
    private File videoFile;
    /**
     * Receives finished image files or path lists; onRelease sets it to null.
     */
    private FileListCallback callback;
    /**
     * The activity passed to the constructor, used as the Context for FileProvider Uris and UCrop
     * intents.
     */
    private Context context;
    /**
     * Receives recorded video files, always with a progress value of 0.
     */
    private FileProgressCallback cropCallback;
    /**
     * Paths sent to ImageSelectActivity as the imgList extra; each chooseImages call replaces it.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    // 权限
    private String[] cameraPermissions;
    private String[] galleryPermissions;
    private String[] videoPermissions;
    // flag
    private boolean cropEnabled;

    /**
     * Built in the instance initializer below. When cropEnabled is set it turns photoFile into a
     * Uri and crops it; otherwise it returns photoFile as is.
     */
    private ActivityResultHandler photoResultHandler;

    {
        photoResultHandler = new ActivityResultHandler() {

            @Override
            public void onResult(Intent intent) {
                if (cropEnabled) {
                    Uri uri;
                    // Uses the same Uri scheme capturePhoto used: a FileProvider content Uri on
                    // Android 7.0 and later, a file Uri before.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// 通过FileProvider创建一个Content类型的Uri
                        uri = FileProvider.getUriForFile(context, getAuthority(), photoFile);
                    } else {
                        uri = Uri.fromFile(photoFile);
                    }

                    if (uri != null) {
                        startCrop(uri);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(photoFile);
                    }
                }
            }

            @Override
            public void onReset() {

            }
        };
    }

    private ActivityResultHandler chooseResultHandler = new ActivityResultHandler() {

        @Override
        public void onResult(Intent intent) {
            if (cropEnabled) {
                // With cropping on, the picker must return the image as the result's data Uri.
                // Without cropping, the path comes from the selectedImagePath string extra, and an
                // empty path or a missing callback drops the result.
                Uri uri = intent.getData();
                startCrop(uri);
            } else {
                String path = intent.getStringExtra("selectedImagePath");
                if (!TextUtils.isEmpty(path) && callback != null) {
                    callback.onSuccess(new File(path));
                }
            }
        }

        @Override
        public void onReset() {

        }
    };


    private ActivityResultHandler imageListResultHandler = new ActivityResultHandler() {

        @Override
        public void onResult(Intent intent) {
            // Here selectedImagePath carries a serializable list of paths, and the whole list goes
            // to callback in one call.
            List<String> filePaths = (List<String>) intent.getSerializableExtra("selectedImagePath");
            callback.onSuccess(filePaths);
        }

        @Override
        public void onReset() {

        }
    };


    private ActivityResultHandler cropResultHandler = new ActivityResultHandler() {

        @Override
        public void onResult(Intent intent) {
			// 裁剪后调用返回结果的回调。
            if (callback != null) {
                callback.onSuccess(cropFile);
            }
        }

        @Override
        public void onReset() {

        }
    };


	// 从相机获取到的视频
    private ActivityResultHandler videoResultHandler = new ActivityResultHandler() {

        @Override
        public void onResult(Intent intent) {
            // 取到相机返回的视频
            if (videoFile != null && cropCallback != null) {
                // Progress 0 is passed; this handler reports only the finished file.
                cropCallback.onProgress(videoFile, 0);
            }
        }
    };


    /**
     * Permission arrays are resolved once here, so they reflect the running API level; the
     * activity also serves as the Context.
     */
    public MediaPickerHelper(AbsActivity activity) {
        super(activity);
        this.context = activity;

        cameraPermissions = PermissionUtils.getImageCameraPermissions();

        galleryPermissions = PermissionUtils.getImagePermissions();

        videoPermissions = PermissionUtils.getVideoCameraAudioPermissions();

        // 从本地相簿中获取图片/视频（创建后未被使用）
        new ActivityResultHandler() {

            @Override
            public void onResult(Intent intent) {
                // 取到用户在相册中选择的图片
                Uri videoUri = intent.getData();
                String filePath = com.yalantis.ucrop.util.FileUtils.getPath(context, videoUri);
                if (!TextUtils.isEmpty(filePath) && cropCallback != null) {
                    cropCallback.onProgress(new File(filePath), 0);
                }
            }

            @Override
            public void onReset() {

            }
        };

    }


    /**
     * 跳转到聊天文件图片选择
     */
    private void openChatChooser() {
        Intent intent = new Intent();
        // The component is named by a fixed package and class name, so the chooser must live in
        // this application package.
        intent.setClassName("com.dorlenia.xilove", ChatChooseImageActivity.class.getName()); // 指定要启动的Activity

        startForResult(intent,chooseResultHandler);
    }

    private void openImageSelect() {
        Intent intent = new Intent();
        intent.setClassName("com.dorlenia.xilove", ImageSelectActivity.class.getName());
        // Passes the selection last stored by chooseImages; it is null if the caller passed null.
        intent.putExtra("imgList",selectedImages);
        startForResult(intent, imageListResultHandler);
    }

    /**
     * 获取FileProvider的authority
     * @return
     */
    private String getAuthority() {
        // Must match the authority of the FileProvider declared in the manifest, or getUriForFile
        // throws IllegalArgumentException.
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * 创建默认的拍照输出File
     * @return
     */
    private File createImageFile() {
        // The mkdirs result is not checked. The name is a 17-digit millisecond stamp plus .png,
        // and startCrop also calls this, so crop outputs land in the camera directory too.
        File dir = new File(UserSession.cameraDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return new File(dir, TimeStamps.nowStamp() + ".png");
    }

    /**
     * 创建默认视频输出文件
     * @return
     */
    private File createVideoFile() {
        File dir = new File(UserSession.videoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Same naming as createImageFile, but in UserSession.videoDir with an .mp4 suffix.
        return new File(dir, TimeStamps.nowStamp() + ".mp4");
    }


    /**
     * 启动相机拍照
     */
    private void capturePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		// 创建拍照Intent

        photoFile = createImageFile();				// 创建临时存储拍照输出的文件
        Uri uri;

        // From Android 7.0, a file Uri handed to another app throws FileUriExposedException. So a
        // content Uri with read and write grants is used; older versions take the plain file Uri.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// 通过FileProvider创建一个content类型的Uri
            uri = FileProvider.getUriForFile(context, getAuthority(), photoFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);					// 设置输出
        startForResult(intent, photoResultHandler);				// 启动拍照
    }

    /**
     * 拍照的方法处理逻辑。 先申请摄像和存储权限，权限申请通过并通过弹窗后进行操作, 若设置了裁剪则执行裁剪操作，若没有则不执行
     *
     * @param needCrop
     */
    public void takePhoto(boolean needCrop) {
        // Stored before the asynchronous permission step so photoResultHandler sees it when the
        // camera returns.
        this.cropEnabled = needCrop;

        requestPermissions(cameraPermissions, new ActionHandler() {

            @Override
            public void perform() {
                // Runs only when every requested permission was granted; a refusal reaches the
                // handler's onCancel, which is not overridden here.
                capturePhoto();
            }

        });
    }

    /**
     * 录制
     */
    public void recordVideo(){
        // Leaves cropEnabled untouched, since videoResultHandler never reads it.
        requestPermissions(videoPermissions, new ActionHandler() {
            @Override
            public void perform() {
                startVideoCapture();
            }
        });
    }

    /**
     * 开启视频录像
     */
    public void startVideoCapture(){
        // Public, so callers can start recording directly and skip the permission request that
        // recordVideo makes.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        videoFile = createVideoFile();
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, getAuthority(), videoFile);

            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(videoFile);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // EXTRA_DURATION_LIMIT is in seconds, so the camera app is asked to stop at 15 seconds.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
        startForResult(intent, videoResultHandler);
    }

    /**
     * 从聊天窗口中选择文件/图片
     * @param cropEnabled
     */
    public void chooseFromChat(boolean cropEnabled){
        // Unlike takePhoto, this asks only for gallery permissions, not the camera.
        this.cropEnabled = cropEnabled;

        // 先进行权限申请
        requestPermissions(galleryPermissions, new ActionHandler() {
            @Override
            public void perform() {
                openChatChooser();
            }
        });
    }

    @Override
    public void onRelease() {
        super.onRelease();

        // Only callback is cleared; cropCallback and the activity reference stay, so a later video
        // result can still reach cropCallback.
        callback = null;
    }

    /**
     * 从相册选择
     * @param cropEnabled
     * @param selectedImages
     */
    public void chooseImages(boolean cropEnabled, ArrayList<String> selectedImages){
        this.cropEnabled = cropEnabled;
        // The stored list is sent as imgList when the picker opens. imageListResultHandler ignores
        // cropEnabled and returns paths uncropped.
        this.selectedImages = selectedImages;
        requestPermissions(galleryPermissions, new ActionHandler() {
            @Override
            public void perform() {
                openImageSelect();
            }
        });

    }

    /**
     * 对图片进行裁剪
     *
     * @param sourceFile
     */
    public void cropImage(File sourceFile) {
        Uri sourceUri ;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On Android 7.0 and later, sourceFile must lie under a path configured for the
            // FileProvider, or getUriForFile throws here, outside startCrop's try.
            sourceUri = FileProvider.getUriForFile(context, getAuthority(), sourceFile);
        } else {
            sourceUri = Uri.fromFile(sourceFile);
        }

        if (sourceUri != null) {
            startCrop(sourceUri);
        }
    }

    /**
     * 启动裁剪，比例1:1，最大400x400
     *
     * @param uri
     */
    private void startCrop(Uri uri) {
        // Each crop gets a new file, so cropResultHandler reports the latest one.
        cropFile = createImageFile();
        try {
            // The first attempt gives UCrop a plain file Uri. Any exception falls to the catch,
            // which retries with a FileProvider Uri for the same cropFile.
            Uri destinationUri = Uri.fromFile(cropFile);
            // When the activity is gone or context is null, nothing is launched and no callback
            // fires.
            if (destinationUri != null && !isActivityGone() && context != null) {
                UCrop crop = UCrop.of(uri, destinationUri);
                // Fixes a 1:1 aspect ratio and caps output at 400 by 400 pixels, so a 1200x1200
                // crop comes back as 400x400.
                crop.withAspectRatio(1, 1);
                crop.withMaxResultSize(400, 400);

                Intent intent = crop.getIntent(context);
                // Lets UCrop read the source content Uri and write the destination.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startForResult(intent, cropResultHandler);
            }
        } catch (Exception e) {
            try {
                // try it again with the file provider
                Uri destinationUri = FileProvider.getUriForFile(context,
                        getAuthority(), cropFile);
                if (destinationUri != null && !isActivityGone() && context != null) {
                    UCrop crop = UCrop.of(uri, destinationUri);
                    crop.withAspectRatio(1, 1);
                    crop.withMaxResultSize(400, 400);

                    Intent intent = crop.getIntent(context);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startForResult(intent, cropResultHandler);

                }
            } catch (Exception e2) {
                // A second failure is only printed, so the caller gets neither a result nor an
                // error.
                e2.printStackTrace();
            }
        }
    }

    /**
     * 设置文件列表回调
     *
     * @param callback
     */
    public void setCallback(FileListCallback callback) {
        // Must be set before a request starts; results arriving while it is null are dropped by
        // the handlers that check it.
        this.callback = callback;
    }

    /**
     * 设置文件回调
     * @param cropCallback
     */
    public void setCropCallback(FileProgressCallback cropCallback) {
        this.cropCallback = cropCallback;
    }

}
