/*
 * RecyclerView adapter for a multi-select image grid, where each row shows a thumbnail and a check
 * mark. The selection lives in the path list handed to the constructor, which the adapter edits in
 * place. A tap on the check mark, or a select action in the preview dialog opened by tapping the
 * row, goes through toggleSelection. That method flips the bean's checked flag, updates the path
 * and position lists, and requests a payload rebind. The rebind redraws only the check mark
 * without reloading the thumbnail.
 */
package com.dorlenia.xilove.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.entity.ChatChooseImageBean;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.imagepreview.ImageActionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择（多选）图片适配器
 * 负责展示可选图片和维护选中（勾选）状态。
 */
public class ChooseImageAdapter2 extends RecyclerView.Adapter<ChooseImageAdapter2.ImageHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<ChatChooseImageBean> images; // 图片模型列表
    /**
     * This initial list is replaced by the constructor's paths argument, so the caller's list
     * becomes the selection store.
     */
    private List<String> selectedPaths = new ArrayList(); // 已选图片路径集合
    /**
     * This starts empty even when paths is pre-filled, so whether an image is selected is decided
     * from the path list instead.
     */
    private List<Integer> selectedPositions = new ArrayList(); // 已选位置索引集合
    private View.OnClickListener itemClickListener; // 条目点击
    private View.OnClickListener checkBoxClickListener; // 复选框点击
    private Drawable checkedDrawable; // 选中态图标
    private Drawable uncheckedDrawable; // 未选中态图标

    /**
     * The context must be an AbsActivity, because the row click casts it to open the preview
     * dialog.
     */
    public ChooseImageAdapter2(Context context, List<ChatChooseImageBean> entities, List<String> paths) {
        this.context = context;
        this.images = entities;
        this.selectedPaths = paths;
        this.inflater = LayoutInflater.from(context);
        this.checkedDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_select_checked);
        this.uncheckedDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_select_unchecked);

        // 复选框点击 -> 切换选中状态
        this.checkBoxClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                Object tag = view.getTag();
                if (tag == null) {
                    return;
                }
                // The tag is the adapter position written by bindImage; a view that was never
                // bound has no tag and is ignored.
                int position = ((Integer) tag).intValue();
                toggleSelection(position);
            }
        };

        // 条目点击 -> 打开预览对话框，在对话框中选择时切换选中状态
        this.itemClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                Object tag = view.getTag();
                if (tag == null) {
                    return;
                }
                // The position is captured here for the dialog callback, which toggles this row
                // whatever path the dialog reports.
                final int position = ((Integer) tag).intValue();
                ImageActionDialog dialog = new ImageActionDialog();
                dialog.setImagePath(((ChatChooseImageBean) ChooseImageAdapter2.this.images.get(position)).getImageFile().getAbsolutePath());
                dialog.setSelectListener(new ImageActionDialog.SelectListener() {
                    public void onImageSelected(String path) {
                        toggleSelection(position);
                    }
                });
                // A context that is not an AbsActivity makes this cast throw a ClassCastException
                // when a row is tapped.
                dialog.show(((AbsActivity) ChooseImageAdapter2.this.context).getSupportFragmentManager(), "albumPrevDialog");
            }
        };
    }

    /**
     * A new selection is appended to the end of the path list, so paths keep tap order. For
     * example, selecting row 5 and then row 2 yields [path5, path2].
     */
    private void toggleSelection(int position) {
        // The two selection lists are updated in step. The position is removed as an Integer
        // object, not as an index, and may be absent for a preselected path.
        if (this.selectedPaths.contains(((ChatChooseImageBean) this.images.get(position)).getImageFile().getAbsolutePath())) {
            ((ChatChooseImageBean) this.images.get(position)).setChecked(false);
            this.selectedPositions.remove(Integer.valueOf(position));
            this.selectedPaths.remove(((ChatChooseImageBean) this.images.get(position)).getImageFile().getAbsolutePath());
        } else {
            ((ChatChooseImageBean) this.images.get(position)).setChecked(true);
            this.selectedPaths.add(((ChatChooseImageBean) this.images.get(position)).getImageFile().getAbsolutePath());
            this.selectedPositions.add(Integer.valueOf(position));
        }
        // The non-null payload makes bindImage skip the thumbnail reload. For example, toggling
        // row 3 rebinds row 3 with payloads ["payload"], so obj is non-null.
        notifyItemChanged(position, "payload");
    }

    /**
     * 返回选中图片路径列表
     */
    public List<String> getSelectedPaths() {
        // Returns the same list instance the caller passed in, so later toggles keep changing it.
        return this.selectedPaths;
    }

    /**
     * 绑定条目视图，使用 payload 进行局部刷新
     */
    @Override
    public void onBindViewHolder(ImageHolder itemHolder, int position, List<Object> list) {
        // An empty payload list means a full bind, and obj stays null. Only the first payload is
        // looked at.
        Object obj = null;

        if (list.size() > 0) {
            obj = list.get(0);
        }
        itemHolder.bindImage((ChatChooseImageBean) this.images.get(position), position, obj);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared images list directly, so outside changes to it need a
        // matching notify call.
        return this.images.size();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(this.inflater.inflate(R.layout.item_choose_image2, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder itemHolder, int position) {
    }

    /**
     * 图片条目 ViewHolder
     */
    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView checkBox;
        ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.image_icon);
            // Both listeners are shared by every holder and read the position from the view tag at
            // click time, so recycled holders map clicks correctly.
            this.checkBox = itemView.findViewById(R.id.check_mark);
            // 点击行：打开预览
            itemView.setOnClickListener(itemClickListener);
            // 点击勾选框：仅切换选中
            this.checkBox.setOnClickListener(checkBoxClickListener);
        }


        /**
         * The check mark is drawn from selectedPaths rather than the bean's checked flag, so paths
         * passed in preselected show as checked.
         */
        void bindImage(ChatChooseImageBean entity, int position, Object payloadObject) {
            boolean isUpdate = false;
            // Tags are rewritten on every bind, payload binds included, so clicks always resolve
            // to the current position.
            itemView.setTag(Integer.valueOf(position));
            this.checkBox.setTag(Integer.valueOf(position));
            // 仅在首次绑定时加载图片（payload 为 null）
            if (payloadObject == null) {
                isUpdate = true;
            }
            if (isUpdate) {
                ImageLoader.loadFile(ChooseImageAdapter2.this.context, entity.getImageFile(), this.imageView);
            }
            // 根据是否在已选集合中设置勾选状态
            this.checkBox.setImageDrawable(ChooseImageAdapter2.this.selectedPaths.contains(entity.getImageFile().getAbsolutePath()) ? ChooseImageAdapter2.this.checkedDrawable : ChooseImageAdapter2.this.uncheckedDrawable);
        }
    }
}
