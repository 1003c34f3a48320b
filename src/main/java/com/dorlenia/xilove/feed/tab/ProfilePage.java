/*
 * Shows the signed-in user's profile: avatar, nickname, id, follow, fan and visitor counts, the
 * received-gift total, a list of shortcut settings and many tappable areas that open other
 * screens. initViews finds the views, wires the taps and fills the header from the cached session
 * user. onResume repeats that and adjusts the header height, while refresh fetches fresh user data
 * and the gift total from the server. bindUser is the one place where a user is shown, and it also
 * hides or shows the gift areas by the user's sex value. onViewClicked maps each tapped view id to
 * a destination screen.
 */
package com.dorlenia.xilove.feed.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorlenia.xilove.adapter.SettingAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.config.AgreementType;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.SettingEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class ProfilePage extends ClickablePage {
    private RecyclerView settingList;
    private SettingAdapter settingAdapter;

    private RoundedImageView avatarView;
    private TextView nicknameView;
    private TextView vidView;
    /**
     * Shows only the total count from the received-gift request, not the gifts themselves.
     */
    private TextView giftCountView;
    private TextView attentionView;
    private TextView fansView;
    private TextView visitorView;

    /**
     * Header area whose height updateHeaderHeight sets; it is also tappable and opens the VIP
     * screen.
     */
    private View headerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_page_profile;
    }

    /**
     * Last user given to bindUser; the certification tap reads it to choose a destination and is
     * ignored while it is null.
     */
    private UserEntity user;

    public ProfilePage(Context context, ViewGroup parent) {
        super(context, parent);
    }


    /**
     * Builds the five shortcut rows in display order; each row's callback ignores the item and the
     * index and only opens its own screen.
     */
    private List<SettingEntity> buildSettings() {
        List<SettingEntity> settings = new ArrayList<>();

        settings.add(new SettingEntity("通话设置", R.mipmap.union_icon_homue_dakai, new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity item, int index) {
                ActivityNavigator.toCharge(context);
            }
        }));

        settings.add(new SettingEntity("填写邀请码", R.mipmap.union_icon_user_icon, new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity item, int index) {
                ActivityNavigator.toInvAgent(context);
            }
        }));

        settings.add(new SettingEntity("邀请好友", R.mipmap.union_icon_home_fangdajing_icon, new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity item, int index) {
                ActivityNavigator.toInvite(context);
            }
        }));

        settings.add(new SettingEntity("个性装扮", R.mipmap.union_icon_style, new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity item, int index) {
                ActivityNavigator.toDressingCenter(context, false, 0);
            }
        }));

        settings.add(new SettingEntity("美颜设置", R.mipmap.union_icon_beauty, new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity item, int index) {
                ActivityNavigator.toBeautySetting(context);
            }
        }));

        return settings;
    }

    /**
     * Uses an 80dp header when the text_big preference is on and a 60dp header otherwise, the
     * default being off. It edits the existing layout params in place, so headerView must already
     * have been found by initViews.
     */
    private void updateHeaderHeight() {
        if (SharedPreferencesHelper.getInstance().getBoolean("text_big", false)) {
            headerView.getLayoutParams().height = DensityUtils.dpToPx(80);
        } else {
            headerView.getLayoutParams().height = DensityUtils.dpToPx(60);
        }
    }

    @Override
    public void initViews() {
        applyStatusBarPadding();

        headerView = findView(R.id.flyt_header_view);

        nicknameView = (TextView) findView(R.id.nicknameView);
        vidView = (TextView) findView(R.id.userIdView);
        avatarView = (RoundedImageView) findView(R.id.avatarView);

        giftCountView = (TextView) findView(R.id.giftCountView);
        attentionView = (TextView) findView(R.id.attentionCountView);
        fansView = (TextView) findView(R.id.fansCountView);
        visitorView = (TextView) findView(R.id.visitorsCountView);
        // Every id bound here is handled in onViewClicked; flyt_receiveView is not bound and is
        // only shown or hidden in bindUser.
        bindClick(R.id.coinView);
        bindClick(R.id.icon);
        bindClick(R.id.certificationStateView);
        bindClick(R.id.flyt_header_view);
        bindClick(R.id.flyt_giftView);
        bindClick(R.id.settingView);
        bindClick(R.id.userSettingView);
        bindClick(R.id.flyt_iattentionView);
        bindClick(R.id.flyt_ifansView);
        bindClick(R.id.flyt_visitotView);
        bindClick(R.id.payStateView);
        bindClick(R.id.specialStateView);
        bindClick(R.id.vipHintView);
        bindClick(R.id.shadowStateView);

        settingList = (RecyclerView) findView(R.id.profile_interesting_list);

        settingList.setLayoutManager(new LinearLayoutManager(context));
        settingAdapter = new SettingAdapter(context);
        settingAdapter.replaceItems(buildSettings());
        // A vertical divider drawn from the app's divider shape separates the setting rows.
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.line_shape_home_divider));
        settingList.addItemDecoration(decoration);
        settingList.setAdapter(settingAdapter);

        // Shows the cached session user at once, before any network refresh has finished.
        bindUser(UserSession.getInstance().getUser());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the session user again so that changes made on other screens appear on return,
        // then reapplies the header height in case the text size preference has changed.
        bindUser(UserSession.getInstance().getUser());
        updateHeaderHeight();
    }

    @Override
    public void refresh() {
        // The two requests run on their own; only success callbacks are handled, so a failed
        // request leaves the shown values as they were.
        HttpUtils.getUserInfo(new HttpEntityCallBack<BaseEntity<UserEntity>>() {
            @Override
            public void onSuccess(BaseEntity<UserEntity> entity, String message) {
                bindUser(entity.getData());
            }
        });
        // Only the total of the received-gift list is used; the returned items are ignored.
        HttpUtils.getReceiveGiftList(UserSession.getInstance().getUserId(), 1, 2, new HttpEntityCallBack<BaseEntity<ListEntity<DressingCenterEntity>>>() {
            @Override
            public void onSuccess(BaseEntity<ListEntity<DressingCenterEntity>> entity, String message) {
                int total = entity.getData().getTotal();
                // The total goes straight into the gift count view; the rest of the header is
                // filled only through bindUser.
                giftCountView.setText("" + total);
            }
        });
    }

    /**
     * Several ids share a destination: coinView and payStateView both open the wallet, and
     * vipHintView and flyt_header_view both open the VIP screen.
     */
    @Override
    protected void onViewClicked(int id) {
        super.onViewClicked(id);

        if (id == R.id.coinView) {
            ActivityNavigator.toMyWallet(context);
        } else if (id == R.id.icon) {
            ActivityNavigator.toCoin(context);
        } else if (id == R.id.settingView) {
            ActivityNavigator.toSetting(context);
        } else if (id == R.id.vipHintView) {
            ActivityNavigator.toVip(context);
        } else if (id == R.id.shadowStateView) {
            ActivityNavigator.toWebView(context, AgreementType.serviceUrl);
        } else if (id == R.id.specialStateView) {
            ActivityNavigator.toAuth(context);
        } else if (id == R.id.payStateView) {
            ActivityNavigator.toMyWallet(context);
        } else if (id == R.id.flyt_header_view) {
            ActivityNavigator.toVip(context);
        } else if (id == R.id.certificationStateView) {
            // Ignored until a user has been bound; a user whose sex value is 1 goes to the VIP
            // screen, and any other value goes to authentication.
            if (user == null) {
                return;
            }
            if (user.getSex() == 1) {
                ActivityNavigator.toVip(context);
            } else {
                ActivityNavigator.toAuth(context);
            }
        } else if (id == R.id.userSettingView) {
            ActivityNavigator.toUserSetting(context);
        } else if (id == R.id.flyt_iattentionView) {
            ActivityNavigator.toAttent(context);
        } else if (id == R.id.flyt_ifansView) {
            ActivityNavigator.toFans(context);
        } else if (id == R.id.flyt_visitotView) {
            ActivityNavigator.toVisitOther(context);
        } else if (id == R.id.flyt_giftView) {
            // Opens the gift screen for the session user's own id.
            ActivityNavigator.toMyGift(context, UserSession.getInstance().getUserId());
        }
    }

    /**
     * Stores and shows user. user must not be null, because every field is read without a check.
     */
    private void bindUser(UserEntity user) {
        this.user = user;

        ImageLoader.load(context, user.getAvatar(), avatarView);

        nicknameView.setText(user.getUserNickname());
        // Concatenating with "" turns the number into text; passing an int to setText would
        // instead be taken as a string resource id.
        vidView.setText(user.getVid() + "");
        attentionView.setText(user.getAttentCount() + "");
        fansView.setText(user.getFansCount() + "");
        visitorView.setText(user.getNewVisitor() + "");

        // A sex value of 1 hides both gift areas and any other value shows them, so binding a
        // different user later restores them.
        if (user.getSex() == 1) {
            findView(R.id.flyt_giftView).setVisibility(View.GONE);
            findView(R.id.flyt_receiveView).setVisibility(View.GONE);
        } else {
            findView(R.id.flyt_receiveView).setVisibility(View.VISIBLE);
            findView(R.id.flyt_giftView).setVisibility(View.VISIBLE);
        }
    }
}
