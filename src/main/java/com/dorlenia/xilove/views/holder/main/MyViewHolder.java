/*
 * Shows the signed-in user's own page: avatar, nickname, vid, the follow, fan and visitor counts,
 * the sent-gift total, a fixed list of setting rows, and many buttons that each route to another
 * screen. initViews finds the views, registers the clickable ids, fills the setting list and draws
 * the cached session user. loadData asks the server for fresh user info and the gift total.
 * onResume redraws the cached session user and reapplies the text-size preference each time the
 * page returns. All user drawing goes through loadUser, which also stores the entity that the
 * click handler reads.
 */
package com.dorlenia.xilove.views.holder.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.SettingAdapter;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.conf.HtmlConfig;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.SettingEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.glide.ImgLoader;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.interfaces.OnItemClickListener;
import com.dorlenia.xilove.router.RouterUtils;
import com.dorlenia.xilove.utils.DpUtil;
import com.dorlenia.xilove.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class MyViewHolder extends BaseMainViewHolder {
    /**
     * Holds the value of getVid(); in onClickID this field is hidden by the int parameter of the
     * same name.
     */
    private TextView id;
    private TextView name; //昵称


    private TextView gift_num; //礼物数量


    private RoundedImageView avater;
    /**
     * item_1, item_2 and item_3 show the follow, fan and visitor counts, in that order, as
     * loadUser sets them.
     */
    private TextView item_1;
    private TextView item_2;
    private TextView item_3;
    private RecyclerView recyclerView;
    private SettingAdapter mainUserSettingAdapter;
    private TextView my_vip;
    /**
     * The last user passed to loadUser; it stays null until the first call, which is why the vip
     * branch of onClickID checks it.
     */
    private UserEntity userEntity;
    /**
     * Header block whose height loadSet switches; it is assigned only in initViews, so loadSet
     * needs initViews to have run first.
     */
    private View vipinfo;

    public MyViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);

    }

    @Override
    public void onResume() {
        super.onResume();
        UserEntity entity = UserSession.getInstance().getUser();
        loadUser(entity);
        loadSet();
    }

    private void loadSet() {
        // "text_big" defaults to false, so with no saved value the header is 60dp; when it is true
        // the header grows to 80dp.
        boolean to_text_big = SharedPreferencesHelper.getInstance().getBoolean("text_big", false);
        if (to_text_big) {
            vipinfo.getLayoutParams().height = DpUtil.dp2px(80);
        }else {
            vipinfo.getLayoutParams().height = DpUtil.dp2px(60);
        }
    }

    @Override
    public void loadData() {
        // The two requests are independent; whichever returns first updates its own views, and
        // nothing here depends on their order.
        HttpUtils.getUserInfo(new HttpEntityCallBack<BaseEntity<UserEntity>>() {
            @Override
            public void onSuccess(BaseEntity<UserEntity> entity, String info) {
                loadUser(entity.getData());
            }
        });
        String uid = UserSession.getInstance().getUserId();
        // Requests page 1 with size 2, but only getTotal() is read, so the returned items are
        // ignored and the label shows the server's full count.
        HttpUtils.getSendGiftList(uid, 1, 2, new HttpEntityCallBack<BaseEntity<ListEntity<DressingCenterEntity>>>() {
            @Override
            public void onSuccess(BaseEntity<ListEntity<DressingCenterEntity>> baseEntity, String info) {
                ListEntity<DressingCenterEntity> entityListEntity = baseEntity.getData();
                int total = entityListEntity.getTotal();
                // Joining with "" turns the int into text; passing the int straight to setText
                // would make Android look it up as a string resource id.
                gift_num.setText("" + total);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_my;
    }

    @Override
    public void initViews() {
        applyStatusBarPadding();
        vipinfo = findView(R.id.vip_info);
        name = findView(R.id.name);
        id = findView(R.id.user_id);
        avater = findView(R.id.avatar);
        gift_num = findView(R.id.gift_num);
        item_1 = findView(R.id.follow_num);
        item_2 = findView(R.id.fans_num);
        item_3 = findView(R.id.visitor_num);

        // These are the ids that onClickID below tests for.
        setOnclick(R.id.rose);
        setOnclick(R.id.icon);
        setOnclick(R.id.vip);
        setOnclick(R.id.vip_info);
        setOnclick(R.id.btn_gift);


        setOnclick(R.id.set);
        setOnclick(R.id.user_setting);
        setOnclick(R.id.btn_follow);
        setOnclick(R.id.btn_fans);
        setOnclick(R.id.btn_visitor);

        setOnclick(R.id.my_box);
        setOnclick(R.id.my_rel);
        setOnclick(R.id.my_vip);
        setOnclick(R.id.my_kefu);


        //数据
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mainUserSettingAdapter = new SettingAdapter(context);
        // Rows are built once here, and each row carries its own callback, so the adapter needs no
        // switch on position.
        mainUserSettingAdapter.replaceItems(getEntitys());

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        //分割线drawable
        Drawable dividerDrawable = ContextCompat.getDrawable(context, R.drawable.line_dbdbdb);
        dividerItemDecoration.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(mainUserSettingAdapter);

        // Fills the header at once from the session cache, so it is not blank while loadData's
        // request is pending.
        UserEntity entity = UserSession.getInstance().getUser();
        loadUser(entity);
    }

    /**
     * Builds the five fixed setting rows in display order; each callback ignores its bean and
     * position and opens its screen with the holder's context.
     */
    private List<SettingEntity> getEntitys() {
        List<SettingEntity> list = new ArrayList<>();
        list.add(new SettingEntity("通话设置", R.mipmap.icon_self_money_set, new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity bean, int position) {
                RouterUtils.openCharge(context);
            }
        }));
        list.add(new SettingEntity("填写邀请码", R.mipmap.icon_set_inv, new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity bean, int position) {
                RouterUtils.openInvAgent(context);
            }
        }));
        list.add(new SettingEntity("邀请好友", R.mipmap.icon_self_inv, new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity bean, int position) {
                RouterUtils.openInvite(context);
            }
        }));
        list.add(new SettingEntity("个性装扮", R.mipmap.icon_self_zb, new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity bean, int position) {
                RouterUtils.openDress(context, false, 0);
            }
        }));
        list.add(new SettingEntity("美颜设置", R.mipmap.icon_self_beauty, new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity bean, int position) {
                RouterUtils.openBeauty(context);
            }
        }));
        return list;
    }


    private void loadUser(UserEntity entity) {
        // Stored before drawing so that the vip branch of onClickID reads the sex of the latest
        // user shown.
        userEntity = entity;
        ImgLoader.display(context, entity.getAvatar(), avater);
        name.setText(entity.getUserNickname());
        // The numbers are joined with "" for the same reason as the gift total: an int passed to
        // setText would be read as a resource id.
        id.setText("" + entity.getVid());
        item_1.setText("" + entity.getAttentCount());
        item_2.setText("" + entity.getFansCount());
        item_3.setText("" + entity.getVisitorCount());
        // A sex value of 1 hides both the gift button and gift_sub; any other value shows them.
        // Both states are set explicitly so that a redraw for a different user undoes the earlier
        // state.
        if (entity.getSex() == 1) {
            findView(R.id.btn_gift).setVisibility(View.GONE);
            findView(R.id.gift_sub).setVisibility(View.GONE);
        } else {
            findView(R.id.gift_sub).setVisibility(View.VISIBLE);
            findView(R.id.btn_gift).setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onClickID(int id) {
        super.onClickID(id);
        // Here id is the clicked view id, not the TextView field. rose and my_box both open the
        // wallet, and vip_info and my_vip both open the vip screen.
        if (id == R.id.rose) {
            RouterUtils.openWallet(context);
        } else if (id == R.id.icon) {
            RouterUtils.openCoinForResult(context);
        }else if (id == R.id.set) {
            RouterUtils.openSetting(context);
        } else if (id == R.id.my_vip) {
            RouterUtils.openVip(context);
        } else if (id == R.id.my_kefu) {
            RouterUtils.forward(context, HtmlConfig.KEFU);
        } else if (id == R.id.my_rel) {
            RouterUtils.openAuth(context);
        } else if (id == R.id.my_box) {
            RouterUtils.openWallet(context);
        } else if (id == R.id.vip_info) {
            //开通会员
            RouterUtils.openVip(context);
        } else if (id == R.id.vip) {
            //按性别打开会员或认证
            if (userEntity == null) {
                return;
            }
            if (userEntity.getSex() == 1) {
                RouterUtils.openVip(context);
            } else {
                RouterUtils.openAuth(context);
            }
        } else if (id == R.id.user_setting) {
            RouterUtils.openUserSetting(context);
        } else if (id == R.id.btn_follow) {
            RouterUtils.openUserAttent(context);
        } else if (id == R.id.btn_fans) {
            RouterUtils.openUserFans(context);
        } else if (id == R.id.btn_visitor) {
            RouterUtils.openVisOther(context);
        }else if (id == R.id.btn_gift) {
            // The user id is read from the session at tap time, so it follows the current login.
            RouterUtils.openGift(context, UserSession.getInstance().getUserId());
        }
    }
}
