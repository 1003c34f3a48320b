/*
 * Spreads incoming gifts over two lanes and queues whatever neither lane can take. dispatch puts a
 * gift on an idle lane or adds to the combo of a lane already showing its key. Otherwise it parks
 * the gift in waiting, with one entry per key. Every show restarts a 5 second timer for that lane;
 * when the timer fires, the lane takes the head of waiting or, if that is empty, clears itself.
 * initViews must run first because it builds the lanes, queues, map and handler.
 */
package com.dorlenia.xilove.base.svga;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.entity.ChatReceiveGiftBean;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GiftQueue extends BaseInflatedView {
    private GiftItemView[] items;
    private ConcurrentLinkedQueue<ChatReceiveGiftBean> waiting;
    private ConcurrentLinkedQueue<ChatReceiveGiftBean> pending;
    /**
     * One reusable runnable per lane, so scheduleDrain can cancel and repost that lane's timer.
     */
    private LaneDrainer drainer0 = new LaneDrainer(0);
    private LaneDrainer drainer1 = new LaneDrainer(1);
    private Handler handler;
    private GifImageView gifView;
    /**
     * Maps each key to its entry in waiting, so repeats that arrive while it waits raise that
     * entry's lian count instead of queuing again.
     */
    private Map<String, ChatReceiveGiftBean> byKey; // 按组合键索引

    private GifDrawable gifDrawable;
    private MediaController controller;

    public GiftQueue(Context context, ViewGroup containerView) {
        super(context, containerView);
        new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gift_queue;
    }

    private void clearAll() {
        if (waiting != null) {
            waiting.clear();
        }
        if (pending != null) {
            pending.clear();
        }
        if (byKey != null) {
            byKey.clear();
        }
        if (controller != null) {
            controller.hide();
            controller.setAnchorView(null);
        }
        if (gifView != null) {
            gifView.setImageDrawable(null);
        }
        if (gifDrawable != null && !gifDrawable.isRecycled()) {
            gifDrawable.stop();
            gifDrawable.recycle();
            gifDrawable = null;
        }
    }

    @Override
    public void initViews() {
        handler = new Handler(Looper.getMainLooper());
        gifView = (GifImageView) findView(R.id.gif_view);
        items = new GiftItemView[2];
        items[0] = new GiftItemView(context, (ViewGroup) findView(R.id.item1_layout));
        items[0].attachToParent();
        items[1] = new GiftItemView(context, (ViewGroup) findView(R.id.item2_layout));
        items[1].attachToParent();
        waiting = new ConcurrentLinkedQueue<>();
        pending = new ConcurrentLinkedQueue<>();
        byKey = new HashMap<>();
    }

    @Override
    public void release() {
        clearAll();
        if (items[0] != null) {
            items[0].release();
        }
        if (items[1] != null) {
            items[1].release();
        }
    }

    /**
     * 优先放入空闲的 lane，或在展示同一 key 的 lane 上累加连击；
     * 两个 lane 都忙时排队等待，同一 key 只累加连击数
     */
    private void dispatch(ChatReceiveGiftBean gift) {
        // Even when lane 0 is free, a gift whose key lane 1 is showing goes to lane 1 as a combo
        // rather than opening lane 0 for it.
        if (items[0].isIdle()) {
            if (items[1] != null && items[1].matchesKey(gift)) {
                items[1].show(gift, true);
                scheduleDrain(1);
                return;
            }
            items[0].show(gift, false);
            scheduleDrain(0);
            return;
        }
        if (items[0].matchesKey(gift)) {
            items[0].show(gift, true);
            scheduleDrain(0);
            return;
        }
        if (items[1].isIdle()) {
            items[1].show(gift, false);
            scheduleDrain(1);
            return;
        }
        if (items[1].matchesKey(gift)) {
            items[1].show(gift, true);
            scheduleDrain(1);
            return;
        }
        // Both lanes are busy with other keys. Example: three A gifts arriving now queue one A
        // whose lian count is raised by two, and the lane that later takes it starts its combo
        // from that count.
        String key = gift.getKey();
        if (!byKey.containsKey(key)) {
            byKey.put(key, gift);
            waiting.offer(gift);
        } else {
            ChatReceiveGiftBean g = byKey.get(key);
            g.setLianCount(g.getLianCount() + 1);
        }
    }

    /**
     * 公开入队入口
     */
    public void enqueue(ChatReceiveGiftBean gift) {
        if (gift.getType() == 1) {
            dispatch(gift);
        } else {
            dispatch(gift);
        }
    }

    /**
     * 为指定 lane 安排一次延迟 drain：5 秒后由该 lane 取出等待队列头
     */
    private void scheduleDrain(int lane) {
        // Removing first means a lane that keeps getting combos is drained only 5 seconds after
        // its latest gift.
        if (lane == 0) {
            handler.removeCallbacks(drainer0);
            handler.postDelayed(drainer0, 5000);
        } else {
            handler.removeCallbacks(drainer1);
            handler.postDelayed(drainer1, 5000);
        }
    }

    private class LaneDrainer implements Runnable {
        private int lane;

        public LaneDrainer(int lane) {
            this.lane = lane;
        }

        @Override
        public void run() {
            GiftItemView laneView = items[lane];
            if (laneView == null) {
                return;
            }
            ChatReceiveGiftBean next = waiting.poll();
            if (next != null) {
                // 即将显示，从 byKey 移除
                byKey.remove(next.getKey());
                laneView.show(next, false);
                scheduleDrain(lane);
            } else {
                // 没有等待的，清空显示
                laneView.clearView();
            }
        }
    }
}
