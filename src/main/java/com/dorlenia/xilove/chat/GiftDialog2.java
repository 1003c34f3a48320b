/*
 * Bottom-anchored gift picker dialog shown over a chat or a one-to-one live session. showChat or
 * showLive1v1 put a "type" and the peer's ids into the arguments, and onActivityCreated wires the
 * views, reads those arguments and lazily builds the single tab's OrnamentPagerPage. A pick from
 * that page lands in onGiftSelected, which stores selectedGift and resets the quantity and button
 * state. The send button then calls sendGift, which chooses an HttpUtils request from the current
 * tab and type and refreshes the coin balance on success. selectedGift, quantity, type and the
 * peer ids are the state these steps share.
 */
package com.dorlenia.xilove.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.PageListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.config.AgreementType;
import com.dorlenia.xilove.dialog.BaseDialog;
import com.dorlenia.xilove.entity.AssetInfoEntity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.adapter2.QuickNumberAdapter;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.ToastUtils;
import com.dorlenia.xilove.ui.swipe.AbsSwipeView;
import com.dorlenia.xilove.feed.OrnamentPagerPage;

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

public class GiftDialog2 extends BaseDialog implements View.OnClickListener {
    /**
     * Quantity-picker button; it also supplies the window the quantity popup is shown in, and it
     * is hidden for gifts whose type is "1".
     */
    private View anchorView;
    private TextView coinText;
    private TextView quantityText;
    /**
     * Kept as text because it comes from the picker items and is shown as is; sendGift parses it
     * with Integer.parseInt, so it must hold a whole number.
     */
    private String quantity = "1";
    private PopupWindow quantityPopup;
    private View sendButton;
    private TextView priceText;
    private View extraButton;
    /**
     * One slot per tab, filled lazily by showPage; a null slot means that tab's page has not been
     * built yet.
     */
    private AbsSwipeView[] pages;
    /**
     * Host frames, one per tab, that the pager shows and that each page attaches into.
     */
    private List<FrameLayout> layouts;
    private ViewPager viewPager;
    private MagicIndicator tabIndicator;
    /**
     * Expected to be "chat", "live" or "live1v1"; handleArguments and sendGift call equals on it,
     * so the dialog depends on the "type" argument that both static openers set.
     */
    private String type;
    private View webPanel;
    private View openButton;
    private String chatUid;
    private View hintView;
    private Drawable normalBackground;
    private Drawable liveBackground;
    /**
     * Set only by onGiftSelected and cleared on a page change; sendGift refuses to send while it
     * is null.
     */
    private DressingCenterEntity selectedGift;
    private String liveUid;
    private String conversaId;
    private String toUid;
    private Handler handler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs first because it looks up the views that later steps and click handlers use, and it
        // starts the first coin fetch.
        initViews();
        viewPager = findView(R.id.tab_view_pager);
        openButton = findView(R.id.action_open);
        // webPanel is assigned further down, which is enough because this listener only reads it
        // on a click, after this method has finished.
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webPanel.setVisibility(View.VISIBLE);
                ActivityNavigator.toWebView(context, AgreementType.manghePortalUrl);
            }
        });
        WebView web = findView(R.id.web_view);
        web.setWebViewClient(new WebViewClient());
        web.setWebChromeClient(new WebChromeClient());
        web.getSettings().setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21, hence the guard; compatibility mode lets a
        // secure page load some insecure sub-resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        web.getSettings().setDomStorageEnabled(true);
        web.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The portal page starts loading now while its panel is GONE, so loading has already begun
        // by the time the open button reveals the panel.
        web.loadUrl(AgreementType.manghePortalUrl);
        webPanel = findView(R.id.web_page);
        webPanel.setVisibility(View.GONE);
        findView(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webPanel.setVisibility(View.GONE);
            }
        });
        // A single tab, so pages and layouts each hold one entry and the pager has only position
        // 0.
        String[] tabTitle = {"经典"};
        pages = new AbsSwipeView[tabTitle.length];
        layouts = new ArrayList<>();
        for (int i = 0; i < tabTitle.length; i++) {
            FrameLayout layout = new FrameLayout(context);
            // Each frame fills the page, so the OrnamentPagerPage attached to it later gets the
            // whole pager area.
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layouts.add(layout);
        }
        viewPager.setAdapter(new PageListAdapter(layouts));
        tabIndicator = findView(R.id.tab_indicator);
        CommonNavigator navigator = new CommonNavigator(context);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitle.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(context);
                // Normal and selected colours are both white, so only the line indicator marks the
                // current tab.
                pagerTitleView.setNormalColor(ContextCompat.getColor(GiftDialog2.this.context, R.color.white));
                pagerTitleView.setSelectedColor(ContextCompat.getColor(GiftDialog2.this.context, R.color.white));
                pagerTitleView.setText(tabTitle[position]);
                pagerTitleView.setTextSize(14);
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(position);
                        }
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setXOffset(DensityUtils.dpToPx(5));
                indicator.setLineHeight(DensityUtils.dpToPx(2));
                indicator.setRoundRadius(DensityUtils.dpToPx(1));
                indicator.setColors(ContextCompat.getColor(GiftDialog2.this.context, R.color.white));
                return indicator;
            }
        });
        tabIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(tabIndicator, viewPager);
        // Without arguments, type stays null and no peer ids are set.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
            handleArguments();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Clears the choice on every tab change so that a gift picked on one tab cannot be
                // sent from another; the user must pick again.
                selectedGift = null;
                if (pages == null) {
                    return;
                }
                // Relies on showPage having already built the selected tab's page; an unbuilt slot
                // would be null here.
                OrnamentPagerPage page = (OrnamentPagerPage) pages[i];
                page.refreshPager();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ImageView red = findView(R.id.gv_red);
        red.setImageResource(R.mipmap.icon_red);
        // Builds and activates the page for tab 0, the only tab.
        showPage(0);
    }

    @Override
    public void onClick(View v) {
        // Handles the views that initViews registers with this listener: add2 sends, composer_open
        // opens the quantity picker, and tv_recharge opens the coin screen and closes the dialog.
        int id = v.getId();
        if (id == R.id.send2 || id == R.id.add2) {
            sendGift();
        } else if (id == R.id.composer_open) {
            showQuantityPopup();
        } else if (id == R.id.tv_recharge) {
            ActivityNavigator.toCoin(context);
            dismiss();
        }
    }

    /**
     * 显示数量选择弹窗
     */
    private void showQuantityPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_live_gift_quantity_2, null);

        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        // reverseLayout is true, so the first item sits at the bottom, nearest the button the
        // popup opens from.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true));

        QuickNumberAdapter adapter = new QuickNumberAdapter(context);
        adapter.setOnItemClickListener(new IndexedCallback<String>() {
            @Override
            public void onItemSelected(String item, int index) {
                // The picked text becomes the quantity for the next send, and the popup closes
                // after a single pick.
                quantity = item;
                if (quantityText != null) {
                    quantityText.setText(item);
                }

                if (quantityPopup != null) {
                    quantityPopup.dismiss();
                }
                quantityPopup = null;
            }
        });

        recyclerView.setAdapter(adapter);

        // A focusable popup 70dp wide; the empty ColorDrawable background together with
        // outside-touchable lets a tap outside dismiss it.
        quantityPopup = new PopupWindow(contentView, DensityUtils.dpToPx(70), RecyclerView.LayoutParams.WRAP_CONTENT, true);
        quantityPopup.setBackgroundDrawable(new ColorDrawable());
        quantityPopup.setOutsideTouchable(true);
        // Placed 60dp from the right and 40dp from the bottom of the window; anchorView only
        // supplies the window, not the position.
        quantityPopup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.RIGHT, DensityUtils.dpToPx(60), DensityUtils.dpToPx(40));
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the popup from outliving the dialog's window.
        if (quantityPopup != null) {
            quantityPopup.dismiss();
        }
        quantityPopup = null;
        context = null;
        super.onDestroy();
    }

    /**
     * 刷新金币
     */
    private void refreshCoin() {
        // Called from initViews and after each successful send; only the success path updates the
        // balance, and nothing is written if coinText is null.
        HttpUtils.getAssetInfo(new HttpEntityCallBack<BaseEntity<AssetInfoEntity>>() {
            @Override
            public void onSuccess(BaseEntity<AssetInfoEntity> data, String sName) {
                if (coinText != null) {
                    // Appending an empty string turns the coin value into its text form for the
                    // label.
                    coinText.setText(data.getData().getCoin() + "");
                }
            }
        });
    }

    /**
     * Sends selectedGift to the current peer, with the request chosen by pager position and type.
     * Example: type "chat", position 0 and quantity "5" call HttpUtils.sendGift(chatUid, id, 5),
     * and on success resetState and refreshCoin run.
     */
    public void sendGift() {
        AppLogger.logInfo("SimpleEntity", "sendGift1:");
        if (selectedGift == null) {
            ToastUtils.showToast("请选择礼物!");
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        AppLogger.logInfo("SimpleEntity", "sendGift2:" + type);
        // Position 1 sends as an ornament: no quantity, liveUid attached, recipient toUid for
        // "live1v1" and chatUid otherwise; success only refreshes coins and leaves the buttons as
        // they are.
        if (currentItem == 1) {
            String toUid;
            if (type.equals("live")) {
                // 直播送礼
                toUid = chatUid;
            } else if (type.equals("live1v1")) {
                toUid = this.toUid;
            } else {
                toUid = chatUid;
            }
            HttpUtils.sendOrnament(toUid, selectedGift.getId() + "", liveUid, new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
                @Override
                public void onSuccess(BaseEntity<EmptyEntity> data, String sName) {
                    refreshCoin();
                }
            });
        } else {
            AppLogger.logInfo("SimpleEntity", "sendGift2:" + type);
            // For "live", and for any type not matched below, nothing is sent.
            if (type.equals("live")) {
                // 直播送礼
            } else if (type.equals("live1v1")) {
                // 1v1 送礼
                HttpUtils.sendOvoGift(conversaId, toUid, selectedGift.getId() + "", Integer.parseInt(quantity), new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<EmptyEntity> data, String sName) {
                        resetState();
                        refreshCoin();
                    }
                });
            } else if (type.equals("chat")) {
                HttpUtils.sendGift(chatUid, selectedGift.getId() + "", Integer.parseInt(quantity), new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<EmptyEntity> data, String sName) {
                        resetState();
                        refreshCoin();
                    }
                });
            }
        }
    }

    /**
     * 重置状态
     */
    private void resetState() {
        // INVISIBLE rather than GONE keeps the hidden button's space, so the row layout does not
        // shift.
        if (extraButton != null && extraButton.getVisibility() == View.VISIBLE) {
            extraButton.setVisibility(View.INVISIBLE);
        }
        if (hintView != null && hintView.getVisibility() != View.VISIBLE) {
            hintView.setVisibility(View.VISIBLE);
        }
        // The null argument removes every pending callback and message on the handler, when a
        // handler exists.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initViews() {
        // Ids and roles differ here: coinText receives the balance in refreshCoin and quantityText
        // the picked count, so keep these lookups in step with the layout rather than with the id
        // names.
        coinText = findView(R.id.help_button);
        hintView = findView(R.id.composer_buttons_show_hide_button);
        anchorView = findView(R.id.composer_open);
        quantityText = findView(R.id.composer_more_show_hide_button);
        sendButton = findView(R.id.send2);
        extraButton = findView(R.id.add2);
        priceText = findView(R.id.composer_edit_text2);

        // Two send-button backgrounds loaded once; onGiftSelected swaps between them by gift type.
        normalBackground = ContextCompat.getDrawable(context, R.drawable.frame_base_draw);
        liveBackground = ContextCompat.getDrawable(context, R.drawable.frame_base_draw_live);

        findView(R.id.tv_recharge).setOnClickListener(this);

        sendButton.setEnabled(true);
        // The send button gets its own listener and calls sendGift directly instead of going
        // through onClick.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
            }
        });

        extraButton.setOnClickListener(this);
        anchorView.setOnClickListener(this);

        refreshCoin();
    }

    /**
     * Stores the peer fields that sendGift later reads, chosen by type; an unmatched type stores
     * nothing and adds no bubble.
     */
    private void handleArguments() {
        Bundle bundle = getArguments();
        if (type.equals("chat")) {
            chatUid = bundle.getString("uid");
            // The "chat" and "live1v1" branches each add one recipient bubble.
            addBubble(bundle.getString("toName"), bundle.getString("toAvatar"));
        } else if (type.equals("live")) {
            liveUid = bundle.getString("liveUid");
            bundle.getString("uid");
            onLive();
        } else if (type.equals("live1v1")) {
            // These keys must match the ones showLive1v1 writes.
            conversaId = bundle.getString("conversaId");
            toUid = bundle.getString("toUid");
            liveUid = bundle.getString("liveUid");
            addBubble(bundle.getString("toName"), bundle.getString("toAvatar"));
        }
    }

    /**
     * Builds the page for a position once and reuses it afterwards, calling onConfirm on it each
     * time. It returns quietly if pages or the frame for that position is missing, but position
     * must still be below pages.length.
     */
    private void showPage(int position) {
        if (pages == null) {
            return;
        }
        AbsSwipeView page = pages[position];
        if (page == null) {
            // 创建page
            if (layouts == null || position >= layouts.size()) {
                return;
            }
            FrameLayout layout = layouts.get(position);
            if (layout == null) {
                return;
            }
            // The page attaches into its frame and reports picks back through the listener set
            // next.
            page = new OrnamentPagerPage(context, layout, position);
            ((OrnamentPagerPage) page).setListener(new OrnamentPagerPage.SelectionListener() {
                @Override
                public void onSelected(DressingCenterEntity entity) {
                    onGiftSelected(entity);
                }

                @Override
                public void onConfirmed(DressingCenterEntity entity) {
                    // A confirmed item with sendtype 1 opens the portal web screen; other values
                    // do nothing here.
                    if (entity.getSendtype() == 1) {
                        ActivityNavigator.toWebView(context, AgreementType.manghePortalUrl);
                    }
                }
            });
            // Stored before activation so that later showPage calls reuse this instance.
            pages[position] = page;
            page.attachToParent();
            page.registerToActivity();
        }
        if (page != null) {
            page.onConfirm();
        }
    }

    /**
     * Opens the dialog in "live1v1" mode; liveUid is used only by the ornament path of sendGift.
     */
    public static void showLive1v1(AbsActivity activity, String conversaId, String toUid, String toName, String toAvatar, String liveUid) {
        Bundle bundle = new Bundle();
        bundle.putString("conversaId", conversaId);
        bundle.putString("toUid", toUid);
        bundle.putString("toName", toName);
        bundle.putString("toAvatar", toAvatar);
        bundle.putString("liveUid", liveUid);
        bundle.putString("type", "live1v1");
        show(activity, bundle);
    }

    /**
     * Opens the dialog in "chat" mode; uid becomes chatUid, the recipient in sendGift.
     */
    public static void showChat(AbsActivity context, String uid, String toName, String toAvatar) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("toName", toName);
        bundle.putString("toAvatar", toAvatar);
        bundle.putString("type", "chat");
        show(context, bundle);
    }

    private static void show(AbsActivity context, Bundle bundle) {
        GiftDialog2 giftDialog2 = new GiftDialog2();
        giftDialog2.setArguments(bundle);
        FragmentManager fm = context.getSupportFragmentManager();
        // showNow runs the fragment transaction at once, so the dialog is added before this
        // returns; the tag is the class's simple name.
        giftDialog2.showNow(fm, GiftDialog2.class.getSimpleName());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_gift_2;
    }

    @Override
    protected int getStyleRes() {
        return R.style.Dialog_Light;
    }

    @Override
    protected boolean shouldCancel() {
        return true;
    }

    @Override
    protected void configureWindow(Window window) {
        // Full width, height fitted to content and pinned to the bottom, so the dialog shows as a
        // bottom sheet.
        window.setWindowAnimations(R.style.DialogAnimationFullScreen2);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void onLive() {
    }

    private void addBubble(final String name, String avatar) {
        ViewGroup container = findView(R.id.user_list_scroller);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with the container only for its layout params, then added explicitly; each call
        // appends another bubble rather than replacing one.
        View bubbleView = inflater.inflate(R.layout.layout_audience_bubble_2, container, false);
        ImageView avatarView = bubbleView.findViewById(R.id.imv_head);
        TextView nameView = bubbleView.findViewById(R.id.tv_name);
        ImageLoader.loadDefault(context, avatar, avatarView);
        nameView.setText(name);

        container.addView(bubbleView);
    }

    /**
     * Called by the page listener for each pick.
     */
    private void onGiftSelected(DressingCenterEntity giftBean) {
        selectedGift = giftBean;
        AppLogger.logInfo("SimpleEntity", "onGiftSelect:1");
        resetState();
        // A new pick always starts at quantity 1, so a count chosen for the previous gift does not
        // carry over.
        if (!"1".equals(quantity)) {
            quantity = "1";
            if (quantityText != null) {
                quantityText.setText("1");
            }
        }
        // With no gift type the buttons keep their current state, although the selection is
        // already stored.
        if (giftBean.getType() == null) {
            return;
        }
        // Type "1" hides the quantity button and uses the live background, so that gift's quantity
        // stays at the "1" set above; any other type shows the picker again with the normal
        // background.
        if (giftBean.getType().equals("1")) {
            if (anchorView != null && anchorView.getVisibility() == View.VISIBLE) {
                // 隐藏
                anchorView.setVisibility(View.INVISIBLE);
            }
            if (sendButton != null) {
                sendButton.setBackground(liveBackground);
                sendButton.setEnabled(true);
            }
        } else {
            if (anchorView != null && anchorView.getVisibility() != View.VISIBLE) {
                anchorView.setVisibility(View.VISIBLE);
            }
            if (sendButton != null) {
                sendButton.setBackground(normalBackground);
                sendButton.setEnabled(true);
                AppLogger.logInfo("SimpleEntity", "onGiftSelect:3");
            }
        }

    }
}
