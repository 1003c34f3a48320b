/*
 * Shows a list of users from a search as rows with an avatar, nickname, sex badge, age, city and
 * signature, and lets the user tick at most one row. A click listener shared by all rows reads the
 * row position from the item view's tag, toggles the selection index and refreshes the whole list.
 * Binding then redraws each row's check icon from that index. getSelect hands back the ticked
 * entity only while it still sits at the stored index.
 */
package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.entity.HomeEntity;
import com.dorlenia.xilove.glide.ImgLoader;

import java.util.List;

public class SearchUserAdapter extends BaseListAdapter<HomeEntity> {

    private Drawable mDrawableSex1;
    private Drawable mDrawableSex2;
    private Drawable mCheckedDrawable;
    private Drawable mUnCheckedDrawable;
    private View.OnClickListener mOnClickListener;

    /**
     * The four icons are loaded once here and shared by every row instead of being fetched on each
     * bind.
     */
    public SearchUserAdapter(Context context) {
        super(context);
        mDrawableSex1 = ContextCompat.getDrawable(context, R.mipmap.icon_main_sex_1);
        mDrawableSex2 = ContextCompat.getDrawable(context, R.mipmap.icon_main_sex_2);
        mCheckedDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_checked);
        mUnCheckedDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_checked_none);
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the adapter position that setData stored on the item view during a
                // full bind.
                int position = (int) v.getTag();
                // Tapping the ticked row clears the selection; tapping any other row moves the
                // tick there. For example, with row 3 ticked, tapping row 3 sets select to -1, and
                // tapping row 5 sets it to 5.
                if(select == position){
                    //取消选择
                    select =-1;
                }else {
                    select = position;
                    selectBean = items.get(position);
                }
                // A full refresh passes no payload, so every visible row is fully rebound and its
                // check icon updated.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * -1 means nothing is selected; any other value is an index into items.
     */
    private int select = -1;
    /**
     * Kept so getSelect can tell whether the item now at index select is still the one that was
     * ticked.
     */
    private HomeEntity selectBean;

    /**
     * Returns null when nothing is selected or the current list no longer holds the selected item
     * at the stored index.
     */
    public HomeEntity getSelect(){
        // The comparison is by reference. If the list was replaced so index 2 now holds a
        // different object, or it shrank to two items (2 >= 2), null is returned.
        if(select ==-1 || select >= items.size() || items.get(select) != selectBean){
            return null;
        }
        return selectBean;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(inflater.inflate(R.layout.item_create_group_search, parent, false));
    }

    /**
     * Binding is done in the payload overload, which RecyclerView calls; this form is left empty.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position, List payloads) {
        Object payload = null;
        // Only the first payload is used; none means a full bind.
        if (payloads.size() > 0) {
            payload = payloads.get(0);
        }
        ((Vh) vh).setData((HomeEntity) items.get(position), position, payload);
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView mImgCheck;
        ImageView mAvatar;
        ImageView mImgSex;
        View mGroupSex;
        TextView mName;
        TextView mAge;
        TextView mCity;
        TextView mSignature;

        public Vh(View itemView) {
            super(itemView);
            mImgCheck = (ImageView) itemView.findViewById(R.id.img_check);
            mAvatar = (ImageView) itemView.findViewById(R.id.avatar);
            mImgSex = (ImageView) itemView.findViewById(R.id.img_sex);
            mGroupSex = itemView.findViewById(R.id.group_sex);
            mName = (TextView) itemView.findViewById(R.id.name);
            mAge = (TextView) itemView.findViewById(R.id.age);
            mCity = (TextView) itemView.findViewById(R.id.city);
            mSignature = (TextView) itemView.findViewById(R.id.signature);
            // Every row shares the adapter's single listener and tells it apart by tag.
            itemView.setOnClickListener(mOnClickListener);
        }

        /**
         * A non-null payload skips the text and images and only refreshes the check icon.
         */
        void setData(HomeEntity bean, int position, Object payload) {
            if (payload == null) {
                itemView.setTag(position);
                ImgLoader.displayAvatar(context, bean.getAvatar(), mAvatar);
                mName.setText(bean.getUserNickname());
                // A sex value of 1 picks the first icon and background; any other value, including
                // 0, picks the second.
                if (bean.getSex() == 1) {
                    mImgSex.setImageDrawable(mDrawableSex1);
                    mGroupSex.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_main_recom_sex_1));
                } else {
                    mImgSex.setImageDrawable(mDrawableSex2);
                    mGroupSex.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_main_recom_sex_2));
                }
                // The empty-string prefix turns the age into text, so setText is not handed a
                // plain int.
                mAge.setText("" + bean.getAge());
                mCity.setText(bean.getCity());
                mSignature.setText(bean.getSignature());
            }
            if (select == position) {
                mImgCheck.setImageDrawable(mCheckedDrawable);
            } else {
                mImgCheck.setImageDrawable(mUnCheckedDrawable);
            }
        }
    }
}
