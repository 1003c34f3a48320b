/*
 * Shows a fixed row of preset quantities as clickable text items. Each row stores its number
 * string as the view tag, and one shared click listener passes that string to the IndexedCallback.
 */
package com.dorlenia.xilove.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.callback2.IndexedCallback;

public class QuickNumberAdapter extends RecyclerView.Adapter<QuickNumberAdapter.NumberViewHolder> {

    /**
     * The shown strings are also the values delivered on click, so changing an entry changes what
     * the callback receives.
     */
    private String[] numbers = {"1","10","66","88","100","520","1314"};
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private IndexedCallback<String> listener;

    public QuickNumberAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null && listener != null) {
                    // The index argument is always 0, not the row position, so receivers must rely
                    // on the string itself.
                    listener.onItemSelected((String) tag, 0);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return numbers.length;
    }

    public void setOnItemClickListener(IndexedCallback<String> listener) {
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder(NumberViewHolder holder, int position) {
        holder.bind(numbers[position]);
    }

    @Override
    public NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NumberViewHolder(inflater.inflate(R.layout.item_quick_number, parent, false));
    }

    class NumberViewHolder extends RecyclerView.ViewHolder {

        public NumberViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(clickListener);
        }

        /**
         * The root of item_quick_number is cast to TextView, so that layout's root must be a
         * TextView.
         */
        void bind(String number) {
            itemView.setTag(number);
            ((TextView) itemView).setText(number);
        }
    }
}
