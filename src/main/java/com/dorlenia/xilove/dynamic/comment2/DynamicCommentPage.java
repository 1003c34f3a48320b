/*
 * Shows the paginated comments of one dynamic inside an inflated page and routes every comment
 * action to the hosting activity. initArgs stores the entity and the delete flag, and initViews
 * wires a refresh list whose data helper fetches pages through CommonHttp and marks each top-level
 * bean as a parent node. A lazily created adapter reports item clicks and comment actions back to
 * this page. The page then opens the activity's comment input, collapses or appends replies in the
 * parent bean's reply list, and forwards voice play, pause, resume and stop to the
 * AbsDynamicCommentActivity. onPause2 and onStop2 let the host stop or reset the adapter's voice
 * playback.
 */
package com.dorlenia.xilove.dynamic.comment2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.dynamic.AbsDynamicCommentActivity;
import com.dorlenia.xilove.dynamic.comment.DynamicCommentAdapter;
import com.dorlenia.xilove.entity.DynamicCommentBean;
import com.dorlenia.xilove.entity.DynamicCommentList;
import com.dorlenia.xilove.entity.DynamicEntity;
import com.dorlenia.xilove.http.CommonHttp;
import com.dorlenia.xilove.http.HttpCallback;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;
import com.dorlenia.xilove.util.ClickThrottle;
import com.dorlenia.xilove.util.StringResUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicCommentPage
        extends BaseInflatedView
        implements View.OnClickListener, IndexedCallback<DynamicCommentBean>, DynamicCommentAdapter.CommentActionListener {

    private CommonRefreshView commentList;
    private String dynamicId, userId;
    private DynamicEntity dynamic;
    private boolean canDelete;
    private TextView titleView;
    private DynamicCommentAdapter adapter;

    public DynamicCommentPage(Context context, ViewGroup container, DynamicEntity dynamic, boolean canDelete) {
        super(context, container, dynamic, canDelete);
    }

    @Override
    public void initViews() {
        findView(R.id.dynamic_close).setOnClickListener(this);
        findView(R.id.bar_report).setOnClickListener(this);
        findView(R.id.to_top).setOnClickListener(this);
        findView(R.id.back_to_home).setOnClickListener(this);
        StringResUtils.getString(R.string.comments);
        titleView = (TextView) findView(R.id.comment_title);
        commentList = (CommonRefreshView) findView(R.id.task_dialog_detail_commentlist);
        commentList.setEmptyLayoutId(R.layout.empty_dyn_comment);
        // Any exception thrown while the layout manager lays out rows is caught and dropped, so a
        // failed layout pass does not propagate out of the RecyclerView.
        commentList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception ignored) {
                    // ignore
                }
            }
        });
        // The refresh view calls loadData for each page and takes its rows from getAdapter.
        commentList.setDataHelper(new CommonRefreshView.DataHelper<DynamicCommentBean>() {
            @Override
            public void loadData(final int pageIndex, int pageSize, final DataCallback<DynamicCommentBean> callback) {
                // Without a dynamic id there is nothing to query, so the page fails at once and
                // makes no request.
                if (TextUtils.isEmpty(dynamicId)) {
                    callback.onFailure();
                    return;
                }
                // Only pageIndex is forwarded to the request; pageSize is not used.
                CommonHttp.getDynamicCommentList(dynamicId, pageIndex, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // A zero code is treated as success, and info[0] then holds the JSON of
                        // one comment page.
                        if (code == 0) {
                            if (info.length > 0) {
                                DynamicCommentList list = JSON.parseObject(info[0], DynamicCommentList.class);
                                List<DynamicCommentBean> lists = list.getCommentlist();
                                list.getComments();
                                // Each non-null top-level comment is flagged as a parent node.
                                // Null entries are skipped here but remain in the list handed to
                                // the callback.
                                if (null != lists) {
                                    for (DynamicCommentBean commentBean : lists) {
                                        if (commentBean != null) {
                                            commentBean.setmParentNode(true);
                                        }
                                    }
                                }
                                callback.onSuccess(lists);
                            } else {
                                // A success with no payload yields an empty page rather than a
                                // failure.
                                callback.onSuccess(new ArrayList<DynamicCommentBean>());
                            }
                        }
                    }
                });
            }

            @Override
            public BaseListAdapter<DynamicCommentBean> getAdapter() {
                // The adapter is built once and reused on every refresh, so its two listeners are
                // attached only once.
                if (null == adapter) {
                    adapter = new DynamicCommentAdapter(context, dynamic, canDelete);
                    adapter.setOnItemClickListener(DynamicCommentPage.this);
                    adapter.setOnCommentActionListener(DynamicCommentPage.this);
                }
                return adapter;
            }
        });
        if (null != commentList) {
            commentList.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    public void refresh() {
        if (null != commentList) {
            commentList.refresh();
        }
    }

    public void onPause2() {
        if (null != adapter) {
            adapter.stopVoice();
        }
    }

    public void onStop2() {
        if (null != adapter) {
            adapter.resetVoicePlaying();
        }
    }

    @Override
    public void release() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dynamic_comment_page_inflated;
    }

    @Override
    protected void initArgs(Object... info) {
        super.initArgs(info);
        dynamic = (DynamicEntity) info[0];
        canDelete = (boolean) info[1];
        dynamicId = dynamic.getId();
        userId = dynamic.getUid();
    }

    @Override
    public void onItemSelected(final DynamicCommentBean info, int pos) {
        // Continues only when ClickThrottle.isFastClick() returns true.
        if (!ClickThrottle.isFastClick()) {
            return;
        }
        // Both ids are needed because the comment input is opened for this dynamic and its author.
        // The clicked bean is passed as the reply target, and context must be an
        // AbsDynamicCommentActivity because this cast is unchecked.
        if (TextUtils.isEmpty(dynamicId) || TextUtils.isEmpty(userId)) {
            return;
        }

        ((AbsDynamicCommentActivity) context).openCommentInput(false, dynamicId, userId, info);
    }

    /**
     * 收起已展开的回复
     */
    @Override
    public void onCollapseClick(DynamicCommentBean commentBean) {
        // The clicked bean is a reply, and its parent node owns the reply list that gets trimmed.
        DynamicCommentBean top = commentBean.getmParentNodeBean();
        if (null == top) {
            return;
        }
        // The first reply and the size are captured before removeChild. The adapter then gets an
        // anchor row and the number of rows that vanished: if the list held 8 and 3 remain, it is
        // told 5. The size is read again from this same list reference.
        List<DynamicCommentBean> replyList = top.getReplylist();
        DynamicCommentBean first = replyList.get(0);
        int old = replyList.size();
        top.removeChild();
        // Resetting the child page to 1 makes the next expand request start again from the first
        // page of replies.
        top.setmChildPage(1);
        if (null != adapter) {
            adapter.refreshAfterScrollAlt(first, old - replyList.size());
        }
    }

    /**
     * 加载更多回复
     */
    @Override
    public void onExpandClick(final DynamicCommentBean commentBean) {
        // Replies are fetched for the parent comment, and its current child page selects which
        // page is returned.
        final DynamicCommentBean parent = commentBean.getmParentNodeBean();
        if (null == parent) {
            return;
        }
        CommonHttp.getCommentReply(
                parent.getId(), commentBean.getId(),
                parent.getmChildPage(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0 && info.length > 0) {
                            // Replies arrive as a JSON array under "lists". Each one is linked to
                            // the parent so that later collapse or expand clicks on it can find
                            // the owning list.
                            JSONObject object = JSON.parseObject(info[0]);
                            String lists = object.getString("lists");
                            List<DynamicCommentBean> replyList = JSON.parseArray(lists, DynamicCommentBean.class);
                            if (null != replyList && replyList.size() != 0) {
                                for (DynamicCommentBean bean : replyList) {
                                    bean.setmParentNodeBean(parent);
                                }
                                List<DynamicCommentBean> list = parent.getReplylist();
                                // If the parent has no reply list, the fetched replies are dropped
                                // and the adapter is not touched.
                                if (null == list) {
                                    return;
                                }
                                list.addAll(replyList);
                                if (null != adapter) {
                                    // The adapter is told how many rows were appended, with the
                                    // clicked expand row as the anchor.
                                    adapter.refreshAfterScroll(commentBean, replyList.size());
                                }
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onVoicePlay(DynamicCommentBean commentBean, TextView tvLength) {
        // The voice callbacks do nothing unless the page sits in an AbsDynamicCommentActivity, and
        // play and resume also require a voice comment. The stored length is parsed with
        // Integer.parseInt, so a non-numeric length throws NumberFormatException.
        if (null == context || !(context instanceof AbsDynamicCommentActivity)) {
            return;
        }
        if (null == commentBean || !commentBean.isVoice()) {
            return;
        }
        ((AbsDynamicCommentActivity) context).showVoiceLength(Integer.parseInt(commentBean.getLength()), tvLength);
        ((AbsDynamicCommentActivity) context).playVoice(commentBean.getVoice());
    }

    @Override
    public void onVoiceStop(DynamicCommentBean commentBean) {
        if (null == context || !(context instanceof AbsDynamicCommentActivity)) {
            return;
        }
        ((AbsDynamicCommentActivity) context).stopVoice();
    }

    @Override
    public void onVoiceResume(DynamicCommentBean commentBean) {
        if (null == context || !(context instanceof AbsDynamicCommentActivity)) {
            return;
        }
        if (null == commentBean || !commentBean.isVoice()) {
            return;
        }
        ((AbsDynamicCommentActivity) context).resumeVoice(commentBean.getVoice());
    }

    @Override
    public void onVoicePause(DynamicCommentBean commentBean) {
        if (null == context || !(context instanceof AbsDynamicCommentActivity)) {
            return;
        }
        ((AbsDynamicCommentActivity) context).pauseVoice();
    }
}
