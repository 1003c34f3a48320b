/*
 * Shows chat image messages as pages in a RecyclerView, one image per item, with scrolling snapped
 * one page at a time. Binding a holder displays the message's cached file if it has one. Otherwise
 * it asks ImManager to download the file and stores the result on the message. The holder's
 * fileCallback then shows the image only if that same message is still bound. Single taps on any
 * image go through one shared zoomListener to the OnImageTapListener given to setListener.
 */
package com.dorlenia.xilove.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.chat.ImManager;
import com.dorlenia.xilove.custom.MyImageView;
import com.dorlenia.xilove.custom.ZoomView;
import com.dorlenia.xilove.entity.ImMessageBean;
import com.dorlenia.xilove.image.ImageLoader;

import java.io.File;
import java.util.List;

public class ChatImageAdapter extends RecyclerView.Adapter<ChatImageAdapter.ImageViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<ImMessageBean> messages;
    private OnImageTapListener listener;
    private ZoomView.OnSingleTapListener zoomListener;

    public ChatImageAdapter(Context context, List<ImMessageBean> messages) {
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
        // 初始化构建单次点击监听
        this.zoomListener = new ZoomView.OnSingleTapListener() {
            @Override
            public void onSingleTap() {
                if (listener != null) {
                    listener.onImageTap();
                }
            }
        };
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        ImMessageBean message = messages.get(position);
        holder.bind(message);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // PagerSnapHelper makes a fling stop with exactly one item centred, which turns the list
        // into a page-by-page viewer.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.item_chat_image, parent, false));
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImMessageBean message;
        MyImageView imageView;
        ValueConsumer<File> fileCallback;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // The root view of item_chat_image is cast directly, so that layout's root must be a
            // MyImageView.
            this.imageView = (MyImageView) itemView;
            this.imageView.setOnSingleTapConfirmedListener(zoomListener);
            this.fileCallback = new ValueConsumer<File>() {
                @Override
                public void accept(File value) {
                    // The callback reads the holder's current message. bind only forwards results
                    // whose message is still bound to this holder.
                    if (message != null && imageView != null) {
                        message.setImageFile(value);
                        imageView.setFile(value);
                        ImageLoader.loadFile(context, value, imageView);
                    }
                }
            };
        }

        void bind(ImMessageBean message) {
            this.message = message;
            // A cached file skips the network entirely; only messages whose file is still null
            // trigger downloadMedia.
            File imageFile = message.getImageFile();
            if (imageFile != null) {
                imageView.setFile(imageFile);
                ImageLoader.loadFile(context, imageFile, imageView);
            } else {
                // 下载
                final ImMessageBean requested = message;
                ImManager.getInstance().downloadMedia(context, message, new ValueConsumer<File>() {
                    @Override
                    public void accept(File value) {
                        // The file is stored on the message even when the holder has moved on, so
                        // a later bind of that message takes the cached branch instead of
                        // downloading again.
                        requested.setImageFile(value);
                        // Identity comparison: if the holder was rebound to message B while
                        // message A was downloading, A's late result is not drawn over B's image.
                        if (ImageViewHolder.this.message == requested) {
                            fileCallback.accept(value);
                        }
                    }
                });
            }
        }
    }

    public interface OnImageTapListener {
        void onImageTap();
    }

    public void setListener(OnImageTapListener listener) {
        this.listener = listener;
    }


}
