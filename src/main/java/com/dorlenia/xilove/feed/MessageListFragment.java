/*
 * Shows a conversation list with pull-to-refresh and paging, and keeps it current from IM message
 * events. loadConversations reads a page from ImManager starting at the nextSeq cursor, then
 * fetches profile data for those user ids in one HTTP request. It merges that data into the
 * conversation beans, drops hidden conversations, and either replaces or appends the adapter's
 * items. The loading flag is shared by paging and event handling: while a page is in flight,
 * incoming message events are ignored, and hideLoading clears the flag. Item taps open a chat
 * room, and the adapter's delete and pin actions are passed on to ImManager.
 */
package com.dorlenia.xilove.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.MsgTopAdapter;
import com.dorlenia.xilove.chat.ImManager;
import com.dorlenia.xilove.adapter2.ConversationAdapter;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.custom.MyViewPager;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ConversationEntity;
import com.dorlenia.xilove.entity.ImUserBean;
import com.dorlenia.xilove.entity.MultiInfoEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.event.ImUserMsgEvent;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.callback2.OperationCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.ClickThrottle;
import com.dorlenia.xilove.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself on the default EventBus in initViews and unregisters in onDestroy.
 */
public class MessageListFragment extends BaseInflatedView implements View.OnClickListener,
        ConversationAdapter.OnItemActionListener {

    /**
     * Read in initArgs and passed to every chat room opened from this list.
     */
    private String conversationType;

    // UI Components
    private RecyclerView listView;
    /**
     * The conversation list; listView holds the separate MsgTopAdapter list.
     */
    private RecyclerView listView_new;
    private SmartRefreshLayout refreshLayout;
    private MyViewPager viewPager;

    // Adapters
    private MsgTopAdapter msgTopAdapter;
    private ConversationAdapter conversationAdapter;

    // State
    private boolean loading;

    /**
     * 0 means the next load is a first page or a refresh, whose results replace the list instead
     * of being appended.
     */
    private long nextSeq = 0; // 分页游标，用于加载更多
    /**
     * Number of conversations requested from ImManager on each load.
     */
    private int pageSize = 15; // 每页加载数量

    /**
     * 是否已加载完全部会话
     */
    private boolean finished = false;

    /**
     * conversationType goes to the base constructor as its extra argument, and initArgs reads
     * args[0] as that string.
     */
    public MessageListFragment(Context context, ViewGroup container, String conversationType) {
        super(context, container, conversationType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed_msg;
    }

    @Override
    public void initViews() {
        listView_new = findView(R.id.base_refresh_view_new);
        listView_new.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));

        // 2. 初始化 conversationAdapter
        conversationAdapter = new ConversationAdapter(context);
        conversationAdapter.setListener(this);
        listView_new.setAdapter(conversationAdapter);

        // 3. 初始化并配置 SmartRefreshLayout
        refreshLayout = findView(R.id.smart_refresh_layout);

        // Lets load-more fire even when the first page does not fill the screen, so short lists
        // can still page.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);

        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);

        refreshLayout.setEnableOverScrollBounce(false);

        // Resetting nextSeq to 0 makes the next result replace the adapter items rather than be
        // appended.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // 下拉刷新触发：重置游标，重新加载
                nextSeq = 0;
                loadConversations();
            }
        });

        // Continues from the cursor left by the previous load.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // 上拉加载：加载下一页
                loadConversations();
            }
        });

        refreshLayout.setEnableRefresh(true);

        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setEnableFooterFollowWhenNoMoreData(false);

        // 初始化顶部列表
        listView = findView(R.id.base_refresh_view);

        listView.setLayoutManager(new LinearLayoutManager(context));
        msgTopAdapter = new MsgTopAdapter(context);
        listView.setAdapter(msgTopAdapter);

        initHeader();

        // Registered only after the adapter exists; the event handler also checks the list and
        // adapter for null before using them.
        EventBus.getDefault().register(this);
    }

    private void initHeader() {
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks return before the id is read.
        if (!ClickThrottle.isFastClick()) return;
        int i = v.getId();
    }


    @Override
    public void onDestroy() {
        // 1. 取消 EventBus 订阅
        EventBus.getDefault().unregister(this);

        // Unregistering comes before the base teardown and matches the registration in initViews.
        super.onDestroy();
    }

    /**
     * 收到 IM 消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImUserMsgEvent(ImUserMsgEvent event) {
        // Events are skipped while a page load is in flight, for group messages, and before the
        // list and adapter exist.
        if (!loading && event != null && !event.ismIsGroupMsg() && listView_new != null && conversationAdapter != null) {

            // 1. 拦截黑名单消息 (如果对方在黑名单，直接忽略，不刷新列表)
            if (UserSession.getInstance().isConversationHidden(event.getUid())) {
                // Hidden conversations are neither added nor updated.
                return;
            }

            // 2. 查找会话是否已存在于列表中
            int imPosition = conversationAdapter.findPositionByIdFrom(false, event.getUid());

            // A negative position means the sender has no row yet, so a new bean is added;
            // otherwise only that row's last message, time and unread count change.
            if (imPosition < 0) {
                // 3. 不在列表中 -> 添加新会话
                conversationAdapter.addItemIfAbsent(event.getImUserBean());
            } else {
                // 4. 消息来自现有会话 -> 仅更新该 Item 的 UI
                conversationAdapter.updateLastMessage(
                        event.getLastMessage(),
                        event.getLastTime(),
                        event.getLastTimeStamp(),
                        event.getUnReadCount(),
                        imPosition
                );
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Asks ImManager for the unread count, then calls its release, clears the unread counts shown
     * in the adapter, and shows a toast.
     */
    public void reloadAll() {
        ImManager.getInstance().getUnreadCount();

        ImManager.getInstance().release();
        // 清除未读数
        if (conversationAdapter != null)
            conversationAdapter.clearUnreadCounts();

        ToastUtils.showToast(R.string.msg_service_resume);
    }

    /**
     * 加载会话列表
     * 读取会话后获取用户信息，过滤黑名单并分页
     */
    public void loadConversations() {
        // The loading guard drops overlapping refresh and load-more calls. Every path in the
        // callbacks below ends in hideLoading, which clears it.
        if (loading) return;
        loading = true;

        // Requests pageSize conversations starting at cursor nextSeq.
        ImManager.getInstance().loadConversations(nextSeq,
                pageSize,
                new ValueConsumer<ConversationEntity>() {
                    @Override
                    public void accept(ConversationEntity response) {
                        // 1. 结果为空
                        if (response == null) {
                            hideLoading(); // 确保刷新控件复位
                            return;
                        }

                        final List<ImUserBean> beans = response.getList();
                        final boolean finished = response.isFinished();
                        // Stored on the field so the nested HTTP callback can check it after the
                        // profile request returns.
                        MessageListFragment.this.finished = finished;

                        // 2. 如果本次加载列表为空
                        if (beans.size() == 0) {
                            // 更新下次游标
                            nextSeq = response.getNextSeq();
                            // An empty page still moves the cursor forward, so the next load-more
                            // continues past it.
                            hideLoading(); // 直接结束
                            return;
                        }

                        // 3. 构造批量用户信息请求
                        // 只有列表加载成功后，才去请求相关用户的最新头像/昵称
                        HttpUtils.getMultiInfo(
                                beans.stream()
                                        .map(UserEntity::getId)
                                        .collect(Collectors.joining(",")),
                                new HttpEntityCallBack<BaseEntity<MultiInfoEntity>>() {
                                    // The request joins the page's ids with commas, so ids 12 and
                                    // 34 become "12,34" and one request covers the whole page.
                                    @Override
                                    public void onSuccess(BaseEntity<MultiInfoEntity> infoResponse, String message) {
                                        List<UserEntity> userEntities = infoResponse.getData().getMultiInfo();
                                        // 以会话数据为基础，用网络请求的数据覆盖用户信息

                                        List<ImUserBean> messagesToAdd = new ArrayList<>();

                                        // A conversation is kept only when the response has a user
                                        // with the same id; conversations without a matching user
                                        // are left out of this page.
                                        for (ImUserBean msg : beans) {
                                            for (UserEntity userEntity : userEntities) {
                                                // 比对 ID
                                                if (msg.getId().equals(userEntity.getId())) {
                                                    // 覆盖基础信息
                                                    msg.setIsVip(userEntity.getIsVip());
                                                    msg.setUserNickname(userEntity.getUserNickname());
                                                    msg.setAvatar(userEntity.getAvatar());
                                                    msg.setAge(userEntity.getAge());

                                                    msg.setIsAttent(userEntity.getIsAttent());
                                                    msg.setIsBlack(userEntity.getIsBlack());

                                                    messagesToAdd.add(msg);
                                                }
                                            }
                                        }

                                        // 再次确保 UI 组件存在
                                        if (listView_new != null && conversationAdapter != null) {
                                            // Hidden conversations are removed only after the
                                            // merge, so they never reach the adapter.
                                            if (messagesToAdd.size() > 0) {

                                                // 移除黑名单用户
                                                messagesToAdd.removeIf(bean -> UserSession.getInstance().isConversationHidden(bean.getId()));

                                                // 分页逻辑：
                                                // nextSeq == 0 代表第一页或刷新 -> 覆盖 (setItems)
                                                // 否则 -> 追加 (addItems)
                                                if (nextSeq == 0) {
                                                    // nextSeq is still the cursor this page was
                                                    // requested with; it is moved forward only after the
                                                    // items are placed.
                                                    conversationAdapter.setItems(messagesToAdd);
                                                } else {
                                                    conversationAdapter.addItems(messagesToAdd);
                                                }
                                            }

                                            // 已加载完全部数据时通知刷新控件
                                            if (MessageListFragment.this.finished) {
                                                // Marks the footer as having no more data once
                                                // ImManager reports the list finished.
                                                refreshLayout.finishLoadMoreWithNoMoreData();
                                            }

                                            // 更新下次游标
                                            nextSeq = response.getNextSeq();
                                        }

                                        // 处理完成，复位加载状态
                                        hideLoading();
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        super.onError(code, msg);
                                        // A failed profile request still moves the cursor forward,
                                        // so the next load-more goes on past this page instead of
                                        // retrying it.
                                        nextSeq = response.getNextSeq();
                                        hideLoading();
                                    }
                                });
                    }
                });
    }

    /**
     * Ends both the refresh and load-more indicators, hides the progress view and clears loading.
     * It must run on every load path, or later loads and message events stay blocked.
     */
    private void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        findView(R.id.rl_progress).setVisibility(View.GONE);
        loading = false;
    }

    @Override
    public void onItemClick(ImUserBean item) {
        if (item == null) return;

        final int unreadCount = item.getUnReadCount();

        // 1. 已匹配的用户直接进入聊天
        if (item.getId() != null && UserSession.getInstance().isSystemIm(item.getId())) {
            // Conversations whose id isSystemIm reports as true open the chat room directly with
            // the list bean, and ImManager's status for that id is set to false.
            ActivityNavigator.toChatRoom(context, item, conversationType);

            ImManager.getInstance().setStatus(item.getId(), false);
            return;
        }

        // 2. 其他用户：先获取用户的完整信息再跳转
        HttpUtils.getUserInfo(item.getId(), new HttpEntityCallBack<BaseEntity<UserEntity>>() {
            // Other users open the chat room with freshly fetched user data; a null result shows a
            // toast and stays on the list.
            @Override
            public void onSuccess(BaseEntity<UserEntity> result, String message) {
                UserEntity data = result.getData();
                if (data == null) {
                    ToastUtils.showToast("用户异常!");
                    return;
                }

                ActivityNavigator.toChatRoom(context, data, conversationType);
            }
        });
    }

    @Override
    protected void initArgs(Object... args) {
        super.initArgs(args);
        // Reads the value the constructor passed as its extra argument.
        conversationType = (String) args[0];
    }

    /**
     * 会话被删除后触发
     */
    @Override
    public void onItemDeleted(ImUserBean item, int position) {
        // Clears the deleted conversation's state in ImManager by its id.
        ImManager.getInstance().setConversationState(item.getId(), false);
    }

    @Override
    public void onPinToggle(ImUserBean item) {
        // 取反：如果原来是置顶(true)，变为取消置顶(false)
        final boolean newPinStatus = !item.isPin();

        // Sends ImManager the opposite of the current pin state. The local bean flips only on
        // success, and sortItems then reorders the adapter.
        ImManager.getInstance().loadHistory(item.getConversationId(), newPinStatus, new OperationCallback() {
            @Override
            public void onSuccess() {
                // 更新本地数据模型状态
                item.setPin(!item.isPin());

                conversationAdapter.sortItems();
            }

            @Override
            public void onError() {
                ToastUtils.showToast("操作失败");
            }
        });
    }


    public void setViewPager(MyViewPager viewPager) {
        this.viewPager = viewPager;
    }

}
