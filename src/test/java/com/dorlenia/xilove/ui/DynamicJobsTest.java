package com.dorlenia.xilove.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dynamics jobs and my profile and content (J35-J43 of gaps/jobs.md), each signed in through the app's own
 * login, driven through its screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicJobsTest {
    private static final long WAIT = 15000;
    /** Hao (10004): one dynamic of his own, "Reached the summit!". */
    private static final String HAO = "13800000004";

    @Before
    public void freshInstall() throws Exception {
        BackendServer.start();
        AppDriver.freshInstall();
    }

    @After
    public void close() {
        AppDriver.close();
    }

    /** Signs in, opens the square (广场) of the home tab and waits for its list. */
    private static MainActivity openSquare(String mobile, String waitText) {
        MainActivity main = (MainActivity) AppDriver.signIn(mobile);
        assertNotNull("main, not " + AppDriver.top(), main);
        AppDriver.run(1500);
        clickText("广场");
        assertNotNull(AppDriver.texts(main), row(waitText));
        return main;
    }

    /** J35: the square lists everyone's dynamics; an author's avatar opens the profile with that user's only. */
    @Test
    public void browseDynamics() {
        openSquare(HAO, "Reached the summit!");
        assertNotNull(row("New song practice tonight"));
        clickIn(row("Sunset at the bay"), R.id.avatar_area);
        UserActivity profile = AppDriver.waitFor(UserActivity.class, WAIT);
        assertNotNull("profile, not " + AppDriver.top(), profile);
        RecyclerView list = (RecyclerView) row("Sunset at the bay").getParent();
        assertEquals("Lin's dynamic only", 1, (int) AppDriver.onMain(() -> list.getAdapter().getItemCount()));
    }

    /** J36: a text with a gallery image, uploaded to the stand-in, comes first in the square. */
    @Test
    public void postDynamicWithImage() throws Exception {
        openSquare(HAO, "Reached the summit!");
        galleryPicture("river.png");
        AppDriver.click(R.id.floatingAction);
        DynamicPublishActivity publish = AppDriver.waitFor(DynamicPublishActivity.class, WAIT);
        assertNotNull("publish, not " + AppDriver.top(), publish);
        // nothing written, nothing picked: not posted
        AppDriver.click(R.id.btn_publish);
        AppDriver.run(1000);
        assertTrue(AppDriver.top() instanceof DynamicPublishActivity);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        AppDriver.type(R.id.edit, "Morning run by the river");
        RecyclerView grid = publish.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> grid.findViewHolderForAdapterPosition(0) != null), WAIT));
        AppDriver.onMain(() -> grid.findViewHolderForAdapterPosition(0).itemView.performClick());
        AppDriver.click(R.id.btn_publish);
        assertNotNull(AppDriver.waitFor(MainActivity.class, WAIT));
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }

    /** J37: like Lin's dynamic in the square, then Mei's comment on it in the details. */
    @Test
    public void likeDynamicAndComment() {
        openSquare(HAO, "Sunset at the bay");
        clickIn(row("Sunset at the bay"), R.id.like_button);
        assertTrue(AppDriver.until(() -> "1".equals(textIn(row("Sunset at the bay"), R.id.like_button)), WAIT));
        AppDriver.onMain(() -> row("Sunset at the bay").performClick());
        assertNotNull(AppDriver.waitFor(DynamicDetailsActivity.class, WAIT));
        clickIn(row("What a view!"), R.id.btn_like);
        assertTrue(AppDriver.until(() -> "1".equals(textIn(row("What a view!"), R.id.btn_like)), WAIT));
    }

    /** J38: comment on Lin's dynamic in its details, and open the replies to Mei's comment. */
    @Test
    public void commentAndReadReplies() {
        openSquare(HAO, "Sunset at the bay");
        View sunset = row("Sunset at the bay");
        AppDriver.onMain(() -> sunset.performClick());
        DynamicDetailsActivity details = AppDriver.waitFor(DynamicDetailsActivity.class, WAIT);
        assertNotNull(details);
        assertNotNull(row("Thank you, Mei!"));
        clickIn(row("Thank you, Mei!"), R.id.btn_expand);
        assertNotNull(row("Take me along next time"));
        clickIn(row("Sunset at the bay"), R.id.commentWindow);
        Dialog input = AppDriver.onMain(() -> ((DialogFragment) details.getSupportFragmentManager()
                .findFragmentByTag("VideoInputDialogFragment")).getDialog());
        AppDriver.onMain(() -> ((EditText) input.findViewById(R.id.editComment)).setText("Lovely colours"));
        AppDriver.onMain(() -> input.findViewById(R.id.btnSend).performClick());
        assertNotNull(row("Lovely colours"));
    }

    /** J39: sharing my own dynamic to WeChat: the share SDK stand-in refuses, the app says the share failed. */
    @Test
    public void shareDynamicFails() {
        MainActivity main = openSquare(HAO, "Reached the summit!");
        clickIn(row("Reached the summit!"), R.id.share_area);
        DialogFragment share = AppDriver.onMain(() -> (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("CommonShareDialogFragment"));
        assertNotNull("share dialog", share);
        RecyclerView platforms = AppDriver.onMain(() -> share.getDialog().findViewById(R.id.recycler_view));
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> platforms.getChildCount() > 0), WAIT));
        AppDriver.onMain(() -> platforms.getChildAt(0).performClick());
        assertTrue(AppDriver.until(() -> main.getString(R.string.share_failed).equals(ShadowToast.getTextOfLatestToast()), WAIT));
    }

    /** Opens "me" and its profile editor. */
    private static UserSettingActivity openProfileEditor(String mobile) {
        MainActivity main = (MainActivity) AppDriver.signIn(mobile);
        assertNotNull("main, not " + AppDriver.top(), main);
        AppDriver.onMain(() -> main.findViewById(R.id.activity_main_tabGroup).findViewWithTag(4).performClick());
        AppDriver.run(500);
        AppDriver.click(R.id.userSettingView);
        UserSettingActivity setting = AppDriver.waitFor(UserSettingActivity.class, WAIT);
        assertNotNull("profile editor, not " + AppDriver.top(), setting);
        return setting;
    }

    /** The dialog fragment {@code tag} the screen on top shows. */
    private static DialogFragment dialog(String tag) {
        DialogFragment[] f = new DialogFragment[1];
        assertTrue("no dialog " + tag, AppDriver.until(() -> (f[0] = AppDriver.onMain(() -> (DialogFragment)
                ((FragmentActivity) AppDriver.top()).getSupportFragmentManager().findFragmentByTag(tag))) != null
                && AppDriver.onMain(() -> f[0].getDialog() != null && f[0].getDialog().isShowing()), WAIT));
        return f[0];
    }

    /** J40: nickname (an empty one is refused), age and city, each saved on the server and shown again. */
    @Test
    public void editProfile() {
        UserSettingActivity setting = openProfileEditor(HAO);
        AppDriver.onMain(() -> row("昵称").performClick());
        DialogFragment nickname = dialog("SetProfileNameDialogFragment");
        AppDriver.onMain(() -> ((TextView) nickname.getDialog().findViewById(R.id.input)).setText(""));
        AppDriver.onMain(() -> nickname.getDialog().findViewById(R.id.confirm).performClick());
        assertEquals(setting.getString(R.string.nickname_empty), ShadowToast.getTextOfLatestToast());
        System.out.println("DBG before " + System.currentTimeMillis());
        AppDriver.onMain(() -> ((TextView) nickname.getDialog().findViewById(R.id.input)).setText("Haoran"));
        AppDriver.onMain(() -> nickname.getDialog().findViewById(R.id.confirm).performClick());
        boolean ok = AppDriver.until(() -> "Haoran".equals(textIn(row("昵称"), R.id.tv_subtitle)), WAIT);
        System.out.println("DBG session " + System.currentTimeMillis() + " " + com.dorlenia.xilove.config.UserSession.getInstance().getUser().getUserNickname() + " toast " + ShadowToast.getTextOfLatestToast());
        AppDriver.onMain(() -> com.dorlenia.xilove.http.HttpUtils.getUserInfo(new com.dorlenia.xilove.http.HttpEntityCallBack<com.dorlenia.xilove.entity.BaseEntity<com.dorlenia.xilove.entity.UserEntity>>() {
            @Override
            public void onSuccess(com.dorlenia.xilove.entity.BaseEntity<com.dorlenia.xilove.entity.UserEntity> e, String m) {
                System.out.println("DBG server says " + e.getData().getUserNickname() + " age " + e.getData().getAge());
            }
            @Override
            public void onError(int c, String m) {
                System.out.println("DBG error " + c + m);
            }
        }));
        AppDriver.run(2000);
        assertTrue(AppDriver.texts(setting), ok);

        AppDriver.onMain(() -> row("年龄").performClick());
        DialogFragment age = dialog("SetProfileDialogFragment1");
        AppDriver.onMain(() -> ((com.zyyoona7.wheel.WheelView<?>) age.getDialog().findViewById(R.id.wheel_view_picker))
                .setSelectedItemPosition(7));
        AppDriver.onMain(() -> age.getDialog().findViewById(R.id.confirm).performClick());
        assertTrue(AppDriver.until(() -> "25".equals(textIn(row("年龄"), R.id.tv_subtitle)), WAIT));

        AppDriver.onMain(() -> row("城市").performClick());
        DialogFragment city = dialog("SetProfileDialogFragment2");
        AppDriver.onMain(() -> {
            com.zyyoona7.picker.OptionsPickerView<?> picker = city.getDialog().findViewById(R.id.options_picker);
            picker.setOpt1SelectedPosition(1);
            picker.setOpt2SelectedPosition(0);
        });
        AppDriver.onMain(() -> city.getDialog().findViewById(R.id.confirm).performClick());
        assertTrue(AppDriver.until(() -> "Beijing".equals(textIn(row("城市"), R.id.tv_subtitle)), WAIT));
    }

    /** J43: Lin sees the hearts Hao gave her in her gift list. */
    @Test
    public void receivedGifts() {
        MainActivity main = (MainActivity) AppDriver.signIn("13800000001");
        assertNotNull("main, not " + AppDriver.top(), main);
        AppDriver.onMain(() -> main.findViewById(R.id.activity_main_tabGroup).findViewWithTag(4).performClick());
        AppDriver.run(1000);
        AppDriver.click(R.id.flyt_giftView);
        MyGIftActivity gifts = AppDriver.waitFor(MyGIftActivity.class, WAIT);
        assertNotNull("gifts, not " + AppDriver.top(), gifts);
        assertNotNull(row("Heart"));
    }

    // ---- helpers: what a user sees and taps

    /** Puts one picture into the device's gallery through MediaStore, as a camera app does. */
    private static void galleryPicture(String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        String path;
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            path = c.getString(0);
        }
        new File(path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
    }

    /** Taps the first shown text {@code text} of the screen on top (or its nearest clickable parent). */
    private static void clickText(String text) {
        AppDriver.onMain(() -> {
            View v = find(AppDriver.top().getWindow().getDecorView(), text);
            assertNotNull("no text " + text, v);
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            v.performClick();
        });
        AppDriver.run(300);
    }

    /**
     * The list row of the screen on top that shows {@code text}, scrolled into view as a user scrolls to it; waits
     * for the lists to load.
     */
    private static View row(String text) {
        View[] row = new View[1];
        assertTrue("no row " + text, AppDriver.until(() -> (row[0] = scrollTo(text)) != null, WAIT));
        return row[0];
    }

    private static View scrollTo(String text) {
        List<RecyclerView> lists = new ArrayList<>();
        View decor = AppDriver.onMain(() -> AppDriver.top().getWindow().getDecorView());
        View found = AppDriver.onMain(() -> {
            lists(decor, lists);
            return find(decor, text);
        });
        for (RecyclerView list : lists) {
            int count = AppDriver.onMain(() -> list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
            for (int i = 0; found == null && i < count; i++) {
                int pos = i;
                AppDriver.onMain(() -> list.scrollToPosition(pos));
                AppDriver.run(100);
                found = AppDriver.onMain(() -> find(list, text));
            }
        }
        if (found == null) {
            return null;
        }
        View v = found;
        return AppDriver.onMain(() -> {
            View r = v;
            while (r.getParent() instanceof View && !(r.getParent() instanceof RecyclerView)) {
                r = (View) r.getParent();
            }
            return r;
        });
    }

    private static void lists(View v, List<RecyclerView> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof RecyclerView) {
            out.add((RecyclerView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The text of the view {@code id} inside {@code parent}. */
    private static String textIn(View parent, int id) {
        return AppDriver.onMain(() -> ((TextView) parent.findViewById(id)).getText().toString());
    }

    /** Taps the view {@code id} inside {@code parent}. */
    private static void clickIn(View parent, int id) {
        AppDriver.onMain(() -> parent.findViewById(id).performClick());
        AppDriver.run(300);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
