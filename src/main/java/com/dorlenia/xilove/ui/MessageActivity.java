/*
 * Shows the message list as a bottom sheet over a transparent window: initView builds a
 * bottom-aligned container at 65% of the screen height, puts a ContentTabPage opened with the
 * FROM_XQ_ROOM source into it and loads it at once, and the activity closes when the transparent
 * area around it is tapped.
 */
package com.dorlenia.xilove.ui;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.feed.tab.ContentTabPage;

public class MessageActivity extends AbsActivity {

    @Override
    protected void initView() {
        RelativeLayout container = findViewById(R.id.container);
        //消息页面以半屏方式显示在底部
        container.setBackground(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        getWindow().getAttributes();
        Point outPoint = new Point();
        defaultDisplay.getSize(outPoint);
        int width = outPoint.x;
        int height = outPoint.y;
        // The sheet spans the full display width and 65% of its height, e.g. 1300 px of a 2000 px
        // tall display.
        int heightv = (int) (height * 0.65);
        RelativeLayout subContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, heightv);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(subContainer,layoutParams);
        ContentTabPage contentTabPage = new ContentTabPage(context,subContainer,"FROM_XQ_ROOM");
        contentTabPage.registerToActivity();
        contentTabPage.attachToParent();
        contentTabPage.refresh();
        // Tapping the transparent root finishes the activity, which acts as dismissing the sheet.
        findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return com.dorlenia.xilove.R.layout.activity_message;
    }
}
