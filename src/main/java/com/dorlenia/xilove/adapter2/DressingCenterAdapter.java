/*
 * Shows one page of dressing items in a grid, each with a thumbnail, name, price, an optional
 * badge and a selection icon. A single tap selects an item. The adapter then redraws the icon
 * through a payload refresh, starts an endless pulse animation on the thumbnail, and reports the
 * item to a SelectionListener. If this adapter had nothing selected, it first calls onCancel so
 * the owner can clear a selection held elsewhere. A long press reports the item through
 * onEntityLongClick. clearSelection stops the pulse and resets the selection, and release clears
 * the data and listeners when the page is no longer needed.
 */
package com.dorlenia.xilove.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.util.StringUtils;

import java.util.List;

public class DressingCenterAdapter extends RecyclerView.Adapter<DressingCenterAdapter.DressingViewHolder> {

    private Context context;
    private List<DressingCenterEntity> entities;
    private LayoutInflater inflater;
    private SelectionListener listener;
    private View.OnClickListener clickListener;
    /**
     * -1 means this page has no selection; bind compares each row's position against it to choose
     * the icon.
     */
    private int selectedPosition;
    /**
     * The thumbnail that is currently pulsing, kept so clearSelection can stop its animation
     * later.
     */
    private View selectedView;
    private ScaleAnimation pulseAnimation; // 缓存动画
    private Drawable selectedDrawable;
    private Drawable normalDrawable;
    private String coinUnit; // 货币单位
    /**
     * The inflater comes from the caller, so all pages built by DressingPagerAdapter share one
     * LayoutInflater.
     */
    public DressingCenterAdapter(Context context, LayoutInflater inflater, List<DressingCenterEntity> entities, String coinUnit, boolean flag) {
        this.selectedPosition = -1; // 初始化为无选中
        this.context = context;
        this.inflater = inflater;
        this.entities = entities;
        this.coinUnit = coinUnit;
        // 只加载一次 Drawable
        selectedDrawable = ContextCompat.getDrawable(context, R.drawable.img_gou);
        normalDrawable = ContextCompat.getDrawable(this.context, R.drawable.img_gou2);

        // 初始化点击监听器
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null) {
                    int position = (Integer) tag;
                    DressingCenterEntity entity =  entities.get(position);
                    // Tapping the already selected item does nothing; there is no toggle-off here.
                    if (position != selectedPosition) {

                        // 取消选中效果
                        if (!clearSelection()) {
                            if (listener != null) {
                                // 处理取消逻辑
                                listener.onCancel();
                            }
                        }
                        // The rebind runs in a later layout pass, after selectedPosition is set
                        // below, so the payload bind draws this row with the selected icon without
                        // reloading its thumbnail.
                        notifyItemChanged(position, "payload");
                        // 为缩略图启动动画
                        View thumbView = v.findViewById(R.id.thumb_image);
                        if (thumbView != null) {
                            thumbView.startAnimation(pulseAnimation);
                            selectedView = thumbView;
                        }
                        // 更新选中状态
                        selectedPosition = position;

                        // 回调选中事件
                        if (listener != null) {
                            listener.onEntitySelected(DressingCenterAdapter.this, entity);
                        }
                    }
                }
            }
        };

        // 一次性初始化动画参数（整个生命周期复用）
        pulseAnimation = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseAnimation.setDuration(400);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
        pulseAnimation.setRepeatCount(Animation.INFINITE);
    }
    @Override
    public int getItemCount() {
        return entities.size();
    }

    // 暴露清除选中的方法
    public boolean clearSelection() {
        // The range check also returns false after release has emptied the list, not only when
        // nothing is selected.
        if (selectedPosition >= 0 && selectedPosition < entities.size()) {
            DressingCenterEntity previousEntity = entities.get(selectedPosition);
            // 取消选中效果
            if (selectedView != null) {
                selectedView.clearAnimation();
                selectedView = null;
            }
            // 局部更新旧位置（添加payload）
            notifyItemChanged(selectedPosition, "payload");

            selectedPosition = -1;
            return true;
        }
        return false;
    }

    /**
     * Stops the running pulse and empties the item list, so getItemCount drops to 0, then drops
     * both listeners.
     */
    public void release() {
        if (selectedView != null) {
            selectedView.clearAnimation();
        }
        if (entities != null) {
            entities.clear();
        }
        clickListener = null;
        listener = null;
    }

    public interface SelectionListener {
        void onEntitySelected(DressingCenterAdapter adapter, DressingCenterEntity entity);

        void onCancel();
        void onEntityLongClick(DressingCenterEntity entity);
    }

    @Override
    public DressingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DressingViewHolder(inflater.inflate(R.layout.item_dressing_center, parent, false));
    }

    @Override
    public void onBindViewHolder(DressingViewHolder holder, int position) {
    }
    // 重载方法支持局部刷新
    @Override
    public void onBindViewHolder(@NonNull DressingViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is used; an empty list means a full bind of text, price, badge
        // and thumbnail.
        Object payload = payloads.size() > 0 ? payloads.get(0) : null;
        holder.bind(entities.get(position), position, payload);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    class DressingViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        ImageView selectIcon;
        TextView nameText;
        TextView priceText;
        TextView markText;

        public DressingViewHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.select_icon);
            thumbImage = itemView.findViewById(R.id.thumb_image);
            nameText = itemView.findViewById(R.id.name_text);
            priceText = itemView.findViewById(R.id.price_text);
            markText = itemView.findViewById(R.id.mark_text);

            // Holders share the adapter's one click listener, which finds the row through the view
            // tag.
            itemView.setOnClickListener(clickListener);
            // 长按事件
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null) {
                        int position = (Integer) tag;
                        DressingCenterEntity entity =  entities.get(position);
                        // 回调长按事件
                        if (listener != null) {
                            listener.onEntityLongClick(entity);
                        }
                    }
                    // Returning false leaves the long press unconsumed, so the view still delivers
                    // its click when the finger lifts and the item is also selected.
                    return false;
                }
            });
        }

        void bind(DressingCenterEntity entity, int position, Object payload) {
            if(payload == null){
                // The tag is written only on full binds; payload refreshes keep the position from
                // the last full bind.
                itemView.setTag(position);
                ImageLoader.load(context, entity.getThumb(), thumbImage);
                nameText.setText(entity.getName());
                // A needcoin of 0 falls back to coin. For example, needcoin 0 and coin 50 show
                // "50" followed by coinUnit.
                if (entity.getNeedcoin() == 0){
                    priceText.setText(StringUtils.concat(entity.getCoin()+"", coinUnit));
                }else {
                    priceText.setText(StringUtils.concat(entity.getNeedcoin()+"", coinUnit));
                }
                // Hidden first so a recycled row never keeps a badge from an earlier item; marks 1
                // to 6 pick a label and background, and any other value leaves it hidden.
                markText.setVisibility(View.GONE);
                if (entity.getMark() == 1){
                    markText.setVisibility(View.VISIBLE);
                    markText.setText("热门");
                    markText.setBackgroundResource(R.drawable.icon_mark_hot);
                }else if (entity.getMark() == 2){
                    markText.setVisibility(View.VISIBLE);
                    markText.setText("情侣");
                    markText.setBackgroundResource(R.drawable.icon_mark_lover);
                }else if (entity.getMark() == 3){
                    markText.setVisibility(View.VISIBLE);
                    markText.setText("守护");
                    markText.setBackgroundResource(R.drawable.icon_mark_guardian);
                }else if (entity.getMark() == 4){
                    markText.setVisibility(View.VISIBLE);
                    markText.setText("3D");
                    markText.setBackgroundResource(R.drawable.icon_mark_3d);
                }else if (entity.getMark() == 5){
                    markText.setVisibility(View.VISIBLE);
                    markText.setText("音效");
                    markText.setBackgroundResource(R.drawable.icon_mark_audio);
                }else if (entity.getMark() == 6){
                    markText.setVisibility(View.VISIBLE);
                    markText.setText("幸");
                    markText.setBackgroundResource(R.drawable.icon_mark_xing);
                }
            }

            // 状态绘制
            selectIcon.setImageDrawable(position == selectedPosition ?
                    selectedDrawable : normalDrawable);
        }
    }

}
