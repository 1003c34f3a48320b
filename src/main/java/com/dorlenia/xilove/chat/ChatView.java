/*
 * Runs a one-to-one chat screen: it inflates view_chat, wires the message list, the text, emoji
 * and voice inputs and the gift panel, and passes some clicks to a ChatRoomActionListener supplied
 * by the host. History is paged through ImManager with lastMessage as a cursor, while new,
 * recalled and cleared messages arrive as EventBus events on the main thread. Each outgoing text,
 * image or voice message is first checked by a server call; on success the matching ImMessageBean
 * becomes pendingMessage and goes to the adapter's resendMessage, and error code 2009 opens a
 * dialog that offers a paid send instead. Voice is recorded while a button is held, with a
 * one-minute limit timed on recordHandler, and release() stops the handler, recorder, player and
 * adapter and unregisters from EventBus.
 */
package com.dorlenia.xilove.chat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorlenia.xilove.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.EmojiPagerAdapter;
import com.dorlenia.xilove.interfaces.ChatRoomActionListener;
import com.dorlenia.xilove.callback2.EventCallback;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.callback2.ProgressCallback;
import com.dorlenia.xilove.interfaces.CallBack;
import com.dorlenia.xilove.im.BlindDateAddFriendDialogFragment;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.adapter2.ChatAdapter;
import com.dorlenia.xilove.adapter2.SayAdapter;
import com.dorlenia.xilove.imagepreview.ImageZoomDialog;
import com.dorlenia.xilove.media.AudioPlayer;
import com.dorlenia.xilove.media.AudioRecorder;
import com.dorlenia.xilove.media.DateFormatter;
import com.dorlenia.xilove.media.EmojiSpanner;
import com.dorlenia.xilove.custom.MyImageView;
import com.dorlenia.xilove.custom.SpaceItemDecoration;
import com.dorlenia.xilove.entity.AttentEntity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.BlackEntity;
import com.dorlenia.xilove.entity.ChatCheakEntity;
import com.dorlenia.xilove.entity.ImMessageBean;
import com.dorlenia.xilove.entity.SayEntity;
import com.dorlenia.xilove.entity.SayListEntity;
import com.dorlenia.xilove.entity.TxMessageEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.event.ImMessagePromptEvent;
import com.dorlenia.xilove.event.ImRemoveAllMsgEvent;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.ui.ChatRoomActivity;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.ScreenInfo;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.StringUtils;
import com.dorlenia.xilove.util.TimeStamps;
import com.dorlenia.xilove.util.ToastUtils;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatView extends BaseInflatedView implements View.OnClickListener, EventCallback, 
        ChatAdapter.ChatListener {
    /**
     * The other party of the chat; refreshUserInfo can replace it, and the follow toggle in
     * showMoreMenu updates its isAttent value.
     */
    private UserEntity user;
    private String userId;
    /**
     * Stays null until setActionListener is called and is cleared by release(), so every use
     * checks it for null first.
     */
    private ChatRoomActionListener callback;
    /**
     * Becomes null in release(); asynchronous callbacks and event handlers check it so that late
     * results are dropped after the view is released.
     */
    private ChatAdapter adapter;
    private SmartRefreshLayout mRefreshLayout;
    private EditText editText;
    private View sendBtn;
    private TextView voiceBtn;
    private TextView mNickNameView;
    private View mVipView;
    private CheckBox mFaceBox;
    private CheckBox mVoiceCheckBox;
    private View moreBtn;
    private View mFacePanel;

    private View mGiftPanel;
    private View mAttentTipView;
    private View mFaceTipView;
    private View mFaceTipHideView;
    private View mRecordTipView;
    private ViewGroup mEmojiContainer;
    private ViewGroup mGiftContainer;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private SayAdapter mSayAdapter;
    private ImageZoomDialog imageDialog;
    /**
     * Number of messages asked for on each history page in loadHistory.
     */
    private int pageSize = 20;
    /**
     * Paging cursor for loadHistory: null asks for the newest page and replaces the list, and a
     * message asks for the page before it and prepends. After each non-empty page it is set to the
     * adapter's first message.
     */
    private V2TIMMessage lastMessage;
    
    /**
     * Message waiting for a server check; the text, image and voice flows all write it, and
     * sendPendingMessage and checkCallback send whatever it holds when the server answers.
     */
    private ImMessageBean pendingMessage;
    private InputMethodManager imm;
    /**
     * Main-thread handler created in initViews and set to null by release(). It carries the
     * one-minute recording limit and the 200 ms delayed panel opens, and every
     * removeCallbacksAndMessages(null) on it drops all of them together, not just the timer.
     */
    private Handler recordHandler;
    /**
     * Screen Y coordinate of the cancel line for voice recording: screen height minus 40 dp. With
     * a 1920 px screen at density 3 it is 1920 - 120 = 1800, so a release at rawY 1700 cancels and
     * one at 1850 sends.
     */
    private int mCancelVoicey;

    private AudioRecorder audioRecorder;
    private AudioPlayer audioPlayer;
    /**
     * File of the recording in progress; startVoiceTip creates it and deleteVoiceFile deletes it
     * and sets it back to null.
     */
    private File recordFile;
    /**
     * Recording length in milliseconds as returned by stopRecording; sendVoice rejects values
     * under 2000.
     */
    private long duration;
    /**
     * Background and label pairs for the voice button, swapped between the idle and held states by
     * startVoiceTip, sendVoice and stopVoiceTip.
     */
    private Drawable pressDrawable;
    private Drawable normalDrawable;
    private String pressText;
    private String normalText;

    public ChatView(Context context, ViewGroup group, UserEntity entity) {
        super(context, group, entity);
    }

    private void logChat(String log) {
        AppLogger.logInfo("Chat", log);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_chat;
    }

    @Override
    protected void initArgs(Object... args) {
        // Expects args[0] to be the chat partner's UserEntity; any other type there throws a
        // ClassCastException.
        user = (UserEntity) args[0];
        userId = user.getId();
    }

    @Override
    public void initViews() {
        
        ImageView mySelfIcon = (ImageView) findView(R.id.my_avatar);
        ImageView toUserIcon = (ImageView) findView(R.id.to_avatar);
        // Left avatar is the logged-in user from UserSession, right avatar the chat partner.
        ImageLoader.loadCenterCrop(context, UserSession.getInstance().getUser().getAvatar(), mySelfIcon);
        ImageLoader.loadCenterCrop(context, user.getAvatar(), toUserIcon);

        // The avatar area opens the partner's profile, whatever its local name says.
        View finishBtn = findView(R.id.layout_avatar);
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toUser(context, userId);
            }
        });

        imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mEmojiContainer = (ViewGroup) findView(R.id.emoji_panel);
        mGiftContainer = (ViewGroup) findView(R.id.gift_panel);
        recyclerView = (RecyclerView) findView(R.id.message_list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Starts top-aligned; loadHistory switches this once it knows how many items the list
        // holds.
        layoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatAdapter(context, userId, user);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        mRefreshLayout = (SmartRefreshLayout) findView(R.id.smart_layout);
        // The refresh layout is tuned so its footer and bounce do not move the chat list around.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setEnableOverScrollBounce(false);
        // Pulling down loads the page before lastMessage, which is how older history is reached.
        mRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadHistory();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Clearing the cursor makes loadHistory fetch the newest page and replace the list
                // instead of prepending.
                lastMessage = null;
                loadHistory();
            }
        });
        mRefreshLayout.setEnableRefresh(true);
        // Load-more is switched off here, so pull-to-refresh is the paging path in practice.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableFooterFollowWhenNoMoreData(false);
        mNickNameView = (TextView) findView(R.id.nick_name);
        mVipView = findView(R.id.vip_tip);
        editText = (EditText) findView(R.id.voice_input);
        sendBtn = findView(R.id.btn_send);
        // The send button only shows while the input holds text; the watcher below toggles it
        // against moreBtn.
        sendBtn.setVisibility(View.GONE);
        mVipView.setVisibility(View.GONE);

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button only sends when isFullScreen() returns true.
                if (isFullScreen()) {
                    sendInputText();
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads moreBtn, which is looked up further down in initViews; the watcher only
                // runs once the text changes.
                if (editText.getText().toString().isEmpty()) {
                    sendBtn.setVisibility(View.GONE);
                    moreBtn.setVisibility(View.VISIBLE);
                } else {
                    sendBtn.setVisibility(View.VISIBLE);
                    moreBtn.setVisibility(View.GONE);                    
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED shares the value 0 with IME_NULL, which a hardware Enter
                // key reports, so Enter sends too. The action is only consumed when a send
                // happened.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    if (isFullScreen()) {
                        sendInputText();
                        return true;
                    }
                }
                return false;
            }
        });
        editText.setOnClickListener(this);
        voiceBtn = (TextView) findView(R.id.btn_speakerText);
        // The voice button is optional in the layout, so the recording gesture is only wired when
        // it exists.
        if (voiceBtn!=null) {
            normalDrawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.common_button_normal_border2);
            pressDrawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.common_button_pressed);
            normalText = StringResUtils.getString(R.string.press_speaker);
            pressText = StringResUtils.getString(R.string.release_cancel);
            voiceBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The listener always returns true so the button keeps receiving the whole
                    // gesture after ACTION_DOWN; ACTION_CANCEL is handled like a release.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            UserSession.getInstance().getUser();
                            // Pressing starts recording and the one-minute timer at once.
                            startVoiceTip();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Releasing above the cancel line discards the recording
                            if (event.getRawY() < mCancelVoicey) {
                                stopVoiceTip();
                            } else {
                                sendVoice();
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        mAttentTipView = findView(R.id.attent_panel);
        findView(R.id.btn_mail).setOnClickListener(this);
        mFaceBox = (CheckBox) findView(R.id.ckb_facial);
        mFaceBox.setOnClickListener(this);
        moreBtn = findView(R.id.btn_more);
        if (moreBtn != null) {
            moreBtn.setOnClickListener(this);
        }
        mVoiceCheckBox = (CheckBox) findView(R.id.ckb_speaker);
        if (mVoiceCheckBox != null) {
            mVoiceCheckBox.setOnClickListener(this);
        }
        mFaceTipView = findView(R.id.btn_tip);
        mFaceTipView.setOnClickListener(this);
        mFaceTipHideView = findView(R.id.btn_tip_hide);
        mFaceTipHideView.setOnClickListener(this);
        
        // Shared by the message list and the bottom panel: a finger down hides the keyboard, shows
        // the tips and closes an open panel. When a panel was closed the touch is consumed, and
        // because of the short-circuit only the emoji panel is closed if it was open.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideSoftInput();
                    showTips();
                    if (ChatView.this.hideEmojiPanel() || ChatView.this.hideGiftPanel()) {
                        return true;
                    }
                }

                return false;
            }
        };
        recyclerView.setOnTouchListener(onTouchListener);
        findView(R.id.bottom_panel).setOnTouchListener(onTouchListener);
        // Paired with the unregister in release(); the @Subscribe handlers below only receive
        // events between the two calls.
        EventBus.getDefault().register(this);
        recordHandler = new Handler();
        editText.requestFocus();

        // System accounts get a read-only screen: the menu, input bar, greetings and the follow,
        // pay and user info panels are all hidden.
        if (UserSession.getInstance().isSystemIm(userId)) {

            findView(R.id.btn_menu).setVisibility(View.INVISIBLE);

            findView(R.id.bottom).setVisibility(View.GONE);

            hideTips();
            findView(R.id.icebreak_list).setVisibility(View.GONE);
            findView(R.id.say_panel).setVisibility(View.GONE);
            mAttentTipView.setVisibility(View.GONE);

            findView(R.id.topay_panel).setVisibility(View.GONE);

            findView(R.id.userinfo_panel).setVisibility(View.GONE);

        } else if (!isNumericUserId()) {
            findView(R.id.btn_menu).setVisibility(View.INVISIBLE);
            findView(R.id.bottom).setVisibility(View.GONE);
            hideTips();
            findView(R.id.say_panel).setVisibility(View.GONE);
            mAttentTipView.setVisibility(View.GONE);

            findView(R.id.topay_panel).setVisibility(View.GONE);
            findView(R.id.icebreak_list).setVisibility(View.GONE);
            findView(R.id.userinfo_panel).setVisibility(View.GONE);

        } else {
            // Only ordinary numeric users get the horizontal list of greeting phrases, the menu
            // and the initial data load.
            RecyclerView useHelloList = (RecyclerView) findView(R.id.icebreak_list);
            LinearLayoutManager layoutManagerIcebreak = new LinearLayoutManager(context);
            layoutManagerIcebreak.setOrientation(LinearLayoutManager.HORIZONTAL);
            SpaceItemDecoration decoration = new SpaceItemDecoration(context, 0, 20.0f, 1.0f);
            decoration.setIncludeEdge(true);
            useHelloList.addItemDecoration(decoration);
            mSayAdapter = new SayAdapter(context);
            // Tapping a greeting sends its content straight away through sendText, with the same
            // server check as typed text.
            mSayAdapter.setOnItemClickListener(new IndexedCallback<SayEntity>() {
                @Override
                public void onItemSelected(SayEntity item, int position) {
                    sendText(item.getContent());
                }
            });
             useHelloList.setAdapter(mSayAdapter);
             useHelloList.setLayoutManager(layoutManagerIcebreak);


            // mSayAdapter exists only in this branch, and loadInitData depends on it.
            loadInitData();

            findView(R.id.say_panel).setVisibility(View.VISIBLE);
            findView(R.id.btn_menu).setOnClickListener(this);
            // Close and follow buttons on the follow tip are only wired when the partner is not
            // followed yet.
            if (user.getIsAttent() != 1) {
                mAttentTipView.setVisibility(View.GONE);
                mAttentTipView.findViewById(R.id.btn_close).setOnClickListener(this);
                mAttentTipView.findViewById(R.id.btn_addattent).setOnClickListener(this);
            }
        }

        mRecordTipView = findView(R.id.say_emotion);
        // Computed once from the screen size; see the field for a worked value.
        mCancelVoicey = ScreenInfo.getInstance().getScreenHeight() - DensityUtils.dpToPx(40);
        initExtra();

        ((TextView) findView(R.id.userName)).setText(user.getUserNickname());
        ((TextView) findView(R.id.age)).setText("" + user.getAge());

        TextView introduce = (TextView) findView(R.id.introduce_data);
        String sign = user.getSignature();
        // An empty or null signature shows a fixed placeholder text.
        if (TextUtils.isEmpty(sign)) {
            introduce.setText("什么都没有");
        } else {
            introduce.setText(sign);
        }

        ImageView userIcon = (ImageView) findView(R.id.image);
        ImageLoader.loadCenterCrop(context, user.getAvatar(), userIcon);

        findView(R.id.close1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findView(R.id.userinfo_panel).setVisibility(View.GONE);
            }
        });


        // The info button opens the report screen for this user.
        findView(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toReport(context, userId, user.getUserNickname());
            }
        });

    }

    private void initExtra() {
    }

    /**
     * Tears down in a fixed order: the handler first so no timer or delayed panel fires
     * afterwards, then recorder, player and adapter, then the EventBus registration and the
     * preview dialog. After this the view must not be used, since several fields are null.
     */
    @Override
    public void release() {
        if (recordHandler != null) {
            recordHandler.removeCallbacksAndMessages(null);
        }
        recordHandler = null;
        if (audioRecorder != null) {
            audioRecorder.release();
        }
        audioRecorder = null;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
        EventBus.getDefault().unregister(this);
        callback = null;
        if (imageDialog != null) {
            imageDialog.dismiss();
        }
        imageDialog = null;
    }

    /**
     * Switches between typing and holding to talk based on the voice check box state: checked
     * hides the keyboard, both panels and the input and shows the voice button, while unchecked
     * does the reverse and focuses the input.
     */
    public void toggleVoiceMode() {
        if (mVoiceCheckBox == null) {
            return;
        }
        if (mVoiceCheckBox.isChecked()) {
            hideSoftInput();
            hideEmojiPanel();
            hideGiftPanel();
            showTips();
            if (editText.getVisibility() == View.VISIBLE) {
                editText.setVisibility(View.INVISIBLE);
            }

            if (voiceBtn != null && voiceBtn.getVisibility() != View.VISIBLE) {
                voiceBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (voiceBtn != null) {
                if (voiceBtn.getVisibility() == View.VISIBLE) {
                    voiceBtn.setVisibility(View.INVISIBLE);
                }
            }

            if (editText.getVisibility() != View.VISIBLE) {
                editText.setVisibility(View.VISIBLE);
                editText.requestFocus();
            }
        }
    }

    /**
     * Loads one page of history for this chat and also refreshes the title and VIP badge. An empty
     * userId returns without touching the refresh indicator.
     */
    public void loadHistory() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        mNickNameView.setText(user.getUserNickname());
        if (user.getIsVip() == 1) {
            mVipView.setVisibility(View.VISIBLE);
        }
        // Asks ImManager for pageSize messages before lastMessage; the consumer builds time
        // labels, places the page and advances the cursor.
        ImManager.getInstance().sendMessage(userId, pageSize, lastMessage, new ValueConsumer<TxMessageEntity>() {
            @Override
            public void accept(TxMessageEntity entity) {
                // A null result only stops the refresh indicator.
                if (entity == null) {
                    finishRefresh();
                    return;
                }
                // The view was released while the request was running, so the page is dropped.
                if (adapter == null) {
                    return;
                }

                // Read before the cursor is advanced below, so it reflects the request that
                // produced this page.
                boolean reloadData = (lastMessage == null);
                List<ImMessageBean> names = entity.getList();

                // An empty page leaves the list as it is and only stops the refresh indicator.
                if (names.size() > 0) {
                    long lastShowTime = 0;
                    for (int i = 0; i < names.size(); i++) {
                        ImMessageBean bean = names.get(i);
                        // Only the first message of each time group shows a time label
                        if (i == 0 || !DateFormatter.isWithinFiveMinutes(bean.getmShowTime(), lastShowTime)) {
                            // lastShowTime only moves on labelled messages, so each message is
                            // compared with the last labelled one, not its direct neighbour. If
                            // the check treats gaps under five minutes as close, messages at 0, 4
                            // and 8 minutes get labels at 0 and 8.
                            lastShowTime = bean.getmShowTime();
                            // System chats get the full date and time format, other chats the
                            // short one.
                            if (UserSession.getInstance().isSystemIm(userId)) {
                                bean.setmShowTimeString(DateFormatter.formatFullTime(bean.getmShowTime()));
                            } else {
                                bean.setmShowTimeString(DateFormatter.formatShortTime(bean.getmShowTime()));
                            }
                        }
                    }
                    if (reloadData) {
                        adapter.replaceMessages(names);
                    } else {
                        adapter.prependMessages(names);
                    }
                    finishRefresh();
                    // The oldest message now in the adapter becomes the cursor for the next
                    // pull-down.
                    ImMessageBean firstMessage = adapter.getFirstMessage();
                    if (firstMessage != null) {
                        lastMessage = firstMessage.getTimRawMessage();
                    }

                    // Short chats stay at the top and longer ones stick to the bottom; with 4
                    // items the list is top-aligned, with 5 it is bottom-aligned.
                    if (adapter.getItemCount() < 5) {
                        layoutManager.setStackFromEnd(false);
                    } else {
                        layoutManager.setStackFromEnd(true);
                    }
                } else {
                    finishRefresh();
                }
            }
        });
    }

    public void scrollToBottom() {
        if (adapter != null) {
            adapter.scrollToBottom();
        }
    }

    /**
     * Runs once for numeric users: fills the greeting list from the server and loads stored
     * messages to replay any gifts they carry on the host.
     */
    private void loadInitData() {

        HttpUtils.getSayHelloList(new HttpEntityCallBack<BaseEntity<SayListEntity>>() {
            @Override
            public void onSuccess(BaseEntity<SayListEntity> entity, String data) {
                SayListEntity info = entity.getData();
                // Assumes getData() and its greeting list are present; the adapter is replaced as
                // a whole and then redrawn.
                mSayAdapter.replaceItems(info.getSayHello());
                mSayAdapter.notifyDataSetChanged();
            }
        });

        ImManager.getInstance().loadMessages(userId, new ValueConsumer<TxMessageEntity>() {
            @Override
            public void accept(TxMessageEntity entity) {
                // Calls setStatus(userId, false) for this chat before the result is examined, so
                // it happens even for a null result.
                ImManager.getInstance().setStatus(userId, false);
                if (entity != null) {
                    List<ImMessageBean> names = entity.getList();
                    for (ImMessageBean bean : names) {
                        // Gifts are only shown when the host is a ChatRoomActivity; other hosts
                        // get no gift display.
                        if (context instanceof ChatRoomActivity && bean.getmGiftBean() != null) {
                            ((ChatRoomActivity) context).showGift(bean.getmGiftBean());
                        }
                    }
                }
            }
        });
    }

    /**
     * Stops both the refresh and load-more indicators and keeps the no_more view hidden in every
     * case.
     */
    private void finishRefresh() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        View noMore = findView(R.id.no_more);
        noMore.setVisibility(View.GONE);
    }

    /**
     * Sends the message chosen by the latest server check. Type 1 messages also clear the input,
     * and a null pendingMessage only shows a failure toast.
     */
    private void sendPendingMessage() {
        if (pendingMessage != null) {
            if (pendingMessage.getType() == 1) {
                editText.setText("");
            }
            if (adapter != null) {
                adapter.resendMessage(pendingMessage);
            }
        } else {
            ToastUtils.showToast(StringResUtils.getString(R.string.tips_chat_send_failed));
        }
    }

    /**
     * Back first hides the keyboard, then closes the gift panel or else the emoji panel; only when
     * neither panel was open does the host get onCloseClick.
     */
    public void handleBack() {
        hideSoftInput();
        if (!hideGiftPanel() && !hideEmojiPanel()) {
            if (callback != null) {
                callback.onCloseClick();
            }
        }
    }

    public void setActionListener(ChatRoomActionListener actionListener) {
        callback = actionListener;
    }

    /**
     * Copies the picked image into UserSession.imageDir under a generated .png name, finds the
     * matching message through ImManager and starts the image check. A null or empty path, a
     * failed copy or an empty copy send nothing.
     */
    public void sendImage(String imagePath) {

        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        File dstFile = null;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(imagePath);
            File dir = new File(UserSession.imageDir);
            if (!dir.exists()) {
                // The result of mkdirs is not checked; if the folder cannot be made, opening the
                // output stream throws and is caught below.
                dir.mkdirs();
            }
            File copyFile = new File(dir, StringUtils.generateFileName() + ".png");
            out = new FileOutputStream(copyFile);
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 4096
            // bytes is written as read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.flush();
            // Set only after the whole copy is flushed, so a partial copy from an exception never
            // reaches the send path.
            dstFile = copyFile;
        } catch (Exception e) {
            AppLogger.logInfo("sendImageError:" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A zero-length copy is treated like a failed one and silently skipped.
        if (dstFile != null && dstFile.length() != 0) {
            // The copied file's absolute path is what ImManager uses to build or find the image
            // message.
            ImMessageBean bean = ImManager.getInstance().findLastMessage(userId, dstFile.getAbsolutePath());
            if (bean == null) {
                ToastUtils.showToast(R.string.tips_chat_send_failed);
            } else {
                pendingMessage = bean;
                // checkCallback sends pendingMessage once the server allows the image.
                HttpUtils.checkImImage(userId, checkCallback);
            }
        }
    }

    /**
     * Receives every incoming or outgoing message bean on the main thread and ignores those whose
     * uid is not this chat's partner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageBean(ImMessageBean event) {
        if (!event.getUid().equals(userId)) {
            return;
        }
        // Voice-gift messages are not added to the list, but their gift can still be shown below.
        if (adapter != null && !event.isVoiceGift()) {
            adapter.addMessage(event);
            ImManager.getInstance().setStatus(userId, false);
        }

        if (context instanceof ChatRoomActivity && event.getmGiftBean() != null) {
            ((ChatRoomActivity) context).showGift(event.getmGiftBean());
        }
        // Messages of type 3 or 5 make the partner's profile be fetched again, and its intimate
        // value is passed to the host.
        if (event.getType() == 5 || event.getType() == 3) {
            HttpUtils.getUserInfo(userId, new HttpEntityCallBack<BaseEntity<UserEntity>>() {
                @Override
                public void onSuccess(BaseEntity<UserEntity> entity, String data) {
                    UserEntity result = entity.getData();
                    if (result != null) {
                        double intimate = result.getIntimate();
                        if (callback != null) {
                            callback.onIntimateChange(intimate);
                        }
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessagePromptEvent(ImMessagePromptEvent event) {
        String toUid = event.getToUid();
        // Ignores events with an empty or foreign target uid.
        if (TextUtils.isEmpty(toUid) || !toUid.equals(userId)) {
            return;
        }
        // Any open image preview is closed before markMessageRecalled runs, so it cannot keep
        // showing the affected image.
        if (imageDialog != null) {
            imageDialog.dismiss();
        }
        imageDialog = null;
        if (adapter != null) {
            adapter.markMessageRecalled(event.getMsgId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImRemoveAllMsgEvent(ImRemoveAllMsgEvent event) {
        // Clears the whole list when the event's target is this partner; a null target uid would
        // throw here.
        if (event.getToUid().equals(userId)) {
            if (adapter != null) {
                adapter.clearMessages();
            }
        }
    }

    /**
     * Sends text after a server check: empty text only shows a prompt toast. On success the server
     * returns a message id, the local message with that id becomes pendingMessage and is sent, and
     * the host gets the new intimate value.
     */
    public void sendText(final String trim) {

        if (TextUtils.isEmpty(trim)) {
            ToastUtils.showToast(R.string.tips_chat_need_intput);
            return;
        }
        logChat("sendText:" + trim);
        HttpUtils.checkImStatus(userId, trim, new HttpEntityCallBack<BaseEntity<ChatCheakEntity>>() {
            @Override
            public void onSuccess(BaseEntity<ChatCheakEntity> entity, String data) {
                ChatCheakEntity info = entity.getData();
                // The content field of the check result carries the message id used to look up the
                // local message.
                String msgId = info.getContent();
                ImMessageBean bean = ImManager.getInstance().findMessage(userId, msgId);
                if (bean == null) {
                    ToastUtils.showToast(R.string.tips_chat_send_failed);
                } else {
                    pendingMessage = bean;
                    sendPendingMessage();
                    if (callback != null) {
                        callback.onIntimateChange(info.getIntimate());
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // Code 2009 opens a dialog instead of a toast: onCancel opens the VIP page and
                // onInput retries through buyImText with the same text, then sends the same way as
                // the normal success path. Other codes show the server message.
                if (code == 2009) {
                    DialogUtils.DialogBuilder builder = new DialogUtils.DialogBuilder(context);
                    builder.setContent(message);
                    builder.setCancelable(true);
                    builder.setDarkTheme(true);
                    builder.setNegativeText(StringResUtils.getString(R.string.cancel));
                    builder.setPositiveText(StringResUtils.getString(R.string.goto_upgrade_vip));
                    builder.setCallback(new DialogUtils.ExitCallback() {
                        @Override
                        public void onCancel() {
                            ActivityNavigator.toVip(context);
                        }

                        @Override
                        public void onInput(Dialog dlg, String msg) {
                            HttpUtils.buyImText(userId, trim, new HttpEntityCallBack<BaseEntity<ChatCheakEntity>>() {
                                @Override
                                public void onSuccess(BaseEntity<ChatCheakEntity> entity, String data) {
                                    ChatCheakEntity info = entity.getData();
                                    String msgId = info.getContent();
                                    ImMessageBean bean = ImManager.getInstance().findMessage(userId, msgId);
                                    if (bean == null) {
                                        ToastUtils.showToast(R.string.tips_chat_send_failed);
                                    } else {
                                        pendingMessage = bean;
                                        sendPendingMessage();
                                        if (callback != null) {
                                            callback.onIntimateChange(info.getIntimate());
                                        }
                                    }
                                }
                            });
                        }
                    });
                    builder.build().show();
                } else {
                    ToastUtils.showToast(message);
                }
            }
        });
    }

    /**
     * Ends a recording and sends it: called on release below the cancel line and by the one-minute
     * timer. It hides the record tip, drops pending handler work, resets the button, then rejects
     * short recordings.
     */
    private void sendVoice() {
        if (mRecordTipView != null) {
            if (mRecordTipView.getVisibility() == View.VISIBLE) {
                mRecordTipView.setVisibility(View.INVISIBLE);
            }
        }
        if (recordHandler != null) {
            // Removing the timer here keeps a manual release from being followed by a second send
            // when the minute runs out.
            recordHandler.removeCallbacksAndMessages(null);
        }
        if (voiceBtn != null) {
            voiceBtn.setBackground(normalDrawable);
            voiceBtn.setText(normalText);
        }
        if (audioRecorder != null) {
            // Without a recorder the duration is 0, which takes the discard path below.
            duration = audioRecorder.stopRecording();
        } else {
            duration = 0;
        }
        // Recordings shorter than two seconds are discarded
        if (duration < 2000) {
            ToastUtils.showToast(StringResUtils.getString(R.string.area_broadcast_record_tips));
            deleteVoiceFile();
        } else {
            // ImManager builds a file message from the recording; a null result deletes the file
            // without any toast.
            pendingMessage = ImManager.getInstance().createFileMessage(userId, recordFile, duration);
            if (pendingMessage != null) {
                // The voice check shares checkCallback with images, so success sends
                // pendingMessage and 2009 offers the paid dialog.
                HttpUtils.checkImVoice(userId, checkCallback);
            } else {
                deleteVoiceFile();
            }
        }
    }

    /**
     * Acts as backspace for the emoji keypad: removes the character before the cursor, or a whole
     * emoji tag when that character is ']'. For "hi[smile]" with the cursor at 9, the '[' is found
     * at 2 and characters 2 to 9 are deleted, leaving "hi". A cursor at 0 deletes nothing.
     */
    @Override
    public void onFinish() {
        if (editText != null) {
            int selectionStart = editText.getSelectionStart();
            String startChat = editText.getText().toString();
            if (selectionStart > 0) {
                int selectionEnd = selectionStart - 1;
                String body = startChat.substring(selectionEnd, selectionStart);
                // An emoji is written as "[name]" and is removed as a whole
                if ("]".equals(body)) {
                    // lastIndexOf searches backward from the cursor; without a '[' only the single
                    // ']' is removed.
                    int startIndex = startChat.lastIndexOf("[",selectionStart);
                    if (startIndex >= 0) {
                        editText.getText().delete(startIndex, selectionStart);
                    } else {
                        editText.getText().delete(selectionEnd, selectionStart);
                    }
                } else {
                    editText.getText().delete(selectionEnd, selectionStart);
                }
            }
        }
    }

    /**
     * Inserts the emoji image span at the cursor position; the span carries the tag text, so
     * onFinish can later remove it as a unit.
     */
    @Override
    public void onEvent(String tip, int resId) {
        if (editText != null) {
            editText.getText().insert(editText.getSelectionStart(), EmojiSpanner.createImageSpan(tip, resId));
        }
    }

    /**
     * Pauses and resumes only an existing player; no player is created here.
     */
    @Override
    public void onPause() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        if (audioPlayer != null) {
            audioPlayer.resume();
        }
    }

    /**
     * Stops playback when the adapter reports the voice item stopped.
     */
    @Override
    public void onVoiceStopped() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Routes clicks from the main layout and from both panels by view id. The btn_send branch
     * serves the send button inside the emoji panel, since the main send button has its own
     * listener with the isFullScreen check.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_mail) {
            handleBack();
        } else if (id == R.id.btn_send) {
            sendInputText();
        } else if (id == R.id.ckb_facial) {
            toggleEmojiPanel();
        } else if (id == R.id.voice_input) {
            hideAllPanels();
        } else if (id == R.id.btn_more) {
            openGiftPanel();
        } else if (id == R.id.ckb_speaker) {
            // The voice check box only notifies the host; toggleVoiceMode is not called from here.
            if (callback != null) {
                callback.onVoiceInputClick();
            }
        } else if (id == R.id.user_location) {
            if (callback != null) {
                callback.onCameraClick();
            }
        } else if (id == R.id.gift) {
            if (callback != null) {
                callback.onGiftClick();
            }
        } else if (id == R.id.btn_close) {
            hideAttentTip();
        } else if (id == R.id.btn_addattent) {
            showAddFriendDialog();
        } else if (id == R.id.btn_menu) {
            showMoreMenu();
        } else if (id == R.id.btn_finish) {
            handleFinishClick();
        } else if (id == R.id.btn_finish0 || id == R.id.btn_tip) {
            if (callback != null) {
                callback.onVideoChatClick();
            }
        } else if (id == R.id.user_location_gif || id == R.id.btn_tip_hide) {
            if (callback != null) {
                callback.onVoiceChatClick();
            }
        }
    }


    /**
     * True when userId parses as a long, so "12345" and "-5" pass while "admin", a value too large
     * for a long or null fail; any exception is treated as not numeric.
     */
    private boolean isNumericUserId() {
        try {
            Long.parseLong(userId);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * By the time this runs the CheckBox has already flipped its checked state, so checked means
     * open. Opening hides the keyboard, leaves voice mode and shows the panel 200 ms later;
     * closing hides the panel and raises the keyboard.
     */
    private void toggleEmojiPanel() {
        hideGiftPanel();
        hideTips();
        if (mFaceBox.isChecked()) {
            hideSoftInput();
            resetVoiceMode();
            if (recordHandler != null) {
                // If release() already ran, recordHandler is null and the panel never opens.
                recordHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showEmojiPanel();
                    }
                }, 200);
            }
        } else {
            hideEmojiPanel();
            showSoftInput();
        }
    }

    /**
     * Hides the gift panel first and restores the tips when it was open, then asks the host to
     * pick an image.
     */
    private void handleFinishClick() {
        if (hideGiftPanel()) {
            showTips();
        }
        if (callback != null) {
            callback.onChooseImageClick();
        }
    }

    /**
     * Hides the two tip buttons: the first becomes INVISIBLE and keeps its space, the second
     * becomes GONE.
     */
    private void hideTips() {
        if (mFaceTipView != null) {
            if (mFaceTipView.getVisibility() == View.VISIBLE) {
                mFaceTipView.setVisibility(View.INVISIBLE);
            }
        }

        if (mFaceTipHideView != null) {
            if (mFaceTipHideView.getVisibility() == View.VISIBLE) {
                mFaceTipHideView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Any state other than GONE counts as shown, so an INVISIBLE container still counts as open.
     */
    private boolean isEmojiPanelShown() {
        return mEmojiContainer != null && (mEmojiContainer.getVisibility() != View.GONE);
    }

    private boolean isGiftPanelShown() {
        return mGiftContainer != null && (mGiftContainer.getVisibility() != View.GONE);
    }

    /**
     * Returns true only when it actually closed the panel, which handleBack and the touch listener
     * use to decide whether to consume the action. It also unchecks the emoji box so the toggle
     * stays in step.
     */
    private boolean hideEmojiPanel() {
        if (isEmojiPanelShown()) {
            mEmojiContainer.setVisibility(View.GONE);
            if (mFaceBox != null) {
                mFaceBox.setChecked(false);
            }
            return true;
        }
        return false;
    }

    private boolean hideGiftPanel() {
        if (isGiftPanelShown()) {
            mGiftContainer.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Casts the context to ProgressCallback, so the host must implement it. Returns false without
     * acting unless isCancelled() returns true, and returns true only when it asked the system to
     * hide the keyboard.
     */
    private boolean hideSoftInput() {
        if (!((ProgressCallback) context).isCancelled()) {
            return false;
        }
        if (imm == null || editText == null) {
            return false;
        }

        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        return true;
    }

    /**
     * Leaves voice mode if it is on: unchecks the box, shows and focuses the input and hides the
     * voice button.
     */
    private void resetVoiceMode() {
        if (mVoiceCheckBox != null) {
            if (mVoiceCheckBox.isChecked()) {
                mVoiceCheckBox.setChecked(false);
                if (editText.getVisibility() != View.VISIBLE) {
                    editText.setVisibility(View.VISIBLE);
                    editText.requestFocus();
                }
                if (voiceBtn.getVisibility() == View.VISIBLE) {
                    voiceBtn.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Builds the emoji panel once: a ViewPager of emoji pages from EmojiPagerAdapter, with one
     * radio button per page as a page indicator. Emoji taps come back through onEvent and
     * onFinish, since this view is passed as the adapter's callback.
     */
    private View createEmojiView() {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.chat_face_container, mEmojiContainer, false);
        // This send button is routed through onClick to sendInputText.
        view.findViewById(R.id.btn_send).setOnClickListener(this);
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.tabpoints);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        // Keeps up to 10 pages on either side alive, so swiping through the pages does not rebuild
        // them.
        viewPager.setOffscreenPageLimit(10);
        final EmojiPagerAdapter faceAdapter = new EmojiPagerAdapter(context, this);
        viewPager.setAdapter(faceAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }

            @Override
            public void onPageSelected(int position) {
                // Relies on the radio group holding exactly one button per page in page order; the
                // loop below adds getCount() buttons to keep that true.
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(position);
                radioButton.setChecked(true);
            }
        });
        int count = faceAdapter.getCount();
        for (int i = 0; i < count; i++) {
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.chat_face_radiobutton_layout, radioGroup, false);
            // Gives page i the id 10000 + i so each button has its own id within the group.
            radioButton.setId(i + 10000);
            if (i == 0) {
                radioButton.setChecked(true);
            }
            radioGroup.addView(radioButton);
        }
        return view;
    }

    /**
     * Builds the gift panel once; all its buttons go to onClick, which passes them to the host
     * callback or handleFinishClick.
     */
    private View createGiftView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.chat_gift_container, null);
        view.findViewById(R.id.user_location).setOnClickListener(this);
        view.findViewById(R.id.gift).setOnClickListener(this);
        view.findViewById(R.id.btn_finish).setOnClickListener(this);
        view.findViewById(R.id.btn_finish0).setOnClickListener(this);
        view.findViewById(R.id.user_location_gif).setOnClickListener(this);


        return view;
    }

    /**
     * Fetches the partner's profile again after a friend request; only when it reports
     * isPrivateFriend 1 is the follow tip hidden and user replaced.
     */
    private void refreshUserInfo() {
        HttpUtils.getUserInfo(user.getId(), new HttpEntityCallBack<BaseEntity<UserEntity>>() {
            @Override
            public void onSuccess(BaseEntity<UserEntity> entity, String data) {
                UserEntity info = entity.getData();
                if (info == null) {
                    return;
                }
                int isPrivateFriend = info.getIsPrivateFriend();

                if (isPrivateFriend == 1) {
                    hideAttentTip();
                    user = info;
                }

            }
        });
    }

    /**
     * Shows the add-friend dialog for the partner; the context must be an AbsActivity for the
     * cast, and success triggers refreshUserInfo.
     */
    private void showAddFriendDialog() {
        BlindDateAddFriendDialogFragment dialog = new BlindDateAddFriendDialogFragment();
        dialog.setToUserBean(user);
        dialog.setCallBack(new CallBack() {
            @Override
            public void onSuccess() {
                refreshUserInfo();
            }

            @Override
            public void onError() {
            }
        });
        dialog.show(((AbsActivity) context).getSupportFragmentManager(), BlindDateAddFriendDialogFragment.class.getSimpleName());
    }

    private void showMoreMenu() {

        // Menu labels depend on whether I follow the user (isAttent, set again after each follow
        // result) and on the block state, and the label id clicked decides which action runs.
        List<Integer> resIds = new ArrayList<>();
        resIds.add(R.string.view_userinfo);
        // For example isAttent 1 shows the unfollow label and isBlack 0 shows the block label.
        resIds.add(user.getIsAttent() == 1 ? R.string.cancel_follow_chat : R.string.add_follow_chat);
        resIds.add(user.getIsBlack() == 1 ? R.string.cancel_black_list : R.string.add_black_list);
        resIds.add(R.string.report_user);
        DialogUtils.showItemDialog(context, resIds.toArray(new Integer[resIds.size()]), true, new DialogUtils.ItemClickListener() {
            @Override
            public void onItemClick(String msg, int stringId) {
                if (stringId == R.string.view_userinfo) {
                    // When the host can open the profile itself, isFromUserHome returning
                    // true, that path is used; otherwise the profile page is opened.
                    if (context instanceof ChatRoomActivity && ((ChatRoomActivity)context).isFromUserHome()){
                        ((ChatRoomActivity)context).releaseAndGoBack();
                    } else {
                        ActivityNavigator.toUser(context, userId);
                    }

                } else if (stringId == R.string.cancel_follow_chat || stringId == R.string.add_follow_chat) {
                    // The server returns the new follow state; isAttent 1 hides the follow tip and
                    // any other value shows it again.
                    HttpUtils.setAttent(context, userId, new ValueConsumer<AttentEntity>() {
                        @Override
                        public void accept(AttentEntity bean) {
                            user.setIsAttent(bean.getIsAttent());
                            boolean isAttend = bean.getIsAttent() == 1;
                            if (isAttend) {
                                hideAttentTip();
                            } else {
                                if (mAttentTipView != null) {
                                    if (mAttentTipView.getVisibility() != View.VISIBLE) {
                                        mAttentTipView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    });
                } else if (stringId == R.string.report_user) {
                    ActivityNavigator.toReport(context, userId, user.getUserNickname());
                } else if (stringId == R.string.cancel_black_list || stringId == R.string.add_black_list) {
                    // Only the response's data string is shown as a toast.
                    HttpUtils.setBlack(userId, new HttpEntityCallBack<BaseEntity<BlackEntity>>() {
                        @Override
                        public void onSuccess(BaseEntity<BlackEntity> entity, String data) {
                            ToastUtils.showToast(data);
                        }
                    });
                }
            }
        });
    }

    /**
     * Tapping the input closes both panels and the tips so the keyboard can take their place.
     */
    private void hideAllPanels() {
        hideEmojiPanel();
        hideGiftPanel();
        hideTips();
    }

    /**
     * Mirrors the emoji opening path: tips, emoji panel, keyboard and voice mode are cleared
     * first, then the gift panel appears 200 ms later if the handler still exists.
     */
    private void openGiftPanel() {
        hideTips();
        hideEmojiPanel();
        hideSoftInput();
        resetVoiceMode();
        if (recordHandler != null) {
            recordHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGiftPanel();
                }
            }, 200);
        }
    }

    /**
     * Casts the context to ProgressCallback and does nothing when isCancelled() returns true;
     * otherwise it focuses the input and forces the keyboard open.
     */
    private void showSoftInput() {
        if (((ProgressCallback) context).isCancelled()) {
            return;
        }
        if (imm == null || editText == null) {
            return;
        }

        editText.requestFocus();
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    private void hideAttentTip() {
        if (mAttentTipView != null) {
            if (mAttentTipView.getVisibility() == View.VISIBLE) {
                mAttentTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * System chats never show the tips. Only the first tip button is made visible here.
     */
    private void showTips() {
        if (UserSession.getInstance().isSystemIm(userId)) {
            return;
        }
        if (mFaceTipView != null) {
            if (mFaceTipView.getVisibility() != View.VISIBLE) {
                mFaceTipView.setVisibility(View.VISIBLE);
            }
        }

        if (mFaceTipHideView != null) {
            if (mFaceTipHideView.getVisibility() != View.VISIBLE) {
                mFaceTipHideView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the emoji view on first use and reuses it afterwards, closes the gift panel and
     * scrolls to the newest message.
     */
    private void showEmojiPanel() {
        if (isEmojiPanelShown()) {
            return;
        }
        hideGiftPanel();
        if (mFacePanel == null) {
            mFacePanel = createEmojiView();
            mEmojiContainer.addView(mFacePanel);
        }
        mEmojiContainer.setVisibility(View.VISIBLE);
        scrollToBottom();
    }

    /**
     * Same pattern as showEmojiPanel for the gift view; the two panels are never open together
     * through these methods.
     */
    private void showGiftPanel() {
        if (isGiftPanelShown()) {
            return;
        }
        hideEmojiPanel();
        if (mGiftPanel == null) {
            mGiftPanel = createGiftView();
            mGiftContainer.addView(mGiftPanel);
        }
        mGiftContainer.setVisibility(View.VISIBLE);
        scrollToBottom();
    }

    /**
     * Starts a recording on button press: stops any voice playing in the list, switches the button
     * to its pressed look, creates the recorder on first use and records into a new file in
     * UserSession.voiceDir. Without a voice button nothing is recorded.
     */
    private void startVoiceTip() {
        if (adapter != null) {
            adapter.stopVoice();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        if (voiceBtn == null) {
            return;
        }

        voiceBtn.setBackground(pressDrawable);
        voiceBtn.setText(pressText);
        if (mRecordTipView != null) {
            if (mRecordTipView.getVisibility() != View.VISIBLE) {
                mRecordTipView.setVisibility(View.VISIBLE);
            }
        }
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder();
        }
        File recordDir = new File(UserSession.voiceDir);
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        // The current timestamp names the file, so each recording gets its own .m4a file.
        recordFile = new File(recordDir, TimeStamps.nowStamp() + ".m4a");
        audioRecorder.startRecording(recordFile.getAbsolutePath());
        // Recording stops and is sent after one minute at the latest
        if (recordHandler != null) {
            recordHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendVoice();
                }
            }, 60 * 1000);
        }
    }

    /**
     * The recording is cancelled and its file deleted. The one-minute timer is removed as well.
     */
    private void stopVoiceTip() {
        // Precondition: startVoiceTip ran, so audioRecorder is not null; the only caller is the
        // voice button's release handler.
        if (recordHandler != null) {
            recordHandler.removeCallbacksAndMessages(null);
        }
        if (mRecordTipView != null) {
            if (mRecordTipView.getVisibility() == View.VISIBLE) {
                mRecordTipView.setVisibility(View.INVISIBLE);
            }
        }

        audioRecorder.stopRecording();
        deleteVoiceFile();

        if (voiceBtn != null) {
            voiceBtn.setBackground(normalDrawable);
            voiceBtn.setText(normalText);
        }
        ToastUtils.showToast(R.string.voice_record_cancel);
    }

    /**
     * Deletes the current recording if it exists and resets both recordFile and duration, so a
     * later send cannot pick up the old file.
     */
    private void deleteVoiceFile() {
        if (recordFile != null && recordFile.exists()) {
            recordFile.delete();
        }
        recordFile = null;
        duration = 0;
    }


    /**
     * Trims before sending, so whitespace-only input becomes empty and sendText only shows its
     * prompt toast.
     */
    private void sendInputText() {
        String content = editText.getText().toString().trim();
        sendText(content);
    }

    /**
     * Opens a zoomable preview of the chat's images starting at the tapped one. l and t are the
     * tapped view's position and are passed with its size and drawable as the preview's starting
     * frame. Nothing opens without an adapter, a file or a message bean.
     */
    @Override
    public void onImageClick(MyImageView view, int l, int t) {
        if (adapter == null || view == null) {
            return;
        }
        hideSoftInput();

        File file = view.getFile();
        ImMessageBean imMessageBean = view.getImMessageBean();

        if (file == null || imMessageBean == null) {
            return;
        }

        imageDialog = new ImageZoomDialog();

        int left = l;
        int top = t;
        imageDialog.setPreviewData(adapter.getChatImages(imMessageBean), left, top, view.getWidth(), view.getHeight(), view.getDrawable());
        // The context must be an AbsActivity to show the dialog.
        imageDialog.show(((AbsActivity) context).getSupportFragmentManager(), "ChatImageDialog2");

    }

    /**
     * Plays a voice file prepared by the adapter; the player is created once and its end listener
     * resets the adapter's voice state.
     */
    @Override
    public void onVoiceReady(File file) {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(context);
            audioPlayer.setPlayEndListener(new AudioPlayer.PlayEndListener() {
                @Override
                public void onPlayEnd() {
                    if (adapter != null) {
                        adapter.stopVoice();
                    }
                }
            });
        }
        audioPlayer.play(file.getAbsolutePath());
    }

    /**
     * Closes keyboard and panels, tells the host the keyboard height is 0, then opens the tapped
     * user's profile unless it is the logged-in user or a system account.
     */
    @Override
    public void onAvatarClick(String uid) {
        hideSoftInput();
        hideEmojiPanel();
        hideGiftPanel();
        showTips();
        if (callback != null) {
            callback.onSetKeyBoardHeight(0);
        }
        if (UserSession.getInstance().isSelf(uid)) {
            return;
        }
        if (UserSession.getInstance().isSystemIm(uid)) {
            return;
        }
        ActivityNavigator.toUser(context, uid);
    }

    /**
     * Shared server-check result for image and voice sends. On success it sends pendingMessage and
     * passes the new intimate value to the host.
     */
    private HttpEntityCallBack<BaseEntity<ChatCheakEntity>> checkCallback = new HttpEntityCallBack<BaseEntity<ChatCheakEntity>>() {
        @Override
        public void onSuccess(BaseEntity<ChatCheakEntity> entity, String data) {
            sendPendingMessage();
            if (callback != null) {
                ChatCheakEntity info = entity.getData();
                callback.onIntimateChange(info.getIntimate());
            }
        }

        @Override
        public Dialog createLoadingDialog() {
            return DialogUtils.createLoadingDialog(context);
        }

        @Override
        public boolean showLoadingDialog() {
            // Returning true together with createLoadingDialog makes a loading dialog show while
            // the check runs.
            return true;
        }

        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
            // Same 2009 dialog as for text, but the paid retry passes an empty string to buyImText
            // since there is no text to send.
            if (code == 2009) {
                DialogUtils.DialogBuilder builder = new DialogUtils.DialogBuilder(context);
                builder.setContent(message);
                builder.setCancelable(true);
                builder.setDarkTheme(true);
                builder.setNegativeText(StringResUtils.getString(R.string.cancel));
                builder.setPositiveText(StringResUtils.getString(R.string.goto_upgrade_vip));
                builder.setCallback(new DialogUtils.ExitCallback() {
                    @Override
                    public void onCancel() {
                        ActivityNavigator.toVip(context);
                    }

                    @Override
                    public void onInput(Dialog dlg, String msg) {
                        HttpUtils.buyImText(userId, "", new HttpEntityCallBack<BaseEntity<ChatCheakEntity>>() {
                            @Override
                            public void onSuccess(BaseEntity<ChatCheakEntity> entity, String data) {
                                sendPendingMessage();
                                if (callback != null) {
                                    ChatCheakEntity info = entity.getData();
                                    callback.onIntimateChange(info.getIntimate());
                                }
                            }
                        });
                    }
                });
                builder.build().show();
            } else {
                ToastUtils.showToast(message);
            }
        }
    };

}
