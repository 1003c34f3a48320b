/*
 * Shows the paged list of one-to-one IM conversations in a pull-to-refresh list, fills each page
 * with profile data from the server, and keeps rows current from incoming message events. A
 * refresh resets the paging cursor nextSeq to 0, while load-more reuses the cursor left by the
 * last page. loadData asks the IM layer for a page, sends the joined user ids to getMultiInfo,
 * copies the returned profile fields onto matching conversations, and then either replaces or
 * appends them in the adapter. The mLoaded flag blocks overlapping loads and is cleared by
 * loadRefEnd when a load ends. The holder registers with EventBus in initViews and unregisters in
 * onDestroy.
 */
package com.dorlenia.xilove.views.holder;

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
import com.dorlenia.xilove.conf.CommonAppConfig;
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
import com.dorlenia.xilove.im.ImMessageUtil;
import com.dorlenia.xilove.adapter2.ConversationAdapter;
import com.dorlenia.xilove.interfaces.CallBack;
import com.dorlenia.xilove.interfaces.CommonCallback;
import com.dorlenia.xilove.router.RouterUtils;
import com.dorlenia.xilove.util.ClickThrottle;
import com.dorlenia.xilove.utils.ToastUtil;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the adapter's item-action listener so taps, deletes and pin toggles on rows are
 * handled here.
 */
public class MessageViewHolder extends BaseInflatedView implements View.OnClickListener, ConversationAdapter.OnItemActionListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private ConversationAdapter mAdapter;
    /**
     * True while a page request is in flight; loadData returns early while it is set, and
     * onImUserMsgEvent ignores events while it is set.
     */
    private boolean mLoaded;
    /**
     * Read from the first init argument and passed unchanged to RouterUtils.openChat.
     */
    private String mFromType;
    private MyViewPager mViewPager;
    /**
     * Paging cursor returned by the IM layer; 0 means the first page, which makes a successful
     * load replace the list instead of appending to it.
     */
    private long nextSeq = 0l;
    private int pageSize = 15;
    private RecyclerView top_recycle;
    private MsgTopAdapter topAdapter;
    /**
     * Last-page flag copied from the most recent ConversationEntity; when true the footer is
     * switched to the no-more-data state.
     */
    private boolean isFinished;

    public MessageViewHolder(Context context, ViewGroup parentView, String fromType) {
        super(context, parentView, fromType);
    }

    @Override
    protected void initArgs( Object... args) {
        super.initArgs(args);
        // Expects the first argument to be a String; any other type throws ClassCastException
        // here.
        mFromType = (String) args[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_msg_msg;
    }

    /**
     * Stops both the refresh and load-more animations, hides the failure view, and clears mLoaded
     * so the next loadData call can run.
     */
    private void loadRefEnd() {
        mSmartRefreshLayout.finishLoadMore();
        mSmartRefreshLayout.finishRefresh();
        findView(R.id.load_failure).setVisibility(View.GONE);
        mLoaded = false;
    }

    @Override
    public void initViews() {
        mRecyclerView = findView(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mAdapter = new ConversationAdapter(context);
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mSmartRefreshLayout = findView(R.id.refreshLayout);
        //刷新监听
        mSmartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mSmartRefreshLayout.setEnableOverScrollBounce(false);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting the cursor before loading makes the request start from the beginning,
                // and makes onSuccess call setItems so old rows are replaced.
                nextSeq = 0l;
                loadData();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        //最初始
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setEnableFooterFollowWhenNoMoreData(false);

        top_recycle = findView(R.id.top_recycle);
        top_recycle.setLayoutManager(new LinearLayoutManager(context));
        topAdapter = new MsgTopAdapter(context);
        top_recycle.setAdapter(topAdapter);
        loadTop();
        // Registering only after the adapter exists means onImUserMsgEvent always finds its views
        // set up.
        EventBus.getDefault().register(this);
    }

    // 顶部列表
    private void loadTop() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadData() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        ImMessageUtil.getInstance().getConversation(nextSeq, pageSize, new CommonCallback<ConversationEntity>() {
            @Override
            public void callback(ConversationEntity bean) {
                if (bean == null) {
                    loadRefEnd();
                    return;
                }
                List<ImUserBean> imUserList = bean.getList();
                isFinished = bean.isFinished();
                // For an empty page the cursor still advances and the adapter is left untouched.
                if (imUserList.size() == 0) {
                    nextSeq = bean.getNextSeq();
                    loadRefEnd();
                    return;
                }
                // For conversations with ids 12 and 34 this sends the string "12,34".
                String uids = imUserList.stream().map(UserEntity::getId).collect(Collectors.joining(","));
                HttpUtils.getMultiInfo(uids, new HttpEntityCallBack<BaseEntity<MultiInfoEntity>>() {
                    @Override
                    public void onError(int errno, String msg) {
                        super.onError(errno, msg);
                        // On error the cursor still moves past this page before the load ends.
                        nextSeq = bean.getNextSeq();
                        loadRefEnd();
                    }

                    @Override
                    public void onSuccess(BaseEntity<MultiInfoEntity> response, String msg) {
                        List<UserEntity> multiInfo = response.getData().getMultiInfo();
                        List<ImUserBean> imUserBeans = new ArrayList<>();
                        // Keeps only conversations that have a matching profile, in conversation
                        // order; with a page size of 15 the nested scan stays small.
                        for (ImUserBean imUserBean : imUserList) {
                            for (UserEntity userEntity : multiInfo) {
                                if (imUserBean.getId().equals(userEntity.getId())) {
                                    imUserBean.setIsVip(userEntity.getIsVip());
                                    imUserBean.setUserNickname(userEntity.getUserNickname());
                                    imUserBean.setAvatar(userEntity.getAvatar());
                                    imUserBean.setAge(userEntity.getAge());
                                    imUserBean.setIsAttent(userEntity.getIsAttent());
                                    imUserBean.setIsBlack(userEntity.getIsBlack());
                                    imUserBeans.add(imUserBean);
                                }
                            }
                        }
                        // The callback can arrive after the views are gone, so the load ends
                        // without touching the list.
                        if (mRecyclerView == null || mAdapter == null) {
                            loadRefEnd();
                            return;
                        }
                        if (imUserBeans.size() > 0) {
                            // Conversations the user has hidden are dropped after matching, so a
                            // page can add fewer rows than it fetched.
                            imUserBeans.removeIf(imUserBean -> UserSession.getInstance().isConversationHidden(imUserBean.getId()));
                            // nextSeq still holds the cursor this page was requested with, because
                            // it is only updated below; 0 therefore means this was the first page.
                            if (nextSeq == 0) {
                                mAdapter.setItems(imUserBeans);
                            } else {
                                mAdapter.addItems(imUserBeans);
                            }
                        }

                        // The no-more-data state is set before loadRefEnd, so the later
                        // finishLoadMore call does not clear it.
                        if (isFinished) {
                            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        nextSeq = bean.getNextSeq();
                        loadRefEnd();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Continues only when ClickThrottle.isFastClick() returns true.
        if (!ClickThrottle.isFastClick()) {
            return;
        }
        v.getId();
    }

    @Override
    public void onItemClick(ImUserBean bean) {
        if (bean != null) {
            bean.getUnReadCount();
            // Marks the conversation as read before opening it.
            ImMessageUtil.getInstance().markAllMessagesAsRead(bean.getId(), false);
            // System IM accounts open the chat directly with the conversation bean and skip the
            // profile request.
            if (bean.getId() != null && UserSession.getInstance().isSystemIm(bean.getId())) {
                RouterUtils.openChat(context, bean, mFromType);
                return;
            }
            // Other users get a fresh profile from the server, and the chat opens with that
            // UserEntity; if the data is null a toast is shown instead.
            HttpUtils.getUserInfo(bean.getId(), new HttpEntityCallBack<BaseEntity<UserEntity>>() {
                @Override
                public void onSuccess(BaseEntity<UserEntity> response, String msg) {
                    UserEntity userEntity = response.getData();
                    if (userEntity == null) {
                        ToastUtil.show("用户异常!");
                        return;
                    }
                    RouterUtils.openChat(context, userEntity, mFromType);
                }
            });
        }
    }

    @Override
    public void onItemDeleted(ImUserBean bean, int position) {
        ImMessageUtil.getInstance().removeConversation(bean.getId(), false);
    }

    @Override
    public void onPinToggle(ImUserBean bean) {
        // Asks for the opposite of the current pin state; the local flag is flipped only on
        // success, and sortItems then moves the row.
        ImMessageUtil.getInstance().pinConversation(bean.getConversationId(), !bean.isPin(), new CallBack() {
            @Override
            public void onSuccess() {
                bean.setPin(!bean.isPin());
                mAdapter.sortItems();
            }

            @Override
            public void onError() {
                ToastUtil.show("操作失败");
            }
        });

    }

    /**
     * Lets a row swipe turn ViewPager paging on or off; does nothing until setViewPager has been
     * called.
     */
    public void onItemSlideIntercept(boolean intercept) {
        if (mViewPager != null) {
            mViewPager.setCanScroll(intercept);
        }
    }

    // 聊天页面收到消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImUserMsgEvent(ImUserMsgEvent e) {
        // Events that arrive during a page load are dropped instead of being merged into a list
        // that is about to change.
        if (mLoaded) return;
        // Group messages are skipped; only one-to-one conversations are shown.
        if (e != null && !e.ismIsGroupMsg()) {
            if (mRecyclerView != null && mAdapter != null) {
                // A negative position means the sender has no row yet, so a new one is added;
                // otherwise the last message, times and unread count are updated in place.
                int position = mAdapter.findPositionByIdFrom(false, e.getUid());
                if (position < 0) {
                    mAdapter.addItemIfAbsent(e.getImUserBean());
                } else {
                    mAdapter.updateLastMessage(e.getLastMessage(), e.getLastTime(), e.getLastTimeStamp(), e.getUnReadCount(), position);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Marks every conversation as read in the IM layer, clears the unread counts shown in the
     * adapter, and confirms with a toast.
     */
    public void ignoreUnReadCount() {
        ImMessageUtil.getInstance().getAllUnReadMsgCount();
        ImMessageUtil.getInstance().markAllConversationAsRead();
        if (mAdapter != null) {
            mAdapter.clearUnreadCounts();
        }
        ToastUtil.show(R.string.im_msg_ignore_unread_2);
    }

    public void setViewPager(MyViewPager viewPager) {
        mViewPager = viewPager;
    }

}
