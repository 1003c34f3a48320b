/*
 * Builds one request per server action against HttpClient's shared base URL, attaching the current
 * uid and token from UserSession to nearly every call, and passes the reply to the caller's
 * HttpCallback. The API name becomes the service query value. Most calls pass an empty tag, so
 * only the few with a named tag can be cancelled through HttpClient.cancel. Several calls add an
 * MD5 sign over a key=value string ending in HttpClient.SALT. faceStatus and getCertifyId wrap the
 * callback themselves and reduce the reply to one string for a ValueConsumer.
 */
package com.dorlenia.xilove.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.util.Md5Utils;
import com.dorlenia.xilove.util.StringUtils;
import com.dorlenia.xilove.util.ToastUtils;

/**
 * Holds only static methods and no state; each call that sends credentials reads uid and token at
 * the moment it is invoked, so it carries whatever UserSession holds then.
 */
public class CommonHttp {
    /**
     * Queries the outcome of the face verification named by certifyId, sent as POST rather than
     * the GET most calls here use.
     */
    public static void faceStatus(String certifyId, ValueConsumer<String> f) {
        HttpClient.getInstance().post("Auth.faceVerifyStatus", "")
                .params("certifyId", certifyId)
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .execute(
                        new HttpCallback() {
                            @Override
                            public void onError() {
                                // A failed request passes null to the consumer, so callers can
                                // tell a transport error from a server reply.
                                if (f != null) {
                                    f.accept(null);
                                }
                            }

                            @Override
                            public void onSuccess(int code, String msg, String[] info) {
                                // Both branches hand msg to the consumer, so it receives the
                                // server message whether code is 0 or not; the branch only decides
                                // logging. For code 0 with info ["x"], msg is logged under the API
                                // name and passed on; for code 1, msg is passed on without
                                // logging.
                                if (code == 0 && info.length > 0) {
                                    Log.d("Auth.faceVerifyStatus", msg);
                                    if (f != null) {
                                        f.accept(msg);
                                    }
                                } else {
                                    if (f != null) {
                                        f.accept(msg);
                                    }
                                }
                            }
                        });
    }

    /**
     * touid names the user whose home data is read, while uid and token identify the caller.
     */
    public static void getUserHome(String touid, HttpCallback callback) {
        HttpClient.getInstance()
                .get("User.getUserHome", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * 设置评论
     */
    public static void setComment(String touid, String dynamicid, String content,String commentId,String parentId,String atInfo, HttpCallback callback) {
        // Text form of a comment: type 0 with an empty voice and length 0, whereas
        // setDynamicComment uses the same endpoint with type 1.
        HttpClient.getInstance()
                .get("Dynamic.setComment", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("touid", touid)
                .params("dynamicid", dynamicid)
                .params("commentid", commentId)
                .params("parentid", parentId)
                .params("content", content)
                .params("at_info", atInfo)
                .params("type", 0)
                .params("voice", "")
                .params("length", 0)

                .execute(callback);
    }

    public static void setPhotos(String photoUrl, int isPrivate, String payCoin, HttpCallback callback) {
        String uid = UserSession.getInstance().getUserId();
        // The sign is the MD5 of thumb and uid in alphabetical key order followed by SALT; for
        // photoUrl a.jpg and uid 7 the hashed text is thumb=a.jpg&uid=7& then SALT. isprivate and
        // coin are not covered by it.
        String sign = Md5Utils.md5(StringUtils.concat("thumb=", photoUrl, "&uid=", uid, "&", HttpClient.SALT));
        HttpClient.getInstance()
                .get("Photo.SetPhotos", "")
                .params("uid", uid)
                .params("token", UserSession.getInstance().getToken())
                .params("thumb", photoUrl)
                .params("isprivate", isPrivate)
                .params("coin", payCoin)
                .params("sign", sign)
                .execute(callback);
    }

    /**
     * Voice form of setComment on the same endpoint: content and at_info go out empty, type is 1,
     * and voice and length are passed through unchanged.
     */
    public static void setDynamicComment(String touid, String dynamicid, String commentId,String parentId, String voice, int length, HttpCallback callback) {
        HttpClient.getInstance()
                .get("Dynamic.setComment", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("touid", touid)
                .params("dynamicid", dynamicid)
                .params("commentid", commentId)
                .params("parentid", parentId)
                .params("content", "")
                .params("at_info", "")
                .params("type", 1)
                .params("voice", voice)
                .params("length", length)
                .execute(callback);
    }

    /**
     * Buys the plan named by vipId with only uid and token attached, with no sign or timestamp,
     * unlike updateVipPaymentStatus.
     */
    public static void buyVipWithCoin(String vipId, HttpCallback callback) {
        HttpClient.getInstance()
                .get("Vip.BuyVip", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("vipid", vipId)
                .execute(callback);
    }

    public static void updateVipPaymentStatus(String orderId, String money, String nonce, HttpCallback callback) {
        // Unix time in whole seconds, since the millisecond clock is divided by 1000:
        // 1700000123456 becomes "1700000123".
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        // The named tag lets this request be dropped with
        // HttpClient.cancel("updatePaymentStatus").
        HttpClient.getInstance()
                .get("Vip.updatePaymentStatus", "updatePaymentStatus")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("orderid", orderId)
                .params("money", money)
                .params("nonce", nonce)
                .params("time", time)
                .execute(callback);
    }

    /**
     * Tagged getPayToken so it can be cancelled; it sends nothing but uid and token.
     */
    public static void getPayToken(HttpCallback callback) {
        HttpClient.getInstance()
                .get("Charge.getBraintreeToken", "getPayToken")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .execute(callback);
    }

    /**
     * money is sent as the string the caller formats, with no check or sign here.
     */
    public static void getVipPaypalOrder(String vipId, String money, HttpCallback callback) {
        HttpClient.getInstance()
                .get("Vip.getPaypalOrder", "getPaypalVipOrder")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("vipid", vipId)
                .params("money", money)
                .execute(callback);
    }

    public static void getCancelCondition(HttpCallback callback) {
        HttpClient.getInstance()
                .get("Login.getCancelCondition", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .execute(callback);
    }

    public static void cancelAccount(HttpCallback callback) {
        // uid and token are read once into locals so the sign and the sent params are built from
        // the same values.
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        UserSession instance = UserSession.getInstance();
        String uid = instance.getUserId();
        String token = instance.getToken();
        // Keys are hashed in alphabetical order; with time 1000, token t and uid 7 the hashed text
        // is time=1000&token=t&uid=7& followed by SALT.
        String sign = Md5Utils.md5(StringUtils.concat("time=", time, "&token=", token, "&uid=", uid, "&", HttpClient.SALT));
        HttpClient.getInstance()
                .get("Login.cancelAccount", "")
                .params("uid", uid)
                .params("token", token)
                .params("time", time)
                .params("sign", sign)
                .execute(callback);
    }

    public static void getMyVip(HttpCallback callback) {
        HttpClient.getInstance()
                .get("Vip.MyVip", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .execute(callback);
    }

    /**
     * Starts a face verification by POSTing name, idNumber as cer_no and metaInfo, and hands the
     * returned certifyId, or null on any failure, to the consumer; that id is the value faceStatus
     * takes.
     */
    public static void getCertifyId(String name, String idNumber, String metaInfo,  ValueConsumer<String> f) {
        HttpClient.getInstance()
                .post("Auth.initFaceVerify", "")
                .params("name", name)
                .params("cer_no", idNumber)
                .params("metaInfo", metaInfo)
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .execute(
                        new HttpCallback() {
                            @Override
                            public void onError() {
                                if (f != null) {
                                    f.accept(null);
                                }
                            }

                            @Override
                            public void onSuccess(int code, String msg, String[] info) {
                                if (code == 0 && info.length > 0) {

                                    // info[0] holds a JSON object: for {"certifyId":"abc"} the
                                    // consumer receives abc, and if the key is absent getString
                                    // yields null.
                                    JSONObject userObject = JSON.parseObject(info[0]);
                                    String certifyId = userObject.getString("certifyId");

                                    if (f != null) {
                                        f.accept(certifyId);
                                    }
                                } else {
                                    // On a nonzero code or empty info the consumer gets null
                                    // first, then the server message is shown as a toast.
                                    if (f != null) {
                                        f.accept(null);
                                    }
                                    ToastUtils.showToast(msg);
                                }
                            }
                        });
    }

    /**
     * Tagged getVoicePriceTip, like getVideoPriceTip below, so either read can be cancelled by
     * tag.
     */
    public static void getVoicePriceTip(HttpCallback callback) {
        HttpClient.getInstance()
                .get("User.GetVoiceInfo", "getVoicePriceTip")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .execute(callback);
    }

    public static void getVideoPriceTip(HttpCallback callback) {
        HttpClient.getInstance()
                .get("User.GetVideoInfo", "getVideoPriceTip")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .execute(callback);
    }

    public static void setWallCover(String path, HttpCallback callback) {
        String uid = UserSession.getInstance().getUserId();
        // Same sign scheme as setPhotos: thumb=path&uid=uid& followed by SALT, hashed with MD5.
        String sign = Md5Utils.md5(StringUtils.concat("thumb=", path, "&uid=", uid, "&", HttpClient.SALT));
        HttpClient.getInstance()
                .get("Wall.SetCover", "")
                .params("uid", uid)
                .params("token", UserSession.getInstance().getToken())
                .params("thumb", path)
                .params("sign", sign)
                .execute(callback);
    }

    public static void getChatPriceInfo(HttpCallback callback) {
        HttpClient.getInstance()
                .get("User.getCallInfo", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .execute(callback);
    }

    /**
     * value carries the price string exactly as given; setVideoPrice differs only in the service
     * name.
     */
    public static void setVoicePrice(String money, HttpCallback callback) {
        HttpClient.getInstance()
                .get("User.SetVoiceValue", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("value", money)
                .execute(callback);
    }

    public static void setVideoPrice(String money, HttpCallback callback) {
        HttpClient.getInstance()
                .get("User.SetVideoValue", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("value", money)
                .execute(callback);
    }

    /**
     * status goes out unchanged as isvoice; setVideoSwitch sends it as isvideo instead.
     */
    public static void setVoiceSwitch(int status, HttpCallback httpCallback) {
        HttpClient.getInstance()
                .get("User.SetVoiceSwitch", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("isvoice", status)
                .execute(httpCallback);
    }

    public static void setVideoSwitch(int status, HttpCallback httpCallback) {
        HttpClient.getInstance()
                .get("User.SetVideoSwitch", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("isvideo", status)
                .execute(httpCallback);
    }

    //获取用户基础信息
    public static void getUserBasicData(HttpCallback callback) {
        // The service name is sent exactly as written, with a lower-case user prefix.
        HttpClient.getInstance()
                .get("user.getBaseData", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .execute(callback);
    }

    /**
     * cardFont and cardBack go out as card_font and card_back with uid and token and no sign.
     */
    public static void setAuthInfo2(String cardFont, String cardBack, HttpCallback callback) {
        HttpClient.getInstance()
                .get("Auth.setAuth", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("card_font", cardFont)
                .params("card_back", cardBack)
                .execute(callback);
    }

    //获取上传路径
    public static void getUploadCosInfo(HttpCallback callback) {
        // Tagged getCosInfo so a pending request can be cancelled by that tag.
        HttpClient.getInstance()
                .get("Upload.getCosInfo", "getCosInfo")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 获取评论回复列表
     */
    public static void getCommentReply(String commentid, String lastreplyid, int p,HttpCallback callback) {
        // commentid, lastreplyid and p go out unchanged, with lastreplyid sent under the key
        // last_replyid.
        HttpClient.getInstance()
                .get("Dynamic.getReplys", "")
                .params("commentid", commentid)
                .params("last_replyid", lastreplyid)
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("p", p)
                .execute(callback);
    }

    public static void getAuthInfo(HttpCallback callback) {
        HttpClient.getInstance()
                .get("Auth.getAuth", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .execute(callback);
    }

    public static void setAgent(String code, HttpCallback callback) {
        HttpClient.getInstance()
                .get("Agent.SetAgent", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("code", code)
                .execute(callback);
    }

    //删除照片
    public static void deletePhoto(String photoid, HttpCallback callback) {
        HttpClient.getInstance()
                .get("Photo.DelPhoto", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("photoid", photoid)
                .execute(callback);
    }

    //获取动态评论
    public static void getDynamicCommentList(String dynamicId, int p, HttpCallback callback) {
        // dynamicId and p are passed through unchanged; the call is untagged, so it cannot be
        // cancelled by tag.
        HttpClient.getInstance()
                .get("Dynamic.GetComments", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("dynamicid", dynamicId)
                .params("p", p)
                .execute(callback);
    }

    //公开照片
    public static void publicPhoto(String photoid, HttpCallback callback) {
        HttpClient.getInstance()
                .get("Photo.SetPublic", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("photoid", photoid)
                .execute(callback);
    }

    //设置评论赞
    public static void setCommentLike(String commentid, HttpCallback callback) {
        // Sign over commentid and uid in alphabetical key order; for commentid 5 and uid 7 the
        // hashed text is commentid=5&uid=7& then SALT.
        String sign = Md5Utils.md5(StringUtils.concat("commentid=" ,commentid, "&uid=", UserSession.getInstance().getUserId(), "&",HttpClient.SALT));
        HttpClient.getInstance()
                .get("Dynamic.addCommentLike", "")
                .params("commentid", commentid)
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("sign", sign)
                .execute(callback);
    }

    /**
     * Sends the reported user, an image reference and free text with uid and token and no sign.
     */
    public static void setReport(String thumb, String toUid, String content, HttpCallback callback) {
        HttpClient.getInstance()
                .get("User.setReport", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("touid", toUid)
                .params("thumb", thumb)
                .params("content", content)
                .execute(callback);
    }

    /**
     * The one call here with no uid or token; only the language and version that HttpClient.get
     * adds go out.
     */
    public static void getLiveReportList(HttpCallback httpCallback) {
        HttpClient.getInstance()
                .get("User.getReportClass", "")
                .execute(httpCallback);
    }

    public static void addLike(String dynamicId, HttpCallback httpCallback) {
        // Sign over dynamicid and uid: for dynamic 3 and user 7 the hashed text is
        // dynamicid=3&uid=7& then SALT.
        String sign = Md5Utils.md5(StringUtils.concat("dynamicid=", dynamicId, "&uid=", UserSession.getInstance().getUserId(), "&", HttpClient.SALT));
        HttpClient.getInstance()
                .get("Dynamic.addLike", "")
                .params("uid", UserSession.getInstance().getUserId())
                .params("token", UserSession.getInstance().getToken())
                .params("dynamicid", dynamicId)
                .params("sign", sign)
                .execute(httpCallback);
    }
}
