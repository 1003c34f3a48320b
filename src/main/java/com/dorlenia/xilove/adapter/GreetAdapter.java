/*
 * Shows user avatars with a check mark on each one whose id is in the selection list, and tapping
 * a row toggles that id. Replacing the items selects every new item. getIds joins the current
 * selection into one comma-separated string.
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
import com.dorlenia.xilove.glide.ImgLoader;

import java.util.ArrayList;
import java.util.List;

public class GreetAdapter extends BaseListAdapter<HomeEntity> {
    /**
     * Selected ids: replaceItems refills the list, row taps add or remove entries, and binding
     * reads it to show or hide the check mark.
     */
    private List<String> ids = new ArrayList<>();

    public GreetAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(inflater.inflate(R.layout.item_greet, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (vh instanceof Vh) {
            ((Vh) vh).setData(items.get(position));
        }
    }

    /**
     * Returns null for an empty selection; otherwise each id is followed by a comma, so ids a and
     * b give a,b, with a trailing comma.
     */
    public String getIds() {
        if (ids.size() == 0) return null;
        StringBuffer stringBuffer = new StringBuffer();
        for (String id : ids) {
            stringBuffer.append(id);
            stringBuffer.append(",");
        }
        return stringBuffer.toString();
    }

    @Override
    public void replaceItems(List<HomeEntity> list) {
        super.replaceItems(list);
        ids.clear();
        // Every item in the new list starts selected, so the check mark shows on all of them after
        // a replace.
        for (HomeEntity homeEntity : list) {
            ids.add(homeEntity.getId());
        }
    }

    private boolean isHas(String id) {
        for (String uid : ids) {
            if (uid.equals(id)) {
                return true;
            }
        }
        return false;
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView mAvatar;
        ImageView cheak;

        public Vh(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.image);
            cheak = itemView.findViewById(R.id.cheak);
            // Toggles the tagged item's id and then redraws all rows so the check marks match the
            // list; remove drops only the first equal id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null) {
                        HomeEntity homeEntity = (HomeEntity) tag;
                        if (isHas(homeEntity.getId())) {
                            ids.remove(homeEntity.getId());
                        } else {
                            ids.add(homeEntity.getId());
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }

        void setData(HomeEntity bean) {
            itemView.setTag(bean);
            ImgLoader.displaycircleCrop(context, bean.getAvatar(), mAvatar);
            cheak.setVisibility(isHas(bean.getId()) ? View.VISIBLE : View.GONE);
        }
    }
}
