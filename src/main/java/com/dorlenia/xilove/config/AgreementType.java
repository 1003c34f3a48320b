/*
 * Builds fixed server endpoint URLs by appending paths to UserSession.serverHost and exposes them
 * as public constants. The values are computed in static initialisers, so the first use of this
 * class triggers UserSession's static setup, which reads the host from manifest metadata. The URLs
 * are then fixed for the life of the process. If the SERVER_HOST entry is missing, serverHost is
 * null and every string here begins with the literal text "null".
 */
package com.dorlenia.xilove.config;

public class AgreementType {

    /**
     * The page detail URLs differ only in the value of the id query parameter.
     */
    public static final String pageDetail1Url = UserSession.serverHost + "/appapi/page/detail?id=1";
    public static final String pageDetail2Url = UserSession.serverHost + "/appapi/page/detail?id=2";
    /**
     * cashUrl and profitUrl share the /appapi/agent prefix with agentUrl and agentIndexUrl below.
     */
    public static final String cashUrl = UserSession.serverHost + "/appapi/agent/cash";
    public static final String pageDetail14Url = UserSession.serverHost + "/appapi/page/detail?id=14";
    public static final String profitUrl = UserSession.serverHost + "/appapi/agent/profit";
    public static final String serviceUrl = UserSession.serverHost + "/appapi/service/index";
    public static final String pageDetail5Url = UserSession.serverHost + "/appapi/page/detail?id=5";
    /**
     * This is the only URL here that lives under /portal rather than /appapi.
     */
    public static final String manghePortalUrl = UserSession.serverHost + "/portal/app/manghe";
    public static final String vipNotifyUrl = UserSession.serverHost + "/appapi/Vipback/notify_ali";
    public static final String payNotifyUrl = UserSession.serverHost + "/appapi/Pay/notify_ali";

    static {
        // 以下地址未被引用
        String homeUrl = UserSession.serverHost + "/index.php?g=appapi&m=home&a=index&touid=";
        // These locals exist only inside the initialiser, so they cannot be read from outside the
        // class and are discarded once it has run.
        String cashIndexUrl = UserSession.serverHost + "/appapi/cash/index?";
        String voteIncomeUrl = UserSession.serverHost + "/appapi/record/vote_income?";
        String exchangeUrl = UserSession.serverHost + "/appapi/record/exchange?";
        String ornamentNotifyUrl = UserSession.serverHost + "/appapi/Ornament/notify_ali";
        String agentUrl = UserSession.serverHost + "/appapi/agent/agent";
        String vipNotify = UserSession.serverHost + "/appapi/Vipback/notify";
        String videoShareUrl = UserSession.serverHost + "/appapi/Video/share?id=";
        String expendUrl = UserSession.serverHost + "/appapi/record/expend";
        String incomeUrl = UserSession.serverHost + "/appapi/record/income";
        String page3Url = UserSession.serverHost + "/appapi/page/detail?id=3";
        String page4Url = UserSession.serverHost + "/appapi/page/detail?id=4";
        String page1Url = UserSession.serverHost + "/appapi/page/detail?id=1";
        String page2Url = UserSession.serverHost + "/appapi/page/detail?id=2";
        String agentShareUrl = UserSession.serverHost + "/appapi/Agent/share?code=";
        String agentIndexUrl = UserSession.serverHost + "/appapi/agent/index";
        String authIndexUrl = UserSession.serverHost + "/appapi/auth/index";
        String authTaskUrl = UserSession.serverHost + "/appapi/auth/task";
        String authTopWeekUrl = UserSession.serverHost + "/appapi/auth/top_week";
        String authSevenRoomUrl = UserSession.serverHost + "/appapi/auth/sevenroom";
        String authRewardDescUrl = UserSession.serverHost + "/appapi/auth/reward_desc";
        String authLevelUrl = UserSession.serverHost + "/appapi/auth/level";
    }

}
