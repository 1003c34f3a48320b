/*
 * Static helpers that build Intents for the app's screens and start them from a given Context.
 * Screens without arguments go through launch, which adds FLAG_ACTIVITY_NEW_TASK unless the
 * context is an AbsActivity. Screens that need data put named extras on the Intent and call
 * startActivity directly, so the extra keys used here must match what each target screen reads.
 * The restart methods clear the whole task. The login-expiry path (showLoginInvalid, logout,
 * logoutToLogin) reads the top activity from ActivityStack, logs out of RongHelper and ImManager,
 * and clears UserSession.
 */
package com.dorlenia.xilove.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.WebViewActivity;
import com.dorlenia.xilove.chat.ImManager;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.GoodAddressEntity;
import com.dorlenia.xilove.entity.InviteInfoEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.rong.RongHelper;
import com.dorlenia.xilove.ui.ApplyingMatchmakerActivity;
import com.dorlenia.xilove.ui.AttentActivity;
import com.dorlenia.xilove.ui.AuthActivity;
import com.dorlenia.xilove.ui.BeautySettingActivity;
import com.dorlenia.xilove.ui.BillActivity;
import com.dorlenia.xilove.ui.BlackActivity;
import com.dorlenia.xilove.ui.CallActivity;
import com.dorlenia.xilove.ui.CancelConditionActivity;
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
import com.dorlenia.xilove.ui.LoginPassWordActivity;
import com.dorlenia.xilove.ui.LoginSexActivity;
import com.dorlenia.xilove.ui.LuncherActivity;
import com.dorlenia.xilove.ui.MainActivity;
import com.dorlenia.xilove.ui.MessageActivity;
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
import com.dorlenia.xilove.ui.VisitOtherActivity;
import com.dorlenia.xilove.ui.YoungstersSetActivity;
import com.dorlenia.xilove.util.ActivityStack;
import com.dorlenia.xilove.util.StringUtils;

public class ActivityNavigator {

    public static void toRegister(Context context) {
        launch(context, RegisterActivity.class);
    }

    public static void toSearch(Context context) {
        launch(context, SearchActivity.class);
    }

    public static void toSetting(Context context) {
        launch(context, SettingActivity.class);
    }

    public static void toAttent(Context context) {
        launch(context, AttentActivity.class);
    }

    public static void toFans(Context context) {
        launch(context, FansActivity.class);
    }

    public static void toUserSetting(Context context) {
        launch(context, UserSettingActivity.class);
    }

    public static void toVersion(Context context) {
        launch(context, VersionActivity.class);
    }

    public static void toVip(Context context) {
        launch(context, VipActivity.class);
    }

    public static void toVisitOther(Context context) {
        launch(context, VisitOtherActivity.class);
    }

    public static void toMyWallet(Context context) {
        launch(context, MyWalletActivity.class);
    }

    public static void toYoungstersSet(Context context) {
        launch(context, YoungstersSetActivity.class);
    }

    /**
     * Starts the given class with no extras. When context is an AbsActivity, the screen opens in
     * the current task. Any other context gets FLAG_ACTIVITY_NEW_TASK, which Android requires when
     * an activity is started from outside an Activity context. That includes an Application, a
     * Service, or an Activity that does not extend AbsActivity.
     */
    private static void launch(Context context, Class main) {
        Intent intent = new Intent(context, main);
        if (context instanceof AbsActivity) {
            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Unlike launch, this helper and the other extra-carrying helpers below add no NEW_TASK flag,
     * so they expect an Activity context. The "uid" extra is stored exactly as given, including
     * null.
     */
    public static void toMyGift(Context context, String uid) {
        Intent intent = new Intent(context, MyGIftActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    public static void toAuth(Context context) {
        launch(context, AuthActivity.class);
    }

    public static void toBeautySetting(Context context) {
        launch(context, BeautySettingActivity.class);
    }

    public static void toBill(Context context) {
        launch(context, BillActivity.class);
    }

    public static void toBlack(Context context) {
        launch(context, BlackActivity.class);
    }

    public static void toCancelCondition(Context context) {
        launch(context, CancelConditionActivity.class);
    }

    public static void toCash(Context context) {
        launch(context, CashActivity.class);
    }

    public static void toCashList(Context context) {
        launch(context, CashListActivity.class);
    }

    public static void toCharge(Context context) {
        launch(context, ChargeActivity.class);
    }

    /**
     * Request code 2004 comes back to the calling AbsActivity's onActivityResult. From any other
     * context CoinActivity still opens, but no result is delivered.
     */
    public static void toCoin(Context context) {
        launchForResult(context, CoinActivity.class, 2004);
    }

    public static void toDynamicPublish(Context context) {
        launch(context, DynamicPublishActivity.class);
    }

    public static void toExchange(Context context) {
        launch(context, ExchangeActivity.class);
    }

    public static void toFace2(Context context) {
        launch(context, Face2Activity.class);
    }

    public static void toForgetPassword(Context context) {
        launch(context, ForgetPassWordActivity.class);
    }

    public static void toMyIncome(Context context) {
        launch(context, MyInComeActivity.class);
    }

    public static void toIncomeList(Context context) {
        launch(context, InComeListActivity.class);
    }

    public static void toInvAgent(Context context) {
        launch(context, InvAgentActivity.class);
    }

    public static void toInvite(Context context) {
        launch(context, InviteActivity.class);
    }

    /**
     * NEW_TASK together with CLEAR_TASK finishes every activity in the existing task before
     * LoginActivity starts. LoginActivity becomes the only screen, and Back cannot return to pages
     * of the previous session. This works from any Context because NEW_TASK is always set.
     */
    public static void restartToLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void toLoginPassword(Context context) {
        launch(context, LoginPassWordActivity.class);
    }

    public static void toLoginSex(Context context) {
        launch(context, LoginSexActivity.class);
    }

    /**
     * Uses the same task-clearing start as restartToLogin and leaves MainActivity as the root of a
     * fresh task.
     */
    public static void restartToMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void toMessage(Context context) {
        launch(context, MessageActivity.class);
    }

    public static void toPermissionSetting(Context context) {
        launch(context, PermissionSettingActivity.class);
    }

    public static void toMyPhoto(Context context) {
        launch(context, MyPhotoActivity.class);
    }

    public static void toUser(Context context, String uid) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * A null invinfo returns without opening anything. toInviteInfo below has no such check and
     * passes null through as the extra.
     */
    public static void toInviteList(Context context, InviteInfoEntity invinfo) {
        if (invinfo == null) {
            return;
        }
        Intent intent = new Intent(context, InvitelistActivity.class);
        intent.putExtra("invinfo", invinfo);
        context.startActivity(intent);
    }

    /**
     * Mirrors launch but asks for a result. requestCode is used only on the AbsActivity path.
     * Other contexts fall back to a plain NEW_TASK start, where no result can come back.
     */
    private static void launchForResult(Context context, Class clazz, int requestCode) {
        Intent intent = new Intent(context, clazz);
        if (context instanceof AbsActivity) {
            ((AbsActivity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void toApplyingMatchmaker(Context context) {
        launch(context, ApplyingMatchmakerActivity.class);
    }

    /**
     * The keys "self" and "posion" are the contract with the receiving screen. A key it does not
     * find yields the default value passed to its getter.
     */
    public static void toDressingCenter(Context context, boolean isSelf, int position) {
        Intent intent = new Intent(context, DressingCenterActivity.class);
        intent.putExtra("self", isSelf);
        intent.putExtra("posion", position);
        context.startActivity(intent);
    }

    /**
     * toShopDetail and toShopDetailByAddress open the same ShopDetailActivity. They differ only in
     * which key carries the entity: "good" or "goodAddress".
     */
    public static void toShopDetail(Context context, DressingCenterEntity good) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra("good", good);
        context.startActivity(intent);
    }

    public static void toShopDetailByAddress(Context context, GoodAddressEntity good) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra("goodAddress", good);
        context.startActivity(intent);
    }

    /**
     * The authStatus argument travels under the key "type", not under its own name.
     */
    public static void toCardId(Context context, int authStatus) {
        Intent intent = new Intent(context, CardIdActivity.class);
        intent.putExtra("type", authStatus);
        context.startActivity(intent);
    }

    /**
     * userBean and from are stored as given; a null entity or string becomes a null extra.
     */
    public static void toChatRoom(Context context, UserEntity userBean, String from) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("userBean", userBean);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * The call screen receives four extras under the keys type, toUid, isCall and conversaId. A
     * receiver that reads any other key name gets only its default.
     */
    public static void toCall(Context context, int type, String toUid, String conversaId, boolean isCall) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("toUid", toUid);
        intent.putExtra("isCall", isCall);
        intent.putExtra("conversaId", conversaId);
        context.startActivity(intent);
    }

    public static void toInviteInfo(Context context, InviteInfoEntity invinfo) {
        Intent intent = new Intent(context, InviteInfoActivity.class);
        intent.putExtra("invinfo", invinfo);
        context.startActivity(intent);
    }

    public static void toLocusPassWord(Context context, boolean open) {
        Intent intent = new Intent(context, LocusPassWordActivity.class);
        intent.putExtra("open", open);
        context.startActivity(intent);
    }

    public static void toReport(Context context, String toUid, String toName) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("toUid", toUid);
        intent.putExtra("toName", toName);
        context.startActivity(intent);
    }

    public static void toShowUser(Context context, UserEntity userBean) {
        Intent intent = new Intent(context, ShowUserActivity.class);
        intent.putExtra("user", userBean);
        context.startActivity(intent);
    }

    /**
     * When append_uid_token is true, the current UserSession uid and token are appended as query
     * parameters. If url has no '?', one is added first and the '&' still follows. So "page"
     * becomes "page?&uid=42&token=t", while "page?x=1" becomes "page?x=1&uid=42&token=t". A null
     * url with append_uid_token true throws NullPointerException at contains; with false it is
     * passed through as the extra.
     */
    public static void toWebView(Context context, String url, boolean append_uid_token) {
        if (append_uid_token) {
            if (!url.contains("?")) {
                url = StringUtils.concat(url, "?");
            }
            url = StringUtils.concat(url, "&uid=", UserSession.getInstance().getUserId(),
                    "&token=", UserSession.getInstance().getToken());
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Shortcut that always appends uid and token.
     */
    public static void toWebView(Context context, String url) {
        toWebView(context, url, true);
    }

    /**
     * Reacts to an expired login using the topmost tracked activity. Nothing happens when there is
     * none, either because the stack is empty or the reference was collected. Nothing happens
     * either when the top is already LoginActivity or LoginInvalidActivity, which stops repeated
     * calls from stacking another prompt. From LuncherActivity the session is cleared and the task
     * restarts at login. From any other screen, LoginInvalidActivity opens with content as "tip",
     * and logout is not called here.
     */
    public static void showLoginInvalid(String content) {
        Activity activity = ActivityStack.getInstance().top();
        if (activity == null) {
            return;
        }

        // Screens are matched by simple class name, so a class with the same simple name in
        // another package counts as the same screen.
        if (activity.getClass().getSimpleName().equals(LoginActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(LoginInvalidActivity.class.getSimpleName())) {
            return;
        }

        if (activity.getClass().getSimpleName().equals(LuncherActivity.class.getSimpleName())) {
            ActivityNavigator.logout();
            ActivityNavigator.restartToLogin(activity);
        } else {
            Intent intent = new Intent(activity, LoginInvalidActivity.class);
            intent.putExtra("tip", content);
            activity.startActivity(intent);
        }
    }

    /**
     * Calls RongHelper.logout3, then ImManager.markAllRead, then UserSession.logout, in that
     * order. It needs no Context, so it can run with no screen open.
     */
    public static void logout() {
        RongHelper.getInstance().logout3();
        ImManager.getInstance().markAllRead();
        UserSession.getInstance().logout();
    }

    /**
     * Clears the session before restarting at login, so LoginActivity starts with the state that
     * logout left behind.
     */
    public static void logoutToLogin(Context context) {
        logout();
        restartToLogin(context);
    }

}
