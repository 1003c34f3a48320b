/*
 * Loads the user's invite info once with HttpUtils.agentGetCode, fills the code, count and reward
 * total, and keeps the entity in invinfo. Each of the four buttons then works from that one
 * entity. Copy puts the code on the clipboard. Share opens a target dialog that shares the invite
 * image. The other two hand the entity to the rules screen or the invited-users screen through
 * ActivityNavigator.
 */
package com.dorlenia.xilove.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.dialog.MobSelectDialog;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.InviteInfoEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.ClipboardUtils;
import com.dorlenia.xilove.util.ShareHelper;

/**
 * Invite friends: the user's invite code and figures, copy and share of the code, and the way to
 * the invite rules and the invited users.
 */
public class InviteActivity extends AbsActivity {

    /**
     * Set only in the agentGetCode success callback, and later passed whole to the rules and list
     * screens.
     */
    private InviteInfoEntity invinfo;
    private TextView codeText;
    private TextView countText;
    private TextView rewardText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    protected void initView() {
        setTitleText("邀请好友");
        codeText = findViewById(R.id.invite_code);
        countText = findViewById(R.id.invite_count);
        rewardText = findViewById(R.id.reward_total);
        bindClickById(R.id.btn_copy);
        bindClickById(R.id.btn_share);
        bindClickById(R.id.btn_invite_info);
        bindClickById(R.id.btn_invite_list);
        HttpUtils.agentGetCode(new HttpEntityCallBack<BaseEntity<InviteInfoEntity>>() {
            @Override
            public void onSuccess(BaseEntity<InviteInfoEntity> entity, String msg) {
                invinfo = entity.getData();
                codeText.setText(invinfo.getCode());
                // The count is turned into a String because setText with a bare int would be taken
                // as a string resource id.
                countText.setText(String.valueOf(invinfo.getInviteCount()));
                rewardText.setText(invinfo.getRewardTotal());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every action needs the invite info, so taps before it has loaded are ignored.
        if (invinfo == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_copy) {
            ClipboardUtils.copyText(context, invinfo.getCode());
        } else if (id == R.id.btn_share) {
            MobSelectDialog dialog = new MobSelectDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            // The arguments are set before show, so the fragment already has them when it is
            // created.
            dialog.setArguments(bundle);
            dialog.setOnSelectListener(new MobSelectDialog.OnSelectListener() {
                @Override
                public void onSelected(String name) {
                    // Whatever target is chosen, only the invite image is shared; the other three
                    // share fields are passed as null.
                    ShareHelper.share(name, null, null, invinfo.getImage(), null);
                }
            });
            // The tag only names this dialog fragment inside the fragment manager.
            dialog.show(getSupportFragmentManager(), "CommonShareDialogFragment");
        } else if (id == R.id.btn_invite_info) {
            // The entity goes along, so the rules screen can show it without a second request.
            ActivityNavigator.toInviteInfo(context, invinfo);
        } else if (id == R.id.btn_invite_list) {
            ActivityNavigator.toInviteList(context, invinfo);
        }
    }
}
