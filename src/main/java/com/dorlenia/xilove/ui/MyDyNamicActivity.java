/*
 * Hosts the current user's own dynamics list. initView builds a MyDynamicPage in the container for
 * the session's user id, passing the "comments" extra through. It then attaches and registers the
 * page before the first load.
 */
package com.dorlenia.xilove.ui;

import android.content.Intent;
import android.view.ViewGroup;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.dynamic.AbsDynamicActivity;
import com.dorlenia.xilove.feed.MyDynamicPage;
import com.dorlenia.xilove.util.DensityUtils;

public class MyDyNamicActivity extends AbsDynamicActivity {

    private MyDynamicPage dynamicView;
    private String comments;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_dynamic;
    }

    @Override
    protected void initView() {
        super.initView();
        comments = getIntent().getStringExtra("comments");
        // The offset is given in dp and converted to pixels here.
        dynamicView = new MyDynamicPage(context, (ViewGroup) findViewById(R.id.container),
                UserSession.getInstance().getUserId(), DensityUtils.dpToPx(65), 0, true,comments);
        dynamicView.attachToParent();
        dynamicView.registerToActivity();
        // Only the first load happens here; later reloads come only from onActivityResult.
        dynamicView.reloadList();
    }

    /** A dynamic posted through the publish button (request 1000) shows in the reloaded list. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            dynamicView.reloadList();
        }
    }
}
