/*
 * Member center screen. The avatar and nickname come from the session user at once. One getVipRule
 * request then fills a two-column privilege grid, the privilege count texts and the expiry text,
 * and keeps the rule list in ruleList. The rule button opens VipDialogFragment with that list and
 * does nothing until the request has succeeded.
 */
package com.dorlenia.xilove.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.VipLegeAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.dialog.VipDialogFragment;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.entity.Vip;
import com.dorlenia.xilove.entity.VipInfoEntity;
import com.dorlenia.xilove.entity.VipLegeEntity;
import com.dorlenia.xilove.entity.VipRuleEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.config.UserSession;

import java.util.List;

public class VipActivity extends AbsActivity {
    private RecyclerView recyclerView;
    private TextView privilegeCountText;
    private TextView privilegeSummaryText;
    private TextView vipExpireText;
    /**
     * Set by loadVipRule's callback; the rule button checks it for null before use.
     */
    private List<VipInfoEntity> ruleList;
    private VipLegeAdapter legeAdapter;

    private void loadVipRule(){
        HttpUtils.getVipRule(new HttpEntityCallBack<BaseEntity<VipRuleEntity>>() {
            @Override
            public void onSuccess(BaseEntity<VipRuleEntity> entity, String msg) {
                VipRuleEntity data = entity.getData();
                ruleList = data.getRule();
                List<VipLegeEntity> privilegeList = data.getPrivilegeList();
                legeAdapter.replaceItems(privilegeList);
                legeAdapter.notifyDataSetChanged();

                // Both texts come from the list size. For example, 6 privileges sets the count
                // text to "6" and puts 6 into the summary.
                int count = privilegeList.size();
                privilegeCountText.setText(count + "");
                privilegeSummaryText.setText("共计" + count + "项权限");

                Vip vip = data.getVip();
                // Only isVip equal to 1 shows the returned end time; any other value shows the
                // fixed not-a-member text.
                if (vip.getIsVip() == 1) {
                    vipExpireText.setText(vip.getEndTime());
                } else {
                    vipExpireText.setText("暂未开通会员");
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    /**
     * Only delegates to Activity.finish; nothing extra runs on close.
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("会员中心");
        privilegeCountText = findViewById(R.id.tv_privilege);
        privilegeSummaryText = findViewById(R.id.tv_privilege_summary);
        vipExpireText = findViewById(R.id.tv_vip_expire);

        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        legeAdapter = new VipLegeAdapter(context);
        recyclerView.setAdapter(legeAdapter);

        // Header data is read from the session, not from the VIP response, so it shows before the
        // request returns.
        UserEntity userEntity = UserSession.getInstance().getUser();
        ImageView avatarImage = findViewById(R.id.avatariv);
        ImageLoader.loadCenterCrop(context, userEntity.getAvatar(), avatarImage);
        TextView nameText = findViewById(R.id.tv_nickname);
        nameText.setText(userEntity.getUserNickname());

        // Called after the adapter and text views are assigned, since its callback writes to them.
        loadVipRule();

        View showVipRuleBtn = findViewById(R.id.btn_show_vip_rule);
        showVipRuleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ruleList == null)
                    return;
                VipDialogFragment dialog = new VipDialogFragment();
                dialog.setRule(ruleList);
                dialog.show(getSupportFragmentManager(), VipDialogFragment.class.getSimpleName());
            }
        });
    }
}
