/*
 * Drives the launch screen: a default background that can be replaced by a cached remote image,
 * followed by an optional server-configured guide shown either as a timed image carousel or as a
 * muted video. initViews must run before loadGuidePage, because the guide code uses the views and
 * the main-thread handler that initViews creates. Image mode stacks full-size ImageViews and
 * uncovers them on a 100 ms tick that also drives the circular progress. Video mode plays a local
 * file. The ending paths all go through stopGuide, which notifies the finish callback: skip or
 * enter taps, countdown end, video end or error, failed requests or downloads, and the ad page
 * closing.
 */
package com.dorlenia.xilove.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.callback.VarargsCallback;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.custom.CircleProgress;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.GuideList;
import com.dorlenia.xilove.entity.GuidePageEntity;
import com.dorlenia.xilove.entity.LuncherEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;
import com.dorlenia.xilove.util.AppLogger;
import com.dorlenia.xilove.util.FileDownloader;
import com.dorlenia.xilove.util.Md5Utils;
import com.dorlenia.xilove.util.SharedPreferencesHelper;
import com.dorlenia.xilove.views.view.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An inflated view rather than a fragment; the owner learns the guide is over through
 * setOnFinishListener, and release destroys any video player still attached.
 */
public class LauncherGuide extends BaseInflatedView implements View.OnClickListener {

    // --- 视图引用 ---
    private ImageView launcherImage;        // 启动页默认背景
    /**
     * Parent that the ad WebPage is inflated into when a guide link is tapped.
     */
    private ViewGroup imageContainer;       // 广告页的父容器
    /**
     * Hidden as soon as the first carousel image finishes loading.
     */
    private ImageView placeholder;          // 占位图

    /**
     * Its max is set to the total carousel time in ms, and each tick sets its progress to the
     * elapsed ms.
     */
    private CircleProgress progressView;    // 倒计时进度
    /**
     * Holds the stacked carousel ImageViews or the VideoView; it only reacts to taps once guide
     * data has loaded.
     */
    private ViewGroup guideContainer;       // 引导页容器（轮播图/视频）

    /**
     * Shown in image mode, while the enter button below is shown in video mode; a tap on either
     * ends the guide.
     */
    private View skipButton;                // 跳过按钮
    private View enterButton;               // 进入按钮

    /**
     * Shown or hidden by updateIndicator according to whether the current item has an href.
     */
    private View indicatorBar;              // 当前页有跳转链接时显示

    // --- 状态变量 ---
    private int intervalMs = 2000;          // 图片轮播间隔
    /**
     * Carousel length in ms, equal to count times intervalMs; the countdown ends when elapsedTime
     * reaches it.
     */
    private int totalTime;                  // 总播放时间
    /**
     * Advances 100 ms per tick and hits totalTime exactly, because intervalMs is a whole number of
     * seconds.
     */
    private int elapsedTime;                // 已播放时间
    /**
     * Index of the item on screen; openGuideLink reads it to choose which href to open.
     */
    private int currentIndex;               // 当前轮播页索引

    private List<GuideList> guideList;      // 轮播图数据列表
    /**
     * One full-size ImageView per guideList item, in the same order; created only in image mode.
     */
    private List<ImageView> indicatorViews; // 轮播图 View 列表

    /**
     * Bound to the main looper so ticks run on the UI thread. stopGuide sets it to null, which
     * stops tick from rescheduling and keeps showGuides from starting the countdown.
     */
    private Handler handler;                // 主线程 Handler
    /**
     * A single instance is reused for every post, so removeCallbacks(tickTask) in stopGuide can
     * cancel the pending tick.
     */
    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    // --- 组件 ---
    private VideoView videoPlayer;          // 视频播放器
    /**
     * Created at most once, on the first link tap.
     */
    private WebPage adPage;                 // 点击广告后打开的页面

    /**
     * Dispatched with no arguments by stopGuide.
     */
    private VarargsCallback finishListener; // 引导结束回调

    public LauncherGuide(Context context, ViewGroup container) {
        super(context, container);
    }

    // =========================================================================
    //   生命周期与初始化
    // =========================================================================

    @Override
    protected int getLayoutId() {
        return R.layout.layout_lancher_guide;
    }

    @Override
    public void initViews() {
        launcherImage = findView(R.id.bg_image);
        imageContainer = findView(R.id.img_container);
        placeholder = findView(R.id.placeholder);

        progressView = findView(R.id.progress_view);
        guideContainer = findView(R.id.container);
        skipButton = findView(R.id.btn_skip);
        enterButton = findView(R.id.btn_enter);

        skipButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);

        indicatorBar = findView(R.id.rl_bottom);

        // Created here, so tick and the countdown depend on initViews having run first.
        handler = new Handler(context.getMainLooper());

        // 1. 设置默认启动图
        launcherImage.setImageResource(R.drawable.bg_feed_list_launcher);

        // 2. 加载远程配置的启动图
        loadLauncherImage();
    }

    /**
     * Runs the base release, then destroys the video player if there is one.
     */
    @Override
    public void release() {
        super.release();
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
        videoPlayer = null;
    }

    private void releaseVideo() {
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
        videoPlayer = null;
    }

    /**
     * Shows the URL saved by the previous launch right away, then asks the server for the current
     * one. A new URL is only saved and preloaded, so it appears on the next launch rather than
     * this one.
     */
    private void loadLauncherImage() {
        // A. 先读缓存
        String cachedUrl = SharedPreferencesHelper.getInstance()
                .getString("luncher_image");
        if (!TextUtils.isEmpty(cachedUrl)) {
            ImageLoader.load(context, cachedUrl, launcherImage);
        }

        // B. 请求网络更新
        HttpUtils.getLauncherPage(new HttpEntityCallBack<BaseEntity<LuncherEntity>>() {
            @Override
            public void onSuccess(BaseEntity<LuncherEntity> response, String message) {
                LuncherEntity entity = response.getData();
                String url;
                // A missing entity or an empty URL clears the saved key, so the next launch keeps
                // the bundled default image.
                if (entity == null || TextUtils.isEmpty((url = entity.getUrl()))) {
                    // 清除无效缓存
                    SharedPreferencesHelper.getInstance().putString("luncher_image", null);
                    return;
                }

                // 保存缓存
                SharedPreferencesHelper.getInstance().putString("luncher_image", url);

                // 预加载，不立即显示
                ImageLoader.loadBitmap(AppContext.getContext(), url, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap resource) {
                        // 预加载完成，什么都不做
                    }
                });
            }
        });
    }

    // =========================================================================
    //   交互逻辑
    // =========================================================================

    @Override
    public void onClick(View v) {
        // Skip and enter both stop being clickable before stopGuide runs, so later taps on them
        // are ignored.
        int id = v.getId();
        if (id == R.id.btn_skip || id == R.id.btn_enter) {
            if (skipButton != null) skipButton.setClickable(false);
            if (enterButton != null) enterButton.setClickable(false);
            stopGuide(); // 直接结束
        } else if (id == R.id.container) { // guideContainer
            // Only reached after loadGuidePage has set this listener on guideContainer.
            openGuideLink(); // 点击轮播图跳转
        }
    }

    /**
     * 点击轮播图/视频 -> 跳转到广告页
     */
    private void openGuideLink() {
        // 安全检查
        if (guideList == null || guideList.size() <= currentIndex) return;

        // Does nothing unless currentIndex is inside guideList and that item has an href, so taps
        // on items without a link leave the countdown running.
        GuideList item = guideList.get(currentIndex);
        if (item == null) return;

        String href = item.getHref();
        if (TextUtils.isEmpty(href)) return;

        // 停止计时与视频
        if (handler != null) handler.removeCallbacksAndMessages(null);
        // Stopping the ticks and the container's clicks first keeps the carousel from advancing or
        // ending the guide behind the ad page; after a link tap, the WebPage closing is what ends
        // it.
        if (guideContainer != null) guideContainer.setClickable(false);
        releaseVideo();

        // 加载 WebPage
        if (adPage == null) {
            // The page is inflated into imageContainer, and its close callback finishes the guide.
            adPage = new WebPage(context, imageContainer, href);
            adPage.attachToParent();
            adPage.show();
            adPage.onShown();

            // 监听广告页关闭 -> 结束引导
            adPage.setListener(new WebPage.Listener() {
                @Override
                public void onClose() {
                    stopGuide();
                }
            });

        }
    }

    // =========================================================================
    //   倒计时逻辑 (Tick)
    // =========================================================================

    private void tick() {
        // Called once synchronously from showGuides, then every 100 ms through tickTask. With time
        // "2" and three images, intervalMs is 2000 and totalTime is 6000. At 2000 the index
        // becomes 1 and at 4000 it becomes 2. At 6000 the index is 3, equal to the list size, so
        // nothing switches and the guide stops.
        elapsedTime += 100;
        if (elapsedTime > totalTime) return; // 超时保护

        // 1. 更新进度条
        if (progressView != null) {
            progressView.setCurProgress(elapsedTime);
        }

        // 2. 自动切换轮播图
        int index = elapsedTime / intervalMs;

        // index 可能等于 list.size()，避免切出界
        if (index < guideList.size() && currentIndex != index) {
            // Hiding the previous top ImageView reveals the next one stacked beneath it, because
            // the views were added in reverse order.
            int lastIndex = currentIndex;

            View lastView = indicatorViews.get(lastIndex);
            if (lastView != null && lastView.getVisibility() == View.VISIBLE) {
                lastView.setVisibility(View.INVISIBLE);
            }

            currentIndex = index;
            updateIndicator(index);
        }

        // 3. 判断结束
        if (elapsedTime < totalTime) {
            // 继续计时
            if (handler != null) {
                // Keeps rescheduling until elapsedTime reaches totalTime; once stopGuide has
                // nulled the handler, nothing more is posted.
                handler.postDelayed(tickTask, 100);
            }
        } else if (elapsedTime == totalTime) {
            // 最后精准结束
            stopGuide();
        }
    }

    // =========================================================================
    //   数据加载与 UI 构建
    // =========================================================================

    public void loadGuidePage() {
        // Requires initViews to have run. The guide is skipped and the finish callback fires when
        // the response has no data, guide_switch is not "1", the list is empty, or the request
        // fails.
        HttpUtils.getGuidePage(new HttpEntityCallBack<BaseEntity<GuidePageEntity>>() {
            @Override
            public void onSuccess(BaseEntity<GuidePageEntity> response, String message) {
                GuidePageEntity pageEntity = response.getData();
                if (pageEntity == null) {
                    stopGuide();
                    return;
                }

                // 校验开关
                if (!pageEntity.getGuide_switch().equals("1")) {
                    stopGuide();
                    return;
                }

                List<GuideList> tmpList = pageEntity.getList();
                if (tmpList == null || tmpList.size() == 0) {
                    stopGuide();
                    return;
                }

                // 1. 初始化数据
                guideList = tmpList;
                // The server time is in seconds; "3" gives 3000 ms per carousel image.
                intervalMs = Integer.parseInt(pageEntity.getTime()) * 1000;

                // 2. 设置交互
                if (guideContainer != null) {
                    // Registered only now, so container taps before the data arrives do nothing.
                    guideContainer.setOnClickListener(LauncherGuide.this);
                }

                // 3. 展示内容 (0=图片轮播, 其他=视频)
                String type = pageEntity.getType();
                // Type "0" selects the image carousel; any other value selects video.
                showGuides(type.equals("0"));
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                stopGuide();
            }
        });
    }

    private void showGuides(boolean showImages) {
        // 容器不存在时直接返回
        if (guideContainer == null) return;

        // Video mode uses only the first list item, taking its thumb field as the video URL.
        if (!showImages) {
            // --- 视频模式 ---
            if (guideList == null || guideList.size() == 0) {
                stopGuide();
                return;
            }

            GuideList videoInfo = guideList.get(0);
            String videoUrl = videoInfo.getThumb();

            if (TextUtils.isEmpty(videoUrl)) {
                stopGuide();
                return;
            }

            // 计算 MD5 缓存文件名
            String name = Md5Utils.md5(videoUrl);
            // The MD5 of the URL names the local file, so the same URL maps to the same file name
            // on every launch.
            if (TextUtils.isEmpty(name)) {
                stopGuide();
                return;
            }

            // 检查本地缓存
            File cacheFile = new File(context.getCacheDir(), name);
            // A file already in the cache directory is played directly; otherwise it is downloaded
            // first.
            if (cacheFile.exists()) {
                playVideo(cacheFile);
            } else {
                downloadAdVideo(videoUrl, name);
            }

        } else {
            // --- 图片轮播模式 ---
            int count = guideList.size();
            if (count > 0) {
                // Its order matches guideList, so tick can hide views by index.
                indicatorViews = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    final ImageView imgView = new ImageView(context);
                    indicatorViews.add(imgView);

                    imgView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imgView.setBackgroundColor(Color.WHITE);

                    // 加载图片
                    String thumbUrl = guideList.get(i).getThumb();
                    AppLogger.logInfo("Launcher", "" + thumbUrl);
                    // Images load asynchronously. Each one fills its own view, and the first to
                    // arrive hides the placeholder.
                    ImageLoader.loadDrawable(context, thumbUrl, new ImageLoader.DrawableCallback() {
                        @Override
                        public void onDrawableReady(Drawable ui) {
                            imgView.setImageDrawable(ui);
                            if (placeholder != null && placeholder.getVisibility() == View.VISIBLE)
                                placeholder.setVisibility(View.INVISIBLE);
                            AppLogger.logInfo("Launcher", "onLoadSuccess");
                        }

                        @Override
                        public void onFailed() {
                            // 加载失败
                        }
                    });
                }

                // 将图片依次加入容器 (逆序添加，保证 index 0 在最上层)
                for (int i = count - 1; i >= 0; i--) {
                    // Adding from last to first leaves index 0 on top; tick then uncovers later
                    // images by hiding earlier ones.
                    guideContainer.addView(indicatorViews.get(i));
                }

                // 首次显示跳过按钮
                if (skipButton != null && skipButton.getVisibility() != View.VISIBLE) {
                    skipButton.setVisibility(View.VISIBLE);
                }

                // 开启倒计时
                totalTime = count * intervalMs;
                // The max and the tick values are both in ms, so the ring fills in step with the
                // carousel.
                if (progressView != null)
                    progressView.setMaxProgress(totalTime);
                // The first tick runs immediately, so the countdown starts at 100 ms elapsed.
                if (handler != null)
                    tick();
                // Sets the link bar for the first image; tick handles the later ones.
                updateIndicator(0);

            } else {
                stopGuide();
            }
        }
    }

    /**
     * Shows indicatorBar when the item at index has a non-empty href and hides it otherwise; an
     * index outside the list leaves the bar unchanged.
     */
    private void updateIndicator(int index) {
        if (index < 0 || index >= guideList.size()) return;

        GuideList item = guideList.get(index);

        if (item != null && !TextUtils.isEmpty(item.getHref())) {
            if (indicatorBar.getVisibility() != View.VISIBLE) {
                indicatorBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (indicatorBar.getVisibility() == View.VISIBLE) {
                indicatorBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    // =========================================================================
    //   视频处理
    // =========================================================================

    /**
     * 播放本地缓存视频
     */
    private void playVideo(File videoFile) {
        // 显示进入按钮
        if (enterButton != null && enterButton.getVisibility() != View.VISIBLE) {
            enterButton.setVisibility(View.VISIBLE);
        }

        // Added on top of the container at full size; release and releaseVideo destroy it.
        videoPlayer = new VideoView(context);
        guideContainer.addView(videoPlayer,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        videoPlayer.setPlayUrl(videoFile.getAbsolutePath());
        // Not looping, so playback reaches its end and onPlayEnd finishes the guide.
        videoPlayer.setLooping(false);
        videoPlayer.setMute(true); // 默认静音
        videoPlayer.setPlayEventListener(new VideoView.PlayEventListener() {
            @Override
            public void onStartPlay() {
            }

            @Override
            public void onPlayEnd() {
                stopGuide(); // 播放结束 -> 结束引导
            }

            @Override
            public void onPlayErr() {
                stopGuide(); // 出错 -> 结束引导
            }

            @Override
            public void onPausePlay() {
            }

            @Override
            public void onResumePlay() {
            }
        });

        videoPlayer.play();
        // Only the first item is used in video mode, so its href decides whether the link bar
        // shows.
        updateIndicator(0);
    }

    /**
     * 无缓存时：下载视频 -> 播放
     */
    private void downloadAdVideo(String url, final String fileName) {
        // 使用 FileDownloader 下载
        new FileDownloader().download("ad_video", UserSession.downloadDir, fileName, url,
                new FileDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess(File result) {
                        // The downloaded file plays as soon as it arrives, while a failed download
                        // ends the guide.
                        playVideo(result);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(Throwable reason) {
                        stopGuide();
                    }
                });
    }

    // =========================================================================
    //   公开接口
    // =========================================================================

    public void setOnFinishListener(VarargsCallback listener) {
        this.finishListener = listener;
    }

    /**
     * Dispatches the finish callback on every call. The pending tick is cancelled only on the
     * first call, because the handler is null afterwards.
     */
    private void stopGuide() {
        if (finishListener != null)
            finishListener.dispatch();
        if (handler != null) {
            handler.removeCallbacks(tickTask);
            handler = null;
        }
    }

}
