/*
 * Lets the user pick one image from a list of album images and returns the choice through
 * getSelectedFile. A single shared click listener reads each row's position from the view tag. The
 * first tap on a row checks it and unchecks the previous row. A second tap on the already checked
 * row opens an ImageActionDialog preview instead. Check changes refresh rows with a "payload"
 * marker, and the payload-aware bind then redraws only the check icon and leaves the thumbnail as
 * it is.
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
import com.dorlenia.xilove.imagepreview.ImageActionDialog;
import com.dorlenia.xilove.entity.ChatChooseImageBean;
import com.dorlenia.xilove.image.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * - 预览相册内的图片的适配器
 */
public class ChooseImageAdapter extends RecyclerView.Adapter<ChooseImageAdapter.ChooseImageViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<ChatChooseImageBean> images;
    /**
     * -1 means nothing is selected; getSelectedFile returns null in that state.
     */
    private int selectedPosition;
    private View.OnClickListener clickListener;
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;

    public ChooseImageAdapter(Context context, List<ChatChooseImageBean> images) {
        this.context = context;
        this.images = images;
        this.inflater = LayoutInflater.from(context);
        this.selectedPosition = -1;
        this.checkedDrawable = ContextCompat.getDrawable(context, R.drawable.icon_checked);
        this.uncheckedDrawable = ContextCompat.getDrawable(context, R.drawable.icon_unchecked);
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                // The tag is the adapter position written by bind on every bind, including
                // payload-only refreshes.
                int position = (int) tag;

                if (position == selectedPosition) {
                    // 弹出大图对话框
                    ImageActionDialog imageActionDlg = new ImageActionDialog();
                    // The preview is shown through the context's fragment manager, so the adapter
                    // must be built with an AbsActivity; any other Context fails the cast below.
                    imageActionDlg.setImagePath(images.get(position).getImageFile().getAbsolutePath());
                    imageActionDlg.show(((AbsActivity)context).getSupportFragmentManager(), "ChatImagePrevDialog");
                    return;
                }

                // Example: row 2 is selected and row 5 is tapped. Row 2 is unchecked and row 5 is
                // checked, both rows are refreshed with a payload so only their icons change, and
                // then selectedPosition becomes 5.
                if (selectedPosition == -1) {
                    images.get(position).setChecked(true);
                    notifyItemChanged(position, "payload");
                } else {
                    images.get(selectedPosition).setChecked(false);
                    images.get(position).setChecked(true);
                    notifyItemChanged(selectedPosition,"payload");
                    notifyItemChanged(position, "payload");
                }

                selectedPosition = position;
            }
        };
    }

    public File getSelectedFile() {
        if (selectedPosition != -1) {
            return images.get(selectedPosition).getImageFile();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, which does all the
     * binding.
     */
    @Override
    public void onBindViewHolder(ChooseImageViewHolder holder, int position) {
    }
    @Override
    public void onBindViewHolder(final ChooseImageViewHolder holder, final int position , List<Object> payloads) {
        // Only the first payload is looked at; an empty list means a full bind, which also loads
        // the thumbnail.
        Object payload = payloads.size() > 0? payloads.get(0) : null;
        ChatChooseImageBean chatChooseImageBean = images.get(position);
        holder.bind(chatChooseImageBean, position, payload);
    }

    @Override
    public ChooseImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChooseImageViewHolder(inflater.inflate(R.layout.item_choose_image, parent, false));
    }

    class ChooseImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        ImageView checkIcon;

        public ChooseImageViewHolder(View itemView) {
            super(itemView);
            this.thumbImage = (ImageView) itemView.findViewById(R.id.image);
            this.checkIcon = (ImageView) itemView.findViewById(R.id.select_icon);
            itemView.setOnClickListener(clickListener);
        }

        void bind(ChatChooseImageBean bean, int position, Object payload) {
            // The tag is refreshed even on payload binds so the click listener always sees the
            // current position.
            itemView.setTag(position);
            // Partial refreshes skip ImageLoader so toggling a checkmark does not reload or
            // flicker the thumbnail.
            if(payload == null){
                ImageLoader.loadFile(context, bean.getImageFile(), thumbImage);
            }
            checkIcon.setImageDrawable(bean.isChecked() ? checkedDrawable : uncheckedDrawable);
        }
    }
}
