/*
 * Collects the front and back images of an identity card, plus the card number and name, and
 * submits them for verification. initView reads the "type" extra and loads saved verification
 * data, which may prefill the inputs and both image paths. Tapping an image records the side in
 * isFrontSide and opens a source dialog. The picked image returns through onActivityResult, then
 * compressAndUpload previews it, uploads it and stores the remote file name in fontImagePath or
 * backImagePath. A front upload also runs OCR, which fills the inputs, and submitAuth sends both
 * stored paths with the typed text.
 */
package com.dorlenia.xilove.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorlenia.xilove.R;

import com.wildma.idcardcamera.camera.IDCardCamera;
import com.wildma.idcardcamera.utils.FileUtils;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback.VarargsCallback;
import com.dorlenia.xilove.callback2.ActionHandler;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.CardEntity;
import com.dorlenia.xilove.entity.CardOcrEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.entity.OCREntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.upload.FileUploadManager;
import com.dorlenia.xilove.upload.UploadBean;
import com.dorlenia.xilove.upload.UploadCallback;
import com.dorlenia.xilove.upload.UploadStrategy;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.MediaPickerHelper;
import com.dorlenia.xilove.util.PermissionUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CardIdActivity extends AbsActivity implements View.OnClickListener {

    private Button submitButton;
    private EditText cardNumberInput, nameInput;
    private ImageView fontImageView, backImageView;
    private MediaPickerHelper imagePicker;
    /**
     * Records which side the next picked image belongs to. It is read again only when compression
     * finishes, so tapping the other side before then sends the result to that other side.
     */
    private boolean isFrontSide;
    private CardEntity cardEntity;
    private Dialog uploadDialog, cardDialog;
    private UploadStrategy uploadStrategy;
    /**
     * Hold either the remote names of the uploaded images or the values returned by getAuthInfo.
     * submitAuth requires both to be non-empty.
     */
    private String backImagePath, fontImagePath;
    /**
     * Comes from the "type" extra and defaults to 0. A value of 0 locks the inputs once saved data
     * arrives and makes every click in onClick show a toast only.
     */
    private int cardType;

    /**
     * Validates in a fixed order: front image, back image, then both text fields. It shows one
     * toast for the first failure and returns. Only when all checks pass does it send the request;
     * on success it shows the server message and closes the screen.
     */
    private void submitAuth() {
        if (TextUtils.isEmpty(fontImagePath)) {
            ToastUtils.showToast("请上传身份证正面");
            return;
        }
        if (TextUtils.isEmpty(backImagePath)) {
            ToastUtils.showToast("请上传身份证反面");
            return;
        }
        String cardNo = cardNumberInput.getText().toString();
        String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(name)) {
            ToastUtils.showToast("请输入身份证信息");
            return;
        }

        HttpUtils.setAuthIdCard(name, cardNo, fontImagePath, backImagePath, new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
            @Override
            public void onSuccess(BaseEntity<EmptyEntity> entity, String msg) {
                ToastUtils.showToast(msg);
                finish();
            }
        });
    }

    /**
     * Fills the screen from saved verification data. The inputs are filled only when both number
     * and name are present. The image paths are taken even when empty, so a later submit can reuse
     * earlier uploads without picking new images.
     */
    private void loadAuthInfo() {
        HttpUtils.getAuthInfo(new HttpEntityCallBack<BaseEntity<CardEntity>>() {
            @Override
            public void onSuccess(BaseEntity<CardEntity> entity, String msg) {
                cardEntity = entity.getData();
                String name = cardEntity.getName();
                String cardNo = cardEntity.getCerNo();
                if (!TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(name)) {
                    // With type 0 the filled values are locked by making both inputs
                    // non-focusable.
                    if (cardType == 0) {
                        cardNumberInput.setFocusable(false);
                        nameInput.setFocusable(false);
                    }
                    cardNumberInput.setText(cardNo);
                    nameInput.setText(name);
                }
                backImagePath = cardEntity.getCardBack();
                fontImagePath = cardEntity.getCardFont();
                if (!TextUtils.isEmpty(backImagePath))
                    com.dorlenia.xilove.image.ImageLoader.load(context, backImagePath, backImageView);
                if (!TextUtils.isEmpty(fontImagePath))
                    com.dorlenia.xilove.image.ImageLoader.load(context, fontImagePath, fontImageView);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 身份证相机拍照返回
        if (resultCode == 17) {
            String imagePath = IDCardCamera.getImagePath(data);
            if (!TextUtils.isEmpty(imagePath)) {
                try {
                    File file = FileUtils.getFileByPath(imagePath);
                    compressAndUpload(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // If the intent, the extra or the file for the path is missing, handling ends without
            // a message.
            if (data == null) return;
            String path = data.getStringExtra("selectedImagePath");
            if (path == null) return;
            File file = FileUtils.getFileByPath(path);
            if (file == null) return;
            try {
                compressAndUpload(file);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // While type is 0, every tap, including submit, shows the toast and stops here.
        if (cardType == 0) {
            ToastUtils.showToast("正在审核中");
            return;
        }
        if (vid == R.id.font) {
            // Set before the dialog is shown, so the image that comes back is routed to this side.
            isFrontSide = true;
            showPictureDialog();
        } else if (vid == R.id.back) {
            isFrontSide = false;
            showPictureDialog();
        } else if (vid == R.id.submit) {
            submitAuth();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card;
    }

    @Override
    protected void initView() {
        setTitleText("身份证认证");
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        cardType = getIntent().getIntExtra("type",0);
        cardNumberInput = findViewById(R.id.card);
        nameInput = findViewById(R.id.name);
        backImageView = findViewById(R.id.back);
        fontImageView = findViewById(R.id.font);
        backImageView.setOnClickListener(this);
        fontImageView.setOnClickListener(this);
        imagePicker = new MediaPickerHelper(this);
        loadAuthInfo();
    }

    /**
     * Builds the two-option dialog once and reuses it. The listener reads isFrontSide when an
     * option is chosen, so one dialog serves both sides.
     */
    public void showPictureDialog() {
        if (cardDialog == null) {
            cardDialog = DialogUtils.createItemDialog(context,
                    new Integer[]{R.string.find_from_album, R.string.find_from_camera}, true,
                    new DialogUtils.ItemClickListener() {
                        @Override
                        public void onItemClick(String title, int titleId) {
                            if (titleId == R.string.find_from_album) {
                                // The album option first requests storage, audio and camera
                                // permissions. It then opens the card camera with 1 for the front
                                // or 2 for the back.
                                PermissionUtils.requestPermissions(CardIdActivity.this, new ActionHandler() {
                                    @Override
                                    public void perform() {
                                        if (isFrontSide) {
                                            com.dorlenia.xilove.card.CardCameraLauncher.with(CardIdActivity.this).open(1);
                                        } else {
                                            com.dorlenia.xilove.card.CardCameraLauncher.with(CardIdActivity.this).open(2);
                                        }
                                    }
                                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

                            } else {
                                // The other option takes a photo through MediaPickerHelper
                                // instead.
                                imagePicker.takePhoto(false);
                            }
                        }
                    });
        }
        cardDialog.show();
    }

    /**
     * Uploads one file and passes the remote name of the first returned entry to callback. The
     * strategy is fetched from FileUploadManager on the first call and cached, so later calls
     * upload at once. A null strategy shows a toast and uploads nothing.
     */
    private void uploadImage(final File file, final VarargsCallback callback) {
        if (uploadDialog == null) {
            uploadDialog = DialogUtils.createLoadingDialog(context, "上传中");
        }
        if (uploadStrategy == null) {
            FileUploadManager.getInstance().
                    createUploadImpl(new ValueConsumer<UploadStrategy>() {
                        @Override
                        public void accept(UploadStrategy strategy) {
                            if (strategy == null) {
                                ToastUtils.showToast("存储类型错误");
                                return;
                            }
                            uploadStrategy = strategy;
                            List<UploadBean> list = new ArrayList<>();
                            UploadBean uploadBean = new UploadBean();
                            uploadBean.setType(1);
                            uploadBean.setOriginFile(file);
                            list.add(uploadBean);
                            uploadStrategy.upload(list, true, new UploadCallback() {
                                @Override
                                public void onFinish(List<UploadBean> list, boolean success) {
                                    if (success) {
                                        // The callback runs only when the result list has at least
                                        // one entry.
                                        if (list != null && list.size() > 0) {
                                            if (callback != null)
                                                callback.dispatch(list.get(0).getRemoteFileName());
                                            if (uploadDialog != null)
                                                uploadDialog.dismiss();
                                        }
                                    } else {
                                        // On failure the callback never runs, so the stored path
                                        // for that side keeps its earlier value.
                                        ToastUtils.showToast("上传失败");
                                        if (uploadDialog != null)
                                            uploadDialog.dismiss();
                                    }
                                }
                            });
                        }
                    });
        } else {
            // Builds the same single-item type-1 upload as above, using the cached strategy.
            List<UploadBean> list = new ArrayList<>();
            UploadBean uploadBean = new UploadBean();
            uploadBean.setType(1);
            uploadBean.setOriginFile(file);
            list.add(uploadBean);
            uploadStrategy.upload(list, true, new UploadCallback() {
                @Override
                public void onFinish(List<UploadBean> list, boolean success) {
                    if (success) {
                        if (list != null && list.size() > 0) {
                            if (callback != null)
                                callback.dispatch(list.get(0).getRemoteFileName());
                            if (uploadDialog != null)
                                uploadDialog.dismiss();
                        }
                    } else {
                        ToastUtils.showToast("上传失败");
                        if (uploadDialog != null)
                            uploadDialog.dismiss();
                    }
                }
            });
        }

    }

    /**
     * Compresses the picked image with Luban, then previews and uploads the result for the side
     * named by isFrontSide at that moment.
     */
    private void compressAndUpload(File file) {
        Luban.with(context)
                .load(file)                                   // 传入要压缩的图片
                .ignoreBy(100)                                  // 忽略不压缩图片的大小
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and GIF files are kept out of compression. The path is
                        // lowercased first, so "a.GIF" is also excluded.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调

                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI

                    }

                    @Override
                    public void onSuccess(File result) {
                        // For the front, the remote name is stored and then sent to OCR. The first
                        // recognized card fills the number and name inputs, overwriting anything
                        // typed.
                        if (isFrontSide) {
                            com.dorlenia.xilove.image.ImageLoader.loadFile(context, result, fontImageView);
                            UploadBean uploadBean = new UploadBean();
                            uploadBean.setOriginFile(result);
                            uploadBean.setType(1);
                            uploadImage(result, new VarargsCallback() {
                                @Override
                                public void dispatch(Object... args) {
                                    String url = (String) args[0];
                                    fontImagePath = url;
                                    HttpUtils.idCardOrc(fontImagePath, new HttpEntityCallBack<BaseEntity<CardOcrEntity>>() {
                                        @Override
                                        public void onSuccess(BaseEntity<CardOcrEntity> entity, String msg) {
                                            CardOcrEntity cardOcrEntity = entity.getData();
                                            List<OCREntity> list = cardOcrEntity.getCards();
                                            // An empty OCR result leaves the inputs unchanged.
                                            if (list.size() > 0) {
                                                OCREntity baseEntity = list.get(0);
                                                cardNumberInput.setText(baseEntity.getId_card_number());
                                                nameInput.setText(baseEntity.getName());
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            // For the back, only the remote name is stored and no OCR runs.
                            com.dorlenia.xilove.image.ImageLoader.loadFile(context, result, backImageView);
                            UploadBean uploadBean = new UploadBean();
                            uploadBean.setOriginFile(result);
                            uploadBean.setType(1);
                            uploadImage(result, new VarargsCallback() {
                                @Override
                                public void dispatch(Object... args) {
                                    String url = (String) args[0];
                                    backImagePath = url;
                                }
                            });
                        }
                        // 压缩成功后调用，返回压缩后的图片文件
                    }

                    // Errors are not reported, so nothing is previewed or uploaded and the stored
                    // path stays as it was.
                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                    }
                }).launch();    //启动压缩
    }
}
