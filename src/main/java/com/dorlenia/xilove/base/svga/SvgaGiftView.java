/*
 * Plays SVGA animations in one view one task at a time, and holds tasks that arrive during
 * playback in pendingQueue. A task whose url ends in .svga is downloaded and then decoded from the
 * file. A task with only an asset path is decoded from assets. Either way the parsed animation
 * goes to showEntity through parseCompletion. A finished animation, a null download, a decode
 * exception or a parse error all go through resetPlayer. It clears playing and lets playNext fire
 * the task's callback and start the next queued task. Download and parse results are dropped once
 * currentTask has changed since they began.
 */
package com.dorlenia.xilove.base.svga;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.utils.SVGARect;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.presenter.bean.SVGAImgBean;
import com.dorlenia.xilove.base.presenter.bean.SvgaPlayTask;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.SvgaDownloader;
import com.dorlenia.xilove.util.ThreadUtils2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SvgaGiftView extends BaseInflatedView implements SVGACallback {
    /**
     * Holds tasks that arrived while playing was true, in arrival order. playNext takes them one
     * at a time, and stopPlayback and release empty the queue.
     */
    private ConcurrentLinkedQueue<SvgaPlayTask> pendingQueue;
    private SVGAImageView svgaView;
    private SVGAParser parser;
    private SVGAParser.ParseCompletion parseCompletion;
    private SVGAVideoEntity videoEntity;

    /**
     * The task now downloading, parsing or playing. It keeps its value after the task ends until
     * the next task starts. The download and parse callbacks compare against it to drop stale
     * results.
     */
    private SvgaPlayTask currentTask;

    //view的拉伸模式，1为等比例缩放
    private int scaleMode = 1;

    /**
     * playNext calls this with the ending task's url and tag after playback finishes or a
     * download, decode or parse step fails. It is never called for a pinned task.
     */
    public interface PlayCallback {
        /**
         * 播放回调
         */
        void call(String value, Object tag);
    }

    /**
     * 下载完成后回调
     */
    private ValueConsumer<File> fileCallback;

    private void notifyCurrentCallback() {
        if (currentTask != null) {
            PlayCallback callback = currentTask.callback;
            if (callback != null) {
                callback.call(currentTask.url, currentTask.tag);
            }
        }
    }

    /**
     * Dereferences currentTask, so it may only run from a parse callback, after playTask or
     * enqueueTask has set the task.
     */
    private void resetTimestamp() {
        currentTask.startTime = 0;
    }

    /**
     * Clears playing before calling playNext, so the next task starts at once instead of being put
     * back into the queue.
     */
    private void resetPlayer() {
        if (videoEntity != null) {
            videoEntity = null;
        }
        playing = false;
        playNext();
    }

    private void playNext() {
        // A pinned task ends without clearing the view, firing its callback or taking from the
        // queue. playing is already false, so the next playTask call starts at once while anything
        // queued stays queued.
        if (currentTask != null && currentTask.pinned) {
            return;
        }
        svgaView.setImageDrawable(null);
        notifyCurrentCallback();
        if (pendingQueue.size() > 0) {
            SvgaPlayTask task = pendingQueue.poll();
            playTask(task);
        }
    }

    /**
     * True from the moment a task starts downloading or decoding until it ends or fails. While it
     * is true, new tasks go to pendingQueue.
     */
    private boolean playing;

    public SvgaGiftView(Context context, ViewGroup parent) {
        super(context, parent);
        new Runnable() {
            @Override
            public void run() {
                if (currentTask != null) {
                    //超时或播放完成
                    long start  = currentTask.startTime;
                    if (start > 0) {
                        long diff = System.currentTimeMillis() - start;
                        if(diff > (30 * 1000) && playing) {
                            resetPlayer();
                        }
                    }
                }
            }
        };
    }

    @Override
    public void attachToParent() {
        super.attachToParent();
        logDebug("addToParent");
    }

    /**
     * Creates the queue, parser and both completion handlers. Every play method uses them, so this
     * must run first.
     */
    @Override
    public void initViews() {
        svgaView = (SVGAImageView) findView(R.id.svga_gift);
        svgaView.setCallback(this);
        pendingQueue = new ConcurrentLinkedQueue<>();
        fileCallback = new ValueConsumer<File>() {
            @Override
            public void accept(File file) {
                if(file != null) {
                    logDebug("SVGA:" + file.getName());
                    decodeFile(file);
                } else {
                    logDebug("SVGA:下载null？");
                    resetPlayer();
                }
            }
        };

        parser = new SVGAParser(context);
        // The only handler that acts on parse results. Parses are started with
        // completionForCurrentTask wrappers, which forward here only for the task that is still
        // current.
        parseCompletion = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(final SVGAVideoEntity videoItem) {
                resetTimestamp();
                logDebug("onPlay:onComplete");
                videoEntity = videoItem;
                showEntity(videoEntity);

            }

            @Override
            public void onError() {
                logDebug("onPlay:onError");
                resetTimestamp();
                resetPlayer();
            }
        };
    }

    @Override
    public void release() {
        super.release();
        pendingQueue.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFinished() {
        logDebug("onFinished");
        resetPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRepeat() {

    }

    /**
     * Stops the animation and empties the queue. currentTask keeps its value, so the currentTask
     * checks in the download and parse callbacks still pass for it until another task takes its
     * place.
     */
    public void stopPlayback() {
        svgaView.setLoops(0);
        if (svgaView.isAnimating()) {
            svgaView.stopAnimation();
        }
        pendingQueue.clear();
        playing = false;
    }


    private void logDebug(String value) {
        AppLogger.logInfo("SVGA", value);
    }

    @Override
    public void onStep(int i, double v) {
        //Player Progress
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lay_svga_gift_view;
    }

    /**
     * 重载队列
     */
    public void playUrl(String url) {
        // Stopping first drops everything queued, and the replaced task's download or parse shows
        // nothing when it ends. The pinned flag then keeps later tasks from running after this one
        // ends.
        stopPlayback();
        SvgaPlayTask task = new SvgaPlayTask();
        task.url = url;
        task.pinned = true;
        playTask(task);
    }


    private void playFromAssets(String filename) {
        parser.decodeFromAssets(filename, completionForCurrentTask());
    }

    /**
     * Hands a parse result on only while the task that started the parse is still the current one,
     * so a task replaced by playUrl during its parse shows nothing and does not move the player on.
     */
    private SVGAParser.ParseCompletion completionForCurrentTask() {
        // Captured when the wrapper is built, so callers must set currentTask to the task being
        // parsed before calling this.
        final SvgaPlayTask started = currentTask;
        return new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (started == currentTask) {
                    parseCompletion.onComplete(videoItem);
                }
            }

            @Override
            public void onError() {
                if (started == currentTask) {
                    parseCompletion.onError();
                }
            }
        };
    }

    /**
     * Asset-side counterpart of playTask's download branch. It uses the same rule, queue while
     * playing or start otherwise, but decodes straight from assets.
     */
    private void enqueueTask(SvgaPlayTask task) {
        if (playing) {
            pendingQueue.add(task);
        } else {
            playing = true;
            currentTask = task;
            playFromAssets(task.assetPath);
        }
    }

    /**
     * Runs from the download callback only after its task matched currentTask, so the wrapper made
     * here captures that task. An exception while opening or starting the decode ends the task
     * through resetPlayer.
     */
    private synchronized void decodeFile(File file) {
        try {
            logDebug("decodeSvga:" + file.getPath());
            BufferedInputStream buffer = new BufferedInputStream(new FileInputStream(file));

            parser.decodeFromInputStream(buffer, file.getAbsolutePath(), completionForCurrentTask(), true);
            logDebug("decodeSvga:End");
        } catch (Exception e) {
            e.printStackTrace();
            logDebug("decodeSvga:" + e.getMessage());
            resetPlayer();
        }
    }

    public void playFromPath(String url) {
        logDebug("play3:");
        SvgaPlayTask task = new SvgaPlayTask();
        task.url = url;
        playTask(task);
    }

    /**
     * The callback receives this url and tag when the task ends or fails.
     */
    public void playWithCallback(String url, Object tag, PlayCallback callback) {
        SvgaPlayTask task = new SvgaPlayTask();
        task.url = url;
        task.tag = tag;
        task.callback = callback;
        playTask(task);
    }

    /**
     * Keeps the view's width and sets its height to the animation's aspect ratio, in scaleMode 1
     * only. For example, view width 1080 and a 750 × 1334 video give 1080 × 1334 / 750 = 1920.96,
     * cut to 1920. The view must already be laid out, because getWidth() is 0 before layout.
     */
    private void adjustHeight(double w, double h) {
        ViewGroup.LayoutParams params = svgaView.getLayoutParams();
        if (scaleMode == 1) {
            double svgaWidth = svgaView.getWidth();
            int fitHeight = (int)(svgaWidth * h / w);
            params.height = fitHeight;
            svgaView.setLayoutParams(params);
        }
    }


    /**
     * A non-empty url ending in .svga is downloaded. Failing that, a non-null assetPath is decoded
     * from assets. A task with neither is dropped and no callback runs.
     */
    private void playTask(SvgaPlayTask task) {
        if (task.url != null && !task.url.isEmpty() && task.url.endsWith(".svga")) {
            if (playing) {
                pendingQueue.add(task);
            } else {
                logDebug("Play:" + task.url);
                playing = true;
                currentTask = task;
                // The cache name is "gif_gift_" plus the url's last path segment. For example,
                // x/y/rose.svga gives gif_gift_rose.svga, so urls that end in the same file name
                // share one cache name.
                String[] items = task.url.split("/");
                String filename = "gif_gift_" + items[items.length - 1];
                SvgaDownloader.download(filename, currentTask.url, new ValueConsumer<File>() {
                    @Override
                    public void accept(File file) {
                        // A task that playUrl replaced during its download drops the file.
                        if (task == currentTask) {
                            fileCallback.accept(file);
                        }
                    }
                });
            }
        } else if(task.assetPath != null){
            enqueueTask(task);
        }
    }


    /**
     * With dynamic images, bitmaps are loaded synchronously on a background thread and built into
     * the drawable, and playback starts from a posted step. Without them, the height is fitted and
     * playback starts straight away.
     */
    private void showEntity(SVGAVideoEntity videoItem) {
        if (svgaView != null) {
            if (currentTask != null) {
                if (currentTask.dynamicImages != null) {
                    ThreadUtils2.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();

                                    for (SVGAImgBean item : currentTask.dynamicImages) {

                                        Bitmap bitmap = ImageLoader.loadBitmapSync(svgaView.getContext(), item.imageUrl);
                                        // One missing bitmap ends the whole run: no drawable is
                                        // set and the player does not move on.
                                        if (bitmap == null) {
                                            return;
                                        }
                                        dynamicEntity.setDynamicImage(bitmap, item.key);
                                    }

                                SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                                svgaView.setImageDrawable(drawable);
                                // Sizing changes layout params, which must happen on the UI
                                // thread, so this step is posted to the view.
                                svgaView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        SVGARect size = videoItem.getVideoSize();
                                        adjustHeight(size.getWidth(), size.getHeight());
                                        // Plays from frame 0 of the drawable set above.
                                        svgaView.stepToFrame(0, true);
                                    }
                                });

                            } catch (Exception e) {
                                AppLogger.logInfo("socket", e.getMessage());
                            }

                        }
                    });
                } else {
                    SVGARect size = videoItem.getVideoSize();
                    adjustHeight(size.getWidth(), size.getHeight());
                    svgaView.setVideoItem(videoItem);
                    svgaView.startAnimation();
                }
            } else {
                SVGARect size = videoItem.getVideoSize();
                adjustHeight(size.getWidth(), size.getHeight());
                svgaView.setVideoItem(videoItem);
                svgaView.startAnimation();
            }
        }
    }

}
