/*
 * Reports another user, given by the toUid and toName intent extras, with a reason from a
 * server-loaded list, optional free text and optional photos. The reason list comes from
 * getLiveReportList. Photos come from MediaPickerHelper into photoPaths, which the grid adapter
 * shows with an add-photo placeholder appended. A report without photos is sent directly; with
 * photos, they are uploaded through an asynchronously obtained UploadStrategy and their joined
 * remote names are sent. The activity passes itself to KeyboardHeightListener as its
 * ProgressCallback and shifts the reason list by the height reported in onProgress.
 */
package com.dorlenia.xilove.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.alibaba.fastjson.JSON;
import com.dorlenia.xilove.adapter.LiveReportAdapter;
import com.dorlenia.xilove.adapter.PhotoPickerAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.callback2.FileListCallback;
import com.dorlenia.xilove.callback2.ProgressCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.entity.LiveReportBean;
import com.dorlenia.xilove.http.CommonHttp;
import com.dorlenia.xilove.http.HttpCallback;
import com.dorlenia.xilove.upload.FileUploadManager;
import com.dorlenia.xilove.upload.UploadBean;
import com.dorlenia.xilove.upload.UploadCallback;
import com.dorlenia.xilove.upload.UploadStrategy;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.KeyboardHeightListener;
import com.dorlenia.xilove.util.MediaPickerHelper;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportActivity extends AbsActivity implements LiveReportAdapter.ReportClickListener, ProgressCallback {
    private RecyclerView photoRecyclerView;
    private PhotoPickerAdapter photoAdapter;
    private LiveReportAdapter reportAdapter;
    private RecyclerView reportRecyclerView;
    private EditText reasonEdit;
    private TextView submitView;
    private String toUid;
    private ArrayList<String> photoPaths = new ArrayList<>();
    private MediaPickerHelper mediaPickerHelper;
    private ArrayList<UploadBean> uploadBeans = new ArrayList<>();
    private UploadBean uploadBean;
    private UploadStrategy uploadStrategy;

    private Dialog loadingDialog;
    /**
     * Shared by both submit paths: code 0 confirms and leaves through onBackPressed, and any other
     * code shows the server message. onFinish checks for null because the photo-less path never
     * creates the loading dialog.
     */
    private HttpCallback reportCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String s, String[] strings) {
            if (code == 0) {
                ToastUtils.showToast(R.string.report_submitted);
                ReportActivity.this.onBackPressed();
            } else {
                ToastUtils.showToast(s);
            }
        }

        @Override
        public void onFinish() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };
    private Dialog chooseImageDialog;
    /**
     * Created in initView but attached only once the reason list has loaded; released in
     * releaseListeners.
     */
    private KeyboardHeightListener keyboardHeightListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    private void submitReport() {
        // Drops the display-only placeholder, first occurrence only, before choosing a path.
        if (photoPaths.contains("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add")) {
            photoPaths.remove("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add");
        }
        if (photoPaths.size() == 0) {
            // The submit click handler has already checked that a reason is selected. The reason
            // is the selected name, plus a space and the free text when that is non-empty: "Spam"
            // and "fake ad" give "Spam fake ad".
            String reason = reportAdapter.selectedReport.getName();
            if (!TextUtils.isEmpty(reasonEdit.getText().toString())) {
                reason = reason + " " + reasonEdit.getText().toString();
            }
            // An empty string goes in the slot that uploadReportPhotos fills with remote photo
            // names.
            CommonHttp.setReport("", toUid, reason, reportCallback);
        } else {
            // uploadBeans is cleared first, so a repeated submit sends only the current photos.
            this.uploadBeans.clear();
            for (int i = 0; i < photoPaths.size(); i++) {
                this.uploadBean = new UploadBean();
                this.uploadBean.setType(1);
                String imagePath = photoPaths.get(i);
                this.uploadBean.setOriginFile(new File(imagePath));
                this.uploadBeans.add(this.uploadBean);
            }
            if (this.loadingDialog == null) {
                this.loadingDialog = DialogUtils.createLoadingDialog(this.context);
            }
            this.loadingDialog.show();
            FileUploadManager.getInstance().createUploadImpl(new ValueConsumer<UploadStrategy>() {
                @Override
                public void accept(UploadStrategy strategy) {
                    // If no strategy is available the loading dialog is dismissed.
                    if (strategy == null) {
                        // The dialog was shown just above, so it exists here.
                        loadingDialog.dismiss();
                        ToastUtils.showToast(StringResUtils.getString(R.string.upload_unavailable));
                        return;
                    }
                    ReportActivity.this.uploadStrategy = strategy;
                    uploadStrategy.upload(uploadBeans, true, new UploadCallback() {
                        @Override
                        public void onFinish(List<UploadBean> list, boolean success) {
                            // A failed or empty upload dismisses the dialog and shows a toast.
                            // Success moves on to sending the report, whose callback dismisses the
                            // dialog.
                            if (success && list != null && list.size() > 0) {
                                uploadReportPhotos(list);
                            } else {
                                loadingDialog.dismiss();
                                ToastUtils.showToast(R.string.upload_failed);
                            }
                        }
                    });
                }
            });
        }
    }

    private void uploadReportPhotos(List<UploadBean> list) {
        // Joins names the same way as photo publishing: one name alone, or each prefixed with ";"
        // when there are several, as in ";a;b".
        String str = "";
        for (UploadBean bean : list) {
            if (list.size() == 1) {
                str = bean.getRemoteFileName();
            } else {
                str += ";" + bean.getRemoteFileName();
            }
        }
        // The reason is rebuilt from the current selection and text at send time, after the upload
        // has finished.
        String reason = reportAdapter.selectedReport.getName();
        if (!TextUtils.isEmpty(reasonEdit.getText().toString())) {
            reason = reason + " " + reasonEdit.getText().toString();
        }
        CommonHttp.setReport(str, toUid, reason, reportCallback);
    }

    /**
     * Both back and destroy call this, so each step is null-checked and the fields are cleared,
     * making a second call harmless; afterwards reportAdapter is null.
     */
    private void releaseListeners() {
        if (this.keyboardHeightListener != null) {
            this.keyboardHeightListener.detach();
        }
        this.keyboardHeightListener = null;
        if (this.reportAdapter != null) {
            this.reportAdapter.setReportClickListener(null);
        }
        this.reportAdapter = null;
    }

    @Override
    public void onBackPressed() {
        releaseListeners();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        releaseListeners();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        setTitleText("举报");
        // The target uid read here is passed to every setReport call.
        this.toUid = this.getIntent().getStringExtra("toUid");
        this.reportRecyclerView = this.findViewById(R.id.rv);
        this.reportRecyclerView.setHasFixedSize(true);
        // Reasons are laid out in two columns; the photo grid below uses three.
        this.reportRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The activity itself receives the height values as onProgress calls.
        this.keyboardHeightListener = new KeyboardHeightListener(this.context, this.findViewById(android.R.id.content), this);
        this.submitView = (TextView) this.findViewById(R.id.submit_button);
        this.reasonEdit = (EditText) this.findViewById(R.id.et_reason);
        String toName = this.getIntent().getStringExtra("toName");
        TextView toName1 = (TextView) this.findViewById(R.id.tv_name);
        toName1.setText(toName);
        this.photoRecyclerView = this.findViewById(R.id.rv_photo);
        this.photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        this.photoAdapter = new PhotoPickerAdapter(this.photoPaths);
        this.photoAdapter.setOnItemClickListener(new PhotoPickerAdapter.PickerListener() {
            @Override
            public void onPhotoClick(int position) {
                // An empty list gets the placeholder so position 0 resolves; only the placeholder
                // tile reacts, and taps on photos do nothing.
                if (photoPaths.size() == 0) {
                    photoPaths.add("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add");
                    photoAdapter.notifyDataSetChanged();
                }
                // Tapping the placeholder opens the chooser; the tile stays in the list.
                if (photoPaths.get(position).equals("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add")) {
                    showChooseImageDialog();
                }
            }

            @Override
            public void onDeleteClick(int position) {
                // The adapter position is used directly as an index into photoPaths.
                photoPaths.remove(position);
                photoAdapter.setData(photoPaths);
            }
        });
        this.photoRecyclerView.setAdapter(this.photoAdapter);
        this.mediaPickerHelper = new MediaPickerHelper(this);
        this.mediaPickerHelper.setCallback(new FileListCallback() {
            @Override
            public void onSuccess(List<String> compressPaths) {
                // An album result replaces the list. The placeholder is appended while fewer than
                // six entries exist: five picks show five photos plus the add tile, and six picks
                // show no add tile.
                photoPaths.clear();
                photoPaths.addAll(compressPaths);
                // show the add-photo placeholder while fewer than six entries are present
                if (photoPaths.size() < 6 && !photoPaths.contains("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add")) {
                    photoPaths.add("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add");
                }
                photoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(File files) {

            }

            @Override
            public void onFailure() {
            }
        });
        CommonHttp.getLiveReportList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String s, String[] strings) {
                if (code == 0) {
                    // Arrays.toString joins the returned strings into one text such as "[{...},
                    // {...}]", which fastjson then parses as a JSON array of LiveReportBean.
                    List<LiveReportBean> list = JSON.parseArray(Arrays.toString(strings), LiveReportBean.class);
                    // The adapter exists only after this succeeds; until then the submit button
                    // reports that nothing is selected.
                    reportAdapter = new LiveReportAdapter(ReportActivity.this.context, list);
                    reportAdapter.setReportClickListener(ReportActivity.this);
                    if (reportRecyclerView != null) {
                        reportRecyclerView.setAdapter(reportAdapter);
                    }
                    if (keyboardHeightListener != null) {
                        // Keyboard tracking starts only once the list is showing.
                        keyboardHeightListener.attach();
                    }
                }
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a loaded list with a selected reason before submitting.
                if (reportAdapter == null || reportAdapter.selectedReport == null) {
                    ToastUtils.showToast(R.string.report_none_selected);
                    return;
                }
                submitReport();
            }
        });
    }

    /**
     * Built once and reused. The album picker gets a copy of photoPaths without the placeholder as
     * its current selection, leaving the shared list untouched.
     */
    public void showChooseImageDialog() {
        if (chooseImageDialog == null) {
            chooseImageDialog = DialogUtils.createItemDialog(this.context, new Integer[]{R.string.pick_take_photo, R.string.pick_from_album}, true, new DialogUtils.ItemClickListener() {
                @Override
                public void onItemClick(String content, int select) {
                    if (select == R.string.pick_take_photo) {
                        ReportActivity.this.mediaPickerHelper.takePhoto(false);
                    } else {
                        ArrayList<String> selected = new ArrayList<>(photoPaths);
                        selected.remove("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add");
                        ReportActivity.this.mediaPickerHelper.chooseImages(false, selected);
                    }
                }
            });
        }
        chooseImageDialog.show();
    }


    @Override
    public boolean isCancelled() {
        // Always false, so the progress source is never told to stop.
        return false;
    }

    @Override
    public void onProgress(int progress, int max) {
        // shift the report list up by the reported height and scroll to its last item
        if (reportRecyclerView != null) {
            // A negative translation moves the list up by max, so 600 gives -600, while a max of 0
            // puts it back.
            reportRecyclerView.setTranslationY(-max);
        }
        if (max > 0 && reportAdapter != null) {
            // Only when max is positive and the list exists does the view scroll to the last
            // reason.
            this.reportRecyclerView.smoothScrollToPosition(reportAdapter.getItemCount() - 1);
        }
    }
}
