/*
 * Shows a grid of users with avatar, nickname, gender badge, age, city and signature, and lets at
 * most one cell be marked selected. A shared click listener toggles selectedPosition, stores the
 * clicked item and redraws every cell. getSelectedItem hands that item out only while it still
 * sits at the stored index. Binding goes through the payload overload of onBindViewHolder: a null
 * payload means a full bind, and any payload redraws only the selection icon.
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
import com.dorlenia.xilove.image.ImageLoader;

import java.util.List;

public class HomeAdapter extends BaseListAdapter<HomeEntity> {
    /**
     * The four icons are loaded once in the constructor and shared by all holders.
     */
    private Drawable selectedIcon;
    private Drawable unselectedIcon;
    private Drawable maleIcon;
    private Drawable femaleIcon;
    /**
     * -1 means no cell is selected.
     */
    private int selectedPosition = -1;
    /**
     * Kept when the selection is cleared; getSelectedItem ignores it while selectedPosition is -1.
     */
    private HomeEntity selectedItem;
    private View.OnClickListener clickListener;

    public HomeAdapter(Context context) {
        super(context);
        maleIcon = ContextCompat.getDrawable(context, R.mipmap.gender_icon_male);
        femaleIcon = ContextCompat.getDrawable(context, R.mipmap.gender_icon_female);
        selectedIcon = ContextCompat.getDrawable(context, R.mipmap.icon_select_checked);
        unselectedIcon = ContextCompat.getDrawable(context, R.mipmap.icon_select_unchecked);

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the selected cell clears the selection; clicking another cell moves the
                // selection there. Example: with cell 3 selected, a click on 3 sets -1, while a
                // click on 5 sets 5 and stores item 5. The full redraw lets both the old and the
                // new cell update their icons.
                int position = (int) v.getTag();
                if (selectedPosition == position){
                    selectedPosition = -1;
                }
                else {
                    selectedPosition =position;
                    selectedItem = items.get(position);
                }
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeHolder(inflater.inflate(R.layout.item_home_grid, parent, false));
    }

    /**
     * Left empty because this class overrides the payload overload, which is the one RecyclerView
     * calls; the framework does not reach this version.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public HomeEntity getSelectedItem() {
        // Returns null when nothing is selected or the list no longer holds the selected item at
        // the stored index; otherwise the item at that index.
        if (selectedPosition == -1 || selectedPosition >= items.size()
                || items.get(selectedPosition) != selectedItem) return null;
        return items.get(selectedPosition);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Only the first payload is used, and an empty list gives a full bind. The cast assumes
        // every holder comes from onCreateViewHolder.
        Object payload = payloads.size() > 0 ? payloads.get(0) : null;
        HomeHolder homeHolder = (HomeHolder) holder;
        HomeEntity item = items.get(position);
        homeHolder.bind(item, position, payload);
    }

    class HomeHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;
        ImageView selectionIcon;
        ImageView genderIcon;
        View genderBackground;
        TextView nicknameText;
        TextView cityText;
        TextView ageText;
        TextView signatureText;

        public HomeHolder(View itemView) {
            super(itemView);

            selectionIcon = itemView.findViewById(R.id.selection_icon);
            avatarImage = itemView.findViewById(R.id.avatar);
            genderIcon = itemView.findViewById(R.id.gender_icon);
            genderBackground = itemView.findViewById(R.id.gender_background);
            nicknameText = itemView.findViewById(R.id.nickname_text);
            ageText = itemView.findViewById(R.id.age_text);
            cityText = itemView.findViewById(R.id.city_text);
            signatureText = itemView.findViewById(R.id.signature_text);
            itemView.setOnClickListener(clickListener);
        }

        void bind(HomeEntity item, int position, Object payload) {
            if (payload == null) {
                // The tag and content are written only on full binds; payload binds keep them as
                // they are.
                itemView.setTag(position);
                ImageLoader.loadDefault(context, item.getAvatar(), avatarImage);
                nicknameText.setText(item.getUserNickname());

                if (item.getSex() == 1) {
                    genderIcon.setImageDrawable(maleIcon);
                    genderBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_home_gender_male));
                } else {
                    genderIcon.setImageDrawable(femaleIcon);
                    genderBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_home_gender_female));
                }

                ageText.setText("" + item.getAge());
                cityText.setText(item.getCity());
                signatureText.setText(item.getSignature());
            }

            // The selection icon is refreshed on every bind, full or payload.
            if (selectedPosition == position) {
                selectionIcon.setImageDrawable(selectedIcon);

            } else {
                selectionIcon.setImageDrawable(unselectedIcon);
            }
        }
    }
}
