/*
 * Starts the app's screens. Each public method builds an Intent for one target activity, attaches
 * any extras under fixed string keys that the target must read back under the same names, and
 * starts it from the caller's context. Plain screen openings go through setIntent, which adds
 * FLAG_ACTIVITY_NEW_TASK whenever the context is not an AbsActivity. Session-ending paths (logOut,
 * logOutNotJump, openInvalid) shut down both messaging clients and the UserSession before routing
 * to login or to the invalid-login screen.
 */
package com.dorlenia.xilove.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.WebViewActivity;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.GoodAddressEntity;
import com.dorlenia.xilove.entity.InviteInfoEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.im.ImMessageUtil;
import com.dorlenia.xilove.rong.RongHelper;
import com.dorlenia.xilove.ui.AddTradeUnionActivity;
import com.dorlenia.xilove.ui.ApplyingMatchmakerActivity;
import com.dorlenia.xilove.ui.AttentActivity;
import com.dorlenia.xilove.ui.AuthActivity;
import com.dorlenia.xilove.ui.BeautySettingActivity;
import com.dorlenia.xilove.ui.BillActivity;
import com.dorlenia.xilove.ui.BlackActivity;
import com.dorlenia.xilove.ui.CallActivity;
import com.dorlenia.xilove.ui.CancelConditionActivity;
import com.dorlenia.xilove.ui.CardActivity;
import com.dorlenia.xilove.ui.CardIdActivity;
import com.dorlenia.xilove.ui.CashActivity;
import com.dorlenia.xilove.ui.CashListActivity;
import com.dorlenia.xilove.ui.ChargeActivity;
import com.dorlenia.xilove.ui.ChatRoomActivity;
import com.dorlenia.xilove.ui.CoinActivity;
import com.dorlenia.xilove.ui.DressingCenterActivity;
import com.dorlenia.xilove.ui.DynamicPublishActivity;
import com.dorlenia.xilove.ui.ExchangeActivity;
import com.dorlenia.xilove.ui.Face2Activity;
import com.dorlenia.xilove.ui.FansActivity;
import com.dorlenia.xilove.ui.ForgetPassWordActivity;
import com.dorlenia.xilove.ui.InComeListActivity;
import com.dorlenia.xilove.ui.InvAgentActivity;
import com.dorlenia.xilove.ui.InviteActivity;
import com.dorlenia.xilove.ui.InviteInfoActivity;
import com.dorlenia.xilove.ui.InvitelistActivity;
import com.dorlenia.xilove.ui.LocusPassWordActivity;
import com.dorlenia.xilove.ui.LoginActivity;
import com.dorlenia.xilove.ui.LoginInvalidActivity;
import com.dorlenia.xilove.ui.LoginSexActivity;
import com.dorlenia.xilove.ui.LuncherActivity;
import com.dorlenia.xilove.ui.MainActivity;
import com.dorlenia.xilove.ui.MessageActivity;
import com.dorlenia.xilove.ui.MyDyNamicActivity;
import com.dorlenia.xilove.ui.MyGIftActivity;
import com.dorlenia.xilove.ui.MyInComeActivity;
import com.dorlenia.xilove.ui.MyPhotoActivity;
import com.dorlenia.xilove.ui.MyWalletActivity;
import com.dorlenia.xilove.ui.PermissionSettingActivity;
import com.dorlenia.xilove.ui.RegisterActivity;
import com.dorlenia.xilove.ui.ReportActivity;
import com.dorlenia.xilove.ui.SearchActivity;
import com.dorlenia.xilove.ui.SettingActivity;
import com.dorlenia.xilove.ui.ShopDetailActivity;
import com.dorlenia.xilove.ui.ShowUserActivity;
import com.dorlenia.xilove.ui.UserActivity;
import com.dorlenia.xilove.ui.UserSettingActivity;
import com.dorlenia.xilove.ui.VersionActivity;
import com.dorlenia.xilove.ui.VipActivity;
import com.dorlenia.xilove.ui.VisitMyActivity;
import com.dorlenia.xilove.ui.VisitOtherActivity;
import com.dorlenia.xilove.ui.YoungstersSetActivity;
import com.dorlenia.xilove.util.ActivityStack;
import com.dorlenia.xilove.util.StringUtils;

/**
 * 路由里的负责跳转类 方便管理
 */

public class RouterUtils {


    /**
     * Shared launcher for screens that take no extras. Android requires FLAG_ACTIVITY_NEW_TASK
     * when startActivity is called from a non-Activity context such as the Application or a
     * Service. The test is against AbsActivity, not Activity, so an activity that does not extend
     * AbsActivity also gets the flag.
     */
    private static void setIntent(Context context, Class cla) {
        Intent intent = new Intent(context, cla);
        if (context instanceof AbsActivity) {
            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Only an AbsActivity context can receive a result. For any other context the method falls
     * back to a plain start with FLAG_ACTIVITY_NEW_TASK, so requestCode is not used on that path
     * and no result comes back.
     */
    private static void setIntentforResult(Context context, Class cla, int requestCode) {
        Intent intent = new Intent(context, cla);
        if (context instanceof AbsActivity) {
            ((AbsActivity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Methods that carry extras start directly from the given context without adding
     * FLAG_ACTIVITY_NEW_TASK, unlike setIntent. Here loveType travels under the key "type".
     */
    public static void openCard(Context context, int loveType) {
        Intent intent = new Intent(context, CardActivity.class);
        intent.putExtra("type", loveType);
        context.startActivity(intent);
    }

    public static void openDress(Context context, boolean isSelf, int position) {
        Intent intent = new Intent(context, DressingCenterActivity.class);
        intent.putExtra("self", isSelf);
        // The key is spelled "posion" and must match the key DressingCenterActivity reads.
        intent.putExtra("posion", position);
        context.startActivity(intent);
    }

    public static void openGift(Context context, String uid) {
        Intent intent = new Intent(context, MyGIftActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * openGood and openGoodAddress open the same ShopDetailActivity. The screen can tell which
     * entry was used by whether the extra is under "good" or under "goodAddress".
     */
    public static void openGood(Context context, DressingCenterEntity data) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra("good", data);
        context.startActivity(intent);
    }
    public static void openGoodAddress(Context context, GoodAddressEntity data) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra("goodAddress", data);
        context.startActivity(intent);
    }

    public static void openFace(Context context) {
        setIntent(context, Face2Activity.class);
    }

    //取消匹配条件
    public static void openCancelCoridion(Context context){
        setIntent(context, CancelConditionActivity.class);
    }

    //我的动态
    public static void openMyDynamic(Context context){
        setIntent(context, MyDyNamicActivity.class);
    }

    //添加行业
    public static void openTrade(Context context){
        setIntent(context, AddTradeUnionActivity.class);
    }

    //提现列表
    public static void openCashList(Context context){
        setIntent(context, CashListActivity.class);
    }

    /**
     * Same "type" key as openCard, but a different target activity, so the two values are read
     * independently.
     */
    public static void openCardID(Context context, int type) {
        Intent intent = new Intent(context, CardIdActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void openAuth(Context context){
        setIntent(context, AuthActivity.class);
    }

    public static void openPhoto(Context context){
        setIntent(context, MyPhotoActivity.class);
    }

    public static void openDy(Context context){
        setIntent(context, DynamicPublishActivity.class);
    }

    /**
     * The from string is passed through unchanged for ChatRoomActivity to read under "from".
     */
    public static void openChat(Context context,UserEntity userBean,String from){
        Intent intent=new Intent(context,ChatRoomActivity.class);
        intent.putExtra("userBean",userBean);
        intent.putExtra("from",from);
        context.startActivity(intent);
    }

    /**
     * Bundles four extras for CallActivity: the call type, the peer uid, the conversation id, and
     * isCall.
     */
    public static void openCall(Context context, int callType, String toUid, String conversaId,boolean isCall) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra("type", callType);
        intent.putExtra("toUid",toUid);
        intent.putExtra("isCall", isCall);
        intent.putExtra("conversaId", conversaId);
        context.startActivity(intent);
    }
    public static void openLove(Context context){
        UserEntity bean =UserSession.getInstance().getUser();
        bean.getSex();
    }

    public static void openPer(Context context){
        setIntent(context, PermissionSettingActivity.class);
    }

    public static void openInvite(Context context){
        setIntent(context, InviteActivity.class);
    }

    public static void openInviteInfo(Context context, InviteInfoEntity invinfo){
        Intent inner=new Intent(context,InviteInfoActivity.class);
        inner.putExtra("invinfo",invinfo);
        context.startActivity(inner);
    }
    public static void openInviteList(Context context, InviteInfoEntity invinfo){
        // A null invinfo is ignored, so no list screen opens. openInviteInfo above has no such
        // check and passes the entity through as given.
        if(invinfo==null)return;
        Intent inner=new Intent(context,InvitelistActivity.class);
        inner.putExtra("invinfo",invinfo);
        context.startActivity(inner);
    }

    public static void openSearch(Context context){
        setIntent(context, SearchActivity.class);
    }

    public static void openMessage(Context context){
        setIntent(context, MessageActivity.class);
    }

    public static void openCash(Context context){
        setIntent(context, CashActivity.class);
    }

    public static void openWallet(Context context){
        setIntent(context, MyWalletActivity.class);
    }

    public static void openIncome(Context context){
        setIntent(context, MyInComeActivity.class);
    }
    public static void openIncomeList(Context context){
        setIntent(context, InComeListActivity.class);
    }

    public static void openExchange(Context context){
        setIntent(context, ExchangeActivity.class);
    }

    public static void openCharge(Context context){
        setIntent(context, ChargeActivity.class);
    }

    public static void openSetting(Context context){
        setIntent(context, SettingActivity.class);
    }

    public static void openVip(Context context){
        setIntent(context, VipActivity.class);
    }

    public static void openVersion(Context context){
        setIntent(context, VersionActivity.class);
    }

    public static void openyoungstert(Context context){
        setIntent(context, YoungstersSetActivity.class);
    }

    /**
     * isOpen goes to LocusPassWordActivity under the key "open".
     */
    public static void openLocus(Context context, boolean isOpen) {
        Intent locusintent = new Intent(context, LocusPassWordActivity.class);
        locusintent.putExtra("open", isOpen);
        context.startActivity(locusintent);
    }


    /**
     * The uid of the user being viewed goes under "uid", the same key openGift uses for
     * MyGIftActivity.
     */
    public static void openUser(Context context,String mToUid){
        Intent intent=new Intent(context,UserActivity.class);
        intent.putExtra("uid",mToUid);
        context.startActivity(intent);
    }

    /**
     * Passes the reported user's uid as "toUid" and the display name as "toName".
     */
    public static void openReportUser(Context context,String mToUid,String name){
        Intent intent=new Intent(context,ReportActivity.class);
        intent.putExtra("toUid",mToUid);
        intent.putExtra("toName",name);
        context.startActivity(intent);
    }

    /**
     * Unlike openUser, which passes only a uid, this passes the whole UserEntity under "user".
     */
    public static void openShowUser(Context context,UserEntity bean){
        Intent intent=new Intent(context, ShowUserActivity.class);
        intent.putExtra("user",bean);
        context.startActivity(intent);
    }

    public static void openBlack(Context context){
        setIntent(context, BlackActivity.class);
    }

    public static void openApplyMatchMaker(Context context){
        setIntent(context, ApplyingMatchmakerActivity.class);
    }

    /**
     * Opens a URL in WebViewActivity. When addParams is true, the current session's uid and token
     * are appended as query parameters, so url must be non-null on that path because contains is
     * called on it.
     */
    public static void forward(Context context, String url, boolean addParams) {
        if (addParams) {
            // A "?" is added only when the URL has none yet. The parameters that follow always
            // start with "&": "page" becomes "page?&uid=…&token=…", while "page?a=1" becomes
            // "page?a=1&uid=…&token=…".
            if (!url.contains("?")) {
                url = StringUtils.concat(url, "?");
            }
            // Reads the user id and token from UserSession at call time, so the values belong to
            // whoever is logged in when the link is opened.
            url = StringUtils.concat(url, "&uid=", UserSession.getInstance().getUserId(), "&token=", UserSession.getInstance().getToken());
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Short form that always appends the session parameters.
     */
    public static void forward(Context context, String url) {
        forward(context, url, true);
    }

    //邀请页面
    public static void openInvAgent(Context context){
        setIntent(context, InvAgentActivity.class);
    }

    //账单
    public static void openBill(Context context){
        setIntent(context, BillActivity.class);
    }

    public static void openTip(Context context){
    }


    //登录注册入口

    public static void openLoginSettingInfo(Context mContext){
        setIntent(mContext, LoginSexActivity.class);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK. With both
     * set, the existing task is cleared and LoginActivity becomes its only activity, so Back
     * cannot return to the screens opened before.
     */
    public static void openLogin(Context context){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
    public static void openRegister(Context mContext){
        setIntent(mContext, RegisterActivity.class);
    }

    public static void openForgotPassWord(Context mContext){
        setIntent(mContext, ForgetPassWordActivity.class);
    }

    /**
     * Reacts to an invalid login using the activity on top of ActivityStack, and does nothing if
     * the stack is empty. The tip text is shown only on the LoginInvalidActivity path.
     */
    public static void openInvalid(String tip) {
        Activity activity = ActivityStack.getInstance().top();
        if (activity == null) return;
        // Classes are compared by simple name. When the top activity is already LoginActivity or
        // LoginInvalidActivity, nothing happens, which avoids stacking a second login prompt. The
        // inner if/else has no braces and is the body of this outer if. On the launcher, the
        // session is ended and login opens with a cleared task. Any other screen gets
        // LoginInvalidActivity carrying the tip.
        if (!activity.getClass().getSimpleName().equals(LoginActivity.class.getSimpleName()) &&
                !activity.getClass().getSimpleName().equals(LoginInvalidActivity.class.getSimpleName()))
            if(activity.getClass().getSimpleName().equals(LuncherActivity.class.getSimpleName())) {
                logOutNotJump();
                RouterUtils.openLogin(activity);
            }else {
                // Started from an Activity, so no NEW_TASK flag is needed. The existing back stack
                // stays underneath.
                Intent intent = new Intent(activity, LoginInvalidActivity.class);
                intent.putExtra("tip", tip);
                activity.startActivity(intent);
            }
    }

    /**
     * The calling AbsActivity receives CoinActivity's result in onActivityResult under request
     * code 2004, which it must match there.
     */
    public static void openCoinForResult(Context context) {
        setIntentforResult(context, CoinActivity.class, 2004);
    }

    public static void openBeauty(Context context){
        setIntent(context, BeautySettingActivity.class);
    }

    /**
     * Like openLogin, this replaces the whole task, here with MainActivity as its only activity.
     */
    public static void openMain(Context context){
        Intent main=new Intent(context,MainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(main);
    }

    public static void openUserSetting(Context context){
        setIntent(context, UserSettingActivity.class);
    }

    public static void openUserAttent(Context context){
        setIntent(context, AttentActivity.class);
    }

    public static void openUserFans(Context context){
        setIntent(context, FansActivity.class);
    }

    public static void openVisOther(Context context){
        setIntent(context, VisitOtherActivity.class);
    }
    public static void openVisMy(Context context){
        setIntent(context, VisitMyActivity.class);
    }

    /**
     * Logs out of the Rong client and the IM client, then clears UserSession, without opening any
     * screen. openInvalid and logOut call it before routing to login.
     */
    public static void logOutNotJump() {
        RongHelper.getInstance().logout3();
        ImMessageUtil.getInstance().logoutImClient();
        UserSession.getInstance().logout();
    }

    /**
     * Ends the session first, then opens login with a cleared task, so no screen from the old
     * session stays reachable with Back.
     */
    public static void logOut(Context context) {
        logOutNotJump();
        RouterUtils.openLogin(context);
    }
}
