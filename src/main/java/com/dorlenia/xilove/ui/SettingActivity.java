/*
 * Shows the settings screen as a list of SettingEntity rows, each with its own tap callback.
 * buildSettingItems reads the current state of each switch row from SharedPreferencesHelper or
 * from the session user. After any change, the whole list is rebuilt and handed to the adapter, so
 * the switches show the stored values. The hide-address row changes state only after the server
 * accepts it. The cache row clears the image cache and shows a loading dialog for two seconds. The
 * logout button sends the user back to login.
 */
package com.dorlenia.xilove.ui;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.adapter.SettingAdapter2;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.chat.ImManager;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.custom.SpaceItemDecoration;
import com.dorlenia.xilove.config.AgreementType;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.entity.SettingEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.SharedPreferencesHelper;
import com.dorlenia.xilove.util.ThreadUtils2;
import com.dorlenia.xilove.util.ToastUtils;
import com.dorlenia.xilove.util.ImageCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AbsActivity {
    private RecyclerView recyclerView;
    private SettingAdapter2 settingsAdapter;
    /**
     * Builds a fresh list on every call from stored values, so a rebuild picks up any change made
     * since the last one.
     */
    private List<SettingEntity> buildSettingItems(){

        List<SettingEntity> list = new ArrayList<>();

        SettingEntity permissionSet = new SettingEntity("权限设置", new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity s, int p) {
                ActivityNavigator.toPermissionSetting(context);
            }
        });
        list.add(permissionSet);

        SettingEntity black = new SettingEntity("黑名单", new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity s, int p) {
                ActivityNavigator.toBlack(context);
            }
        });
        list.add(black);

        // Large text defaults to off and personalized recommendations to on when nothing is
        // stored.
        boolean textBig = SharedPreferencesHelper.getInstance().getBoolean("text_big", false);

        SettingEntity big = new SettingEntity("大字体模式", textBig, 1, new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity s, int p) {
                // isCheak() is the state the row had when it was built. Storing its opposite
                // toggles it: an unchecked row stores true.
                boolean b = s.isCheak();
                SharedPreferencesHelper.getInstance().putBoolean("text_big", !b);
                ToastUtils.showLongToast("设置成功");
                settingsAdapter.replaceItems(buildSettingItems());
                settingsAdapter.notifyDataSetChanged();
            }
        });
        list.add(big);

        boolean set_gexing = SharedPreferencesHelper.getInstance().getBoolean("set_gexing", true);
        SettingEntity sgexing = new SettingEntity("个性化推荐", set_gexing, 1, new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity s, int p) {
                boolean b = s.isCheak();
                SharedPreferencesHelper.getInstance().putBoolean("set_gexing", !b);
                ToastUtils.showLongToast("设置成功");
                settingsAdapter.replaceItems(buildSettingItems());
                settingsAdapter.notifyDataSetChanged();
            }
        });
        list.add(sgexing);

        // The key stores "closed", so the row is shown checked when sound is on.
        boolean chatMusicClose = SharedPreferencesHelper.getInstance().getBoolean("chatMusicClose");

        SettingEntity setYinxiao = new SettingEntity("音效", !chatMusicClose, 1, new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity s, int p) {
                // b is stored unnegated because the row shows the inverse of the key. A checked
                // row (sound on, closed false) stores closed true, turning sound off.
                boolean b = s.isCheak();
                ImManager.getInstance().setChatMusicClosed(b);
                SharedPreferencesHelper.getInstance().putBoolean("chatMusicClose", b);
                ToastUtils.showLongToast("设置成功");
                settingsAdapter.replaceItems(buildSettingItems());
                settingsAdapter.notifyDataSetChanged();
            }
        });
        list.add(setYinxiao);


        UserEntity userEntity = UserSession.getInstance().getUser();

        // This is the value a tap will send, the opposite of the current one. With showCity 1 (row
        // checked) a tap sends 0; with any other value it sends 1.
        int city = userEntity.getShowCity() == 1 ? 0 : 1;
        SettingEntity setCity = new SettingEntity("隐藏地址", userEntity.getShowCity() == 1, 1, new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity settingEntity, int i) {
                final int showCity = city;
                HttpUtils.setUserSetting(showCity, new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<EmptyEntity> emptyEntityBaseEntity, String s) {
                        // The local user is updated only after the server accepts, and the rebuild
                        // after it flips city for the next tap.
                        UserSession.getInstance().getUser().setShowCity(showCity);

                        ToastUtils.showToast(s);
                        settingsAdapter.replaceItems(buildSettingItems());
                        settingsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        list.add(setCity);

        SettingEntity setShow = new SettingEntity("用户协议", new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity s, int p) {
                ActivityNavigator.toWebView(context, AgreementType.pageDetail2Url);
            }
        });
        list.add(setShow);

        SettingEntity setYinsi = new SettingEntity("隐私协议", new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity s, int p) {
                ActivityNavigator.toWebView(context, AgreementType.pageDetail1Url);
            }
        });
        list.add(setYinsi);

        SettingEntity setYoung = new SettingEntity("青少年模式", new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity s, int p) {
                ActivityNavigator.toYoungstersSet(context);
            }
        });
        list.add(setYoung);

        SettingEntity cancelUser = new SettingEntity("注销账号", new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity s, int p) {
                ActivityNavigator.toCancelCondition(context);
            }
        });
        list.add(cancelUser);

        // The cache size is read when the list is built, so it changes only on a rebuild.
        SettingEntity clearCatch = new SettingEntity("清除缓存", getCacheSize(), new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity s, int p) {
                // clearCache returns before its delayed task runs, so this rebuild happens at
                // once, and the task rebuilds again after 2 s.
                clearCache();
                settingsAdapter.replaceItems(buildSettingItems());
                settingsAdapter.notifyDataSetChanged();
            }
        });
        list.add(clearCatch);

        SettingEntity setMessage = new SettingEntity("关于栖恋", new IndexedCallback<SettingEntity>() {
            @Override
            public void onItemSelected(SettingEntity s, int p) {
                ActivityNavigator.toVersion(context);
            }
        });
        list.add(setMessage);

        return list;
    }

    private void clearCache() {
        final Dialog loadingDialog = DialogUtils.createLoadingDialog(context, "清除中");
        loadingDialog.show();
        ImageCacheManager.getInstance().clearCache();

        // Deletes only when the path exists and reports a non-zero length.
        File file = new File(UserSession.cacheDir);
        if (file.exists() && file.length() > 0) {
            file.delete();
        }
        // The dialog stays for a fixed 2000 ms, however long the clearing took.
        ThreadUtils2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                settingsAdapter.replaceItems(buildSettingItems());
                ToastUtils.showToast("成功清除緩存");
            }
        }, 2000);
    }

    private String getCacheSize() {
        return ImageCacheManager.getInstance().getCacheSize();
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first. The logout button is routed here by bindClickById in initView.
        super.onClick(v);
        if (v.getId() == R.id.logout_btn) {
            ActivityNavigator.logoutToLogin(context);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        setTitleText("设置");
        bindClickById(R.id.logout_btn);

        // A plain RecyclerView is used here despite the id, with no paging helper.
        recyclerView = (RecyclerView) findViewById(R.id.refreshView);
        settingsAdapter = new SettingAdapter2(context);
        settingsAdapter.replaceItems(buildSettingItems());

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(settingsAdapter);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(context, 0xFFFFFF, 5, 5);
        itemDecoration.setIncludeEdge(true);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }
}
