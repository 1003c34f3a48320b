/*
 * Shows a bottom-sheet gift picker that sends a chosen gift to one recipient in a private chat, a
 * live room or a one-to-one live call. The static show methods put the recipient data and a "type"
 * string into the arguments. onActivityCreated then wires the bottom bar, a hidden web overlay and
 * a one-page ViewPager, and builds the page's gift holder through loadPageData(0). The holder
 * reports taps to giftSelect, which stores mCurGiftBean and resets mCountVal. sendGift reads that
 * shared state together with type to pick the HTTP endpoint, and it refreshes the coin balance
 * through getCoin after each successful send.
 */
package com.dorlenia.xilove.im;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.PageListAdapter;
import com.dorlenia.xilove.conf.HtmlConfig;
import com.dorlenia.xilove.dialog.BaseDialog;
import com.dorlenia.xilove.entity.AssetInfoEntity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.glide.ImgLoader;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.adapter2.QuickNumberAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.router.RouterUtils;
import com.dorlenia.xilove.utils.DpUtil;
import com.dorlenia.xilove.utils.LogUtils;
import com.dorlenia.xilove.utils.ToastUtil;
import com.dorlenia.xilove.views.holder.GiftGiftViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * The base dialog asks for the layout, style, cancel flag and window setup through the overrides
 * below, and this class handles the bottom-bar clicks itself.
 */
public class ChatGiftDialogFragment extends BaseDialog implements View.OnClickListener {
    private ViewPager mViewPager;
    private MagicIndicator mIndicator;
    /**
     * Holds one empty container per pager page, at the same index as mViewHolders; the gift
     * holders are inflated into these containers later.
     */
    private List<FrameLayout> mViewList;
    /**
     * Has PAGE_COUNT slots, and a null slot means that page's holder has not been built yet by
     * loadPageData.
     */
    private GiftGiftViewHolder[] mViewHolders;
    private PopupWindow mGiftCountPopupWindow;
    private TextView mCoin;
    private TextView mTvChooseCount;
    private View mBtnSend;
    private View mBtnLian;
    private TextView mTvLianCount;
    private Drawable mHasCountDrawable;
    private Drawable mNotCountDrawable;
    private View mBtnSendGroup;
    private View mBtnChooseCount;
    private String mSelectUid;
    private String mToUid;
    /**
     * Holds the gift count as text because Integer.parseInt turns it into a number only at send
     * time; the quick-number popup sets it, and giftSelect resets it to DEFAULT_COUNT.
     */
    private String mCountVal = "1";
    /**
     * Stays null until a gift is tapped and is cleared again on a page change, and sendGift shows
     * a toast and returns while it is null.
     */
    private DressingCenterEntity mCurGiftBean;
    /**
     * Counts the seconds left before the combo button hides; showLianBtn sets it to 5 and each
     * handler tick lowers it by one.
     */
    private int mLianCountDownCount;
    private Handler mHandler;
    private boolean isShowMore;
    private boolean mSingleMode;
    /**
     * Sets the size of both mViewList and mViewHolders, so the title array in onActivityCreated
     * needs the same number of entries.
     */
    private static final int PAGE_COUNT = 1;
    private static final String DEFAULT_COUNT = "1";
    private String conversaId;
    private String toUserId;
    private String liveUid;
    private String type;
    private View web_rel;
    private View git_tip;

    /**
     * Live-room mode passes the room id and a uid, and loadUserTitle later reads the uid into
     * mSelectUid.
     */
    public static void showGiftLive(AbsActivity activity, String uid, String liveUid) {
        Bundle bundle = new Bundle();
        bundle.putString("liveUid", liveUid);
        bundle.putString("uid", uid);
        bundle.putString("type", "live");
        relShowGift(activity, bundle);
    }

    /**
     * One-to-one live mode also needs the conversation id that sendGift passes to sendOvoGift, and
     * it reads toUid into toUserId rather than mToUid.
     */
    public static void showGiftLive1v1(AbsActivity activity, String conversaId, String toUid, String name, String avatar, String liveUid) {
        Bundle bundle = new Bundle();
        bundle.putString("conversaId", conversaId);
        bundle.putString("toUid", toUid);
        bundle.putString("toName", name);
        bundle.putString("toAvatar", avatar);
        bundle.putString("liveUid", liveUid);
        bundle.putString("type", "live1v1");
        relShowGift(activity, bundle);
    }

    /**
     * Chat mode stores uid, and loadUserTitle copies it into mToUid, which HttpUtils.sendGift uses
     * as the recipient.
     */
    public static void showGiftChat(AbsActivity activity, String uid, String name, String avatar) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("toName", name);
        bundle.putString("toAvatar", avatar);
        bundle.putString("type", "chat");
        relShowGift(activity, bundle);
    }

    /**
     * showNow commits the transaction at once, so the dialog has been added under its simple class
     * name as a tag by the time this method returns.
     */
    private static void relShowGift(AbsActivity activity, Bundle bundle) {
        ChatGiftDialogFragment fragment = new ChatGiftDialogFragment();
        fragment.setArguments(bundle);
        fragment.showNow(activity.getSupportFragmentManager(), ChatGiftDialogFragment.class.getSimpleName());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_chat_gift_dark;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog2;
    }

    @Override
    protected boolean shouldCancel() {
        return true;
    }

    /**
     * Makes the dialog fill the screen width, wrap its content height and sit at the bottom edge,
     * sliding in with the bottom-to-top animation.
     */
    @Override
    protected void configureWindow(Window window) {
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before the pager and holder exist, so the bottom-bar fields are already bound when
        // the first giftSelect callback arrives.
        initBottom();
        mViewPager = (ViewPager) findView(R.id.viewPager);
        git_tip = findView(R.id.git_tip);
        // A tap both shows the in-dialog web overlay and routes to the same page; web_rel is
        // assigned a few lines further down, but that happens before this listener can fire.
        git_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                web_rel.setVisibility(View.VISIBLE);
                RouterUtils.forward(context, HtmlConfig.PORTAL_MANGHE);
            }
        });

        // Preloads the same page as the tip button while its container stays hidden, so the page
        // is ready once the tip reveals it.
        WebView webview = (WebView) findView(R.id.webView);
        webview.setWebViewClient(new WebViewClient());

        //WebChromeClient是辅助WebView处理Javascript的对话框，网站图标，网站Title，加载进度等，一般不用重写
        webview.setWebChromeClient(new WebChromeClient());
        //使得WebView支持JavaScript脚本
        webview.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets the page load plain-HTTP resources inside an HTTPS page; the API check is
            // needed because setMixedContentMode exists only from API 21.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 设置HTML5的DOM
        webview.getSettings().setDomStorageEnabled(true);
        webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //使用WebView加载显示url
        webview.loadUrl(HtmlConfig.PORTAL_MANGHE);
        web_rel = findView(R.id.web_rel);
        web_rel.setVisibility(View.GONE);
        findView(R.id.closeweb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                web_rel.setVisibility(View.GONE);
            }
        });

        // Only the containers are made up front; each holder is created on demand in loadPageData.
        mViewHolders = new GiftGiftViewHolder[PAGE_COUNT];
        mViewList = new ArrayList<>();
        for (int i = 0; i < PAGE_COUNT; i++) {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mViewList.add(frameLayout);
        }
        mViewPager.setAdapter(new PageListAdapter(mViewList));
        mIndicator = (MagicIndicator) findView(R.id.indicator);
        // The navigator's page count comes from this array, so its single title matches PAGE_COUNT
        // of 1.
        final String[] titles = new String[]{"经典"};
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Both the normal and selected colors are white, so the color transition gives no
                // visible change and only the indicator line marks the current tab.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.white));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.white));
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(index);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // The line follows the width of the title text, is 2dp high with 1dp rounded ends,
                // and uses a 5dp x offset.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setXOffset(DpUtil.dp2px(5));
                linePagerIndicator.setLineHeight(DpUtil.dp2px(2));
                linePagerIndicator.setRoundRadius(DpUtil.dp2px(1));
                linePagerIndicator.setColors(ContextCompat.getColor(context, R.color.white));
                return linePagerIndicator;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so the tab line
        // follows swipes.
        ViewPagerHelper.bind(mIndicator, mViewPager);
        Bundle bundle = getArguments();
        // type is set only when arguments exist, and loadUserTitle as well as every branch of
        // sendGift depend on it.
        if (bundle != null) {
            type = bundle.getString("type");
            loadUserTitle();
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clearing the selection on every page change means a gift chosen on another page
                // cannot be sent from this one, and the newly shown holder is told to drop its
                // highlight.
                mCurGiftBean = null;
                if (mViewHolders == null) {
                    return;
                }
                GiftGiftViewHolder mViewHolder = mViewHolders[position];
                GiftGiftViewHolder gift = (GiftGiftViewHolder) mViewHolder;
                gift.onUnSelect();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ((ImageView) findView(R.id.icon_rose)).setImageResource(R.mipmap.icon_rose);
        // Builds and loads only the first page here; calling loadPageData again with an index
        // would build or reload that page.
        loadPageData(0);
    }

    /**
     * Reads back the keys that the matching show method stored for this type; chat and live1v1
     * each add a single-recipient header, and live mode records the ids instead.
     */
    private void loadUserTitle() {
        Bundle bundle = getArguments();

        if (type.equals("chat")) {
            mToUid = bundle.getString("uid");
            String name = bundle.getString("toName");
            String avatar = bundle.getString("toAvatar");
            setTopOneView(name, avatar);
        } else if (type.equals("live")) {
            liveUid = bundle.getString("liveUid");
            mSelectUid = bundle.getString("uid");
            loadLiveSitlist();
        } else if (type.equals("live1v1")) {
            conversaId = bundle.getString("conversaId");
            toUserId = bundle.getString("toUid");
            liveUid = bundle.getString("liveUid");
            String name = bundle.getString("toName");
            String avatar = bundle.getString("toAvatar");
            setTopOneView(name, avatar);
        }
    }

    private void loadLiveSitlist() {

    }


    /**
     * Inflates with attachToRoot false so the container's layout params are used, then adds the
     * view by hand; each call adds one more header to top_container.
     */
    private void setTopOneView(String name, String avatar) {
        ViewGroup topContainer = (ViewGroup) findView(R.id.top_container);
        View v = LayoutInflater.from(context).inflate(R.layout.view_gift_top_single_dark, topContainer, false);
        ImageView imageView = (ImageView) v.findViewById(R.id.avatar);
        TextView textView = (TextView) v.findViewById(R.id.name);
        ImgLoader.displayAvatar(context, avatar, imageView);
        textView.setText(name);
        topContainer.addView(v);
    }

    private void setTopMoreView() {

    }

    /**
     * Returns quietly when the array is missing, the index is outside the containers or the
     * container is null; otherwise it builds the holder once and reloads its data on every call.
     */
    private void loadPageData(int position) {
        if (mViewHolders == null) {
            return;
        }
        GiftGiftViewHolder vh = mViewHolders[position];
        if (vh == null) {
            if (mViewList == null || position >= mViewList.size()) {
                return;
            }
            FrameLayout parent = mViewList.get(position);
            if (parent == null) {
                return;
            }
            GiftGiftViewHolder mGiftViewHolder = new GiftGiftViewHolder(context, parent, position);
            mGiftViewHolder.setActionListener(new GiftGiftViewHolder.ActionListener() {
                @Override
                public void onGiftSelect(DressingCenterEntity bean) {
                    giftSelect(bean);
                }

                @Override
                public void onLongSelect(DressingCenterEntity bean) {

                    //长按礼物打开盲盒页面
                    if (bean.getSendtype() == 1) {
                        RouterUtils.forward(context, HtmlConfig.PORTAL_MANGHE);
                    }
                }
            });

            vh = mGiftViewHolder;
            mViewHolders[position] = vh;
            // The holder is stored in the array before it is attached and registered, so a later
            // call with the same position reuses it and just reloads.
            vh.attachToParent();
            vh.registerToActivity();
        }
        vh.loadData();
    }

    /**
     * Dismisses an open count popup so its window does not outlive the dialog; context is cleared,
     * so nothing that runs after this may use it.
     */
    @Override
    public void onDestroy() {
        if (mGiftCountPopupWindow != null) {
            mGiftCountPopupWindow.dismiss();
        }
        mGiftCountPopupWindow = null;
        context = null;
        super.onDestroy();
    }

    /**
     * Handles the combo button, the count chooser and the charge button; the charge button opens
     * the coin page for a result and then closes the gift dialog.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_send || i == R.id.btn_lian) {
            sendGift();
        } else if (i == R.id.btn_choose_count) {
            showGiftCount();
        }else if (i == R.id.btn_charge) {
            RouterUtils.openCoinForResult(context);
            dismiss();
        }
    }

    /**
     * Caches the bottom-bar views and both send-button backgrounds, and starts the balance request
     * right away so the coin text fills in while the gifts load.
     */
    private void initBottom() {
        mCoin = (TextView) findView(R.id.coin);
        mBtnSendGroup = findView(R.id.btn_send_group);
        mBtnChooseCount = findView(R.id.btn_choose_count);
        mTvChooseCount = (TextView) findView(R.id.choose_count);
        mBtnSend = findView(R.id.btn_send);
        mBtnLian = findView(R.id.btn_lian);
        mTvLianCount = (TextView) findView(R.id.lian_count);
        mHasCountDrawable = ContextCompat.getDrawable(context, R.drawable.bg_chat_gift_send);
        mNotCountDrawable = ContextCompat.getDrawable(context, R.drawable.bg_chat_gift_send_2);
        findView(R.id.btn_charge).setOnClickListener(this);
        mBtnSend.setEnabled(true);
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
            }
        });
        mBtnLian.setOnClickListener(this);
        mBtnChooseCount.setOnClickListener(this);
        getCoin();
    }

    //选择礼物
    private void giftSelect(DressingCenterEntity bean) {
        // Picking a gift hides any combo countdown and resets the count. For example, if the user
        // picked 10 and then taps another gift, mCountVal and the label both go back to "1".
        mCurGiftBean = bean;
        LogUtils.i("SimpleEntity", "onGiftSelect:1");
        hideLianBtn();
        if (!DEFAULT_COUNT.equals(mCountVal)) {
            mCountVal = DEFAULT_COUNT;
            if (mTvChooseCount != null) {
                mTvChooseCount.setText(DEFAULT_COUNT);
            }
        }
        if (bean.getType() != null) {
            // Type "1" gifts take no count, so the chooser is made INVISIBLE (its space stays
            // reserved) and the button uses the no-count background; gifts with a null type leave
            // the buttons as they are.
            if (bean.getType().equals("1")) {
                if (mBtnChooseCount != null && mBtnChooseCount.getVisibility() == View.VISIBLE) {
                    mBtnChooseCount.setVisibility(View.INVISIBLE);
                }
                if (mBtnSend != null) {
                    mBtnSend.setBackground(mNotCountDrawable);
                    mBtnSend.setEnabled(true);
                }
            } else {
                if (mBtnChooseCount != null && mBtnChooseCount.getVisibility() != View.VISIBLE) {
                    mBtnChooseCount.setVisibility(View.VISIBLE);
                }
                if (mBtnSend != null) {
                    mBtnSend.setBackground(mHasCountDrawable);
                    mBtnSend.setEnabled(true);
                    LogUtils.i("SimpleEntity", "onGiftSelect:3");

                }
            }
        }
    }

    /**
     * Builds a new popup on every open, and the reversed vertical layout lists the number choices
     * from the bottom up, above the button.
     */
    private void showGiftCount() {
        View v = LayoutInflater.from(context).inflate(R.layout.view_gift_count, null);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, true));
        QuickNumberAdapter adapter = new QuickNumberAdapter(context);
        adapter.setOnItemClickListener(new IndexedCallback<String>() {
            @Override
            public void onItemSelected(String bean, int position) {
                // The chosen value is stored as-is and later parsed with Integer.parseInt, so the
                // adapter's items must be plain integers such as "10".
                mCountVal = bean;
                if (mTvChooseCount != null) {
                    mTvChooseCount.setText(bean);
                }
                if (mGiftCountPopupWindow != null) {
                    mGiftCountPopupWindow.dismiss();
                }
                mGiftCountPopupWindow = null;
            }
        });
        recyclerView.setAdapter(adapter);
        // Making it focusable, giving it an empty ColorDrawable background and allowing outside
        // touches lets a tap outside the 70dp-wide popup dismiss it.
        mGiftCountPopupWindow = new PopupWindow(v, DpUtil.dp2px(70), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mGiftCountPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mGiftCountPopupWindow.setOutsideTouchable(true);
        // showAtLocation takes only the window token from the anchor, so the 60dp and 40dp offsets
        // are measured from the bottom-right corner of that window.
        mGiftCountPopupWindow.showAtLocation(mBtnChooseCount, Gravity.BOTTOM | Gravity.RIGHT, DpUtil.dp2px(60), DpUtil.dp2px(40));
    }

    private void getCoin() {
        // Called at startup and after each successful send, and it writes the returned coin value
        // into the balance text whenever that view is bound.
        HttpUtils.getAssetInfo(new HttpEntityCallBack<BaseEntity<AssetInfoEntity>>() {
            @Override
            public void onSuccess(BaseEntity<AssetInfoEntity> entity, String msg) {
                if (mCoin != null) {
                    mCoin.setText("" + entity.getData().getCoin());
                }
            }
        });
    }

    /**
     * 发送礼物
     */
    public void sendGift() {
        // Checks that a gift is chosen, then picks the request from the current page index and
        // type; each success path calls getCoin again.
        LogUtils.i("SimpleEntity", "sendGift1:");

        if (mCurGiftBean == null) {
            ToastUtil.show("请选择礼物!");
            return;
        }

        int pos = mViewPager.getCurrentItem();
        LogUtils.i("SimpleEntity", "sendGift2:" + type);

        // On page index 1 an ornament is sent with no count and with the room id; the recipient is
        // mToUid unless the type is live1v1, in which case it is toUserId.
        if (pos == 1) {
            String uid = mToUid;

            if (type.equals("live")) {

            } else if (type.equals("live1v1")) {
                uid = toUserId;
            }

            // The gift id is turned into a string by concatenating it with an empty string before
            // it is sent.
            HttpUtils.sendOrnament(uid, "" + mCurGiftBean.getId(), liveUid, new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
                @Override
                public void onSuccess(BaseEntity<EmptyEntity> emptyEntityBaseEntity, String msg) {
                    getCoin();
                }
            });
        } else {
            LogUtils.i("SimpleEntity", "sendGift2:" + type);

            if (type.equals("live")) {

            } else if (type.equals("live1v1")) {
                // One-to-one live sends go out with the conversation id and the parsed count, so a
                // mCountVal of "10" sends 10.
                HttpUtils.sendOvoGift(conversaId, toUserId, "" + mCurGiftBean.getId(), Integer.parseInt(mCountVal), new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<EmptyEntity> entity, String msg) {
                        hideLianBtn();
                        getCoin();
                    }
                });
            } else if (type.equals("chat")) {
                // Chat sends go to mToUid, which is set only in chat mode, and a success hides the
                // combo button and refreshes the balance.
                HttpUtils.sendGift(mToUid, "" + mCurGiftBean.getId(), Integer.parseInt(mCountVal), new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<EmptyEntity> entity, String msg) {
                        hideLianBtn();
                        getCoin();
                    }
                });
            }
        }
    }

    /**
     * Puts the normal send group back and removes every pending countdown message, since a null
     * token removes them all.
     */
    private void hideLianBtn() {
        if (mBtnLian != null && mBtnLian.getVisibility() == View.VISIBLE) {
            mBtnLian.setVisibility(View.INVISIBLE);
        }
        if (mBtnSendGroup != null && mBtnSendGroup.getVisibility() != View.VISIBLE) {
            mBtnSendGroup.setVisibility(View.VISIBLE);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Swaps the send group for the combo button and restarts a 5-second countdown. Ticks arrive
     * once a second: the label shows "5s" first, then counts down to "1s" after four ticks, and on
     * the fifth tick the count reaches 0 and hideLianBtn runs.
     */
    private void showLianBtn() {
        if (mBtnSendGroup != null && mBtnSendGroup.getVisibility() == View.VISIBLE) {
            mBtnSendGroup.setVisibility(View.INVISIBLE);
        }
        if (mBtnLian != null && mBtnLian.getVisibility() != View.VISIBLE) {
            mBtnLian.setVisibility(View.VISIBLE);
        }
        if (mTvLianCount != null) {
            mTvLianCount.setText("5s");
        }
        mLianCountDownCount = 5;
        if (mHandler == null) {
            // Built without a Looper, the handler binds to the calling thread's looper, here the
            // main thread, so its ticks can update views.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mLianCountDownCount--;
                    if (mLianCountDownCount == 0) {
                        hideLianBtn();
                    } else {
                        if (mTvLianCount != null) {
                            mTvLianCount.setText(mLianCountDownCount + "s");
                        }
                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                }
            };
        } else {
            // Removing the pending ticks on a restart stops two message chains from running at
            // once, which would make the countdown drop by two each second.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

}
