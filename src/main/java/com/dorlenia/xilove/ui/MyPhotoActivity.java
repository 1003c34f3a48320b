/*
 * Shows the user's photos with two buttons that open the photo publish screen. The list is
 * refreshed on every resume, so photos published there appear when the user returns.
 */
package com.dorlenia.xilove.ui;

import android.view.View;
import android.view.ViewGroup;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.feed.PhotoListFragment;
import com.dorlenia.xilove.util.StringResUtils;

public class MyPhotoActivity extends AbsActivity implements View.OnClickListener {

    private PhotoListFragment photoView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_photo;
    }

    @Override
    public void onClick(View v) {
        MyPhotoPubActivity.start(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh if initView has not yet created the list.
        if (photoView!=null){
            photoView.refreshList();
        }
    }

    @Override
    protected void initView() {
        setTitleText(StringResUtils.getString(R.string.photo_mine));
        findViewById(R.id.btn_ok).setOnClickListener(this);
        // Gets the same listener as btn_ok.
        findViewById(R.id.photo_add).setOnClickListener(this);
        // Built, attached and registered only once, in initView; onResume only refreshes it.
        photoView=new PhotoListFragment(context, (ViewGroup) findViewById(R.id.container));
        photoView.attachToParent();
        photoView.registerToActivity();
    }
}
