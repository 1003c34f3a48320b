package com.dorlenia.xilove;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorlenia.xilove.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test (surefire doesn't pick it up): the app's start, run by {@link Launch}. It starts the app from its
 * launcher against the backend stand-in, lets it route itself, prints the screen it ends on and writes
 * {@code target/start.png}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScenario {
    @Test
    public void start() throws Exception {
        BackendServer.start();
        AppDriver.launch();
        // Runs for the "start.millis" system property, or 8000 ms if it is not set.
        Activity top = AppDriver.run(Long.getLong("start.millis", 8000));
        Dialog dialog = AppDriver.onMain(ShadowDialog::getLatestDialog);
        // The latest dialog may already have been dismissed, so it is overlaid only while it still
        // shows.
        boolean onTop = dialog != null && AppDriver.onMain(dialog::isShowing);
        System.out.println("[start] " + top.getClass().getName() + " " + AppDriver.texts(top.getWindow().getDecorView())
                + (onTop ? " dialog " + AppDriver.texts(dialog.getWindow().getDecorView()) : ""));
        Bitmap b = AppDriver.onMain(() -> {
            View decor = top.getWindow().getDecorView();
            // A decor view that was never laid out measures 0, and createBitmap throws on a zero
            // size, so each side is at least 1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            if (onTop) {
                View d = dialog.getWindow().getDecorView();
                // Dims the screen with partly transparent black, then centres the dialog. For
                // example, a 1080-wide bitmap with an 800-wide dialog shifts right by 140.
                canvas.drawColor(0x99000000);
                canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
            }
            return bitmap;
        });
        // The absolute path makes getParentFile non-null even for a bare file name given in
        // "screenshot".
        File out = new File(System.getProperty("screenshot", "target/start.png")).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("[start] screenshot " + out);
    }
}
