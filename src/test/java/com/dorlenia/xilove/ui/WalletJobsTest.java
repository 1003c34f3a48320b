/*
 * Drives the app's wallet, payment, dressing, mall, invite and application screens end to end
 * under Robolectric, with each test signing in through the real login flow. Screen contents are
 * checked against the balances, orders and SMS codes that BackendServer holds, and tests also
 * change that state directly, as when markPaid completes an order. Each test starts with a started
 * server and a fresh install, and AppDriver is closed afterwards. Screens are reached by clicking
 * through AppDriver and awaited with waitFor or until. The helpers me, logIn and logOut switch
 * users, and clickText taps a view found by its text.
 */
package com.dorlenia.xilove.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.server.BackendServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The money jobs: wallet, recharge, VIP, withdraw, exchange, bills, dressing center,
 * points mall and invite, each signed in through the app's own login, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * Limit passed to every waitFor and until call in this class; the fixed pauses use their own
     * literal values instead.
     */
    private static final long WAIT = 15000;

    /**
     * The server is started before the install on every test, so each test begins with both in a
     * known state.
     */
    @Before
    public void freshInstall() throws Exception {
        BackendServer.start();
        AppDriver.freshInstall();
    }

    @After
    public void close() {
        AppDriver.close();
    }

    /** Signs in as the user of {@code mobile} and opens the "me" tab. */
    private static MainActivity me(String mobile) {
        // signIn hands back the top screen, so the cast assumes the login ended on the main
        // screen; the assertion message names the screen that came up if it did not.
        MainActivity main = (MainActivity) AppDriver.signIn(mobile);
        assertNotNull("main screen, not " + AppDriver.top(), main);
        // The tab is found by its Integer tag 4, which the test treats as the "me" tab; the short
        // run afterwards lets the tab switch settle.
        AppDriver.onMain(() -> main.findViewById(R.id.activity_main_tabGroup).findViewWithTag(4).performClick());
        AppDriver.run(500);
        return main;
    }

    /** Jun's wallet shows his diamonds and points from the server. */
    @Test
    public void walletShowsBalances() {
        me("13800000005");
        AppDriver.click(R.id.coinView);
        MyWalletActivity wallet = AppDriver.waitFor(MyWalletActivity.class, WAIT);
        assertNotNull(wallet);
        // The expected text is built from user 10005's coin and score balances on the server, so
        // it follows whatever data the server was seeded with. The labels and values are in
        // bracketed form, so the match also checks that they appear next to each other.
        String shown = "[我的钻石][" + BackendServer.get().balance("10005", "coin") + "][我的积分]["
                + BackendServer.get().balance("10005", "score") + "]";
        assertTrue(AppDriver.until(() -> AppDriver.texts(wallet).contains(shown), WAIT));
    }

    /**
     * A new user recharges 60 diamonds with Alipay, then with WeChat: each makes an order; neither payment
     * service is here (WeChat's SDK says so), so both orders stay unpaid and the balance stays 0.
     */
    @Test
    public void rechargeOrdersStayUnpaid() {
        me("13900000045");
        String uid = UserSession.getInstance().getUserId();
        AppDriver.click(R.id.icon);
        CoinActivity coin = AppDriver.waitFor(CoinActivity.class, WAIT);
        assertNotNull(coin);
        // Waits for two things: the price on the confirm button and a zero balance, which is what
        // a new user has.
        assertTrue(AppDriver.until(() -> AppDriver.texts(coin).contains("[确定支付6元]")
                && AppDriver.texts(coin).contains("[0]"), WAIT));
        AppDriver.click(R.id.btn_pay_confirm);
        // A new user has no order, so the first non-null lastOrderId is the order this click
        // created.
        assertTrue("Alipay order made", AppDriver.until(() -> BackendServer.get().lastOrderId(uid) != null, WAIT));
        String aliOrder = BackendServer.get().lastOrderId(uid);
        // The pause lets the first payment attempt settle before the channel is switched.
        AppDriver.run(3000);

        AppDriver.click(R.id.rl_pay_wx);
        AppDriver.click(R.id.btn_pay_confirm);
        // The second order is recognised by lastOrderId no longer matching the first, not by its
        // being non-null.
        assertTrue("WeChat order made", AppDriver.until(() -> !aliOrder.equals(BackendServer.get().lastOrderId(uid)), WAIT));
        // The app shows this toast when the second pay channel cannot be opened, so no payment
        // happens.
        assertTrue(AppDriver.until(() -> "无法打开微信支付".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        AppDriver.onMain(coin::finish);
        assertNotNull(AppDriver.waitFor(MainActivity.class, WAIT));
        AppDriver.click(R.id.coinView);
        MyWalletActivity wallet = AppDriver.waitFor(MyWalletActivity.class, WAIT);
        // After reopening the wallet, the diamonds still read 0 because neither order was paid.
        assertTrue(AppDriver.until(() -> AppDriver.texts(wallet).contains("[我的钻石][0]"), WAIT));
        // both were unpaid until now (markPaid takes only an unpaid order)
        assertTrue(BackendServer.get().markPaid(aliOrder));
        // lastOrderId now returns the second order, so the two markPaid calls cover both orders.
        assertTrue(BackendServer.get().markPaid(BackendServer.get().lastOrderId(uid)));
    }

    /** A new user buys a month of VIP with Alipay: the VIP order is made and stays unpaid; VIP is not opened. */
    @Test
    public void vipOrderStaysUnpaid() {
        me("13900000046");
        String uid = UserSession.getInstance().getUserId();
        AppDriver.click(R.id.vipHintView);
        VipActivity vip = AppDriver.waitFor(VipActivity.class, WAIT);
        assertNotNull(vip);
        assertTrue(AppDriver.until(() -> AppDriver.texts(vip).contains("[暂未开通会员]"), WAIT));
        AppDriver.click(R.id.btn_show_vip_rule);
        // The rule button opens a dialog, and the latest dialog is taken as that one.
        Dialog rules = AppDriver.onMain(ShadowDialog::getLatestDialog);
        assertTrue(AppDriver.texts(rules.getWindow().getDecorView()).contains("[30][1 month]"));
        AppDriver.onMain(() -> rules.findViewById(R.id.pay_al).performClick());
        assertTrue("VIP order made", AppDriver.until(() -> BackendServer.get().lastOrderId(uid) != null, WAIT));
        AppDriver.run(3000);
        // The dialog stays open and the membership text is unchanged because the order was never
        // paid.
        assertTrue(rules.isShowing());
        assertTrue(AppDriver.texts(vip).contains("[暂未开通会员]"));
        assertTrue("the order was unpaid", BackendServer.get().markPaid(BackendServer.get().lastOrderId(uid)));
    }

    /**
     * Lin adds an Alipay account and a bank card, and cashes out 500 of her votes at 10 votes a yuan with 5% tax; the record lists
     * it. A withdrawal with no account, or above the balance, is refused.
     */
    @Test
    public void withdrawVotes() {
        me("13800000001");
        // The starting vote balance of user 10001, read from the server so later expectations can
        // be computed from it.
        long votes = BackendServer.get().balance("10001", "votes");
        AppDriver.click(R.id.coinView);
        AppDriver.waitFor(MyWalletActivity.class, WAIT);
        AppDriver.click(R.id.incomeMine);
        MyInComeActivity income = AppDriver.waitFor(MyInComeActivity.class, WAIT);
        assertTrue(AppDriver.until(() -> AppDriver.texts(income).contains("[" + votes + "]"), WAIT));
        AppDriver.click(R.id.activity_my_income_cash_view);
        CashActivity cash = AppDriver.waitFor(CashActivity.class, WAIT);
        assertTrue(AppDriver.until(() -> AppDriver.texts(cash).contains("(扣税5%)"), WAIT));
        // A lone "." is treated as zero, so the payout reads ¥0.00 rather than failing to parse.
        AppDriver.type(R.id.amount, ".");
        assertTrue(AppDriver.texts(cash).contains("[¥0.00]"));
        // 500 votes at 10 a yuan is 50 yuan, and 5% tax takes 2.50 from that, which leaves ¥47.50.
        AppDriver.type(R.id.amount, "500");
        assertTrue(AppDriver.texts(cash).contains("[¥47.50]"));
        AppDriver.click(R.id.cashBtn);
        // With no account chosen, the withdrawal is refused with a toast and no request is made.
        assertEquals("请选择账户", ShadowToast.getTextOfLatestToast());

        AppDriver.click(R.id.account_number);
        CashAccountActivity accounts = AppDriver.waitFor(CashAccountActivity.class, WAIT);
        // pulling the list down refreshes it, and the refresh ends
        SmartRefreshLayout pull = ((CommonRefreshView) accounts.findViewById(R.id.v_refresh)).getSmartRefreshLayout();
        assertTrue(AppDriver.onMain(pull::autoRefresh));
        // autoRefresh is called again until it returns true, which the test takes as the first
        // refresh having ended.
        assertTrue(AppDriver.until(() -> AppDriver.onMain(pull::autoRefresh), WAIT));
        AppDriver.click(R.id.action);
        AppDriver.onMain(() -> {
            View form = accounts.findViewById(R.id.menu_container);
            ((TextView) form.findViewById(R.id.accountInput)).setText("lin@example.com");
            ((TextView) form.findViewById(R.id.accountName)).setText("Lin");
            form.findViewById(R.id.action).performClick();
        });
        assertTrue(AppDriver.until(() -> AppDriver.texts(accounts).contains("[lin@example.com]"), WAIT));
        AppDriver.click(R.id.action);
        AppDriver.click(R.id.account_type);
        AppDriver.onMain(() -> {
            // Choosing type1 from the account-type popup switches the form to the bank card fields
            // filled next.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.type1).performClick();
            View form = accounts.findViewById(R.id.menu_container);
            ((TextView) form.findViewById(R.id.phoneInput)).setText("13800000001");
            ((TextView) form.findViewById(R.id.codeInput)).setText("6222020000000001");
            ((TextView) form.findViewById(R.id.bankNameInput)).setText("ICBC");
            form.findViewById(R.id.action).performClick();
        });
        assertTrue(AppDriver.until(() -> AppDriver.texts(accounts).contains("[13800000001]"), WAIT));
        // The first row holds the account added first; tapping it returns to the cash screen with
        // that account selected.
        AppDriver.onMain(() -> ((RecyclerView) accounts.findViewById(R.id.recyclerView)).getChildAt(0).performClick());
        assertTrue(AppDriver.until(() -> AppDriver.top() == cash, WAIT));
        assertTrue(AppDriver.texts(cash).contains("[lin@example.com]"));
        AppDriver.click(R.id.cashBtn);
        // The balance shown drops by exactly the 500 withdrawn.
        assertTrue(AppDriver.until(() -> AppDriver.texts(cash).contains("[" + (votes - 500) + "]"), WAIT));

        // The full starting balance is now more than remains after the first withdrawal, so the
        // server refuses it.
        AppDriver.type(R.id.amount, String.valueOf(votes));
        AppDriver.click(R.id.cashBtn);
        assertTrue(AppDriver.until(() -> "not enough votes".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        AppDriver.click(R.id.action);
        CashListActivity records = AppDriver.waitFor(CashListActivity.class, WAIT);
        // The record shows the gross amount, 500 / 10 = ¥50.00, and not the ¥47.50 after tax.
        assertTrue(AppDriver.until(() -> AppDriver.texts(records).contains("[¥50.00]"), WAIT));
    }

    /**
     * Mei exchanges 100 votes for 10 diamonds; her bills (four tabs for a woman) list the votes taken and the
     * exchange.
     */
    @Test
    public void exchangeVotesAndBills() {
        me("13800000002");
        long votes = BackendServer.get().balance("10002", "votes");
        long coins = BackendServer.get().balance("10002", "coin");
        AppDriver.click(R.id.coinView);
        MyWalletActivity wallet = AppDriver.waitFor(MyWalletActivity.class, WAIT);
        AppDriver.click(R.id.incomeMine);
        MyInComeActivity income = AppDriver.waitFor(MyInComeActivity.class, WAIT);
        AppDriver.click(R.id.activity_my_income_exchange_view);
        ExchangeActivity exchange = AppDriver.waitFor(ExchangeActivity.class, WAIT);
        // The exchange screen is checked against the server's vote and coin balances for user
        // 10002.
        assertTrue(AppDriver.until(() -> AppDriver.texts(exchange).contains("[兑换][" + votes + "][" + coins + "]")
                && AppDriver.texts(exchange).contains("[¥100]"), WAIT));
        // Picks the option labelled 10; the expected balances afterwards are votes - 100 and coins
        // + 10.
        assertTrue(clickText(exchange, "10"));
        AppDriver.click(R.id.btn_exchange);
        assertTrue(AppDriver.until(() -> AppDriver.texts(exchange).contains("[兑换][" + (votes - 100) + "][" + (coins + 10) + "]"),
                WAIT));

        AppDriver.onMain(exchange::finish);
        AppDriver.onMain(income::finish);
        // Finishing both screens returns to the wallet, which must then show the raised diamond
        // count.
        assertTrue(AppDriver.until(() -> AppDriver.top() == wallet && AppDriver.texts(wallet).contains("[我的钻石][" + (coins + 10) + "]"), WAIT));
        AppDriver.click(R.id.bill);
        BillActivity bill = AppDriver.waitFor(BillActivity.class, WAIT);
        assertTrue(AppDriver.until(() -> AppDriver.texts(bill).contains("[-100钻石]"), WAIT));
        // Switches to the exchange-detail tab, where the exchange itself is listed.
        assertTrue(clickText(bill, "兑换明细"));
        assertTrue(AppDriver.until(() -> AppDriver.texts(bill).contains("[100 votes for 10 coins]"), WAIT));
    }

    /**
     * Hao buys a car with diamonds, and gives one to Lin, found by her id; in "my dressing" he
     * puts his car on.
     */
    @Test
    public void dressingCenter() {
        me("13800000004");
        assertTrue(clickText(AppDriver.top(), "个性装扮"));
        DressingCenterActivity shop = AppDriver.waitFor(DressingCenterActivity.class, WAIT);
        assertNotNull(shop);
        assertTrue(AppDriver.until(() -> AppDriver.texts(shop).contains("[Sports car]"), WAIT));
        assertTrue(clickText(shop, "Sports car"));
        // Tapping the item opens a payment dialog; btn_diamond pays for it with diamonds.
        Dialog pay = AppDriver.onMain(ShadowDialog::getLatestDialog);
        AppDriver.onMain(() -> pay.findViewById(R.id.btn_diamond).performClick());
        assertTrue(AppDriver.until(() -> "购买成功!".equals(ShadowToast.getTextOfLatestToast()), WAIT));

        assertTrue(clickText(shop, "赠送"));
        Dialog gift = AppDriver.onMain(ShadowDialog::getLatestDialog);
        AppDriver.onMain(() -> {
            ((TextView) gift.findViewById(R.id.content)).setText("10001");
            gift.findViewById(R.id.tv_search).performClick();
        });
        assertTrue(AppDriver.until(() -> AppDriver.texts(gift.getWindow().getDecorView()).contains("[Lin]"), WAIT));
        AppDriver.onMain(() -> gift.findViewById(R.id.btn_diamond).performClick());
        // The gift dialog closes once the gift has gone through.
        assertTrue(AppDriver.until(() -> !gift.isShowing(), WAIT));

        // btn_goshop opens a second DressingCenterActivity for the user's own items, so the check
        // below requires a new instance.
        AppDriver.click(R.id.btn_goshop);
        DressingCenterActivity mine = AppDriver.waitFor(DressingCenterActivity.class, WAIT);
        assertTrue(mine != shop);
        assertTrue(AppDriver.until(() -> AppDriver.texts(mine).contains("[Sports car]"), WAIT));
        assertTrue(clickText(mine, "Sports car"));
        // Chooses the tv30 option in the item's dialog; the status then turns to the activated
        // text.
        AppDriver.onMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv30).performClick());
        assertTrue(AppDriver.until(() -> AppDriver.texts(mine).contains("[已激活]"), WAIT));
    }

    /**
     * In the dressing center's mall Hao opens the mug (200 points); without a delivery address the exchange is
     * refused; he adds his address and exchanges it.
     */
    @Test
    public void pointsMall() {
        me("13800000004");
        assertTrue(clickText(AppDriver.top(), "个性装扮"));
        DressingCenterActivity shop = AppDriver.waitFor(DressingCenterActivity.class, WAIT);
        assertTrue(clickText(shop, "商城"));
        assertTrue(AppDriver.until(() -> AppDriver.texts(shop).contains("[Mug]"), WAIT));
        assertTrue(clickText(shop, "Mug"));
        ShopDetailActivity mug = AppDriver.waitFor(ShopDetailActivity.class, WAIT);
        assertNotNull(mug);
        // The points balance of user 10004, which the detail screen shows after its prefix label.
        long score = BackendServer.get().balance("10004", "score");
        assertTrue(AppDriver.until(() -> AppDriver.texts(mug).contains("[我的玫瑰" + score + "]"), WAIT));
        AppDriver.click(R.id.buy);
        assertTrue(AppDriver.until(() -> "add a delivery address first".equals(ShadowToast.getTextOfLatestToast()), WAIT));

        // The address form is another ShopDetailActivity, so it is told apart from the item screen
        // by identity.
        AppDriver.click(R.id.name);
        assertTrue(AppDriver.until(() -> AppDriver.top() instanceof ShopDetailActivity && AppDriver.top() != mug, WAIT));
        AppDriver.type(R.id.contact_name, "Hao");
        AppDriver.type(R.id.contact_mobile, "13800000004");
        AppDriver.type(R.id.contact_address, "1 Keyuan Road, Shenzhen");
        AppDriver.click(R.id.btn_save);
        // Saving returns to the item screen, which then shows the new address; only then does the
        // exchange succeed.
        assertTrue(AppDriver.until(() -> AppDriver.top() == mug
                && AppDriver.texts(mug).contains("[1 Keyuan Road, Shenzhen]"), WAIT));
        AppDriver.click(R.id.buy);
        assertTrue(AppDriver.until(() -> "Mug exchanged, it will be sent to you".equals(ShadowToast.getTextOfLatestToast()), WAIT));
    }

    /**
     * Jun enters Yu's invite code; a new user who copied Yu's invite ("code#X10003") is taken as invited at
     * launch, and recharges (the test's billing marks the order paid). Yu's invite screen shows her code, the two
     * users and her reward; her income records list the share of that recharge.
     */
    @Test
    public void invite() {
        me("13800000005");
        assertTrue(clickText(AppDriver.top(), "填写邀请码"));
        InvAgentActivity agent = AppDriver.waitFor(InvAgentActivity.class, WAIT);
        assertNotNull(agent);
        AppDriver.type(R.id.edit, "X10003");
        AppDriver.click(R.id.btn_submit);
        // The code screen finishes itself once the server accepts the code.
        assertTrue(AppDriver.until(agent::isFinishing, WAIT));

        logOut();
        // The invite text is put on the clipboard before the new user logs in, so the app can read
        // it at launch.
        AppDriver.onMain(() -> clipboard().setPrimaryClip(ClipData.newPlainText("invite", "code#X10003")));
        logIn("13900000052");
        // Gives the app time to read the clipboard; clearing it afterwards keeps the invite out of
        // later logins.
        AppDriver.run(2500);
        AppDriver.onMain(() -> clipboard().clearPrimaryClip());
        AppDriver.click(R.id.icon);
        CoinActivity coin = AppDriver.waitFor(CoinActivity.class, WAIT);
        assertTrue(AppDriver.until(() -> AppDriver.texts(coin).contains("[确定支付6元]"), WAIT));
        AppDriver.click(R.id.btn_pay_confirm);
        String uid = UserSession.getInstance().getUserId();
        assertTrue(AppDriver.until(() -> BackendServer.get().lastOrderId(uid) != null, WAIT));
        // markPaid completes the new user's order on the server, as a real payment would.
        assertTrue(BackendServer.get().markPaid(BackendServer.get().lastOrderId(uid)));
        AppDriver.onMain(coin::finish);
        assertNotNull(AppDriver.waitFor(MainActivity.class, WAIT));

        logOut();
        logIn("13800000003");
        assertTrue(clickText(AppDriver.top(), "邀请好友"));
        InviteActivity invite = AppDriver.waitFor(InviteActivity.class, WAIT);
        assertNotNull(invite);
        // Screen text for user 10003 after both invites: the code, then the count 2 for the two
        // invited users, then 6.
        assertTrue(AppDriver.until(() -> AppDriver.texts(invite).contains("[X10003][2][6]"), WAIT));
        AppDriver.click(R.id.btn_invite_list);
        InvitelistActivity list = AppDriver.waitFor(InvitelistActivity.class, WAIT);
        assertNotNull(list);
        assertTrue(AppDriver.until(() -> AppDriver.texts(list).contains("[Jun]")
                && AppDriver.texts(list).contains("[User0052]"), WAIT));

        AppDriver.onMain(list::finish);
        AppDriver.onMain(invite::finish);
        assertNotNull(AppDriver.waitFor(MainActivity.class, WAIT));
        AppDriver.click(R.id.coinView);
        AppDriver.waitFor(MyWalletActivity.class, WAIT);
        AppDriver.click(R.id.incomeMine);
        AppDriver.waitFor(MyInComeActivity.class, WAIT);
        AppDriver.click(R.id.followBackRightReportView);
        InComeListActivity income = AppDriver.waitFor(InComeListActivity.class, WAIT);
        assertNotNull(income);
        // The income list names the paying user, which shows the recharge share reached the
        // inviter.
        assertTrue(AppDriver.until(() -> AppDriver.texts(income).contains("[from User0052]"), WAIT));
    }

    /**
     * From the rooms tab a new user applies as a matchmaker, then, from the matchmaker screen, for a guild; each
     * application then shows as under review.
     */
    @Test
    public void applyAsMatchmakerAndGuild() {
        MainActivity main = (MainActivity) AppDriver.signIn("13913000005");
        assertNotNull(main);
        // Tag 1 selects the rooms tab, where the apply button is found.
        AppDriver.onMain(() -> main.findViewById(R.id.activity_main_tabGroup).findViewWithTag(1).performClick());
        AppDriver.run(500);
        AppDriver.click(R.id.tv_apply);
        ApplyingMatchmakerActivity apply = AppDriver.waitFor(ApplyingMatchmakerActivity.class, WAIT);
        assertNotNull(apply);
        assertTrue(AppDriver.until(() -> AppDriver.texts(apply).contains("[未申请]"), WAIT));
        AppDriver.click(R.id.btn_hn_apply);
        // The application also hides its apply button, so the same user cannot submit it twice.
        assertTrue(AppDriver.until(() -> AppDriver.texts(apply).contains("[审核中]")
                && AppDriver.onMain(() -> apply.findViewById(R.id.btn_hn_apply).getVisibility() == View.GONE), WAIT));

        AppDriver.click(R.id.btn_hn_team);
        AddTradeUnionActivity team = AppDriver.waitFor(AddTradeUnionActivity.class, WAIT);
        assertNotNull(team);
        assertTrue(AppDriver.until(() -> AppDriver.texts(team).contains("[未申请]"), WAIT));
        AppDriver.type(R.id.et_team_name, "Wang");
        AppDriver.type(R.id.et_team_idcard, "110101199003071234");
        AppDriver.type(R.id.et_team_mobile, "13913000005");
        AppDriver.type(R.id.et_team_teamname, "Red Thread");
        AppDriver.type(R.id.et_team_nums, "12");
        AppDriver.click(R.id.btn_team_submit);
        // After submitting, the guild form is hidden and only the review status remains.
        assertTrue(AppDriver.until(() -> AppDriver.texts(team).contains("[审核中]")
                && AppDriver.onMain(() -> team.findViewById(R.id.team_form).getVisibility() == View.GONE), WAIT));
    }

    /** The clipboard the app reads an invite from. */
    private static ClipboardManager clipboard() {
        // The clipboard of the Robolectric application, which is the one the app under test reads.
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** Logs out from the settings of the "me" tab. */
    private static void logOut() {
        AppDriver.click(R.id.settingView);
        AppDriver.waitFor(SettingActivity.class, WAIT);
        AppDriver.click(R.id.logout_btn);
        // Logging out is complete only once the login screen is on top.
        assertNotNull(AppDriver.waitFor(LoginActivity.class, WAIT));
    }

    /** On the login screen, logs in as the user of {@code mobile} with an SMS code and opens the "me" tab. */
    private static void logIn(String mobile) {
        AppDriver.click(R.id.agree);
        AppDriver.type(R.id.ed_phone, mobile);
        AppDriver.click(R.id.bt_send_code);
        // The SMS code is read back from the server once it has been sent, rather than being typed
        // in as a fixed value.
        assertTrue(AppDriver.until(() -> BackendServer.get().lastSmsCode(mobile) != null, WAIT));
        AppDriver.type(R.id.ed_code, BackendServer.get().lastSmsCode(mobile));
        AppDriver.click(R.id.tv_submit);
        // A known user lands on the main screen, while a new one is first sent to
        // LoginSexActivity.
        assertTrue(AppDriver.until(() -> AppDriver.top() instanceof MainActivity || AppDriver.top() instanceof LoginSexActivity, WAIT));
        if (AppDriver.top() instanceof LoginSexActivity) {
            // Only new users fill this form; the nickname is "User" plus the last four digits, so
            // 13900000052 gives User0052.
            AppDriver.type(R.id.ed_nickName, "User" + mobile.substring(mobile.length() - 4));
            AppDriver.click(R.id.bt_man);
            AppDriver.click(R.id.bt_submit);
        }
        MainActivity main = AppDriver.waitFor(MainActivity.class, WAIT);
        assertNotNull(main);
        // Same tab switch as in me: tag 4 opens the "me" tab, where the logged-in tests continue.
        AppDriver.onMain(() -> main.findViewById(R.id.activity_main_tabGroup).findViewWithTag(4).performClick());
        AppDriver.run(500);
    }

    /** Clicks the view showing {@code text} on {@code screen} (or the nearest clickable one holding it), as a tap. */
    private static boolean clickText(Activity screen, String text) {
        boolean clicked = AppDriver.onMain(() -> {
            // The search covers the whole window; if nothing matches, v is null, the loop never
            // runs and the method returns false.
            View v = AppDriver.find(screen.getWindow().getDecorView(), text);
            // Walks up through the parents until it finds a view with a click listener, so text
            // inside a clickable row still triggers that row.
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) {
                    return p.performClick();
                }
            }
            return false;
        });
        // The short run lets work posted by the click run before the caller continues.
        AppDriver.run(50);
        return clicked;
    }
}
