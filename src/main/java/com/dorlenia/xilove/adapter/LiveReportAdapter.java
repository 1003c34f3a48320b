/*
 * Shows a list of report reasons with a check icon and keeps a single-choice selection among them.
 * The click listener keeps three things in step: the checked flag on each LiveReportBean,
 * selectedPosition, and the public selectedReport that the owner reads. Each change redraws only
 * the affected rows with a "payload" marker. The payload overload of onBindViewHolder then
 * refreshes just the check icon, while full binds set the tag and the name.
 */
package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.entity.LiveReportBean;

import java.util.List;

public class LiveReportAdapter extends RecyclerView.Adapter {
    /**
     * Held as passed in, so setChecked changes the caller's own beans.
     */
    private List<LiveReportBean> reports;
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;
    private LayoutInflater inflater;
    private int selectedPosition;
    private ReportBaseHolder holder;
    private View.OnClickListener clickListener;
    /**
     * Null whenever no reason is selected; otherwise the bean at selectedPosition.
     */
    public LiveReportBean selectedReport;

    public LiveReportAdapter(Context context, List<LiveReportBean> reports) {
        this.reports = reports;
        inflater = LayoutInflater.from(context);
        checkedIcon = ContextCompat.getDrawable(context, R.mipmap.icon_report_checked);
        uncheckedIcon = ContextCompat.getDrawable(context, R.mipmap.icon_report_unchecked);
        // No position starts selected, no item is marked checked and selectedReport stays null
        // until the first click.
        selectedPosition = -1;
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                if (object == null) return;

                int position = (int) object;
                LiveReportBean report = reports.get(position);

                // Example: with row 1 selected, clicking row 1 unchecks it and clears the
                // selection. Clicking row 4 instead unchecks row 1, checks row 4 and moves
                // selectedPosition to 4. Both rows are notified, so each one redraws its icon.
                if (selectedPosition == position) {
                    report.setChecked(false);
                    notifyItemChanged(position, "payload");
                    selectedPosition = -1;
                    selectedReport = null;
                } else {
                    if (selectedPosition >= 0) {
                        reports.get(selectedPosition).setChecked(false);
                        notifyItemChanged(selectedPosition, "payload");
                    }
                    report.setChecked(true);
                    notifyItemChanged(position, "payload");
                    selectedPosition = position;
                    selectedReport = report;
                }
            }
        };

        // never attached to any view
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder != null) {
                    holder.fail();
                    throw null;
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReportHolder(inflater.inflate(R.layout.item_live_report, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Only the first payload is read; any payload skips resetting the tag and the text.
        Object payload = payloads.size() > 0 ? payloads.get(0) : null;
        if (holder instanceof ReportHolder) {
            LiveReportAdapter.ReportHolder reportHolder = (LiveReportAdapter.ReportHolder) holder;
            LiveReportBean item = reports.get(position);
            reportHolder.bind(item, position, payload);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every row its own type, so RecyclerView never
        // reuses one row's holder at another position.
        return position;
    }

    /**
     * Not reached by RecyclerView, which calls the payload overload above because this class
     * overrides it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public interface ReportClickListener {

    }

    public void setReportClickListener(ReportClickListener reportClickListener) {
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    class ReportBaseHolder extends RecyclerView.ViewHolder {

        protected ReportBaseHolder() {
            super((View) null);
        }

        void fail() {
            throw null;
        }
    }

    class ReportHolder extends RecyclerView.ViewHolder {
        ImageView checkIcon;
        TextView nameText;

        public ReportHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.image_view);
            nameText = itemView.findViewById(R.id.text);
            itemView.setOnClickListener(clickListener);
        }

        void bind(LiveReportBean item, int position, Object payload) {
            if (payload == null) {
                itemView.setTag(position);
                nameText.setText(item.getName());
            }
            // The icon follows the bean's checked flag, so flags already set on the beans are
            // shown too.
            Drawable icon = item.isChecked() ? checkedIcon : uncheckedIcon;
            checkIcon.setImageDrawable(icon);
        }
    }
}
