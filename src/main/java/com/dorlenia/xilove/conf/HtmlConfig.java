/*
 * Builds the server's web page and callback addresses by appending fixed paths to
 * CommonAppConfig.HOST, once, when the class loads. The host comes from manifest meta-data, so a
 * missing SERVER_HOST makes every address start with the text null. Addresses ending in ? or =
 * expect the caller to append a query or an id; getUidToken supplies the uid and token query for
 * addresses that have no query yet.
 */
package com.dorlenia.xilove.conf;

public class HtmlConfig {
    /**
     * 分享个人主页
     */
    public static final String SHARE_HOME_PAGE = CommonAppConfig.HOST + "/index.php?g=appapi&m=home&a=index&touid=";

    /**
     * 提现记录
     */
    public static final String CASH_RECORD = CommonAppConfig.HOST + "/appapi/cash/index?";
    /**
     * 获取收益记录
     */
    public static final String PROFIT_RECORD = CommonAppConfig.HOST + "/appapi/record/vote_income?";
    /**
     * 兑换记录
     */
    public static final String EXCHANGE_RECORD = CommonAppConfig.HOST + "/appapi/record/exchange?";

    /**
     * 支付宝充值成功后服务器异步通知地址，服务器跟服务器通信，客户端无需处理
     */
    public static final String ALI_PAY_COIN_URL = CommonAppConfig.HOST + "/appapi/Pay/notify_ali";
    /**
     * 购买VIP服务器异步回调地址
     */
    public static final String ALI_PAY_VIP_URL = CommonAppConfig.HOST + "/appapi/Vipback/notify_ali";
    /**
     * 购买饰品服务器异步回调地址
     */
    public static final String ALI_PAY_ORNAMENT_URL = CommonAppConfig.HOST + "/appapi/Ornament/notify_ali";

    /**
     * 激活邀请码
     */
    public static final String AGENT_ONE = CommonAppConfig.HOST + "/appapi/agent/agent";

    /**
     * 购买VIP服务器异步回调地址
     */
    public static final String ALI_PAY_VIP_URL_V1 = CommonAppConfig.HOST + "/appapi/Vipback/notify";


    /**
     * 分享视频
     */
    public static final String SHARE_VIDEO = CommonAppConfig.HOST + "/appapi/Video/share?id=";


    /**
     * 钱包 - 支出 记录
     */
    public static final String WALLET_EXPAND =  CommonAppConfig.HOST + "/appapi/record/expend";
    /**
     * 钱包 - 收入 记录
     */
    public static final String WALLET_INCOME =  CommonAppConfig.HOST + "/appapi/record/income";

    /**
     * 计费条款
     */
    public static final String CHARGE_PRIVCAY =  CommonAppConfig.HOST + "/appapi/page/detail?id=3";
    /**
     * 关于我们
     */
    public static final String ABOUT_US =  CommonAppConfig.HOST + "/appapi/page/detail?id=4";
    /**
     * 隐私协议
     */
    public static final String PRIVACY =  CommonAppConfig.HOST + "/appapi/page/detail?id=1";
    /**
     * 用户协议
     */
    public static final String SERVICE =  CommonAppConfig.HOST + "/appapi/page/detail?id=2";

    /**
     * 分享赚钱
     */

    public static final String MAKE_MONEY = CommonAppConfig.HOST + "/appapi/Agent/share?code=";

    public static final String PORTAL_MANGHE  = CommonAppConfig.HOST + "/portal/app/manghe";

    //注销账号
    public static final String CANCEL_ACCOUNT = CommonAppConfig.HOST + "/appapi/page/detail?id=5";

    //邀请好友
    public static final String INVITE_REWARD = CommonAppConfig.HOST + "/appapi/agent/index";
    //  宏娘认证
    public static final String HONG_NIANG_AUTH =   CommonAppConfig.HOST+"/appapi/auth/index";

    /**
     * 客服
     */
    public static final String KEFU = CommonAppConfig.HOST + "/appapi/service/index";
    /**收益*/
    public static final String profit = CommonAppConfig.HOST + "/appapi/agent/profit";
    /**    任务中心    新手任务    */
    public static final String TASK = CommonAppConfig.HOST + "/appapi/auth/task";
    /**    周星榜    */
    public static final String TOP_WEEK = CommonAppConfig.HOST + "/appapi/auth/top_week";
    /**   直播间     */
    public static final String SEVEN_ROOM = CommonAppConfig.HOST + "/appapi/auth/sevenroom";
    /**    奖励详情    */
    public static final String REWARD_DESC = CommonAppConfig.HOST + "/appapi/auth/reward_desc";
    /**    等级详情    */
    public static final String AUTH_LEVEL = CommonAppConfig.HOST + "/appapi/auth/level";
    /**    VIP专属客服 */
    public static final String VIPSERVICE = CommonAppConfig.HOST + "/appapi/page/detail?id=14";
    /**
     * Has no trailing ? or =, so a query such as getUidToken's result can be appended directly.
     */
    public static final String AGENTCASH =  CommonAppConfig.HOST + "/appapi/agent/cash";

    /**
     * Same text as SERVICE, and the next constant matches PRIVACY, so either name of each pair
     * gives an identical URL.
     */
    public static final String WEB_User_Agreement = CommonAppConfig.HOST + "/appapi/page/detail?id=2";
    public static final String WEB_Privacy_Policy = CommonAppConfig.HOST + "/appapi/page/detail?id=1";

    /**
     * Values are inserted as given, with no encoding, and a null becomes the text null. For
     * example, KEFU + getUidToken("12", "abc") gives HOST +
     * "/appapi/service/index?uid=12&token=abc". The result starts with ?, so it fits only
     * addresses that have no query yet.
     */
    public static String getUidToken(String uid, String token) {
        return "?uid=" + uid + "&token=" + token;
    }
}
