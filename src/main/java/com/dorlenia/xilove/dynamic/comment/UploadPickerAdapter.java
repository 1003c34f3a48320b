/*
 * Shows upload photos as thumbnails with a check icon and lets the user toggle which ones are
 * picked. One click listener, shared by every item view, reads the adapter position from the
 * view's tag, flips the item's checked flag, updates the picked list and asks for a rebind with a
 * payload. A rebind with a payload only redraws the check icon, while a full bind also loads the
 * thumbnail. Images counted in existingCount plus new picks may not go above 9.
 */
package com.dorlenia.xilove.dynamic.comment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.upload.UploadBean;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadPickerAdapter extends RecyclerView.Adapter<UploadPickerAdapter.PhotoHolder> {

    private Context context;
    private List<UploadBean> uploads;
    private List<UploadBean> selected;
    private LayoutInflater inflater;
    /**
     * Images already chosen elsewhere, which count against the limit of 9.
     */
    private int existingCount;
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    private View.OnClickListener itemClickListener;

    public UploadPickerAdapter(Context context, List<UploadBean> uploads, int existingCount) {
        this.context = context;
        this.uploads = uploads;
        selected = new ArrayList<>();
        this.existingCount = existingCount;
        this.inflater = LayoutInflater.from(context);
        checkedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_pick);
        uncheckedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_unpick);
        // Shared by all holders; it depends on bind having stored the item's position as the view
        // tag.
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                int position = (Integer) tag;
                UploadBean uploadBean = uploads.get(position);
                if (uploadBean.isChecked()) { //已选中，移除
                    selected.remove(uploadBean);
                    uploadBean.setChecked(false);
                    // The non-null payload makes bind skip reloading the thumbnail, so only the
                    // icon changes.
                    notifyItemChanged(position, "payload");
                } else if (selected.size() + existingCount < 9) {  //未选中，上限为9个
                    selected.add(uploadBean);
                    uploadBean.setChecked(true);
                    notifyItemChanged(position, "payload");
                } else {
                    ToastUtils.showToast(StringResUtils.getString(R.string.comment_image_count_limit));
                }
            }
        };
    }

    /**
     * Left empty because the payload overload below does all binding.
     */
    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return uploads.size();
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind, so payload stays null and the thumbnail is
        // loaded.
        Object payload = null;
        if (payloads.size() > 0) {
            payload = payloads.get(0);
        }
        holder.bind(uploads.get(position), position, payload);
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_upload_photo, parent, false);
        return new PhotoHolder(itemView);
    }

    class PhotoHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        ImageView checkIcon;

        public PhotoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            checkIcon = itemView.findViewById(R.id.check_icon);
            itemView.setOnClickListener(itemClickListener);
        }

        void bind(UploadBean uploadBean, int position, Object payload) {
            // The click listener reads this position back to find the tapped item.
            itemView.setTag(position);
            if (payload == null) {
                ImageLoader.loadFile(context, uploadBean.getOriginFile(), thumbnail);
            }
            checkIcon.setImageDrawable(uploadBean.isChecked() ? checkedDrawable : uncheckedDrawable);
        }

    }

    /**
     * Returns the adapter's own list in pick order, so later taps keep changing it.
     */
    public List<UploadBean> getSelected() {
        return selected;
    }
}
