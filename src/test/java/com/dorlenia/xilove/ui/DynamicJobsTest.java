/*
 * Robolectric UI tests for the dynamics feed and the signed-in user's own profile. Each test signs
 * in through AppDriver, taps real views, and then checks what the screen shows or what
 * BackendServer recorded. Every test starts from the @Before hook, which starts BackendServer and
 * reinstalls the app. A helper such as openSquare or openProfileEditor then signs in and
 * navigates, and the test drives screens and dialogs found by shown text, view id or fragment tag.
 * The private helpers at the end (row, scrollTo, lists, find, clickText) locate views by their
 * text across RecyclerViews, scrolling each list one position at a time while the text is not yet
 * bound; all view access goes through AppDriver.onMain, and loading is polled with AppDriver.until
 * or waitFor, bounded by WAIT.
 */
package com.dorlenia.xilove.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.PhotoBean;
import com.dorlenia.xilove.server.BackendServer;
import com.dorlenia.xilove.video.LocalVideoChooseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The dynamics jobs and my profile and content, each signed in through the app's own
 * login, driven through its screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicJobsTest {
    /**
     * Bound passed to every AppDriver.until and waitFor call in this class; a wait that runs out
     * makes the surrounding assertTrue or assertNotNull fail.
     */
    private static final long WAIT = 15000;
    /** Hao (10004): one dynamic of his own, "Reached the summit!". */
    private static final String HAO = "13800000004";

    /**
     * Runs before each test, starting BackendServer first and then installing the app fresh, so
     * each test begins from a new install with the server running.
     */
    @Before
    public void freshInstall() throws Exception {
        BackendServer.start();
        AppDriver.freshInstall();
    }

    /**
     * JUnit runs this after every test, failed ones included, so the app is closed through
     * AppDriver each time.
     */
    @After
    public void close() {
        AppDriver.close();
    }

    /** Signs in, opens the square (广场) of the home tab and waits for its list. */
    private static MainActivity openSquare(String mobile, String waitText) {
        // signIn returns the screen it ends on; the cast assumes MainActivity, and the assertion
        // message names the top screen when sign-in ends elsewhere.
        MainActivity main = (MainActivity) AppDriver.signIn(mobile);
        assertNotNull("main, not " + AppDriver.top(), main);
        // Lets the app run before the 广场 label is looked up on the home screen.
        AppDriver.run(1500);
        clickText("广场");
        // row asserts by itself and never returns null, so the real work of this line is the wait
        // for waitText; the message texts are collected before that wait starts, because arguments
        // are evaluated left to right.
        assertNotNull(AppDriver.texts(main), row(waitText));
        return main;
    }

    /** The square lists everyone's dynamics; an author's avatar opens the profile with that user's only. */
    @Test
    public void browseDynamics() {
        openSquare(HAO, "Reached the summit!");
        assertNotNull(row("New song practice tonight"));
        // avatar_area is tapped inside the row of another author's dynamic, which leads to that
        // author's profile.
        clickIn(row("Sunset at the bay"), R.id.avatar_area);
        UserActivity profile = AppDriver.waitFor(UserActivity.class, WAIT);
        assertNotNull("profile, not " + AppDriver.top(), profile);
        // row returns the direct child of a RecyclerView, so its parent is the list; row now
        // searches the profile screen, which is on top.
        RecyclerView list = (RecyclerView) row("Sunset at the bay").getParent();
        // A count of 1 shows the profile lists that author's dynamics alone, not the square's full
        // list.
        assertEquals("Lin's dynamic only", 1, (int) AppDriver.onMain(() -> list.getAdapter().getItemCount()));
    }

    /**
     * A dynamic with nothing written and nothing picked is refused; a text with a gallery image is uploaded to
     * the stand-in and posted, and shows in the square.
     */
    @Test
    public void postDynamicWithImage() throws Exception {
        openSquare(HAO, "Reached the summit!");
        // Two gallery pictures are added before the publish screen opens, so its grid has items at
        // positions 0 and 1 to tap below.
        galleryPicture("river.png");
        galleryPicture("lake.png");
        AppDriver.click(R.id.floatingAction);
        DynamicPublishActivity publish = AppDriver.waitFor(DynamicPublishActivity.class, WAIT);
        assertNotNull("publish, not " + AppDriver.top(), publish);
        AppDriver.click(R.id.btn_publish);
        assertTrue(AppDriver.until(() -> "write something or add a picture, video or voice"
                .equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // After the refusal, the publish screen is still the top screen.
        assertTrue(AppDriver.top() instanceof DynamicPublishActivity);
        AppDriver.type(R.id.edit, "Morning run by the river");
        RecyclerView grid = publish.findViewById(R.id.recyclerView);
        // Waits until the grid has bound position 1, meaning at least two items, before positions
        // 0 and 1 are tapped.
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> grid.findViewHolderForAdapterPosition(1) != null), WAIT));
        // Positions 0 and 1 are tapped in that order to pick both gallery pictures.
        AppDriver.onMain(() -> grid.findViewHolderForAdapterPosition(0).itemView.performClick());
        AppDriver.onMain(() -> grid.findViewHolderForAdapterPosition(1).itemView.performClick());
        // the preview deletes the second picked picture and then shows the one left
        AppDriver.click(R.id.btn_preview);
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, so it is read right
        // after btn_preview to get the viewer.
        Dialog viewer = AppDriver.onMain(ShadowDialog::getLatestDialog);
        // The pager is moved to page 1, the second picture, so deleteImg acts on that one.
        AppDriver.onMain(() -> ((ViewPager) viewer.findViewById(R.id.vpPages)).setCurrentItem(1));
        AppDriver.onMain(() -> viewer.findViewById(R.id.deleteImg).performClick());
        // The confirmation is a newer dialog, so getLatestDialog now returns it; the viewer stays
        // reachable through the viewer local.
        Dialog confirm = AppDriver.onMain(ShadowDialog::getLatestDialog);
        AppDriver.onMain(() -> {
            View item = find(confirm.getWindow().getDecorView(), "删除");
            // The 删除 text can sit in a view that is not clickable itself; the loop climbs to its
            // nearest clickable ancestor.
            while (!item.isClickable()) {
                item = (View) item.getParent();
            }
            item.performClick();
        });
        // Two pictures with one deleted gives 1/1, page one of one.
        assertEquals("1/1", textIn(viewer.getWindow().getDecorView(), R.id.tvPageIndex));
        AppDriver.onMain(() -> viewer.findViewById(R.id.closeImg).performClick());
        AppDriver.click(R.id.btn_publish);
        // Getting back to MainActivity is taken as the sign that the post went through.
        assertNotNull(AppDriver.waitFor(MainActivity.class, WAIT));
        // the square reloads when the user comes back to it from another tab
        clickText("推荐");
        clickText("广场");
        assertNotNull(row("Morning run by the river"));
    }

    /** A voice clip recorded on the publish screen is uploaded and posted as a voice dynamic. */
    @Test
    public void postVoiceDynamic() {
        openSquare(HAO, "Reached the summit!");
        AppDriver.click(R.id.floatingAction);
        DynamicPublishActivity publish = AppDriver.waitFor(DynamicPublishActivity.class, WAIT);
        assertNotNull("publish, not " + AppDriver.top(), publish);
        AppDriver.click(R.id.btn_voice);
        // dialog waits until the AudioRecordDialog fragment is attached to the top screen and its
        // dialog is showing.
        DialogFragment record = dialog("AudioRecordDialog");
        // The first tap on the wave starts the recording; the second tap, after
        // AppDriver.run(3500), stops it, and send hands the clip to the publish screen.
        AppDriver.onMain(() -> record.getDialog().findViewById(R.id.imgRecordWave).performClick());
        AppDriver.run(3500);
        AppDriver.onMain(() -> record.getDialog().findViewById(R.id.imgRecordWave).performClick());
        AppDriver.onMain(() -> record.getDialog().findViewById(R.id.btnAudioRecordSend).performClick());
        // The test treats media_info ending in "s" as the voice clip having been attached.
        assertTrue(AppDriver.until(() -> textIn(publish.getWindow().getDecorView(), R.id.media_info).endsWith("s"), WAIT));
        AppDriver.click(R.id.btn_publish);
        assertNotNull(AppDriver.waitFor(MainActivity.class, WAIT));
    }

    /** A video from the device's videos is uploaded and posted as a video dynamic. */
    @Test
    public void postVideoDynamic() throws Exception {
        // The video row is inserted into the MediaStore before sign-in, so the chooser finds it
        // when it queries.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DISPLAY_NAME, "hike.mp4");
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // MediaStore durations are in milliseconds, so this clip is 5 seconds long.
        row.put(MediaStore.Video.Media.DURATION, 5000);
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        // writeMedia fills the file MediaStore keeps for this row; the bytes it writes are a small
        // PNG bitmap.
        writeMedia(resolver, uri);
        openSquare(HAO, "Reached the summit!");
        AppDriver.click(R.id.floatingAction);
        DynamicPublishActivity publish = AppDriver.waitFor(DynamicPublishActivity.class, WAIT);
        assertNotNull("publish, not " + AppDriver.top(), publish);
        AppDriver.click(R.id.btn_video);
        LocalVideoChooseActivity videos = AppDriver.waitFor(LocalVideoChooseActivity.class, WAIT);
        assertNotNull("videos, not " + AppDriver.top(), videos);
        RecyclerView grid = videos.findViewById(R.id.recyclerView);
        // Exactly one child means the single inserted video is listed.
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> grid.getChildCount() == 1), WAIT));
        AppDriver.onMain(() -> grid.getChildAt(0).performClick());
        // The same instance coming back shows the chooser returned to the open publish screen
        // rather than starting a new one.
        assertTrue(AppDriver.waitFor(DynamicPublishActivity.class, WAIT) == publish);
        assertTrue(AppDriver.until(() -> textIn(publish.getWindow().getDecorView(), R.id.media_info).endsWith(".mp4"), WAIT));
        AppDriver.click(R.id.btn_publish);
        assertNotNull(AppDriver.waitFor(MainActivity.class, WAIT));
    }

    /** Like Lin's dynamic in the square, then Mei's comment on it in the details. */
    @Test
    public void likeDynamicAndComment() {
        openSquare(HAO, "Sunset at the bay");
        // The like count is read from the text of like_button itself and polled until it shows 1.
        clickIn(row("Sunset at the bay"), R.id.like_button);
        assertTrue(AppDriver.until(() -> "1".equals(textIn(row("Sunset at the bay"), R.id.like_button)), WAIT));
        // The row is fetched once into a local, so the lambda below captures an effectively final
        // view.
        View sunset = row("Sunset at the bay");
        AppDriver.onMain(() -> sunset.performClick());
        assertNotNull(AppDriver.waitFor(DynamicDetailsActivity.class, WAIT));
        // On the details screen, row searches that screen's lists; the comment row has its own
        // btn_like, which carries its own count.
        clickIn(row("What a view!"), R.id.btn_like);
        assertTrue(AppDriver.until(() -> "1".equals(textIn(row("What a view!"), R.id.btn_like)), WAIT));
    }

    /** Comment on Lin's dynamic in its details, and open the replies to Mei's comment. */
    @Test
    public void commentAndReadReplies() {
        openSquare(HAO, "Sunset at the bay");
        View sunset = row("Sunset at the bay");
        AppDriver.onMain(() -> sunset.performClick());
        DynamicDetailsActivity details = AppDriver.waitFor(DynamicDetailsActivity.class, WAIT);
        assertNotNull(details);
        assertNotNull(row("Thank you, Mei!"));
        // btn_expand inside the comment row shows its replies, after which a further reply text
        // must be found.
        clickIn(row("Thank you, Mei!"), R.id.btn_expand);
        assertNotNull(row("Take me along next time"));
        // commentWindow sits in the dynamic's own row on the details screen and opens the comment
        // input.
        clickIn(row("Sunset at the bay"), R.id.commentWindow);
        // The input fragment is looked up directly by tag, without the polling of the dialog
        // helper, so it must already be attached once clickIn returns.
        Dialog input = AppDriver.onMain(() -> ((DialogFragment) details.getSupportFragmentManager()
                .findFragmentByTag("VideoInputDialogFragment")).getDialog());
        AppDriver.onMain(() -> ((EditText) input.findViewById(R.id.editComment)).setText("Lovely colours"));
        AppDriver.onMain(() -> input.findViewById(R.id.btnSend).performClick());
        // row scrolls the details lists until the sent comment appears, which requires the send to
        // have reached the list.
        assertNotNull(row("Lovely colours"));
    }

    /** Sharing my own dynamic to WeChat: the share SDK stand-in refuses, the app says the share failed. */
    @Test
    public void shareDynamicFails() {
        MainActivity main = openSquare(HAO, "Reached the summit!");
        clickIn(row("Reached the summit!"), R.id.share_area);
        DialogFragment share = AppDriver.onMain(() -> (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("CommonShareDialogFragment"));
        assertNotNull("share dialog", share);
        // The platform list belongs to the dialog's window and is read on the main thread like
        // every other view.
        RecyclerView platforms = AppDriver.onMain(() -> share.getDialog().findViewById(R.id.recycler_view));
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> platforms.getChildCount() > 0), WAIT));
        // Child 0 is the first platform shown; the share through it is expected to end in the
        // share_failed toast.
        AppDriver.onMain(() -> platforms.getChildAt(0).performClick());
        assertTrue(AppDriver.until(() -> main.getString(R.string.share_failed).equals(ShadowToast.getTextOfLatestToast()), WAIT));
    }

    /** Opens "me" and its profile editor. */
    private static UserSettingActivity openProfileEditor(String mobile) {
        MainActivity main = (MainActivity) AppDriver.signIn(mobile);
        assertNotNull("main, not " + AppDriver.top(), main);
        // The tab view tagged 4 is the one this helper opens as "me".
        AppDriver.onMain(() -> main.findViewById(R.id.activity_main_tabGroup).findViewWithTag(4).performClick());
        AppDriver.run(500);
        AppDriver.click(R.id.userSettingView);
        UserSettingActivity setting = AppDriver.waitFor(UserSettingActivity.class, WAIT);
        assertNotNull("profile editor, not " + AppDriver.top(), setting);
        return setting;
    }

    /** The dialog fragment {@code tag} the screen on top shows. */
    private static DialogFragment dialog(String tag) {
        // A one-element array carries the fragment out of the lambda, which can only capture
        // effectively final locals.
        DialogFragment[] f = new DialogFragment[1];
        // Each poll rereads the fragment from the current top screen, so a dialog shown by a newly
        // started activity is also found; the top screen must be a FragmentActivity, or the cast
        // throws.
        assertTrue("no dialog " + tag, AppDriver.until(() -> (f[0] = AppDriver.onMain(() -> (DialogFragment)
                ((FragmentActivity) AppDriver.top()).getSupportFragmentManager().findFragmentByTag(tag))) != null
                && AppDriver.onMain(() -> f[0].getDialog() != null && f[0].getDialog().isShowing()), WAIT));
        return f[0];
    }

    /**
     * Nickname (an empty one is refused), age and city, each saved on the server and shown again; an album
     * picture, cropped and uploaded, becomes the avatar.
     */
    @Test
    public void editProfile() throws Exception {
        UserSettingActivity setting = openProfileEditor(HAO);
        AppDriver.onMain(() -> row("昵称").performClick());
        DialogFragment nickname = dialog("SetProfileNameDialogFragment");
        // An empty name is tried first, and the nickname_empty toast is read at once, without
        // polling.
        AppDriver.onMain(() -> ((TextView) nickname.getDialog().findViewById(R.id.input)).setText(""));
        AppDriver.onMain(() -> nickname.getDialog().findViewById(R.id.confirm).performClick());
        assertEquals(setting.getString(R.string.nickname_empty), ShadowToast.getTextOfLatestToast());
        AppDriver.onMain(() -> ((TextView) nickname.getDialog().findViewById(R.id.input)).setText("Haoran"));
        AppDriver.onMain(() -> nickname.getDialog().findViewById(R.id.confirm).performClick());
        // The tv_subtitle of the 昵称 row shows the saved value and is polled until it reads the new
        // name.
        assertTrue(AppDriver.until(() -> "Haoran".equals(textIn(row("昵称"), R.id.tv_subtitle)), WAIT));

        AppDriver.onMain(() -> row("年龄").performClick());
        DialogFragment age = dialog("SetProfileDialogFragment1");
        // The wheel is set by position; the assertion below expects position 7 to show as 25.
        AppDriver.onMain(() -> ((com.zyyoona7.wheel.WheelView<?>) age.getDialog().findViewById(R.id.wheel_view_picker))
                .setSelectedItemPosition(7));
        AppDriver.onMain(() -> age.getDialog().findViewById(R.id.confirm).performClick());
        assertTrue(AppDriver.until(() -> "25".equals(textIn(row("年龄"), R.id.tv_subtitle)), WAIT));

        AppDriver.onMain(() -> row("城市").performClick());
        DialogFragment city = dialog("SetProfileDialogFragment2");
        AppDriver.onMain(() -> {
            // Both columns of the picker are set by position; positions 1 and 0 are expected to
            // read Beijing.
            com.zyyoona7.picker.OptionsPickerView<?> picker = city.getDialog().findViewById(R.id.options_picker);
            picker.setOpt1SelectedPosition(1);
            picker.setOpt2SelectedPosition(0);
        });
        AppDriver.onMain(() -> city.getDialog().findViewById(R.id.confirm).performClick());
        assertTrue(AppDriver.until(() -> "Beijing".equals(textIn(row("城市"), R.id.tv_subtitle)), WAIT));

        // The server's avatar before the change, compared below to tell that a new one was saved.
        String avatar = avatar();
        galleryPicture("face.png");
        // READ_MEDIA_IMAGES is granted up front so that tapping the avatar leads on to the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AppDriver.click(R.id.avatariv);
        clickMenuItem(setting.getString(R.string.img_from_gal));
        ChatChooseImageActivity album = AppDriver.waitFor(ChatChooseImageActivity.class, WAIT);
        assertNotNull("album, not " + AppDriver.top(), album);
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        // One child means the album lists the single picture added just above.
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> grid.getChildCount() == 1), WAIT));
        AppDriver.onMain(() -> grid.getChildAt(0).performClick());
        AppDriver.click(R.id.sure);
        assertTrue(AppDriver.waitFor(UserSettingActivity.class, WAIT) == setting);
        // Two conditions must both hold: the server's avatar differs from before, and it ends with
        // the file name of one of the server's recorded uploads, which ties the saved avatar to
        // the uploaded crop.
        assertTrue("cropped, uploaded and saved", AppDriver.until(() -> !avatar.equals(avatar())
                && BackendServer.get().uploads().stream().anyMatch(u -> avatar().endsWith(new File(u).getName())), WAIT));
        // onBackPressed is called on the main thread, as a press of the back key would be.
        AppDriver.onMain(() -> setting.onBackPressed());
        assertNotNull(AppDriver.waitFor(MainActivity.class, WAIT));
        // After the return, the session's cached user must carry the same avatar string as the
        // server.
        assertTrue("on the Me tab", AppDriver.until(() -> avatar().equals(UserSession.getInstance().getUser().getAvatar()), WAIT));
    }

    /** Hao's avatar as the server keeps it. */
    private static String avatar() {
        // Reads the avatar field of user id 10004 straight from the server's user record.
        return BackendServer.get().user("10004").getString("avatar");
    }

    /**
     * A new signature, typed on its own screen, is saved and shown back in the profile editor; a voice intro
     * recorded in its dialog is uploaded and marked as uploaded.
     */
    @Test
    public void editSignature() {
        UserSettingActivity setting = openProfileEditor(HAO);
        AppDriver.click(R.id.rl_signature);
        assertNotNull("signature screen, not " + AppDriver.top(), AppDriver.waitFor(SetSignatureActivity.class, WAIT));
        AppDriver.type(R.id.searchInput, "Mountains on Sundays");
        AppDriver.click(R.id.btn_ok);
        assertNotNull(AppDriver.waitFor(UserSettingActivity.class, WAIT));
        assertTrue(AppDriver.until(() -> "Mountains on Sundays".equals(textIn(AppDriver.top().getWindow().getDecorView(),
                R.id.signature)), WAIT));
        AppDriver.click(R.id.tv_upload_voice);
        DialogFragment voice = dialog("SignatureRecordDialog");
        AppDriver.onMain(() -> voice.getDialog().findViewById(R.id.record_button).performLongClick());
        AppDriver.run(3500);
        AppDriver.onMain(() -> voice.getDialog().findViewById(R.id.stop_button).performClick());
        AppDriver.onMain(() -> voice.getDialog().findViewById(R.id.submitButton).performClick());
        assertTrue(AppDriver.until(() -> "已上传".equals(textIn(AppDriver.top().getWindow().getDecorView(),
                R.id.tv_voice_status)), WAIT));
    }

    /**
     * My album; two gallery pictures published as private come first, one is made public from its menu, then
     * deleted, and is gone.
     */
    @Test
    public void publishMakePublicThenDeleteAlbumPhoto() throws Exception {
        galleryPicture("album.png");
        galleryPicture("album2.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        openProfileEditor(HAO);
        AppDriver.click(R.id.my_photo);
        MyPhotoActivity album = AppDriver.waitFor(MyPhotoActivity.class, WAIT);
        assertNotNull("album, not " + AppDriver.top(), album);
        // The first visible RecyclerView in tree order is taken as the photo list; lists leaves
        // out hidden subtrees.
        RecyclerView photos = AppDriver.onMain(() -> {
            List<RecyclerView> l = new ArrayList<>();
            lists(album.getWindow().getDecorView(), l);
            return l.get(0);
        });
        // Two photos are shown before publishing, so publishing the two new pictures should bring
        // the adapter count to 4.
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> photos.getChildCount() == 2), WAIT));
        AppDriver.click(R.id.btn_ok);
        MyPhotoPubActivity pub = AppDriver.waitFor(MyPhotoPubActivity.class, WAIT);
        assertNotNull("publish, not " + AppDriver.top(), pub);
        AppDriver.click(R.id.live_cover_view);
        clickMenuItem(pub.getString(R.string.pick_from_album));
        ImageSelectActivity gallery = AppDriver.waitFor(ImageSelectActivity.class, WAIT);
        assertNotNull("gallery, not " + AppDriver.top(), gallery);
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> grid.getChildCount() == 2), WAIT));
        // Each picture is selected through its check_mark view rather than by a tap on the whole
        // item.
        AppDriver.onMain(() -> grid.getChildAt(0).findViewById(R.id.check_mark).performClick());
        AppDriver.onMain(() -> grid.getChildAt(1).findViewById(R.id.check_mark).performClick());
        AppDriver.click(R.id.sure);
        assertTrue(AppDriver.waitFor(MyPhotoPubActivity.class, WAIT) == pub);
        // checkbox marks the upload as private, which the check on items 0 and 1 confirms
        // afterwards.
        AppDriver.click(R.id.checkbox);
        AppDriver.click(R.id.tv_submit);
        // The same instance comes back, so photos still refers to the album's live list.
        assertTrue(AppDriver.waitFor(MyPhotoActivity.class, WAIT) == album);
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> photos.getAdapter().getItemCount() == 4), WAIT));
        // The adapter's items are read as PhotoBean; the two new photos are expected at positions
        // 0 and 1.
        assertTrue("both published as private", AppDriver.onMain(() -> ((PhotoBean) ((BaseListAdapter<?>) photos.getAdapter()).getItems().get(0)).isPrivate()
                && ((PhotoBean) ((BaseListAdapter<?>) photos.getAdapter()).getItems().get(1)).isPrivate()));

        // Child 0 is the first photo shown, one of the two just published.
        AppDriver.onMain(() -> photos.getChildAt(0).performClick());
        PhotoDetailActivity detail = AppDriver.waitFor(PhotoDetailActivity.class, WAIT);
        assertNotNull("photo, not " + AppDriver.top(), detail);
        // tv_close opens the photo's menu; it is tapped once for make-public and again for delete.
        AppDriver.click(R.id.tv_close);
        clickMenuItem(detail.getString(R.string.photo_make_public));
        // Making the photo public opens another dialog, and its tv30 view is tapped to go ahead.
        AppDriver.onMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv30).performClick());
        AppDriver.run(1000);
        AppDriver.click(R.id.tv_close);
        clickMenuItem(detail.getString(R.string.item_delete));
        assertNotNull(AppDriver.waitFor(MyPhotoActivity.class, WAIT));
        // The count falls from 4 to 3 after the delete.
        assertTrue(AppDriver.until(() -> AppDriver.onMain(() -> photos.getAdapter().getItemCount() == 3), WAIT));
    }

    /** Taps the item {@code text} of the menu dialog just shown. */
    private static void clickMenuItem(String text) {
        // The search and the click both touch views, so they run together on the main thread.
        AppDriver.onMain(() -> {
            View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
            assertNotNull("no menu item " + text, item);
            while (!item.isClickable()) {
                item = (View) item.getParent();
            }
            item.performClick();
        });
        AppDriver.run(300);
    }

    /** Lin sees the hearts Hao gave her in her gift list. */
    @Test
    public void receivedGifts() {
        // Signs in as a different user, the one the gift list below belongs to.
        MainActivity main = (MainActivity) AppDriver.signIn("13800000001");
        assertNotNull("main, not " + AppDriver.top(), main);
        AppDriver.onMain(() -> main.findViewById(R.id.activity_main_tabGroup).findViewWithTag(4).performClick());
        AppDriver.run(1000);
        AppDriver.click(R.id.flyt_giftView);
        MyGIftActivity gifts = AppDriver.waitFor(MyGIftActivity.class, WAIT);
        assertNotNull("gifts, not " + AppDriver.top(), gifts);
        // row waits for the gift list to show an item whose text starts with Heart.
        assertNotNull(row("Heart"));
    }

    // ---- helpers: what a user sees and taps

    /** Puts one picture into the device's gallery through MediaStore, as a camera app does. */
    private static void galleryPicture(String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The MediaStore assigns the new row a file path, which writeMedia reads back.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        writeMedia(resolver, uri);
    }

    /** Writes a small picture into the file MediaStore keeps for {@code uri}. */
    private static void writeMedia(ContentResolver resolver, Uri uri) throws Exception {
        String path;
        // Only the DATA column is projected; the first row of the cursor holds the path of the
        // inserted item.
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            path = c.getString(0);
        }
        // The folders of the path MediaStore chose may not exist yet, so they are made before
        // writing.
        new File(path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            // A blank 16x16 ARGB bitmap is compressed to PNG; PNG is lossless, so the quality
            // argument of 100 has no effect.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the first shown text {@code text} of the screen on top (or its nearest clickable parent). */
    private static void clickText(String text) {
        AppDriver.onMain(() -> {
            // Searches the whole window of the top screen; find matches by prefix, so the first
            // text that starts with text wins.
            View v = find(AppDriver.top().getWindow().getDecorView(), text);
            assertNotNull("no text " + text, v);
            // Climbs to the nearest clickable ancestor and stops at the root, whose parent is not
            // a View; if nothing on the way is clickable, the root is clicked.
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
        // The array lets the polling lambda hand back the row it found.
        View[] row = new View[1];
        // scrollTo is retried until it finds the text or WAIT runs out, which covers lists that
        // are still loading.
        assertTrue("no row " + text, AppDriver.until(() -> (row[0] = scrollTo(text)) != null, WAIT));
        return row[0];
    }

    /**
     * Looks for text on the top screen, first as it is laid out, then by scrolling each visible
     * RecyclerView one position at a time. It returns the ancestor of the match that is a direct
     * child of a RecyclerView, the root when the match lies outside any list, or null when there
     * is no match. For example, a TextView inside a LinearLayout row of a RecyclerView yields the
     * LinearLayout.
     */
    private static View scrollTo(String text) {
        List<RecyclerView> lists = new ArrayList<>();
        View decor = AppDriver.onMain(() -> AppDriver.top().getWindow().getDecorView());
        View found = AppDriver.onMain(() -> {
            lists(decor, lists);
            return find(decor, text);
        });
        for (RecyclerView list : lists) {
            // A list with no adapter counts as empty and is not scrolled.
            int count = AppDriver.onMain(() -> list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
            // The loop condition stops all scrolling once any list yields a match, so later lists
            // are left untouched.
            for (int i = 0; found == null && i < count; i++) {
                int pos = i;
                AppDriver.onMain(() -> list.scrollToPosition(pos));
                AppDriver.run(100);
                // AppDriver.run(100) runs between the scroll and this search, and only the
                // scrolled list is searched.
                found = AppDriver.onMain(() -> find(list, text));
            }
        }
        if (found == null) {
            return null;
        }
        // Copied to a final local so the lambda can capture it.
        View v = found;
        return AppDriver.onMain(() -> {
            View r = v;
            while (r.getParent() instanceof View && !(r.getParent() instanceof RecyclerView)) {
                r = (View) r.getParent();
            }
            return r;
        });
    }

    /**
     * Collects visible RecyclerViews depth-first, each parent before its children; a view that is
     * not VISIBLE is skipped together with its whole subtree, so lists in hidden pages are left
     * out.
     */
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
        // Casts to TextView, so id must name a TextView or a subclass such as Button inside
        // parent; a missing id gives null, and the call then throws.
        return AppDriver.onMain(() -> ((TextView) parent.findViewById(id)).getText().toString());
    }

    /** Taps the view {@code id} inside {@code parent}. */
    private static void clickIn(View parent, int id) {
        // The tap runs on the main thread and is followed by AppDriver.run(300) before the caller
        // goes on.
        AppDriver.onMain(() -> parent.findViewById(id).performClick());
        AppDriver.run(300);
    }

    /** Like AppDriver.find, but a text view matches by its start: a comment shows its date after its text. */
    private static View find(View v, String text) {
        // Prefix matching also means a short text can hit a longer one first; for example, "删除"
        // matches any text that starts with 删除.
        return AppDriver.find(v, shown -> shown.toString().startsWith(text));
    }
}
