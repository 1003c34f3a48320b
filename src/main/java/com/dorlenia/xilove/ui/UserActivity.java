/*
 * Builds a user's profile page from the "uid" intent extra: a photo banner, a header of profile
 * fields and a one-page ViewPager holding a list of the user's posts. initView finds the views,
 * sets up the banner loader, the overflow menu and the post list, then loadUserData sends the
 * profile and photo requests. Those responses arrive independently, and both bindUser and the
 * photo callback write the shared photos list and the banner. onClick does nothing until bindUser
 * has stored the loaded user. The post list reloads on each onResume, and voice events from the
 * adapter are passed on to the inherited voice methods.
 */
package com.dorlenia.xilove.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.dorlenia.xilove.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.base.adapter.PageListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.chat.GiftDialog2;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.dialog.RemarkDialog;
import com.dorlenia.xilove.dynamic.AbsDynamicActivity;
import com.dorlenia.xilove.dynamic.DynamicAdapter;
import com.dorlenia.xilove.entity.AttentEntity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.BlackEntity;
import com.dorlenia.xilove.entity.DynamicEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.PhotoBean;
import com.dorlenia.xilove.entity.PopEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.CommonHttp;
import com.dorlenia.xilove.http.HttpCallback;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.CallInitiator;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.PopupMenuHelper;
import com.dorlenia.xilove.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class UserActivity extends AbsDynamicActivity implements
        DynamicAdapter.VoicePlayListener, IndexedCallback<DynamicEntity> {
    /**
     * Profile id from the intent; the profile, photo, post and remark requests all use it.
     */
    private String uid;
    private Banner banner;
    private ImageView sexIcon;
    private TextView nicknameText;
    private TextView cityText;

    private DynamicAdapter dynamicAdapter;
    private CommonRefreshView refreshView;
    private ViewPager viewPager;

    private View attentButton;
    /**
     * Null until the profile request succeeds; onClick and the menu check it before reading user
     * fields.
     */
    private UserEntity user;
    private View headerView;
    private TextView signatureText;

    private TextView ageText;
    private RoundedImageView avatarImage;

    private TextView activeText;
    private TextView marriageText;
    private TextView occupationText;
    private TextView heightText;

    private View authIcon;
    private View realIcon;
    private View authLayout;
    private TextView vidText;
    private View vipView;
    private ImageView coverImage;
    /**
     * Shared by the photo callback, the bindUser fallback and banner clicks; whichever response
     * arrives last decides what the banner shows.
     */
    private List<PhotoBean> photos;
    private View moreButton;
    private PopupMenuHelper popupHelper;


    /**
     * Creates the single pager page, a vertical layout with a "动态" label above the refresh list,
     * and connects the list to the paged post request.
     */
    private void initDynamicList() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        List<View> pageViews = new ArrayList<>();

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView divider = new TextView(context);
        divider.setText("动态");
        divider.setTextColor(0xFF000000);
        divider.setTextSize(13);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtils.dpToPx(20);
        linearLayout.addView(divider);
        // coverImage is assigned here, not in initView, so this method must run before bindUser or
        // a banner click uses it.
        coverImage = (ImageView) findViewById(R.id.image);
        refreshView = new CommonRefreshView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dpToPx(20);
        linearLayout.addView(refreshView, params);

        pageViews.add(linearLayout);

        viewPager.setAdapter(new PageListAdapter(pageViews));
        refreshView.setLayoutManager(new LinearLayoutManager(context));
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<DynamicEntity>() {
            @Override
            public void loadData(int p, int pc, final DataCallback<DynamicEntity> callback) {
                HttpEntityCallBack<BaseEntity<ListEntity<DynamicEntity>>> httpCallback = new HttpEntityCallBack<BaseEntity<ListEntity<DynamicEntity>>>() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(BaseEntity<ListEntity<DynamicEntity>> obj, String msg) {
                        ListEntity<DynamicEntity> data = obj.getData();
                        callback.onSuccess(data.getData());
                    }
                };
                HttpUtils.getHomeList(uid, p, pc, httpCallback);
            }

            @Override
            public BaseListAdapter<DynamicEntity> getAdapter() {
                // The adapter is created once and reused on every reload. This activity is its
                // item click listener, which opens the post detail, and its voice listener.
                if (dynamicAdapter == null) {
                    dynamicAdapter = new DynamicAdapter(context, "",
                            DensityUtils.dpToPx(70), DensityUtils.dpToPx(50), true);
                    dynamicAdapter.setOnItemClickListener(UserActivity.this);
                    dynamicAdapter.setVoiceListener(UserActivity.this);
                }
                return dynamicAdapter;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (user == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.text_chat) {
            if (!checkFlag()) {
                return;
            }
            //跳转到聊天页面
            ActivityNavigator.toChatRoom(context, user, "FROM_IM_CHAT");
        } else if (id == R.id.btn_video) {
            //打开通话页面，视频通话
            getSelf();
            CallInitiator.startVideoCall(this, user.getId());
        } else if (id == R.id.btn_voice) {
            //打开通话页面，语音通话
            getSelf();
            CallInitiator.startVoiceCall(this, user.getId());
        } else if (id == R.id.text_gift) {
            if (!checkFlag()) {
                return;
            }
            //打开礼物对话框，赠送礼物
            GiftDialog2.showChat(this, user.getId(), user.getUserNickname(), user.getAvatar());
        } else if (id == R.id.btn_dynamic_attent) {
            //关注
            HttpUtils.setAttent(context, user.getId(), new ValueConsumer<AttentEntity>() {
                @Override
                public void accept(AttentEntity obj) {
                    loadUserData();
                }
            });
        }
    }

    /**
     * Sends independent requests keyed by uid. Only the profile and photo responses change the
     * page, and their order is not fixed.
     */
    private void loadUserData() {
        HttpEntityCallBack<BaseEntity<UserEntity>> httpCallback = new HttpEntityCallBack<BaseEntity<UserEntity>>() {
            @Override
            public void onSuccess(BaseEntity<UserEntity> obj, String msg) {
                bindUser(obj.getData());
            }
        };
        HttpUtils.getUserInfo(uid, httpCallback);
        CommonHttp.getUserHome(uid, new HttpCallback() {
            @Override
            public void onSuccess(int result, String msg, String[] info) {

            }
        });
        // Fetches up to 100 photos as page 1. A non-empty result replaces the banner images,
        // including the single avatar fallback that bindUser may have set. An empty result leaves
        // the banner unchanged.
        HttpUtils.getPhotoList(uid, 1, 100, new HttpEntityCallBack<BaseEntity<ListEntity<PhotoBean>>>() {
            @Override
            public void onSuccess(BaseEntity<ListEntity<PhotoBean>> obj, String msg) {
                ListEntity<PhotoBean> data = obj.getData();
                photos = data.getData();
                if (photos != null && photos.size() > 0) {
                    banner.setImages(photos);
                    banner.start();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloads the post list on every resume, including the first one after initView. This
        // depends on initView having created refreshView by then.
        super.onResume();
        refreshView.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        uid = getIntent().getStringExtra("uid");
        banner = (Banner) findViewById(R.id.banner);

        nicknameText = (TextView) findViewById(R.id.nickname);

        vidText = (TextView) findViewById(R.id.vid);

        headerView = findViewById(R.id.header_layout);
        sexIcon = (ImageView) findViewById(R.id.sex_icon);
        ageText = (TextView) findViewById(R.id.age);

        avatarImage = (RoundedImageView) findViewById(R.id.avatar_image);

        cityText = findViewById(R.id.city);
        attentButton = findViewById(R.id.btn_dynamic_attent);
        vipView = findViewById(R.id.vip_icon);

        signatureText = (TextView) findViewById(R.id.signatureText);

        activeText = findViewById(R.id.active);
        marriageText = findViewById(R.id.marriage);
        occupationText = findViewById(R.id.occupation);
        heightText = findViewById(R.id.height);

        authIcon = findViewById(R.id.auth_icon);
        realIcon = findViewById(R.id.real_icon);
        authLayout = findViewById(R.id.auth_layout);

        // These four ids route to onClick. The follow button is wired in bindUser instead, so it
        // responds only after a profile has loaded.
        bindClickById(R.id.btn_video);
        bindClickById(R.id.btn_voice);
        bindClickById(R.id.text_chat);
        bindClickById(R.id.text_gift);

        // Banner cells are rounded image views with a 2dp white border. displayImage casts each
        // item to PhotoBean, so every list given to the banner must hold PhotoBean objects.
        banner.setImageLoader(new com.youth.banner.loader.ImageLoader() {
            @Override
            public ImageView createImageView(Context context) {
                RoundedImageView imageView = new RoundedImageView(context);
                imageView.setBorderWidth((float) DensityUtils.dpToPx(2));
                imageView.setBorderColor(0xFFFFFFFF);
                imageView.setCornerRadius(20.0F);

                return imageView;
            }

            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Skips loading when the activity context is null.
                if (UserActivity.this.context != null) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoader.load(UserActivity.this.context, ((PhotoBean) path).getThumb(), imageView);
                }
            }
        });

        popupHelper = new PopupMenuHelper();
        moreButton = findViewById(R.id.btn_message_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PopEntity> items = popupHelper.getFullMenuItems();
                popupHelper.showMenu(context, moreButton, items, new IndexedCallback<PopEntity>() {
                    @Override
                    public void onItemSelected(PopEntity obj, int position) {
                        String title = obj.getTitle();
                        // Menu actions are chosen by matching the displayed title text, so
                        // renaming a menu label breaks its action. Actions that use the user
                        // fields are ignored until the profile has loaded.
                        if (user == null && !title.equals("备注编辑")) {
                            return;
                        }
                        // A follow from the menu sends the same request as the follow button but
                        // does not reload the profile afterwards.
                        if (title.equals("关注")) {
                            HttpUtils.setAttent(context, user.getId(), new ValueConsumer<AttentEntity>() {
                                @Override
                                public void accept(AttentEntity obj) {

                                }
                            });
                        } else if (title.equals("备注编辑")) {
                            // The remark dialog receives only uid through its arguments, so it can
                            // open before the profile loads.
                            RemarkDialog remarkDialog = new RemarkDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("uid", uid);
                            remarkDialog.setArguments(bundle);
                            remarkDialog.show(getSupportFragmentManager(), RemarkDialog.class.getSimpleName());
                        } else if (title.equals("举报")) {
                            ActivityNavigator.toReport(context, user.getId(), user.getUserNickname());
                        } else if (title.equals("拉黑")) {
                            // Shows a loading dialog while the request is pending. The response's
                            // isBlack value picks the toast: 1 reports blocked, and any other
                            // value reports unblocked.
                            HttpUtils.setBlack(user.getId(), new HttpEntityCallBack<BaseEntity<BlackEntity>>() {
                                @Override
                                public boolean showLoadingDialog() {
                                    return true;
                                }

                                @Override
                                public Dialog createLoadingDialog() {
                                    return DialogUtils.createLoadingDialog(context);
                                }

                                @Override
                                public void onSuccess(BaseEntity<BlackEntity> obj, String msg) {
                                    if (obj.getData().getIsBlack() == 1) {
                                        ToastUtils.showToast("已拉黑");
                                    } else {
                                        ToastUtils.showToast("已取消拉黑");
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The bounds check handles a position that does not fit the current list, for
                // example after the photo response has replaced the one-item fallback. A valid tap
                // shows that photo's thumbnail in the cover image.
                if (photos != null && position >= 0 && position < photos.size()) {
                    PhotoBean photoBean = photos.get(position);
                    if (photoBean != null) {
                        ImageLoader.load(context, photoBean.getThumb(), coverImage);
                    }
                }
            }
        });

        // The list is set up before the requests start, because bindUser and banner clicks write
        // coverImage, which initDynamicList assigns.
        initDynamicList();
        loadUserData();
    }

    @Override
    public void onVoiceResume(DynamicEntity item) {
        resumeVoice(item.getVoice());
    }

    @Override
    public void onVoicePause(DynamicEntity item) {
        pauseVoice();
    }

    private void bindUser(UserEntity user) {
        // The user is stored before any view is filled, so clicks start working as soon as this
        // runs.
        this.user = user;

        TextView nickNameTitle = (TextView) findViewById(R.id.title);
        nickNameTitle.setText(user.getUserNickname());

        ImageLoader.load(context, user.getAvatar(), avatarImage);
        nicknameText.setText(user.getUserNickname());
        ageText.setText("" + user.getAge());
        sexIcon.setImageResource(user.getSex() == 1 ? R.mipmap.ic_sex_man : R.mipmap.ic_sex_woman);
        cityText.setText("" + user.getCity());
        vidText.setText(user.getVid());
        // The VIP icon is only ever made visible here, never hidden, so a reload cannot clear it.
        if (user.getIsVip() == 1) {
            vipView.setVisibility(View.VISIBLE);
        }

        heightText.setText(user.getHeight());
        occupationText.setText(user.getOccupation());
        activeText.setText(user.getUserActive());

        marriageText.setText(user.getMarriage());

        int isAuth = user.getIsAuth();
        int isReal = user.getIsReal();
        // The auth row appears if either flag is 1. Inside it, an unset icon turns INVISIBLE
        // rather than GONE, so it keeps its space and the other icon stays in place.
        if (isAuth == 1 || isReal == 1) {
            authLayout.setVisibility(View.VISIBLE);
            if (isAuth == 1) {
                authIcon.setVisibility(View.VISIBLE);
            } else {
                authIcon.setVisibility(View.INVISIBLE);
            }
            if (isReal == 1) {
                realIcon.setVisibility(View.VISIBLE);
            } else {
                realIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            authLayout.setVisibility(View.INVISIBLE);
        }

        int value = user.getIsAttent();
        // isAttent 0 shows the follow button; any other value hides it.
        if (value == 0) {
            attentButton.setVisibility(View.VISIBLE);
        } else {
            //关注了这个主播。隐藏关注按钮。
            attentButton.setVisibility(View.GONE);
        }

        attentButton.setOnClickListener(this);

        String signature = user.getSignature();
        // A null signature shows the placeholder text, while an empty string is shown as an empty
        // line.
        if (signature != null) {
            signatureText.setText(signature);
        } else {
            signatureText.setText("这个人很懒，什么都没有留下~");
        }
        // If photos have not arrived yet or came back empty, the avatar becomes a one-photo
        // banner. A later photo response can still replace it.
        if (photos == null || photos.size() == 0) {
            photos = new ArrayList<>();
            PhotoBean photo = new PhotoBean();
            photo.setThumb(user.getAvatar());
            photos.add(photo);
            banner.setImages(photos);
            banner.start();
        }
        // After the fallback above this always holds, so the cover image shows the first banner
        // photo.
        if (photos != null && photos.size() > 0) {
            ImageLoader.load(context, photos.get(0).getThumb(), coverImage);
        }
    }

    @Override
    public void onVoicePlay(DynamicEntity item, TextView playText) {
        // Shows the clip length on the tapped row's text before playback starts.
        showVoiceLength(item.getLength(), playText);
        playVoice(item.getVoice());
    }

    @Override
    public void onVoiceStop(DynamicEntity item) {
        stopVoice();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_v2;
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    public void onItemSelected(DynamicEntity obj, int position) {
        DynamicDetailsActivity.start(context, obj);
    }


}
