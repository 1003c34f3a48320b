package com.dorlenia.xilove.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.AppDriver;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.router.RouterUtils;
import com.dorlenia.xilove.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** A dynamic with text and one gallery image, posted from my dynamics, comes first there (job J36). */
@RunWith(RobolectricTestRunner.class)
public class DynamicPublishActivityTest {

    @Test
    public void postedDynamicComesFirstInMyDynamics() throws Exception {
        BackendServer.start();
        UserEntity me = new UserEntity();
        me.setId("10004");
        me.setToken(BackendServer.get().tokenFor("10004"));
        UserSession.getInstance().setUser(me);
        // One picture in the gallery, as MediaStore lists it.
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getFilesDir(), "summit.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        RoboCursor gallery = new RoboCursor();
        gallery.setColumnNames(Arrays.asList(MediaStore.Images.Media.SIZE, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE));
        gallery.setResults(new Object[][]{{picture.length(), "summit", 1L, picture.getPath(), "image/png"}});
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery);

        RouterUtils.openMyDynamic(app);
        MyDyNamicActivity mine = AppDriver.waitFor(MyDyNamicActivity.class, 3000);
        assertNotNull(mine);
        AppDriver.run(1000);
        mine.findViewById(R.id.iv_send).performClick();
        DynamicPublishActivity publish = AppDriver.waitFor(DynamicPublishActivity.class, 3000);
        assertNotNull(publish);
        AppDriver.run(1000);
        ((EditText) publish.findViewById(R.id.edit)).setText("Morning run by the river");
        RecyclerView grid = publish.findViewById(R.id.recyclerView);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        publish.findViewById(R.id.btn_publish).performClick();
        AppDriver.run(3000);
        assertTrue(publish.isFinishing());

        RouterUtils.openMyDynamic(app);
        MyDyNamicActivity again = AppDriver.waitFor(MyDyNamicActivity.class, 3000);
        AppDriver.run(1500);
        String texts = AppDriver.texts(again);
        int posted = texts.indexOf("Morning run by the river");
        assertTrue(texts, posted >= 0 && posted < texts.indexOf("Reached the summit!"));
    }
}
