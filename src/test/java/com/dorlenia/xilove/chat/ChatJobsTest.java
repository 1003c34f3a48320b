package com.dorlenia.xilove.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.entity.ImMessageBean;
import com.dorlenia.xilove.server.BackendServer;
import com.dorlenia.xilove.ui.ChatChooseImageActivity;
import com.dorlenia.xilove.ui.ChatRoomActivity;
import com.dorlenia.xilove.ui.MainActivity;
import com.dorlenia.xilove.ui.VipActivity;
import com.dorlenia.xilove.util.PermissionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Base64;
import java.util.function.Predicate;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The messaging jobs over the Tencent IM stand-in and the backend stand-in, each signed in
 * through the app's own login and driven through its conversation list and chat screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private static final long WAIT = 15000;
    /** Hao (10004): a man without VIP and 1000 coins, who pays per message. */
    private static final String HAO = "13800000004";

    @Before
    public void freshInstall() throws Exception {
        // each job starts from the data file: messages, unread counts and coins of one don't reach the next
        BackendServer.stop();
        BackendServer.start();
        AppDriver.freshInstall();
    }

    @After
    public void close() {
        AppDriver.close();
    }

    /** Signs in and opens the messages tab (the fourth). */
    private static MainActivity openMessages(String mobile) {
        MainActivity main = (MainActivity) AppDriver.signIn(mobile);
        assertNotNull("main screen, not " + AppDriver.top(), main);
        AppDriver.onMain(() -> ((ViewGroup) main.findViewById(R.id.activity_main_tabGroup)).getChildAt(3)
                .performClick());
        AppDriver.run(200);
        return main;
    }

    /** The conversation rows' texts, one string per row. */
    private static String rows(Activity main) {
        return AppDriver.onMain(() -> {
            RecyclerView list = main.findViewById(R.id.base_refresh_view_new);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.getChildCount(); i++) {
                sb.append(AppDriver.texts(list.getChildAt(i))).append('\n');
            }
            return sb.toString();
        });
    }

    /**
     * Messages waiting since before sign-in show in the list with their last text and unread marks, the tab badge
     * counts them; getImListSet's settings keep Hao's top conversation (Mei) first and his hidden one (Yu) out; a new
     * message from Lin arrives in her row.
     */
    @Test
    public void conversationListShowsLastMessagesUnreadAndNewArrivals() {
        BackendServer.get().imSendText("10002", "10004", "Welcome back");
        BackendServer.get().imSendText("10003", "10004", "Psst");
        BackendServer.get().imSendText("10001", "10004", "Hi Hao");
        BackendServer.get().imSendText("10001", "10004", "Are you there?");
        MainActivity main = openMessages(HAO);
        assertTrue(rows(main), AppDriver.until(() -> rows(main).contains("Are you there?"), WAIT));
        String[] rows = rows(main).split("\n");
        assertEquals(rows(main), 2, rows.length);
        assertTrue(rows[0], rows[0].startsWith("[Mei]") && rows[0].contains("[Welcome back]"));
        assertTrue(rows[1], rows[1].startsWith("[Lin]"));
        View badge = main.findViewById(R.id.unread_count_view);
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> badge.getVisibility() == View.VISIBLE), WAIT));
        assertEquals("[4]", AppDriver.texts(badge));

        BackendServer.get().imSendText("10001", "10004", "See you at 8");
        assertTrue(rows(main), AppDriver.until(() -> rows(main).contains("See you at 8"), WAIT));
        assertTrue(AppDriver.until(() -> "[5]".equals(AppDriver.texts(badge)), WAIT));

        // a swipe to the left opens the menu of Mei's row; a tap on Lin's row closes it again
        RecyclerView list = main.findViewById(R.id.base_refresh_view_new);
        View mei = AppDriver.onMain(() -> list.getChildAt(0));
        drag(list, mei, -300);
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> mei.getScrollX() > 0), WAIT));
        drag(list, AppDriver.onMain(() -> list.getChildAt(1)), 0);
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> mei.getScrollX() == 0), WAIT));
    }

    /** Drags a finger across {@code row} of {@code list} by {@code dx} pixels (0: a tap), then waits for it to settle. */
    private static void drag(RecyclerView list, View row, int dx) {
        AppDriver.onMain(() -> {
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() * 0.8f;
            float y = (row.getTop() + row.getBottom()) / 2f;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y, 0));
        });
        AppDriver.run(500);
    }

    /** Opens the chat of the list's row {@code row}, as a tap on it does. */
    private static ChatRoomActivity openChat(Activity main, int row) {
        AppDriver.onMain(() -> ((RecyclerView) main.findViewById(R.id.base_refresh_view_new)).getChildAt(row)
                .performClick());
        ChatRoomActivity chat = AppDriver.waitFor(ChatRoomActivity.class, WAIT);
        assertNotNull("chat screen, not " + AppDriver.top(), chat);
        return chat;
    }

    /** The texts of the chat's message list, row by row, scrolled through as a user scrolls. */
    private static String messages(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.message_list);
        return AppDriver.onMain(() -> {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                View row = list.getLayoutManager().findViewByPosition(i);
                sb.append(row == null ? "" : AppDriver.texts(row));
            }
            return sb.toString();
        });
    }

    /** The 2009 dialog (pay for the message or become VIP), while it shows. */
    private static Dialog gate() {
        return AppDriver.onMain(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.tv30) != null) {
                    return d;
                }
            }
            return null;
        });
    }

    /**
     * The open chat shows the history and a message that arrives; an empty message is not sent; a man without
     * VIP gets the 2009 dialog for his text, which leads to the VIP screen or pays for it, and the receiver has it.
     */
    @Test
    public void textChatPaysPerMessageAndSkipsEmptyText() {
        BackendServer.get().imSendText("10001", "10004", "Hi Hao");
        MainActivity main = openMessages(HAO);
        assertTrue(rows(main), AppDriver.until(() -> rows(main).contains("Hi Hao"), WAIT));
        ChatRoomActivity chat = openChat(main, 0);
        assertTrue(messages(chat), AppDriver.until(() -> messages(chat).contains("Hi Hao"), WAIT));
        BackendServer.get().imSendText("10001", "10004", "Coffee tomorrow?");
        assertTrue(messages(chat), AppDriver.until(() -> messages(chat).contains("Coffee tomorrow?"), WAIT));

        AppDriver.type(R.id.voice_input, "   ");
        AppDriver.click(R.id.btn_send);
        assertEquals(chat.getString(R.string.tips_chat_need_intput), ShadowToast.getTextOfLatestToast());
        assertNull(gate());

        AppDriver.type(R.id.voice_input, "Sure, at ten");
        AppDriver.run(600);
        AppDriver.click(R.id.btn_send);
        assertTrue(AppDriver.until(() -> gate() != null, WAIT));
        String offer = AppDriver.texts(gate().getWindow().getDecorView());
        assertTrue(offer, offer.contains("VIP"));
        // the VIP way first: the dialog's other button opens the VIP screen; back in the chat, he pays instead
        AppDriver.onMain(() -> gate().findViewById(R.id.tv31).performClick());
        VipActivity vip = AppDriver.waitFor(VipActivity.class, WAIT);
        assertNotNull("VIP screen, not " + AppDriver.top(), vip);
        AppDriver.onMain(() -> vip.onBackPressed());
        assertTrue(AppDriver.waitFor(ChatRoomActivity.class, WAIT) == chat);
        AppDriver.run(600);
        AppDriver.click(R.id.btn_send);
        assertTrue(AppDriver.until(() -> gate() != null, WAIT));
        AppDriver.onMain(() -> gate().findViewById(R.id.tv30).performClick());
        assertTrue(messages(chat), AppDriver.until(() -> messages(chat).contains("Sure, at ten"), WAIT));
        assertTrue(AppDriver.until(() -> {
            JSONObject last = BackendServer.get().imLastMessage("10001", "10004");
            return last != null && "Sure, at ten".equals(last.getString("text"));
        }, WAIT));
        assertEquals(999, BackendServer.get().balance("10004", "coin"));
    }

    /** Puts a photo in the phone's gallery (MediaStore), as the camera would; returns its bytes. */
    private static byte[] galleryPhoto() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        File file;
        try (Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToNext();
            file = new File(c.getString(0));
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getImagePermissions());
        return png.toByteArray();
    }

    /** An image picked in the chat's own chooser goes out after the 2009 gate is paid, and the receiver has it. */
    @Test
    public void imageFromTheChooserIsSent() throws Exception {
        byte[] photo = galleryPhoto();
        BackendServer.get().imSendText("10001", "10004", "Send me a photo");
        MainActivity main = openMessages(HAO);
        assertTrue(rows(main), AppDriver.until(() -> rows(main).contains("Send me a photo"), WAIT));
        ChatRoomActivity chat = openChat(main, 0);
        AppDriver.click(R.id.btn_more);
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> chat.findViewById(R.id.btn_finish) != null
                && chat.findViewById(R.id.btn_finish).isShown()), WAIT));
        AppDriver.click(R.id.btn_finish);
        ChatChooseImageActivity chooser = AppDriver.waitFor(ChatChooseImageActivity.class, WAIT);
        assertNotNull("image chooser, not " + AppDriver.top(), chooser);
        RecyclerView grid = chooser.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> grid.getChildCount() == 1), WAIT));
        AppDriver.onMain(() -> grid.getChildAt(0).performClick());
        AppDriver.click(R.id.sure);
        assertTrue(AppDriver.until(() -> gate() != null, WAIT));
        AppDriver.onMain(() -> gate().findViewById(R.id.tv30).performClick());
        assertTrue(AppDriver.until(() -> {
            JSONObject last = BackendServer.get().imLastMessage("10001", "10004");
            return last != null && last.getIntValue("elemType") == 3;
        }, WAIT));
        String url = BackendServer.get().imLastMessage("10001", "10004").getString("url");
        assertEquals(photo.length, download(url).length);
        assertEquals(999, BackendServer.get().balance("10004", "coin"));
    }

    private static byte[] download(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().bytes();
        }
    }

    /** Presses or releases the hold-to-talk button, as a finger at the bottom of the screen does. */
    private static void touch(View button, int action) {
        AppDriver.onMain(() -> {
            long now = SystemClock.uptimeMillis();
            MotionEvent e = MotionEvent.obtain(now, now, action, 10, 100000, 0);
            button.dispatchTouchEvent(e);
            e.recycle();
        });
    }

    /** A voice message held for three seconds goes out after the 2009 gate is paid, and the receiver has it. */
    @Test
    public void heldVoiceMessageIsSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getVoicePermissions());
        BackendServer.get().imSendText("10001", "10004", "Say something");
        MainActivity main = openMessages(HAO);
        assertTrue(rows(main), AppDriver.until(() -> rows(main).contains("Say something"), WAIT));
        ChatRoomActivity chat = openChat(main, 0);
        AppDriver.click(R.id.ckb_speaker);
        View talk = chat.findViewById(R.id.btn_speakerText);
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> talk.isShown()), WAIT));
        touch(talk, MotionEvent.ACTION_DOWN);
        AppDriver.run(1000);
        // the microphone's sound lands in the file the recorder writes
        Field view = ChatRoomActivity.class.getDeclaredField("chatView");
        view.setAccessible(true);
        Field file = ChatView.class.getDeclaredField("recordFile");
        file.setAccessible(true);
        File sound = (File) file.get(view.get(chat));
        Files.write(sound.toPath(), new byte[2048]);
        AppDriver.run(2000);
        touch(talk, MotionEvent.ACTION_UP);
        assertTrue(AppDriver.until(() -> gate() != null, WAIT));
        AppDriver.onMain(() -> gate().findViewById(R.id.tv30).performClick());
        assertTrue(AppDriver.until(() -> {
            JSONObject last = BackendServer.get().imLastMessage("10001", "10004");
            return last != null && last.getIntValue("elemType") == 4;
        }, WAIT));
        JSONObject voice = BackendServer.get().imLastMessage("10001", "10004");
        assertTrue(voice.toJSONString(), voice.getIntValue("duration") >= 3);
        assertEquals(2048, download(voice.getString("url")).length);
    }

    /** Taps the view that shows {@code text} in {@code root} (or its nearest clickable parent). */
    private static boolean tapText(View root, String text) {
        return AppDriver.onMain(() -> {
            View v = AppDriver.find(root, text);
            while (v != null && !v.hasOnClickListeners()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return v != null && v.performClick();
        });
    }

    /**
     * A rose sent from the chat's gift dialog costs its coin, the dialog shows the new balance, and the receiver
     * has the gift message; ten roses chosen in the quantity list cost ten coins.
     */
    @Test
    public void giftFromTheChatReachesTheReceiver() {
        BackendServer.get().imSendText("10001", "10004", "Nice weekend?");
        MainActivity main = openMessages(HAO);
        assertTrue(rows(main), AppDriver.until(() -> rows(main).contains("Nice weekend?"), WAIT));
        ChatRoomActivity chat = openChat(main, 0);
        AppDriver.click(R.id.btn_more);
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> chat.findViewById(R.id.gift) != null
                && chat.findViewById(R.id.gift).isShown()), WAIT));
        AppDriver.click(R.id.gift);
        Dialog gifts = AppDriver.onMain(() -> ((DialogFragment) chat.getSupportFragmentManager()
                .findFragmentByTag("GiftDialog2")).getDialog());
        View panel = gifts.getWindow().getDecorView();
        assertTrue(AppDriver.texts(panel), AppDriver.until(() -> AppDriver.texts(panel).contains("Rose")
                && AppDriver.texts(panel).contains("1000"), WAIT));
        assertTrue(tapText(panel, "Rose"));
        AppDriver.onMain(() -> gifts.findViewById(R.id.send2).performClick());
        assertTrue(AppDriver.texts(panel), AppDriver.until(() -> AppDriver.texts(panel).contains("999"), WAIT));
        assertEquals(999, BackendServer.get().balance("10004", "coin"));
        assertTrue(AppDriver.until(() -> {
            JSONObject last = BackendServer.get().imLastMessage("10001", "10004");
            return last != null && last.getIntValue("elemType") == 2
                    && new String(Base64.getDecoder().decode(last.getString("data"))).contains("\"sendUserGift\"");
        }, WAIT));

        AppDriver.onMain(() -> gifts.findViewById(R.id.composer_open).performClick());
        View numbers = AppDriver.onMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertTrue(AppDriver.until(() -> tapText(numbers, "10"), WAIT));
        AppDriver.onMain(() -> gifts.findViewById(R.id.send2).performClick());
        assertTrue(AppDriver.texts(panel), AppDriver.until(() -> AppDriver.texts(panel).contains("989"), WAIT));
        assertEquals(989, BackendServer.get().balance("10004", "coin"));
    }

    /** The receiver's side: a gift Hao sends through the backend stand-in shows in Lin's chat. */
    @Test
    public void giftArrivesInTheReceiversOpenChat() throws Exception {
        BackendServer.get().imSendText("10004", "10001", "A present for you");
        MainActivity main = openMessages("13800000001");
        assertTrue(rows(main), AppDriver.until(() -> rows(main).contains("A present for you"), WAIT));
        ChatRoomActivity chat = openChat(main, 0);
        assertTrue(messages(chat), AppDriver.until(() -> messages(chat).contains("A present for you"), WAIT));
        Request send = new Request.Builder().url(BackendServer.HOST + "/appapi/v2/gift/sendGift")
                .header("token", BackendServer.get().tokenFor("10004"))
                .post(RequestBody.create(MediaType.parse("application/json"),
                        "{\"toUserId\":\"10001\",\"giftId\":\"3\",\"nums\":1}"))
                .build();
        try (Response r = new OkHttpClient().newCall(send).execute()) {
            assertTrue(r.body().string().contains("\"code\":0"));
        }
        assertTrue(messages(chat), AppDriver.until(() -> messages(chat).contains("[Ring]"), WAIT));
    }

    /** The first view under {@code v} whose tag {@code key} (0: the plain tag) passes {@code test}. */
    private static View tagged(View v, int key, Predicate<Object> test) {
        Object tag = key == 0 ? v.getTag() : v.getTag(key);
        if (tag != null && test.test(tag)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tagged(((ViewGroup) v).getChildAt(i), key, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the receiver's last message from 10001 to 10004 at the relay. */
    private static String lastTextToHao() {
        JSONObject last = BackendServer.get().imLastMessage("10004", "10001");
        return last == null ? null : last.getString("text");
    }

    /**
     * Pinning a conversation in the list, a received location's preview, a quick phrase, an emoji and revoking
     * one's own message, then following Hao from the menu, as Lin (a woman, who writes free).
     */
    @Test
    public void chatExtrasPinLocationPhraseEmojiAndRevoke() {
        BackendServer.get().imSendLocation("10004", "10001", "{\"name\":\"Coffee Lab\",\"info\":\"12 Bay Road\"}",
                113.93, 22.52);
        BackendServer.get().imSendText("10004", "10001", "Hello Lin");
        MainActivity main = openMessages("13800000001");
        assertTrue(rows(main), AppDriver.until(() -> rows(main).contains("Hello Lin"), WAIT));
        AppDriver.onMain(() -> ((RecyclerView) main.findViewById(R.id.base_refresh_view_new)).getChildAt(0)
                .findViewById(R.id.pin_button).performClick());
        assertTrue(rows(main), AppDriver.until(() -> rows(main).contains("[\u53d6\u6d88\u7f6e\u9876]"), WAIT));

        ChatRoomActivity chat = openChat(main, 0);
        assertTrue(messages(chat), AppDriver.until(() -> messages(chat).contains("[Coffee Lab][12 Bay Road]"), WAIT));
        View phrases = chat.findViewById(R.id.icebreak_list);
        assertTrue(AppDriver.until(() -> AppDriver.texts(phrases).contains("Hi, nice to meet you"), WAIT));
        assertTrue(tapText(phrases, "Hi, nice to meet you"));
        assertTrue(AppDriver.until(() -> "Hi, nice to meet you".equals(lastTextToHao()), WAIT));

        AppDriver.run(600);
        AppDriver.click(R.id.ckb_facial);
        View emojis = chat.findViewById(R.id.emoji_panel);
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> emojis.isShown()), WAIT));
        String emoji = AppDriver.onMain(() -> {
            View icon = tagged(emojis, 0, t -> t instanceof String && ((String) t).startsWith("["));
            icon.performClick();
            return (String) icon.getTag();
        });
        assertEquals(emoji, AppDriver.onMain(() -> ((TextView) chat.findViewById(R.id.voice_input)).getText()
                .toString()));
        AppDriver.run(600);
        AppDriver.click(R.id.btn_send);
        assertTrue(AppDriver.until(() -> emoji.equals(lastTextToHao()), WAIT));

        // the emoji panel closes; scrolled down, the list shows the message
        AppDriver.click(R.id.ckb_facial);
        RecyclerView list = chat.findViewById(R.id.message_list);
        AppDriver.onMain(() -> list.scrollToPosition(list.getAdapter().getItemCount() - 1));
        Predicate<Object> sent = m -> emoji.equals(ImManager.getInstance().getMessageKey((ImMessageBean) m));
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> tagged(list, R.id.copy, sent) != null), WAIT));
        assertTrue(AppDriver.onMain(() -> tagged(list, R.id.copy, sent).performLongClick()));
        AppDriver.onMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.del).performClick());
        assertTrue(AppDriver.until(() -> BackendServer.get().imLastMessage("10004", "10001").getIntValue("status") == 6,
                WAIT));
        String recalled = chat.getString(R.string.chat_tips_recall_self);
        assertTrue(messages(chat), AppDriver.until(() -> messages(chat).contains(recalled), WAIT));

        AppDriver.click(R.id.btn_menu);
        assertTrue(tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.add_follow_chat)));
        AppDriver.run(1000);
        AppDriver.click(R.id.btn_menu);
        assertTrue("the menu offers to unfollow", AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("[" + chat.getString(R.string.cancel_follow_chat) + "]"));
    }
}
