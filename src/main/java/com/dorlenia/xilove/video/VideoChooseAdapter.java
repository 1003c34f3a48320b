/*
 * Binds a list of scanned videos into grid cells that show a thumbnail and a duration label, and
 * reports taps to an IndexedCallback. The constructor creates a single click listener, and every
 * cell gets it. Each bind stores the bean as the cell's tag, so a click on a recycled cell yields
 * the bean shown there now. The callback is set after construction through setOnItemClickListener;
 * taps before that, or on a cell with no tag yet, do nothing.
 */
package com.dorlenia.xilove.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.entity.VideoChooseBean;
import com.dorlenia.xilove.image.ImageLoader;

import java.util.List;

public class VideoChooseAdapter extends RecyclerView.Adapter<VideoChooseAdapter.VideoViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly.
     */
    private List<VideoChooseBean> videos;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private IndexedCallback<VideoChooseBean> itemClickListener;

    public VideoChooseAdapter(Context context, List<VideoChooseBean> videos) {
        this.context = context;
        this.videos = videos;
        inflater = LayoutInflater.from(context);
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj != null && itemClickListener != null) {
                    itemClickListener.onItemSelected((VideoChooseBean) obj, 0);
                }
            }
        };
    }

    public void setOnItemClickListener(IndexedCallback<VideoChooseBean> listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        VideoChooseBean bean = videos.get(position);
        holder.bind(bean);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(inflater.inflate(R.layout.item_video_choose, parent, false));
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView durationText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.thumb);
            durationText = (TextView) itemView.findViewById(R.id.duration);
            itemView.setOnClickListener(clickListener);
        }

        void bind(VideoChooseBean bean) {
            itemView.setTag(bean);
            // The thumbnail is loaded from the video file path itself rather than from a stored
            // image.
            ImageLoader.loadFilePath(context, bean.getVideoPath(), thumb);
            // Shows the text formatted once during the scan instead of formatting the duration on
            // every bind.
            durationText.setText(bean.getDurationString());
        }
    }

}
