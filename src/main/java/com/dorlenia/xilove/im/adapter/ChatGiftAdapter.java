/*
 * Shows a list of gift items, each with an icon, a name, a price in the given coin name and an
 * optional badge, and lets the user pick one at a time. The shared click listener moves the
 * selection: it unchecks the old item through cancelChecked, stops its pulsing icon, starts the
 * pulse on the tapped icon and tells the ActionListener. mCheckedPosition and mAnimView hold the
 * selection across the listener, cancelChecked and binding. A rebind sent with the "payload"
 * marker only swaps the item background, while a bind without a payload fills every field.
 */
package com.dorlenia.xilove.im.adapter;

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
import com.dorlenia.xilove.glide.ImgLoader;
import com.dorlenia.xilove.util.StringUtils;

import java.util.List;

/**
 * 私聊送礼物
 */

public class ChatGiftAdapter extends RecyclerView.Adapter<ChatGiftAdapter.Vh> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<DressingCenterEntity> mList;
    private String mCoinName;
    private Drawable mDrawableHao;
    private Drawable mCheckedDrawable;
    private ScaleAnimation mAnimation;
    /**
     * Index of the selected item, or -1 when none is selected; setData compares each bound
     * position against it to choose the background.
     */
    private int mCheckedPosition = -1;
    /**
     * The one gift icon that is pulsing, kept so the animation can be stopped when the selection
     * moves or the adapter is released.
     */
    private View mAnimView;
    private ActionListener mActionListener;
    private boolean mDark;

    public ChatGiftAdapter(Context context, LayoutInflater inflater, List<DressingCenterEntity> list, String coinName, boolean dark) {
        mContext = context;
        mInflater = inflater;
        mList = list;
        mCoinName = coinName;
        mDark = dark;
        mCheckedDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_gift_item_bg_select);
        mDrawableHao = ContextCompat.getDrawable(mContext, R.mipmap.icon_gift_item_bg);
        // One shared pulse that scales from 90% to 110% about the view centre over 400 ms, then
        // reverses, repeating without end until clearAnimation is called.
        mAnimation = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimation.setDuration(400);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_chat_gift_dark, parent, false));
    }

    /**
     * Left empty because binding happens in the payloads overload below, which does not call this
     * one.
     */
    @Override
    public void onBindViewHolder(Vh holder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull Vh holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is used; a full bind arrives with an empty list and leaves
        // payload null.
        Object payload = null;
        if (payloads.size() > 0) {
            payload = payloads.get(0);
        }
        holder.setData(mList.get(position), position, payload);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView mGiftIcon;
        TextView mName;
        TextView mPrice;
        TextView mMark;

        public Vh(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.img);
            mGiftIcon = itemView.findViewById(R.id.gift_icon);
            mName = itemView.findViewById(R.id.name);
            mPrice = itemView.findViewById(R.id.price);
            mMark = itemView.findViewById(R.id.mark);
            // Listeners are attached once per holder; they find their item through the position
            // tag that setData stores on itemView.
            itemView.setOnClickListener(mOnClickListener);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Object tag = view.getTag();
                    if (tag != null) {
                        int position = (int) tag;
                        DressingCenterEntity dressingCenterEntity = mList.get(position);
                        if (mActionListener != null) {
                            mActionListener.onItemLong(dressingCenterEntity);
                        }

                    }
                    // Returning false leaves the long press unconsumed, so lifting the finger also
                    // runs the click listener and selects the item.
                    return false;
                }
            });
        }

        void setData(DressingCenterEntity bean, int position, Object payload) {
            if (payload == null) {
                // The tag is set only on full binds; a payload rebind keeps the position stored
                // earlier.
                itemView.setTag(position);
                ImgLoader.display(mContext, bean.getThumb(), mGiftIcon);
                mName.setText(bean.getName());
                // A needcoin of 0 falls back to coin: with coin 100 and needcoin 0 the price shows
                // 100 followed by the coin name, while needcoin 50 shows 50.
                if (bean.getNeedcoin() == 0) {
                    mPrice.setText(StringUtils.concat(bean.getCoin() + "", mCoinName));
                } else {
                    mPrice.setText(StringUtils.concat(bean.getNeedcoin() + "", mCoinName));
                }
                //标记  1热门  2情侣  3守护  4 3D  5音效  6幸运
                mMark.setVisibility(View.GONE);
                // The badge is hidden first so that a recycled row does not keep an earlier badge;
                // a mark outside 1 to 6 leaves it hidden.
                if (bean.getMark() == 1) {
                    mMark.setVisibility(View.VISIBLE);
                    mMark.setText("热门");
                    mMark.setBackgroundResource(R.drawable.bg_chat_gift_rm);
                } else if (bean.getMark() == 2) {
                    mMark.setVisibility(View.VISIBLE);
                    mMark.setText("情侣");
                    mMark.setBackgroundResource(R.drawable.bg_chat_gift_red);
                } else if (bean.getMark() == 3) {
                    mMark.setVisibility(View.VISIBLE);
                    mMark.setText("守护");
                    mMark.setBackgroundResource(R.drawable.bg_chat_gift_sh);
                } else if (bean.getMark() == 4) {
                    mMark.setVisibility(View.VISIBLE);
                    mMark.setText("3D");
                    mMark.setBackgroundResource(R.drawable.bg_chat_gift_3d);
                } else if (bean.getMark() == 5) {
                    mMark.setVisibility(View.VISIBLE);
                    mMark.setText("音效");
                    mMark.setBackgroundResource(R.drawable.bg_chat_gift_yx);
                } else if (bean.getMark() == 6) {
                    mMark.setVisibility(View.VISIBLE);
                    mMark.setText("幸");
                    mMark.setBackgroundResource(R.drawable.bg_chat_gift_luck);
                }
            }
            // Runs on both full and payload binds, so a "payload" notify is enough to switch
            // between the selected and the plain background.
            mImg.setImageDrawable(position == mCheckedPosition ? mCheckedDrawable : mDrawableHao);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag != null) {
                int position = (int) tag;
                DressingCenterEntity dressingCenterEntity = mList.get(position);
                // Tapping the item that is already selected does nothing; the selection is only
                // cleared through cancelChecked.
                if (position != mCheckedPosition) {
                    // onCancel is sent only when cancelChecked finds no valid earlier selection,
                    // so a first pick reports onCancel before onItemChecked.
                    boolean canceled = cancelChecked();
                    if (!canceled) {
                        if (mActionListener != null) {
                            mActionListener.onCancel();
                        }
                    }
                    // The rebind this requests runs on a later layout pass, after mCheckedPosition
                    // below has been set, so the tapped row gets the selected background.
                    notifyItemChanged(position, "payload");
                    View v = view.findViewById(R.id.gift_icon);
                    if (v != null) {
                        v.startAnimation(mAnimation);
                        mAnimView = v;
                    }
                    mCheckedPosition = position;
                    if (mActionListener != null) {
                        mActionListener.onItemChecked(ChatGiftAdapter.this, dressingCenterEntity);
                    }
                }
            }
        }
    };

    public boolean cancelChecked() {
        // The range check also covers a stale index left after the list shrank or was cleared;
        // only a valid index is unchecked and reported as true.
        if (mCheckedPosition >= 0 && mCheckedPosition < mList.size()) {
            DressingCenterEntity dressingCenterEntity = mList.get(mCheckedPosition);
            if (mAnimView != null) {
                mAnimView.clearAnimation();
                mAnimView = null;
            }
            notifyItemChanged(mCheckedPosition, "payload");
            //取消选中状态
            mCheckedPosition = -1;
            return true;
        }
        return false;
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public interface ActionListener {
        void onItemChecked(ChatGiftAdapter adapter, DressingCenterEntity bean);

        void onCancel();

        void onItemLong(DressingCenterEntity bean);
    }

    /**
     * Stops the pulse and clears the list object passed to the constructor, which empties it for
     * the caller too and makes getItemCount return 0.
     */
    public void release() {
        if (mAnimView != null) {
            mAnimView.clearAnimation();
        }
        if (mList != null) {
            mList.clear();
        }
        mOnClickListener = null;
        mActionListener = null;
    }

}
