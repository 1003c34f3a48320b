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
import com.dorlenia.xilove.ui.MainActivity;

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
        for (int i = 0; i < 12; i++) {
            all.add("merow:" + i);
        }
        String range = System.getProperty("smoke.range");
        if (range != null) {
            String[] r = range.split("-");
            all = all.subList(Integer.parseInt(r[0]), Math.min(all.size(), Integer.parseInt(r[1])));
        }
        for (String s : all) {
            if (only == null || ("," + only + ",").contains("," + s.replaceAll(".*[.:]", "") + ",")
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
        } else {
            int tab = p[0].equals("tab") ? Integer.parseInt(p[1]) : 4;
            AppDriver.onMain(() -> ((ViewPager) main.findViewById(R.id.activity_main_viewPager)).setCurrentItem(tab));
            AppDriver.run(800);
            if (p[0].equals("me")) {
                int id = main.getResources().getIdentifier(p[1], "id", main.getPackageName());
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
        Activity top = AppDriver.run(1500);
        String texts = top == null ? "" : AppDriver.texts(top);
        System.out.println("[smoke] " + what + " -> top=" + (top == null ? null : top.getClass().getSimpleName())
                + " finishing=" + (top != null && top.isFinishing()) + " texts=" + texts.substring(0,
                Math.min(300, texts.length())));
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
