/*
 * Hosts a one-to-one chat with the user passed as the userBean extra. A ChatView draws messages
 * and input and reports taps back through ChatRoomActionListener, so this activity starts calls,
 * picks or takes photos, opens the gift dialog and moves the input bar. Keyboard height arrives
 * from KeyboardHeightListener through onProgress and becomes the bottom margin of the input
 * container. Calls, voice input and the camera are refused while the session is in a room or when
 * the page was opened from FROM_XQ_ROOM. releaseResources detaches and nulls the keyboard
 * listener, chat view and picker, so later paths check those fields for null, and it can run from
 * both releaseAndGoBack and onDestroy.
 */
package com.dorlenia.xilove.ui;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.svga.GiftDisplay;
import com.dorlenia.xilove.callback2.ActionHandler;
import com.dorlenia.xilove.callback2.ActivityResultHandler;
import com.dorlenia.xilove.interfaces.ChatRoomActionListener;
import com.dorlenia.xilove.callback2.FileListCallback;
import com.dorlenia.xilove.callback2.ProgressCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.chat.ChatView;
import com.dorlenia.xilove.chat.GiftDialog2;
import com.dorlenia.xilove.chat.ImManager;
import com.dorlenia.xilove.entity.ChatReceiveGiftBean;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.CallInitiator;
import com.dorlenia.xilove.util.KeyboardHeightListener;
import com.dorlenia.xilove.util.MediaPickerHelper;
import com.dorlenia.xilove.util.PermissionUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 聊天室界面，负责消息展示、输入处理和媒体操作
 */
public class ChatRoomActivity extends AbsActivity implements ProgressCallback {

    // 视图相关
    private ViewGroup bottomContainer;
    private ViewGroup container;
    private TextView diamondText;

    // 核心组件
    private ChatView chatView;
    /**
     * Keyboard watcher that reports height to onProgress; created in initView, attached 500 ms
     * later and nulled by releaseResources.
     */
    private KeyboardHeightListener inputPanelHelper;
    private MediaPickerHelper imagePicker;
    /**
     * Peer of this chat, taken from the userBean extra; when it is missing, initView returns early
     * and every view and helper field stays null.
     */
    private UserEntity chatUser;
    /**
     * Created lazily by the first gift shown while in the foreground, then kept and reused for
     * later gifts.
     */
    private GiftDisplay giftAnimator;

    // 状态标识
    private String fromSource;
    private int pendingAction;
    /**
     * True between onPause and onResume; while set, keyboard height reports and gift effects are
     * dropped rather than queued.
     */
    private boolean inBackground;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_room;
    }

    /**
     * 初始化视图和组件
     */
    @Override
    protected void initView() {
        super.initView();

        // 1. 获取Intent参数
        Intent intent = getIntent();
        // Without the userBean extra nothing below runs: no ChatView, picker or keyboard listener
        // is created and the intimacy label is never filled.
        UserEntity targetUser = intent.getParcelableExtra("userBean");
        if (targetUser == null) {
            return;
        }
        this.chatUser = targetUser;
        // The from extra drives the restrictions: FROM_XQ_ROOM blocks calls, voice input and the
        // camera, and FROM_USER_HOME is what isFromUserHome reports.
        this.fromSource = intent.getStringExtra("from");

        // 2. 初始化UI容器
        bottomContainer = findViewById(R.id.chat_root);
        container = findViewById(R.id.container);

        // 3. 初始化聊天视图
        chatView = new ChatView(context, container, chatUser);
        // Every action the chat view raises is handled in this listener; the location and voice
        // handlers are empty, so those taps have no effect here.
        chatView.setActionListener(new ChatRoomActionListener() {

            @Override
            public void onSetKeyBoardHeight(int height) {
                // Height reported by the chat view moves the input container through the same
                // method that onProgress uses.
                updateBottomMargin(height);
            }

            @Override
            public void onCloseClick() {
                ChatRoomActivity.this.releaseAndGoBack();
            }

            @Override
            public void onVideoChatClick() {
                // A call is refused while the session is in a room or when this page came from
                // FROM_XQ_ROOM; voice calls, voice input and the camera apply the same rule with
                // their own messages.
                if (UserSession.getInstance().isInRoom() || "FROM_XQ_ROOM".equals(fromSource)) {
                    ToastUtils.showToast(R.string.chat_restricted_video_call);
                    return;
                }
                pendingAction = 1;
                startVideoCall();
            }

            @Override
            public void onVoiceChatClick() {
                if (UserSession.getInstance().isInRoom() || "FROM_XQ_ROOM".equals(fromSource)) {
                    ToastUtils.showToast(R.string.chat_restricted_voice_call);
                    return;
                }
                pendingAction = 2;
                startVoiceCall();
            }

            @Override
            public void onVoiceInputClick() {
                if (UserSession.getInstance().isInRoom() || "FROM_XQ_ROOM".equals(fromSource)) {
                    ToastUtils.showToast(R.string.chat_restricted_voice_input);
                    return;
                }
                // Voice mode toggles only when the callback receives true and the chat view has
                // not been released while the permission request was pending.
                checkPermission(new ValueConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (granted && chatView != null) {
                            chatView.toggleVoiceMode();
                        }
                    }
                });
            }

            @Override
            public void onCameraClick() {
                takePhoto();
            }

            @Override
            public void onChooseImageClick() {
                chooseImage();
            }

            @Override
            public void onGiftClick() {
                if (chatUser == null) {
                    return;
                }
                GiftDialog2.showChat(
                        ChatRoomActivity.this,
                        chatUser.getId(),
                        chatUser.getUserNickname(),
                        chatUser.getAvatar()
                );
            }

            @Override
            public void onIntimateChange(double amount) {
                showIntimacy(amount);
            }

            @Override
            public void onLocationClick() {
            }

            @Override
            public void onVoiceClick() {
            }

            @Override
            public ViewGroup getImageParentView() {
                // The chat view places its image views in the same container it was built on.
                return container;
            }
        });
        chatView.attachToParent();
        chatView.loadHistory();

        // 4. 初始化媒体选择器
        imagePicker = new MediaPickerHelper(this);
        // Only the single-file success path acts: a captured photo's absolute path is sent as an
        // image message, while failures and multi-file results are ignored.
        imagePicker.setCallback(new FileListCallback() {
            @Override
            public void onSuccess(File file) {
                AppLogger.logInfo("setImageResultCallback:" + file.getAbsolutePath());
                if (chatView != null) {
                    chatView.sendImage(file.getAbsolutePath());
                }
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(List<String> files) {
            }
        });

        // 5. 初始化键盘监听
        inputPanelHelper = new KeyboardHeightListener(context, findViewById(android.R.id.content), this);
        // 延迟激活键盘监听
        bottomContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Attaching waits 500 ms after initView; the null check covers the page having
                // been released before the delay ends.
                if (inputPanelHelper != null) {
                    inputPanelHelper.attach();
                }
            }
        }, 500);

        // 6. 通知IM管理器
        ImManager.getInstance().setActive(true);

        // 7. 显示亲密度
        diamondText = findViewById(R.id.tv_diamond_count);
        // diamondText is looked up just before this first use, and onIntimateChange from the chat
        // view updates the same label later.
        showIntimacy(chatUser.getIntimate());
    }

    /**
     * 是否从用户主页进入
     */
    public boolean isFromUserHome() {
        return "FROM_USER_HOME".equals(fromSource);
    }

    /**
     * 释放资源并返回
     */
    public void releaseAndGoBack() {
        // Resources are released before the back action, so the keyboard listener and chat view
        // are already gone when the activity closes; onDestroy then calls releaseResources again
        // and finds only null fields.
        releaseResources();
        super.onBackPressed();
    }

    /**
     * 发起视频通话
     */
    private void startVideoCall() {
        if (chatUser == null) {
            return;
        }
        CallInitiator.startVideoCall(this, chatUser.getId());
    }

    /**
     * 发起语音通话
     */
    private void startVoiceCall() {
        if (chatUser == null) {
            return;
        }
        CallInitiator.startVoiceCall(this, chatUser.getId());
    }

    /**
     * 拍照入口
     */
    private void takePhoto() {
        if (UserSession.getInstance().isInRoom() || "FROM_XQ_ROOM".equals(fromSource)) {
            ToastUtils.showToast(R.string.chat_restricted_camera);
            return;
        }
        if (imagePicker != null) {
            imagePicker.takePhoto(false);
        }
    }

    /**
     * 请求语音权限
     */
    private void checkPermission(ValueConsumer<Boolean> resultCallback) {
        // The permission request goes through the picker, so after release nothing is requested
        // and the callback is never invoked.
        if (imagePicker == null) {
            return;
        }

        imagePicker.requestPermissions(PermissionUtils.getVoicePermissions(), new ActionHandler() {
            @Override
            public void perform() {
                if (resultCallback != null) {
                    resultCallback.accept(true);
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                if (resultCallback != null) {
                    resultCallback.accept(true);
                }
            }
        });
    }

    /**
     * 请求图片权限后打开图片选择界面
     */
    private void chooseImage() {
        if (imagePicker == null) {
            return;
        }

        // The chooser opens only from perform; no cancel handler is supplied here.
        imagePicker.requestPermissions(PermissionUtils.getImagePermissions(), new ActionHandler() {
            @Override
            public void perform() {
                openImageChooser();
            }
        });
    }

    /**
     * 打开图片选择器
     */
    private void openImageChooser() {
        if (imagePicker == null) {
            return;
        }

        // The chooser activity returns the path in the selectedImagePath extra; a null result
        // intent sends nothing, and any exception from sendImage is caught so it cannot reach the
        // activity.
        imagePicker.startForResult(new Intent(context, ChatChooseImageActivity.class), new ActivityResultHandler() {
            @Override
            public void onResult(Intent data) {
                if (data != null) {
                    String path = data.getStringExtra("selectedImagePath");
                    try {
                        if (chatView != null) {
                            chatView.sendImage(path);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 处理返回按钮点击事件
     */
    @Override
    public void onBackPressed() {
        if (chatView != null) {
            // With a chat view, back is passed to the view first; the page closes through
            // releaseAndGoBack only when chatView is null.
            chatView.handleBack();
        } else {
            releaseAndGoBack();
        }
        // setActive(false) runs after either branch, including when the chat view handles back and
        // the page stays open.
        ImManager.getInstance().setActive(false);
    }

    /**
     * Activity销毁回调
     */
    @Override
    protected void onDestroy() {
        // This also runs after releaseAndGoBack has already released everything; the null checks
        // in releaseResources make that second pass do nothing.
        releaseResources();
        ImManager.getInstance().setActive(false);
        super.onDestroy();
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // 1. 清理键盘监听器
        if (inputPanelHelper != null) {
            // Each helper is released only if still held, and all three fields are nulled
            // afterwards so later callbacks and a second call find nothing to release.
            inputPanelHelper.detach();
        }

        // 2. 释放其他资源
        if (chatView != null) {
            chatView.release();
        }
        if (imagePicker != null) {
            imagePicker.onRelease();
        }

        // 3. 置空引用
        inputPanelHelper = null;
        chatView = null;
        imagePicker = null;
    }

    /**
     * 页面暂停回调
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Marks the page as backgrounded so onProgress and showGift stop acting until onResume
        // clears the flag.
        inBackground = true;
        if (chatView != null) {
            chatView.onPause();
        }
    }

    /**
     * 页面恢复回调
     */
    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        if (chatView != null) {
            chatView.onResume();
        }
    }

    /**
     * 更新输入框底部边距
     *
     * @param margin 目标边距
     */
    private void updateBottomMargin(int margin) {
        // Example: a height of 0 with the keyboard closed and 800 once it opens; a value equal to
        // the current margin returns before relayout, so repeated reports of one height do not
        // rescroll the list. The cast requires the container's params to be
        // FrameLayout.LayoutParams.
        if (bottomContainer == null) {
            return;
        }

        // 获取当前布局参数
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) bottomContainer.getLayoutParams();
        if (params.bottomMargin == margin) {
            return;
        }

        // 应用新边距
        params.bottomMargin = margin;
        bottomContainer.setLayoutParams(params);

        // 通知消息列表滚动
        if (chatView != null) {
            chatView.scrollToBottom();
        }
    }

    /**
     * 键盘是否处于显示状态
     */
    @Override
    public boolean isCancelled() {
        // True while the keyboard is showing, and false once the listener has been released and
        // nulled.
        return inputPanelHelper != null && inputPanelHelper.isKeyboardShowing();
    }

    /**
     * 显示亲密度数值
     */
    private void showIntimacy(double count) {
        // The double is concatenated directly, so 12.5 shows as 12.5 and a whole 3 shows as 3.0.
        diamondText.setText("" + count);
    }

    /**
     * 键盘高度变化时更新输入框位置
     */
    @Override
    public void onProgress(int padding, int progress) {
        // padding is ignored; only the progress value becomes the bottom margin.
        if (inBackground) {
            return;
        }
        updateBottomMargin(progress);
    }

    /**
     * 显示礼物特效
     */
    public void showGift(ChatReceiveGiftBean giftBean) {
        // Gifts received while backgrounded are dropped, not saved for later display.
        if (inBackground) {
            return;
        }

        if (giftAnimator == null) {
            // The gift view is built inside the fl_gift container and attached once, on first use.
            giftAnimator = new GiftDisplay(context, (ViewGroup) findViewById(R.id.fl_gift));
            giftAnimator.attachToParent();
        }
        giftAnimator.receiveGift(giftBean);
    }
}
