/*
 * Shows home entities as avatars that can be checked on and off. Selection is kept as a list of
 * entity ids instead of as flags on the items. replaceItems starts with every item selected. A
 * click toggles one id and rebinds all rows so each check mark follows isSelected. getSelectedIds
 * gives the result as a single comma-joined string.
 */
package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.entity.HomeEntity;
import com.dorlenia.xilove.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SelectableHomeAdapter extends BaseListAdapter<HomeEntity> {

    private List<String> selectedIds = new ArrayList<>();

    public SelectableHomeAdapter(Context context) {
        super(context);
    }

    /**
     * After the rows are replaced, the selection is reset so that every new item starts selected.
     */
    @Override
    public void replaceItems(List<HomeEntity> list) {
        super.replaceItems(list);
        selectedIds.clear();
        for (HomeEntity entity: list) {
            selectedIds.add(entity.getId());
        }
    }

    /**
     * Returns null when nothing is selected. Otherwise each id is followed by a comma, trailing
     * one included, so ids "a" and "b" give "a,b,".
     */
    public String getSelectedIds () {
        if (selectedIds.size() == 0) {
            return null;
        }
        final StringBuffer sb = new StringBuffer();
        for (String uid : selectedIds) {
            sb.append(uid).append(",");
        }
        return sb.toString();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectableViewHolder(inflater.inflate(R.layout.item_selectable_home, parent, false));
    }

    /**
     * A linear scan with equals. An id listed twice, for example after replaceItems got duplicate
     * entities, still counts as selected after one click removes a single copy.
     */
    private boolean isSelected(String uid) {
        for (String s : selectedIds) {
            if (s.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectableViewHolder) {
            ((SelectableViewHolder)holder).bind(items.get(position));
        }
    }

    class SelectableViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        ImageView checkView;

        public SelectableViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.image);
            checkView = view.findViewById(R.id.check);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Object tag = v.getTag();
                    if (tag != null) {
                        final HomeEntity entity = (HomeEntity) tag;
                        if (isSelected(entity.getId())) {
                            // List.remove(Object) drops only the first copy of the id.
                            selectedIds.remove(entity.getId());
                        } else {
                            selectedIds.add(entity.getId());
                        }
                    }
                    // The whole list is rebound, even when the tag was null, so that every check
                    // mark is redrawn from selectedIds.
                    SelectableHomeAdapter.this.notifyDataSetChanged();
                }
            });

        }

        void bind (HomeEntity entity) {
            itemView.setTag(entity);
            ImageLoader.loadCenterCrop(context, entity.getAvatar(), avatarView);
            checkView.setVisibility(isSelected(entity.getId()) ? View.VISIBLE : View.GONE);
        }
    }
}
