/*
 * A base activity for dynamic pages that host a comment input dialog, an emoji face panel and a
 * voice comment page. The face panel is built once, and its measured height is passed to each new
 * CommentDialog in its arguments. Emoji picks and deletions arrive through EventCallback and go to
 * whichever dialog is current. The lifecycle overrides pause, resume and destroy the inherited
 * videoView, and subclasses must call super.init so that activityHelper exists before a voice
 * comment is opened.
 */
package com.dorlenia.xilove.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.adapter.EmojiPagerAdapter;
import com.dorlenia.xilove.callback2.ActionHandler;
import com.dorlenia.xilove.callback2.EventCallback;
import com.dorlenia.xilove.dynamic.comment2.DynamicCommentPage;
import com.dorlenia.xilove.dynamic.comment2.VoiceCommentPage;
import com.dorlenia.xilove.dynamic.dialog.CommentDialog;
import com.dorlenia.xilove.entity.DynamicCommentBean;
import com.dorlenia.xilove.util.ActivityHelper;
import com.dorlenia.xilove.util.PermissionUtils;

public abstract class AbsDynamicCommentActivity extends AbsDynamicActivity implements View.OnClickListener, EventCallback {

    protected ActivityHelper activityHelper;

    protected VoiceCommentPage voiceCommentPage;
    protected DynamicCommentPage commentPage;
    private View facePanelView;
    /**
     * Holds the most recently shown dialog; once clearCommentDialog nulls it, emoji events are
     * ignored.
     */
    protected CommentDialog commentDialog;

    /**
     * Set by createFacePanel and 0 until the panel is first built.
     */
    private int facePanelHeight;

    private View createFacePanel() {
        final LayoutInflater inflater = LayoutInflater.from(context);//生成输入评论View
        View root = inflater.inflate(R.layout.layout_comment_face_panel, null);
        // measure(0, 0) passes UNSPECIFIED specs, since 0 encodes UNSPECIFIED mode with size 0, so
        // the result is the panel's natural height before it is attached anywhere.
        root.measure(0, 0);
        facePanelHeight = root.getMeasuredHeight();
        root.findViewById(R.id.comment_face_back).setOnClickListener(this);
        final RadioGroup radioGroup = root.findViewById(R.id.video_comment_input_face_tab);
        ViewPager faceViewPager = root.findViewById(R.id.vp_face);
        // Keeps up to 10 pages on each side alive, so swiping between emoji pages does not rebuild
        // them.
        faceViewPager.setOffscreenPageLimit(10);
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(context, this);
        faceViewPager.setAdapter(adapter);
        faceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }


            @Override
            public void onPageSelected(int position) {
                ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // 添加指示小圆点
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            RadioButton point = (RadioButton) inflater.inflate(R.layout.layout_face_indicator_dot, radioGroup, false);
            // RadioGroup tracks the checked button by view id, so each dot needs its own; the ids
            // run 10000, 10001 and so on.
            point.setId(i + 10000);
            // The first dot matches the page the pager shows first.
            if (i == 0) point.setChecked(true);
            radioGroup.addView(point);
        }
        return root;

    }

    public View getFacePanel() {
       // Built only once; openCommentInput also builds it when absent, so both share one instance.
       if (facePanelView == null) {
           facePanelView = createFacePanel();
       }
       return facePanelView;
    }


    public void refreshCommentPage(){
        if (commentPage!=null){
            commentPage.refresh();
        }
    }




    public void clearCommentDialog() {
        commentDialog = null;
    }

    @Override
    public void onEvent(String faceName, int resId) {
        if (null != commentDialog) {
            // The emoji pager adapter calls this when a face is picked; with no current dialog the
            // pick is dropped.
            commentDialog.insertEmoji(faceName, resId);
        }
    }

    @Override
    public void onFinish() {
        if (null != commentDialog) {
            // This EventCallback method works as the delete key and removes the last emoji from
            // the dialog.
            commentDialog.deleteLastEmoji();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_face_back:
                if (commentDialog != null) {
                    commentDialog.hideFacePanel();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulled after destroy so that any later pause or resume call skips it.
        if (videoView != null) {
            videoView.destroy();
        }
        videoView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pausePlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resumePlay();
        }
    }

    @Override
    protected void init() {
        super.init();
        activityHelper = new ActivityHelper(this);
    }



    /**
     * 打开录音页面
     */
    public void openVoiceComment(final String dynamicId, final String ownerId, final DynamicCommentBean commentBean) {
        if (commentPage!=null){
            // onPause2 runs on the comment page before permissions are asked for, even if they are
            // then refused.
            commentPage.onPause2();
        }
        // activityHelper is set only in init; without it, no voice page opens.
        if (null == activityHelper) return;
        activityHelper.requestPermissions(PermissionUtils.getVoicePermissions(), new ActionHandler() {
            @Override
            public void perform() {
                // perform runs once the voice permissions are granted, and the text dialog is
                // dismissed so the voice page takes its place.
                if (commentDialog != null) {
                    commentDialog.dismiss();
                }
                // The page is created once on vp_comment_container and reused, with a new target
                // set each time.
                if (voiceCommentPage == null) {
                    voiceCommentPage = new VoiceCommentPage(context, findViewById(R.id.vp_comment_container));
                }
                voiceCommentPage.setDynamicId(dynamicId);
                voiceCommentPage.setTargetUid(ownerId);
                voiceCommentPage.setReplyTarget(commentBean);
                voiceCommentPage.attachToParent();
            }
        });
    }

    /**
     * 打开视频评论
     */
    public void openCommentInput(boolean isOpenFace, String dynamicId, String ownerId, DynamicCommentBean commentBean) {
        // Makes sure facePanelHeight has been measured before it is put into the arguments.
        if (facePanelView==null){
            facePanelView = createFacePanel();
        }
        // Each call makes a new dialog, and the field is replaced so emoji events reach the newest
        // one.
        CommentDialog dialog = new CommentDialog();
        dialog.setDynamicInfo(dynamicId, ownerId);
        Bundle bundle=new Bundle();
        // CommentDialog reads these keys, so their spelling has to match there exactly.
        bundle.putBoolean("videoOpenFace",isOpenFace);
        bundle.putInt("videoFaceHeight",facePanelHeight);
        bundle.putParcelable("videoCommnetBean",commentBean);
        dialog.setArguments(bundle);
        commentDialog = dialog;
        dialog.show(getSupportFragmentManager(), "VideoInputDialogFragment");
    }


}
