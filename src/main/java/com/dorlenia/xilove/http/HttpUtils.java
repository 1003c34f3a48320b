/*
 * Turns each server endpoint into a static call that builds a fastjson JSONObject of request
 * fields and hands it to postBody. postBody serializes the object at once, joins the endpoint path
 * to the host captured at class load, and runs the request through HttpClient with the caller's
 * callback. Parsing, dialogs and toasts are left to that HttpEntityCallBack. Two calls wrap the
 * caller's callback with extra work: the no-argument getUserInfo stores the returned user in
 * UserSession, and setAttent shows a loading dialog, posts the result on EventBus and shows a
 * toast. Calls whose reply is not needed pass NO_CALL, which postBody also uses in place of a null
 * callback.
 */
package com.dorlenia.xilove.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.Callback;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.entity.AssetInfoEntity;
import com.dorlenia.xilove.entity.AttentEntity;
import com.dorlenia.xilove.entity.BalanceBean;
import com.dorlenia.xilove.entity.BannerListEntity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.BlackEntity;
import com.dorlenia.xilove.entity.CardEntity;
import com.dorlenia.xilove.entity.CardOcrEntity;
import com.dorlenia.xilove.entity.CashAccountEntity;
import com.dorlenia.xilove.entity.CashEntity;
import com.dorlenia.xilove.entity.CashListEntity;
import com.dorlenia.xilove.entity.ChatCheakEntity;
import com.dorlenia.xilove.entity.ConfigEntity;
import com.dorlenia.xilove.entity.DressingAllEntity;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.DynamicEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.entity.ExchangeEntity;
import com.dorlenia.xilove.entity.GoodAddressEntity;
import com.dorlenia.xilove.entity.GuidePageEntity;
import com.dorlenia.xilove.entity.HomeEntity;
import com.dorlenia.xilove.entity.ImSetEntity;
import com.dorlenia.xilove.entity.InviteInfoEntity;
import com.dorlenia.xilove.entity.InviteInfoListEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.LiveEntity;
import com.dorlenia.xilove.entity.LuncherEntity;
import com.dorlenia.xilove.entity.MultiInfoEntity;
import com.dorlenia.xilove.entity.OrderEntity;
import com.dorlenia.xilove.entity.PhotoBean;
import com.dorlenia.xilove.entity.PrivateAlert;
import com.dorlenia.xilove.entity.ProvinceEntity;
import com.dorlenia.xilove.entity.QiEntity;
import com.dorlenia.xilove.entity.RankTopEntity;
import com.dorlenia.xilove.entity.RecordEntity;
import com.dorlenia.xilove.entity.RongConversaInfoEntity;
import com.dorlenia.xilove.entity.RongInitiateEntity;
import com.dorlenia.xilove.entity.RongToken;
import com.dorlenia.xilove.entity.SayListEntity;
import com.dorlenia.xilove.entity.ShareEntity;
import com.dorlenia.xilove.entity.TeamStatusEntity;
import com.dorlenia.xilove.entity.TimeChargeEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.entity.UserIdEntity;
import com.dorlenia.xilove.utils.update.UpdateAppBean;
import com.dorlenia.xilove.entity.VipRuleEntity;
import com.dorlenia.xilove.entity.VisitorEntity;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.AppUtils;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.Md5Utils;
import com.dorlenia.xilove.util.StringUtils;
import com.dorlenia.xilove.util.ToastUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class HttpUtils {

    /**
     * The host is read once, when the class initializes. A later change to UserSession.serverHost does
     * not affect requests made through this class.
     */
    private static String host = UserSession.serverHost;


    /**
     * Acknowledges a message by id. The call takes no callback and passes NO_CALL, so the caller
     * is never told whether the acknowledgement reached the server.
     */
    public static void messageReceiveAfter(String messageId) {
        AppLogger.logInfo("socket", "messageReceiveAfter:" + messageId);
        JSONObject object = new JSONObject();
        object.put("messageId", messageId);
        postBody("/appapi/v2/message/messageReceiveAfter", object, NO_CALL);
    }

    /**
     * Always reports the OS as "android" together with the version name from the project's
     * AppUtils. The reply is typed as UpdateAppBean for the update check.
     */
    public static void version(HttpEntityCallBack<BaseEntity<UpdateAppBean>> callBack) {
        JSONObject object = new JSONObject();
        object.put("os", "android");
        object.put("version", AppUtils.getVersionName());
        postBody("/appapi/v2/common/version", object, callBack);
    }

    /**
     * Both password fields are sent exactly as given. Nothing here compares them, so any mismatch
     * check has to happen before this call or on the server.
     */
    public static void forgetPassword(String mobile, String code, String password, String password2, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("mobile", mobile);
        object.put("code", code);
        object.put("password", password);
        object.put("password2", password2);
        postBody("/appapi/v2/user/forgetPassword", object, callBack);
    }

    /**
     * Username and password travel as plain fields of the JSON body. The UserEntity in the reply
     * is not stored here; the caller's callback decides what to keep.
     */
    public static void userLogin(String username, String password, HttpEntityCallBack<BaseEntity<UserEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("username", username);
        object.put("password", password);
        postBody("/appapi/v2/user/userLogin", object, callBack);
    }

    /**
     * Sends the mobile number, the verification code and the password. The code is presumably
     * obtained earlier through getCode.
     */
    public static void userRegister(String mobile, String code, String password, HttpEntityCallBack<BaseEntity<UserEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("mobile", mobile);
        object.put("code", code);
        object.put("password", password);
        postBody("/appapi/v2/user/userRegister", object, callBack);
    }

    /**
     * The event string is passed through unchanged, so the caller chooses which flow the requested
     * code belongs to.
     */
    public static void getCode(String mobile, String event, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("mobile", mobile);
        object.put("event", event);
        postBody("/appapi/v2/common/getCode", object, callBack);
    }

    /**
     * Only openid, platform and timestamp go into the signature. nickname, avatar and accessToken
     * are sent alongside it but are not covered by the sign.
     */
    public static void v1LoginByThird(String openid, String nickname, String avatar, String accessToken, String platform, String timestamp, HttpEntityCallBack<BaseEntity<UserEntity>> callBack) {
        //签名：参数拼接密钥后取MD5
        String singContent = StringUtils.concat("openid=", openid, "&platform=", platform, "&timestamp=", timestamp, "&", "YOUR_SIGN_SECRET");
        // The MD5 is taken over the exact joined text. For openid "a", platform "qq" and timestamp
        // "100", the text is "openid=a&platform=qq&timestamp=100&" followed by the secret literal,
        // so changing any value, its order or a separator changes the sign.
        String sign = Md5Utils.md5(singContent);
        // The timestamp placed in the body must be the same string that was signed above;
        // otherwise sign and fields no longer describe the same values.
        JSONObject object = new JSONObject();
        object.put("platform", platform);
        object.put("accessToken", accessToken);
        object.put("openid", openid);
        object.put("nickname", nickname);
        object.put("avatar", avatar);
        object.put("timestamp", timestamp);
        object.put("sign", sign);
        postBody("/appapi/v2/user/v1LoginByThird", object, callBack);
    }


    /**
     * Exchanges a single access token for a login. The reply carries the UserEntity, the same as
     * the other login calls.
     */
    public static void aliVerifyLogin(String accessToken, HttpEntityCallBack<BaseEntity<UserEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("accessToken", accessToken);
        postBody("/appapi/v2/user/aliVerifyLogin", object, callBack);
    }

    /**
     * Uses the same single-token body as aliVerifyLogin but a different endpoint, and its reply
     * carries no data.
     */
    public static void verifyBindMobile(String accessToken, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("accessToken", accessToken);
        postBody("/appapi/v2/user/verifyBindMobile", object, callBack);
    }

    /**
     * Logs in with a mobile number and code only, without a password field.
     */
    public static void mobileLogin(String mobile, String code, HttpEntityCallBack<BaseEntity<UserEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("mobile", mobile);
        object.put("code", code);
        postBody("/appapi/v2/user/mobileLogin", object, callBack);
    }

    /**
     * Reports device details without a caller callback; the reply goes to NO_CALL and is ignored.
     */
    public static void setDeviceInfo(String deviceId, String device_token) {
        JSONObject object = new JSONObject();
        object.put("deviceId", deviceId);
        object.put("deviceToken", device_token);
        // UserSession supplies the device description, while the OS version comes straight from
        // Build.VERSION.RELEASE.
        object.put("deviceInfo", UserSession.getDeviceInfo());
        object.put("os", "android");
        object.put("osVersion", Build.VERSION.RELEASE);
        // The library's AppUtils is written fully qualified because the project's own AppUtils is
        // imported under the same simple name.
        object.put("appVersion", com.blankj.utilcode.util.AppUtils.getAppVersionName());
        object.put("appVercode", com.blankj.utilcode.util.AppUtils.getAppVersionCode());
        postBody("/appapi/v2/common/setDeviceInfo", object, NO_CALL);
    }

    /**
     * With no toUserId in the body this reads the current user. The wrapper stores the result in
     * UserSession before the caller sees it, so code run from callBack.onSuccess already finds the
     * session updated.
     */
    public static void getUserInfo(HttpEntityCallBack<BaseEntity<UserEntity>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/user/getUserInfo", object, new HttpEntityCallBack<BaseEntity<UserEntity>>() {
            @Override
            public void onError(int code, String msg) {
                // The base class's error handling runs first, then the error is forwarded to the
                // caller.
                super.onError(code, msg);
                if (callBack != null) {
                    callBack.onError(code, msg);
                }
            }

            @Override
            public void onSuccess(BaseEntity<UserEntity> simpleEntity, String toastInfo) {
                // A reply with null data leaves the stored user as it was, but success is still
                // forwarded.
                if (simpleEntity.getData() != null) {
                    UserSession.getInstance().setUser(simpleEntity.getData());
                }
                // callBack may be null; in that case only the session update happens.
                if (callBack != null) {
                    callBack.onSuccess(simpleEntity, toastInfo);
                }
            }
        });
    }

    /**
     * This overload names another user and does not touch UserSession, even though it uses the
     * same endpoint as the no-argument version.
     */
    public static void getUserInfo(String toUserId, HttpEntityCallBack<BaseEntity<UserEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("toUserId", toUserId);
        postBody("/appapi/v2/user/getUserInfo", object, callBack);
    }

    /**
     * Sends an empty body; the server works out whose team status to return.
     */
    public static void getTeamStatus(HttpEntityCallBack<BaseEntity<TeamStatusEntity>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/user/getTeamStatus", object, callBack);
    }

    /**
     * Every argument is sent as a string field under a camel-case key. teamNums is also a string
     * here, not a number.
     */
    public static void teamApply(String name, String idCard, String mobile, String teamName, String teamNums, String thumb, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("name", name);
        object.put("idCard", idCard);
        object.put("mobile", mobile);
        object.put("teamName", teamName);
        object.put("teamNums", teamNums);
        object.put("thumb", thumb);
        postBody("/appapi/v2/user/teamApply", object, callBack);
    }


    /**
     * Sends an empty body and returns the asset summary.
     */
    public static void getAssetInfo(HttpEntityCallBack<BaseEntity<AssetInfoEntity>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/user/getAssetInfo", object, callBack);
    }

    /**
     * Reads the withdrawal account that setCashAccount stores.
     */
    public static void getCashAccount(HttpEntityCallBack<BaseEntity<CashAccountEntity>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/pay/getCashAccount", object, callBack);
    }

    /**
     * type is sent as a JSON number. account_bank is renamed to the accountBank key.
     */
    public static void setCashAccount(int type, String name, String account, String account_bank, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        object.put("name", name);
        object.put("account", account);
        object.put("accountBank", account_bank);
        postBody("/appapi/v2/pay/setCashAccount", object, callBack);
    }

    /**
     * Removes the account whose id is given; the id is sent as a string.
     */
    public static void delCashAccount(String accountId, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("accountId", accountId);
        postBody("/appapi/v2/pay/delCashAccount", object, callBack);
    }

    /**
     * Sends an empty body and returns the province data.
     */
    public static void getProvince(HttpEntityCallBack<BaseEntity<ProvinceEntity>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/common/getProvince", object, callBack);
    }

    /**
     * Sends an empty body; there are no fields to set, and the reply carries no data.
     */
    public static void setHnAuth(HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/auth/setHnAuth", object, callBack);
    }

    /**
     * The reply data stays a raw JSONObject rather than being bound to an entity type.
     */
    public static void getHnAuth(HttpEntityCallBack<BaseEntity<JSONObject>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/auth/getHnAuth", object, callBack);
    }


    /**
     * Returns the card and auth data that setAuthIdCard submits.
     */
    public static void getAuthInfo(HttpEntityCallBack<BaseEntity<CardEntity>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/auth/getAuthInfo", object, callBack);
    }

    /**
     * Snake-case arguments are renamed to camel-case keys: card_font becomes cardFont and
     * card_back becomes cardBack.
     */
    public static void setAuthIdCard(String name, String cerNo, String card_font, String card_back, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("name", name);
        object.put("cerNo", cerNo);
        object.put("cardFont", card_font);
        object.put("cardBack", card_back);
        postBody("/appapi/v2/auth/setAuthIdCard", object, callBack);
    }

    /**
     * The caller's object is sent as the body itself. postBody turns it into JSON text before it
     * returns, so changes made to infoJSON after this call do not reach the request.
     */
    public static void updateInfo(JSONObject infoJSON, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        postBody("/appapi/v2/user/updateInfo", infoJSON, callBack);
    }

    /**
     * Sends an empty body and returns the ConfigEntity.
     */
    public static void getConfig(HttpEntityCallBack<BaseEntity<ConfigEntity>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/common/getConfig", object, callBack);
    }

    /**
     * Posts to invite/getCode, which is a different endpoint from the verification-code call
     * common/getCode.
     */
    public static void agentGetCode(HttpEntityCallBack<BaseEntity<InviteInfoEntity>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/invite/getCode", object, callBack);
    }

    /**
     * period is passed through as a string; which values are valid is up to the server.
     */
    public static void getTopList(String period, HttpEntityCallBack<BaseEntity<RankTopEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("period", period);
        postBody("/appapi/v2/matcher/getTopList", object, callBack);
    }

    /**
     * page and listRows are sent as JSON numbers without any check, so zero or negative values
     * reach the server unchanged. The same paging pair is used by every list call below.
     */
    public static void agentGetList(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<InviteInfoListEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/invite/getList", object, callBack);
    }

    /**
     * Pages through invite records under the same page/listRows pair.
     */
    public static void getChargeRecord(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<RecordEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/invite/getChargeRecord", object, callBack);
    }

    /**
     * Identical body to getChargeRecord; only the endpoint differs.
     */
    public static void getProfitRecord(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<RecordEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/invite/getProfitRecord", object, callBack);
    }

    /**
     * Kept as a separate name, but it only forwards to setCode, so both names hit the same
     * endpoint.
     */
    public static void setInviteCode(String invite_code, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        setCode(invite_code, callBack);
    }

    /**
     * The code is sent under the key "code" to invite/setInviteCode.
     */
    public static void setCode(String code, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("code", code);
        postBody("/appapi/v2/invite/setInviteCode", object, callBack);
    }

    /**
     * Paged home list; the reply items are HomeEntity.
     */
    public static void homeList(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<HomeEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/matcher/homeList", object, callBack);
    }

    /**
     * Same paging body as homeList, on the latest endpoint.
     */
    public static void latestList(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<HomeEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/matcher/latestList", object, callBack);
    }

    /**
     * Same paging body as homeList, on the active endpoint.
     */
    public static void activeList(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<HomeEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/matcher/activeList", object, callBack);
    }

    /**
     * Adds a city string to the paging pair; the value is passed as given.
     */
    public static void nearList(int page, int listRows, String mCity, HttpEntityCallBack<BaseEntity<ListEntity<HomeEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("city", mCity);
        object.put("listRows", listRows);
        postBody("/appapi/v2/matcher/nearList", object, callBack);
    }

    /**
     * The argument named age is sent under the key "keyword".
     */
    public static void search(String age, int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<HomeEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("keyword", age);
        object.put("listRows", listRows);
        postBody("/appapi/v2/matcher/search", object, callBack);
    }

    /**
     * Sends an empty body and returns the IM list settings.
     */
    public static void getImListSet(HttpEntityCallBack<BaseEntity<ImSetEntity>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/common/getImListSet", object, callBack);
    }

    /**
     * Sends an empty body; the reply carries the RongToken.
     */
    public static void getRongcloudToken(HttpEntityCallBack<BaseEntity<RongToken>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/live/getRongcloudToken", object, callBack);
    }

    /**
     * Keys do not follow argument names: title is sent as "type", live_web as "keyword" and
     * checkbox as "isSpecial". Callers must pass them in the declared order.
     */
    public static void getList(String live_web, String title, String checkbox, int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<LiveEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("type", title);
        object.put("keyword", live_web);
        object.put("isSpecial", checkbox);
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/live/getList", object, callBack);
    }

    /**
     * Returns the charge rules whose ids getChargeOrder takes as rule_id.
     */
    public static void getChargeRule(HttpEntityCallBack<BaseEntity<BalanceBean>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/pay/getChargeRule", object, callBack);
    }

    /**
     * rule_id and pay_type are renamed to ruleId and payType. The reply is an OrderEntity.
     */
    public static void getChargeOrder(String rule_id, String pay_type, HttpEntityCallBack<BaseEntity<OrderEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("ruleId", rule_id);
        object.put("payType", pay_type);
        postBody("/appapi/v2/pay/getChargeOrder", object, callBack);
    }

    /**
     * Only asks HttpClient to cancel by tag and sends nothing to the server. The two-argument
     * cancel below posts to the call/cancel endpoint instead.
     */
    public static void cancel(String tag) {
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * The page number goes under "pageIndex", not "page" as in the list calls.
     */
    public static void getBanner(int page, HttpEntityCallBack<BaseEntity<BannerListEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("pageIndex", page);
        postBody("/appapi/v2/common/getBanner", object, callBack);
    }

    /**
     * Sends an empty body and returns the guide page data.
     */
    public static void getGuidePage(HttpEntityCallBack<BaseEntity<GuidePageEntity>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/common/getGuidePage", object, callBack);
    }

    /**
     * Sends an empty body and returns the launcher page data.
     */
    public static void getLauncherPage(HttpEntityCallBack<BaseEntity<LuncherEntity>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/common/getLauncherPage", object, callBack);
    }

    /**
     * Paged exchange records under the usual page/listRows pair.
     */
    public static void getExchangeRecord(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<RecordEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/pay/getExchangeRecord", object, callBack);
    }

    /**
     * user_id is sent as "toUserId", so this lists another user's dynamics.
     */
    public static void getHomeList(String user_id, int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<DynamicEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("toUserId", user_id);
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/dynamic/getHomeList", object, callBack);
    }

    /**
     * Paged list of UserEntity under the usual paging pair.
     */
    public static void getAttentList(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<UserEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/user/getAttentList", object, callBack);
    }

    /**
     * Same body as getAttentList on a different endpoint.
     */
    public static void getFollowList(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<UserEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/user/getFollowList", object, callBack);
    }

    /**
     * Paged list whose items are VisitorEntity.
     */
    public static void getToVisitList(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<VisitorEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/user/getToVisitList", object, callBack);
    }

    /**
     * Same body and item type as getToVisitList; only the endpoint differs.
     */
    public static void getVisitorList(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<VisitorEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/user/getVisitorList", object, callBack);
    }

    /**
     * Paged list of UserEntity from the blackList endpoint.
     */
    public static void blackList(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<UserEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/user/blackList", object, callBack);
    }

    /**
     * Gift items are typed as DressingCenterEntity, like the ornament and goods lists.
     */
    public static void getGiftList(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<DressingCenterEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/gift/getGiftList", object, callBack);
    }

    /**
     * Scoped to one user through toUserId, plus the paging pair.
     */
    public static void getSendGiftList(String user_id, int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<DressingCenterEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("toUserId", user_id);
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/gift/getSendGiftList", object, callBack);
    }

    /**
     * Same body as getSendGiftList; only the endpoint differs.
     */
    public static void getReceiveGiftList(String user_id, int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<DressingCenterEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("toUserId", user_id);
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/gift/getReceiveGiftList", object, callBack);
    }

    /**
     * Returns a single DressingCenterEntity for the given user, not a list.
     */
    public static void getFriendGift(String user_id, HttpEntityCallBack<BaseEntity<DressingCenterEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("toUserId", user_id);
        postBody("/appapi/v2/gift/getFriendGift", object, callBack);
    }

    /**
     * Sends the friend gift that getFriendGift shows to user_id; the server picks the gift and charges it.
     */
    public static void sendFriendGift(String user_id, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        // The body holds only the target user; no gift id or count is sent.
        JSONObject object = new JSONObject();
        object.put("toUserId", user_id);
        postBody("/appapi/v2/gift/sendFriendGift", object, callBack);
    }

    /**
     * Paged list of UserEntity from the matchVideo endpoint.
     */
    public static void matchVideo(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<UserEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/matcher/matchVideo", object, callBack);
    }

    /**
     * Posts to photo/getList for the user given as toUserId.
     */
    public static void getPhotoList(String user_id, int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<PhotoBean>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("toUserId", user_id);
        object.put("listRows", listRows);
        postBody("/appapi/v2/photo/getList", object, callBack);
    }

    /**
     * A single string is sent under the plural key "toUserIds", so the caller formats the whole
     * value.
     */
    public static void getMultiInfo(String user_id, HttpEntityCallBack<BaseEntity<MultiInfoEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("toUserIds", user_id);
        postBody("/appapi/v2/user/getMultiInfo", object, callBack);
    }

    /**
     * nums is sent as a JSON number next to the gift id.
     */
    public static void sendGift(String user_id, String id, int nums, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("toUserId", user_id);
        object.put("giftId", id);
        object.put("nums", nums);
        postBody("/appapi/v2/gift/sendGift", object, callBack);
    }

    /**
     * Like getPhotoList but with no toUserId, so it targets the current user.
     */
    public static void getMineList(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<PhotoBean>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/photo/getMineList", object, callBack);
    }

    /**
     * Ends the call identified by conversa_id; the reply carries the conversation info.
     */
    public static void endConversa(String conversa_id, HttpEntityCallBack<BaseEntity<RongConversaInfoEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("conversaId", conversa_id);
        postBody("/appapi/v2/call/endConversa", object, callBack);
    }

    /**
     * Same body as endConversa but only reads the conversation info.
     */
    public static void getConversaInfo(String conversa_id, HttpEntityCallBack<BaseEntity<RongConversaInfoEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("conversaId", conversa_id);
        postBody("/appapi/v2/call/getConversaInfo", object, callBack);
    }

    /**
     * The argument named attentTo is sent as "payType". skuIndex is sent as a JSON number.
     */
    public static void buyOrnament(String attentTo, String toUserId, String id, int skuIndex, HttpEntityCallBack<BaseEntity<OrderEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("ornamentId", id);
        object.put("skuIndex", skuIndex);
        object.put("toUserId", toUserId);
        object.put("payType", attentTo);
        postBody("/appapi/v2/ornament/buyOrnament", object, callBack);
    }

    /**
     * The gift is tied to the given conversation.
     */
    public static void sendOvoGift(String conversaId, String toUserId, String gift_id, int nums, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        // Unlike sendGift, the body carries the conversation id as well as the target user.
        JSONObject object = new JSONObject();
        object.put("conversaId", conversaId);
        object.put("toUserId", toUserId);
        object.put("giftId", gift_id);
        object.put("nums", nums);
        postBody("/appapi/v2/gift/sendOvoGift", object, callBack);
    }

    /**
     * Owned ornaments filtered by ornamentType, using the same paging pair.
     */
    public static void userOrnament(int page, int listRows, String ornamentType, HttpEntityCallBack<BaseEntity<ListEntity<DressingCenterEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        object.put("ornamentType", ornamentType);
        postBody("/appapi/v2/ornament/userOrnament", object, callBack);
    }

    /**
     * The argument named sendGiftListBean is the string sent as "userOrnamentId".
     */
    public static void setUserOrnament(String sendGiftListBean, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("userOrnamentId", sendGiftListBean);
        postBody("/appapi/v2/ornament/setUserOrnament", object, callBack);
    }

    /**
     * Current user's dynamics from dynamic/getMineList.
     */
    public static void getDyNamicgetMineList(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<DynamicEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/dynamic/getMineList", object, callBack);
    }

    /**
     * Paged list from dynamic/getList.
     */
    public static void getDynamicList(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<DynamicEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/dynamic/getList", object, callBack);
    }

    /**
     * Paged list from dynamic/getAttentList.
     */
    public static void getDynamicAttentList(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<DynamicEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/dynamic/getAttentList", object, callBack);
    }

    /**
     * Posts the conversation id to the reject endpoint.
     */
    public static void reject(String conversa_id, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("conversaId", conversa_id);
        postBody("/appapi/v2/call/reject", object, callBack);
    }


    /**
     * Same body as reject, on the accept endpoint.
     */
    public static void accept(String conversa_id, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("conversaId", conversa_id);
        postBody("/appapi/v2/call/accept", object, callBack);
    }

    /**
     * The callback is built here, so the caller supplies only a ValueConsumer and a Context. The
     * Context is used only to create the loading dialog shown while the request runs.
     */
    public static void setAttent(Context mContext, String id, ValueConsumer<AttentEntity> commonCallback) {
        HttpEntityCallBack<BaseEntity<AttentEntity>> callBack = new HttpEntityCallBack<BaseEntity<AttentEntity>>() {
            @Override
            public boolean showLoadingDialog() {
                return true;
            }

            @Override
            public Dialog createLoadingDialog() {
                return DialogUtils.createLoadingDialog(mContext);
            }

            @Override
            public void onSuccess(BaseEntity<AttentEntity> simpleEntity, String toastInfo) {
                // The consumer receives the entity before setUid runs, so at that point it does
                // not yet carry the id.
                AttentEntity attentEntity = simpleEntity.getData();
                if (commonCallback != null) {
                    commonCallback.accept(attentEntity);
                }
                // The target id is written into the entity before it goes to EventBus. This lets
                // subscribers tell which user's follow state changed.
                attentEntity.setUid(id);
                EventBus.getDefault().post(attentEntity);
                // A value of 1 shows the followed toast. Any other value, including 0, shows the
                // unfollowed toast.
                if (attentEntity.getIsAttent() == 1) {
                    ToastUtils.showToast("已关注");
                } else {
                    ToastUtils.showToast("已取消关注");
                }
            }
        };
        // The request is posted after the callback is fully built, and only the target user id is
        // sent.
        JSONObject object = new JSONObject();
        object.put("toUserId", id);
        postBody("/appapi/v2/user/setAttent", object, callBack);
    }

    /**
     * Sends an empty body and returns the SayListEntity.
     */
    public static void getSayHelloList(HttpEntityCallBack<BaseEntity<SayListEntity>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/common/getSayHelloList", object, callBack);
    }

    /**
     * Reads the delivery address that addAddress stores.
     */
    public static void getAddress(HttpEntityCallBack<BaseEntity<GoodAddressEntity>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/score/getAddress", object, callBack);
    }

    /**
     * Sends the three contact fields as given, without any check.
     */
    public static void addAddress(String contactAddress, String contactMobile, String contactName, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("contactAddress", contactAddress);
        object.put("contactMobile", contactMobile);
        object.put("contactName", contactName);
        postBody("/appapi/v2/score/addAddress", object, callBack);
    }

    /**
     * goods_id is renamed to goodsId.
     */
    public static void excGoods(String goods_id, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("goodsId", goods_id);
        postBody("/appapi/v2/score/excGoods", object, callBack);
    }

    /**
     * Paged goods list, typed as DressingCenterEntity.
     */
    public static void getGoodsList(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<DressingCenterEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/score/getGoodsList", object, callBack);
    }

    /**
     * share_data is nested as a JSON object under "shareData" rather than being flattened into the
     * body.
     */
    public static void getShareInfo(String share_type, JSONObject share_data, HttpEntityCallBack<BaseEntity<ShareEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("shareType", share_type);
        object.put("shareData", share_data);
        postBody("/appapi/v2/common/getShareInfo", object, callBack);
    }

    /**
     * Paged records under the usual page/listRows pair.
     */
    public static void getCoinRecord(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<RecordEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/pay/getCoinRecord", object, callBack);
    }

    /**
     * Posts to common/getQiniuToken; the reply is typed as QiEntity.
     */
    public static void getUploadToken(HttpEntityCallBack<BaseEntity<QiEntity>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/common/getQiniuToken", object, callBack);
    }

    public static void reportChannel(String channel_id, String channel, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("channel", channel_id);
        object.put("deviceId", channel);
        postBody("/appapi/v2/common/reportChannel", object, callBack);
    }

    /**
     * Returns withdrawal rules in the same BalanceBean type as getChargeRule.
     */
    public static void getCashRule(HttpEntityCallBack<BaseEntity<BalanceBean>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/pay/getCashRule", object, callBack);
    }

    /**
     * The reply is a BlackEntity rather than an empty entity.
     */
    public static void setBlack(String user_id, HttpEntityCallBack<BaseEntity<BlackEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("toUserId", user_id);
        postBody("/appapi/v2/user/setBlack", object, callBack);
    }

    /**
     * The remark text is sent under "remark".
     */
    public static void setUserRemark(String user_id, String remarl, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("toUserId", user_id);
        object.put("remark", remarl);
        postBody("/appapi/v2/user/setUserRemark", object, callBack);
    }

    /**
     * The amount is sent as a string, so its format is whatever the caller passes in.
     */
    public static void setCash(String money, String account_id, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("money", money);
        object.put("accountId", account_id);
        postBody("/appapi/v2/pay/setCash", object, callBack);
    }

    /**
     * Mapping of arguments to keys: content_text to title, content_image to thumb, vileRearURL to
     * videoThumb, mp3SoundURL to href, location_text to voice, i to type and duration to length.
     */
    public static void addDynamic(String content_text, String content_image, String vileRearURL, String mp3SoundURL, String location_text, int i, int duration, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("title", content_text);
        object.put("thumb", content_image);
        object.put("videoThumb", vileRearURL);
        object.put("href", mp3SoundURL);
        object.put("voice", location_text);
        object.put("type", i);
        object.put("length", duration);
        postBody("/appapi/v2/dynamic/addDynamic", object, callBack);
    }

    /**
     * Sends one image address as "cardUrl"; the reply is a CardOcrEntity.
     */
    public static void idCardOrc(String id_card_front_url, HttpEntityCallBack<BaseEntity<CardOcrEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("cardUrl", id_card_front_url);
        postBody("/appapi/v2/common/idCardOrc", object, callBack);
    }

    /**
     * Sends name and cerNo like setAuthIdCard, but without the card images.
     */
    public static void setAuth(String user_name, String user_card_id, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("name", user_name);
        object.put("cerNo", user_card_id);
        postBody("/appapi/v2/auth/setAuth", object, callBack);
    }

    /**
     * Sends an empty body and returns the CashEntity.
     */
    public static void cashConfig(HttpEntityCallBack<BaseEntity<CashEntity>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/pay/cashConfig", object, callBack);
    }

    /**
     * Returns the rules whose ids doExchange takes.
     */
    public static void getExchangeRule(HttpEntityCallBack<BaseEntity<ExchangeEntity>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/pay/getExchangeRule", object, callBack);
    }

    /**
     * Items are CashListEntity rather than RecordEntity.
     */
    public static void getCashRecord(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<CashListEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/pay/getCashRecord", object, callBack);
    }

    /**
     * exchange_id is sent as "ruleId".
     */
    public static void doExchange(String exchange_id, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("ruleId", exchange_id);
        postBody("/appapi/v2/pay/doExchange", object, callBack);
    }

    /**
     * Paged records under the usual page/listRows pair.
     */
    public static void getVotesRecord(int page, int listRows, HttpEntityCallBack<BaseEntity<ListEntity<RecordEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        postBody("/appapi/v2/pay/getVotesRecord", object, callBack);
    }

    /**
     * Same body shape as userOrnament, on the shop endpoint.
     */
    public static void getOrnamentShopList(int page, int listRows, String ornamentType, HttpEntityCallBack<BaseEntity<ListEntity<DressingCenterEntity>>> callBack) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("listRows", listRows);
        object.put("ornamentType", ornamentType);
        postBody("/appapi/v2/ornament/getOrnamentShopList", object, callBack);
    }

    /**
     * Returns the rules whose ids getVipOrder takes.
     */
    public static void getVipRule(HttpEntityCallBack<BaseEntity<VipRuleEntity>> callBack) {
        JSONObject object = new JSONObject();
        postBody("/appapi/v2/pay/getVipRule", object, callBack);
    }

    /**
     * Same body shape as getChargeOrder, on the VIP endpoint.
     */
    public static void getVipOrder(String ruleId, String payType, HttpEntityCallBack<BaseEntity<OrderEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("ruleId", ruleId);
        object.put("payType", payType);
        postBody("/appapi/v2/pay/getVipOrder", object, callBack);
    }

    /**
     * Sends the message text with the target user; the reply is a ChatCheakEntity.
     */
    public static void buyImText(String toUserID, String messageBody, HttpEntityCallBack<BaseEntity<ChatCheakEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("toUserId", toUserID);
        object.put("content", messageBody);
        postBody("/appapi/v2/im/buyImText", object, callBack);
    }

    //设置用户配置
    public static void setUserSetting(int mShunLiuLiang, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        // The int argument becomes the single "showCity" field, and the request goes through the
        // JSONObject overload of setUserSetting.
        JSONObject object = new JSONObject();
        object.put("showCity", mShunLiuLiang);
        setUserSetting(object, callBack);
    }


    /**
     * A single shared instance. Its onSuccess does nothing and isShowToust returns false, so calls
     * routed here neither react to the reply nor show a toast.
     */
    public static HttpEntityCallBack<BaseEntity<EmptyEntity>> NO_CALL = new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
        @Override
        public void onSuccess(BaseEntity<EmptyEntity> simpleEntity, String toastInfo) {

        }

        @Override
        public boolean isShowToust() {
            return false;
        }

    };

    /**
     * The common path for every request in this class. The JSON is sent as the body of a request
     * to host plus the endpoint path.
     */
    public static void postBody(String url, JSONObject object, Callback callback) {
        //请求体可能含密码和令牌，只记录地址
        AppLogger.logInfo("SimpleEntity", "url:" + url);
        try {
            // The JSON text is produced here, before the request starts, so the body is fixed at
            // the time of the call.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toJSONString());
            // A null callback is swapped for NO_CALL, so execute always receives a callback
            // object.
            Callback requestCallback = callback == null ? NO_CALL : callback;
            // The full address is the class-load host with the path appended, and the path alone
            // is the second argument to postHost. The Content-Type header is also set explicitly.
            HttpClient.getInstance().postHost(host + url, url).upRequestBody(body)
                    .headers("Content-Type", "application/json").execute(requestCallback);
        } catch (Exception e) {
            // Any exception while building or starting the request is only logged. The callback is
            // not told about it, so a caller waiting on that callback hears nothing.
            AppLogger.logInfo("SimpleEntity", "postBody出现异常:" + e.getMessage());
        }
    }

    /**
     * Sends any settings object as given. The int overload above builds one containing only
     * showCity.
     */
    public static void setUserSetting(JSONObject object, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        postBody("/appapi/v2/user/setUserSetting", object, callBack);
    }


    /**
     * Checks say-hello status for one target user; the reply is a UserIdEntity.
     */
    public static void checkSayHello(String toUserId, HttpEntityCallBack<BaseEntity<UserIdEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("toUserId", toUserId);
        postBody("/appapi/v2/im/checkSayHello", object, callBack);
    }

    /**
     * The text is sent for the server to check before the message goes out; the reply is a
     * ChatCheakEntity.
     */
    public static void checkImStatus(String toUserId, String content, HttpEntityCallBack<BaseEntity<ChatCheakEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("toUserId", toUserId);
        object.put("content", content);
        postBody("/appapi/v2/im/checkImStatus", object, callBack);
    }

    /**
     * Same body as checkImVoice, without content.
     */
    public static void checkImImage(String toUserId, HttpEntityCallBack<BaseEntity<ChatCheakEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("toUserId", toUserId);
        postBody("/appapi/v2/im/checkImImage", object, callBack);
    }

    /**
     * Sends only the target user id.
     */
    public static void checkImVoice(String toUserId, HttpEntityCallBack<BaseEntity<ChatCheakEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("toUserId", toUserId);
        postBody("/appapi/v2/im/checkImVoice", object, callBack);
    }

    /**
     * messageData is nested under "message", and messageType is passed as a string.
     */
    public static void sendLiveMsg(String liveUserId, String messageType, JSONObject messageData, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("liveUserId", liveUserId);
        object.put("messageType", messageType);
        object.put("message", messageData);
        postBody("/appapi/v2/message/sendLiveMsg", object, callBack);
    }

    /**
     * Builds its empty body inline instead of through a local variable.
     */
    public static void getprivateAlert(HttpEntityCallBack<BaseEntity<PrivateAlert>> callBack) {
        postBody("/appapi/v2/common/getPrivateAlert", new JSONObject(), callBack);
    }


    /**
     * Reads one user's default ornament of the given type.
     */
    public static void userDefaultOrnament(String toUserID, String ornamentType, HttpEntityCallBack<BaseEntity<DressingAllEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("ornamentType", ornamentType);
        object.put("toUserId", toUserID);
        postBody("/appapi/v2/ornament/userDefaultOrnament", object, callBack);
    }

    /**
     * userOrnamentID is sent as "ornamentId", and the single target goes under the plural
     * "toUserIds".
     */
    public static void sendOrnament(String toUserID, String userOrnamentID, String liveId, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("ornamentId", userOrnamentID);
        object.put("toUserIds", toUserID);
        object.put("liveUserId", liveId);
        postBody("/appapi/v2/ornament/sendOrnament", object, callBack);
    }

    /**
     * The argument named video is sent as "rtcType". The reply is a RongInitiateEntity carrying
     * what the later call endpoints need.
     */
    public static void initiate(String video, String toUserId, HttpEntityCallBack<BaseEntity<RongInitiateEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("rtcType", video);
        object.put("toUserId", toUserId);
        postBody("/appapi/v2/call/initiate", object, callBack);
    }


    /**
     * Same name as cancel(String) but with a callback. Java picks the overload by arity: this one
     * posts to the call/cancel endpoint, while the one-argument form only cancels locally.
     */
    public static void cancel(String conversation_id, HttpEntityCallBack<BaseEntity<RongInitiateEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("conversaId", conversation_id);
        postBody("/appapi/v2/call/cancel", object, callBack);
    }


    /**
     * Always sends online as 3 and ignores the reply through NO_CALL.
     */
    public static void setOnlineStatus() {
        JSONObject object = new JSONObject();
        object.put("online", 3);
        postBody("/appapi/v2/user/setOnlineStatus", object, NO_CALL);
    }

    /**
     * Charges the conversation given by conversaId; the reply is a TimeChargeEntity.
     */
    public static void timeCharge(String conversaId, HttpEntityCallBack<BaseEntity<TimeChargeEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("conversaId", conversaId);
        postBody("/appapi/v2/call/timeCharge", object, callBack);
    }

    public static void agreeLove(String toUserId, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("toUserId", toUserId);
        postBody("/appapi/v2/im/checkImVoice", object, callBack);
    }

    public static void refuseLove(String toUserId, HttpEntityCallBack<BaseEntity<EmptyEntity>> callBack) {
        JSONObject object = new JSONObject();
        object.put("toUserId", toUserId);
        postBody("/appapi/v2/im/checkImVoice", object, callBack);
    }
}
