/*
 * Holds endpoint paths as string constants, plus JSON, a media type for a request header rather
 * than a path. Every path has the form /appapi/v2/<module>/<action>, with modules such as common,
 * pay, user, auth, dynamic, im, gift, live, call, matcher, message, task, ornament, game, score,
 * invite and photo; host holds only the /appapi root. Groups are loose and some mix modules, so
 * read the module from the string itself. As compile-time constants, their values are inlined into
 * callers, so changing one needs every caller recompiled.
 */
package com.dorlenia.xilove.http;

public interface Api {

    /**
     * JSON类型请求头
     */
    String JSON = "application/json";
    /**
     * Constants in an interface are implicitly public static final, so no instance or modifier is
     * needed; each holds only a path, with no query string or server address.
     */
    String version = "/appapi/v2/common/version";
    String privateAlert = "/appapi/v2/common/getPrivateAlert";
    String idCardOrc = "/appapi/v2/common/idCardOrc";

    //省市区
    String getProvince = "/appapi/v2/common/getProvince";

    /**
     * getHnAuth uses the auth module while its neighbours use common; its counterpart setHnAuth
     * sits with the other auth paths further down.
     */
    String getHnAuth = "/appapi/v2/auth/getHnAuth";

    //token
    String getQiniuToken = "/appapi/v2/common/getQiniuToken";

    //引导页
    String getGuidePage = "/appapi/v2/common/getGuidePage";

    //启动页
    String getLauncherPage = "/appapi/v2/common/getLauncherPage";

    /**
     * The constant name matches the last path segment here, which holds for most entries but not
     * all, e.g. config maps to common/getConfig.
     */
    String reportChannel = "/appapi/v2/common/reportChannel";

    //初始化
    String config = "/appapi/v2/common/getConfig";

    //广告
    String getBanner = "/appapi/v2/common/getBanner";

    //设备状态
    String setDeviceInfo = "/appapi/v2/common/setDeviceInfo";

    /**
     * getImListSet, getSayHelloList and getShareInfo live in common, even though the im checks
     * below use the im module.
     */
    String getImListSet = "/appapi/v2/common/getImListSet";
    String getSayHelloList = "/appapi/v2/common/getSayHelloList";
    String getShareInfo = "/appapi/v2/common/getShareInfo";

    String getVipOrder = "/appapi/v2/pay/getVipOrder";
    String setCashAccount = "/appapi/v2/pay/setCashAccount";
    String setCash = "/appapi/v2/pay/setCash";
    String delCashAccount = "/appapi/v2/pay/delCashAccount";

    /**
     * The four rule lookups differ only in their final segment, e.g. getCashRule resolves to
     * /appapi/v2/pay/getCashRule.
     */
    String getExchangeRule = "/appapi/v2/pay/getExchangeRule";
    String getCashRule = "/appapi/v2/pay/getCashRule";
    String getChargeRule = "/appapi/v2/pay/getChargeRule";
    String getVipRule = "/appapi/v2/pay/getVipRule";

    //提现账户
    String getCashAccount = "/appapi/v2/pay/getCashAccount";

    //充值记录
    String getCoinRecord = "/appapi/v2/pay/getCoinRecord";

    String getChargeOrder = "/appapi/v2/pay/getChargeOrder";

    String getExchangeRecord = "/appapi/v2/pay/getExchangeRecord";

    String doExchange = "/appapi/v2/pay/doExchange";

    //投票记录
    String getVotesRecord = "/appapi/v2/pay/getVotesRecord";

    //我的提现
    String getCashRecord = "/appapi/v2/pay/getCashRecord";

    //我的钱包
    String getAssetInfo = "/appapi/v2/user/getAssetInfo";

    /**
     * mobileLogin, aliVerifyLogin and v1LoginByThird are separate login paths in the user module,
     * while getCode lives in common.
     */
    String userLogin = "/appapi/v2/user/userLogin";
    String mobileLogin = "/appapi/v2/user/mobileLogin";

    //检测手机是否绑定
    String verifyBindMobile = "/appapi/v2/user/verifyBindMobile";

    //注册
    String userRegister = "/appapi/v2/user/userRegister";

    //验证码
    String getCode = "/appapi/v2/common/getCode";

    //忘记密码
    String forgetPassword = "/appapi/v2/user/forgetPassword";

    //验证
    String aliVerifyLogin = "/appapi/v2/user/aliVerifyLogin";

    /**
     * The action segment carries v1 although the module path is v2; use the name as it stands.
     */
    String v1LoginByThird = "/appapi/v2/user/v1LoginByThird";
    String getUserInfo = "/appapi/v2/user/getUserInfo";

    //批量获取用户信息
    String getMultiInfo = "/appapi/v2/user/getMultiInfo";
    /**
     * Every constant from here through teamApply sits directly under /appapi/v2/user/.
     */
    String getToVisitList = "/appapi/v2/user/getToVisitList";
    String getVisitorList = "/appapi/v2/user/getVisitorList";
    String setAttent = "/appapi/v2/user/setAttent";
    String getAttentList = "/appapi/v2/user/getAttentList";
    String getFollowList = "/appapi/v2/user/getFollowList";
    String setBlack = "/appapi/v2/user/setBlack";
    String setRecommend = "/appapi/v2/user/setRecommend";
    String blackList = "/appapi/v2/user/blackList";
    String getUserSetting = "/appapi/v2/user/getUserSetting";
    String setUserSetting = "/appapi/v2/user/setUserSetting";
    String setUserRemark = "/appapi/v2/user/setUserRemark";
    String setOnlineStatus = "/appapi/v2/user/setOnlineStatus";
    String getTeamStatus = "/appapi/v2/user/getTeamStatus";
    String teamApply = "/appapi/v2/user/teamApply";

    /**
     * Although declared among user paths, this points at the ornament module; the module comes
     * from the string, not from placement.
     */
    String setUserOrnament = "/appapi/v2/ornament/setUserOrnament";

    String checkNickname = "/appapi/v2/user/checkNickname";

    String updateInfo = "/appapi/v2/user/updateInfo";
    String getOrnamentShopList = "/appapi/v2/ornament/getOrnamentShopList";
    String getRecommendList = "/appapi/v2/ornament/getRecommendList";
    String userOrnament = "/appapi/v2/ornament/userOrnament";
    /**
     * These share /appapi/v2/im/ with checkImImage, which is declared among the auth paths but is
     * not an auth path.
     */
    String checkImStatus = "/appapi/v2/im/checkImStatus";
    String checkImVoice = "/appapi/v2/im/checkImVoice";
    String checkSayHello = "/appapi/v2/im/checkSayHello";


    //认证
    String setHnAuth = "/appapi/v2/auth/setHnAuth";
    /**
     * Together with getHnAuth and setHnAuth, these make up all five auth-module paths in the
     * interface.
     */
    String setAuth = "/appapi/v2/auth/setAuth";
    String getAuthInfo = "/appapi/v2/auth/getAuthInfo";
    String setAuthIdCard = "/appapi/v2/auth/setAuthIdCard";
    String checkImImage = "/appapi/v2/im/checkImImage";

    //动态
    String getDyNamicgetMineList = "/appapi/v2/dynamic/getMineList";
    /**
     * The name and last segment differ here (dynamic/getList); likewise getDyNamicgetMineList maps
     * to dynamic/getMineList, the same final segment that getMineList uses under photo.
     */
    String getDynamicList = "/appapi/v2/dynamic/getList";
    String getDynamicAttentList = "/appapi/v2/dynamic/getAttentList";
    String getHomeList = "/appapi/v2/dynamic/getHomeList";
    String addDynamic = "/appapi/v2/dynamic/addDynamic";

    String getVideoList = "/appapi/v2/dynamic/getVideoList";

    //礼物
    String buyImText = "/appapi/v2/im/buyImText";
    /**
     * These three use the gift module, while buyImText, just above under the same heading, uses
     * im.
     */
    String sendLiveGift = "/appapi/v2/gift/sendLiveGift";
    String sendFriendGift = "/appapi/v2/gift/sendFriendGift";
    String getFriendGift = "/appapi/v2/gift/getFriendGift";

    String actionLog = "/appapi/v2/user/actionLog";
    String actionLogRecord = "/appapi/v2/user/actionLogRecord";

    /**
     * Every constant from here through endLinkmic uses /appapi/v2/live/; sendPrivateMsg further
     * down does too.
     */
    String agreeInviteMic = "/appapi/v2/live/agreeInviteMic";
    String createRoom = "/appapi/v2/live/createRoom";
    String checkCreate = "/appapi/v2/live/checkCreate";
    String getRankingList = "/appapi/v2/live/getRankingList";
    String getUserList = "/appapi/v2/live/getUserList";
    String getInviteUserList = "/appapi/v2/live/getInviteUserList";
    String inviteMic = "/appapi/v2/live/inviteMic";
    String stopRoom = "/appapi/v2/live/stopRoom";
    /**
     * livetimeCharge and timeCharge both end in timeCharge but differ by module, live versus call,
     * so they are not interchangeable.
     */
    String livetimeCharge = "/appapi/v2/live/timeCharge";
    String getRongcloudToken = "/appapi/v2/live/getRongcloudToken";
    String enterRoom = "/appapi/v2/live/enterRoom";
    String getSitList = "/appapi/v2/live/getSitList";
    String getSitUserList = "/appapi/v2/live/getSitUserList";

    String rejectInviteMic = "/appapi/v2/live/rejectInviteMic";
    String joinMic = "/appapi/v2/live/joinMic";
    /**
     * This is the live list; agentGetList and getPhotoList also end in getList, but under invite
     * and photo.
     */
    String getList = "/appapi/v2/live/getList";
    String checkLive = "/appapi/v2/live/checkLive";
    String pkApply = "/appapi/v2/live/pkApply";
    String pkApplyAccept = "/appapi/v2/live/pkApplyAccept";
    String getPklinkRoomList = "/appapi/v2/live/getPklinkRoomList";
    String pklinkApply = "/appapi/v2/live/pklinkApply";
    String rejectPklinkApply = "/appapi/v2/live/rejectPklinkApply";
    String pkApplyReject = "/appapi/v2/live/pkApplyReject";
    String acceptPklinkApply = "/appapi/v2/live/acceptPklinkApply";
    String pklinkStart = "/appapi/v2/live/pklinkStart";
    String getLiveInfo = "/appapi/v2/live/getLiveInfo";
    String pklinkEnd = "/appapi/v2/live/pklinkEnd";
    String applyMic = "/appapi/v2/live/applyMic";
    String cancelApplyMic = "/appapi/v2/live/cancelApplyMic";
    String agreeApplyMic = "/appapi/v2/live/agreeApplyMic";
    String rejectApplyMic = "/appapi/v2/live/rejectApplyMic";
    String getApplyUserList = "/appapi/v2/live/getApplyUserList";
    String setPklinkMute = "/appapi/v2/live/setPklinkMute";
    String setMuteStatus = "/appapi/v2/live/setMuteStatus";
    String endLinkmic = "/appapi/v2/live/endLinkmic";
    /**
     * Paths from endConversa to rongCallId use the call module, as do initiate and cancel further
     * down among the matcher entries.
     */
    String endConversa = "/appapi/v2/call/endConversa";
    String timeCharge = "/appapi/v2/call/timeCharge";
    String reject = "/appapi/v2/call/reject";
    String getConversaInfo = "/appapi/v2/call/getConversaInfo";

    String accept = "/appapi/v2/call/accept";

    String rongCallId = "/appapi/v2/call/rongCallId";


    /**
     * Every constant from getTopList to matchVideo uses the matcher module except initiate, which
     * uses call.
     */
    String getTopList = "/appapi/v2/matcher/getTopList";
    String latestList = "/appapi/v2/matcher/latestList";
    String search = "/appapi/v2/matcher/search";
    String nearList = "/appapi/v2/matcher/nearList";
    String activeList = "/appapi/v2/matcher/activeList";
    String homeList = "/appapi/v2/matcher/homeList";
    String initiate = "/appapi/v2/call/initiate";
    String matchVideoOnline = "/appapi/v2/matcher/matchVideoOnline";

    //匹配视频
    String matchVideo = "/appapi/v2/matcher/matchVideo";

    //cancel
    String cancel = "/appapi/v2/call/cancel";

    /**
     * sendLiveMsg, messageReceiveAfter and bindSocketClient use message, whereas sendPrivateMsg
     * uses live.
     */
    String sendLiveMsg = "/appapi/v2/message/sendLiveMsg";
    String sendPrivateMsg = "/appapi/v2/live/sendPrivateMsg";
    String messageReceiveAfter = "/appapi/v2/message/messageReceiveAfter";
    String bindSocketClient = "/appapi/v2/message/bindSocketClient";

    //送礼物
    String getGiftList = "/appapi/v2/gift/getGiftList";
    String getSendGiftList = "/appapi/v2/gift/getSendGiftList";
    String getReceiveGiftList = "/appapi/v2/gift/getReceiveGiftList";

    String sendGift = "/appapi/v2/gift/sendGift";

    //任务列表
    String getTaskList = "/appapi/v2/task/getTaskList";

    /**
     * openTaskBox and getTaskScore join getTaskList as the three task-module paths.
     */
    String openTaskBox = "/appapi/v2/task/openTaskBox";

    //积分
    String getTaskScore = "/appapi/v2/task/getTaskScore";
    /**
     * buyOrnament and userDefaultOrnament, with sendOrnament below, join the other entries under
     * /appapi/v2/ornament/; the two game paths follow.
     */
    String buyOrnament = "/appapi/v2/ornament/buyOrnament";
    String userDefaultOrnament = "/appapi/v2/ornament/userDefaultOrnament";
    String getLuckyGameInfo = "/appapi/v2/game/getLuckyGameInfo";
    String joinLuckyGame = "/appapi/v2/game/joinLuckyGame";

    //ovo
    String sendOvoGift = "/appapi/v2/gift/sendOvoGift";
    /**
     * Although both follow the ovo gift entry, cashConfig belongs to pay and sendOrnament to
     * ornament.
     */
    String cashConfig = "/appapi/v2/pay/cashConfig";
    String sendOrnament = "/appapi/v2/ornament/sendOrnament";

    /**
     * The score module holds exactly these four goods and address paths.
     */
    String excGoods = "/appapi/v2/score/excGoods";
    String addAddress = "/appapi/v2/score/addAddress";
    String getAddress = "/appapi/v2/score/getAddress";
    String getGoodsList = "/appapi/v2/score/getGoodsList";


    /**
     * agentGetList and agentGetCode end in getList and getCode, the same segments as live getList
     * and common getCode, but under invite.
     */
    String agentGetList = "/appapi/v2/invite/getList";
    String agentGetCode = "/appapi/v2/invite/getCode";
    String getChargeRecord = "/appapi/v2/invite/getChargeRecord";
    String setInviteCode = "/appapi/v2/invite/setInviteCode";
    String getInviteList = "/appapi/v2/invite/getInviteList";
    String getProfitRecord = "/appapi/v2/invite/getProfitRecord";
    /**
     * Holds exactly the same string as setInviteCode, so the two names reach the same path.
     */
    String setCode = "/appapi/v2/invite/setInviteCode";
    /**
     * Both use the photo module; this getMineList is not the dynamic one, which is
     * getDyNamicgetMineList.
     */
    String getPhotoList = "/appapi/v2/photo/getList";
    String getMineList = "/appapi/v2/photo/getMineList";

    /**
     * Only the /appapi root that every path above starts with, without the v2 segment or any
     * server address.
     */
    String host = "/appapi";

}
