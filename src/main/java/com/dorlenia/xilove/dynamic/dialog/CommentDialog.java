/*
 * Bottom comment-input bar for a dynamic post. It switches between the soft keyboard and an emoji
 * panel supplied by the host AbsDynamicCommentActivity, and posts the text through CommonHttp. The
 * window starts 48dp high: showing the panel adds faceHeight, and the popup's onDismissed callback
 * shrinks it back. setDynamicInfo must be called before sending. Arguments can open the panel at
 * start, give its height, and name a comment being replied to. The host must be an
 * AbsDynamicCommentActivity, which provides the panel view and receives the refresh, voice-comment
 * and clear calls.
 */
package com.dorlenia.xilove.dynamic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlenia.xilove.R;

import com.alibaba.fastjson.JSON;
import com.dorlenia.xilove.dialog.BaseDialog;
import com.dorlenia.xilove.dialog.ViewPopup;
import com.dorlenia.xilove.dynamic.AbsDynamicCommentActivity;
import com.dorlenia.xilove.entity.DynamicCommentBean;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.CommonHttp;
import com.dorlenia.xilove.http.HttpCallback;
import com.dorlenia.xilove.media.EmojiSpanner;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.ToastUtils;

public class CommentDialog extends BaseDialog implements View.OnClickListener, ViewPopup.DismissListener {


    private EditText inputEdit;
    private CheckBox faceCheck;
    private ViewPopup facePopup;

    /**
     * Used for 200 ms delayed posts so the keyboard can close before the panel appears. It is
     * created in onActivityCreated and cleared in onDestroy.
     */
    private Handler handler;

    /**
     * Base window height in pixels, set in configureWindow; resizeWindow adds its argument to it.
     */
    private int dialogHeight;
    private int faceHeight;
    private boolean faceOpen;
    private InputMethodManager inputMethodManager;
    /**
     * Comment being replied to; null means a top-level comment on the post.
     */
    private DynamicCommentBean replyBean;
    private String dynamicId;
    private String ownerUid;

    public CommentDialog() {
    }

    /**
     * Reads the checkbox state after the click. Checked hides the keyboard and shows the panel 200
     * ms later. Unchecked dismisses the popup, whose onDismissed shrinks the window, and shows the
     * keyboard.
     */
    private void toggleFacePanel() {
        if (faceCheck.isChecked()) {
            hideKeyboard();
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFacePanel();
                    }
                }, 200);
            }
        } else {
            dismissFacePopup();
            showKeyboard();
        }
    }

    public void hideFacePanel() {
        dismissFacePopup();
        if (faceCheck != null) {
            faceCheck.setChecked(false);
        }
    }


    private void dismissFacePopup() {
        if (facePopup != null) {
            facePopup.dismiss();
        }
    }

    /**
     * Does nothing unless faceHeight is positive. The window is grown first so the popup anchored
     * to rootView has room, and each call creates a new ViewPopup.
     */
    private void showFacePanel() {
        if (faceHeight > 0) {
            resizeWindow(faceHeight);
            View root = ((AbsDynamicCommentActivity) context).getFacePanel();
            if (root != null) {
                facePopup = new ViewPopup(rootView, root, false, this);
                facePopup.show();
            }
        }
    }

    private void showKeyboard() {
        if (inputEdit != null) {
            inputEdit.requestFocus();
        }
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Closes this dialog and asks the host to open the voice comment for the same post, owner and
     * reply target.
     */
    public void submitAndClose() {
        hideKeyboard();
        dismiss();
        ((AbsDynamicCommentActivity) context).openVoiceComment(dynamicId, ownerUid, replyBean);
    }

    public void hideKeyboard() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    /**
     * Deletes the character before the cursor. If that character is "]", it deletes back to the
     * nearest "[" instead. For "hi[smile]" with the cursor at 9, lastIndexOf("[", 9) is 2, so
     * delete(2, 9) leaves "hi". At cursor 0 nothing happens.
     */
    public void deleteLastEmoji() {
        if (inputEdit != null) {
            Editable editable = inputEdit.getText();
            int index = inputEdit.getSelectionStart();
            String string = inputEdit.getText().toString();
            if (index > 0) {
                // an emoji is written as "[...]", so it is removed as a whole
                if ("]".equals(string.substring(index - 1, index))) {
                    int i = string.lastIndexOf("[", index);
                    if (i >= 0) {
                        editable.delete(i, index);
                    } else {
                        editable.delete(index - 1, index);
                    }
                } else {
                    editable.delete(index - 1, index);
                }
            }
        }
    }

    /**
     * Returns silently unless setDynamicInfo gave a non-empty post id and owner. A top-level
     * comment targets ownerUid with parent values "0"/"0"; a reply targets the replied user and
     * that comment's commentid and id.
     */
    public void sendComment() {
        if (TextUtils.isEmpty(dynamicId) || TextUtils.isEmpty(ownerUid)) {
            return;
        }
        if (inputEdit != null) {
            String content = inputEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast(R.string.comment_empty);
                return;
            }
            String replyUid = ownerUid;
            String parentUid = "0";
            String parentId = "0";
            if (replyBean != null) {
                replyUid = replyBean.getUid();
                parentUid = replyBean.getCommentid();
                parentId = replyBean.getId();
            }
            CommonHttp.setComment(replyUid, dynamicId, content, parentUid, parentId, "", new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // Only code 0 with at least one info entry clears the input and refreshes the
                    // host's comments; the server message is shown as a toast in every case.
                    if (code == 0) {
                        if (info.length > 0) {
                            if (inputEdit != null) {
                                inputEdit.setText("");
                            }
                            String json = info[0];
                            String reply = JSON.parseObject(json).getString("comments");
                            if (context != null) {
                                ((AbsDynamicCommentActivity) context).refreshCommentPage();
                            }
                        }
                    }
                    ToastUtils.showToast(msg);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        handler = new Handler();
        inputEdit = (EditText) rootView.findViewById(R.id.editComment);
        inputEdit.setOnClickListener(this);
        rootView.findViewById(R.id.btnSend).setOnClickListener(this);
        rootView.findViewById(R.id.faceSend).setOnClickListener(this);
        faceCheck = (CheckBox) rootView.findViewById(R.id.checkFace);
        faceCheck.setOnClickListener(this);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEND) {
                    sendComment();
                    return true;
                }
                return false;
            }
        });
        // Keys read here: "videoOpenFace" opens the panel at start, "videoFaceHeight" is the panel
        // height in pixels, and "videoCommnetBean" is the reply target, whose nickname is added to
        // the hint.
        Bundle bundle = getArguments();
        if (bundle != null) {
            faceOpen = bundle.getBoolean("videoOpenFace", false);
            faceHeight = bundle.getInt("videoFaceHeight", 0);
            replyBean = (DynamicCommentBean) bundle.getParcelable("videoCommnetBean");
            if (replyBean != null) {
                UserEntity userEntity = replyBean.getUserinfo();
                if (userEntity != null) {
                    inputEdit.setHint(StringResUtils.getString(R.string.comment_reply_hint) + userEntity.getUserNickname());
                }
            }
        }
        // With the panel preselected, the window grows at once and the panel appears 200 ms later;
        // otherwise the keyboard is shown after the same delay.
        if (faceOpen) {
            if (faceCheck != null) {
                faceCheck.setChecked(true);
            }
            if (faceHeight > 0) {
                resizeWindow(faceHeight);
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showFacePanel();
                        }
                    }, 200);
                }
            }
        } else {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard();
                    }
                }, 200);
            }
        }
        inputEdit.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkFace:
                toggleFacePanel();
                break;
            case R.id.editComment:
                hideFacePanel();
                break;
            case R.id.faceSend:
                submitAndClose();
                break;
            case R.id.btnSend:
                sendComment();
                break;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_comment;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog2;
    }

    @Override
    protected boolean shouldCancel() {
        return true;
    }

    /**
     * Tells the host to drop its dialog reference, then nulls context so the HTTP callback's null
     * check keeps a late response away from the activity. Pending delayed posts and any open popup
     * are cleared.
     */
    @Override
    public void onDestroy() {
        if (context != null) {
            ((AbsDynamicCommentActivity) context).clearCommentDialog();
        }
        context = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        if (facePopup != null) {
            facePopup.dismiss();
        }
        facePopup = null;
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Sets the height to the base plus extra; with a base of 48dp and extra 600, the height
     * becomes 48dp in pixels plus 600. It does nothing before the dialog and its window exist.
     */
    private void resizeWindow(int extra) {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = dialogHeight + extra;
        window.setAttributes(params);
    }

    @Override
    protected void configureWindow(Window window) {
        // The height set here is the base every resize builds on.
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogHeight = DensityUtils.dpToPx(48);
        params.height = dialogHeight;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    /**
     * Called by ViewPopup when the panel closes. It restores the base height and forgets the popup
     * so the next show builds a new one.
     */
    @Override
    public void onDismissed() {
        resizeWindow(0);
        facePopup = null;
    }

    public void setDynamicInfo(String dynamicId, String ownerUid) {
        this.dynamicId = dynamicId;
        this.ownerUid = ownerUid;
    }

    /**
     * Inserts the emoji span at the selection start without replacing any selected text.
     */
    public void insertEmoji(String str, int id) {
        if (inputEdit != null) {
            Editable editable = inputEdit.getText();
            int index = inputEdit.getSelectionStart();
            editable.insert(index, EmojiSpanner.createImageSpan(str, id));
        }
    }
}
