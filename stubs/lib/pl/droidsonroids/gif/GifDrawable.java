package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.MediaController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for android-gif-drawable's {@code GifDrawable} (its native decoder can't load on the JVM): the GIF's first
 * frame decoded with the platform's BitmapFactory, and its play time read from the file's frame delays; it plays (as
 * a MediaPlayerControl) for that time per loop, up to the loop count, from when it is started.
 */
public class GifDrawable extends Drawable implements Animatable, MediaController.MediaPlayerControl {

    private Bitmap mBitmap;
    private final int mDuration;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int mLoopCount;
    private long mStartTime = -1;
    private long mPausedAt = -1;

    public GifDrawable(File file) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (mBitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        mDuration = readDuration(data);
        start();
    }

    /** Sums the delays of the frames' graphic control extensions, in milliseconds. */
    private static int readDuration(byte[] d) {
        int total = 0;
        int i = 13;
        if (d.length > 10 && (d[10] & 0x80) != 0) {
            i += 3 * (1 << ((d[10] & 0x07) + 1));
        }
        while (i < d.length) {
            int block = d[i] & 0xFF;
            if (block == 0x21 && i + 1 < d.length) {
                if ((d[i + 1] & 0xFF) == 0xF9 && i + 5 < d.length) {
                    total += ((d[i + 4] & 0xFF) | (d[i + 5] & 0xFF) << 8) * 10;
                }
                i = skipSubBlocks(d, i + 2);
            } else if (block == 0x2C && i + 9 < d.length) {
                int packed = d[i + 9] & 0xFF;
                i += 10;
                if ((packed & 0x80) != 0) {
                    i += 3 * (1 << ((packed & 0x07) + 1));
                }
                i = skipSubBlocks(d, i + 1);
            } else {
                break;
            }
        }
        return total;
    }

    private static int skipSubBlocks(byte[] d, int i) {
        while (i < d.length && d[i] != 0) {
            i += (d[i] & 0xFF) + 1;
        }
        return i + 1;
    }

    /** How many times it plays; 0 means without end. */
    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    public boolean isRecycled() {
        return mBitmap == null;
    }

    /** Frees the frame; the drawable then draws nothing. */
    public void recycle() {
        stop();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void start() {
        // Each start() restarts from time zero, even after pause() or stop();
        // android-gif-drawable's GifDrawable resumes from where it stopped.
        mStartTime = SystemClock.uptimeMillis();
        mPausedAt = -1;
        invalidateSelf();
    }

    @Override
    public void stop() {
        mStartTime = -1;
        mPausedAt = -1;
    }

    @Override
    public boolean isRunning() {
        if (mStartTime < 0 || mPausedAt >= 0 || isRecycled()) {
            return false;
        }
        return mLoopCount == 0 || SystemClock.uptimeMillis() - mStartTime < (long) mDuration * mLoopCount;
    }

    @Override
    public boolean isPlaying() {
        return isRunning();
    }

    @Override
    public void pause() {
        if (isRunning()) {
            mPausedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    @Override
    public int getCurrentPosition() {
        if (mStartTime < 0 || mDuration == 0) {
            return 0;
        }
        long now = mPausedAt >= 0 ? mPausedAt : SystemClock.uptimeMillis();
        return (int) Math.min((now - mStartTime) % mDuration, mDuration);
    }

    @Override
    public void seekTo(int position) {
        // A negative position is accepted here and moves the start time ahead of now, where the
        // library's seekTo throws IllegalArgumentException.
        long now = SystemClock.uptimeMillis();
        mStartTime = now - position;
        if (mPausedAt >= 0) {
            mPausedAt = now;
        }
    }

    @Override
    public int getBufferPercentage() {
        return 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        // This is always true, even for a one-frame GIF, where the library answers true only when
        // the GIF has more than one frame.
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap == null ? -1 : mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? -1 : mBitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
