/*
 * Runs one voice or video call with a single peer. It reads the call type, conversation id,
 * direction and peer uid from the launching intent, builds the on-screen panels, joins the RTC
 * room and waits for the peer. Server requests (accept, cancel, reject, end, time charge) move the
 * call forward through their callbacks, while EventBus events and RTC listener callbacks report
 * what the remote side did. Panels report button presses through onEvent, which passes action
 * strings to handleAction. Once the peer joins, a one-second timer shows the elapsed minutes and
 * bills each minute when time charging is on; finishCall and releaseResources tear everything
 * down.
 */
package com.dorlenia.xilove.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rtc.base.RCRTCParamsType;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.svga.GiftDisplay;
import com.dorlenia.xilove.callback.VarargsCallback;
import com.dorlenia.xilove.callback2.ActionHandler;
import com.dorlenia.xilove.callback2.OperationCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.chat.ChatNotifier;
import com.dorlenia.xilove.chat.GiftDialog2;
import com.dorlenia.xilove.config.AgreementType;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.dialog.BaseDialog;
import com.dorlenia.xilove.entity.AssetInfoEntity;
import com.dorlenia.xilove.entity.AttentEntity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ChatInfoBean;
import com.dorlenia.xilove.entity.ChatReceiveGiftBean;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.entity.ImMessageBean;
import com.dorlenia.xilove.entity.RongConversaInfoEntity;
import com.dorlenia.xilove.entity.RongInitiateEntity;
import com.dorlenia.xilove.entity.SocketEntity;
import com.dorlenia.xilove.entity.TimeChargeEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.event.LogOutEvent;
import com.dorlenia.xilove.event.LuncherCheakEvent;
import com.dorlenia.xilove.event.NetChangeEvent;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.pay.PayCallback;
import com.dorlenia.xilove.pay.PayManager;
import com.dorlenia.xilove.rong.BeautyVideoFrameListener;
import com.dorlenia.xilove.rong.FloatingService;
import com.dorlenia.xilove.rong.RongHelper;
import com.dorlenia.xilove.rong.RongLiveHelper;
import com.dorlenia.xilove.rong.base.BaseRongFragment;
import com.dorlenia.xilove.rong.base.BaseRongView;
import com.dorlenia.xilove.rong.base.Callback2;
import com.dorlenia.xilove.rong.dialog.ChargeDialogFragment;
import com.dorlenia.xilove.rong.dialog.InputDialog;
import com.dorlenia.xilove.rong.dialog.MoreDialog;
import com.dorlenia.xilove.rong.floating.DragTouchListener;
import com.dorlenia.xilove.rong.floating.LiveMessageSender;
import com.dorlenia.xilove.rong.roomview.CallInviteView;
import com.dorlenia.xilove.rong.roomview.ChatListView;
import com.dorlenia.xilove.rong.roomview.MessageBarView;
import com.dorlenia.xilove.rong.roomview.RoomHeaderView;
import com.dorlenia.xilove.rong.roomview.VideoContainerView;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.NotificationHelper;
import com.dorlenia.xilove.util.PermissionUtils;
import com.dorlenia.xilove.util.ThreadUtils2;
import com.dorlenia.xilove.util.ToastUtils;
import com.dorlenia.xilove.util.VolumeUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallActivity extends AbsActivity implements View.OnClickListener , Callback2, RongLiveHelper.LiveListener {

    /**
     * Created lazily on the first showChargeDialog call and reused after that, so the pay callback
     * is registered only once.
     */
    protected PayManager payHelper;

    private ImageView smallAvatarView;
    private ImageView avatarView;
    private TextView signatureView;
    private TextView nameView;
    private TextView timeView;
    private RoomHeaderView voicePanel;
    private MessageBarView speakerController;
    private View attentButton;
    private GiftDisplay giftPanel;
    private CallInviteView callPanel;
    private ViewGroup otherVideoContainer;
    private VideoContainerView otherVideoView;
    private ViewGroup myVideoContainer;
    private VideoContainerView myVideoView;
    private ChatListView messagePanel;
    private RongLiveHelper rtcEngine;
    private UserEntity peerUser;
    private RelativeLayout videoContainer;
    private RelativeLayout soloPanel;
    private RelativeLayout bottomPanel;
    private TextView netTipView;
    private AudioManager audioManager;
    /**
     * Stays null until the floating service connects in tryMinimize, so every floating-window path
     * returns early before that.
     */
    private FloatingService.FloatingBinder floatingBinder;
    /**
     * Set as soon as a bind starts; tryMinimize uses it to avoid binding the service a second time
     * while the first bind is still pending.
     */
    private ServiceConnection floatingConnection;
    /**
     * True between onServiceConnected and onServiceDisconnected; tryMinimize shows the floating
     * window at once only while this is set.
     */
    private boolean floatingBound;
    /**
     * Progress flags for media setup: openCamera, ensurePushed and joinRoom3 read them to skip
     * steps that have already succeeded.
     */
    private boolean cameraOpened,micOpened,roomJoined;
    /**
     * Set only by onRemoteConnected; the 10-second check after accepting ends the call if it is
     * still false.
     */
    private boolean peerConnected = false;
    /**
     * Value 1 means a video call (see isVideoCall); in checkBalance, value 2 selects the peer's
     * voice price and any other value selects the video price.
     */
    private int callType;
    /**
     * When true, the invite panel says this side is waiting for the peer to accept, failures
     * cancel instead of reject, and streams are pushed as soon as someone joins.
     */
    private boolean isIncomingCall;
    private String conversaId;
    /**
     * Copy taken in initView; joinRoom3 uses it as the room id.
     */
    private String conversaIdCopy;
    private String peerUid;
    private String selfUid;
    /**
     * Keeps exitToEndPage from opening the end page more than once.
     */
    private boolean callEnded;
    /**
     * Set only when the end request succeeds, so endConversation can be retried after a failed
     * request but not after a successful one.
     */
    private boolean conversaEnded;
    /**
     * Set when the peer sends action 51; onUserLeft2 then skips sending its own end notice.
     */
    private boolean peerHungUp;
    /**
     * Derived in initView from the logged-in user's sex value 1; it enables the balance check,
     * per-minute charging and, when false, the end page.
     */
    private boolean timeChargeEnabled;
    private TimerTask timerTask;
    /**
     * Both timer fields are cleared together by initResultLauncher before a new timer starts and
     * whenever the call is released.
     */
    private Timer callTimer;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes from the overlay-permission settings screen opened in tryMinimize,
        // so returning with the permission granted retries the minimize.
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.logInfo("onActivityResult:"+requestCode);

        if(requestCode == 0) {
            if (Settings.canDrawOverlays(this)) {
                if (tryMinimize(true)) {
                    moveTaskToBack(true);
                }
            }
        }
    }

    /**
     * Runs on the main thread. While the invite panel is still up, the call is cancelled through
     * the server; otherwise the screen just closes locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogOutEvent event) {
        AppLogger.logInfo("socket","接收到退出logIn的消息");
        if (hasCallPanel()) {
            cancelCall();
        } else {
            this.finishCall();
        }
    }

    /**
     * Brings the call screen back to the front unless a floating window is currently showing the
     * call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLunchCheak(LuncherCheakEvent  event) {
        AppLogger.logInfo("onLunchCheak:------");
        FloatingService.FloatingBinder binder = this.floatingBinder;
        if(binder!=null){
            if(binder.isShowing()){
                AppLogger.logInfo("onLunchCheak:adddd????");
            }else{
                this.restartSelf();
            }
        }else{
            this.restartSelf();
        }
    }

    /**
     * Forwards socket messages to the chat list, which is null once the call has been released.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsg(SocketEntity message) {
        if(messagePanel!=null){
            messagePanel.onSocketMessage(message);
        }
    }

    /**
     * Ignores messages from anyone but the current peer. Type 5 carries a gift, which is animated
     * on the gift panel and written to the call log.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageBean(ImMessageBean message) {
        if(!message.getUid().equals(peerUid)){
            return;
        }
        if(message.getType()==5){
            ChatReceiveGiftBean giftBean = message.getmGiftBean();
            if(giftPanel!=null){
                giftPanel.receiveGift(giftBean);
            }
            logCall( giftBean.getUname()+"赠送"+giftBean.getToname()+giftBean.getName());
        }
    }

    /**
     * Only signals for this conversation change state. Actions 53 and 52 each show a toast and
     * close the screen, while 51 only records that the peer hung up. Signals for other
     * conversations are just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ChatInfoBean chatInfo){
        if(chatInfo.getConversaId().equals(this.conversaId)){
            if (chatInfo.getAction() == 53) {
                ToastUtils.showToast("对方暂时无法接通!");
                finishCall();
            } else if (chatInfo.getAction() == 52) {
                ToastUtils.showToast("对方已取消通话");
                finishCall();
            } else if (chatInfo.getAction() == 51) {
                AppLogger.logInfo("RongHelper","ACTION_HANDUP");
                peerHungUp = true;
            }
        }else{
            logCall("receive:"+chatInfo);
        }

    }

    /**
     * Type 1 hides the network warning and types 2 and 3 show it; any other type leaves it
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  NetChangeEvent(NetChangeEvent  event) {
        logCall("NetChangeEvent:"+ event.type);
        if(event.type == 1 ){
            if(netTipView!=null) netTipView.setVisibility(View.GONE);

        }else if( event.type == 2  ||  event.type == 3){
            if(netTipView!=null) netTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * rtcEngine is null once releaseResources has run, so a call that already finished is not
     * released twice. Unregistering is guarded because finishCall has already unregistered on that
     * path.
     */
    @Override
    public void onDestroy() {
        AppLogger.logInfo("socket","CALLonDestroy");
        if (rtcEngine != null) releaseResources();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stopping the service also removes any floating window that outlives the screen.
        this.stopService(new Intent(this, FloatingService.class));
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Takes the video views back from the floating window, if one was in use, so they are
        // shown in this screen again.
        this.attachFloatingViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.logInfo("socket","CALLonNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the engine recover from any interruption it had while the screen was in the
        // background. The floating window is then dismissed and the balance checked again.
        if(rtcEngine !=null) rtcEngine.recoverFromInterruption();
        this.attachFloatingViews();
        if(floatingBinder != null){
            floatingBinder.dismissFloatView();
        }
        this.checkBalance();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        logCall("CallOnRestart");
    }



    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }

    @Override
    protected void initView() {
        super.initView();
        // Lets the call screen appear over the lock screen, turn the display on and stay on while
        // a call rings or runs.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (!isScreenOn) {
            // Acquiring with ACQUIRE_CAUSES_WAKEUP wakes the display; the lock is released at once
            // because the window flags above keep the screen on from then on.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, className);
            wl.acquire();
            wl.release();
        }
        Intent intent = getIntent();
        // Extras from the launcher: "type" goes into callType, "isCall" into isIncomingCall and
        // "toUid" is the peer's uid.
        callType = intent.getIntExtra("type", 0);
        conversaId = intent.getStringExtra("conversaId");
        isIncomingCall = intent.getBooleanExtra("isCall", false);
        peerUid = intent.getStringExtra("toUid");
        // Both of these global settings are cleared again in releaseResources, so every exit path
        // has to go through it.
        RongHelper.getInstance().setUserId(conversaId);
        UserSession.getInstance().setCalling(true);
        selfUid = UserSession.getInstance().getUserId();
        conversaIdCopy = conversaId;
        logCall(peerUid +"_"+ conversaId +"_"+callType+"_"+selfUid);
        // Registered here and unregistered in finishCall or onDestroy; the Subscribe handlers
        // above only run between those points.
        EventBus.getDefault().register(this);
        smallAvatarView = findViewById(R.id.icon);
        signatureView = findViewById(R.id.content);
        nameView = findViewById(R.id.name);
        avatarView = findViewById(R.id.avatar);
        bottomPanel = findViewById(R.id.bottom_panel);
        videoContainer = findViewById(R.id.full_view_container);
        soloPanel = findViewById(R.id.solo_panel);

        this.timeChargeEnabled = UserSession.getInstance().getUser().getSex() ==1;

        netTipView =  findViewById(R.id.text_tips);
        netTipView.setVisibility(View.GONE);
        attentButton = findViewById(R.id.attent_button);

        // The gift animation layer is built for both call types; receiving a gift needs giftPanel
        // to be non-null.
        giftPanel = new GiftDisplay(context, (ViewGroup)findViewById(R.id.animContainer));
        giftPanel.attachToParent();

        // Video calls get a bottom control bar and two video containers. The small local container
        // swaps feeds when tapped and can be dragged inside drag_container.
        if (isVideoCall()) {
            attachRtcView(speakerController = new MessageBarView(context, bottomPanel));
            otherVideoContainer = (ViewGroup) findViewById(R.id.other_video_container);
            myVideoContainer = (ViewGroup) findViewById(R.id.my_video_container);
            attachRtcView(myVideoView = new VideoContainerView(context, myVideoContainer));
            myVideoView.setPanelVisible(false);
            attachRtcView(otherVideoView = new VideoContainerView(context, otherVideoContainer));
            otherVideoView.setPanelVisible(false);
            RelativeLayout dragContainer = findViewById(R.id.drag_container);
            myVideoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swapVideoViews();
                }
            });
            DragTouchListener dragListener = new DragTouchListener(myVideoContainer, dragContainer);
            myVideoContainer.setOnTouchListener( dragListener );
            timeView = findViewById(R.id.time);
        } else {
            // Voice calls hide the minimize button and use the header panel and focus button
            // instead; the small avatar is hidden from the start.
            findViewById(R.id.minimize_button).setVisibility(View.GONE);
            attachRtcView(voicePanel = new RoomHeaderView(context, soloPanel));
            timeView = findViewById(R.id.time);
            smallAvatarView.setVisibility(View.GONE);
            findViewById(R.id.focus_button).setVisibility(View.VISIBLE);
        }
        // The invite panel is shown while ringing and removed by releaseCallPanel once the peer
        // joins or the accept succeeds; hasCallPanel is how other handlers tell ringing apart from
        // an active call.
        attachRtcView(callPanel = new CallInviteView(context, videoContainer));
        if (!isIncomingCall) {
            callPanel.updateCallType(callType);
        }
        callPanel.startTimeout();


        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only video calls minimize from the back button; in a voice call the focus button
                // is the only way to minimize.
                if (!isVideoCall()) {
                    return;
                }
                if (tryMinimize(true)) {
                    moveTaskToBack(true);
                }
            }
        });

        findViewById(R.id.focus_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 移到后台
                if (tryMinimize(true)) {
                    moveTaskToBack(true);
                }
            }
        });

        attentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the follow button is hidden; on failure it stays visible.
                HttpUtils.setAttent(context, peerUid, new ValueConsumer<AttentEntity>() {
                    @Override
                    public void accept(AttentEntity entity) {
                        ToastUtils.showToast("已关注");
                        attentButton.setVisibility(View.GONE);
                    }
                });
            }
        });

        attachRtcView(messagePanel = new ChatListView(context, (ViewGroup) findViewById(R.id.chat_list_container)));

        // Loads the peer's profile in parallel with the RTC setup; if the load fails, the screen
        // closes.
        loadPeerInfo();

        rtcEngine = new RongLiveHelper();
        rtcEngine.init((Activity) this);
        rtcEngine.setListener((RongLiveHelper.LiveListener) this);

        rtcEngine.setFaceListener(new BeautyVideoFrameListener.ErrorListener() {
            @Override
            public void onError(String err) {
                CallActivity.this.logCall("frame-error-"+ err);
            }
        });

        // With a null callback this only configures the engine and, for video, starts the camera
        // preview; nothing is notified when it finishes.
        setupRtc((OperationCallback) null);

        // Joins the room right away while ringing. On failure the call is cancelled or rejected
        // depending on direction, and a generic error toast is shown.
        joinRoom3(new OperationCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                if (isIncomingCall) {
                    cancelCall();
                } else {
                    rejectCall();
                }
                showStateError();
            }
        });
        requestAudioFocus();
    }

    void initResultLauncher(){
        // Cancelling both the task and the Timer stops the UI updates and charging; calling it
        // again when both are null does nothing.
        TimerTask task = this.timerTask;
        if (null != task) {
            task.cancel();
            this.timerTask = null;
        }

        Timer timer = this.callTimer;
        if (null != timer) {
            timer.cancel();
            this.callTimer = null;
        }
    }


    protected boolean hasCallPanel() {
        return callPanel != null;
    }


    /**
     * dismissAllowingStateLoss is used because this runs from network callbacks during teardown,
     * when the fragment state may already have been saved.
     */
    protected void dismissDialogs() {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (null != list && list.size() > 0) {
            for (Fragment fragment : list) {
                if (null != fragment && fragment instanceof BaseDialog) {
                    BaseDialog dlgFragment = (BaseDialog) fragment;
                    dlgFragment.dismissAllowingStateLoss();
                }
            }
        }
    }

    public void restartSelf() {
        // Starts CallActivity with an intent that carries no extras; onNewIntent only logs it.
        startActivity(new Intent(this, CallActivity.class));
        logCall("startSelf");
    }

    public boolean isFloatingShowing() {
        FloatingService.FloatingBinder binder = this.floatingBinder;
        if(binder == null){
            return  false;
        }
        return binder.isShowing();
    }

    private  void cancelCall(){
        // Cancels the call on the server with a loading dialog. The screen closes on both success
        // and error, but the cancel notice (action 1) goes to the peer only after a successful
        // cancel on the waiting side.
        HttpUtils.cancel(conversaId, new HttpEntityCallBack<BaseEntity<RongInitiateEntity>>() {

            @Override
            public Dialog createLoadingDialog() {
                return DialogUtils.createLoadingDialog(context);
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                CallActivity.this.finishCall();
            }

            @Override
            public void onSuccess(BaseEntity<RongInitiateEntity> response, String msg) {
                if(CallActivity.this.isIncomingCall){
                    sendCallIM(1, null, null);
                }
                CallActivity.this.finishCall();
            }
        });
    }

    private  void rejectCall(){
        // Rejects the call on the server. On success the reject notice (action 2) goes to the peer
        // before the screen closes; on error the failure is logged and the screen still closes.
        HttpUtils.reject(conversaId, new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {

            @Override
            public Dialog createLoadingDialog() {
                return DialogUtils.createLoadingDialog(context);
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                CallActivity.this.logCall("httpReject:code:"+code+"==>msg:"+msg);
                CallActivity.this.finishCall();
            }

            @Override
            public void onSuccess(BaseEntity<EmptyEntity> response, String msg) {
                sendCallIM(2,null,null);
                CallActivity.this.finishCall();
            }
        });
    }

    private void finishCall(){
        // Releases before finishing so the engine, timer and global session flags are reset even
        // if onDestroy runs later. On API 21+ the task is also removed from recents.
        releaseResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onOtherUserJoined(String userId) {
        // When the joining user is the peer, the invite panel is removed, remote video starts and
        // the timer begins. The waiting side then pushes its own streams for any joined user; if
        // that fails, the call is cancelled.
        logCall("onPushRTC:"+userId+":"+hasCallPanel());
        if((userId.equals(peerUid) )){
            releaseCallPanel();
            onRemoteConnected();
        }
        if(isIncomingCall){
            ensurePushed(new OperationCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    cancelCall();
                    showStateError();
                }
            });
        }
    }

    @Override
    public void onUserLeft2(String userId) {
        // Leaves while the invite panel is still up are ignored. After that, the conversation is
        // ended, notifying the peer only if the peer has not already sent its hang-up signal.
        if((userId.equals(peerUid) )){
            if(hasCallPanel()){
                return;
            }
            ToastUtils.showToast("对方已挂断");
            endConversation(!peerHungUp);
        }
    }

    @Override
    public void onFirstFrame(String userId) {
        // The small avatar covers the peer's video until the first frame arrives, so it is hidden
        // here.
        RongLiveHelper.LiveListener.super.onFirstFrame(userId);
        if(userId.equals(peerUid)){
            this.smallAvatarView.setVisibility(View.GONE);
        }
    }

    private void loadPeerInfo() {
        // peerUser is used later by checkBalance, the gift dialog and sendCallIM, which all expect
        // the profile to be loaded by then. If this request fails, the screen closes.
        HttpUtils.getUserInfo(peerUid, new HttpEntityCallBack<BaseEntity<UserEntity>>() {

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                finishCall();
            }

            @Override
            public void onSuccess(BaseEntity<UserEntity> response, String msg) {
                peerUser = response.getData();
                if (callPanel != null) {
                    String hint;
                    // The hint depends on direction: the waiting side sees "waiting for the peer
                    // to accept", the other side sees "invites you to a call". The video or voice
                    // wording follows callType.
                    if (isIncomingCall) {
                        hint =  isVideoCall() ? "正在等待对方接受视频邀请..." : "正在等待对方接受语音邀请...";
                    } else {
                        hint = isVideoCall() ? "邀请您进行视频通话..." :  "邀请您进行语音通话...";
                    }
                    callPanel.bindInvite(callType, hint, peerUser);
                }
                nameView.setText(peerUser.getUserNickname());
                ImageLoader.load(context, peerUser.getAvatar(), avatarView);
                if (voicePanel != null) {
                    voicePanel.bindUser(peerUser);
                }
                ImageLoader.load(context, peerUser.getAvatar(), smallAvatarView);
                signatureView.setText(peerUser.getSignature());
                // getIsAttent value 1 hides the follow button; any other value shows it.
                if(peerUser.getIsAttent()==1){
                    attentButton.setVisibility(View.GONE);
                }else{
                    attentButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void requestAudioFocus() {
        // Requests permanent focus on the voice-call stream. Every focus change re-runs the
        // low-volume warning, and the check also runs once right away.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if( audioManager != null){
              audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
                  @Override
                  public void onAudioFocusChange(int focusChange) {
                      warnLowVolume();
                  }
              }, AudioManager.STREAM_VOICE_CALL,AudioManager.AUDIOFOCUS_GAIN);
        }
        warnLowVolume();
    }

    private void warnLowVolume(){
        if(VolumeUtils.isVolumeLow(context)){
            ToastUtils.showToast("当前音量过低,请调大音量");
        }
    }

    private void checkBalance(){
        // Skipped when time charging is off, or before the peer profile has loaded, since the
        // price comes from peerUser.
        if(!this.timeChargeEnabled){
            return;
        }
        if(peerUser == null ){
            return ;
        }
        HttpUtils.getAssetInfo(new HttpEntityCallBack<BaseEntity<AssetInfoEntity>>() {
            @Override
            public void onSuccess(BaseEntity<AssetInfoEntity> response, String msg) {
                // Example: coin "30" against a voice price of 50 shows the low-balance alert,
                // while coin "50" does not. The coin string must parse as a long.
                long balance =  Long.parseLong(response.getData().getCoin());
                long chargeValue =   (callType == 2?peerUser.getVoiceValue():peerUser.getVideoValue());
                if( balance < chargeValue){
                    showAlert("您的余额不足");
                }
            }
        });
    }

    private void showAlert(String msg){
        // Confirming the dialog opens the coin page; cancelling does nothing.
        DialogUtils.showTitleDialog(context, msg,new DialogUtils.ExitCallback(){

            @Override
            public void onInput(Dialog dialog, String value) {
                ActivityNavigator.toCoin(context);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void requestCallPermissions(){
        // The accept button is disabled while permissions and the accept request are pending,
        // which stops repeated taps from starting the flow twice.
        if(callPanel!=null) callPanel.setButtonClickable("accept",false);
        PermissionUtils.requestPermissions(this, new ActionHandler() {
            @Override
            public void perform() {

                // Order: permissions granted, then the server accepts, then local streams are
                // published, then the invite panel is removed and a 10-second wait for the peer
                // begins.
                acceptCall(new OperationCallback(){
                    @Override
                    public void onSuccess() {
                        ensurePushed(new OperationCallback() {


                            // A failed push re-enables accept and ends the conversation with a
                            // notice to the peer.
                            @Override
                            public void onError() {
                                if(callPanel != null){
                                    callPanel.setButtonClickable("accept",true);
                                }
                                endConversation(true);
                                showStateError();
                            }

                            @Override
                            public void onSuccess() {
                                CallActivity.this.logCall("push-success");
                                CallActivity.this.releaseCallPanel();
                                // If the peer has not joined 10000 ms after a successful push, the
                                // call is ended with a notice and a long toast.
                                ThreadUtils2.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!peerConnected){
                                            ToastUtils.showLongToast("对方状态异常,请稍后重试");
                                            endConversation(true);
                                        }
                                    }
                                },10000L);
                            }
                        });
                    }

                    // Accept errors are already handled inside acceptCall, so nothing more is done
                    // here.
                    @Override
                    public void onError() {
                    }
                });
            }

            @Override
            public void onCancel() {
                super.onCancel();
                CallActivity.this.logCall("接听:权限拒绝:onRefused");
                // On refusal, accept is enabled again and a dialog offers a path to the app's
                // permission settings.
                if(callPanel!=null) callPanel.setButtonClickable("accept",true);
                DialogUtils.showTitleDialog(CallActivity.this.context, "获取权限失败,请到设置里打开",
                        new DialogUtils.InputCallback(){
                    @Override
                    public void onInput(Dialog dialog, String value) {
                        dialog.dismiss();
                        ActivityNavigator.toPermissionSetting(context);
                    }
                });
            }
        },PermissionUtils.getAudioCameraPermissions());
    }

    private void showStateError(){
        ToastUtils.showToast("状态异常,请稍后重试");
    }

    private boolean isVideoCall(){
        return callType == 1;
    }

    private void releaseCallPanel(){
        // Also cancels the call notification. After this, hasCallPanel returns false, which moves
        // the exit and leave handlers from ringing behaviour to in-call behaviour.
        NotificationHelper.cancelNotification();
        if (callPanel != null) {
            callPanel.release();
            releaseRtcView(callPanel);
            callPanel = null;
        }
    }

    private void onRemoteConnected(){
        // The timer start time is taken here, so the elapsed minutes and charging count from the
        // moment the peer connected.
        peerConnected = true;
        this.playRemoteVideo();
        this.showSelfVideo();
        startTimer(System.currentTimeMillis());
        warnLowVolume();
    }

    private  void  playRemoteVideo(){
        // Asks the engine to play the peer's stream; the video view arrives later through
        // onVideoViewReady.
        rtcEngine.playRemoteUser(peerUid, 1);
        logCall("playRemoteRTCUser-"+  peerUid);
    }

    private void exitToEndPage(){
        // The callEnded guard means only the first caller closes the screen and opens the end page
        // for conversaId.
        if(callEnded) return;
        finishCall();
        CallEndActivity.start(this, conversaId);
        callEnded = true;
    }

    private void showSelfVideo() {
        // The tag records which uid the container is showing; attachFloatingViews and
        // showFloatingWindow need both tags set before they touch the views.
        View view = rtcEngine.getPreviewView();
        if (view != null) {
            if (myVideoView != null) {
                myVideoView.setVideoView(view);
                myVideoView.setTag(selfUid);
            }
        }
        logCall("showMyVideoView");
    }

    private void showOtherVideo(View view) {
        // A null view leaves the remote container unchanged, but the step is still logged.
        if (view != null) {
            if (otherVideoView != null ) {
                otherVideoView.setVideoView(view);
                otherVideoView.setTag(peerUid);
            }
        }
        logCall("showOtherVideoView");
    }

    private void attachFloatingViews() {
        // Runs only for a video call with a connected floating binder and both containers tagged.
        // It takes both video views back from the floating window into their containers.
        if (floatingBinder == null ) {
            return;
        }
        if(!isVideoCall()){
            return;
        }
        if( myVideoView == null || otherVideoView == null ){
            return ;
        }
        String myTag = myVideoView.getTag();
        String otherTag = otherVideoView.getTag();
        if( otherTag == null || myTag == null){
            return ;
        }
        View myView = floatingBinder.getFloatView();
        if(myView == null) return;
        myVideoView.setVideoView(myView);
        View otherView = floatingBinder.getOverlayView();
        if(otherView == null) return;
        otherVideoView.setVideoView(otherView);

        // Swap twice after a short delay so both views are re-attached in their original places
        ThreadUtils2.postDelayed(new Runnable() {
            @Override
            public void run() {
                swapVideoViews();
                swapVideoViews();
            }
        },50L);
    }

    private void swapVideoViews() {
        // Views and tags are swapped together so each tag keeps naming the uid shown in its
        // container. Example: my=(self view, selfUid), other=(peer view, peerUid) becomes my=(peer
        // view, peerUid), other=(self view, selfUid).
        if (myVideoView == null || otherVideoView == null) {
            return;
        }
        View myView = myVideoView.getVideoView();
        View otherView = otherVideoView.getVideoView();
        String myTag = myVideoView.getTag();
        String otherTag = otherVideoView.getTag();
        otherVideoView.setVideoView(myView);
        myVideoView.setVideoView(otherView);
        myVideoView.setTag(otherTag);
        otherVideoView.setTag(myTag);
    }

    protected void showBeautyPanel() {
        // The beauty actions only turn on the face-processing hook in the engine; no dialog is
        // shown.
        rtcEngine.setFaceDetectionEnabled(true);
    }

    protected boolean showFloatingWindow() {
        // For video, both current views are handed to the floating window and its result is
        // returned. For voice, a plain floating window is started and false is returned. Without a
        // binder it returns false.
        if(this.floatingBinder!=null){
            if(isVideoCall()){
                if( myVideoView == null || otherVideoView == null ){
                    return false;
                }
                String myTag = myVideoView.getTag();
                String otherTag = otherVideoView.getTag();
                if( otherTag == null || myTag == null){
                    return false;
                }
                View otherView = otherVideoView.getVideoView();
                View myView = myVideoView.getVideoView();
                FloatingService.FloatingBinder binder = this.floatingBinder;
                getSelf();
                return binder.showFloatView(this,otherView,myView);
            }else{
                FloatingService.FloatingBinder binder = this.floatingBinder;
                getSelf();
                binder.startFloatView(this);
            }
        }
        return false;
    }

    public boolean tryMinimize(final boolean minimize ) {
        // Already bound: the window is shown now and true is returned. A bind still pending also
        // returns true, but nothing is shown yet.
        if (floatingBound) {
            if (minimize) {
                showFloatingWindow();
            }
            return true;
        }

        if(floatingConnection != null){
            return true;
        }

        // On API 23+ without overlay permission, a dialog opens the settings screen for this
        // package and false is returned, so the caller does not move the task to the back. The
        // answer comes back in onActivityResult with request code 0.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ){
            if(!Settings.canDrawOverlays(this)){
                DialogUtils.showTitleDialog(context, "最小化需要授权使用", new DialogUtils.ExitCallback() {
                    @Override
                    public void onInput(Dialog dialog, String value) {
                        Intent intent =new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())) ;
                        startActivityForResult(intent,0);
                    }
                    @Override
                    public void onCancel() {
                    }
                });
                return false;
            }
        }
        // The window is shown from onServiceConnected once the binder arrives. A disconnect only
        // clears floatingBound and keeps floatingConnection, so later calls return true without
        // binding again.
        floatingConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                floatingBound = true;
                floatingBinder = (FloatingService.FloatingBinder) service;
                if (minimize) {
                    showFloatingWindow();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                floatingBound = false;
            }
        };
        AppLogger.logInfo("bindService");
        bindService(new Intent(this, FloatingService.class), floatingConnection, BIND_AUTO_CREATE);
        return true;
    }

    public void showChargeDialog() {
        // The pay manager is built once. Its success callback refreshes the coin balance, and
        // payment failures are ignored.
        if (payHelper == null){
            payHelper = new PayManager(this);
            payHelper.setBaseUrl("Charge.getAliOrder");
            payHelper.setNotifyUrl(AgreementType.payNotifyUrl);
            payHelper.setCallback(new PayCallback() {
                @Override
                public void onSuccess() {
                    PayManager helper = CallActivity.this.payHelper;
                    if (helper != null){
                        helper.refreshCoinBalance();
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        }
        ChargeDialogFragment fragment = new ChargeDialogFragment();
        fragment.setPayManager(payHelper);
        fragment.show(getSupportFragmentManager(), "ChatChargeDialogFragment");
    }

    protected void logCall(String log){
        // Each entry goes both to the log file with a CALL-LOG- prefix and to the log under the
        // RongHelper tag.
        AppLogger.writeToFile("CALL-LOG-"+ log);
        AppLogger.logInfo("RongHelper",log);
    }

    protected void releaseResources(){
        // Every step is null-checked or repeatable, so finishCall and onDestroy can both reach
        // this. The log upload runs on each call.
        this.logCall("release");
        if(rtcEngine!=null){
            rtcEngine.release();
            rtcEngine = null;
        }
        if(callPanel!=null){
            callPanel.release();
            releaseRtcView(callPanel);
            callPanel = null;
        }
        if(messagePanel!=null){
            messagePanel.release();
            releaseRtcView(messagePanel);
            messagePanel = null;
        }

        dismissDialogs();
        // Clears the global user id and calling flag that initView set, and stops the timer so no
        // more charges are sent after release.
        RongHelper.getInstance().setUserId(null);
        initResultLauncher();
        UserSession.getInstance().setCalling(false);
        releaseRtcView(speakerController) ;
        releaseRtcView( myVideoView);
        releaseRtcView(otherVideoView);
        speakerController = null;
        myVideoView = null;
        otherVideoView = null;

        if(giftPanel!=null){
            giftPanel.release();
            giftPanel.detach();
            giftPanel = null;
        }
        if (floatingBinder != null) {
            floatingBinder.dismissFloatView();
        }

         AppLogger.uploadLogs();
    }

    private void setupRtc(OperationCallback callback) {
        // Speaker output and the microphone are turned on for both call types at 720x1280. Video
        // then opens the camera and reports through openCamera, while voice syncs the panel icons
        // and succeeds at once.
        rtcEngine.setResolution(RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_720_1280);
        rtcEngine.setMuted(false);
        rtcEngine.setPendingFlag(true);
        rtcEngine.setPreviewLayout(videoContainer);
        rtcEngine.setSpeakerEnabled(true);
        if (isVideoCall()) {
            rtcEngine.setMicEnabled(true);
            openCamera(callback);
        } else {
            rtcEngine.setMicEnabled(true);
            RoomHeaderView panel = voicePanel;
            if(panel != null){
                panel.updateGiftIcon(rtcEngine.isSpeakerEnabled());
                voicePanel.updateMuteIcon(false);
            }
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    private void joinRoom3(final OperationCallback callback) {
        // With no engine, such as after release, the callback is never invoked. Once roomJoined is
        // true, later calls succeed at once without joining again.
        RongLiveHelper engine = rtcEngine;
        if (engine != null) {
            if (roomJoined) {
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
            // Joins using conversaIdCopy as the room id; the video flag follows callType.
            engine.joinRoom2(true, this.isVideoCall(), conversaIdCopy, new OperationCallback() {
                @Override
                public void onSuccess() {
                    roomJoined = true;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError() {
                    roomJoined = false;
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
        }
    }

    private void openCamera(final OperationCallback callback) {
        // Succeeds at once if the preview is already running; a failure clears the flag so a later
        // call tries again.
        if (cameraOpened) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        rtcEngine.startPreview(new OperationCallback() {
            @Override
            public void onSuccess() {
                cameraOpened = true;
                logCall("openCameraSuccess");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError() {
                CallActivity.this.logCall("openCameraonError");
                cameraOpened = false;
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    private void openMicrophone(final OperationCallback callback) {
        // Publishes the local streams; micOpened records the result, so ensurePushed publishes
        // only once.
        rtcEngine.publishLiveStreams(new OperationCallback() {
            @Override
            public void onSuccess() {
                micOpened = true;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError() {
                micOpened = false;
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    private void ensurePushed(final OperationCallback callback){
        // Steps: the room must be joined, already published streams succeed at once, and otherwise
        // setupRtc runs first when the camera is not open. cameraOpened stays false in voice
        // calls, so setupRtc runs again before publishing there.
        if(!roomJoined){
            callback.onError();
            logCall("推流失败,未加入房间调用");
            return;
        }
        if(micOpened){
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        if(!cameraOpened){
            setupRtc(new OperationCallback() {
                @Override
                public void onSuccess() {
                    openMicrophone(callback);
                }

                @Override
                public void onError() {
                    micOpened = false;
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
        }else{
            openMicrophone(callback);
        }
    }

    private void acceptCall(final OperationCallback callback){
        // Error code 2001 sends the user to the coin page and keeps the call screen open, while
        // other errors close it. Accept is enabled again in both cases. isAutoJump returns false,
        // which turns off the callback's automatic navigation.
        HttpUtils.accept(conversaId, new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                if(callPanel != null){
                    callPanel.setButtonClickable("accept",true);
                }
                logCall("accept_oneror"+code+"==>msg:"+msg);
                if (code == 2001) {
                    ActivityNavigator.toCoin(context);
                } else {
                    finishCall();
                }
            }

            @Override
            public void onSuccess(BaseEntity<EmptyEntity> response, String msg) {
                logCall("accept_net_success");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected boolean isAutoJump() {
                return false;
            }
        });
    }

    private synchronized void sendCallIM(int action, String length, VarargsCallback callback) {
        // Action 0 sends the invite-type message carrying the call length and runs the callback;
        // 1, 2 and 3 send cancel, reject and agree notices; any other value sends nothing. Action
        // 0 reads peerUser, so the peer profile must already be loaded.
        AppLogger.logInfo("RongHelper", "sendIM:" + action);
        if (action == 0) {
            ChatNotifier.sendInvite(peerUser.getId(), callType, length, conversaId, callback);
        } else if (action == 1) {
            ChatNotifier.sendCancelNotice(peerUid, callType, conversaId);
        } else if (action == 2) {
            ChatNotifier.sendRejectNotice(peerUid, callType, conversaId);
        } else if (action == 3) {
            ChatNotifier.sendAgreeNotice(peerUid, callType, conversaId);
        }
    }

    private void endConversation(final boolean notifyPeer) {
        // The conversaEnded guard only stops repeats after a success. While a request is still in
        // flight, a second call can start another request.
        logCall("httpEnd");
        if (conversaEnded) {
            return;
        }
        HttpUtils.endConversa(conversaId, new HttpEntityCallBack<BaseEntity<RongConversaInfoEntity>>() {
            @Override
            public Dialog createLoadingDialog() {
                return DialogUtils.createLoadingDialog(context);
            }

            @Override
            public void onError(int code, String msg) {
                // On error the flag stays false and the screen stays open, so a later trigger can
                // retry.
                super.onError(code, msg);
                conversaEnded = false;
                logCall("endConversa:onError:" + code + msg);
            }

            @Override
            public void onSuccess(BaseEntity<RongConversaInfoEntity> response, String msg) {
                conversaEnded = true;
                RongConversaInfoEntity data = response.getData();
                // With notifyPeer, the screen closes only after the length message has been sent.
                // Without it, the screen closes right away. In both cases the end page appears
                // only when time charging is off.
                if (notifyPeer) {
                    logCall("结束通话:正常:" + data.getLength());
                    sendCallIM(0, data.getLength(), new VarargsCallback() {
                        @Override
                        public void dispatch(Object... args) {
                            AppLogger.logInfo("RongHelper", "发送消息成功:" + notifyPeer);
                            AppLogger.logInfo("isTimeChange:" + !timeChargeEnabled);
                            if (!timeChargeEnabled) {
                                exitToEndPage();
                            }
                            finishCall();
                        }
                    });
                } else {
                    AppLogger.logInfo("isTimeChange:" + !timeChargeEnabled);
                    if (!timeChargeEnabled) {
                        exitToEndPage();
                    }
                    finishCall();
                }
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }
        });
    }

    protected void attachRtcView(BaseRongView view) {
        // Registers this activity as the view's event callback, so the view's button actions reach
        // onEvent.
        if (view != null) {
            view.setCallback(this);
            view.attachToParent();
        }
    }

    protected void releaseRtcView(BaseRongView view) {
        // Detaches before clearing the callback, so a released view can no longer send actions
        // back into this activity.
        if (view != null) {
            view.detach();
            view.setCallback((Callback2) null);
            view.release();
        }
    }

    @Override
    public void onVideoViewReady(View view, int state) {
        logCall("onPlayRTCView:" + state + ":" + peerUid);
        // Only state 1 places the remote view and refreshes the local one; other states are only
        // logged.
        if (state == 1) {
            showOtherVideo(view);
            showSelfVideo();
        }
    }

    @Override
    public void onPlaybackStall(boolean available) {
        RongLiveHelper.LiveListener.super.onPlaybackStall(available);
        logCall("onVideoState:" + available);
        // Shows the network warning while playback is unavailable and hides it when playback is
        // available again.
        if (available) {
            if (netTipView != null) netTipView.setVisibility(View.GONE);
        } else {
            if (netTipView != null) netTipView.setVisibility(View.VISIBLE);
        }
    }

    protected void handleAction(String action, Object extra) {
        // While the invite panel is up, exit requests are ignored, because leaving during ringing
        // goes through cancel. Otherwise the conversation is ended with a notice to the peer.
        if (action.equals("exit_room")) {
            if (hasCallPanel()) {
                return;
            }
            endConversation(true);
        }
        // Actions are matched in two chains; "exit_room" is handled above and then matches nothing
        // below. "openshare" is accepted but does nothing.
        if (action.equals("cancel")) {
            logCall("btn_ring_cancel");
            if (isIncomingCall) {
                cancelCall();
            } else {
                rejectCall();
            }
        } else if (action.equals("accept")) {
            logCall("btn_ring_accept");
            requestCallPermissions();
        } else if (action.equals("openmore")) {
            showRongDialog(new MoreDialog());
        } else if (action.equals("switchCamera")) {
            logCall("切换摄像头");
            rtcEngine.switchCamera();
        } else if (action.equals("switchPushMirror")) {
            logCall("btn_switchPushMirror");
            rtcEngine.togglePreviewMirror();
        }
        if (action.equals("openintpoutmsg")) {
            showRongDialog(new InputDialog());
        } else if (action.equals("exit_room_end")) {
            logCall("exitRoomEnd");
            if (hasCallPanel()) {
                return;
            }
            endConversation(true);
        } else if (action.equals("spackclick")) {
            // Flips the speaker and then reads the engine state back into both panels, so the
            // icons match what the engine actually reports.
            boolean speakerOn = rtcEngine.isSpeakerEnabled();
            rtcEngine.setSpeakerEnabled(!speakerOn);
            if (voicePanel != null) {
                voicePanel.updateGiftIcon(rtcEngine.isSpeakerEnabled());
            }
            if (speakerController != null) {
                speakerController.updateMuteIcon(rtcEngine.isSpeakerEnabled());
            }
            logCall("扬声器状态改变:" + speakerOn);
        } else if (action.equals("muteclick")) {
            // Flips mute the same way and shows a toast for the new state.
            boolean muted = rtcEngine.isMuted();
            logCall("btn_MUTE_CLICK state:" + muted);
            rtcEngine.setMuted(!muted);
            if (voicePanel != null) {
                voicePanel.updateMuteIcon(rtcEngine.isMuted());
            }
            if (speakerController != null) {
                speakerController.updateMuteIcon(rtcEngine.isMuted());
            }
            if (rtcEngine.isMuted()) {
                ToastUtils.showToast("已静音");
                logCall("btn_MUTE_CLICK 已静音");
            } else {
                logCall("btn_MUTE_CLICK 已解除静音");
                ToastUtils.showToast("已解除静音");
            }
        } else if (action.equals("openCharge")) {
            logCall("btn_OPEN_CHARGE");
            showChargeDialog();
        } else if (!action.equals("openBeautyDialog") && !action.equals("openbeauty")) {
            if (action.equals("openchatmsg")) {
                ActivityNavigator.toMessage(context);
            } else if (!action.equals("openshare")) {
                if (action.equals("opengift")) {
                    logCall("btn_OPEN_GIFT");
                    // The last argument differs by direction: the waiting side passes selfUid and
                    // the other side passes peerUid.
                    if (isIncomingCall) {
                        GiftDialog2.showLive1v1(this, conversaId, peerUid, peerUser.getUserNickname(), peerUser.getAvatar(), selfUid);
                    } else {
                        GiftDialog2.showLive1v1(this, conversaId, peerUid, peerUser.getUserNickname(), peerUser.getAvatar(), peerUid);
                    }
                } else if (action.equals("sendmsg")) {
                    String userId = UserSession.getInstance().getUserId();
                    // For "sendmsg", extra must be the message text; a null extra sends nothing.
                    String text = (String) extra;
                    if (text != null) {
                        LiveMessageSender.sendLiveText(userId, text, null);
                    }
                } else if (action.equals("time_end")) {
                    logCall("time_end_ring");
                    // "time_end" cancels the call through the server, the same way as the cancel
                    // button on the waiting side.
                    cancelCall();
                }
            }
        } else {
            showBeautyPanel();
            logCall("btn_openBeautyDialog");
        }
    }

    @Override
    public void onLog(String log) {
        RongLiveHelper.LiveListener.super.onLog(log);
        logCall(log);
    }

    // Charges once when the call starts and then at every full minute
    protected void checkCharge(long beginTime) {
        // Integer seconds since the peer connected. Example: 60 s gives minutes 1 and remainder 0,
        // so a charge is made; 61 s gives remainder 1, so none is made; 0 s matches on the first
        // tick. This runs on the Timer thread, not the main thread.
        long seconds = (System.currentTimeMillis() - beginTime) / 1000L;
        long minutes = seconds / 60L;
        long remainder = seconds % 60L;
        if (minutes > 0L && remainder == 0L || seconds == 0L) {
            if (!timeChargeEnabled) {
                return;
            }
            HttpUtils.timeCharge(conversaId, new HttpEntityCallBack<BaseEntity<TimeChargeEntity>>() {
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    logCall("timeCharge-" + conversaId + ":error" + code);
                    // Code 1000 also stops the timer. Every charge error ends the conversation
                    // with a notice to the peer.
                    if (code == 1000) {
                        initResultLauncher();
                    }
                    endConversation(true);
                }

                @Override
                public void onSuccess(BaseEntity<TimeChargeEntity> response, String msg) {
                    TimeChargeEntity data = response.getData();
                    logCall("timeCharge-" + conversaId + ":success");
                    // isTips value 1 shows the server's message in the dialog that can open the
                    // coin page.
                    if (data.getIsTips() == 1) {
                        showAlert(data.getTipMsg());
                    }
                }
            });
        }
    }

    protected void showRongDialog(BaseRongFragment dialog) {
        dialog.setCallback(this);
        // Tagged by class simple name; this activity receives the dialog's actions through the
        // callback.
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    @Override
    public void onEvent(Object... args) {
        // args[0] must be the action string and the optional args[1] is passed along as extra;
        // empty calls are ignored.
        if (args.length > 0) {
            String action = (String) args[0];
            if (args.length > 1) {
                handleAction(action, args[1]);
            } else {
                handleAction(action, (Object) null);
            }
        }
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    protected void startTimer(final long beginTime) {
        // Any earlier timer is stopped first, so only one timer runs and each minute is charged
        // once.
        initResultLauncher();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The label is set on the main thread; example: 125000 ms elapsed shows 2 minutes,
                // because the division rounds down.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String timeStr = "已通话" + (System.currentTimeMillis() - beginTime) / 1000L / 60L + "分钟";
                        if (timeView != null) {
                            timeView.setText(timeStr);
                        }
                        updateFloatingTime(timeStr);
                    }
                });
                checkCharge(beginTime);
            }
        };
        (callTimer = new Timer()).schedule(timerTask, 0L, 1000L);
    }

    private void updateFloatingTime(String hint) {
        // Only voice calls show elapsed time in the floating window, and only while the service is
        // bound.
        if(isVideoCall()) return;
        FloatingService.FloatingBinder binder = this.floatingBinder;
        if(binder == null) return;
        if(!this.floatingBound) return;
        binder.logMessage(hint);
    }

    @Override
    public void onError2(String userId) {
    }

    @Override
    public void onAudioLevel(String userId, int state) {
    }

    @Override
    public void onRoomJoinRequest(String userId, String message) {
    }

    // Back is disabled during a call
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPlayCDNView(View view) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call;
    }
}
