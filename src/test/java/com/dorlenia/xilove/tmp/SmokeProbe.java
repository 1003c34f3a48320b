package com.dorlenia.xilove.tmp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.crash.CrashGuard;
import com.dorlenia.xilove.server.BackendServer;
import com.alibaba.fastjson.JSON;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.DynamicEntity;
import com.dorlenia.xilove.entity.InviteInfoEntity;
import com.dorlenia.xilove.entity.PhotoBean;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.ui.CallEndActivity;
import com.dorlenia.xilove.ui.DynamicDetailsActivity;
import com.dorlenia.xilove.ui.PhotoDetailActivity;
import com.dorlenia.xilove.util.PermissionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** SCRATCH (helper smoke): starts each declared screen, each main tab and each "me" entry once. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SmokeProbe {
    private static final String[] ME_IDS = {"coinView", "icon", "certificationStateView", "flyt_header_view",
            "flyt_giftView", "settingView", "userSettingView", "flyt_iattentionView", "flyt_ifansView",
            "flyt_visitotView", "payStateView", "specialStateView", "vipHintView", "shadowStateView"};

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> params() throws Exception {
        List<Object[]> out = new ArrayList<>();
        String only = System.getProperty("smoke.only");
        List<String> all = new ArrayList<>();
        String mf = new String(Files.readAllBytes(Paths.get("/work/main/src/main/AndroidManifest.xml")), "UTF-8");
        Matcher m = Pattern.compile("<activity[^>]*?android:name=\"([^\"]+)\"").matcher(mf);
        while (m.find()) {
            String n = m.group(1);
            if (n.startsWith(".")) {
                n = "com.dorlenia.xilove" + n;
            }
            if (!n.endsWith("LuncherActivity")) {
                all.add("act:" + n);
            }
        }
        for (int i = 0; i < 5; i++) {
            all.add("tab:" + i);
        }
        for (String id : ME_IDS) {
            all.add("me:" + id);
        }
        for (int i = 0; i < 5; i++) {
            all.add("merow:" + i);
        }
        for (String c : new String[]{"0/newMemberView", "0/mSearch", "0/mScreen", "0/tab1", "0/tab2", "0/tab3", "0/tab4",
                "1/tv_apply", "3/message_reload"}) {
            all.add("click:" + c);
        }
        for (String d : new String[]{"chat.GiftDialog", "chat.GiftDialog2", "dialog.ADDialogFragment", "dialog.BannerDialog",
                "dialog.ChatPriceDialog", "dialog.DressingCenterDialogFragment", "dialog.GreetDialogFragment",
                "dialog.LoginAlertDialog", "dialog.MobSelectDialog", "dialog.NicknameDialog", "dialog.PaymentDialog",
                "dialog.RemarkDialog", "dialog.SayHelloDialog", "dialog.ScreenDialogFragment",
                "dialog.SetProfileDialogFragment1", "dialog.SetProfileDialogFragment2", "dialog.SignatureRecordDialog",
                "dialog.SoundRecordingDialogFragment", "dialog.TeenModeDialog", "dialog.TwoLevelPickerDialog",
                "dialog.VipDialogFragment", "dialog.WheelPickerDialog", "dynamic.dialog.AudioRecordDialog",
                "dynamic.dialog.CommentDialog", "dynamic.dialog.ImageViewerDialog", "dynamic.dialog.VideoDialog",
                "im.BlindDateAddFriendDialogFragment", "im.ChatGiftDialogFragment", "imagepreview.ImageActionDialog",
                "imagepreview.ImageZoomDialog", "rong.dialog.ChargeDialogFragment", "rong.dialog.CoinPayDialog",
                "rong.dialog.InputDialog", "rong.dialog.MoreDialog", "rong.dialog.MoreDialogFragment"}) {
            all.add("dlg:com.dorlenia.xilove." + d);
        }
        for (String e : new String[]{"ShowUser", "DynamicDetails", "DynamicDetailsImg", "Invitelist", "ProcessPerm",
                "ShopGood", "ChatRoom", "PhotoDetail", "UserOther", "CallEnd", "CallVideo", "CallVoiceOut", "InviteInfo", "CommentInput"}) {
            all.add("ext:" + e);
        }
        String range = System.getProperty("smoke.range");
        if (range != null) {
            String[] r = range.split("-");
            all = all.subList(Integer.parseInt(r[0]), Math.min(all.size(), Integer.parseInt(r[1])));
        }
        for (String s : all) {
            if (only == null || s.startsWith(only + ":") || ("," + only + ",").contains("," + s.replaceAll(".*[.:]", "") + ",")
                    || ("," + only + ",").contains("," + s + ",")) {
                out.add(new Object[]{s});
            }
        }
        return out;
    }

    private final String what;
    private final List<Throwable> caught = new ArrayList<>();

    public SmokeProbe(String what) {
        this.what = what;
    }

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        AppDriver.freshInstall();
    }

    @After
    public void tearDown() {
        AppDriver.close();
    }

    @Test
    public void probe() throws Exception {
        try {
            doProbe();
        } catch (Throwable t) {
            System.out.println("[smoke] " + what + " FAILED");
            t.printStackTrace(System.out);
            throw t;
        }
    }

    private void doProbe() throws Exception {
        Activity main = AppDriver.signIn("13800000088");
        if (main == null) {
            throw new AssertionError("sign-in did not land on main, top=" + AppDriver.top());
        }
        Field f = CrashGuard.class.getDeclaredField("listener");
        f.setAccessible(true);
        final CrashGuard.ExceptionListener prev = (CrashGuard.ExceptionListener) f.get(null);
        f.set(null, (CrashGuard.ExceptionListener) (t, e) -> {
            synchronized (caught) {
                caught.add(e);
            }
            if (prev != null) {
                prev.onException(t, e);
            }
        });
        String[] p = what.split(":", 2);
        if (p[0].equals("act")) {
            Class<?> type = Class.forName(p[1]);
            AppDriver.onMain(() -> AppDriver.top().startActivity(new Intent(AppDriver.top(), type)));
        } else if (p[0].equals("dlg")) {
            Class<?> type = Class.forName(p[1]);
            AppDriver.onMain(() -> {
                Object d = type.getDeclaredConstructor().newInstance();
                ((androidx.fragment.app.DialogFragment) d).show(((androidx.fragment.app.FragmentActivity) AppDriver.top())
                        .getSupportFragmentManager(), "probe");
                return null;
            });
        } else if (p[0].equals("ext")) {
            String user = "{\"id\":\"10002\",\"userNickname\":\"Mei\",\"sex\":2,\"age\":27,\"city\":\"Shanghai\"}";
            AppDriver.onMain(() -> {
                Activity top = AppDriver.top();
                UserEntity u = JSON.parseObject(user, UserEntity.class);
                switch (p[1]) {
                    case "ShowUser":
                        ActivityNavigator.toShowUser(top, u);
                        break;
                    case "CommentInput":
                    case "DynamicDetails":
                        DynamicDetailsActivity.start(top, JSON.parseObject("{\"id\":\"1\",\"uid\":\"10002\",\"title\":\"t\","
                                + "\"type\":0,\"userInfo\":" + user + "}", DynamicEntity.class));
                        break;
                    case "DynamicDetailsImg":
                        DynamicDetailsActivity.start(top, JSON.parseObject("{\"id\":\"1\",\"uid\":\"10002\",\"title\":\"t\","
                                + "\"type\":1,\"thumbs\":[\"/static/a.png\"],\"userInfo\":" + user + "}", DynamicEntity.class), true);
                        break;
                    case "Invitelist":
                        ActivityNavigator.toInviteList(top, JSON.parseObject("{\"code\":\"X1\",\"inviteCount\":1}",
                                InviteInfoEntity.class));
                        break;
                    case "InviteInfo":
                        ActivityNavigator.toInviteInfo(top, JSON.parseObject("{\"code\":\"X1\",\"inviteCount\":1}",
                                InviteInfoEntity.class));
                        break;
                    case "ProcessPerm":
                        PermissionUtils.requestPermissions((AbsActivity) top, null, "android.permission.CAMERA");
                        break;
                    case "ShopGood":
                        ActivityNavigator.toShopDetail(top, JSON.parseObject("{\"id\":201,\"name\":\"Mug\",\"score\":\"200\","
                                + "\"thumb\":\"/static/goods/201.png\",\"description\":\"d\"}", DressingCenterEntity.class));
                        break;
                    case "ChatRoom":
                        ActivityNavigator.toChatRoom(top, u, "FROM_IM_CHAT");
                        break;
                    case "PhotoDetail":
                        PhotoDetailActivity.launch(top, JSON.parseObject("{\"id\":\"1\",\"uid\":\"10002\","
                                + "\"thumb\":\"/static/a.png\",\"status\":1}", PhotoBean.class));
                        break;
                    case "UserOther":
                        ActivityNavigator.toUser(top, "10002");
                        break;
                    case "CallEnd":
                        CallEndActivity.start(top, "c1");
                        break;
                    case "CallVideo":
                        ActivityNavigator.toCall(top, 2, "10002", "c1", true);
                        break;
                    default:
                        ActivityNavigator.toCall(top, 1, "10002", "c1", false);
                        break;
                }
            });
        } else {
            int tab = p[0].equals("tab") ? Integer.parseInt(p[1])
                    : p[0].equals("click") ? Integer.parseInt(p[1].split("/")[0]) : 4;
            AppDriver.onMain(() -> ((ViewPager) main.findViewById(R.id.activity_main_viewPager)).setCurrentItem(tab));
            AppDriver.run(800);
            if (p[0].equals("me") || p[0].equals("click")) {
                int id = main.getResources().getIdentifier(p[1].replaceAll(".*/", ""), "id", main.getPackageName());
                AppDriver.onMain(() -> main.findViewById(id).performClick());
            } else if (p[0].equals("merow")) {
                int row = Integer.parseInt(p[1]);
                Integer n = AppDriver.onMain(() ->
                        ((RecyclerView) main.findViewById(R.id.profile_interesting_list)).getChildCount());
                System.out.println("[smoke] " + what + " rows=" + n);
                if (row >= n) {
                    return;
                }
                AppDriver.onMain(() -> {
                    View v = ((RecyclerView) main.findViewById(R.id.profile_interesting_list)).getChildAt(row);
                    v.performClick();
                });
            }
        }
        if (what.equals("ext:CommentInput")) {
            AppDriver.run(1500);
            AppDriver.onMain(() -> ((com.dorlenia.xilove.dynamic.AbsDynamicCommentActivity) AppDriver.top())
                    .openCommentInput(true, "1", "10002", null));
        }
        Activity top = AppDriver.run(1500);
        String texts = top == null ? "" : AppDriver.texts(top);
        System.out.println("[smoke] " + what + " -> top=" + (top == null ? null : top.getClass().getSimpleName())
                + " finishing=" + (top != null && top.isFinishing()) + " texts=" + texts.substring(0,
                Math.min(300, texts.length())));
        String dialogs = AppDriver.onMain(() -> {
            StringBuilder sb = new StringBuilder();
            if (AppDriver.top() instanceof androidx.fragment.app.FragmentActivity) {
                for (androidx.fragment.app.Fragment fr : ((androidx.fragment.app.FragmentActivity) AppDriver.top())
                        .getSupportFragmentManager().getFragments()) {
                    if (fr instanceof androidx.fragment.app.DialogFragment
                            && ((androidx.fragment.app.DialogFragment) fr).getDialog() != null) {
                        sb.append(fr.getClass().getSimpleName()).append(AppDriver.texts(((androidx.fragment.app.DialogFragment) fr)
                                .getDialog().getWindow().getDecorView())).append(' ');
                    }
                }
            }
            return sb.toString();
        });
        System.out.println("[smoke] " + what + " dialogs: " + dialogs);
        if (what.equals("ext:CommentInput")) {
            String dt = AppDriver.onMain(() -> {
                androidx.fragment.app.DialogFragment df = (androidx.fragment.app.DialogFragment)
                        ((androidx.fragment.app.FragmentActivity) AppDriver.top()).getSupportFragmentManager()
                                .findFragmentByTag("VideoInputDialogFragment");
                return df == null || df.getDialog() == null ? "no dialog" : df.getDialog().isShowing() + " "
                        + AppDriver.texts(df.getDialog().getWindow().getDecorView());
            });
            System.out.println("[smoke] dialog: " + dt);
        }
        if (top != null) {
            List<String> srcs = new ArrayList<>();
            for (Class<?> c = top.getClass(); c.getName().startsWith("com.dorlenia"); c = c.getSuperclass()) {
                srcs.add(c.getName());
            }
            if (p[0].equals("tab") || p[0].equals("me")) {
                for (String page : new String[]{"HomePage", "TabPage", "BlankPage", "ContentTabPage", "ProfilePage"}) {
                    srcs.add("com.dorlenia.xilove.feed.tab." + page);
                }
            }
            StringBuilder missing = new StringBuilder();
            for (String cn : srcs) {
                java.io.File sf = new java.io.File("/work/main/src/main/java/" + cn.replace('.', '/') + ".java");
                if (!sf.exists()) {
                    continue;
                }
                String src = new String(Files.readAllBytes(sf.toPath()), "UTF-8");
                Matcher im = Pattern.compile("(?:findViewById|findView|bindClickById|bindClick|setOnClickListeners?)\\(\\s*(R\\.id\\.(\\w+)|(21\\d{8}))\\s*[,)]").matcher(src);
                java.util.Set<String> seen = new java.util.LinkedHashSet<>();
                while (im.find()) {
                    seen.add(im.group(2) != null ? im.group(2) : im.group(3));
                }
                for (String idName : seen) {
                    int id = idName.matches("\\d+") ? Integer.parseInt(idName)
                            : top.getResources().getIdentifier(idName, "id", top.getPackageName());
                    final Activity a = top;
                    boolean found = id != 0 && AppDriver.onMain(() -> a.findViewById(id) != null);
                    if (!found) {
                        missing.append(' ').append(cn.replaceAll(".*\\.", "")).append(':').append(idName);
                    }
                }
            }
            System.out.println("[smoke] " + what + " ids-not-in-window:" + missing);
        }
        synchronized (caught) {
            if (!caught.isEmpty()) {
                AssertionError err = new AssertionError(what + ": " + caught.size() + " exception(s) caught by the guard");
                for (Throwable t : caught) {
                    err.addSuppressed(t);
                }
                throw err;
            }
        }
    }
}
