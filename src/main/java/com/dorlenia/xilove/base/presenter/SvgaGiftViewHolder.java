/*
 * Plays SVGA animations one at a time in a single SVGAImageView, queueing any that arrive while
 * one is busy. Each public play method wraps its input in an SVGABean and passes it to play_; URL
 * beans are downloaded by SvgaDownloader and decoded from the file, asset beans are decoded from
 * assets, and both routes meet in mParseCompletionCallback, which calls playSVGA. End of playback,
 * a failed download or a failed decode all lead to cheakEnd, which clears isPlay and lets
 * cheakPlay fire the bean's PlayCallBack and start the next queued bean. isPlay and currBean are
 * the state these paths share.
 */
package com.dorlenia.xilove.base.presenter;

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
import com.dorlenia.xilove.base.presenter.bean.SVGABean;
import com.dorlenia.xilove.base.presenter.bean.SVGAImgBean;
import com.dorlenia.xilove.glide.ImgLoader;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.util.SvgaDownloader;
import com.dorlenia.xilove.utils.LogUtils;
import com.dorlenia.xilove.util.ThreadUtils2;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SvgaGiftViewHolder extends BaseInflatedView implements SVGACallback{

    private SVGAImageView mSVGAImageView;
    private SVGAParser mSVGAParser;
    /**
     * Beans waiting while isPlay is true, taken one at a time by cheakPlay.
     */
    private ConcurrentLinkedQueue<SVGABean> mQueue;
    private SVGAVideoEntity svgaVideo;
    /**
     * Set when play_ or playassets_ accepts a bean and cleared in cheakEnd and stopPlay; while
     * set, new beans are queued.
     */
    private boolean isPlay;
    private ValueConsumer<File> mDownloadGifCallback;
    private SVGAParser.ParseCompletion mParseCompletionCallback;
    /**
     * Bean being played; it stays set after playback ends, so cheakPlay and cheakCallBack still
     * see the last bean.
     */
    private SVGABean currBean;
    private int autoSizeType = 1;//1:等比例调整高，宽是match_parent
    // ends playback when decoding has been pending for more than 30 seconds
    private Runnable bgRunable = new Runnable() {
        @Override
        public void run() {
            if (currBean != null) {
                long decodeTime = currBean.decodeTime;
                if (decodeTime > 0 && System.currentTimeMillis() - decodeTime > 30000 && isPlay) {
                    cheakEnd();
                }
            }
        }
    };

    public SvgaGiftViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_svga;
    }
    private void log(String msg){
        LogUtils.i("SVGA",msg+"-");
    }

    @Override
    public void initViews() {
        mSVGAImageView = (SVGAImageView) findView(R.id.svga);
        // Registering this view holder as callback is what lets onFinished drive the queue.
        mSVGAImageView.setCallback(this);
        mQueue = new ConcurrentLinkedQueue<>();
        //文件下载回调
        mDownloadGifCallback = new ValueConsumer<File>() {
            @Override
            public void accept(File bean) {
                // A null file ends this bean through cheakEnd so the queue keeps moving.
                if (bean != null) {
                    log("SVGA:"+bean.getName());
                    decodeSvga(bean);
                }else {
                    log("SVGA:下载null？");
                    cheakEnd();
                }
            }
        };
        mSVGAParser = new SVGAParser(context);
        //svga解析回调
        mParseCompletionCallback = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                // The decode time is zeroed before playback starts, on success and on error alike.
                cheakDecodeEnd();
                log("onPlay:onComplete");
                svgaVideo = svgaVideoEntity;
                playSVGA(svgaVideo);
            }

            @Override
            public void onError() {
                log("onPlay:onError");
                cheakDecodeEnd();
                cheakEnd();
            }
        };

    }

    /**
     * isPlay must be false before cheakPlay runs, because play_ would otherwise put the next bean
     * back into the queue instead of playing it.
     */
    private void cheakEnd(){
        if (svgaVideo != null) {
            svgaVideo = null;
        }
        isPlay = false;
        cheakPlay();
    }
    @Override
    public void onFinished() {
        log("onFinished");
        cheakEnd();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRepeat() {

    }

    @Override
    public void onStep(int i, double v) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Queued beans are dropped without their PlayCallBack being called.
     */
    @Override
    public void release() {
        super.release();
        mQueue.clear();
    }

    /**
     * While the current bean loops, nothing is cleared, no callback fires and the queue is not
     * drained. The callback fires before play_ replaces currBean with the next bean.
     */
    private void cheakPlay() {
        if (currBean == null || !currBean.isLooper){
            mSVGAImageView.setImageDrawable(null);
            cheakCallBack();
            if (mQueue.size() > 0){
                SVGABean svgaBean = mQueue.poll();
                play_(svgaBean);
            }
        }
    }
    /**
     * stopPlay runs first so the looping bean starts at once instead of waiting in the queue.
     */
    public void playLooper(String url) {
        stopPlay();
        SVGABean svgaBean = new SVGABean();
        svgaBean.url = url;
        svgaBean.isLooper = true;
        play_(svgaBean);
    }

    /**
     * Queued beans are dropped without callbacks and isPlay is reset, so the next play_ starts
     * immediately; currBean is left unchanged.
     */
    public void stopPlay() {
        mSVGAImageView.setLoops(0);
        if (mSVGAImageView.isAnimating()) {
            mSVGAImageView.stopAnimation();
        }
        mQueue.clear();
        isPlay = false;
    }

    private void play_(SVGABean bean) {
        String url = bean.url;
        // Only URLs ending in .svga are downloaded; otherwise the bean plays from assets if set,
        // or is dropped with no callback. Queued asset beans come back through here and take the
        // assets route again.
        if (url == null || url.isEmpty() || !url.endsWith(".svga")) {
            if (bean.assets != null){
                playassets_(bean);
            }
            return;
        }
        if (isPlay) {
            mQueue.add(bean);
        } else {
            log("Play:"+bean.url);
            isPlay = true;
            currBean = bean;
            // The last path segment names the cached file; for a URL ending in a/b/rose.svga the
            // name is gif_gift_rose.svga.
            String[] urlArr = bean.url.split("/");
            String name = urlArr[urlArr.length - 1];
            SvgaDownloader.download("gif_gift_" + name, currBean.url, mDownloadGifCallback);
        }
    }
    private void playassets_(SVGABean bean){
        if (isPlay) {
            mQueue.add(bean);
        } else {
            isPlay = true;
            currBean = bean;
            decodeFromAssets(bean.assets);
        }
    }

    public void play(String url) {
        log("play3:");
        SVGABean svgaBean = new SVGABean();
        svgaBean.url = url;
        play_(svgaBean);
    }

    private void cheakCallBack(){
        if (currBean != null && currBean.callBack != null){
            currBean.callBack.onPlayEnd(currBean.url,currBean.tag);
        }
    }
    /**
     * The tag is handed back unchanged in onPlayEnd so the caller can tell which request ended.
     */
    public void playCallOnce(String url,Object tag, PlayCallBack callBack) {
        SVGABean svgaBean = new SVGABean();
        svgaBean.url = url;
        svgaBean.tag = tag;
        svgaBean.callBack = callBack;
        play_(svgaBean);
    }

    /**
     * Each SVGAImgBean's value is loaded as a bitmap and bound to the layer named by its key in
     * playSVGA.
     */
    public void playOnce(String url, List<SVGAImgBean> list, PlayCallBack callBack) {
        SVGABean svgaBean = new SVGABean();
        svgaBean.url = url;
        svgaBean.callBack = callBack;
        svgaBean.list = list;
        play_(svgaBean);
    }
    public void playOnceAssets(String assets,PlayCallBack callBack) {
        SVGABean svgaBean = new SVGABean();
        svgaBean.assets = assets;
        svgaBean.callBack = callBack;
        play_(svgaBean);
    }
    public void playLooperAssets(String assets) {
        stopPlay();
        SVGABean svgaBean = new SVGABean();
        svgaBean.assets = assets;
        svgaBean.isLooper = true;
        play_(svgaBean);
    }

    /**
     * Uses the same gif_gift_ file name as play_ and ignores the resulting file.
     */
    public void download(String url) {
        String[] urlArr = url.split("/");
        String name = urlArr[urlArr.length - 1];
        SvgaDownloader.download("gif_gift_" + name, url, new ValueConsumer<File>() {
            @Override
            public void accept(File bean) {

            }
        });
    }

    public void setAutoSizeTypeWight(){
        this.autoSizeType = 2;
    }
    /**
     * Mode 1 keeps the video's aspect ratio at the view's width; a 750x1334 video in a
     * 1080-pixel-wide view gets height 1080 * 1334 / 750 = 1920 after truncation. Other modes
     * leave the layout unchanged.
     */
    private void resizeSvgaImageView(double w,double h) {
        ViewGroup.LayoutParams params = mSVGAImageView.getLayoutParams();
        if (autoSizeType == 1){
            params.height = (int) (mSVGAImageView.getWidth() * h / w);
            mSVGAImageView.setLayoutParams(params);
        }
    }
    private void decodeFromAssets(String assents){
        mSVGAParser.decodeFromAssets(assents,mParseCompletionCallback);
    }

    /**
     * A decoding exception ends the bean through cheakEnd; a successful call hands the result to
     * mParseCompletionCallback.
     */
    private synchronized void  decodeSvga(File file ){
        try {
            log("decodeSvga:"+file.getPath());
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
            mSVGAParser.decodeFromInputStream(inputStream,file.getAbsolutePath(),mParseCompletionCallback,true);
            log("decodeSvga:End");
        }catch (Exception e){
            e.printStackTrace();
            log("decodeSvga:"+e.getMessage());
            cheakEnd();
        }
    }
    private void cheakDecodeEnd(){
        currBean.decodeTime = 0;
    }
    /**
     * Posted to the view's thread because it is called from the background image loading in
     * playSVGA.
     */
    private void postCheakEnd() {
        mSVGAImageView.post(new Runnable() {
            @Override
            public void run() {
                cheakEnd();
            }
        });
    }
    private void playSVGA(SVGAVideoEntity svgaVideo) {
        if (mSVGAImageView == null) {
            return;
        }
        // With no current bean the loop count is left as it is and no dynamic images are applied.
        if (currBean == null) {
            SVGARect videoSize = svgaVideo.getVideoSize();
            resizeSvgaImageView(videoSize.getWidth(), videoSize.getHeight());
            mSVGAImageView.setVideoItem(svgaVideo);
            mSVGAImageView.startAnimation();
            return;
        }
        // A looping bean gets 0 loops, which the player repeats endlessly, and a one-shot bean
        // gets 1, after which onFinished ends it.
        mSVGAImageView.setLoops(currBean.isLooper ? 0 : 1);
        if (currBean.list == null) {
            SVGARect videoSize = svgaVideo.getVideoSize();
            resizeSvgaImageView(videoSize.getWidth(), videoSize.getHeight());
            mSVGAImageView.setVideoItem(svgaVideo);
            mSVGAImageView.startAnimation();
        }else {
            // Images are loaded off the main thread because each one is fetched synchronously. If
            // any image fails, the whole frame-setup is abandoned and playback ends on the UI
            // thread.
            ThreadUtils2.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        SVGADynamicEntity entity = new SVGADynamicEntity();
                        for (SVGAImgBean bean : currBean.list) {
                            Bitmap bitmap = ImgLoader.displayBitmapCircle(mSVGAImageView.getContext(), bean.value);
                            if (bitmap == null) {
                                postCheakEnd();
                                return;
                            }
                            entity.setDynamicImage(bitmap, bean.key);
                        }
                        // The drawable is built off the main thread and only set on the view
                        // inside the posted runnable.
                        final SVGADrawable drawable = new SVGADrawable(svgaVideo, entity);
                        mSVGAImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                mSVGAImageView.setImageDrawable(drawable);
                                SVGARect videoSize = svgaVideo.getVideoSize();
                                resizeSvgaImageView(videoSize.getWidth(), videoSize.getHeight());
                                // Jumps to frame 0 with the play flag set, starting the animation
                                // with the dynamic images applied.
                                mSVGAImageView.stepToFrame(0, true);
                            }
                        });
                    } catch (Exception e) {
                        LogUtils.i("socket",e.getMessage());
                        postCheakEnd();
                    }
                }
            });
        }
    }

    /**
     * Called when a non-looping bean ends, including after a failed download, decode or image
     * load; beans dropped by play_, stopPlay or release never reach it.
     */
    public interface PlayCallBack{
         void onPlayEnd(String url,Object obj);
    }
}
